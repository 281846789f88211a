/*
 * Stores three protection switches, for transparency, composite and position, as bits 0, 1 and 2
 * of an int flags field. The byte[] constructor accepts exactly four bytes in either of two
 * encodings, and the setters set or clear single bits. save always writes a fixed four-byte
 * payload, which is why getLength is the constant 4.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.codecs.imaging.ps.errors.image.PsdImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;

public class ProtectionResource extends ImageResource {
    private int flags;

    public ProtectionResource(byte[] data) {
        // Any length other than 4 throws.
        if (data.length == 4) {
            // A zero last byte means each flag is stored in its own byte
            if ((((int) data[3]) & 0xff) == 0) {
                setTransparencyProtected(DoubleBytes.toBoolean(Byte.valueOf(data[0])));
                setCompositeProtected(DoubleBytes.toBoolean(Byte.valueOf(data[1])));
                setPositionProtected(DoubleBytes.toBoolean(Byte.valueOf(data[2])));
            } else {
                // Otherwise the last byte is a bitmask: 0x01 for transparency, 0x02 for composite
                // and 0x04 for position. For example, 0x05 sets transparency and position and
                // leaves composite clear.
                byte b = data[3];
                setTransparencyProtected(DoubleBytes.toBoolean(Boolean.valueOf((((((int) b) & 0xff) & 0x01) != 0) ? (true) : false)));
                setCompositeProtected(DoubleBytes.toBoolean(Boolean.valueOf((((((int) b) & 0xff) & 0x02) != 0) ? (true) : false)));
                setPositionProtected(DoubleBytes.toBoolean(Boolean.valueOf((((((int) b) & 0xff) & 0x04) != 0) ? (true) : false)));
            }
        } else {
            throw new PsdImageException("Invalid lspf Resource data length");
        }
    }

    public ProtectionResource(boolean transparencyProtected, boolean compositeProtected, boolean positionProtected) {
        // flags starts at 0, so a false argument clears a bit that is already clear and only true
        // arguments change anything.
        setTransparencyProtected(transparencyProtected);
        setCompositeProtected(compositeProtected);
        setPositionProtected(positionProtected);
    }

    public ProtectionResource() {
        this(false, false, false);
    }

    public final boolean isTransparencyProtected() {
        return (getFlags() & 1) != 0;
    }

    /**
     * Sets or clears bit 0 alone and leaves the other bits of flags unchanged; the two setters
     * below do the same for bits 1 and 2.
     */
    public final void setTransparencyProtected(boolean value) {
        if (value) {
            setFlags(getFlags() | 1);
        } else {
            setFlags(getFlags() & ~1);
        }
    }

    public final boolean isCompositeProtected() {
        return (getFlags() & 2) != 0;
    }

    public final void setCompositeProtected(boolean value) {
        if (value) {
            setFlags(getFlags() | 2);
        } else {
            setFlags(getFlags() & ~2);
        }
    }

    public final boolean isPositionProtected() {
        return (getFlags() & 4) != 0;
    }

    public final void setPositionProtected(boolean value) {
        if (value) {
            setFlags(getFlags() | 4);
        } else {
            setFlags(getFlags() & ~4);
        }
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819504742;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        saveResourceHeader(s);

        // The first three bytes repeat each flag as its own byte, and the fourth carries the flags
        // value narrowed to a byte. A saved block therefore reads back through the bitmask branch
        // when any flag is set, and through the per-byte branch when none is.
        s.write(new byte[]{
                DoubleBytes.toByte(Boolean.valueOf(isTransparencyProtected())),
                DoubleBytes.toByte(Boolean.valueOf(isCompositeProtected())),
                DoubleBytes.toByte(Boolean.valueOf(isPositionProtected())),
                DoubleBytes.toByte(getFlags())
        });
    }
}
