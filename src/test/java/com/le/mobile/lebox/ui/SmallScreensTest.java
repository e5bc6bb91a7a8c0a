/*
 * Drives four small screens through AppHost, each test starting its own host from an action intent
 * and reading the top activity's views. The intro test follows two buttons to the links recorded
 * in host.external. The help test checks the overlay for helpType 1 and that a tap closes it. The
 * Wi-Fi test checks what the screen's WebView loads and that a link stays inside it. The QR test
 * decodes the shared code with a QR reader and parses the JSON it carries; port() builds the URL
 * port suffix from a system property.
 */
package com.le.mobile.lebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.buy.LeboxBuyHtmlActivity;
import com.le.mobile.lebox.ui.help.HelpActivity;
import com.le.mobile.lebox.ui.introduce.LeBoxIntroActivity;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro page and its links, the buy page, the help overlay, the box's Wi-Fi page; the menu's QR share page. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void introLinksToForumAndBuyPage() {
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxIntroduce"));
        LeBoxIntroActivity intro = (LeBoxIntroActivity) host.topActivity();
        TextView how = (TextView) intro.findViewById(R.id.id_lebox_main_intro_how_content);
        // Only the prefix is compared, so the rest of the how-to text can change without breaking
        // the check.
        assertTrue(how.getText().toString().startsWith("如何使用"));

        intro.findViewById(R.id.btn_lebox_main_intro_faq).performClick();
        // Advancing the host clock by 100 ms lets the click's effects run before host.external is
        // read.
        host.run(java.time.Duration.ofMillis(100));
        // The forum link is the first external intent, and the intro stays on top, unlike the buy
        // button below.
        assertEquals("http://bbs.example/forum-1468-1.html", host.external.get(0).getDataString());
        assertTrue(host.topActivity() == intro);

        intro.findViewById(R.id.btn_lebox_main_intro_buy).performClick();
        host.run(java.time.Duration.ofMillis(100));
        // The buy screen hands the shop page to the browser; the intro is gone.
        assertTrue(host.topActivity() instanceof LeboxBuyHtmlActivity);
        // The shop link is entry 1 of host.external, after the forum link; a stack of size 1 means
        // the buy screen is the only screen left.
        assertEquals("http://shop.example/products/view/pid-GWGZ300051.html", host.external.get(1).getDataString());
        assertEquals(1, host.stack.size());
    }

    @Test
    public void helpShowsFollowHelpAndClosesOnTap() {
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.HelpActivity").putExtra("helpType", 1));
        HelpActivity help = (HelpActivity) host.topActivity();
        // helpType 1 selects the follow help, so the pattern help stays GONE.
        assertEquals(View.VISIBLE, help.findViewById(R.id.follow_help).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.pattern_help).getVisibility());
        // Light text on the dark overlay.
        assertEquals(0xFFFFFFFF, ((TextView) ((android.view.ViewGroup) help.findViewById(R.id.follow_help)).getChildAt(1)).getCurrentTextColor());
        // Tapping the root view closes the overlay; help is the only screen, so an empty stack
        // after 100 ms shows it finished.
        help.findViewById(R.id.lebox_help).performClick();
        host.run(java.time.Duration.ofMillis(100));
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void wifiPageShowsTheBoxPageInItsOwnWebView() {
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxWifiManagerPage"));
        WebView web = (WebView) host.topActivity().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1" + port() + "/webs/validwifi.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link on the page opens in the same view.
        String next = "http://127.0.0.1" + port() + "/webs/wifimgr.html";
        // A true result means the client handled the link itself; the next check shows it did so
        // by loading it in this same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void qrShareShowsTheBoxCodeAnotherPhoneCanScan() throws Exception {
        // The four values are set before the screen starts, so the code it draws carries them.
        QrCodeSettings.setSsid("LEHE-BOX");
        QrCodeSettings.setPassword("12345678");
        QrCodeSettings.setCode("LEHE-0001");
        QrCodeSettings.setLeboxName("客厅乐盒");
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.QrCodeShare"));
        ImageView image = (ImageView) host.topActivity().findViewById(R.id.qrcode_share_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels copies the bitmap row by row with a stride equal to its width, giving the
        // packed ARGB array RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Keys are looked up exactly as written: SCHEME, SSID and PASSWORD in upper case, code and
        // name in lower case.
        JSONObject info = JSON.parseObject(text);
        assertEquals("lebox", info.getString("SCHEME"));
        assertEquals("LEHE-BOX", info.getString("SSID"));
        assertEquals("12345678", info.getString("PASSWORD"));
        assertEquals("LEHE-0001", info.getString("code"));
        assertEquals("客厅乐盒", info.getString("name"));
    }

    /**
     * Returns ":" plus lebox.port, or an empty string when the property is unset, so callers can
     * append it right after the host.
     */
    private static String port() {
        String port = System.getProperty("lebox.port");
        return port == null ? "" : ":" + port;
    }
}
