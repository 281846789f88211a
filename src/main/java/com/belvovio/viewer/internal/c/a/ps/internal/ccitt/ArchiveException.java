/*
 * Decodes strips through a StreamDecoder. The StreamDecoder is created and initialized from the
 * strip's BitReader together with the flag given at construction. decodeData can only run after
 * initializeDecoder, because decoder is assigned there and nowhere else.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.c.a.ps.internal.compression.StreamDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.fax.BitReader;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;

public class ArchiveException extends StripDecoder {
    /**
     * Passed unchanged to each StreamDecoder this class creates.
     */
    private final boolean flag;
    private StreamDecoder decoder;
    
	public ArchiveException(
            TiffOptions2 options, 
            int width, 
            int height, 
            ImageContainer container, 
            boolean flag)
	{
		super(options, width, height, container);
		this.flag = flag;
	}
	
	@Override
	protected void initializeDecoder(BitReader reader) {
	    decoder = new StreamDecoder(reader, flag);
	    // The new decoder is initialized right away, before any data is handed to it.
	    decoder.initialize();
	}

	@Override
	protected ChartTypes decodeData(byte[] data, int length) {
		// Always decodes from offset 0, so only the first length bytes of data are used.
		return decoder.decode(data, 0, length);
	}
}
