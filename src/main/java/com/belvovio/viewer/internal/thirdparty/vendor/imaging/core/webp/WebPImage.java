/*
 * A multi-frame WebP image that holds its frames in an item list and writes them out through
 * WebPStreamWriter. saveData builds encoder options from the export options and the frame count,
 * then writes the header and each frame in list order. Each frame is rendered on a RenderSurface
 * seeded with the surface left by the previous frame. The RIFF size is patched only after all
 * frames are written. Batch export is refused, and most resize and adjustment overrides delegate
 * straight to the base class.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterFrame;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.WebPEncoderOptions;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.WebPStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSequence;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.MultiPageImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SequenceView;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.RenderSurface;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public final class WebPImage extends MultiPageImage implements SequenceView {
    private ItemList<WebPFrame> frames;
    private WebPFrame firstFrame;
    private RasterFrame exportOptions;

    @Override
    public RasterImage2[] getParts() {
        // Returns a fresh array snapshot of the frame list. Later changes to the list do not
        // affect it.
        return this.frames.toArray(new WebPFrame[0]);
    }

    @Override
    public int getCount() {
        return this.frames.size();
    }

    @Override
    @Deprecated
    public RasterImage2 getActivePage() {
        return this.firstFrame;
    }

    @Override
    public long getOffset() {
        return 2048L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public ImageSequence getStyle() {
        return null;
    }

    @Override
    public void setStyle(ImageSequence value) {
        // Every call throws, and getStyle above always reports null.
        throw new NotSupportedException2("WebPImage does not support batch export mode.");
    }

    @Override
    protected boolean canProcess(int index) {
        return true;
    }

    @Override
    protected void saveData(OutputSink output) {
        // Create encoder options for the whole image
        WebPEncoderOptions encoderOptions = new WebPEncoderOptions();
        // Alpha, quality, frame count, ICC data and animation values are read from exportOptions,
        // so it needs to be set before saving.
        encoderOptions.setHasAlpha((this.exportOptions.isEnabled4()));
        encoderOptions.setCanvasWidth(getMin());
        encoderOptions.setCanvasHeight(getMax());
        // Output counts as animated only when the list holds more than one frame. A single frame
        // stays a still image.
        encoderOptions.setAnimated(getCount() > 1);
        encoderOptions.setQuality(this.exportOptions.getAlpha());
        encoderOptions.setFrameCount(this.exportOptions.getChannelCount());
        encoderOptions.setIccProfile(this.exportOptions.getPixels());
         // getChannelCount feeds both the frame count and the lossless switch, so any positive
         // value makes the output lossless.
         encoderOptions.setLossless(this.exportOptions.getChannelCount() > 0);
         if (encoderOptions.isLossless() || encoderOptions.isAnimated()) {
             encoderOptions.setFlags(0x56503858);
         }
         if (encoderOptions.isAnimated()) {
             // Loop count and the extra size value are set only for animated output. Otherwise
             // they keep their defaults of 0.
             encoderOptions.setVp8xSize( (int)this.exportOptions.getTimestamp());
             encoderOptions.setLoopCount(((short)this.exportOptions.getStride()));
         }

        WebPStreamWriter pict = new WebPStreamWriter(output, encoderOptions, getColorState());
        // The header has to come first, because writeHeader settles the flags that writeFrame
        // switches on.
        pict.writeHeader();

        // Holds the surface carried from one frame to the next. Each new RenderSurface starts from
        // the one the prior frame left.
        IntBufferView previous = null;
        Iterator<WebPFrame> iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                WebPFrame webPFrame = iterator.next();
                // Null entries in the list are skipped without writing anything.
                if (webPFrame == null) continue;
                final RenderSurface frame = new RenderSurface(getColorState());
                try {
                    frame.setSurface(previous);
                    frame.loadFrom(webPFrame, false);
                    pict.writeFrame(frame);
                    // The surface is moved into previous and detached from frame before frame is
                    // disposed. The last one carried over is closed at the end.
                    previous = frame.getSurface();
                    frame.setSurface(null);
                }
                finally {
                    frame.dispose();
                }
            }
        }
        finally {
            // The iterator is disposed only if it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
            if (previous != null) {
                previous.close();
            }
        }
        // Runs after every frame, so the size field reflects the final stream length.
        pict.writeFileSize();

    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // The frame list is cleared after the base class has released its resources.
        this.frames.clear();
    }

    @Override
    protected void setSize(int width, int height) {
    }

    @Override
    public void resizeInternal(int newHeight, int beforeSource, int lastSource) {
        super.resizeInternal(newHeight, beforeSource, lastSource);
    }

    @Override
    public void processWith(int beforeSource) {
        super.processWith(beforeSource);
    }

    @Override
    public void applyAdjustment(int lastSource) {
        super.applyAdjustment(lastSource);
    }

    @Override
    public void applyFactor(float afterSource) {
        super.applyFactor(afterSource);
    }
}
