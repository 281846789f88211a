/*
 * Decodes PackBits run-length data for TIFF strips. open wraps the strip source in a private
 * decoder, and each decodeBlock call asks it to fill the given buffer. The decoder is a
 * three-state machine (reading a header byte, copying literal bytes, repeating one byte) that
 * keeps its state, run length and run progress in fields. A run cut short because the output
 * buffer is full therefore resumes on the next call. Compressed input arrives in chunks from the
 * source's reader; a chunk whose height is 1 or 2 ends the call early, as a finished result or as
 * an unfinished one carrying a message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strip.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Pack-bits encoded image.
 */
public class PackBitsImage extends DecodableImage
{
    /**
     * Null until open runs; decodeBlock before open throws a NullPointerException.
     */
    private PackBitsDecoder decoder;

    public PackBitsImage( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions);
    }

    @Override
    public void open( TiffStrip bufferSource )
    {
        decoder = new PackBitsDecoder( bufferSource );
    }

    @Override
    public StripResult decodeBlock( ByteBuffer2 buffer, int destLength )
    {
        return decoder.decodeRow( buffer );
    }

    private static class PackBitsDecoder
    {
        /**
         * Current compressed chunk; bufferLimit is how many of its bytes are valid, and bufferPos
         * is the index of the next byte to read.
         */
        private byte[] buffer = null;
        private int bufferLimit;
        private int bufferPos;
        /**
         * State and the run counters live in fields rather than locals so a run can span several
         * decodeRow calls and several input chunks.
         */
        private int state = 0;
        /**
         * Bytes emitted so far in the current run. This is distinct from the local count in
         * decodeRow, which counts bytes written to the output during one call.
         */
        private int count;
        private int runLength;
        private final StripSource source;

        public PackBitsDecoder( StripSource source )
        {
            this.source = source;
        }

        public final StripResult decodeRow( ByteBuffer2 buffer )
        {
            // Shadows the field of the same name; the loop runs until this reaches buffer.size(),
            // and it is the count reported in the result.
            int count = 0;
            int max = buffer.size();
            while( count < max )
            {
                // Fetch the next chunk of compressed data once the current one is exhausted
                if( this.buffer == null || bufferPos > bufferLimit - 1 )
                {
                    // The chunk's height acts as a signal: 1 ends the call as finished, 2 ends it
                    // unfinished with the chunk's name as the message, and any other height means
                    // data.
                    RawImageData image = source.getReader().read();
                    if( image.height == 1 )
                    {
                        StripResult result = new StripResult();
                        result.setFinished( true );
                        result.setCount( count );
                        return result;
                    }

                    if( image.height == 2 )
                    {
                        StripResult result = new StripResult();
                        result.setFinished( false );
                        result.setMessage( image.name );
                        return result;
                    }
                    this.buffer = image.data;
                    // The chunk's width is used as the number of valid bytes in data, not as a
                    // pixel width.
                    bufferLimit = image.width;
                    bufferPos = 0;
                }

                if( state == PackBitsOpcode.NUMBER )
                {
                    byte b = this.buffer[bufferPos++];
                    // Header b from 0 to 127 means copy b+1 literal bytes, e.g. 2 copies 3; b from
                    // -127 to -1 means repeat the next byte -b+1 times, e.g. -3 repeats it 4
                    // times.
                    if( b >= 0 )
                    {
                        state = PackBitsOpcode.COPYING;
                        runLength = b + 1;
                        this.count = 0;
                    }
                    else if( (int) b >= -127 )
                    {
                        state = PackBitsOpcode.REPEATING;
                        runLength = -b + 1;
                        this.count = 0;
                    }
                    else
                    {
                        // A header of -128 is a no-op; the next byte is read as a new header.
                    }
                }
                else if( state == PackBitsOpcode.COPYING )
                {
                    // Stops at the end of the run, the end of the chunk, or a full output buffer.
                    // If the chunk runs out first, state stays COPYING and the next pass fetches a
                    // new chunk.
                    while( this.count < runLength && bufferPos < bufferLimit && count < max )
                    {
                        buffer.set( count++, this.buffer[bufferPos++] );
                        this.count++;
                    }

                    if( this.count == runLength )
                    {
                        state = PackBitsOpcode.NUMBER;
                    }
                }
                else if( state == PackBitsOpcode.REPEATING )
                {
                    // The repeated byte is read without advancing bufferPos. The byte stays in
                    // place until the whole run is written, even if the output fills first and the
                    // run finishes on a later call.
                    byte b = this.buffer[bufferPos];
                    while( this.count < runLength && count < max )
                    {
                        buffer.set( count++, b );
                        this.count++;
                    }

                    if( this.count == runLength )
                    {
                        // The repeated byte is consumed only now, once the run is complete, so the
                        // next header is read from the byte after it.
                        bufferPos++;
                        state = PackBitsOpcode.NUMBER;
                    }
                }
            }

            // Reached only when count equals buffer.size(), so the result reports a completely
            // filled buffer.
            StripResult result = new StripResult();
            result.setFinished( true );
            result.setCount( count );
            return result;
        }

        /**
         * The decoder compares state directly against these int constants; the static block
         * registers their names and values with EnumBase.
         */
        private static final class PackBitsOpcode extends EnumBase
        {
            public static final int NUMBER = 0;
            public static final int COPYING = 1;
            public static final int REPEATING = 2;

            static
            {
                register( new PackBitsOpcodeInfo() );
            }

            private static final class PackBitsOpcodeInfo extends ConstantEnumBuilder
            {
                PackBitsOpcodeInfo()
                {
                    super( PackBitsOpcode.class, Integer.class );
                    addConstant( "Number", 0L );
                    addConstant( "Copying", 1L );
                    addConstant( "Repeating", 2L );
                }
            }
        }
    }
}
