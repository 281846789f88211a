/*
 * Holds a width and a height that are set only in the constructor and read through getters. Both
 * copy and deepClone return a new instance carrying the same two values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

    public final class BinaryWriter implements Cloneable {

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        private double width;
        private double height;

        public BinaryWriter(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public BinaryWriter copy() {
            return new BinaryWriter(width, height);
        }

        /**
         * deepClone forwards to copy, so the Cloneable route and a direct copy produce equal
         * objects.
         */
        @Override
        public Object deepClone() {
            return copy();
        }
    }
