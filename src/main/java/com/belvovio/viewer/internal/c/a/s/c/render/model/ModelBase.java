/*
 * Abstract base for paint models: each one supplies its paint through getState and must support
 * deep cloning and disposal.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

public abstract class ModelBase implements Disposable, DeepCloneable {

    public abstract TransformablePaint getState();

    @Override
    public abstract Object deepClone();

    @Override
    public abstract void dispose();

}
