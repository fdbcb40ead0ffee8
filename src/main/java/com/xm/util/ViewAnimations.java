/*
 * Animates transitions between two page views in three directions and makes an image spin
 * endlessly. Each slide helper makes both views visible, moves the current view out by one of its
 * own widths or heights while the target moves in from the opposite side over 200 ms, and sets the
 * current view GONE when its animation ends. Distances are RELATIVE_TO_SELF, so they scale with
 * each view's own size.
 */
package com.xm.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * View动画
 */
public final class ViewAnimations {
	/**
	 * Shared by all three slides; the rotation uses its own 1500 ms.
	 */
	private static final int ANIMATION_DURATION_MS = 200;

	/**
	 * 动画切换，旧页面往右边滑出，新页面从左边滑入
	 * 
	 * @param currentView
	 * @param targetView
	 */
	public static void slideOutRight(final View currentView, final View targetView) {
		// 旧的一页往右滑出
		TranslateAnimation translateAnimationCurrent = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// The TranslateAnimation arguments are fromX, toX, fromY and toY as fractions of the
		// view's size. Here x goes from 0 to 1.0, which is one full width to the right.
		translateAnimationCurrent.setDuration(ANIMATION_DURATION_MS);
		// 新页面从左边滑入
		TranslateAnimation translateAnimationTarget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationTarget.setDuration(ANIMATION_DURATION_MS);

		// Both views must be visible while the slide runs, or the incoming one would not be drawn.
		currentView.setVisibility(View.VISIBLE);
		targetView.setVisibility(View.VISIBLE);
		currentView.startAnimation(translateAnimationCurrent);
		translateAnimationCurrent
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The animation does not keep its end position, so without this the old
						// view would snap back on top. GONE also frees its layout space, while the
						// target stays VISIBLE.
						currentView.setVisibility(View.GONE);
						// 动画结束后，把当前页面隐藏
					}
				});
		targetView.startAnimation(translateAnimationTarget);
	}

	/**
	 * 动画切换，旧页面往左边滑出，新页面从右边滑入
	 * 
	 * @param currentView
	 * @param targetView
	 */
	public static void slideOutLeft(final View currentView,
			final View targetView) {
		// 旧的一页往左滑出
		TranslateAnimation translateAnimationCurrent = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// This mirrors slideOutRight: the current view goes to x -1.0 and the target below starts
		// at +1.0.
		translateAnimationCurrent.setDuration(ANIMATION_DURATION_MS);
		// 新页面从右边滑入
		TranslateAnimation translateAnimationTarget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationTarget.setDuration(ANIMATION_DURATION_MS);

		currentView.setVisibility(View.VISIBLE);
		targetView.setVisibility(View.VISIBLE);
		currentView.startAnimation(translateAnimationCurrent);
		translateAnimationCurrent
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						currentView.setVisibility(View.GONE);
						// 动画结束后，把当前页面隐藏
					}
				});
		targetView.startAnimation(translateAnimationTarget);
	}

	/**
	 * 动画切换，旧页面往下滑出，新页面从顶部滑入
	 * 
	 * @param currentView
	 * @param targetView
	 */
	public static void slideOutDown(final View currentView,
			final View targetView) {
		// 旧的页面向下滑出
		TranslateAnimation translateAnimationCurrent = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		// This is a vertical slide: the current view goes one height down, and the target below
		// starts one height above (-1.0) and drops into place.
		translateAnimationCurrent.setDuration(ANIMATION_DURATION_MS);
		TranslateAnimation translateAnimationTarget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationTarget.setDuration(ANIMATION_DURATION_MS);

		currentView.setVisibility(View.VISIBLE);
		targetView.setVisibility(View.VISIBLE);
		currentView.startAnimation(translateAnimationCurrent);
		translateAnimationCurrent
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						currentView.setVisibility(View.GONE);
						// 动画结束后，把当前页面隐藏
					}
				});
		targetView.startAnimation(translateAnimationTarget);
	}

	/**
	 * 让图片无限旋转
	 * 
	 * @param iv
	 */
	private static void startRotation(ImageView iv) {
		// 动画效果：旋转
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One full turn about the image centre takes 1500 ms. INFINITE with RESTART repeats it
		// until the animation is cleared or replaced, and LinearInterpolator keeps the speed
		// constant so each restart shows no slow-down.
		rotateAnimation.setDuration(1500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatMode(Animation.RESTART);
		iv.startAnimation(rotateAnimation);

	}
}
