/*
 * Declares one callback method, onFinished, taking no arguments and returning nothing.
 */
package com.belvovio.viewer.internal.imaging;

public interface FinishListener
{
    void onFinished();
}
