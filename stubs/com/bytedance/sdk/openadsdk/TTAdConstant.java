package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's constants (the ad service is not rebuilt here).
 */
public final class TTAdConstant {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
}
