/*
 * Decoder that takes another decoder's stream and decoding state and renders requested regions
 * through a RegionRenderer, which also receives a BufferedImage. JpegImageReader.read installs one
 * on every read, carrying its destination image. The callback overload wraps the writer in a
 * RenderAdapter and sets up PixelData in the chosen format, then goes through the PixelData
 * overload, which builds a new RegionRenderer on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderops.RegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff7.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff7.PixelDataWriter;

import java.awt.image.BufferedImage;

class RenderOperationWithImage extends ImageDecoder {
    /**
     * The pixel format for the PixelData built in the callback overload, such as BGR24 or the
     * decoded format that JpegImageReader chooses.
     */
    private final PixelFormat2 renderOperation;
    private final BufferedImage sourceImage;

    public RenderOperationWithImage(ImageDecoder decoder, PixelFormat2 renderOperation, BufferedImage bufferedImage) {
        super(decoder.getStream());
        this.setDecodingState(decoder.getDecodingState());
        this.renderOperation = renderOperation;
        this.sourceImage = bufferedImage;
    }

    @Override
    public void decodeInto(Rectangle2 region, FrameWriteCallback writer) {
        RenderAdapter adapter = new RenderAdapter(writer);
        PixelData data = new PixelData();
        data.setPixelFormat(this.renderOperation);
        this.decodeInto(region.getRegion(), data, adapter);
    }

    @Override
    public void decodeInto(Rectangle2 region, PixelData data, PixelDataWriter render) {
        new RegionRenderer(this.getStream(), render, data, this.getDecodingState(), this.sourceImage).render(region.getRegion());
    }
}
