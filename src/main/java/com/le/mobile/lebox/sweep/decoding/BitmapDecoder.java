/*
 * Converts the bitmap's ARGB pixels into a luminance source, binarizes it with HybridBinarizer and
 * asks MultiFormatReader for any supported format; a null bitmap or no code found ends in
 * onFailed, a hit in onDecoded.
 */
package com.le.mobile.lebox.sweep.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a code in a still picture (a photo picked from the gallery) with ZXing. The callback runs
 * on the calling thread before decode returns.
 */
public final class BitmapDecoder {

	public interface Callback {
		void onDecoded(Result result);

		void onFailed();
	}

	private BitmapDecoder() {
	}

	public static void decode(Bitmap bitmap, Callback callback) {
		if (bitmap == null) {
			callback.onFailed();
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel, row after row with stride width; a 1000×800 photo needs 800,000 ints,
		// about 3.2 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time per image to raise the chance of a hit.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		Result result;
		try {
			result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (NotFoundException e) {
			callback.onFailed();
			return;
		}
		callback.onDecoded(result);
	}
}
