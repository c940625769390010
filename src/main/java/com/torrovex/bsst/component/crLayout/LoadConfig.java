/*
 * Styling hooks for the footer view shown while more items load: its progress bar, its text in the
 * loading and completed states, and the view's background and height. ILoadSwipeRefresh hands one
 * out through getLoadConfig.
 */
package com.torrovex.bsst.component.crLayout;

import android.graphics.drawable.Drawable;

public interface LoadConfig {
   /** 设置进度条是否显示, 参见为 View.VISIBLE、INVISIBLE、GONE */
   void setProgressBarVisibility(int visibility);
   /** 设置加载时提示文本 */
   void setLoadText(String text);
   /** 设置加载字体颜色 */
   void setLoadTextColor(int color);

   void setLoadTextSize(float sizeSp);

   void setIndeterminateDrawable(Drawable drawable);

   void setLoadCompletedText(String text);

   void setLoadViewBackgroundColor(int loadViewBackgroundColor);

   void setLoadViewBackgroundResource(int loadViewBackgroundResourceId);

   void setLoadViewHeight(int loadViewHeight);
}
