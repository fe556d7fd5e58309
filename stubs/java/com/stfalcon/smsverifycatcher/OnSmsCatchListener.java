package com.stfalcon.smsverifycatcher;

/**
 * Replacement for the SMS catcher library's callback: receives the text of an incoming SMS.
 */
public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
