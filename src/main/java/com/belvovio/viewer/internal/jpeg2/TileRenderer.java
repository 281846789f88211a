/*
 * Decodes a requested rectangle of a JPEG through a JpegScanDecoder and feeds it to a
 * ScanlineFilter in horizontal strips of block rows. filter registers two listeners on the
 * decoder. onImageData copies each decoded tile's channel data into per-component strip buffers
 * and grows the pending region. onLineReady, once a strip is full or the region ends, runs the
 * block transform and hands the buffers to writeRegion, which interleaves the components and may
 * convert colors. Strip height and decode batch size shrink on OutOfMemoryError, and a failure at
 * one row becomes an LzwException.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.conversion.ConverterFactory;
import com.belvovio.viewer.internal.pixelconvert2.PixelConverter;
import com.belvovio.viewer.internal.pixelconvert2.TransformConverter;
import com.belvovio.viewer.internal.pixelconvert2.YcckToCmykInverted;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.decoding.JpegScanDecoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.drawing.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

class TileRenderer implements RowFilter {

    private final ScanlineFilter sink;
    private final JpegScanDecoder session;
    private final JpegImage2 settings;
    private final ConditionalOperand outputTarget;
    /**
     * True only when an explicit target is given and its color type differs from the decoder's
     * scan state; otherwise writeRegion passes the raw interleaved bytes through.
     */
    private final boolean needsConversion;
    /**
     * A 1-based block row within the region, set by both listeners from the decoder's row index.
     */
    private int currentLine = 0;
    /**
     * Holds one plane per frame component, each sized for stripHeight block rows; onLineReady
     * reads the set back from a wrapper after the block transform and writeRegion.
     */
    private byte[][] componentBuffers = new byte[DecoderLimits.tileCount][];
    /**
     * Block rows per strip; it starts at the region's row count and is halved after each
     * out-of-memory failure of the outer pass.
     */
    private int stripHeight = 1;
    private int lineCount = 0;
    private int regionLineCount = 0;
    /**
     * Block row at which the region starts; it is subtracted from decoder row indices to get
     * currentLine.
     */
    private int firstLine = 0;
    /**
     * Pixel rectangle covered by the rows gathered into the current strip.
     */
    private ColorModelSource pendingRegion = new ColorModelSource();

    public TileRenderer(JpegScanDecoder session, ScanlineFilter sink,
                        ConditionalOperand conditionalOperand, JpegImage2 settings) {
        this.session = session;
        this.sink = sink;
        this.settings = settings;
        this.outputTarget = conditionalOperand != null ? conditionalOperand : this.session.getScanState();
        this.needsConversion = conditionalOperand != null && this.session.getScanState().getPixelFormat().getColorType() != conditionalOperand.getPixelFormat().getColorType();
    }

    @Override
    public void filter(ColorModelSource modelSource) {
        this.session.getDecoderState().getReader().reset();

        try {
            ColorModelSource source = new ColorModelSource(modelSource.getX(), modelSource.getY(),
                    modelSource.getWidth(), modelSource.getHeight());
            // The scans are decoded over the requested rectangle first; the loop below then pulls
            // block rows out through decodeRegion.
            this.session.decodeScans(this.session.getDecoderState().getReader(), source.copy(), -1, -1, -1, false);
            this.session.computeScanRows();

            // trim the block rectangle to the requested size
            ColorModelSource clipModelSource = new ColorModelSource(0, 0,
                    TypeHelper.convert(Integer.valueOf(this.session.getDecoderState().getFrameHeader().getHSampling()), 8),
                    TypeHelper.convert(Integer.valueOf(this.session.getDecoderState().getFrameHeader().getVSampling()), 8));

            ColorModelSource.intersect(clipModelSource, modelSource.copy()).copyTo(modelSource);
            // Block rows are 8 * getRowBytes pixels tall. With getRowBytes 1, a region from y 20
            // to bottom 50 starts at block row 20 / 8 = 2 and ends at ceil(50 / 8) = 7, so endLine
            // holds 5, the count of rows to decode.
            int startLine = modelSource.getLocation().getY() /
                    (this.session.getDecoderState().getFrameHeader().getRowBytes() * 8);
            this.lineCount = BitMath.ceilDiv(
                    TypeHelper.convert(Integer.valueOf(this.session.getDecoderState().getFrameHeader().getVSampling()), 8),
                    this.session.getDecoderState().getFrameHeader().getRowBytes() * 8);
            int endLine = BitMath.ceilDiv(modelSource.getBottom(),
                    this.session.getDecoderState().getFrameHeader().getRowBytes() * 8) - startLine;
            this.regionLineCount = endLine;
            boolean done = false;
            this.stripHeight = endLine;
            // round width up to integral number of blocks
            int width = BitMath.roundUpToMultiple(
                    TypeHelper.convert(Integer.valueOf(this.session.getDecoderState().getFrameHeader().getHSampling()), 8),
                    8 * this.session
                            .getDecoderState().getFrameHeader().getWidth());
            int scale = 8 * this.session.getDecoderState().getFrameHeader().getRowBytes();

            while (!done) {
                this.currentLine = 0;

                try {
                    for (int i = 0; i < this.session.getDecoderState().getFrameHeader().getComponents().length; i++) {
                        // Each plane holds stripHeight block rows of the rounded width times 8 *
                        // getRowBytes. An allocation failure here reaches the outer handler, which
                        // halves stripHeight.
                        this.componentBuffers[i] = new byte[this.stripHeight * width * scale];
                    }
                    int chunk = endLine;
                    int tryCount = chunk;
                    // tryCount becomes the largest divisor of stripHeight not above the row count:
                    // with stripHeight 2 and endLine 5 it steps 5, 4, 3 and stops at 2.
                    while ((this.stripHeight % tryCount) != 0) {
                        tryCount--;
                    }

                    this.firstLine = startLine;
                    int first = startLine;
                    // lastLine is inclusive, so each decodeRegion call covers tryCount block rows,
                    // or the remainder on the last call.
                    int lastLine =
                            (chunk > tryCount) ? ((first + tryCount) - 1) : ((first + chunk) - 1);
                    boolean completed = false;
                    ValueHandler<JpegScanDecoder.DecodedTile> imageData =
                            new ValueHandler<JpegScanDecoder.DecodedTile>() {
                                @Override
                                public void handle(Object o, JpegScanDecoder.DecodedTile e) {
                                    TileRenderer.this.onImageData(o, e);
                                }
                            };
                    ValueHandler<JpegScanDecoder.EndOfImageEvent> lineReady =
                            new ValueHandler<JpegScanDecoder.EndOfImageEvent>() {
                                @Override
                                public void handle(Object o, JpegScanDecoder.EndOfImageEvent e) {
                                    TileRenderer.this.onLineReady(o, e);
                                }
                            };
                    while (!completed) {
                        try {
                            // Listeners are added for each attempt and removed in finally, so a
                            // failed attempt leaves neither one registered before the retry adds
                            // them again.
                            this.session.tileListenerHolder.add(imageData);
                            this.session.endListenerHolder.add(lineReady);
                            // With startLine 2, endLine 5 and tryCount 2, the calls cover rows
                            // 2–3, 4–5 and 6–6, after which chunk reaches 0.
                            do {
                                this.session.decodeRegion(first, lastLine,
                                        this.lineCount - 1, modelSource.copy());
                                chunk -= (chunk > tryCount) ? tryCount : chunk;
                                first = lastLine + 1;
                                lastLine = (chunk > tryCount) ? ((first + tryCount) - 1) :
                                        ((first + chunk) - 1);
                            } while (chunk != 0);

                            completed = true;
                        } catch (OutOfMemoryError ex) {
                            // A batch that ran out of memory is retried from startLine with the
                            // next smaller divisor of stripHeight; at one row per batch the error
                            // passes to the outer handler.
                            if (tryCount == 1) {
                                throw ex;
                            }
                            chunk = endLine;
                            tryCount--;
                            tryCount = MathOps.max(1, tryCount);
                            while ((this.stripHeight % tryCount) != 0) {
                                tryCount--;
                            }

                            first = startLine;
                            lastLine = (chunk > tryCount) ?
                                    ((first + tryCount) - 1) : ((first + chunk) - 1);
                        } finally {
                            this.session.tileListenerHolder.remove(imageData);
                            this.session.endListenerHolder.remove(lineReady);
                        }
                    }
                    done = true;
                } catch (OutOfMemoryError ex) {
                    // Halving uses a shift, so 5 becomes 2 and then 1; at 1 the error reaches the
                    // outermost handler and becomes an LzwException. The buffers are dropped so
                    // the next pass allocates smaller ones.
                    if (this.stripHeight == 1) {
                        throw ex;
                    }
                    this.stripHeight = this.stripHeight >> 1;
                    for (int i = 0; i < this.session.getDecoderState().getFrameHeader().getComponents().length; i++) {
                        this.componentBuffers[i] = null;
                    }
                }
            }
        } catch (OutOfMemoryError ex) {
            throw new LzwException("Cannot allocate image in memory. Image size exceeds memory size", ex);
        }
    }

    private void onImageData(Object sender, JpegScanDecoder.DecodedTile args) {
        // currentLine is 1-based within the region, so decoder row 4 with firstLine 2 gives 3.
        this.currentLine = args.getIndex() - this.firstLine + 1;

        if (args.getPixelData() == null) {
            throw new ArgumentNullException2("e.ImageData");
        }
        if (args.getPixelData().length == 0) {
            return;
        }
        // Only non-null channel arrays are counted, and that many leading components are copied.
        int colorChannelsCount = 0;
        for (byte[] bs : args.getPixelData()) {
            if (bs != null) {
                colorChannelsCount++;
            }
        }

        int totalToDecodePerLine = args.getPixelData()[0].length;
        int whichLine = this.currentLine % this.stripHeight;
        for (int i = 0; i < colorChannelsCount; i++) {
            FrameHeader component =
                    this.session.getDecoderState().getFrameHeader().getComponents()[i];
            // This is the 0-based row within the strip. The copy is scaled by the component's
            // getFlagsLow over the frame's getRowBytes, so 64 bytes with getFlagsLow 1 and
            // getRowBytes 2 copy 32 bytes at offset row * 32.
            int num5 = this.stripHeight == 1 ? 0 : (this.currentLine - 1) % this.stripHeight;
            int dstOffset = (num5 * totalToDecodePerLine) * (component.getFlagsLow() & 0xff) /
                    this.session.getDecoderState().getFrameHeader()
                            .getRowBytes();
            int count = (totalToDecodePerLine * (component.getFlagsLow() & 0xff)) /
                    this.session.getDecoderState().getFrameHeader()
                            .getRowBytes();
            ArrayCopier.copy(args.getPixelData()[i], 0, this.componentBuffers[i], dstOffset, count);
        }

        ColorModelSource modelSource = args.getRegion();
        // The first row of a strip, or every row when stripHeight is 1, starts a new pending
        // rectangle; later rows extend its height only when they reach further down.
        if ((whichLine == 1) || (this.stripHeight == 1)) {
            this.pendingRegion =
                    new ColorModelSource(modelSource.getX(), modelSource.getY(),
                            modelSource.getWidth(), modelSource.getHeight());
        } else if (this.pendingRegion.getBottom() < modelSource.getBottom()) {
            this.pendingRegion.setHeight(this.pendingRegion.getHeight() +
                    modelSource.getHeight());
        }
    }

    private void onLineReady(Object sender, JpegScanDecoder.EndOfImageEvent e) {
        this.currentLine = (e.getEndRow() - this.firstLine) + 1;

        // Flushes when a strip is full or the region's last block row is reached, so a short final
        // strip is still written.
        if (((this.currentLine % this.stripHeight) == 0) || (this.currentLine == this.regionLineCount)) {
            // The buffers are passed inside a one-element wrapper, and the set is read back from
            // it after the transform and writeRegion.
            byte[][][] temp = new byte[][][]{this.componentBuffers};
            this.flushComponents(temp);
            this.writeRegion(temp, this.pendingRegion.copy());
            this.componentBuffers = temp[0];
        }
    }

    private void flushComponents(byte[][][] componentBuffers) {
        // Applies each component's block transform, taken from the decoder, to the whole buffer
        // set.
        for (FrameHeader component : this.session.getDecoderState().getFrameHeader().getComponents()) {
            this.session.getBlockTransform().forComponent(component).apply(componentBuffers);
        }
    }

    private void writeRegion(byte[][][] componentBuffers, ColorModelSource modelSource) {
        FrameHeader2 frame = this.session.getDecoderState().getFrameHeader();
        int hSampling = frame.getHSampling();
        // Row stride of the planes, computed the same way as the width used to allocate them.
        int length = BitMath.roundUpToMultiple(hSampling, 8 * frame.getWidth());
        int numComponents = frame.getComponents().length;
        byte[] component =
                new byte[(modelSource.getHeight() * modelSource.getWidth()) * numComponents];
        int num4 = 0;
        int num5 = 0;
        // Rows are counted from 0 because the planes hold only the current strip, while columns
        // keep the region's left and right edges. The output is pixel-interleaved, so 2 components
        // over width 3 give 6 bytes per row.
        int k = modelSource.getBottom() - modelSource.getTop();
        int num7 = modelSource.getRight();
        for (int i = num5; i < k; i++) {
            for (int j = modelSource.getLeft(); j < num7; j++) {
                for (int m = 0; m < numComponents; m++) {
                    component[num4++] = componentBuffers[0][m][(i * length) + j];
                }
            }
        }

        if (this.needsConversion) {

            PixelFormat2 sourceFormat =
                    this.session.getScanState().getPixelFormat();
            PixelFormat2 conversionSourceFormat = sourceFormat;

            // For color type 5 the bytes are inverted, turned into CMYK by YcckToCmykInverted,
            // then mapped to 24-bit RGB through two ICC profiles. The source profile comes from
            // the settings' preview and the destination from its thumbnail; when either is missing
            // or the image has alpha, a SWOP or system profile is used instead.
            if (sourceFormat.getColorType() == 5) {
                for (int i3 = num5; i3 < component.length; i3++) {
                    component[i3] = (byte) (255 - (component[i3] & 0xff));
                }

                byte[] destination =
                        new byte[component.length];
                YcckToCmykInverted yCcKtoCMYK =
                        new YcckToCmykInverted(modelSource.getWidth(), modelSource.getHeight(),
                                modelSource.getWidth() *
                                        PixelFormat2.ycck().getChannelCount(),
                                sourceFormat, modelSource.copy(),
                                PixelFormat2.cmyk(),
                                modelSource.getWidth() *
                                        PixelFormat2.cmyk().getChannelCount());
                yCcKtoCMYK.convert(modelSource.copy(), component, 0, destination, 0);

                // Four channels become three, so 10 pixels shrink from 40 bytes to 30.
                byte[] buffer2 = new byte[(component.length / 4) * 3];
                OutputSink streamSource =
                        (this.settings.getPreview() != null) && !this.settings.isAlpha() ?
                                this.settings.getPreview().toStream() :
                                IccProfiles.createSwopProfile().toStream();
                OutputSink destinationStream =
                        (this.settings.getThumbnail() != null) && !this.settings.isAlpha() ?
                                this.settings.getThumbnail().toStream() :
                                IccProfiles.createSystemProfile().toStream();
                TransformConverter converter =
                        new TransformConverter(modelSource.getWidth(), modelSource.getHeight(),
                                modelSource.getWidth() *
                                        PixelFormat2.cmyk().getChannelCount(),
                                sourceFormat, modelSource.copy(),
                                PixelFormat2.rgb24Bpp(),
                                modelSource.getWidth() *
                                        PixelFormat2.rgb24Bpp().getChannelCount(),
                                new SubStream(streamSource),
                                new SubStream(destinationStream));
                converter.convert(modelSource.copy(), destination, 0, buffer2, 0);

                component = buffer2;
                conversionSourceFormat = PixelFormat2.rgb24BppAlt();
            } else if (sourceFormat.getColorType() == 4) {
                for (int i3 = num5; i3 < component.length; i3++) {
                    component[i3] = (byte) (255 - (component[i3] & 0xff));
                }
                OutputSink sourceStream2 =
                        (this.settings.getPreview() != null) && !this.settings.isAlpha() ?
                                this.settings.getPreview().toStream() :
                                IccProfiles.createSwopProfile().toStream();
                OutputSink destinationStream2 =
                        (this.settings.getThumbnail() != null) && !this.settings.isAlpha() ?
                                this.settings.getThumbnail().toStream() :
                                IccProfiles.createSystemProfile().toStream();

                byte[] buffer4 = new byte[(component.length / 4) * 3];
                TransformConverter converter2 =
                        new TransformConverter(modelSource.getWidth(), modelSource.getHeight(),
                                modelSource.getWidth() *
                                        PixelFormat2.cmyk().getChannelCount(),
                                sourceFormat, modelSource.copy(),
                                PixelFormat2.rgb24Bpp(),
                                modelSource.getWidth() *
                                        PixelFormat2.rgb24Bpp().getChannelCount(),
                                new SubStream(sourceStream2),
                                new SubStream(destinationStream2));
                converter2
                        .convert(modelSource.copy(), component, 0, buffer4, 0);
                component = buffer4;
                conversionSourceFormat = PixelFormat2.rgb24BppAlt();
            }

            // Conversion from the picture to the end pixel format
            PixelConverter converter3 = ConverterFactory.create(
                    modelSource.getWidth(), modelSource.getHeight(),
                    (frame.getPrecision() & 0xff) / 8 * conversionSourceFormat.getChannelCount() * modelSource.getWidth(),
                    null, conversionSourceFormat,
                    modelSource, this.outputTarget
                            .getPalette(),
                    this.outputTarget.getPixelFormat(),
                    this.outputTarget.getPixelFormat().getChannelCount() *
                            modelSource.getWidth(),
                    0, null, null,
                    0);
            // Sized by the channel ratio, so 300 RGB bytes become 400 for a four-channel target.
            byte[] destination2 =
                    new byte[(this.outputTarget.getPixelFormat().getChannelCount() * component.length
                            ) / conversionSourceFormat.getChannelCount()];
            converter3.convert(modelSource.copy(), component, 0, destination2, 0);
            // The sink receives the rectangle, its bytes, its top-left corner and its right/bottom
            // corner.
            this.sink.process(modelSource.copy(), destination2,
                    modelSource.getLocation(),
                    new Point2(num7, modelSource.getBottom()));
        } else {
            this.sink.process(modelSource.copy(), component,
                    modelSource.getLocation(),
                    new Point2(num7, modelSource.getBottom()));
        }
    }
}
