/*
 * Reads data held by the outermost container of an Image2 chain when that data is a BasicAllocator
 * whose checksum field equals its hashCode XORed with a value derived inside each method.
 * readValue yields the allocator's version, and readPayload unpacks a version 1 data array into a
 * Payload. The methods return 0 or null when any check fails.
 */
package com.belvovio.viewer.internal.licensing;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class PayloadReader {
    /**
     * Follows getContainer up to the outermost image and returns its object; null for a null
     * image.
     */
    public static Object getRootObject(Image2 image) {
        Object root = null;
        if (image != null) {
            for (Image2 container = image.getContainer(); container != null; container = container.getContainer()) {
                image = container;
            }

            root = image.getObject();
        }

        return root;
    }

    /**
     * 0 when the root object is not a BasicAllocator or its checksum does not match.
     */
    public static int readRootInt(Image2 image) {
        Object root = getRootObject(image);
        int version = 0;
        if (TypeHelper.isInstance(root, BasicAllocator.class)) {
            version = readValue(root);
        }

        return version;
    }

    public static int readValue(Object object) {
        int version = 0;
        BasicAllocator allocator = (BasicAllocator) TypeHelper.cast(object, BasicAllocator.class);
        if (allocator != null) {
            // the version is only trusted when the checksum matches
            int[] metadata = new int[]{75211, 258, 75157, 19088815, 33379411, 135771144, 2};
            // expected is folded from metadata by arithmetic and XOR, and the check below compares
            // allocator.checksum with hashCode XOR expected.
            int expected = metadata[0] * metadata[1] - metadata[2];
            expected ^= metadata[3] + metadata[4];
            expected ^= metadata[5] / metadata[6];
            if ((allocator.hashCode() ^ expected) == allocator.checksum) {
                version = allocator.version;
            }
        }

        return version;
    }

    /**
     * Requires version 1 and data that casts to an Object[] of at least four entries, typed
     * byte[], Float, Integer, Integer, for buffer, font size, width and height, with the buffer
     * nonempty and the numbers positive. Entries 4 to 6 are optional and fall back to the default
     * key table and alignments of 1 when absent or of another type; any failed check gives null.
     */
    public static Payload readPayload(Object object) {
        Payload payload = null;
        BasicAllocator allocator = (BasicAllocator) TypeHelper.cast(object, BasicAllocator.class);
        if (allocator != null) {
            int[] metadata = new int[]{154634248, 8, 607530, 7606189, 44254507, 10142, 6693, 5166};
            int expected = metadata[0] / metadata[1];
            expected ^= metadata[2] + metadata[3] + metadata[4];
            expected ^= metadata[5] * metadata[6] + metadata[7];
            if ((allocator.hashCode() ^ expected) == allocator.checksum) {
                Object[] values = (Object[]) TypeHelper.cast(allocator.data, Object[].class);
                int version = allocator.version;
                if (values != null && values.length > 3 && version == 1 && TypeHelper.isInstance(values[0], byte[].class) && TypeHelper.isInstance(values[1], Float.class) && TypeHelper.isInstance(values[2], Integer.class) && TypeHelper.isInstance(values[3], Integer.class)) {
                    byte[] buffer = (byte[]) ((byte[]) TypeHelper.castTo(values[0], byte[].class));
                    float fontSize = ((Float) TypeHelper.convert(values[1], Float.TYPE)).floatValue();
                    int width = ((Integer) TypeHelper.convert(values[2], Integer.TYPE)).intValue();
                    int height = ((Integer) TypeHelper.convert(values[3], Integer.TYPE)).intValue();
                    if (buffer != null && buffer.length > 0 && fontSize > 0.0F && width > 0 && height > 0) {
                        byte[] keys = new byte[]{-32, -45, -56, -64, -51};
                        int lineAlignment = 1;
                        int anchorAlignment = 1;
                        if (values.length >= 5 && TypeHelper.isInstance(values[4], byte[].class)) {
                            keys = (byte[]) ((byte[]) TypeHelper.castTo(values[4], byte[].class));
                        }

                        if (values.length >= 6 && TypeHelper.isInstance(values[5], Integer.class)) {
                            lineAlignment = ((Integer) TypeHelper.convert(values[5], Integer.TYPE)).intValue();
                        }

                        if (values.length >= 7 && TypeHelper.isInstance(values[6], Integer.class)) {
                            anchorAlignment = ((Integer) TypeHelper.convert(values[6], Integer.TYPE)).intValue();
                        }

                        payload = new Payload();
                        // values[5] goes to padding and values[6] to alignment, the entries
                        // decodeCachedBitmap reads as line and anchor alignment.
                        payload.padding = lineAlignment;
                        payload.alignment = anchorAlignment;
                        payload.data = buffer;
                        payload.width = width;
                        payload.height = height;
                        payload.fontSize = fontSize;
                        payload.key = keys;
                    }
                }
            }
        }

        return payload;
    }

    private PayloadReader() {
    }
}
