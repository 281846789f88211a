/*
 * Keeps three boolean flags packed into the low bits of one int: 0x1 for the first, 0x2 for the
 * second and 0x4 for the third. The array constructor accepts two 4-byte layouts. The writer emits
 * one byte per flag followed by a fourth byte derived from the packed int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class LayerSelectionResource extends RecordHeader {
    public static final int TYPE_CODE = 1819504742;
    /**
     * Each flag setter changes only its own bit. setFlags replaces the whole int, so any bits
     * above 0x4 set there remain and are passed into the conversion for the fourth written byte.
     */
    private int flags;

    public LayerSelectionResource(byte[] data) {
        if (data.length != 4) {
            throw new ArgumentException2("Invalid lspf Resource data length");
        }
        // A zero last byte means one byte per flag; otherwise the last byte holds the flags as bits.
        int b3 = Byte.toUnsignedInt(data[3]);
        // Example: {0,0,0,5} takes the bit branch because 5 is non-zero. 5 has bits 0x1 and 0x4
        // set, so the first and third flags become true and the second false.
        if (b3 == 0) {
            setFirstFlag(Base64Codec.fromByte(data[0]));
            setSecondFlag(Base64Codec.fromByte(data[1]));
            setThirdFlag(Base64Codec.fromByte(data[2]));
        } else {
            setFirstFlag(Base64Codec.fromBoolean((b3 & 0x1) != 0));
            setSecondFlag(Base64Codec.fromBoolean((b3 & 0x2) != 0));
            setThirdFlag(Base64Codec.fromBoolean((b3 & 0x4) != 0));
        }
    }

    public LayerSelectionResource(boolean first, boolean second, boolean third) {
        setFirstFlag(first);
        setSecondFlag(second);
        setThirdFlag(third);
    }

    /**
     * Clears all three bits, leaving flags at 0.
     */
    public LayerSelectionResource() {
        this(false, false, false);
    }

    public final boolean isFirstFlag() {
        return (flags & 0x1) != 0;
    }

    public final void setFirstFlag(boolean value) {
        if (value) {
            flags |= 0x1;
        } else {
            flags &= ~0x1;
        }
    }

    public final boolean isSecondFlag() {
        return (flags & 0x2) != 0;
    }

    public final void setSecondFlag(boolean value) {
        if (value) {
            flags |= 0x2;
        } else {
            flags &= ~0x2;
        }
    }

    public final boolean isThirdFlag() {
        return (flags & 0x4) != 0;
    }

    public final void setThirdFlag(boolean value) {
        if (value) {
            flags |= 0x4;
        } else {
            flags &= ~0x4;
        }
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public int getVersion3() {
        return 6;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    @Override
    public void readPayload(OffsetStream stream, int position) {
        this.writeDefaultHeader(stream);
        // Written after the default header: three per-flag bytes, then the packed flags in the
        // last position, matching the order the array constructor reads.
        stream.write(new byte[] {
                Base64Codec.toByte(isFirstFlag()),
                Base64Codec.toByte(isSecondFlag()),
                Base64Codec.toByte(isThirdFlag()),
                Base64Codec.toByte(flags)
        });
    }
}
