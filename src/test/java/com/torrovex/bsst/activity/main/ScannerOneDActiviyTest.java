/*
 * Feeds synthetic camera preview frames to the barcode scanner and checks where it goes next.
 * start grants the camera permission and fires the preview surface's created callbacks, so the
 * activity opens its camera. scan draws a ZXing-encoded barcode into the luminance plane of an
 * NV21 frame, sized from the camera's preview size, and hands it to the preview callback. A
 * decoded code leads to the food information page with the code URL-encoded in its url extra. A
 * frame with no barcode leaves the scanner previewing, and a denied permission ends it with a
 * toast.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The food-traceability scanner: camera preview frames in, the food information page out. */
public class ScannerOneDActiviyTest extends PortalTest {

	@Test
	public void barcodeFrameOpensTheFoodInformation() throws Exception {
		ScannerOneDActiviy scanner = start();
		Intent page = scan(scanner, "6901234567892", BarcodeFormat.EAN_13, false);
		assertEquals(FourSliderDetailsActivity.class.getName(), page.getComponent().getClassName());
		// The scanned content goes into the codedContent query parameter of the page's url.
		assertEquals("https://portal.example:8082/SDBST/life/food/info?codedContent=6901234567892", page.getStringExtra("url"));
		assertEquals("食品追溯", page.getStringExtra("name"));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void frameWithoutBarcodeWaitsForAnUprightOne() throws Exception {
		ScannerOneDActiviy scanner = start();
		// The private camera field is read by reflection, because the test needs the Camera
		// instance the activity opened.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero luminance plane is a uniformly black frame with nothing to decode, so no
		// activity may start and the preview must still be running for the next frame.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(scanner.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());
		// held upright: the bars lie across the camera's landscape frame
		Intent page = scan(scanner, "FOOD-2018/05", BarcodeFormat.CODE_128, true);
		// The slash in the code appears as %2F, so the code is URL-encoded before it goes into the
		// query.
		assertEquals("https://portal.example:8082/SDBST/life/food/info?codedContent=FOOD-2018%2F05", page.getStringExtra("url"));
	}

	@Test
	public void refusedCameraPermissionClosesTheScanner() throws Exception {
		ScannerOneDActiviy scanner = Robolectric.buildActivity(ScannerOneDActiviy.class).setup().get();
		// Without the permission granted, the camera is never opened and CAMERA is requested
		// instead.
		assertNull(ReflectionHelpers.getField(scanner, "camera"));
		assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
		// Answers the request the way the system would, with request code 1 and a denial.
		scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
		assertTrue(scanner.isFinishing());
	}

	/** Starts the scanner with the camera permission granted and its preview surface ready. */
	private static ScannerOneDActiviy start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ScannerOneDActiviy scanner = Robolectric.buildActivity(ScannerOneDActiviy.class).setup().get();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.sv_scanner_one_d);
		// The fake holder never creates a surface on its own, so each registered callback is told
		// by hand; this is what lets the camera preview start, which scan asserts.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return scanner;
	}

	/** Feeds the camera one NV21 preview frame showing the code, and returns the activity the scanner starts. */
	private static Intent scan(ScannerOneDActiviy scanner, String code, BarcodeFormat format, boolean upright) throws Exception {
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// Upright encodes the barcode h wide and w tall, a portrait shape that is turned onto the
		// landscape frame below; otherwise the matrix fills the w by h frame directly.
		BitMatrix bars = upright ? new MultiFormatWriter().encode(code, format, h, w) : new MultiFormatWriter().encode(code, format, w, h);
		// NV21 holds a w by h luminance plane followed by half as many chroma bytes. For example,
		// 640 by 480 gives 307200 plus 153600, which is 460800. Only the luminance bytes are
		// written below, and the chroma bytes stay zero.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// In the upright case, frame pixel (x, y) takes matrix pixel (h-1-y, x). This is a
				// quarter turn, so bars that ran top to bottom in the matrix run across the frame.
				boolean dark = upright ? bars.get(h - 1 - y, x) : bars.get(x, y);
				// Dark modules become luminance 0 and light ones 255, giving the decoder full
				// contrast.
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Returns whatever the frame caused the scanner to start, or null if it started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
