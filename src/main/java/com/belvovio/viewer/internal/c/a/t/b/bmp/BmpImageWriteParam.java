package com.belvovio.viewer.internal.c.a.t.b.bmp;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class BmpImageWriteParam extends ImageWriteParam 
{
    /**
     * Constructs an <code>ImageWriteParam</code> for use with
     * BMP writer plugins, with a null locale.
     */
    public BmpImageWriteParam() 
    {
        this(null);
    }
    
    /**
     * Constructs an <code>ImageWriteParam</code> for use with
     * BMP writer plugins. Compression is enabled and the first
     * supported compression type is selected.
     */
    public BmpImageWriteParam(Locale locale) 
    {
        super(locale);

        // Compression support
        this.canWriteCompressed = true;
        this.compressionTypes = AdaptiveResampler.compressionTypeNames;
        this.compressionMode = ImageWriteParam.MODE_DEFAULT;

        this.compressionType = AdaptiveResampler.compressionTypeNames[0];
    }
}
