package com.xm.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动滚动的公告文本：单行跑马灯，无需获取焦点即可滚动
 */
public final class XMAutoMarqueeTextView extends TextView {

    public XMAutoMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // The marquee only runs on a focused view; reporting focus keeps it running.
        return true;
    }
}
