/*
 * A mutable holder for a reader, an int index and encoder parameters, with shallow copy, clone and
 * field-by-field equality.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class ImageState extends CloneableBase {
    /**
     * Null until setReader is called; parameters is likewise null and index starts at 0.
     */
    private ImageReader2 reader;
    private int index;
    private EncoderParameters2 parameters;

    public static boolean isEqual(ImageState state1, ImageState state2) {
        // state1 must not be null, since equals is called on it.
        return state1.equals(state2);
    }

    public ImageReader2 getReader() {
        return this.reader;
    }

    public void setReader(ImageReader2 reader) {
        this.reader = reader;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EncoderParameters2 getParameters() {
        return this.parameters;
    }

    public void setParameters(EncoderParameters2 parameters) {
        this.parameters = parameters;
    }

    public void copyTo(ImageState target) {
        // Copies references, so a copy shares the same reader and parameters objects with its
        // source.
        target.reader = this.reader;
        target.index = this.index;
        target.parameters = this.parameters;
    }

    public ImageState copy() {
        ImageState state1 = new ImageState();
        copyTo(state1);
        return state1;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsState(ImageState other) {
        // reader and parameters are compared with ObjectHelper.areEqual, and index with ==.
        return ObjectHelper.areEqual(other.reader, this.reader) && other.index == this.index && ObjectHelper.areEqual(other.parameters, this.parameters);
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-ImageState arguments give false, and the same instance gives true without
        // checking fields.
        if (ObjectHelper.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectHelper.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof ImageState)) {
            return false;
        }
        return equalsState((ImageState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not an ImageState throws ClassCastException.
        copyTo((ImageState) target);
    }
}
