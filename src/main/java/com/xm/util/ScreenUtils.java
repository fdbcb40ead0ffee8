/*
 * Computes a dialog-sized layout for the current screen and stores it in static fields, which
 * applyLayoutSize then sets on a view. computeLayoutSize must run first, or the view gets 0 by 0.
 * On extra-large screens the size comes from physical inches, scaled and clamped; on other screens
 * it is a fixed fraction of the display in pixels. Both methods read XMSDKData.screenOrientation,
 * so a change of orientation between the two calls can leave the dimension that was read
 * unclamped.
 */
package com.xm.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xm.sdk.XMSDKData;

public final class ScreenUtils {
    /**
     * Last computed size in pixels. All callers share it, and each computeLayoutSize call
     * overwrites it.
     */
    private static int layoutWidth = 0;
    private static int layoutHeight = 0;
    /**
     * Clamp limits in inches, used only on extra-large screens.
     */
    private static double maxWidthInches = 2.7;
    private static double minWidthInches = 1.8;

    private static double minHeightInches = 1.5;
    private static double maxHeightInches = 2.1;

    /**
     * Fractions of the screen height and width that the layout keeps.
     */
    private static double heightScale = 0.7;
    private static double widthScale = 0.84;

    /**
     * Landscape derives the width from the height at a fixed ratio, e.g. height 700 px gives
     * width 1271 px. Any other orientation derives the height from the width, e.g. width 1020 px
     * gives height 1000 px.
     */
    public static void applyLayoutSize(View view)   {
        if(XMSDKData.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            view.setLayoutParams(new LinearLayout.LayoutParams((int) (layoutHeight * 1.8157894736842106), layoutHeight));
            return;
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, (int) (layoutWidth * 0.9803921568627451)));
    }

    public static void computeLayoutSize(Context context) {
        WindowManager windowManager;
        DisplayMetrics metric;
        // The mask keeps only the screen size bits of screenLayout.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            metric = context.getResources().getDisplayMetrics();

            Point heightPoint = new Point();
            DisplayMetrics wholeDisplay = context.getResources().getDisplayMetrics();
            WindowManager heightWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // getRealSize exists only from API 17 and measures the full display including system
            // decorations. Older releases fall back to getSize.
            if(android.os.Build.VERSION.SDK_INT < 17)
                heightWindowManager.getDefaultDisplay().getSize(heightPoint);
            else
                heightWindowManager.getDefaultDisplay().getRealSize(heightPoint);
            // Pixels divided by dpi give physical inches; this is int over float, so nothing is
            // truncated, and raising to the power 1 leaves the value unchanged. For example, 1600
            // px at 320 dpi is 5 in, and times 0.7 that is 3.5 in.
            double heightInches = Math.pow(heightPoint.y / wholeDisplay.ydpi, 1.0D) * heightScale;

            Point widthPoint = new Point();
            DisplayMetrics displayMetrics= context.getResources().getDisplayMetrics();
            WindowManager widthWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if(android.os.Build.VERSION.SDK_INT < 17)
                widthWindowManager.getDefaultDisplay().getSize(widthPoint);
            else
                widthWindowManager.getDefaultDisplay().getRealSize(widthPoint);
            double widthInches = Math.pow(widthPoint.x / displayMetrics.xdpi, 1.0D);
            double screenWidthInches = widthInches * widthScale;

            // Inches are converted back to pixels at the same dpi. For example, 2560 px at 320
            // xdpi is 8 in, times 0.84 is 6.72 in, or 2150 px before clamping. In portrait that
            // exceeds 2.7 in, so the width becomes 864 px.
            layoutWidth = (int) (metric.xdpi * screenWidthInches);
            layoutHeight = (int) (metric.ydpi * heightInches);

            // Only the dimension that applyLayoutSize reads is clamped. In landscape the
            // height is kept within 1.5–2.1 in; otherwise the width is kept within 1.8–2.7 in.
            // Both limits are converted at the screen's dpi.
            if(XMSDKData.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if(heightInches > maxHeightInches)
                    layoutHeight = (int) (maxHeightInches * metric.ydpi);

                if(heightInches < minHeightInches)
                    layoutHeight = (int) (minHeightInches * metric.ydpi);
            } else {
                if(screenWidthInches > maxWidthInches)
                    layoutWidth = (int) (maxWidthInches * metric.xdpi);

                if(screenWidthInches < minWidthInches)
                    layoutWidth = (int) (minWidthInches * metric.xdpi);
            }
        } else {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // getMetrics fills in the app's usable display size, which can be smaller than the
            // real size used on extra-large screens.
            metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);

            layoutHeight = (int) (metric.heightPixels * heightScale);

            WindowManager widthWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics widthMetric = new DisplayMetrics();
            widthWindowManager.getDefaultDisplay().getMetrics(widthMetric);

            // No clamping applies here. For example, a 1080 px wide display gives 907 px (1080 ×
            // 0.84 = 907.2).
            layoutWidth = (int) (widthMetric.widthPixels * widthScale);
        }
    }

    /**
     * Physical width in inches: the real pixel width divided by xdpi, the same calculation
     * computeLayoutSize uses.
     */
    private static double getWidthInches(Context context) {
        Point point = new Point();
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < 17) {
            windowManager.getDefaultDisplay().getSize(point);
        } else {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        return Math.pow(point.x / displayMetrics.xdpi, 1.0D);
    }

    private static double getHeightInches(Context context) {
        Point point = new Point();
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < 17) {
            windowManager.getDefaultDisplay().getSize(point);
        } else {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        return Math.pow(point.y / displayMetrics.ydpi, 1.0D);
    }

    /**
     * Usable display width in pixels, taken from getMetrics.
     */
    private static int getScreenWidth(Context context) {
        WindowManager widthWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics widthMetric = new DisplayMetrics();
        widthWindowManager.getDefaultDisplay().getMetrics(widthMetric);
        return widthMetric.widthPixels;
    }

    private static int getScreenHeight(Context context) {
        WindowManager heightWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics heightMetric = new DisplayMetrics();
        heightWindowManager.getDefaultDisplay().getMetrics(heightMetric);
        return heightMetric.heightPixels;
    }
}
