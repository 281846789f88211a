package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.gdiplus.enums2.MetafileVersion;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * "This object specifies the graphics version of EMF+ data. The signature and version information
 * arePacked into an uint32 signature Packed field."
 */
public final class GraphicsVersion extends BrushBase {
    /**
     * Starts with the required signature and version 2, so a fresh instance already passes
     * setSignature.
     */
    public GraphicsVersion() {
        setSignature(900097);
        version = 2;
    }

    private void setSignature(int value) {
        // Any other signature is rejected. This makes onUpdate throw on a packed value that lacks
        // the EMF+ signature.
        if (value != 900097) {
            throw new ArgumentOutOfRangeException2("value");
        }
        signature = value;
    }

    /**
     * "This value MUST be set MetafileSignatureGraphicsVersion (0xDBC01), which identifies a metafile
     * as containing EMF+ records."
     */
    private int signature;

    public final int getSignature() {
        return signature;
    }

    /**
     * "One or more bit flags (MetafileVersion) that specify the version of EMF+ data contained in the metafile."
     */
    private int version;

    public final int getVersion() {
        return version;
    }

    private void setVersion(int value) {
        version = value;
    }

    @Override
    public void onUpdate(Object reader) {
        int value = TypeUtil.unbox(reader, int.class);
        // The top 20 bits are the signature and the low 12 bits the version. For example,
        // 0xDBC01002 gives signature 0xDBC01 and version 2. Masking to 32 bits in long arithmetic
        // keeps a negative int from sign-extending into the shift. The signature is checked first,
        // so a rejected value leaves the version untouched.
        setSignature((int)(((value & 0xFFFFF000L) & 0xFFFFFFFFL) >> 12));
        setVersion(value & 0x00000FFF);
    }

    @Override
    public String toString() {
        return StringUtil.format(
            "GraphicsVersion: {0}, MetafileSignature: {1:X5}", EnumConverter.toObject(MetafileVersion.class, version), signature);
    }

    private boolean equalsFields(GraphicsVersion other) {
        return version == other.version && signature == other.signature;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        return TypeUtil.isInstance(value, GraphicsVersion.class) && equalsFields((GraphicsVersion) value);
    }

    @Override
    public int hashCode() {
        return version * 397 ^ signature;
    }

    @Override
    public int getSerializedSize() {
        // Signature and version share a single packed uint32.
        return 4;
    }
}
