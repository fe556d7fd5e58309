/*
 * One runnable on a main-looper handler reposts itself every timeout. Attaching or setTimeout
 * restarts the wait and detaching cancels it. Until setTexts is called, each tick only
 * reschedules.
 */
package com.tomer.fadingtextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Replacement for the fading text library: a TextView that shows its texts in turn, fading each
 * one in, while it is attached to a window.
 */
public class FadingTextView extends TextView {

    /** Units for setTimeout: 1 milliseconds, 2 seconds, 3 minutes. */
    private static final long[] UNIT_MILLIS = {1, 1, 1000, 60000};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence[] texts;
    private long timeoutMillis = 15000;
    private int position;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts != null && texts.length > 0) {
                position = (position + 1) % texts.length;
                setText(texts[position]);
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(Math.min(timeoutMillis / 3, 500));
                startAnimation(fadeIn);
            }
            handler.postDelayed(this, timeoutMillis);
        }
    };

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        position = 0;
        setText(texts[0]);
    }

    public void setTimeout(double timeout, int unit) {
        timeoutMillis = Math.max(1, (long) (timeout * UNIT_MILLIS[Math.min(Math.max(unit, 1), 3)]));
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void restart() {
        handler.removeCallbacks(next);
        if (isAttachedToWindow()) {
            handler.postDelayed(next, timeoutMillis);
        }
    }
}
