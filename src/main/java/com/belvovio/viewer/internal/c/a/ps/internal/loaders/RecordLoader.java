package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.formats.ResourceFormatException;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public abstract class RecordLoader implements ResourceLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public abstract boolean canLoad(StreamContainer2 reader);

    /**
     * Reads descriptor resource from the stream.
     *
     * @param reader the reader
     * @return Descriptor resource.
     */
    @Override
    public abstract ResourceItem load(StreamContainer2 reader);

    /**
     * Reads an optional key (class identifier) followed by the type key and checks the type key.
     *
     * @param reader the source stream container
     * @param type   expected type of resource loaded
     * @param key    expected type key
     * @return the class identifier read, or a null identifier when none precedes the type key
     */
    public static ClassIdentifier readKeyedHandle(
            StreamContainer2 reader, ClrType type, int key) {
        byte[] bytes = PsdStreamHelper.readBytes(reader, 4L);
        ClassIdentifier key1;

        if (BigEndianBytes.readInt(bytes, 0) == key) {
            key1 = ClassIdentifier.createNull();
        } else {
            // step back relative to the current position
            reader.seek(-bytes.length, 1);

            boolean[] isPadded = new boolean[]{false};
            key1 = new ClassIdentifier(PsdStreamHelper.readPaddedBytes(reader, isPadded), isPadded[0]);
            bytes = PsdStreamHelper.readBytes(reader, 4L);
            if (BigEndianBytes.readInt(bytes, 0) != key) {
                throw new ResourceFormatException(
                        StringHelper.concat(new String[]{"The OSType key does not correspond to the specified ",
                                type.getName()}));
            }
        }
        return key1;
    }

    protected static boolean isValidChunk(StreamContainer2 source) {
        boolean result = false;
        byte[] bytes = new byte[4];
        if (source.read(bytes) == bytes.length) {
            int chunkSize = BigEndianBytes.readInt(bytes, 0);
            if (chunkSize == 0) {
                bytes = new byte[4];
                result = source.read(bytes) == bytes.length;
            } else if (chunkSize > 0 && !ResourceReader.isKnownSignature(chunkSize)) {
                bytes = new byte[Math.min(chunkSize, 4096)];
                int remaining = chunkSize;
                result = true;
                while (result && remaining > 0) {
                    if (remaining < bytes.length) {
                        bytes = new byte[remaining];
                    }
                    result = source.read(bytes) == bytes.length;
                    remaining -= bytes.length;
                }
            }
        }
        return result;
    }

    protected static int readIntValue(StreamContainer2 source) {
        int result = 0;
        byte[] bytes = new byte[4];
        if (source.read(bytes) == 4) {
            result = BigEndianBytes.readInt(bytes, 0);
        }
        return result;
    }

    protected static boolean matchesType(StreamContainer2 source, int type) {
        long offset = source.getPosition();
        if (isValidChunk(source)) {
            return readIntValue(source) == type;
        }

        // return to the saved absolute position
        source.seek(offset, 0);
        return readIntValue(source) == type;
    }
}
