/*
 * Holds a border's mode, color and width, set by a constructor or decoded from a byte buffer, and
 * turns them into a brush for drawing. readCompact and readExtended each parse the three fields at
 * an offset and return the bytes consumed, so a caller can advance past the record. Equality and
 * hash code use all three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.Brush2;
import com.belvovio.viewer.internal.drawing.style2.HatchBrush2;
import com.belvovio.viewer.internal.drawing.style2.SolidBrush2;

import java.awt.Color;
import java.util.Objects;

/**
 * Border with mode, color and width.
 */
public class Border {
    int mode;
    Color color;
    int width;

    /**
     * Default border: mode 1, black, zero width.
     */
    public static final Border DEFAULT;

    public Border() {
    }

    /**
     * Initializes border with specified width, color and mode.
     */
    public Border(int width, Color color, int mode) {
        this.width = width;
        this.color = color;
        this.mode = mode;
    }

    /**
     * Mode 0 means createPen gives a solid brush in this color.
     */
    public Border(Color color) {
        this.color = color;
        mode = 0;
        width = 0;
    }

    /**
     * Creates the brush for drawing the border according to its mode.
     */
    public Brush2 createPen() {
        // Mode 0 gives a solid brush in the border color, mode 1 a solid brush with a null color,
        // and any other mode a hatch brush built from width and color.
        if (mode == 0)
            return new SolidBrush2(color);
        else if (mode == 1)
            return new SolidBrush2(null);
        else
            return new HatchBrush2(width, color);
    }

    /**
     * Reads a 2-byte mode, a 4-byte color and a 2-byte width into this instance, then returns 8;
     * for startIndex 10 the fields come from offsets 10, 12 and 16.
     */
    public int readCompact(byte[] buffer, int startIndex) {
        int startIndex2 = startIndex;
        mode = ByteReader.readShort(buffer, startIndex2);
        startIndex2 += 2;
        color = ByteReader.readColor(buffer, startIndex2);
        startIndex2 += 4;
        width = ByteReader.readShort(buffer, startIndex2);
        startIndex2 += 2;
        return startIndex2 - startIndex;
    }

    /**
     * Same order as readCompact, but mode and width take 4 bytes each, so it returns 12.
     */
    public int readExtended(byte[] buffer, int startIndex) {
        int startIndex2 = startIndex;
        mode = ByteReader.readInt(buffer, startIndex2);
        startIndex2 += 4;
        color = ByteReader.readColor(buffer, startIndex2);
        startIndex2 += 4;
        width = ByteReader.readInt(buffer, startIndex2);
        startIndex2 += 4;
        return startIndex2 - startIndex;
    }

    /**
     * Color of border.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Border mode.
     */
    public int getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Border)) {
            return false;
        }

        Border other = (Border) obj;
        if (this.mode != other.mode) {
            return false;
        }

        if (!Objects.equals(this.color, other.color)) {
            return false;
        }

        if (this.width != other.width) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null color adds 0, which matches equals treating two null colors as equal.
        int hashCode = mode;
        hashCode = hashCode * 31 + (color != null ? color.hashCode() : 0);
        hashCode = hashCode * 13 + width;
        return hashCode;
    }

    static {
        // Every user shares this one instance, and readCompact and readExtended overwrite fields
        // in place, so they must not be called on it.
        DEFAULT = new Border();
        DEFAULT.mode = 1;
        DEFAULT.color = Color.black;
        DEFAULT.width = 0;
    }
}
