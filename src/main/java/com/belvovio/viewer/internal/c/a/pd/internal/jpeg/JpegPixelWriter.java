/*
 * Exposes a JpegDecoder as an ImageSource. Rendering to an encoder chooses a converter and color
 * transform from the decoder header. Raw rendering hands the rectangle to a JpegTileRenderer
 * together with the decoder, the settings and the image stored through setImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageSource;

public class JpegPixelWriter implements ImageSource
{
    private final JpegDecoder decoder;
    private JpegImage2 image;

    public JpegPixelWriter(JpegDecoder decoder)
    {
        this.decoder = decoder;
    }

    @Override
    public boolean canRenderRaw()
    {
        // Raw rendering is reported as unavailable only when the restart interval equals 5.
        return getSource().getRestartInterval() != 5;
    }

    @Override
    public RenderSettings getRenderSettings()
    {
        return getSource().getHeader();
    }

    public JpegDecoder getSource()
    {
        return decoder;
    }

    public JpegImage2 getImage()
    {
        return image;
    }

    public void setImage(JpegImage2 image)
    {
        this.image = image;
    }

    @Override
    public void renderToEncoder(Rectangle2 rectangle, ImageEncoder frame)
    {
        Object encoder = null;
        RenderSettings settings = new RenderSettings();
        ImageDecoder decoder;
        // A header whose transform equals YCC selects Rgb32Converter with the YCC transform. A
        // null header or any other transform selects Bgr24Converter with the CMYK transform.
        if (this.decoder.getHeader() != null && Matrix2.areEqual(Matrix2.ycc(), this.decoder.getHeader().getTransform()))
        {
            decoder = new Rgb32Converter(frame);
            settings.setTransform(Matrix2.ycc());
        }
        else
        {
            decoder = new Bgr24Converter(frame);
            settings.setTransform(Matrix2.cmyk());
        }

        renderRaw(rectangle.copy(), settings, decoder);
    }

    @Override
    public void renderRaw(Rectangle2 rectangle, RenderSettings settings, ImageDecoder decoder)
    {
        // The image passed here is whatever setImage stored, or null if it was never called.
        JpegTileRenderer renderer = new JpegTileRenderer(getSource(), decoder, settings, getImage());
        renderer.render(rectangle.copy());
    }
}
