/*
 * Describes a brush by mode, color and pattern, set either by a constructor or by decoding a short
 * or an extended binary record, and turns it into a Brush2 through createFill. equals and hashCode
 * use the same three fields, so styles decoded from different records can be compared or used as
 * map keys. DEFAULT is created by the no-argument constructor and then filled in by the static
 * block.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.bitmap.Brush2;
import com.belvovio.viewer.internal.bitmap.ColorBrush;
import com.belvovio.viewer.internal.bitmap.PatternBrush;
import com.belvovio.viewer.internal.codec.ByteReader;

import java.awt.Color;

/**
 * Brush description: mode 0 is a solid color, mode 1 draws nothing,
 * any other mode is a hatch pattern in the given color.
 */
public class ColorStyle {
    int mode;
    Color color;
    int pattern;
    public static final ColorStyle DEFAULT = new ColorStyle();

    static {
        DEFAULT.mode = 1;
        DEFAULT.color = Color.black;
        DEFAULT.pattern = 0;
    }

    public ColorStyle() {
    }

    public ColorStyle(int pattern, Color color, int mode) {
        this.pattern = pattern;
        this.color = color;
        this.mode = mode;
    }

    public Brush2 createFill() {
        if (this.mode == 0) {
            return new ColorBrush(this.color);
        } else if (this.mode == 1) {
            return new ColorBrush(null);
        } else {

            return new PatternBrush(this.pattern, this.color);
        }
    }

    @Override
    public boolean equals(Object val) {
        if (val != null && val instanceof ColorStyle) {
            ColorStyle other = (ColorStyle) val;
            if (this.mode != other.mode) {
                return false;
            } else if (this.color == null ? other.color != null : !this.color.equals(other.color)) {
                return false;
            } else {
                return this.pattern == other.pattern;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, so equal styles hash alike; e.g. mode 0,
        // a null color and pattern 2 give (0*31+0)*13+2 = 2.
        return (this.mode * 31 + (this.color != null ? this.color.hashCode() : 0)) * 13 + this.pattern;
    }

    /**
     * Mode 0 makes createFill return a solid ColorBrush in this color.
     */
    public ColorStyle(Color color) {
        this.color = color;
        this.mode = 0;
        this.pattern = 0;
    }

    /**
     * Reads a 2-byte mode, a 4-byte color and a 2-byte pattern starting at offset. It returns the
     * 8 bytes consumed rather than the new offset, so the caller adds it to its own position.
     */
    public int readFromBytes(byte[] data, int offset) {
        this.mode = ByteReader.readShort(data, offset);
        offset += 2;
        this.color = ByteReader.readColor(data, offset);
        offset += 4;
        this.pattern = ByteReader.readShort(data, offset);
        offset += 2;
        return 8;
    }

    /**
     * Uses the same field order as readFromBytes but with a 4-byte mode and pattern, so it
     * consumes and returns 12 bytes.
     */
    public int readExtendedFromBytes(byte[] data, int offset) {
        this.mode = ByteReader.readInt(data, offset);
        offset += 4;
        this.color = ByteReader.readColor(data, offset);
        offset += 4;
        this.pattern = ByteReader.readInt(data, offset);
        offset += 4;
        return 12;
    }

    public Color getColor() {
        return this.color;
    }

    public int getMode() {
        return this.mode;
    }
}
