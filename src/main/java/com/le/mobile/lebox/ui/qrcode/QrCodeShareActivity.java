/*
 * onCreate reads the stored box values from QrCodeSettings, puts them in an ordered fastjson
 * object under the keys ScanResultParser checks, and shows that JSON text as a QR bitmap 240 dp
 * square. encode turns ZXing's bit matrix into black and white ARGB pixels; on a WriterException
 * it logs and returns null, which leaves the image view empty. The back arrow is the only click
 * handled.
 */
package com.le.mobile.lebox.ui.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the box's QR code (opened from the left menu's "share" row), so another phone can scan it
 * and join the box: the same login info the box's own code holds (SCHEME, VERSION, SSID, PASSWORD,
 * MAC) with its code and name, as this phone keeps them in QrCodeSettings.
 */
public class QrCodeShareActivity extends Activity implements View.OnClickListener {
    private static final String TAG = QrCodeShareActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_share);
        LinearLayout navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
        navLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.common_nav_title)).setText(R.string.lebox_left_menu_shareqrcode);
        ((TextView) findViewById(R.id.qrcode_share_name)).setText(QrCodeSettings.getLeboxName());

        // true makes fastjson keep insertion order, so the text starts with SCHEME and is the same
        // for the same stored values.
        JSONObject info = new JSONObject(true);
        info.put("SCHEME", "lebox");
        info.put("VERSION", "1");
        // Values never stored come back as "", so a phone without a box still shows a code, which
        // ScanResultParser rejects for its empty SSID and code.
        info.put("SSID", QrCodeSettings.getSsid());
        info.put("PASSWORD", QrCodeSettings.getPassword());
        info.put("MAC", QrCodeSettings.getWifiMac());
        info.put("code", QrCodeSettings.getCode());
        info.put("name", QrCodeSettings.getLeboxName());
        ImageView image = (ImageView) findViewById(R.id.qrcode_share_image);
        image.setImageBitmap(encode(info.toJSONString(), ToastUtil.dpToPx(240)));
    }

    private static Bitmap encode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 keeps non-ASCII box names intact; MARGIN 2 leaves a quiet zone two modules wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        try {
            // The matrix is at least size×size and can be larger when the text needs more modules
            // than fit.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major: pixel (x, y) goes to index y*width + x, so in a 660-wide matrix
                    // (10, 2) lands at 1330.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            LogUtils.error(TAG, "encode " + e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_nav_left) {
            finish();
        }
    }
}
