package com.belvovio.viewer.internal.cad.dxf.entities;

public class SubentTrueColorRecord extends BinaryReader {
    private int _red;
    private int _green;
    private int _blue;

    /**
     * Initializes a new instance of the SubentTrueColorRecord class.
     *
     * @param buffer Buffer to read from.
     */
    public SubentTrueColorRecord(byte[] buffer) {
        super(buffer);
        setValue(EntityType.SUBENT_TRUE_COLOR);
    }

    public final int getRed() {
        return _red;
    }

    public final void setRed(int value) {
        _red = value;
    }

    public final int getGreen() {
        return _green;
    }

    public final void setGreen(int value) {
        _green = value;
    }

    public final int getBlue() {
        return _blue;
    }

    public final void setBlue(int value) {
        _blue = value;
    }

    /**
     * Reads this entity from the buffer.
     */
    @Override
    public void skip() {
        // The mask maps the signed byte to 0..255. Without it, a stored 0xC8 would give -56
        // instead of 200. Channels are read as red, green, blue.
        setRed((int) (readByte() & 0xff));
        setGreen((int) (readByte() & 0xff));
        setBlue((int) (readByte() & 0xff));
    }

}
