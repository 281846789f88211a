/*
 * Builds one multi-frame TIFF across several render calls. Page 1 encodes its bitmap to TIFF in
 * memory, reopens it as a reader held in codec, and writes it to the output stream with a
 * multi-frame save flag. Each later page is encoded the same way and appended to codec as a new
 * frame. cleanup writes the closing flag and releases codec. Page 1 must therefore be rendered
 * first and cleanup called last, and codec is the only state kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class TiffImageRenderer extends ImageRendererBase {
    /**
     * Lives from the first page until cleanup or disposal, and later pages append through it.
     */
    private ImageReader2 codec;

    public TiffImageRenderer(ImageRenderer image) {
        super(image);
    }

    @Override
    public void disposeResources(boolean disposing) {
        // Releases the codec before the base class releases the canvas and bitmap.
        if (disposing && codec != null)
            codec.dispose();

        super.disposeResources(disposing);
    }

    /**
     * Scans a snapshot of all known formats and returns the first whose description equals the
     * given string, or null when none matches.
     */
    private FormatInfo findCodec(String format) {
        for (FormatInfo enc : FormatInfo.snapshotAll())
            if (StringHelper.areEqual(enc.getDescription(), format))
                return enc;

        return null;
    }

    @Override
    public AbstractRenderer.NestingLevel createOptions() {
        AbstractRenderer.NestingLevel nestingLevel = new AbstractRenderer.NestingLevel();
        nestingLevel.setLevel(0);
        return nestingLevel;
    }

    @Override
    public void render() {
        // As in the raster renderer, pixel-unit pages get the configured DPI written into the
        // bitmap before encoding.
        if (UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(), UnitType.PX)
                || UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(), UnitType.PX))
            getCanvasSize().setResolution((float) getImage().getRenderingOptions().getHorizontalResolution().getValue(UnitType.DPI),
                    (float) getImage().getRenderingOptions().getVerticalResolution().getValue(UnitType.DPI));
        // Any page number other than 1 takes the append branch, which relies on codec having been
        // set by page 1.
        if (getImage().getPageNumber() == 1) {
            // The first page starts a multi-frame TIFF in the output stream.
            MemoryStream2 stream = new MemoryStream2();
            getCanvasSize().save(stream, ImageFormat2.tiff());
            codec = ImageReader2.fromStream(stream);
            // The lookup result is passed straight to save, so a null result reaches the codec
            // unchecked.
            FormatInfo codecInfo = findCodec("image/tiff");
            EncoderParameters2 encParams = new EncoderParameters2(2);
            // Both branches use the compression from the rendering options, so all frames share
            // one setting.
            encParams.getParams()[0] = new ImageFrameHolder(EncoderParameterType.compression, getImage().getRenderingOptions().getCompression());
            // 18: multi-frame save flag
            encParams.getParams()[1] = new ImageFrameHolder(EncoderParameterType.saveFlag, 18);
            codec.save(getImage().getOutputStream(), codecInfo, encParams);
        } else {
            // Later pages are appended as new frames.
            EncoderParameters2 encParams = new EncoderParameters2(2);
            encParams.getParams()[0] = new ImageFrameHolder(EncoderParameterType.compression, getImage().getRenderingOptions().getCompression());
            // 23: add as a page frame
            encParams.getParams()[1] = new ImageFrameHolder(EncoderParameterType.saveFlag, 23);
            MemoryStream2 stream = new MemoryStream2();
            getCanvasSize().save(stream, ImageFormat2.tiff());
            // Each appended page is encoded into a fresh memory stream and reopened as its own
            // reader.
            ImageReader2 frame = ImageReader2.fromStream(stream);
            try {
                codec.saveAdd(frame, encParams);
            } finally {
                // The frame reader is released even when saveAdd throws, while codec stays open
                // for later pages.
                if (frame != null)
                    frame.dispose();
            }
        }
        // The canvas and bitmap are released after every page, so configure must run again before
        // the next render.
        getGraphics().dispose();
        getCanvasSize().dispose();
    }

    @Override
    public void cleanup() {
        // Does nothing when no page 1 was rendered. After finishing, codec is set to null so that
        // a repeated cleanup or a later disposeResources does not touch it again.
        if (this.codec != null) {
            EncoderParameters2 encParams = new EncoderParameters2(1);
            // 20: flush the multi-frame file
            encParams.getParams()[0] = new ImageFrameHolder(EncoderParameterType.saveFlag, 20);
            codec.saveAdd(encParams);
            codec.dispose();
            this.codec = null;
        }
    }
}
