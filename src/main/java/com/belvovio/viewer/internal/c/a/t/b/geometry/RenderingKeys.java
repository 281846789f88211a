/*
 * Defines custom RenderingHints keys so a Canvas2, a ShapeRendererBase and horizontal and vertical
 * dpi numbers can travel inside a Graphics2D's hints. Each key accepts only values of its own type
 * through isCompatibleValue. A single shared instance of each key is exposed through the static
 * fields at the end.
 */
package com.belvovio.viewer.internal.c.a.t.b.geometry;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;

import java.awt.RenderingHints.Key;

public class RenderingKeys {


    public static class GraphicsKey extends Key {

        private GraphicsKey() {
            // RenderingHints.Key throws if a second instance of the same subclass is built with
            // the same index. The private constructor leaves graphicsKey as the only instance, so
            // index 1 is free to reuse in the other key classes.
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof Canvas2) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }


    private static class PathAdjusterKey extends Key {

        private PathAdjusterKey() {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof ShapeRendererBase) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "PathAdjuster";

        }
    }

    /**
     * One subclass serves both dpi axes, so the two instances need distinct indices, 1 and 2. The
     * label is returned from toString.
     */
    public static class DpiKey extends Key {
        private final String label;

        private DpiKey(int index, String label) {
            super(index);
            this.label = label;
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            // Any Number is accepted, for example Float or Integer.
            if (val instanceof Number) {
                return true;
            }
            return false;

        }

        @Override
        public String toString() {
            return label;

        }
    };

    public static final Key dpiXKey = new DpiKey(1, "dpiX");

    public static final Key dpiYKey = new DpiKey(2, "dpiY");

    public static final Key graphicsKey = new GraphicsKey();

    public static final Key pathAdjusterKey = new PathAdjusterKey();

}
