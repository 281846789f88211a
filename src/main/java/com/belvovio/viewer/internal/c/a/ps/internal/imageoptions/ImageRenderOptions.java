/*
 * Holds shared rendering settings as plain fields: an offset, an enabled flag, a width and height,
 * and background and foreground colours stored as packed ARGB ints. No setter validates its input.
 * The size can be set per dimension or as a Size2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imageoptions;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Size2;

import java.awt.Color;

/// <summary>
    /// Abstract base class of type specific rendering options.
    /// </summary>
    public abstract class ImageRenderOptions
    {
        private float offsetX;
        private float offsetY;
        private boolean enabled;
        private float width;
        private float height;
        /**
         * The defaults are opaque white and opaque black as packed by getRGB; the offsets, the
         * size and enabled start at zero or false.
         */
        private int backgroundColor = Color.WHITE.getRGB();
        private int foregroundColor = Color.BLACK.getRGB();

        public float getOffsetX() { return offsetX; }

        public void setOffsetX(float value) { offsetX = value; }

        public float getOffsetY() { return offsetY; }

        public void setOffsetY(float value) { offsetY = value; }

        public boolean getEnabled() { return enabled; }
        public void setEnabled(boolean value) { enabled = value; }

        public float getWidth() { return width; }

        public void setWidth(float value) { width = value; }

        /**
         * A new Size2 is built on every call, so changing the returned object leaves these options
         * unchanged; setSize overwrites both width and height.
         */
        public Size2 getSize() { return new Size2(width, height); }
        public void setSize(Size2 value)
        {
            width = value.getWidth();
            height = value.getHeight();
        }

        public float getHeight() { return height; }

        public void setHeight(float value) { height = value; }

        public int getBackgroundColor() { return backgroundColor; }
        public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

        public int getForegroundColor() { return foregroundColor; }
        public void setForegroundColor(int foregroundColor) { this.foregroundColor = foregroundColor; }
    }
