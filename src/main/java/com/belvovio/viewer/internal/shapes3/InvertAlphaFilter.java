/*
 * A stateless pixel filter that inverts transparency by replacing each pixel's alpha byte with 255
 * minus its value. It leaves the colour bytes alone and changes the buffer in place. It reuses a
 * single shared instance, and configure ignores both contexts.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class InvertAlphaFilter implements IStyleMarkerD, ElementWriter
{
    static final InvertAlphaFilter INSTANCE = new InvertAlphaFilter();

    private InvertAlphaFilter()
    {
    }

    @Override
    public final String getTypeName()
    {
        return ObjectUtils.getTypeHandle(this).getFullName();
    }

    @Override
    public final void configure(SlideNode slideContext, ChartFormatValue chartContext)
    {
    }

    @Override
    public final PixelBuffer apply(PixelBuffer image)
    {
        // Every fourth byte is the alpha component of a pixel.
        for (int i = 0; i < image.getPixels().length; i += 4)
        {
            // Masking with 0xff reads the signed byte as 0 to 255, so alpha 64 becomes 191, alpha
            // 255 becomes 0, and alpha 0 becomes 255.
            image.getPixels()[i + 3] = (byte) (255 - (image.getPixels()[i + 3] & 0xff));
        }

        return image;
    }
}
