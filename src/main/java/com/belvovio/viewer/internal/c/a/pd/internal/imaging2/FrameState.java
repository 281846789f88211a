/*
 * Holds the state of a multi-frame save: the image whose codec saved the first frame, the
 * compression code, and the encoder parameter array that later frames reuse. TiffEncoder.read
 * fills one, then writeFrame and finishFrame change its shared parameter array in place. Copies
 * and clones are shallow, so a copy still points at the same codec and parameters. Equality
 * compares the three fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class FrameState extends CloneableBase {
    private ImageReader2 codec;
    private int compression;
    private EncoderParameters2 encoderParams;

    public ImageReader2 getCodec() {
        return this.codec;
    }

    public void setCodec(ImageReader2 codec) {
        this.codec = codec;
    }

    public int getCompression() {
        return this.compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public EncoderParameters2 getEncoderParams() {
        return this.encoderParams;
    }

    public void setEncoderParams(EncoderParameters2 encoderParams) {
        this.encoderParams = encoderParams;
    }

    /**
     * Copies references, not objects: after copyTo, a parameter written through either state's
     * encoderParams is seen by both.
     */
    public void copyTo(FrameState target) {
        target.codec = this.codec;
        target.compression = this.compression;
        target.encoderParams = this.encoderParams;
    }

    public FrameState copy() {
        FrameState result = new FrameState();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException if the argument is not a FrameState.
     */
    @Override
    public void CloneTo(Object memberwiseCloned) {
        copyTo((FrameState) memberwiseCloned);
    }

    private boolean matchesState(FrameState otherState) {
        // Codec and parameters are compared through ObjectHelper.areEqual, and compression by
        // value.
        return ObjectHelper.areEqual(otherState.codec, this.codec) && otherState.compression == this.compression && ObjectHelper.areEqual(otherState.encoderParams, this.encoderParams);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FrameState)) {
            return false;
        }
        return matchesState((FrameState) obj);
    }

    /**
     * left must be non-null, since equals is invoked on it.
     */
    public static boolean areEqual(FrameState left, FrameState right) {
        return left.equals(right);
    }
}
