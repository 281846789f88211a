/*
 * Reports four channels per pixel; everything else comes from CidSetStream.
 */
package com.belvovio.viewer.internal.pdf.content;

/**
 * Represents rgba pixel format.
 */
public class RgbaPixelFormat extends CidSetStream {
    public RgbaPixelFormat(PdfDocument byteArray) throws Exception {
        super(byteArray);
    }

    @Override
    public int getChannelCount() {
        return 4;
    }
}
