/*
 * Decodes an image container. readStream checks a signature at a fixed offset and inflates the
 * compressed body into memory. read makes that the context's stream and configures the reader,
 * then decodeFrames walks the records. Each step reads a tag and a depth byte, gets a decoder from
 * DecoderRegistry, lets it read, then moves to the record start plus the decoder's size. All
 * decoders share the context's stream, reader and header, and each leaves the stream wherever it
 * stops, relying on that repositioning.
 */
package com.belvovio.viewer.internal.conversion.graphics.imaging.internal.loading;

import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.Record;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.conversion.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;

public class ImageLoader
        extends RecordReaderBase
        implements RecordHandler<ObjectList<ImageData>> {
    public final void read(StreamContext context) {
        // The inflated stream replaces the source before the reader is set up, so all later reads
        // come from decompressed data.
        context.open(readStream(context), 0);

        context.setActive(true);
        context.getReader().setPrecisionType(2);
        // Precision and scale must be set before decoding, because decoders such as ShapeRecord
        // read coordinates through this reader.
        context.getReader().setScale(0.00000393700787401575f);

        decodeFrames(context);
    }

    private static void decodeFrames(StreamContext context) {
        DecoderRegistry registry = new DecoderRegistry();

        // Stops when five or fewer bytes remain, since a tag and its depth byte take five.
        while (context.getStream().getLength() - context.getStream().getPosition() > 5) {
            long position = context.getStream().getPosition();
            long[] holder = {position};
            Record record = findFrame(registry, context, holder);
            position = holder[0];
            if (record == null) {
                return;
            }

            record.read(context);

            // Jumping by size from the record start means a decoder need not consume its whole
            // record, but a wrong size misaligns every following tag.
            context.getStream().setPosition(position + record.getSize());
        }
    }

    private static MemoryStream2 readStream(StreamContext context) {
        Stream2 stream = context.getStream();
        // The signature is read at absolute offset 44; a mismatch throws ImageFormatException
        // before anything is inflated.
        stream.seek(44, 0);
        if (context.getReader().readInt32() != 1711935090) {
            throw new ImageFormatException("This image format is not supported.");
        }

        // Skip to the compressed payload and inflate it into memory
        stream.seek(9, 1);

        byte[] buffer = new byte[8192];
        MemoryStream2 output = new MemoryStream2();
        DeflateStream2 deflate = new DeflateStream2(stream, 1);
        try {
            int read;
            // Copies in 8 KB chunks until the inflater returns 0 or less; the finally block
            // disposes the inflater even when reading throws.
            while ((read = deflate.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, read);
            }
        } finally {
            deflate.dispose();
        }
        // Rewound so decoding starts at the first inflated byte.
        output.setPosition(0L);
        return output;
    }

    /**
     * The array carries the record start back to the caller. It stays unchanged on a direct hit;
     * after a search it is set 5 bytes before the current position, which points at the found tag.
     */
    private static Record findFrame(DecoderRegistry registry, StreamContext context, long[] position) {
        PrecisionReader reader = context.getReader();
        Record decoder = registry.getDecoder(reader.readInt32());
        if (decoder == null) {
            decoder = searchFrame(context, registry);
            if (decoder != null) {
                decoder.setDepth(reader.readByte() & 0xFF);
                position[0] = context.getStream().getPosition() - 5L;
            }
        } else {
            decoder.setDepth(reader.readByte() & 0xFF);
        }

        return decoder;
    }

    // Scans forward one byte at a time until a known record tag is found
    private static Record searchFrame(StreamContext context, DecoderRegistry registry) {
        long position = context.getStream().getPosition();
        // Returns null once fewer than six bytes remain from the scan position, which ends
        // decoding.
        while (context.getStream().getLength() - position > 5) {
            Record decoder = registry.getDecoder(context.getReader().readInt32());
            if (decoder != null) {
                return decoder;
            }
            Stream2 stream2 = context.getStream();
            long current = position;
            position = current + 1;
            stream2.setPosition(current);
        }
        return null;
    }

    @Override
    public final void readRecords(StreamContext context, ObjectList<ImageData> records) {
        throw new NotImplementedException();
    }

    @Override
    public final void readRecords(StreamContext context, ObjectList<ImageData> records, byte depth, int size) {
        throw new NotImplementedException();
    }

    @Override
    public final void readRecords(StreamContext context, ObjectList<ImageData> records, int size) {
        throw new NotImplementedException();
    }
}
