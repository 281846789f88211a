/*
 * Decodes zlib-based strip data with a ZlibDecoder2 that can run with or without data recovery.
 * open builds the decoder from the strip source and the recovery flag given at construction. Each
 * decodeBlock call writes from offset 0 up to destLength and tells the decoder whether to throw,
 * based on the image-data options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.ZlibDecoder2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strip.TiffStrip;

/**
 * Data Recovery aware decodable image.
 */
public class RecoveryAwareImage extends DecodableImage
{
    /**
     * Fixed at construction and passed to the decoder in open; it is separate from the recovery
     * mode checked in decodeBlock.
     */
    private final boolean dataRecovery;
    private ZlibDecoder2 decoder;
    /**
     * May be null; decodeBlock treats a null value as not throwing.
     */
    private final ImageDataOptions options7;

    public RecoveryAwareImage( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions, boolean dataRecovery )
    {
        super( options, width, height, imgOptions);
        this.dataRecovery = dataRecovery;
        this.options7 = imgOptions;
    }

    @Override
    public void open( TiffStrip bufferSource )
    {
        decoder = new ZlibDecoder2( bufferSource, dataRecovery );
    }

    @Override
    public StripResult decodeBlock( ByteBuffer2 buffer, int destLength )
    {
        // Throwing is requested only when options exist and their recovery mode is 0; any other
        // mode, or no options, gives false.
        boolean shouldThrow = ( options7 != null ) ? options7.getDataRecoveryMode() == 0 : false;
        return decoder.decode( buffer, 0, destLength, shouldThrow );
    }
}
