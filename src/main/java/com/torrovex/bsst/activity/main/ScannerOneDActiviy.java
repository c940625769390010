/*
 * Scans one-dimensional barcodes from the live camera preview. onCreate hooks the SurfaceView and
 * asks for the camera permission. onResume opens the camera and onPause releases it, while the
 * surface callbacks track the holder. Each preview frame goes to onPreviewFrame, which on a
 * successful decode opens FourSliderDetailsActivity with the code placed in the page URL and ends
 * this screen.
 */
package com.torrovex.bsst.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.interfaces.Constant;

import java.io.IOException;

/**
 * 食品追溯: 从相机预览帧中识别一维条码, 识别到后打开食品信息页面
 */
public class ScannerOneDActiviy extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader serves every frame, and decode resets it after each attempt.
	 */
	private MultiFormatOneDReader reader = new MultiFormatOneDReader(null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		setContentView(R.layout.activity_scanner_one_d);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText("食品追溯");
		findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.sv_scanner_one_d)).getHolder().addCallback(this);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 等待授权, 授权后会再次onResume
			return;
		}
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable and
			// returns null when there is no back-facing camera; both cases end in the null check
			// below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A 90-degree turn makes the sensor's landscape preview upright on this portrait-locked
		// screen.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array comes from an interrupted request and is treated as a denial.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping so no frame arrives for a released camera.
			// Releasing here also frees the camera for other apps while this screen is paused.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		// The surface and the camera become ready in no fixed order, so both onResume and
		// surfaceCreated call this, and whichever call comes later starts the preview.
		if (camera == null || holder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/**
	 * 每一帧(NV21)先按原方向识别, 再按竖屏方向(旋转90度的亮度数据)识别; 都没有条码就等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		Result result = decode(data, w, h);
		if (result == null) {
			// Only the first w*h bytes of NV21 are luminance, and only those are rotated. Pixel
			// (x, y) moves to row x, column h-1-y of an image h wide and w tall, which is a
			// 90-degree clockwise turn. With w=4 and h=3, pixel (0,0) lands at index 2 and pixel
			// (3,2) at index 9.
			byte[] rotated = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					rotated[x * h + h - 1 - y] = data[y * w + x];
				}
			}
			result = decode(rotated, h, w);
		}
		if (result == null) {
			return;
		}
		// Clearing the callback first stops later frames from decoding again and starting a second
		// details screen.
		camera.setPreviewCallback(null);
		Intent intent = new Intent(this, FourSliderDetailsActivity.class);
		intent.putExtra("url", Constant.Scanner_URL + "?" + DECODED_CONTENT_KEY + "=" + Uri.encode(result.getText()));
		intent.putExtra("name", "食品追溯");
		startActivity(intent);
		finish();
	}

	private Result decode(byte[] data, int width, int height) {
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
