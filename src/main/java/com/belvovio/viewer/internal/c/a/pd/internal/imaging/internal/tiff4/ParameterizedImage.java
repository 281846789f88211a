/*
 * Decodes strip data through a CompressionDecoder configured by an integer flags value. open
 * builds the decoder over the strip source and initializes it at once, and decodeBlock forwards
 * each request to it unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.CompressionDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strip.TiffStrip;

public class ParameterizedImage extends DecodableImage
{
    /**
     * Read only inside open, so it must be set before open; changing it later has no effect on a
     * decoder already built.
     */
    private int flags;
    private CompressionDecoder decoder;

    public ParameterizedImage( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions);
    }

    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags( int value )
    {
        flags = value;
    }

    @Override
    public void open( TiffStrip bufferSource )
    {
        decoder = new CompressionDecoder( bufferSource, flags );

        // The decoder is initialized here, before any block is requested, so decodeBlock always
        // works on an initialized decoder.
        decoder.initialize();
    }

    @Override
    public StripResult decodeBlock( ByteBuffer2 buffer, int destLength )
    {
        // Throws a NullPointerException if open has not run, since decoder is still null.
        return decoder.decodeBlock( buffer, destLength );
    }
}
