package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Frame;
import com.belvovio.viewer.internal.c.a.s.c.layout.Bounds;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.GuidLookup;

/**
 * Font record
 */

public class FontRecord extends ElementBase {

    /**
     * Gets font
     */
    private Bounds font;

    public final Bounds getFont() {
        return font;
    }

    public final void setFont(Bounds value) {
        // The value's string form must be a known GUID. Otherwise this throws and font keeps its
        // previous contents. A null value throws NullPointerException.
        if (!GuidLookup.isKnownGuid(value.toString()))
            throw new ArgumentOutOfRangeException2("value");

        // The font field is never reassigned here. value is copied into the instance made in the
        // constructor.
        value.copyTo(font);
    }

    /**
     * Gets length
     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    // Properties 

    /**
     * Gets bytes array
     */
    private byte[] bytes;

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        // The array is stored by reference and is not copied.
        bytes = value;
    }

    /**
     * Font pattern
     */
    private Frame pattern;

    /**
     * Sets font pattern
     *
     * @param value Pattern value
     */
    public final void setPattern(Frame value) {
        pattern = value;
    }

    /**
     * Initializes a new instance of the FontRecord class.
     *
     * @param rec Base record
     */
    public FontRecord(RecordBase rec) {

        super(rec);

        // Created here so that setFont always has a target to copy into.
        font = new Bounds();
    }

    /**
     * Sets flags
     *
     * @param value Flag value
     */
    @Override
    public void setFlags(short value) {
        // Only zero is accepted. Any other value throws and leaves the base flags unchanged. Flags
        // copied in by the constructor bypass this check.
        if (value != 0)
            throw new ArgumentOutOfRangeException2("value");
        super.setFlags(value);
    }

    /**
     * Gets flags
     */
    @Override
    public short getFlags() {
        return super.getFlags();
    }
}
