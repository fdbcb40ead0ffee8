package com.xm.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xm.sdk.XMSDKData;

/**
 * Sizes the SDK layout from the screen. computeLayoutSize must run before applyLayoutSize; until
 * then both sizes are 0.
 */
public final class ScreenUtils {
    private static int layoutWidth = 0;
    private static int layoutHeight = 0;
    private static double maxLandscapeRatio = 2.7;
    private static double minLandscapeRatio = 1.8;

    private static double minPortraitRatio = 1.5;
    private static double maxPortraitRatio = 2.1;

    private static double heightScale = 0.7;
    private static double widthScale = 0.84;

    /**
     * Orientation 0 derives the width from the height at a fixed ratio, e.g. height 700 px gives
     * width 1271 px. Any other orientation derives the height from the width, e.g. width 1020 px
     * gives height 1000 px.
     */
    public static void applyLayoutSize(View paramView)   {
        double d;
        if(XMSDKData.screenOrientation == 0) {
            d = (double)layoutHeight;
            Double.isNaN(d);
            paramView.setLayoutParams(new LinearLayout.LayoutParams((int) (d * 1.8157894736842106), layoutHeight));
            return;
        }
        d = (double)layoutWidth;
        Double.isNaN(d);
        paramView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, (int) (d * 0.9803921568627451)));
    }

    public static void computeLayoutSize(Context paramContext) {
        WindowManager windowManager1;
        DisplayMetrics metric;
        // Masking with 15 keeps only the screen size bits of screenLayout.
        int screenSize = paramContext .getResources().getConfiguration().screenLayout & 15;
        if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            metric = paramContext.getResources().getDisplayMetrics();

            Point widthPoint = new Point();
            DisplayMetrics wholeDisplay = paramContext.getResources().getDisplayMetrics();
            WindowManager windowManager3 = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
            // getRealSize exists from API 17 and includes system decoration areas; older versions
            // fall back to getSize.
            if(android.os.Build.VERSION.SDK_INT < 17)
                windowManager3.getDefaultDisplay().getSize(widthPoint);
            else
                windowManager3.getDefaultDisplay().getRealSize(widthPoint);
            // Physical height in inches, scaled by heightScale; Math.pow(x, 1.0) returns x
            // unchanged. E.g. 2560 px at 320 ydpi is 8 in, times 0.7 gives 5.6 in.
            double heightInches_ = Math.pow(widthPoint.y / wholeDisplay.ydpi, 1.0D) * heightScale;

            Point heightPoint = new Point();
            DisplayMetrics displayMetrics= paramContext.getResources().getDisplayMetrics();
            WindowManager windowManager = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
            if(android.os.Build.VERSION.SDK_INT < 17)
                windowManager.getDefaultDisplay().getSize(heightPoint);
            else
                windowManager.getDefaultDisplay().getRealSize(heightPoint);
            double widthInches = Math.pow(heightPoint.x / displayMetrics.xdpi, 1.0D);
            double screenWidthInches = widthInches * widthScale;

            // Inches times dpi converts back to pixels, e.g. 5.6 in at 320 ydpi gives 1792 px.
            layoutWidth = (int) (metric.xdpi * screenWidthInches);
            layoutHeight = (int) (metric.ydpi * heightInches_);

            // Only the dimension that applyLayoutSize reads is clamped. Under orientation 0 the
            // height is kept within 1.5–2.1 in; otherwise the width is kept within 1.8–2.7 in.
            // Both limits are converted at the screen's dpi.
            if(XMSDKData.screenOrientation == 0) {
                if(heightInches_ > maxPortraitRatio)
                    layoutHeight = (int) (maxPortraitRatio * metric.ydpi);

                if(heightInches_ < minPortraitRatio)
                    layoutHeight = (int) (minPortraitRatio * metric.ydpi);
            } else {
                if(screenWidthInches > maxLandscapeRatio)
                    layoutWidth = (int) (maxLandscapeRatio * metric.xdpi);

                if(screenWidthInches < minLandscapeRatio)
                    layoutWidth = (int) (minLandscapeRatio * metric.xdpi);
            }
        } else {
            // Other screen sizes use a fixed fraction of the pixel size from getMetrics, e.g.
            // height 1920 px gives 1344 px and width 1080 px gives 907 px.
            windowManager1 = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
            metric = new DisplayMetrics();
            windowManager1.getDefaultDisplay().getMetrics(metric);

            layoutHeight = (int) (metric.heightPixels * heightScale);

            WindowManager windowManagerW = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metricW = new DisplayMetrics();
            windowManagerW.getDefaultDisplay().getMetrics(metricW);

            layoutWidth = (int) (metricW.widthPixels * widthScale);
        }
    }

    private static double getWidthInches(Context paramContext) {
        Point localPoint = new Point();
        DisplayMetrics localDisplayMetrics=paramContext.getResources().getDisplayMetrics();
        WindowManager localWindowManager=(WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < 17) {
            localWindowManager.getDefaultDisplay().getSize(localPoint);
        } else {
            localWindowManager.getDefaultDisplay().getRealSize(localPoint);
        }
        return Math.pow(localPoint.x / localDisplayMetrics.xdpi, 1.0D);
    }

    private static double getHeightInches(Context paramContext) {
        Point localPoint = new Point();
        DisplayMetrics localDisplayMetrics=paramContext.getResources().getDisplayMetrics();
        WindowManager localWindowManager=(WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < 17) {
            localWindowManager.getDefaultDisplay().getSize(localPoint);
        } else {
            localWindowManager.getDefaultDisplay().getRealSize(localPoint);
        }
        return Math.pow(localPoint.y / localDisplayMetrics.ydpi, 1.0D);
    }

    private static int getScreenWidth(Context paramContext) {
        WindowManager width = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics widthMetric = new DisplayMetrics();
        width.getDefaultDisplay().getMetrics(widthMetric);
        return widthMetric.widthPixels;
    }

    private static int getScreenHeight(Context paramContext) {
        WindowManager height = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics heightMetric = new DisplayMetrics();
        height.getDefaultDisplay().getMetrics(heightMetric);
        return heightMetric.heightPixels;
    }
}
