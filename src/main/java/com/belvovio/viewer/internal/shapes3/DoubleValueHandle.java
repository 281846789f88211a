package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;

/**
 * Contract for a disposable holder of a double value that can also reset its playback.
 */
interface DoubleValueHandle extends Disposable
{
    double getValue();
    void setValue(double value);
    void resetPlayback();
}
