package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractShapeNode extends Delegate {
    /**
     * Raised when the sketch format changes; subclasses supply the reaction.
     */
    public abstract void onSketchFormatChanged();
}
