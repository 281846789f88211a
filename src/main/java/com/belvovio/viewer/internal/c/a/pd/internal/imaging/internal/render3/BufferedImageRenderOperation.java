/*
 * Decoder that renders requested regions of its stream through a RegionRenderer, passing along the
 * BufferedImage it was given. It takes the stream and decoding state from an existing decoder, so
 * that decoder must already have both set. The callback overload wraps the writer in a
 * FrameWriteAdapter and prepares RGB24 pixel data, then goes through the PixelData overload, which
 * builds a new RegionRenderer on every call.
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

class BufferedImageRenderOperation extends ImageDecoder {
    private final BufferedImage sourceImage;

    public BufferedImageRenderOperation(ImageDecoder decoder, BufferedImage bufferedImage) {
        super(decoder.getStream());
        this.setDecodingState(decoder.getDecodingState());
        this.sourceImage = bufferedImage;
    }

    @Override
    public void decodeInto(Rectangle2 region, FrameWriteCallback writer) {
        FrameWriteAdapter adapter = new FrameWriteAdapter(writer);
        PixelData data = new PixelData();
        data.setPixelFormat(PixelFormat2.rgb24());
        this.decodeInto(region.getRegion(), data, adapter);
    }

    @Override
    public void decodeInto(Rectangle2 region, PixelData data, PixelDataWriter render) {
        new RegionRenderer(this.getStream(), render, data, this.getDecodingState(), this.sourceImage).render(region.getRegion());
    }
}
