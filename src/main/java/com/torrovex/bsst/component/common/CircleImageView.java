/*
 * Renders the drawable once into an off-screen bitmap the size of the content area, then paints
 * that bitmap through a shader into a circle, so only the circle shows. In onDraw, the dirty flag,
 * renderedDrawable and the bitmap size decide whether renderContent must run again.
 * invalidateDrawable and onSizeChanged set dirty. The border is stroked last, over the edge of the
 * image.
 */
package com.torrovex.bsst.component.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torrovex.bsst.R;

/**
 * 圆形头像: draws its drawable centre-cropped into a circle, with an optional border
 * (attributes circle_border_width / circle_border_color, see res/values/widgets.xml).
 */
public class CircleImageView extends AppCompatImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	private int borderColor = Color.WHITE;

	/** the drawable rendered into contentBitmap, and whether it must be rendered again */
	private Drawable renderedDrawable;
	private Bitmap contentBitmap;
	private boolean dirty = true;

	public CircleImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		// Passing defStyleAttr lets a theme style supply the border values; the TypedArray must be
		// recycled once it has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_circle_border_color, Color.WHITE);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on its path, so half its width falls inside the circle; onDraw
		// shrinks the radius by borderWidth / 2 so the whole stroke stays within the view.
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		// animated drawables (e.g. Glide's cross-fade) change their picture without a new reference
		if (dr == getDrawable()) {
			dirty = true;
		}
		super.invalidateDrawable(dr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// If padding leaves no content area, Bitmap.createBitmap would throw, so nothing is drawn,
		// not even the border.
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// Example: a 100 x 80 content area gives radius 40, centred at (50, 40) plus the left and
		// top padding.
		float radius = Math.min(w, h) / 2f;
		if (drawable != null) {
			if (dirty || drawable != renderedDrawable || contentBitmap == null
					|| contentBitmap.getWidth() != w || contentBitmap.getHeight() != h) {
				renderContent(drawable, w, h);
			}
			canvas.save();
			// The shader bitmap starts at (0, 0), so the canvas is moved to the padding origin to
			// line the bitmap up with the content area; save and restore undo the move before the
			// border is drawn.
			canvas.translate(getPaddingLeft(), getPaddingTop());
			// The image circle uses the same radius as the border's centre line, so the inner half
			// of the stroke covers the image edge.
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, bitmapPaint);
			canvas.restore();
		}
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * Draws the drawable centre-cropped into a bitmap of the content size and makes it the shader.
	 */
	private void renderContent(Drawable drawable, int w, int h) {
		if (contentBitmap == null || contentBitmap.getWidth() != w || contentBitmap.getHeight() != h) {
			contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			contentBitmap.eraseColor(Color.TRANSPARENT);
		}
		// cleared before drawing: an animated drawable invalidates itself while it draws and must be
		// rendered again on the next frame
		dirty = false;
		renderedDrawable = drawable;
		Canvas canvas = new Canvas(contentBitmap);
		// The bounds are restored after drawing, so the ImageView's own layout of this drawable is
		// left as it was.
		Rect oldBounds = drawable.copyBounds();
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, w, h);
		} else {
			// Centre-crop: the larger of the two scales covers both sides. Example: a 200 x 100
			// drawable in 80 x 80 gives scale max(0.4, 0.8) = 0.8, so the bounds are 160 x 80 at
			// left -40, and 40 px are cut from each side.
			float scale = Math.max(w / (float) dw, h / (float) dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			int left = (w - sw) / 2;
			int top = (h - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		bitmapPaint.setShader(new BitmapShader(contentBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}
}
