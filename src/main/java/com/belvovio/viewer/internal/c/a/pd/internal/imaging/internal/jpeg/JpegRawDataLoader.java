/*
 * Lets cache code pull raw or ARGB pixel data from one of three decoder kinds. initialize records
 * the decoder and picks a mode from its runtime class: 2 for JpegDecoder, 3 for ScanDecoder, 0
 * otherwise. loadRawData uses that mode to choose a renderer. Modes 2 and 3 go through
 * EffectRunner with RegionRenderer or TileRenderer. Mode 0 uses JpegTileDecoder, which also gets
 * the memory manager. rawSource and the listener are set from outside and passed on at each load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.BaseDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class JpegRawDataLoader implements ColorModelAware, CacheSource {
    private ImageDataOptions context;
    private BaseDecoder source;
    private int mode;
    private Point2 rect = new Point2();

    public Point2 getRect() {
        return rect.Clone();
    }

    public void setRect(Point2 value) {
        rect = value.Clone();
    }

    private ColorSourceOptions rawSource;

    public ColorSourceOptions getRawSource() {
        return this.rawSource;
    }

    public void setRawSource(ColorSourceOptions value) {
        this.rawSource = value;
    }

    public JpegRawDataLoader(ImageDecoder decoder, ImageDataOptions context) {
        initialize(decoder, context);
    }

    public JpegRawDataLoader(JpegDecoder decoder, ImageDataOptions context) {
        initialize(decoder, context);
    }

    public JpegRawDataLoader(ScanDecoder decoder, ImageDataOptions context) {
        initialize(decoder, context);
    }

    public int getMode() {
        return this.mode;
    }

    public JpegDecodingContext getFrameContext() {
        return this.source.getContext();
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is reported as available for every decoder type except 5.
        return (this.source.getDecoderType() != 5);
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.source.getRawSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor processor) {
        // ARGB requests are served by asking for 24-bit RGB rows and letting ArgbRawCallback feed
        // them to the processor.
        final ArgbRawCallback rawDataCallback = new ArgbRawCallback(processor);
        final RawDataSettings2 settings = new RawDataSettings2();
        settings.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
        // Three bytes per pixel, so a 100-pixel-wide region gives lines of 300 bytes.
        settings.setLineSize(rect.getWidth() * 3);
        this.loadRawData(rect, settings, rawDataCallback);
    }

    @Override
    public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, RawDataCallback rawDataCallback) {
        // rawSource is read once, so whichever branch runs receives the same value.
        ColorSourceOptions rawSource = this.rawSource;
        if (this.mode == 2) {
            // The cast holds because initialize chose mode 2 only for a JpegDecoder source; mode 3
            // below likewise implies a ScanDecoder.
            final RegionRenderer decoder = new RegionRenderer((JpegDecoder) this.source, rawDataCallback, settings, rawSource, this.context);
            EffectRunner.run(rect, decoder, this.context);
        } else if (this.mode == 3) {
            final TileRenderer decoder2 = new TileRenderer((ScanDecoder) this.source, rawDataCallback, settings, rawSource, this.context);
            EffectRunner.run(rect, decoder2, this.context);
        } else {
            final JpegTileDecoder decoder3 = new JpegTileDecoder((ImageDecoder) this.source, rawDataCallback, settings, rawSource, this.context);
            // Only this branch receives the memory manager; it is null if setListener was never
            // called.
            decoder3.setMemoryLimiter(this.listener);
            decoder3.decodeRegion(rect);
        }
    }

    private void initialize(BaseDecoder source, ImageDataOptions context) {
        this.source = source;
        this.context = context;
        // JpegDecoder is tested first, so it wins if a source matches both checks.
        if (TypeHelper.isInstance(source, (Class<?>) JpegDecoder.class)) {
            this.mode = 2;
        } else if (TypeHelper.isInstance(source, (Class<?>) ScanDecoder.class)) {
            this.mode = 3;
        } else {
            // Mode 0 is reached from the ImageDecoder constructor when neither check above
            // matches, and loadRawData then casts the source to ImageDecoder.
            this.mode = 0;
        }
    }

    private MemoryManager listener;

    @Override
    public final MemoryManager getListener() {
        return this.listener;
    }

    @Override
    public final void setListener(MemoryManager value) {
        this.listener = value;
    }
}
