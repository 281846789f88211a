/*
 * Reads a record-based file: readPayload checks a marker at a fixed offset and inflates the
 * compressed body into memory, encode hands that buffer to the context and configures its reader,
 * and readElements walks the records. Each record starts with a 4-byte id and one subcommand byte;
 * a fresh handler from HandlerRegistry reads it, and unknown ids trigger a byte-by-byte scan for
 * the next known id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.MultiFrameCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.CodecContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageLoadException;

@SuppressWarnings({"UnusedDeclaration", "ObjectAllocationInLoop"})
public class DicomCodec extends ImageCodec implements MultiFrameCodec<ItemList<ImageData>> {

    public final void encode(CodecContext codec) {
        // The inflated payload is set as input before readElements runs, since that loop reads
        // through codec's stream and reader.
        codec.setInput(readPayload(codec), 0L);

        codec.setFlag(true);
        codec.getReader().setUnitType(2);
        codec.getReader().setScale(3.937008E-06f);

        readElements(codec);
    }

    @Override
    public final void read(CodecContext codec, ItemList<ImageData> images) {
        throw new NotImplementedException();
    }

    @Override
    public final void readBlock(CodecContext codec, ItemList<ImageData> images, byte slice, int frameNumber) {
        throw new NotImplementedException();
    }

    @Override
    public final void readAt(CodecContext codec, ItemList<ImageData> images, int frameNumber) {
        throw new NotImplementedException();
    }

    private static void readElements(CodecContext codec) {
        HandlerRegistry handlers = new HandlerRegistry();
        // A record needs 4 id bytes plus 1 subcommand byte, so the loop stops once 5 or fewer
        // bytes remain.
        while (codec.getStream().getLength() - codec.getStream().getPosition() > 5) {
            long position = codec.getStream().getPosition();
            // A one-element array lets readElement move the record start forward when it had to
            // scan past unknown bytes.
            long[] fixedPos = new long[]{position};
            RecordHandler handler = readElement(handlers, codec, fixedPos);
            long savedPosition = fixedPos[0];

            if (handler == null) {
                break;
            }

            handler.read(codec);
            // Jumping from the record start by getSize makes the next record's position
            // independent of how many bytes handler.read consumed.
            codec.getStream().setPosition(savedPosition + handler.getSize());
        }
    }

    // Skips the header and inflates the compressed body into memory.
    private static MemoryStream2 readPayload(CodecContext codec) {
        Stream2 stream = codec.getStream();
        stream.seek(44L, 0);
        // Any value other than the expected marker at offset 44 rejects the file.
        if (codec.getReader().readInt32() != 1711935090) {
            throw new ImageLoadException("This image format not supported.");
        }
        stream.seek(9L, 1);
        byte[] buffer = new byte[8192];
        int l;
        MemoryStream2 output = new MemoryStream2();
        DeflateStream decompressStream = new DeflateStream(stream, 1);
        try {
            // Copies in 8192-byte chunks until read returns 0 or less; dispose runs even if
            // inflating throws.
            while ((l = decompressStream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, l);
            }
        } finally {
            decompressStream.dispose();
        }
        // Rewound so element parsing starts at the first inflated byte.
        output.setPosition(0L);
        return output;
    }

    private static RecordHandler readElement(HandlerRegistry handlers, CodecContext codec, long[] position) {
        RecordHandler handler = handlers.getHandler(codec.getReader().readInt32());
        if (handler == null) {
            handler = findElement(codec, handlers);
            if (handler != null) {
                handler.setSubcommand(codec.getReader().readByte() & 0xff);
                // The id and subcommand byte take 5 bytes, so this is the offset where the matched
                // id began: a hit at 100 leaves the stream at 105, and 105 - 5 = 100.
                position[0] = codec.getStream().getPosition() - 5;
            }
        } else {
            handler.setSubcommand(codec.getReader().readByte() & 0xff);
        }
        return handler;
    }

    // Scans forward byte by byte until a known record id is found.
    private static RecordHandler findElement(CodecContext codec, HandlerRegistry handlers) {
        long position = codec.getStream().getPosition();
        // The scan begins where the caller's failed id read ended; each miss sets the stream to a
        // counter that advances one byte per try, and null comes back once 5 or fewer bytes lie
        // beyond it.
        while (codec.getStream().getLength() - position > 5) {
            RecordHandler handler = handlers.getHandler(codec.getReader().readInt32());
            if (handler != null) {
                return handler;
            }
            codec.getStream().setPosition(position++);
        }
        return null;
    }

}
