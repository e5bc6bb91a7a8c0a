/*
 * Request parameters shared by every Lebox call: combineParams adds sid, a device id fixed once
 * per process at class load, and the current QR code value.
 */
package com.le.mobile.lebox.http.lebox;

import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.DeviceIdUtils;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class LeboxCommonParameter extends LetvBaseParameter {
    private static final long serialVersionUID = -6696431583924895751L;
    private static String sessionId = DeviceIdUtils.getUniqueId();

    @Override
    public LetvBaseParameter combineParams() {
        put("sid",sessionId);
        put("code", QrCodeSettings.getCode());
        return this;
    }
}
