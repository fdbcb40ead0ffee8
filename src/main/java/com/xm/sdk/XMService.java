/*
 * Hosts the floating view in a service. onCreate builds the FloatView, and onBind hands out a
 * binder whose getService returns this instance, so XMSDK can call show and hide directly.
 * onDestroy tears the view down.
 */
package com.xm.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xm.widgets.FloatView;

public class XMService extends Service {
    
    private FloatView mFloatView;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mFloatView = new FloatView(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return new XMFloatViewBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void showFloatView() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }
    
    /**
     * Nulling the field after destroy turns any later show or hide call into a no-op.
     */
    private void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFloat();
    }
    
    public class XMFloatViewBinder extends Binder {
        public XMService getService() {
            return XMService.this;
        }
    }


}
