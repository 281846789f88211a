/*
 * Keeps the image, an int and the codec parameters that a multi-frame TIFF session carries between
 * calls. TiffEncoder.encodeFrameState fills it, and encodeFrameWithState and reapplyState read it
 * back. copyTo and copy duplicate only the three references, so a copy shares its image and
 * parameters objects with its source. Clone and CloneTo route to copy and copyTo.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Holds the image, compression value and encoder parameters of a multi-frame TIFF encoding session.
 *
 * <p>Used by {@link TiffEncoder} to keep the encoding state between frame additions.</p>
 */
public class CodecState extends DeepCloneable {

    private ImageBase image;
    /**
     * TiffEncoder stores the TiffCompression constant here. A value such as 4 (CCITT4) makes each
     * later frame be binarized before it is added.
     */
    private int frameIndex;
    private CodecParameters parameters;

    public ImageBase getImage() {
        return image;
    }

    public void setImage(ImageBase image) {
        this.image = image;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public CodecParameters getParameters() {
        return parameters;
    }

    public void setParameters(CodecParameters parameters) {
        this.parameters = parameters;
    }

    public void copyTo(CodecState target) {
        // Field-by-field reference assignment, so the target ends up pointing at the same image
        // and parameters as this instance.
        target.image = this.image;
        target.frameIndex = this.frameIndex;
        target.parameters = this.parameters;
    }

    public CodecState copy() {
        CodecState copy = new CodecState();
        copyTo(copy);
        return copy;
    }

    private boolean isSameState(CodecState other) {
        return TypeNames.areEqual(other.image, this.image)
                && other.frameIndex == this.frameIndex
                && TypeNames.areEqual(other.parameters, this.parameters);
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeNames.referenceEquals(null, obj))
            return false;
        if (TypeNames.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof CodecState))
            return false;
        return isSameState((CodecState) obj);
    }

    @Override
    public int hashCode() {
        // The three parts are ORed, which keeps equal states hashing equally but merges bits. For
        // example, frameIndex 3 with null fields hashes to 3.
        return (this.image == null ? 0 : this.image.hashCode()) | this.frameIndex | (this.parameters == null ? 0 : this.parameters.hashCode());
    }

    public static boolean areEqual(CodecState state1, CodecState state2) {
        return state1.equals(state2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((CodecState) target);
    }
}
