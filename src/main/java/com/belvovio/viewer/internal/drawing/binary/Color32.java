package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Предоставляет методы подготовки из значений Argb, Alpha, Red, Green, и Blue
 * компонентов (каналов) цвета.
 */
public class Color32 extends TypedBase {

    private final byte blue;
    private final byte green;
    private final byte red;
    private final byte alpha;

    private final int argb;

    /**
     * All channels and argb are zero, the same as new Color32(0).
     */
    public Color32() {
        this.blue = 0;
        this.green = 0;
        this.red = 0;
        this.alpha = 0;
        this.argb = (int) 0;
    }

    /**
     * Used only by copy(), which returns a new object equal to this one.
     */
    private Color32(Color32 other) {
        this.blue = ((Color32) other).blue;
        this.green = ((Color32) other).green;
        this.red = ((Color32) other).red;
        this.alpha = ((Color32) other).alpha;
        this.argb = ((Color32) other).argb;
    }

    /**
     * Инициализирует экземпляр структуры <Code>Color32</Code> с&nbsp;red,
     * green, blue, и&nbsp;alpha значениями указанными в целочисленном значении.
     *
     * @param argb
     *            the Argb value.
     */
    public Color32(int argb) {
        // Channels are signed Java bytes. For argb 0x80FF4020, blue is 32, green 64, red -1 and
        // alpha -128. Mask with 0xFF to read a channel as 0..255.
        this.blue = (byte) (argb & 0xFF);
        this.green = (byte) ((argb & 0xFF00) >> 8);
        this.red = (byte) ((argb & 0xFF0000) >> 16);
        // The long mask keeps the shifted value within 0..255 before the byte cast.
        this.alpha = (byte) ((argb & 0xFF000000L) >> 24);
        this.argb = argb;
    }

    /**
     * Gets the color component value for the red channel.
     */
    public byte getRed() {
        return red;
    }

    /**
     * Gets the color component value for the alpha channel.
     */
    public byte getAlpha() {
        return alpha;
    }

    public int getArgb() {
        return argb;
    }

    /**
     * This always throws. CloneTo routes here, so copying into an existing Color32 never works;
     * use copy() or Clone() instead.
     */
    public void rejectCopy(Color32 target) {
        throw new NotImplementedException2("MUST NOT be cloned into another!");
    }

    public Color32 copy() {
        return new Color32(this);
    }

    private boolean sameColor(Color32 other) {
        return other.blue == this.blue && other.green == this.green && other.red == this.red
            && other.alpha == this.alpha && other.argb == this.argb;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Also rejects null, because instanceof is false for null.
        if ((obj instanceof Color32) == false) {
            return false;
        }

        final Color32 other = (Color32) obj;
        return sameColor(other);
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        rejectCopy((Color32) target);
    }

}
