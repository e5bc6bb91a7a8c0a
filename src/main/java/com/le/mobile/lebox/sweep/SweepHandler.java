/*
 * Frames flow in a loop: the camera hands one frame to onPreviewFrame, which queues its decode on
 * a worker thread, and the worker posts the outcome back to this handler on the main thread, which
 * ends the scan or asks for one more frame. Only one frame is requested at a time, so one decode
 * uses the shared reader at a time.
 */
package com.le.mobile.lebox.sweep;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.le.mobile.lebox.sweep.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs one scan on the camera preview: starts the preview, decodes frames on a worker thread one at
 * a time, and hands the first code found to SweepActivity.handleDecodeResult. After that it stops;
 * the screen builds a new handler to scan again.
 */
public final class SweepHandler extends Handler implements Camera.PreviewCallback {
	private static final int MSG_DECODED = 1;
	private static final int MSG_NOT_FOUND = 2;

	private final SweepActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("sweep-decode");
	private final Handler decodeHandler;
	/**
	 * Only touched on the main thread; once false, late messages from the worker are dropped.
	 */
	private boolean running = true;

	public SweepHandler(SweepActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty format list falls back to QR codes only.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread is started first because getLooper returns null for a thread not yet started.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		CameraManager.get().startPreview();
		activity.drawViewfinder();
		// Comes after startPreview, since requestPreviewFrame does nothing unless the preview
		// runs.
		CameraManager.get().requestPreviewFrame(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
			}
		});
	}

	private void decode(byte[] data, int width, int height) {
		try {
			// The whole frame, uncropped, is read as its luminance plane; the trailing false means
			// the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			obtainMessage(MSG_DECODED, result).sendToTarget();
		} catch (ReaderException e) {
			sendEmptyMessage(MSG_NOT_FOUND);
		} finally {
			// Reset after every try, found or not, so no state from one frame carries into the
			// next.
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == MSG_DECODED) {
			running = false;
			// The worker thread ends after the first result, and no further frame is requested.
			decodeThread.quit();
			activity.handleDecodeResult((Result) message.obj);
		} else if (message.what == MSG_NOT_FOUND) {
			CameraManager.get().requestPreviewFrame(this);
		}
	}

	public void quit() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		// Drops outcomes the worker already posted before quit.
		removeMessages(MSG_DECODED);
		removeMessages(MSG_NOT_FOUND);
	}
}
