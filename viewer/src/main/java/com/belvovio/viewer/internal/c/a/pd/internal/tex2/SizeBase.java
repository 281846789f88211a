package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * Dimension2D requires getWidth, getHeight and setSize(double, double). RenderSize supplies them
 * over float fields.
 */
public abstract class SizeBase extends Dimension2D {
    public static class RenderSize extends SizeBase implements Serializable {
        public RenderSize() {
        }

        public RenderSize(float width, float height) {
            setSize(width, height);
        }

        public void setSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setSize(double width, double height) {
            // The double arguments are narrowed to float, so precision beyond float is lost.
            this.width = (float) width;
            this.height = (float) height;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        public float width;

        public float height;

        private static final long serialVersion = 0L;
    }
}
