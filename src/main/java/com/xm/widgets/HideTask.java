/*
 * Timer task that posts message 0 to its float's handler, which dims the button on the handler's
 * thread.
 */
package com.xm.widgets;

import java.util.TimerTask;

final class HideTask
        extends TimerTask
{
    private FloatView owner;

    HideTask(FloatView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.hideHandler.sendEmptyMessage(0);
    }
}
