/*
 * Shared helpers for readers that recognise and decode tagged records. Each record is identified
 * by a four-byte key that sits either at the record start or after a leading id block. Subclasses
 * call hasKey from matches to test for the key, then call readAtomWithKey at the start of parse to
 * consume the id block (if any) and the key before reading their own payload. hasKey uses
 * skipAtomContent to step over a possible id block and readInt to fetch the key that follows.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.thirdparty.library.core.exceptions.format.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.RecordParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public abstract class AbstractAtomReader implements RecordParser
{
    /**
     * Returns an empty ClassId when the first four bytes already equal key. Otherwise it treats
     * them as the start of an id block, rewinds, reads the block with its signed flag, and
     * requires the next four bytes to equal key. Either way the stream ends just past the key,
     * where the payload begins.
     */
    protected static ClassId readAtomWithKey(Stream stream, TypeDescriptor type, int key)
    {
        byte[] bytes = ResourceDataReader.readBytes(stream, 4L);

        int firstByte = ByteConverter2.toInt(bytes, 0);
        ClassId id;

        if (firstByte == key)
        {
            id = ClassId.empty();
        }
        else
        {
            // step back relative to the current position (origin 1)
            stream.seek(-bytes.length, 1);
            // A single-element array serves as an out parameter that readFlaggedBytes fills with
            // the block's signed flag.
            boolean[] signed = { false };

            id = new ClassId(ResourceDataReader.readFlaggedBytes(stream, signed), signed[0]);
            int secondByte = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);

            // A mismatch here means neither layout fits, so the record is rejected rather than
            // misread.
            if (secondByte != key)
            {
                throw new InvalidFormatException(Strings.join(new String[] { "The OSType key does not correspond to the specified ", type.getName() }));
            }
        }
        return id;
    }

    /**
     * Tries to step over one size-prefixed block and reports whether every byte it needed was
     * available. A size of 0 consumes 4 more bytes, so 8 in total; a size of 6 with at least 6
     * bytes left consumes 10. On false the stream may already be advanced, so callers must rewind
     * themselves.
     */
    protected static boolean skipAtomContent(Stream stream)
    {
    	boolean result = false;
        byte[] sizeArray = new byte[4];
        if (stream.read(sizeArray) == sizeArray.length)
        {
            int size = ByteConverter2.toInt(sizeArray, 0);
            if (size == 0)
            {
                byte[] padding = new byte[4];
                if (stream.read(padding) == padding.length)
                {
                    result = true;
                }
            }
            else
            {
                // Rejecting negative sizes and sizes past the end keeps the content buffer from
                // being sized by a bad value; for example, size 20 with 10 bytes left returns
                // false with only the 4-byte size consumed.
                if (size < 0 || stream.getPosition() + size > stream.getLength())
                {
                    return false;
                }
                else
                {
                    byte[] content = new byte[size];

                    if (stream.read(content) == content.length)
                    {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Yields 0 when fewer than 4 bytes can be read, so a short stream never matches a non-zero
     * key.
     */
    protected static int readInt(Stream stream)
    {
        int key = 0;
        byte[] keyBytes = new byte[4];
        if (stream.read(keyBytes) == keyBytes.length)
        {
            key = ByteConverter2.toInt(keyBytes, 0);
        }
        return key;
    }

    /**
     * If the block can be skipped, only the int after it is compared; the key-at-start layout is
     * tested only when skipping fails. The stream is left just past whichever int was compared,
     * not at the start position.
     */
    protected static boolean hasKey(Stream stream, int key)
    {
        long streamPosition = stream.getPosition();

        if (skipAtomContent(stream))
        {
            return readInt(stream) == key;
        }
        else
        {
            // seek back to the absolute start position (origin 0)
            stream.seek(streamPosition, 0);
            return readInt(stream) == key;
        }
    }

}
