/*
 * Holds descriptive data for one image: name, label, comment, size and three flags. Width is set
 * only by the constructor. Alpha and interlaced are set only by parseFlags, which can also set
 * compressed. Height, name, label and comment have public setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.info;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class ImageInfo {
    private String name;
    private String label;
    private String comment;
    private int width;
    private int height;
    private boolean alpha;
    private boolean interlaced;
    private boolean compressed;

    /**
     * Height stays 0 and the strings stay null until their setters are called.
     */
    public ImageInfo(int width) {
        setWidth(width);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!StringUtils.areEqual(this.name, name)) {
            this.name = name;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        if (!StringUtils.areEqual(this.label, label)) {
            this.label = label;
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        if (!StringUtils.areEqual(this.comment, comment)) {
            this.comment = comment;
        }
    }

    public int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
        }
    }

    public boolean isAlpha() {
        return alpha;
    }

    private void setAlpha(boolean alpha) {
        if (isAlpha() != alpha) {
            this.alpha = alpha;
        }
    }

    public boolean isInterlaced() {
        return interlaced;
    }

    private void setInterlaced(boolean interlaced) {
        if (isInterlaced() != interlaced) {
            this.interlaced = interlaced;
        }
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Bit 0x80 gives alpha, bit 0x40 gives interlaced, and the two low bits equal to 1 give
     * compressed. For example, 0xC1 sets all three flags. A negative byte keeps bit 0x80 after
     * widening to int, so it still reads as alpha.
     */
    public void parseFlags(byte flags) {
        setAlpha((flags & 0x80) > 0);
        setInterlaced((flags & 0x40) > 0);

        // Low bits of 0, 2 or 3 leave compressed unchanged, so once it is true no later call sets
        // it back to false.
        if ((flags & 0x3) == 1) {
            compressed = true;
        }
    }
}
