/*
 * Converts byte arrays to and from a GraphicsState of chunks. rewrite parses bytes into a
 * GraphicsState and serializes it back. compress cuts the payload into 4096-byte pieces and turns
 * each piece into tokens grouped eight per flag record. Each group becomes a DateTime with a
 * BitFieldRecord header, and the whole state is written with signature 1. serialize writes each
 * chunk's tokens when the header flag is 1, or the chunk's raw body bytes otherwise.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class RecordCodec
{
    public static byte[] rewrite(byte[] data)
    {
        // Only null is rejected here; malformed content fails later inside GraphicsState.read or
        // serialize.
        if (data == null) throw new ArgumentNullException3();

        GraphicsState state = parse(data);

        return serialize(state);
    }


    public static byte[] compress(byte[] payload)
    {
        // Both null and empty payloads are rejected, so splitChunks always yields at least one
        // chunk.
        if (payload == null || payload.length == 0)
            throw new ArgumentNullException3();

        GraphicsState state = new GraphicsState();
        state.setSignature((byte)1);

        ItemList<ByteBlock> chunks = splitChunks(payload);

        Iterator dateTimeIterator = chunks.getIterator();
        try {
            while (dateTimeIterator.hasNext())
            {
                DateTime chunk = encodeChunk((ByteBlock) dateTimeIterator.next());
                state.getChunks().addItem(chunk);
            }
        }finally {
            // Iterators are disposed only when they implement Disposable; the same pattern recurs
            // in serialize.
            if (TypeUtil.isAssignable(dateTimeIterator, Disposable.class))
                ((Disposable) dateTimeIterator).dispose();
        }

        BufferStream stream = null;
        stream = new BufferStream();
        RecordWriter writer = null;
        try {
            writer = new RecordWriter(stream);
            try {
                state.write(writer);

                // The bytes are copied out inside the try, so the array is taken before the writer
                // and then the stream are disposed.
                return stream.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }


    /**
     * Builds one compressed chunk. integer counts one per flag record, one per token and one more
     * per match token. Literals "abcabc" followed by a match therefore give 1 + 4 + 1 = 6, and
     * integer - 1 becomes the header bits.
     */
    private static DateTime encodeChunk(ByteBlock chunk) {
        ItemList<FlagRecord> globalRecords = new ItemList<FlagRecord>();
        int i = 0;
        int integer = 0;
        int position = 0;
        while (position < chunk.getData().length) {
            FlagRecord flagRecord = new FlagRecord();
            // Counts the flag record itself.
            integer++;

            // up to eight tokens per flag record, one flag bit each
            for (i = 0; position < chunk.getData().length && i < 8; ++i) {

                int[] boxInt = new int[1];
                boxInt[0] = position;
                CompressionBase record = findMatch(chunk.getData(), boxInt);
                // findMatch advances the position through the one-element array, by one for a
                // literal or by the length it encoded for a match.
                position = boxInt[0];

                integer++;
                if (TypeUtil.isInstance(record, LzCodec.class)) {

                    // Sets the slot's bit for a match; a match in slot 3 sets 1 << 3 = 8.
                    flagRecord.setFlags((byte) (TypeUtil.toInt(flagRecord.getFlags(), 6) | TypeUtil.toInt((byte) (1 << i), 6)));

                    // Match tokens count one extra on top of the per-token increment.
                    integer++;
                }
                flagRecord.getChildren().addItem(record);
            }
            globalRecords.addItem(flagRecord);
        }




        DateTime res = new DateTime();

        // The header gets flag 1, which serialize treats as compressed, and level 3.
        BitFieldRecord flagField = new BitFieldRecord();
        res.setHeader(flagField);
        flagField.setFlag((byte) 1);
        flagField.setLevel((byte) 3);
        flagField.setBits(TypeUtil.toLong(integer - 1, 9));

        CompressedStream paintContext = new CompressedStream(flagField.getBits(), true);
        res.setBody(paintContext);
        paintContext.setItems(globalRecords);

        return res;
    }


    // Looks for the longest earlier match at index[0]; index[0] is advanced past the returned token.
    private static CompressionBase findMatch(byte[] chunk, int[] index)
    {
        int maxLength = 0;

        int matchIndex = 0;
        for (int i = index[0] - 1; i >= 0; i--)
        {
            int matchedLength = 0;
            for (int j = index[0], k = i; j < chunk.length && TypeUtil.toInt(
                    chunk[j],6) == TypeUtil.toInt(chunk[k],6); j++, k++)
            {
                matchedLength++;
            }

            if (matchedLength > maxLength)
            {
                maxLength = matchedLength;
                matchIndex = i;
            }
        }

        // Runs shorter than 3 bytes become literals; for "abcabc" at index 3, start 0 matches 3
        // bytes at distance 3.
        if (maxLength >= 3)
        {
            LzCodec result = new LzCodec();

            // The index advances by the count encodeMatch returns, which is what the token covers.
            int length = result.encodeMatch(maxLength, index[0] - matchIndex, index[0]);
            index[0] += length;

            return result;
        }
        else
        {
            FlagByte literal = new FlagByte();
            // The literal byte is stored through setFlags and the index moves by one.
            literal.setFlags(chunk[index[0]]);
            index[0]++;

            return literal;
        }
    }

    private static ItemList<ByteBlock> splitChunks(byte[] buffer)
    {
        ItemList<ByteBlock> chunks =  new ItemList<ByteBlock>();

        int offset = 0;
        while (offset < buffer.length)
        {
            // The last chunk takes whatever remains; 10000 bytes split into 4096, 4096 and 1808,
            // and an exact 4096 gives one chunk.
            int length = offset + 4096 >= buffer.length ? buffer.length - offset : 4096;
            byte[] data = new byte[length];
            ArrayCopier.copy(SystemArray.wrap(buffer), offset, SystemArray.wrap(data), 0, length);
            chunks.addItem(new ByteBlock(data));

            offset += length;
        }

        return chunks;
    }

    private static byte[] serialize(GraphicsState state) {
        // A state with no chunks is refused instead of producing an empty array.
        if (state.getChunks().size() == 0) {
            throw new ImageFormatException();
        }

        BufferStream buffer = new BufferStream();
        try {
            Iterator iterator = state.getChunks().getIterator();
            try {
                while (iterator.hasNext()) {
                    DateTime chunk = (DateTime) iterator.next();
                    BufferStream chunkStream = new BufferStream();
                    try {
                        RecordWriter writer = new RecordWriter(chunkStream);
                        try {
                            // Flag 1 means a compressed chunk whose tokens are written one by one;
                            // other chunks write their body data as stored.
                            if (TypeUtil.toInt(chunk.getHeader().getFlag(),6) == 1) {
                                // A compressed chunk with no flag records is treated as malformed.
                                if (chunk.getBody().getItems().size() == 0) {
                                    throw new ImageFormatException();
                                }

                                Iterator recordIterator = chunk.getBody().getItems().getIterator();
                                try {
                                    while (recordIterator.hasNext()) {
                                        FlagRecord record = (FlagRecord) recordIterator.next();

                                        Iterator itemIterator = record.getChildren().getIterator();
                                        try {
                                            while (itemIterator.hasNext()) {
                                                CompressionBase item = (CompressionBase) itemIterator.next();
                                                // Only the tokens are written here; the flag
                                                // record's flag byte is not emitted by this loop.
                                                item.write(writer);

                                            }
                                        } finally {
                                            if (TypeUtil.isAssignable(itemIterator, Disposable.class))
                                                ((Disposable) itemIterator).dispose();
                                        }
                                    }
                                } finally {
                                    if (TypeUtil.isAssignable(recordIterator, Disposable.class))
                                        ((Disposable) recordIterator).dispose();
                                }
                            } else {
                                writer.writeBytes(chunk.getBody().getData());
                            }
                        }finally {
                            if (writer != null)

                            {
                                writer.dispose();
                            }
                        }

                        byte[] buff = chunkStream.toArray();
                        // Each chunk goes to its own stream first and is then appended to the
                        // combined buffer in chunk order.
                        buffer.write(buff,0, buff.length);
                    }finally {
                        if (chunkStream != null)

                        {
                            chunkStream.dispose();
                        }
                    }

                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            return buffer.toArray();
        }
        finally {
            if (buffer != null)

            {
                buffer.dispose();
            }
        }

    }

    private static GraphicsState parse(byte[] data) {
        GraphicsState state = null;
        BufferStream stream = new BufferStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            try {
                state = new GraphicsState();
                // Exceptions from state.read propagate, and the reader and the stream are still
                // disposed.
                state.read(reader);
            } finally {
                if (reader != null)

                    reader.dispose();
            }
        }
        finally {
            if (stream != null)

                stream.dispose();
        }

        return state;
    }
}
