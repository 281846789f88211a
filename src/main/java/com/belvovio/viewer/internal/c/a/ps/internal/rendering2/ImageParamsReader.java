/*
 * Recovers the Tagged record attached to an image and turns it into either a license level or an
 * ImageParams bundle. rootTag climbs the container chain to the outermost image and takes its tag.
 * readLevel checks that tag's kind against its hash and returns the stored level. readParams
 * applies the same check before unpacking the value array that ParamsSnapshot.equals lays out. A
 * failed check gives 0 or null, not an exception.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

public final class ImageParamsReader {

    /**
     * Returns null for a null image. Otherwise it returns the tag of the top-most container, so a
     * nested image's own tag is ignored whenever that image has a container.
     */
    public static Object rootTag(Image image) {
        Object result = null;
        if (image != null) {
            Image curImage = image;
            while (curImage.getContainer() != null) {
                if (curImage.getContainer() != null) {
                    curImage = curImage.getContainer();
                }
            }
            result = curImage.getTag();
        }
        return result;
    }

    public static int readLevel(Image image) {
        int result = 0;
        Object rootTag = rootTag(image);
        // Only a Tagged root tag is read. Anything else leaves the level at 0, which equals
        // LicenseType.NO_VENTURE.
        if (TypeHelper.is(rootTag, Tagged.class)) {
            result = readLevel(rootTag);
        }
        return result;
    }

    @ProtectionSettings(required = false, name = "virtualization")
    public static int readLevel(Object tag) {
        int value = 0;

        // The kind must equal the object's hashCode XORed with a fixed mask. A Tagged whose kind
        // was not set that way reads as level 0.
        Tagged tagged = TypeHelper.as(tag, Tagged.class);
        // The kind must match the hash-derived value written by ParamsSnapshot
        if (tagged != null && (tagged.hashCode()
                ^ (7605337 + 30421352 | 257574056 - 60236712)
                ^ (9 * 19882135 | 212992 + 2560 + 202)
                ^ 1819073088 / 192) == tagged.getKind()) {
            value = (int) tagged.getTag();
        }

        return value;
    }

    @ProtectionSettings(required = false, name = "virtualization")
    public static ImageParams readParams(Object obj) {
        ImageParams imageParams = null;
        Tagged tagged = TypeHelper.as(obj, Tagged.class);
        if (tagged != null && (tagged.hashCode()
                ^ (7605337 + 30421352 | 257574056 - 60236712)
                ^ (9 * 19882135 | 212992 + 2560 + 202)
                ^ 1819073088 / 192) == tagged.getKind()) {
            // Slot layout as read here: 0 height, 1 width, 2 scale, 3 pixel data, then optional 4
            // row step, 5 column step and 6 key.
            Object[] fields = TypeHelper.as(tagged.getValue(), Object[].class);
            int kind = (int) tagged.getTag();
            // Only EVALUATION tags yield parameters. A LICENSED tag, fewer than four slots, or any
            // slot of the wrong type returns null.
            if (fields != null && fields.length > 3 && kind == LicenseType.EVALUATION && TypeHelper.is(fields[0], Integer.class) &&
                    TypeHelper.is(fields[1], Integer.class) &&
                    TypeHelper.is(fields[2], Float.class) &&
                    TypeHelper.is(fields[3], byte[].class)) {
                byte[] data = TypeHelper.cast(fields[3], byte[].class);
                float scale = TypeHelper.unbox(fields[2], float.class);
                int width = TypeHelper.unbox(fields[1], int.class);
                int height = TypeHelper.unbox(fields[0], int.class);
                // Empty data or a non-positive scale, width or height also returns null.
                if (data.length > 0 && scale > 0.0 && width > 0 && height > 0) {
                    // placeholder key
                    byte[] key = new byte[]{0, 0, 0, 0, 0};
                    int rowStep = 1;
                    int colStep = 1;
                    // A key is taken only when the array has exactly seven slots, which
                    // ParamsSnapshot always allocates. Otherwise the default key stays.
                    if (fields.length == 7 && TypeHelper.is(fields[6], byte[].class)) {
                        key = TypeHelper.cast(fields[6], byte[].class);
                    }

                    // A missing or non-Integer step slot leaves that step at 1. Example: a
                    // snapshot built from a nine-element id fills slots 4 and 5 from id[7] and
                    // id[8] and leaves slot 6 null, so both steps come from the caller and the
                    // default key is kept.
                    if (fields.length >= 5 && TypeHelper.is(fields[4], Integer.class)) {
                        rowStep = TypeHelper.unbox(fields[4], int.class);
                    }

                    if (fields.length >= 6 && TypeHelper.is(fields[5], Integer.class)) {
                        colStep = TypeHelper.unbox(fields[5], int.class);
                    }

                    imageParams = new ImageParams();
                    imageParams.setRowStep(rowStep);
                    imageParams.setColStep(colStep);
                    imageParams.setData(data);
                    imageParams.setWidth(width);
                    imageParams.setHeight(height);
                    imageParams.setScale(scale);
                    imageParams.setKey(key);
                }
            }
        }

        return imageParams;
    }
}
