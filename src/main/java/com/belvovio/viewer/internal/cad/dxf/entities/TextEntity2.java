/*
 * Decodes a TEXT2 record on top of the three points read by ExtendedEntity. skip() reads the
 * points, then a name, numeric values, a height, five flags, a label and the text. Strings are
 * read through the resources object passed to the constructor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.imaging.core.CharCursorState;

public class TextEntity2 extends ExtendedEntity {
    private CharCursorState resources;
    private double _height;
    private String _text;
    private boolean _flagA;
    private boolean _flagB;
    private boolean _flagC;
    private boolean _flagD;
    private boolean _flagE;

    /**
     * Initializes a new instance of the TextEntity2 class.
     *
     * @param buffer    Buffer to read from.
     * @param resources Resource pool to read from.
     */
    public TextEntity2(byte[] buffer, CharCursorState resources) {
        super(buffer);
        this.resources = resources;
        setValue(EntityType.TEXT2);
    }

    public final double getHeight() {
        return _height;
    }

    public final void setHeight(double value) {
        _height = value;
    }

    public final String getText() {
        return _text;
    }

    public final void setText(String value) {
        _text = value;
    }

    public final boolean isFlagA() {
        return _flagA;
    }

    public final void setFlagA(boolean value) {
        _flagA = value;
    }

    public final boolean isFlagB() {
        return _flagB;
    }

    public final void setFlagB(boolean value) {
        _flagB = value;
    }

    public final boolean isFlagC() {
        return _flagC;
    }

    public final void setFlagC(boolean value) {
        _flagC = value;
    }

    public final boolean isFlagD() {
        return _flagD;
    }

    public final void setFlagD(boolean value) {
        _flagD = value;
    }

    public final boolean isFlagE() {
        return _flagE;
    }

    public final void setFlagE(boolean value) {
        _flagE = value;
    }

    /**
     * Reads this entity from the buffer.
     */
    @Override
    public void skip() {
        super.skip();
        setName(readString(resources));
        // These two ints are read and dropped so the following doubles start at the right offset;
        // removing them shifts every later field.
        readInt();
        readInt();
        setValueA(readDouble());
        setValueB(readDouble());
        setValueC(readDouble());
        setHeight(readDouble());
        // Each flag is an int where any non-zero value, such as 2, means true and 0 means false.
        setFlagA(readInt() != 0);
        setFlagB(readInt() != 0);
        setFlagC(readInt() != 0);
        setFlagD(readInt() != 0);
        setFlagE(readInt() != 0);
        // The label is read before the text, so swapping these two lines would swap their
        // contents.
        setLabel(readString(resources));
        setText(readString(resources));
    }

}
