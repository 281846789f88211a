/*
 * Wraps short arrays as map keys compared by content rather than identity.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import java.util.Arrays;

public class ArrayKeys {

    public static ShortArrayKey of(short[] pixels) {
        return new ShortArrayKey(pixels);
    }

    public static class ShortArrayKey {
        private short[] pixels;
        private final int hash;

        public ShortArrayKey(short[] pixels) {
            this.pixels = pixels;
            // The hash is computed once from the contents, so the array must not change after
            // wrapping or hashCode would disagree with equals.
            hash = Arrays.hashCode(pixels);
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            // An exact class match is required, so subclasses never equal a ShortArrayKey.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ShortArrayKey other = (ShortArrayKey) obj;

            return Arrays.equals(pixels, other.pixels);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
