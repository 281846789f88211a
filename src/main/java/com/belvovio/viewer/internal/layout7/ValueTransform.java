/*
 * Maps a bounds rectangle and a float amount to a new BoundsRect.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

abstract class ValueTransform {
    public abstract BoundsRect transform(BoundsRect rect, float amount);
}
