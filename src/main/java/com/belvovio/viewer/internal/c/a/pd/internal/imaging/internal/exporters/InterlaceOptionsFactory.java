/*
 * Builds a small value object that holds one interlace flag. The flag is copied from the image
 * when it is an InterlacedImage and is false otherwise, and equality and hashing depend on that
 * flag alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagebase.InterlacedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;

public final class InterlaceOptionsFactory {
    private InterlaceOptionsFactory() {
    }

    public static InterlaceOptions createOptions(FloatValue image) {
        InterlaceOptions options = new InterlaceOptions();
        // Any other image type, including null, leaves the flag at its default of false.
        if (image instanceof InterlacedImage) {
            options.setInterlaced(((InterlacedImage) image).isInterlaced());
        }
        return options;
    }

    public static class InterlaceOptions {
        private boolean interlaced;

        /**
         * Package-private, so code outside this package obtains instances through createOptions.
         */
        InterlaceOptions() {
        }

        public boolean getInterlaced() {
            return this.interlaced;
        }

        public void setInterlaced(boolean value) {
            this.interlaced = value;
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument returns false before any type check or cast.
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof InterlaceOptions)) {
                return false;
            }
            return ((InterlaceOptions) obj).interlaced == this.interlaced;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since both depend only on the flag: equal options always
            // hash to the same value, 0 or 1.
            return this.interlaced ? 1 : 0;
        }
    }
}
