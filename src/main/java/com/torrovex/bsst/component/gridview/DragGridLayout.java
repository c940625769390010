package com.torrovex.bsst.component.gridview;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.torrovex.bsst.bean.ChannelEntity;

import java.util.List;

/**
 * 可拖拽的格子布局: one TextView per ChannelEntity (text = name, tag = the entity), laid out in
 * setResource's number of equal columns. A tap goes to the OnItemClickListener (the caller moves the
 * TextView to another grid); with setEnableDrag(true) a long press drags an item and drops it at
 * another item's place, reordering the children.
 */
public class DragGridLayout extends GridLayout {

	private int itemBgRes;
	/** space around each item, in px */
	private int itemMargin;
	private boolean enableDrag;
	private OnItemClickListener onItemClickListener;
	/** the item being dragged, null when no drag of this layout runs */
	private View dragView;

	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick((TextView) v);
			}
		}
	};

	private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (!enableDrag) {
				return false;
			}
			dragView = v;
			if (v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0)) {
				v.setVisibility(View.INVISIBLE);
			} else {
				dragView = null;
			}
			return true;
		}
	};

	private final View.OnDragListener dragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// only drags started by this layout are handled here
					return dragView != null && event.getLocalState() == dragView;
				case DragEvent.ACTION_DRAG_LOCATION:
					moveDragViewTo(findChildAt((int) event.getX(), (int) event.getY()));
					return true;
				case DragEvent.ACTION_DROP:
					return true;
				case DragEvent.ACTION_DRAG_ENDED:
					if (dragView != null) {
						dragView.setVisibility(View.VISIBLE);
						dragView = null;
					}
					return true;
				default:
					return true;
			}
		}
	};

	public DragGridLayout(Context context) {
		super(context);
		init();
	}

	public DragGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setOnDragListener(dragListener);
	}

	/**
	 * 设置每个子布局的背景、列数和间距
	 *
	 * @param itemBgRes   background drawable of every item
	 * @param columnCount number of columns
	 * @param itemMargin  space around every item, in dp
	 */
	public void setResource(int itemBgRes, int columnCount, int itemMargin) {
		this.itemBgRes = itemBgRes;
		this.itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemMargin,
				getResources().getDisplayMetrics());
		setColumnCount(columnCount);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setBackgroundResource(itemBgRes);
			child.setLayoutParams(newItemLayoutParams());
		}
	}

	/**
	 * 是否可以长按拖动排序
	 */
	public void setEnableDrag(boolean enableDrag) {
		this.enableDrag = enableDrag;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLongClickable(enableDrag);
		}
	}

	/**
	 * Replaces the items with one TextView per entry. The list itself is not kept.
	 */
	public void setItems(List<ChannelEntity> items) {
		removeAllViews();
		for (ChannelEntity item : items) {
			addItem(item);
		}
	}

	/**
	 * Appends one item.
	 */
	public void addItem(ChannelEntity item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getName());
		tv.setTag(item);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		if (itemBgRes != 0) {
			tv.setBackgroundResource(itemBgRes);
		}
		tv.setOnClickListener(itemClickListener);
		tv.setOnLongClickListener(itemLongClickListener);
		tv.setLongClickable(enableDrag);
		addView(tv, newItemLayoutParams());
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private LayoutParams newItemLayoutParams() {
		LayoutParams lp = new LayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
		return lp;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// equal columns: every item gets the column width minus its margins
		int columns = getColumnCount();
		int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
		if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED && columns > 0 && width > 0) {
			int itemWidth = Math.max(0, width / columns - 2 * itemMargin);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).getLayoutParams().width = itemWidth;
			}
		}
		super.onMeasure(widthSpec, heightSpec);
	}

	private View findChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Puts the dragged item at the place of target; the items in between shift by one.
	 */
	private void moveDragViewTo(View target) {
		if (dragView == null || target == null || target == dragView) {
			return;
		}
		int index = indexOfChild(target);
		removeView(dragView);
		addView(dragView, index);
	}

	public interface OnItemClickListener {
		void onItemClick(TextView tv);
	}
}
