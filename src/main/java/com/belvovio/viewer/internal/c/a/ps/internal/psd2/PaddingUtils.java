/*
 * Static helpers for resource serialization. They round sizes up to a multiple of four and pad a
 * stream to match, save an array of keyed structures into one byte array, check the license level
 * before a resource is changed, and compare byte arrays. The helpers share no state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.exceptions.PsdException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.KeyedStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

public final class PaddingUtils {
    /**
     * Rounds up to the next multiple of four: 5 becomes 5 + (4 - 1) = 8, while 8 stays 8.
     * alignLongToFour does the same for long values.
     */
    public static int alignIntToFour(int val) {
        int newVal = val;
        if (val % 4 != 0) {
            newVal = val + (4 - val % 4);
        }

        return newVal;
    }

    public static long alignLongToFour(long val) {
        long newVal = val;
        if (val % 4 != 0) {
            newVal = val + (4 - val % 4);
        }

        return newVal;
    }

    /**
     * Writes zero bytes until the count written since fromPosition is a multiple of four; after 6
     * bytes it adds 2.
     */
    public static void padStreamToFour(StreamContainer2 stream, long fromPosition) {
        if ((stream.getPosition() - fromPosition) % 4 != 0) {
            stream.write(new byte[(int) (4 - (stream.getPosition() - fromPosition) % 4)]);
        }
    }

    /**
     * Returns null for a null array and also when nothing was written, so an empty array or one
     * holding only nulls gives null. Both streams are disposed in finally blocks even if a save
     * throws.
     */
    public static byte[] saveResources(KeyedStructure[] resources) {
        byte[] data = null;
        if (resources == null) {
            return null;
        }

        {
            ByteArrayStream byteStream = new ByteArrayStream();
            try {
                StreamContainer2 stream = new StreamContainer2(byteStream, true);
                try {
                    for (int i = 0; i < resources.length; i++) {
                        if (resources[i] != null) {
                            resources[i].save(stream);
                        }
                    }

                    if (stream.getLength() > 0) {
                        data = stream.toBytes();
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (byteStream != null) {
                    byteStream.dispose();
                }
            }
        }

        return data;
    }

    /**
     * Checks if resource is updadable(has enough license level)
     */
    public static void checkResourceUpdateLicense(Object obj, Object resource) {
        // Passes only when access level 0 comes with a Licensed state, or when the level is 2. Any
        // other combination throws a PsdException naming the resource's type.
        int result = ImageParamsReader.getAccessLevel(obj);
        if (((result == 0) && (License2.getState() == LicenseState.Licensed)) ||
                (result == 2)) {
            return;
        }

        throw new PsdException(StringFormatter.concat(new String[]
                {
                        "Update resource ",
                        ObjectUtil.typeOf(resource).getName(),
                        " properties is supported only in licensed mode"
                }));
    }

    public static boolean bytesEqual(byte[] array1, byte[] array2) {
        // A null on either side, or on both, returns false.
        if (array1 == null || array2 == null) {
            return false;
        }

        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the number of bytes needed to reach the next multiple of four, from 0 to 3; a length
     * of 10 gives 2.
     */
    public static short paddingToFour(long len) {
        if (len % 4 != 0) {
            return (short) (4 - len % 4);
        } else {
            return 0;
        }
    }
}
