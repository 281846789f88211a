/*
 * Abstract Delegate subclass whose concrete nodes must implement render and onSketchFormatChanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractShapeNode extends Delegate {

    public abstract void render();

    public abstract void onSketchFormatChanged();
}
