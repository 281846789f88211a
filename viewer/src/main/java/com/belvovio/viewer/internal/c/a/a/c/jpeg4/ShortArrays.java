/*
 * Wraps short arrays in keys with element-wise equality, so arrays with the same contents match in
 * hash maps and sets. The hash is computed once at construction from the stored reference, so the
 * wrapped array must not change afterwards or lookups will miss.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import java.util.Arrays;

public class ShortArrays {
    public static ShortArrayKey wrap(short[] array) {
        return new ShortArrayKey(array);
    }

    public static class ShortArrayKey {
        private short[] values;
        private final int valuesHash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            this.valuesHash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShortArrayKey that = (ShortArrayKey) o;

            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return this.valuesHash;
        }
    }
}
