// Stands in for Google Mobile Ads' AdView (not available here): a plain View that loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Zero height; a real AdView takes its ad's height.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
