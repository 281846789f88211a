/*
 * Parses a list of embedded images. After the bounds and a count, it reads one header per image
 * and checks each header's offset and length against the record data. It then seeks to each image
 * and copies its bytes. Header offsets count from a base 8 bytes before the entry position, and
 * when there is at least one image the stream is left just after the last image read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.metafile.records6.HeaderRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.ImageListRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records4.HeaderCodec;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shared.media.imaging.internal.Exceptions.ArgumentOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public final class ImageListRecordFactory
{
    private ImageListRecordFactory()
    {
    }

    public static ImageListRecord createImageListRecord(MetaRecord metaRecord, BinaryReader reader, int flags, long identifier, int size)
    {
        // With base 200, size 500 and a 1000-byte stream, the limit below is min(500, 800) = 500;
        // a 600-byte stream gives min(500, 400) = 400.
        long dataStart = reader.getStream().getPosition() - 8;
        // Each image must lie within the record data and within the stream
        long dataEnd = Math.min(size, reader.getStream().getLength() - dataStart);

        ImageListRecord recordTypes = new ImageListRecord(metaRecord);
        recordTypes.setFlags(flags);
        recordTypes.setIdentifier(identifier);
        recordTypes.setBounds(RectangleSerializer.readRectangle(reader));
        int numObjects = reader.readInt();
        if (numObjects < 0)
        {
            throw new ArgumentOutOfRangeException("numObjects");
        }

        // Grow with the headers actually read instead of trusting the declared count
        List<HeaderRecord> headerList = new ArrayList<HeaderRecord>();
        for (int i = 0; i < numObjects; i++)
        {
            HeaderRecord header = HeaderCodec.readHeader(reader);
            // The sum is taken as a long, so a large offset plus length cannot wrap to a small
            // value and pass the check; one bad header aborts the whole record.
            if (header.getOffset() < 0 || header.getLength() < 0 || (long) header.getOffset() + header.getLength() > dataEnd)
            {
                throw new ArgumentOutOfRangeException("header");
            }
            headerList.add(header);
        }
        // The loop either adds every header or throws, so headers has exactly numObjects entries
        // and the indexing loop below stays in range.
        HeaderRecord[] headers = headerList.toArray(new HeaderRecord[headerList.size()]);

        Stream2 stream = reader.getStream();
        byte[][] images = new byte[numObjects][];
        for (int i = 0; i < numObjects; i++)
        {
            // Offsets are relative to the start of the record
            stream.seek(dataStart + headers[i].getOffset(), 0);
            images[i] = reader.readBytes(headers[i].getLength());
        }

        recordTypes.setHeaders(headers);
        recordTypes.setImageData(images);
        return recordTypes;
    }
}
