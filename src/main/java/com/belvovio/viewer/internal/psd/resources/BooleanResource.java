package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.core.ps.common.exceptions.InvalidLengthException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

/**
 * Represents abstract boolean flag resource data.
 */
public abstract class BooleanResource extends ImageResource {
    /**
     * The flag is kept as a plain boolean; only byte 0 of the 4-byte block carries it.
     */
    private boolean value;

    /**
     * Initializes a new instance of the BooleanResource class.
     *
     * @param value the value.
     */
    protected BooleanResource(boolean value) {
        super();
        // Set through the setter so the stored flag follows the same path as later changes.
        setValue(value);
    }

    /**
     * Initializes a new instance of the BooleanResource class.
     *
     * @param source the source.
     */
    protected BooleanResource(byte[] source) {
        // Exactly 4 bytes are accepted, to match getLength; only source[0] is read, and the other
        // three bytes are ignored.
        if (source.length != 4) {
            throw new InvalidLengthException(StringFormatter.format(new Object[]{"Invalid ", ObjectUtil.getTypeName(this), " length. Expected 4"}));
        }
        setValue(DoubleBytes.toBoolean(source[0]));
    }

    /**
     * Gets the signature of a particular object.
     */
    @Override
    public int getSignature() {
        return 0x3842494D /*'8BIM'*/;
    }

    /**
     * Gets the length.
     */
    @Override
    public int getLength() {
        // 32 / 8 = 4 bytes: one flag byte plus three zero bytes.
        return Integer.SIZE/ Byte.SIZE;
    }

    /**
     * Gets the minimum compatible version.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Gets a value indicating whether resource is enabled.
     */
    public final boolean getValue() {
        return value;
    }

    /**
     * Sets a value indicating whether resource is enabled.
     */
    public final void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Saves resource into specified stream.
     *
     * @param stream  The stream.
     * @param version The minimal supported PSD version.
     */
    @Override
    public void save(StreamContainer stream, int version) {
        saveResourceHeader(stream);
        // Writes the flag byte and then three zero bytes. This keeps the body at the 4 bytes
        // reported by getLength and accepted by the byte[] constructor.
        stream.write(new byte[]{
                DoubleBytes.toByte(getValue()),
                0,
                0,
                0
        });
    }
}
