/*
 * Decodes one object record by dispatching on its type code to one of nine readers, then caches
 * the parsed item per generation. In apply, an indirect object may arrive in several chunks: the
 * bytes after each chunk's object number are appended to a memory buffer kept in the context's
 * stream cache under the masked generation, and parsing waits until the buffer holds the declared
 * length. readCachedObject skips that buffering and reads directly, but hands an array reader the
 * item cached earlier for the same generation. Both methods check how many bytes parsing consumed,
 * store the result in the object cache and put the record back into dataArray[0].
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.items.ContentItem;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.items.RecordItem;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ArrayReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.CountedReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.DictionaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.FontSource2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.NullReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.PlainReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.SimpleReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.SizedReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.TextReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.ObjectRecord;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ObjectRecordReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        ObjectRecord objectRecord = new ObjectRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        int partialSize, objectLength;
        if (objectRecord.isIndirect()) {
            objectRecord.setOffset(objectRecord.getLength());
            // Four bytes are subtracted for the object number read next, so dataSize is this
            // chunk's payload. For example, a data size of 104 gives 100 bytes.
            int dataSize = objectRecord.getDataSize() - 4;
            objectRecord.setObjectNumber(binaryReader.readInt32());
            int length = objectRecord.getLength();
            // Chunks are buffered per generation until the whole object has been received.
            if (!objectRecord.getContext().getStreamCache().containsKey(objectRecord.getGeneration() & 255)) {
                // The generation is a byte, and masking with 255 maps it to 0..255 (for example,
                // -1 becomes 255). Every chunk of one generation therefore lands in the same
                // buffer.
                objectRecord.getContext().getStreamCache().set_Item(objectRecord.getGeneration() & 255, new MemoryStream2());
            }
            Stream2 stream2 = (Stream2) objectRecord.getContext().getStreamCache().get_Item(objectRecord.getGeneration() & 255);
            // A negative size, or one larger than what remains in the stream, throws
            // ImagingException before the buffer is allocated or any bytes are read.
            if (dataSize < 0 || dataSize > stream.getLength() - stream.getPosition()) {
                throw new ImagingException("Object chunk size is out of stream bounds.");
            }
            byte[] buffer = new byte[dataSize];
            binaryReader.read(buffer, 0, buffer.length);
            stream2.write(buffer, 0, buffer.length);
            // With getLength() 300 and chunks of 100 bytes, the first two calls leave 100 and then
            // 200 bytes buffered and return here with no value set. The third call reaches 300 and
            // falls through to parsing.
            if (stream2.getLength() < length) {
                dataArray[0] = objectRecord;
                return true;
            }
            // The buffer entry is removed before parsing, so a parse failure leaves no bytes
            // behind for the next object of this generation.
            objectRecord.getContext().getStreamCache().removeItemByKey(objectRecord.getGeneration() & 255);
            objectLength = length;
            // Rewinds the assembled buffer and switches the reader to it, so the switch below
            // parses the whole object rather than the chunk stream.
            stream2.seek(0, 0);
            binaryReader = new BinaryReader(stream2);
            partialSize = length;
        } else {
            // A direct object is parsed in place, with its declared length serving as both the
            // part size and the object size.
            partialSize = objectRecord.getLength();
            objectLength = partialSize;
        }
        long position = stream.getPosition();
        RecordItem read;
        // Type codes 1 to 9 each select a reader, while 0 and every other code throw
        // ImagingException. Reaching setValue therefore means one of the nine readers returned.
        switch (objectRecord.getType()) {
            case 0:
                throw new ImagingException("The object is not a valid object.");
            case 1:
                read = new SizedReader(objectLength).read(binaryReader);
                break;
            case 2:
                read = new CountedReader(objectLength).read(binaryReader);
                break;
            case 3:
                read = SimpleReader.read(binaryReader);
                break;
            case 4:
                read = TextReader.read(binaryReader);
                break;
            case 5:
                // apply always passes null as the prior item. readCachedObject is the path that
                // supplies a cached one.
                read = new ArrayReader(null, partialSize, objectLength).read(binaryReader);
                break;
            case 6:
                read = NullReader.read(binaryReader);
                break;
            case 7:
                read = DictionaryReader.read(binaryReader);
                break;
            case 8:
                read = FontSource2.read(binaryReader);
                break;
            case 9:
                read = PlainReader.read(binaryReader);
                break;
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown object type: ", Int32Helper.toString(objectRecord.getType())}));
        }
        objectRecord.setValue(read);
        int bytesRead = (int) (stream.getPosition() - position);
        // Consuming more than partialSize bytes from stream throws. A shortfall is allowed, and
        // the next line passes true to Logger2.check when more than 4 bytes are left; for example,
        // partialSize 20 with 15 read leaves 5.
        if (bytesRead > partialSize) {
            throw new ImagingException("Stream position is out of object bounds.");
        }
        Logger2.check(partialSize - bytesRead > 4, StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " Unparsed data remains in the stream. PartialSize = ", Int32Helper.toString(partialSize), ", ReadedBytes = ", Int32Helper.toString(bytesRead)}));
        // Each parsed object is cached under a key made from its generation and 6.
        // readCachedObject looks it up under the same key.
        objectRecord.getContext().getObjectCache().set_Item(TypeHelper.makeKey(Byte.valueOf(objectRecord.getGeneration()), 6), read);
        dataArray[0] = objectRecord;
        return true;
    }

    /**
     * Parses an object like apply but without assembling chunks: an indirect object is read
     * straight from stream after its object number. For type 5, any item cached for its generation
     * is handed to ArrayReader. The result then replaces that cache entry, so the next call for
     * the same generation receives this one.
     */
    public boolean readCachedObject(DataBlock2[] dataArray, Stream2 stream) {
        ObjectRecord objectRecord = new ObjectRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        RecordItem cachedItem = null;
        int partialSize;
        int objectLength;
        if (objectRecord.isIndirect()) {
            objectRecord.setOffset(objectRecord.getLength());
            // partialSize excludes the 4-byte object number, while objectLength is the full
            // declared length. For example, data size 104 and length 300 give 100 and 300.
            partialSize = objectRecord.getDataSize() - 4;
            objectRecord.setObjectNumber(binaryReader.readInt32());
            objectLength = objectRecord.getLength();
            // With no cache entry, cachedItem stays null, which is the same value apply passes to
            // ArrayReader.
            if (objectRecord.getContext().getObjectCache().containsKey(TypeHelper.makeKey(Byte.valueOf(objectRecord.getGeneration()), 6))) {
                cachedItem = (RecordItem) objectRecord.getContext().getObjectCache().get_Item(TypeHelper.makeKey(Byte.valueOf(objectRecord.getGeneration()), 6));
            }
        } else {
            // Direct objects skip the cache lookup, so type 5 receives a null item.
            partialSize = objectRecord.getLength();
            objectLength = partialSize;
        }
        long position = stream.getPosition();
        RecordItem read;
        switch (objectRecord.getType()) {
            case 0:
                throw new ImagingException("The object is not a valid object.");
            case 1:
                read = new SizedReader(objectLength).read(binaryReader);
                break;
            case 2:
                read = new CountedReader(objectLength).read(binaryReader);
                break;
            case 3:
                read = SimpleReader.read(binaryReader);
                break;
            case 4:
                read = TextReader.read(binaryReader);
                break;
            case 5:
                read = new ArrayReader((ContentItem) cachedItem, partialSize, objectLength).read(binaryReader);
                break;
            case 6:
                read = NullReader.read(binaryReader);
                break;
            case 7:
                read = DictionaryReader.read(binaryReader);
                break;
            case 8:
                read = FontSource2.read(binaryReader);
                break;
            case 9:
                read = PlainReader.read(binaryReader);
                break;
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown object type: ", Int32Helper.toString(objectRecord.getType())}));
        }
        objectRecord.setValue(read);
        int bytesRead = (int) (stream.getPosition() - position);
        // Same bounds rule as apply: an overrun throws, and a shortfall of more than 4 bytes is
        // passed to Logger2.check.
        if (bytesRead > partialSize) {
            throw new ImagingException("Stream position is out of object bounds.");
        }
        Logger2.check(partialSize - bytesRead > 4, StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " Unparsed data remains in the stream. PartialSize = ", Int32Helper.toString(partialSize), ", ReadedBytes = ", Int32Helper.toString(bytesRead)}));
        objectRecord.getContext().getObjectCache().set_Item(TypeHelper.makeKey(Byte.valueOf(objectRecord.getGeneration()), 6), read);
        dataArray[0] = objectRecord;
        return true;
    }
}
