/*
 * Reads an RGB colour record: parse takes three consecutive bytes as red, green and blue.
 */
package com.belvovio.viewer.internal.cad.objects;

public class CadColorObject extends ObjectReader {
    private int red;
    private int green;
    private int blue;

    public CadColorObject(byte[] data) {
        super(data);
        setObjectType(22);
    }

    public int getRed() {
        return this.red;
    }

    public void setRed(int value) {
        this.red = value;
    }

    public void setGreen(int value) {
        this.green = value;
    }

    public void setBlue(int value) {
        this.blue = value;
    }

    @Override
    public void parse() {
        // Masking keeps the low eight bits, so a byte read as -1 becomes 255 and each channel
        // stays in 0 to 255.
        setRed(readByte() & 255);
        setGreen(readByte() & 255);
        setBlue(readByte() & 255);
    }
}
