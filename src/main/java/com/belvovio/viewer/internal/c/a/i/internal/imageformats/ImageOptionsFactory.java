/*
 * Builds a small value object recording whether an image is interlaced, with equality and hashing
 * based on that one flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.interlacing.InterlacedImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public final class ImageOptionsFactory {
        private ImageOptionsFactory()    {
        }

        /**
         * Images that are not InterlacedImage get options whose interlaced flag stays false.
         */
        public static InterlaceOptions create(Image2 image)    {
            InterlaceOptions options = new InterlaceOptions();
            if (image instanceof InterlacedImage) {
                options.setInterlaced(((InterlacedImage)image).isInterlaced());
            }
            return options;
        }

        public static class InterlaceOptions    {
            /**
             * Package-private, so code outside this package gets instances only through create.
             */
            InterlaceOptions()    {
            }

            private boolean interlaced;

            public boolean getInterlaced()    {
                return interlaced;
            }

            public void setInterlaced(boolean value)    {
                interlaced = value;
            }

            /**
             * Two instances are equal exactly when their flags match; subclasses of
             * InterlaceOptions also compare by the flag alone.
             */
            @Override
            public boolean equals(Object obj)    {
                if (TypeNames.referenceEquals(null, obj))
                    return false;

                if (TypeNames.referenceEquals(this, obj))
                    return true;

                if (!(obj instanceof InterlaceOptions))
                    return false;

                return ((InterlaceOptions)obj).interlaced == interlaced;
            }

            @Override
            public int hashCode()    {
                // Returns 1 or 0, which agrees with equals since the flag is the only compared
                // state.
                return interlaced ? 1 : 0;
            }
        }
    }
