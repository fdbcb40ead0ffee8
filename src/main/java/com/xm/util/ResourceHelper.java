/*
 * Resolves resource IDs by name at run time in the calling app's own package. Each resource type
 * has a thin wrapper over getResourceId.
 */
package com.xm.util;

import android.content.Context;
import android.util.Log;

/**
 * 根据资源名称获取 id、style、anim、layout、drawable、color、string 等资源的 ID
 */
public final class ResourceHelper {
	
	public static int getId(Context context, String name) {
        return getResourceId(context, "id", name);
    }
	
	public static int getStyle(Context context, String name) {
        return getResourceId(context, "style", name);
    }
	
	private static int getAnim(Context context, String name) {
        return getResourceId(context, "anim", name);
    }

	public static int getLayout(Context context, String name) {
        return getResourceId(context, "layout", name);
    }
	
	public static int getDrawable(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

	private static int getColor(Context context, String name) {
        return getResourceId(context, "color", name);
    }

	private static int getString(Context context, String name) {
        return getResourceId(context, "string", name);
    }
	
	/** 获取相应的ResourceId*/
	public static int getResourceId(Context context, String type, String name) {
        try {
            // getIdentifier returns 0 when no resource matches, and an exception is logged and
            // also gives 0, so callers must treat 0 as not found. For example, getLayout(context,
            // "main") looks up type layout, name main.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception ex) {
        	Log.w("getResource error in getId", ex.getMessage());
            return 0;
        }
    }
}
