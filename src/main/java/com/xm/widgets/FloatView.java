package com.xm.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xm.util.AppUtils;
import com.xm.util.ResourceHelper;
import com.xm.sdk.XMSDKData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draggable floating button kept in its own window. Dropping it inside a square zone around a
 * second "hide target" window hides it and sets XMSDKData.mIsUserHidenFloat. Otherwise it snaps to
 * the nearest screen edge and a hide task is scheduled 5 s later.
 */
public final class FloatView
        implements View.OnTouchListener
{
    WindowManager windowManager;
    WindowManager.LayoutParams floatParams;
    private WindowManager.LayoutParams hiddenParams;
    View floatView;
    private View hiddenView;
    private int marginPx;
    private int sizePx;
    private int hideRangePx;
    private int statusBarHeight;
    private Timer timer;
    private TimerTask hideTask;
    private boolean isHideScheduled;
    private Context context;
    private float downY;
    private float downX;
    private boolean isHiddenAdded;
    private static int sInstanceCounter;
    private boolean isOnRightSide;
    private int screenHeight;
    private int screenWidth;
    boolean isDragging;
    /**
     * The no-arg Handler binds to the looper of the thread that builds this object. HideTask posts
     * here so that its work leaves the Timer thread.
     */
    Handler hideHandler = new Handler()
    {
        @Override
        public final void handleMessage(Message paramMessage)
        {
            switch (paramMessage.what)
            {
                // HideTask: dim the float until the next touch restores it.
                case 0:
                    FloatView.this.floatParams.alpha = 0.5F;

                    FloatView.this.windowManager.updateViewLayout(FloatView.this.floatView, FloatView.this.floatParams);

                    break;
            }
        }
    };

    /**
     * Must run on a thread with a Looper, because the hideHandler field initializer creates a
     * no-arg Handler, which throws without one.
     */
    public FloatView(Context paramContext)
    {
        this.context = paramContext;

        this.marginPx = AppUtils.dpToPx(this.context, 35);

        this.sizePx = AppUtils.dpToPx(this.context, 50);

        this.hideRangePx = (this.sizePx * 3);


        Context localContext = this.context;

        // Reads the platform status-bar height. It stays -1 when the resource is not found, which
        // then shifts dragged y positions by one pixel instead of by the bar height.
        int i = localContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (i > 0)
        {

            int j = localContext.getResources().getDimensionPixelSize(i);

            this.statusBarHeight = j;
        }

        else
        {
            this.statusBarHeight = -1;
        }


        this.timer = new Timer();

        this.windowManager = ((WindowManager)paramContext.getSystemService("window"));

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();

        // Metrics must be read before createLayoutParams, which uses screenHeight for the initial
        // y. Read later, both windows would start at y = 0.
        this.windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);

        this.screenWidth = localDisplayMetrics.widthPixels;

        this.screenHeight = localDisplayMetrics.heightPixels;

        this.floatParams = createLayoutParams();

        this.hiddenParams = createLayoutParams();

        Context localContext1 = this.context;

        View localView1 = View.inflate(localContext1, ResourceHelper.getResourceId(localContext1, "layout", "xm_layout_float_view"), null);


        this.floatView = localView1;

        Context localContext2 = this.context;

        View localView2 = View.inflate(localContext2, ResourceHelper.getResourceId(localContext2, "layout", "xm_layout_float_hiden"), null);


        this.hiddenView = localView2;

        // The window is added right away but kept GONE (8) until show() is called.
        this.windowManager.addView(this.floatView, this.floatParams);

        this.floatView.setVisibility(8);

        WindowManager.LayoutParams localLayoutParams1 = this.hiddenParams;

        int k = this.screenWidth;

        int m = this.marginPx;

        // Centres the hide target horizontally, since the zone test treats hiddenParams.x +
        // marginPx as its centre. For example, width 1080 and margin 70 give x = 470, centre 540.
        localLayoutParams1.x = (k / 2 - m);

        WindowManager.LayoutParams localLayoutParams2 = this.hiddenParams;

        int n = this.screenHeight;

        int i1 = this.marginPx;

        // Divides before multiplying, so the result is an integer two-thirds of the height. For
        // example, 1920 / 3 * 2 = 1280; minus margin 70 gives 1210.
        localLayoutParams2.y = (n / 3 * 2 - i1);

        this.floatView.setOnTouchListener(this);

        // onTouch always returns false, so clicks still reach this listener. It uses isDragging to
        // ignore the click that ends a drag.
        this.floatView.setOnClickListener(new FloatClickListener(this));
    }

    public static void warmUp() {}


    /**
     * Repeats the constructor's setup. Each call inflates two new views and adds another float
     * window.
     */
    private void init(Context paramContext)
    {
        this.marginPx = AppUtils.dpToPx(this.context, 35);

        this.sizePx = AppUtils.dpToPx(this.context, 50);

        this.hideRangePx = (3 * this.sizePx);

        statusBarHeight = AppUtils.getStatusBarHeight(this.context);

        this.timer = new Timer();

        this.windowManager = ((WindowManager)paramContext.getSystemService("window"));

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();

        this.windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);

        this.screenWidth = localDisplayMetrics.widthPixels;

        this.screenHeight = localDisplayMetrics.heightPixels;

        this.floatParams = createLayoutParams();

        this.hiddenParams = createLayoutParams();

        Context localContext1 = this.context;

        View localView1 = View.inflate(localContext1, ResourceHelper.getResourceId(localContext1, "layout", "xm_layout_float_view"), null);

        this.floatView = localView1;

        Context localContext2 = this.context;

        View localView2 = View.inflate(localContext2, ResourceHelper.getResourceId(localContext2, "layout", "xm_layout_float_hiden"), null);

        this.hiddenView = localView2;

        this.windowManager.addView(this.floatView, this.floatParams);

        this.floatView.setVisibility(8);

        WindowManager.LayoutParams localLayoutParams1 = this.hiddenParams;

        int i = this.screenWidth;

        int j = this.marginPx;

        localLayoutParams1.x = (i / 2 - j);

        WindowManager.LayoutParams localLayoutParams2 = this.hiddenParams;

        int k = this.screenHeight;

        int m = this.marginPx;

        localLayoutParams2.y = (k / 3 * 2 - m);

        this.floatView.setOnTouchListener(this);

        this.floatView.setOnClickListener(new FloatClickListener(this));
    }

    /**
     * Builds parameters for a wrap-content overlay window anchored at the left edge, halfway down
     * the screen.
     */
    private WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();

        // Overlay window type picked per API level. From API 26 only TYPE_APPLICATION_OVERLAY
        // (2038) is accepted for app overlays.
        if (Build.VERSION.SDK_INT >= 26)
        {
            localLayoutParams.type = 2038;
        }

        else if (Build.VERSION.SDK_INT >= 19)
        {
            localLayoutParams.type = 2005;
        }

        else
        {
            localLayoutParams.type = 2002;
        }

        localLayoutParams.format = 1;
        // FLAG_NOT_FOCUSABLE, so key and IME input keep going to the app underneath. Gravity 51 is
        // TOP|LEFT, so x and y count from the top-left corner.
        localLayoutParams.flags = 8;
        localLayoutParams.gravity = 51;
        localLayoutParams.x = 0;
        localLayoutParams.y = (this.screenHeight / 2);
        localLayoutParams.width = -2;
        localLayoutParams.height = -2;

        return localLayoutParams;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        int i = (int)paramMotionEvent.getRawX();

        int j = (int)paramMotionEvent.getRawY();

        switch (paramMotionEvent.getAction())
        {
            default:
                break;
            case 3:
            {
                // dropping the view inside the hide zone hides it for good
                if (!XMSDKData.mIsUserHidenFloat)
                {
                    int k = this.floatParams.x;

                    int n = this.floatParams.x + this.sizePx;

                    int i1 = this.floatParams.y;

                    int i2 = this.floatParams.y + this.sizePx;

                    // The hide zone is a hideRangePx square centred on the hide target. With
                    // margin 70, size 100 and range 300, the target at (470, 1210) gives a zone
                    // from x 390 to 690 and y 1130 to 1430. The view must lie strictly inside it;
                    // touching an edge does not count.
                    int i3 = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

                    int i4 = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

                    if (i3 < k)
                    {
                        int i5 = this.hideRangePx + i3;

                        if (n < i5)
                        {
                            int i6 = this.hideRangePx + i4;

                            if (i4 < i1)
                            {
                                if (i6 > i2)
                                {
                                    hide();

                                    XMSDKData.mIsUserHidenFloat = true;
                                }

                            }

                        }

                    }

                }

                // The isHiddenAdded flag keeps addView and removeView paired across gestures.
                // Adding an already-added view, or removing one that is absent, throws.
                if (this.isHiddenAdded)
                {
                    this.windowManager.removeView(this.hiddenView);

                    this.isHiddenAdded = (!this.isHiddenAdded);
                }

                // Snaps to the side holding the view's left edge. For example, with width 1080, x
                // = 540 goes right to 1080 and x = 539 goes left to 0, over 200 ms.
                if (this.floatParams.x >= this.screenWidth / 2)
                {
                    this.isOnRightSide = true;
                }

                else if (this.floatParams.x < this.screenWidth / 2)
                {
                    this.isOnRightSide = false;
                }

                ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[] {
                        this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

                localValueAnimator.setDuration(200L);

                localValueAnimator.addUpdateListener(new AnimationUpdater(this));

                localValueAnimator.start();

                this.isHideScheduled = true;

                // Cancels any pending hide so that only the latest drop starts the 5 s countdown.
                if (this.hideTask != null)
                {
                    try
                    {
                        this.hideTask.cancel();

                        this.hideTask = null;
                    }

                    catch (Exception localException2)
                    {
                    }

                }

                // A fresh TimerTask is needed each time, because Timer refuses to schedule a task
                // that was already scheduled or cancelled.
                this.hideTask = new HideTask(this);

                if (this.isHideScheduled)
                {
                    this.timer.schedule(this.hideTask, 5000L);
                }

                this.downY = 0.0F;

                this.downX = 0.0F;

                break;
            }

            // Same drop handling as cancel: hide-zone test, remove the hide target, snap to an
            // edge, restart the hide timer.
            case 1:
                if (!XMSDKData.mIsUserHidenFloat)
                {
                    int k = this.floatParams.x;

                    int n = this.floatParams.x + this.sizePx;

                    int i1 = this.floatParams.y;

                    int i2 = this.floatParams.y + this.sizePx;

                    int i3 = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

                    int i4 = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

                    if (i3 < k)
                    {
                        int i5 = this.hideRangePx + i3;

                        if (n < i5)
                        {
                            int i6 = this.hideRangePx + i4;

                            if (i4 < i1)
                            {
                                if (i6 > i2)
                                {
                                    hide();

                                    XMSDKData.mIsUserHidenFloat = true;
                                }

                            }

                        }

                    }

                }

                if (this.isHiddenAdded)
                {
                    this.windowManager.removeView(this.hiddenView);

                    this.isHiddenAdded = (!this.isHiddenAdded);
                }

                if (this.floatParams.x >= this.screenWidth / 2)
                {
                    this.isOnRightSide = true;
                }

                else if (this.floatParams.x < this.screenWidth / 2)
                {
                    this.isOnRightSide = false;
                }

                ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[] {
                        this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

                localValueAnimator.setDuration(200L);

                localValueAnimator.addUpdateListener(new AnimationUpdater(this));

                localValueAnimator.start();

                this.isHideScheduled = true;

                if (this.hideTask != null)
                {
                    try
                    {
                        this.hideTask.cancel();

                        this.hideTask = null;
                    }

                    catch (Exception localException1)
                    {
                    }

                }

                this.hideTask = new HideTask(this);

                if (this.isHideScheduled)
                {
                    this.timer.schedule(this.hideTask, 5000L);
                }

                this.downY = 0.0F;

                this.downX = 0.0F;

                break;
            case 2:
                float f1 = paramMotionEvent.getX();

                float f2 = paramMotionEvent.getY();

                // The hide target is shown only while a drag is in progress, and is added once per
                // gesture.
                if (!this.isHiddenAdded)
                {
                    this.windowManager.addView(this.hiddenView, this.hiddenParams);

                    this.isHiddenAdded = (!this.isHiddenAdded);
                }

                float f3 = this.downX - f1;

                float f4 = this.downY - f2;

                // A move of more than 3 px on either axis from the view-local down point drags, so
                // a purely horizontal or purely vertical move drags too.
                if (Math.abs(f3) > 3.0F || Math.abs(f4) > 3.0F)
                {
                    this.isDragging = true;

                    // Subtracting the down offset keeps the finger at the same spot within the
                    // view while it follows the raw screen position.
                    this.floatParams.x = ((int)(i - this.downX));

                    // Raw y includes the status bar, while window y here is measured below it.
                    this.floatParams.y = ((int)(j - this.downY - this.statusBarHeight));

                    this.windowManager.updateViewLayout(this.floatView, this.floatParams);
                }

                return false;
            // A new gesture shows the view at full opacity and clears isDragging, so that a plain
            // tap counts as a click.
            case 0:
                this.downX = paramMotionEvent.getX();

                this.downY = paramMotionEvent.getY();

                this.floatParams.alpha = 1.0F;

                this.windowManager.updateViewLayout(this.floatView, this.floatParams);

                this.isDragging = false;
        }

        return false;
    }

    /**
     * Same cancel-and-reschedule sequence as on drop. Only one hide task is ever pending.
     */
    private void scheduleHide()
    {
        this.isHideScheduled = true;

        if (this.hideTask != null)
        {
            try
            {
                this.hideTask.cancel();

                this.hideTask = null;
            }

            catch (Exception localException)
            {
            }

        }

        this.hideTask = new HideTask(this);

        if (this.isHideScheduled)
        {
            this.timer.schedule(this.hideTask, 5000L);
        }
    }

    /**
     * Does nothing when no view has been inflated.
     */
    public final void show()
    {
        if (this.floatView != null)
        {
            this.floatView.setVisibility(0);
        }
    }

    public final void hide()
    {
        if (this.floatView != null)
        {
            this.floatView.setVisibility(8);
        }
    }

    /**
     * Stops the hide timer and takes the float's windows off the screen, for when the view is
     * discarded.
     */
    public final void destroy()
    {
        this.timer.cancel();

        if (this.isHiddenAdded)
        {
            this.windowManager.removeView(this.hiddenView);
        }

        this.windowManager.removeView(this.floatView);
    }

    /**
     * Direction comes from isOnRightSide, so that flag must be set before calling this.
     */
    private void animateToEdge()
    {
        ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[] { this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

        localValueAnimator.setDuration(200L);

        localValueAnimator.addUpdateListener(new AnimationUpdater(this));

        localValueAnimator.start();
    }

    /**
     * Same strict containment test as in onTouch. Hiding here also sets
     * XMSDKData.mIsUserHidenFloat, which disables the test on later drops.
     */
    private void checkHideZone()
    {
        int i = this.floatParams.x;

        int j = this.floatParams.x + this.sizePx;

        int k = this.floatParams.y;

        int m = this.floatParams.y + this.sizePx;

        int n = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

        int i1 = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

        if (n < i)
        {
            int i2 = this.hideRangePx + n;

            if (j < i2)
            {
                int i3 = this.hideRangePx + i1;

                if (i1 < k)
                {
                    if (i3 > m)
                    {
                        hide();

                        XMSDKData.mIsUserHidenFloat = true;
                    }

                }

            }

        }
    }
}
