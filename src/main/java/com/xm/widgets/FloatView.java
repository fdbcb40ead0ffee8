/*
 * Keeps a draggable button in its own overlay window and docks it on the nearer side edge after
 * each release. The constructor reads the screen size, adds the button window hidden, and prepares
 * a second overlay, a drop target below the screen centre, that is attached during a drag. onTouch
 * drives the rest: down restores full opacity, move drags the window and attaches the target, and
 * up or cancel hides the button if it lies inside the target zone, removes the target, slides the
 * window to an edge through AnimationUpdater and schedules a HideTask that dims it after 5 s.
 */
package com.xm.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xm.util.AppUtils;
import com.xm.util.ResourceHelper;
import com.xm.sdk.XMSDKData;

import java.util.Timer;
import java.util.TimerTask;

public final class FloatView
        implements View.OnTouchListener
{
    /**
     * Package-visible, like floatParams, floatView and isDragging, so AnimationUpdater,
     * FloatClickListener and the handler can read or move the button window.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams floatParams;
    /**
     * Layout of the drop-target overlay; its x and y are set once in the constructor and anchor
     * the zone test on release.
     */
    private WindowManager.LayoutParams hiddenParams;
    View floatView;
    private View hiddenView;
    /**
     * 35 dp in pixels; the constructor subtracts it from the drop target's position and the zone
     * test adds it back, so the zone centre lands on (screenWidth / 2, screenHeight / 3 * 2).
     */
    private int marginPx;
    /**
     * 50 dp in pixels, taken as the button's width and height when testing whether it lies inside
     * the drop zone.
     */
    private int sizePx;
    private int hideRangePx;
    /**
     * Subtracted from the raw touch y while dragging; it is -1 when the platform dimen is missing,
     * which puts the window 1 px lower instead of higher.
     */
    private int statusBarHeight;
    private Timer timer;
    private TimerTask hideTask;
    private boolean isHideScheduled;
    private Context context;
    /**
     * Touch point inside the button at ACTION_DOWN, in view coordinates; dragging keeps that point
     * under the finger.
     */
    private float downY;
    private float downX;
    /**
     * True while the drop target is attached; it guards addView and removeView so the target is
     * added once per drag and removed only when attached.
     */
    private boolean isHiddenAdded;
    private static int sInstanceCounter;
    private boolean isOnRightSide;
    private int screenHeight;
    private int screenWidth;
    /**
     * Cleared on ACTION_DOWN and set once a move passes the 3 px threshold; FloatClickListener
     * reads it to ignore the click that ends a drag.
     */
    boolean isDragging;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs
     * FloatView; HideTask posts message 0 from the Timer thread so the window update runs on that
     * looper.
     */
    Handler hideHandler = new Handler()
    {
        @Override
        public final void handleMessage(Message message)
        {
            switch (message.what)
            {
                // HideTask: dim the float until the next touch restores it.
                case 0:
                    FloatView.this.floatParams.alpha = 0.5F;

                    FloatView.this.windowManager.updateViewLayout(FloatView.this.floatView, FloatView.this.floatParams);

                    break;
            }
        }
    };

    public FloatView(Context context)
    {
        this.context = context;

        this.marginPx = AppUtils.dpToPx(this.context, 35);

        this.sizePx = AppUtils.dpToPx(this.context, 50);

        // Drop zone side, three button sizes: 450 px when sizePx is 150.
        this.hideRangePx = (this.sizePx * 3);


        // The height is read from the platform's own dimen resource by name; getIdentifier returns
        // 0 when it is not found.
        int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
        {
            this.statusBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);
        }

        else
        {
            this.statusBarHeight = -1;
        }


        this.timer = new Timer();

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        this.screenWidth = displayMetrics.widthPixels;

        this.screenHeight = displayMetrics.heightPixels;

        // The params are made only after the screen size is read, because createLayoutParams
        // places the window at half the screen height.
        this.floatParams = createLayoutParams();

        this.hiddenParams = createLayoutParams();

        this.floatView = View.inflate(this.context, ResourceHelper.getResourceId(this.context, "layout", "xm_layout_float_view"), null);

        this.hiddenView = View.inflate(this.context, ResourceHelper.getResourceId(this.context, "layout", "xm_layout_float_hiden"), null);

        // The window is added right away but kept GONE until show() is called.
        this.windowManager.addView(this.floatView, this.floatParams);

        this.floatView.setVisibility(View.GONE);

        // Places the drop target so that x + marginPx is the horizontal centre and y + marginPx is
        // two thirds down; with 1080 x 1920 and marginPx 105 this gives x 435 and y 1175, since
        // 1920 / 3 * 2 is 1280.
        this.hiddenParams.x = this.screenWidth / 2 - this.marginPx;

        this.hiddenParams.y = this.screenHeight / 3 * 2 - this.marginPx;

        this.floatView.setOnTouchListener(this);

        this.floatView.setOnClickListener(new FloatClickListener(this));
    }

    public static void warmUp() {}


    private void init(Context context)
    {
        this.marginPx = AppUtils.dpToPx(this.context, 35);

        this.sizePx = AppUtils.dpToPx(this.context, 50);

        this.hideRangePx = (3 * this.sizePx);

        statusBarHeight = AppUtils.getStatusBarHeight(this.context);

        this.timer = new Timer();

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        this.screenWidth = displayMetrics.widthPixels;

        this.screenHeight = displayMetrics.heightPixels;

        this.floatParams = createLayoutParams();

        this.hiddenParams = createLayoutParams();

        this.floatView = View.inflate(this.context, ResourceHelper.getResourceId(this.context, "layout", "xm_layout_float_view"), null);

        this.hiddenView = View.inflate(this.context, ResourceHelper.getResourceId(this.context, "layout", "xm_layout_float_hiden"), null);

        this.windowManager.addView(this.floatView, this.floatParams);

        this.floatView.setVisibility(View.GONE);

        this.hiddenParams.x = this.screenWidth / 2 - this.marginPx;

        this.hiddenParams.y = this.screenHeight / 3 * 2 - this.marginPx;

        this.floatView.setOnTouchListener(this);

        this.floatView.setOnClickListener(new FloatClickListener(this));
    }

    /**
     * Builds the shared starting layout: a wrap-content overlay at the left edge, half way down
     * the screen; the drop target's x and y are overwritten afterwards.
     */
    private WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Overlay window type picked per API level. From API 26 only TYPE_APPLICATION_OVERLAY is
        // accepted for app overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        else
        {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE, so key and IME input keep going to the app underneath. TOP|LEFT
        // gravity makes x and y count from the top-left corner.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = this.screenHeight / 2;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    /**
     * Handles the button's whole gesture and returns false for every action, so View.onTouchEvent
     * still runs and turns a tap into a click.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Raw coordinates are on the screen while getX and getY are inside the button; while
        // dragging, the window position is raw minus the inside offset.
        int rawX = (int) event.getRawX();

        int rawY = (int) event.getRawY();

        switch (event.getAction())
        {
            default:
                break;
            // Cancel repeats the ACTION_UP steps, so a gesture taken away by the system still
            // removes the drop target and docks the button.
            case MotionEvent.ACTION_CANCEL:
            {
                // dropping the view inside the hide zone hides it for good
                if (!XMSDKData.mIsUserHidenFloat)
                {
                    int left = this.floatParams.x;

                    int right = this.floatParams.x + this.sizePx;

                    int top = this.floatParams.y;

                    int bottom = this.floatParams.y + this.sizePx;

                    int zoneLeft = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

                    int zoneTop = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

                    // Strict comparisons demand the whole button inside the zone: with zone
                    // 315..765 by 1055..1505 and sizePx 150, x must be 316..614 and y 1056..1354.
                    if (zoneLeft < left)
                    {
                        int zoneRight = this.hideRangePx + zoneLeft;

                        if (right < zoneRight)
                        {
                            int zoneBottom = this.hideRangePx + zoneTop;

                            if (zoneTop < top)
                            {
                                if (zoneBottom > bottom)
                                {
                                    // hide() only makes the view GONE; the slide and the 5 s timer
                                    // below still run on the hidden window.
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

                // The midline picks the side: on a 1080 px wide screen x 540 or more docks right
                // and 539 or less docks left.
                if (this.floatParams.x >= this.screenWidth / 2)
                {
                    this.isOnRightSide = true;
                }

                else if (this.floatParams.x < this.screenWidth / 2)
                {
                    this.isOnRightSide = false;
                }

                // Slides x from its current value to 0 or screenWidth in 200 ms; AnimationUpdater
                // writes each frame into floatParams and re-lays out the window.
                ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                        this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

                animator.setDuration(200L);

                animator.addUpdateListener(new AnimationUpdater(this));

                animator.start();

                // Replaces any pending dim with a fresh HideTask, so the button dims 5 s after the
                // latest release; a TimerTask cannot be scheduled twice, which is why a new one is
                // built each time.
                this.isHideScheduled = true;

                if (this.hideTask != null)
                {
                    try
                    {
                        this.hideTask.cancel();

                        this.hideTask = null;
                    }

                    catch (Exception e)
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
            }

            case MotionEvent.ACTION_UP:
                if (!XMSDKData.mIsUserHidenFloat)
                {
                    int left = this.floatParams.x;

                    int right = this.floatParams.x + this.sizePx;

                    int top = this.floatParams.y;

                    int bottom = this.floatParams.y + this.sizePx;

                    int zoneLeft = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

                    int zoneTop = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

                    if (zoneLeft < left)
                    {
                        int zoneRight = this.hideRangePx + zoneLeft;

                        if (right < zoneRight)
                        {
                            int zoneBottom = this.hideRangePx + zoneTop;

                            if (zoneTop < top)
                            {
                                if (zoneBottom > bottom)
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

                ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                        this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

                animator.setDuration(200L);

                animator.addUpdateListener(new AnimationUpdater(this));

                animator.start();

                this.isHideScheduled = true;

                if (this.hideTask != null)
                {
                    try
                    {
                        this.hideTask.cancel();

                        this.hideTask = null;
                    }

                    catch (Exception e)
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
            case MotionEvent.ACTION_MOVE:
                // Inside-view coordinates move with the window, so dx and dy measure how far the
                // finger has slipped from its down point since the last layout update.
                float x = event.getX();

                float y = event.getY();

                // The drop target is attached on the first move of each gesture, before the 3 px
                // threshold is checked, and stays until release.
                if (!this.isHiddenAdded)
                {
                    this.windowManager.addView(this.hiddenView, this.hiddenParams);

                    this.isHiddenAdded = (!this.isHiddenAdded);
                }

                float dx = this.downX - x;

                float dy = this.downY - y;

                // A move of more than 3 px on either axis from the view-local down point drags, so
                // a purely horizontal or purely vertical move drags too.
                if (Math.abs(dx) > 3.0F || Math.abs(dy) > 3.0F)
                {
                    this.isDragging = true;

                    // Keeps the down point under the finger: raw x 600 with downX 20 puts the
                    // window at x 580.
                    this.floatParams.x = (int) (rawX - this.downX);

                    this.floatParams.y = (int) (rawY - this.downY - this.statusBarHeight);

                    this.windowManager.updateViewLayout(this.floatView, this.floatParams);
                }

                return false;
            case MotionEvent.ACTION_DOWN:
                // A new touch brings the button back to full opacity at once, undoing a HideTask
                // dim, and clears the drag flag so a plain tap counts as a click.
                this.downX = event.getX();

                this.downY = event.getY();

                this.floatParams.alpha = 1.0F;

                this.windowManager.updateViewLayout(this.floatView, this.floatParams);

                this.isDragging = false;
        }

        return false;
    }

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

            catch (Exception e)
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
     * Only changes visibility; the window stays attached from construction on, so show and hide
     * can be called any number of times.
     */
    public final void show()
    {
        if (this.floatView != null)
        {
            this.floatView.setVisibility(View.VISIBLE);
        }
    }

    public final void hide()
    {
        if (this.floatView != null)
        {
            this.floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the hide timer and takes the float's windows off the screen, for when the view is
     * discarded.
     */
    public final void destroy()
    {
        // Cancelling the Timer drops any pending HideTask; a cancelled Timer cannot schedule
        // again, so this object is not reusable after destroy.
        this.timer.cancel();

        // The drop target is removed only while attached, since removeView throws for a view the
        // window manager does not hold.
        if (this.isHiddenAdded)
        {
            this.windowManager.removeView(this.hiddenView);
        }

        this.windowManager.removeView(this.floatView);
    }

    private void animateToEdge()
    {
        ValueAnimator animator = ValueAnimator.ofInt(new int[] { this.floatParams.x, this.isOnRightSide ? this.screenWidth : 0 });

        animator.setDuration(200L);

        animator.addUpdateListener(new AnimationUpdater(this));

        animator.start();
    }

    private void checkHideZone()
    {
        int left = this.floatParams.x;

        int right = this.floatParams.x + this.sizePx;

        int top = this.floatParams.y;

        int bottom = this.floatParams.y + this.sizePx;

        int zoneLeft = this.hiddenParams.x + this.marginPx - this.hideRangePx / 2;

        int zoneTop = this.hiddenParams.y + this.marginPx - this.hideRangePx / 2;

        if (zoneLeft < left)
        {
            int zoneRight = this.hideRangePx + zoneLeft;

            if (right < zoneRight)
            {
                int zoneBottom = this.hideRangePx + zoneTop;

                if (zoneTop < top)
                {
                    if (zoneBottom > bottom)
                    {
                        hide();

                        XMSDKData.mIsUserHidenFloat = true;
                    }

                }

            }

        }
    }
}
