/*
 * Robolectric tests that load a shadow WifiManager with fake scan results, DHCP data or an
 * add-network failure, then check what the WifiHelper singleton reports: the folded access point
 * list, its security type, the gateway address and the joined SSID. Before each test, WifiHelper's
 * static instance field is set to null by reflection, so no helper from an earlier test stays in
 * that field.
 */
package com.le.mobile.lebox.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    /**
     * JUnit builds a new test object for each test, so this shadow is read from the application of
     * the test that is running.
     */
    private final ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE));

    /** WifiHelper is a process singleton; each test has a new application and WifiManager. */
    @Before
    public void newProcess() throws Exception {
        resetSingleton();
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the field is renamed, which fails every test
     * in setup; the null target in set works only because the field is static.
     */
    public static void resetSingleton() throws Exception {
        java.lang.reflect.Field instance = WifiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ScanResult ap(String ssid, String capabilities, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last part is level & 0xff in decimal: -60 gives 196 and -40 gives 216, so the two
        // LeBox-7F3A sightings carry different BSSIDs and the fold expected below is not a fold of
        // equal BSSIDs.
        r.BSSID = "00:11:22:33:44:" + (level & 0xff);
        r.capabilities = capabilities;
        r.level = level;
        return r;
    }

    @Test
    public void scanListFoldsOneNetworkSeenTwiceAndTheGatewayComesFromDhcp() {
        // The two LeBox-7F3A sightings are expected to give one entry, and the blank SSID and the
        // [IBSS] entry none. LeBox-7F3A is both seen first and strongest (-40 against -70), so
        // this list does not tell first-seen order from signal order.
        wifi.setScanResults(Arrays.asList(ap("LeBox-7F3A", "[WPA2-PSK-CCMP][ESS]", -60),
                ap("Home", "[WPA-PSK-TKIP][ESS]", -70), ap("LeBox-7F3A", "[WPA2-PSK-CCMP][ESS]", -40),
                ap("", "[ESS]", -30), ap("Adhoc", "[IBSS]", -30)));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        wifi.setDhcpInfo(dhcp);

        WifiHelper helper = WifiHelper.getInstance();
        helper.startScan();
        List<String> ssids = new ArrayList<>();
        for (WifiAccessPoint ap : helper.getAccessPoints()) {
            ssids.add(ap.getSsid());
        }
        assertEquals(Arrays.asList("LeBox-7F3A", "Home"), ssids);
        assertEquals(WifiAccessPoint.SecurityType.WPA2, helper.getAccessPoints().get(0).security);
        assertEquals("192.168.1.1", helper.getGatewayIp());
    }

    @Test
    public void whenTheSystemRejectsTheConfigTheFallbackJoinsTheUnquotedSsid() {
        wifi.setScanResults(Arrays.asList(ap("LeBox-7F3A", "[WPA2-PSK-CCMP][ESS]", -50)));
        wifi.setAddNetworkFailure();
        WifiHelper.getInstance().connectWifi("LeBox-7F3A", "box-pass-1");
        // No quotes are expected around the name, although Android's WifiConfiguration.SSID is
        // usually given in double quotes.
        assertEquals("LeBox-7F3A", WifiHelper.getInstance().getConnectedSsid());
    }
}
