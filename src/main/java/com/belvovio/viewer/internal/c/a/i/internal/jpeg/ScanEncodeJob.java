/*
 * Runs one scan over caller-supplied buffers, one per component. It builds a ScanCodec for the
 * output context from the scan and JPEG-LS parameters and wraps each component's buffer in a
 * RowSink from createBlockReader, using that component's offset and line length. The interleave
 * mode then selects whether the codec handles components together or plane by plane.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class ScanEncodeJob
    extends JpegCodecBase
{
    private final ByteBuffer2[] buffers;
    private final int[] offsets;
    private final ScanParameters parameters;

    public ScanEncodeJob( ByteBuffer2[] buffers, int[] offsets, ScanParameters parameters 
    ) 
    {
        this.buffers = buffers;
        this.offsets = offsets;
        this.parameters = parameters;
    }

    @Override
    public void writeTo( DecodeContext output )
    {
        ScanCodec codec = createEncoder( output, parameters, parameters.getJpegLsParameters() );

        int numberOfComponents = parameters.getAlphabetSize();
        // buffers and offsets must each have at least getAlphabetSize entries, and computeScaling
        // must already have filled lumaScaled.
        RowSink[] writers = new RowSink[numberOfComponents];

        int[] lumaScaled = parameters.getLumaScaled();

        for ( int i = 0; i < numberOfComponents; i++ )
        {
            writers[i] = JpegCodecBase.createBlockReader( i, buffers[ i ], offsets[ i ], parameters, lumaScaled[ i ] );
        }

        // Mode 1 calls decodeComponents and mode 2 calls decodePlanar. Any other value throws
        // ArgumentOutOfRangeException after the encoder and row sinks have been built.
        switch ( parameters.getInterleaveMode() )
        {
            case 1:
                codec.decodeComponents( writers );
                break;
            case 2:
                codec.decodePlanar( writers );
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
