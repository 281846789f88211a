/*
 * Defines custom RenderingHints keys: two for horizontal and vertical DPI, which accept any Number
 * value, and one for a graphics target, which accepts only Canvas2 instances. Each key reports a
 * readable name through toString.
 */
package com.belvovio.viewer.internal.engine.core.drawing.common.rendering;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;

import java.awt.RenderingHints;

public class RenderingKeys {
    public static final RenderingHints.Key dpiXKey = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiYKey = new DpiKey(2, "dpiY");
    public static final RenderingHints.Key graphicsKey = new GraphicsKey();

    /**
     * Both DPI keys share this class and differ only by the private key number passed to
     * RenderingHints.Key, 1 for X and 2 for Y. The description affects nothing but toString.
     */
    public static class DpiKey extends RenderingHints.Key {
        private final String description;

        private DpiKey(int key, String description) {
            super(key);
            this.description = description;
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof Number) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static class GraphicsKey extends RenderingHints.Key {
        private GraphicsKey() {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof Canvas2) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }
}
