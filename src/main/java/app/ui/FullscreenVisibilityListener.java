/*
 * Runs whenever system UI visibility changes while a custom fullscreen view is shown. It stretches
 * the holder's customView to fill its parent with no margins and re-applies the immersive
 * fullscreen flags, so system bars that reappear are hidden again.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.co.cymeria.azamall.activities.MainActivity;

public final class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	public final MainActivity.FullscreenChromeClient holder;
	public FullscreenVisibilityListener(MainActivity.FullscreenChromeClient holder) {
		this.holder = holder;
	}
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// This cast needs customView's parent to be a FrameLayout; any other parent type throws
		// ClassCastException.
		final FrameLayout.LayoutParams layoutParams =
				(FrameLayout.LayoutParams)holder.customView.getLayoutParams();
		layoutParams.bottomMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.customView.setLayoutParams(layoutParams);
		holder.mainActivity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
}
