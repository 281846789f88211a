/*
 * Decodes a rectangle of a frame and delivers it, region by region, to a RawDataLoader after
 * converting each region's 8-bit channel data to the requested pixel format. process checks the
 * area against the memory limit, decodes it into the decoder's output buffer, walks that buffer's
 * regions and disposes it afterwards. createConverter picks one converter per call: a
 * profile-based CMYK converter for format codes 4 and 5, a registry converter for other
 * conversions, or a passthrough when no conversion is needed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.allocation.Allocator;
import com.belvovio.viewer.internal.c.a.ps.internal.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.IccCmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.InvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.PassthroughConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.FrameDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.sources.ImageSource;

import java.util.Arrays;
import java.util.Iterator;

public class RegionProcessor implements PaintOperation {

    private final FrameDecoder decoder;
    private final ColorConvertingConverter colorConverter;
    private final ConversionOptions conversionOptions;
    private final Allocator<Byte> byteAllocator;
    private final RawDataLoader dataLoader;
    /**
     * Set once in the constructor: true only when options were given and their pixel format code
     * differs from the decoded component's.
     */
    private final boolean needsConversion;
    /**
     * Passed unchanged to every converter's configure call; null unless ImageLoadOptions were
     * supplied.
     */
    private Object tag;

    public RegionProcessor(FrameDecoder frameDecoder, RawDataLoader dataLoader, ConversionOptions conversionOptions, ColorConvertingConverter colorConverter, ImageLoadOptions options) {
        this.decoder = frameDecoder;
        this.dataLoader = dataLoader;
        this.colorConverter = colorConverter;

        // Without conversion options the decoded component's own format is the target, so no
        // conversion is needed.
        if (conversionOptions == null) {
            this.conversionOptions = decoder.getComponent();
            needsConversion = false;
        } else {
            this.conversionOptions = conversionOptions;
            needsConversion = decoder.getComponent().getPixelDataFormat().getPixelFormat() != conversionOptions.getPixelDataFormat().getPixelFormat();
        }

        if (options != null)
            setOptions(options);

        // One byte allocator is shared by every ImageConverter this instance creates.
        this.byteAllocator = AllocatorFactory.create(byte.class, 1);
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        // Budgets 4 bytes per pixel of the area; a limit of 0 or less turns the check off.
        if(MemoryLimits.getLimit() > 0 && areaToProcess.getWidth() * areaToProcess.getHeight() * 4 > MemoryLimits.getLimit()) {
            throw new OutOfMemoryException();
        }

        // The shared table buffer is cleared before loading this area into it.
        decoder.getTable().getBuffer().clear();
        decoder.load(decoder.getTable().getBuffer(), areaToProcess);
        BytePixelBuffer output = decoder.getOutput();
        // The precision value goes into the component parameter, which divides region widths; the
        // same rectangle serves as both bounding box and selected area.
        processRegions(output, decoder.getPrecision(), areaToProcess, areaToProcess);
        // Disposed only after every region has been delivered, since the region handles come from
        // this buffer.
        output.dispose();
    }

    private void processRegions(BytePixelBuffer output, int component, Rectangle2 boundingBox, Rectangle2 selectedArea) {
        ImageConverter converter = createConverter(boundingBox, selectedArea);

        Iterator<ArrayHandle> iterator = output.regions(true).iterator();

        try {
            while (iterator.hasNext()) {
                ArrayHandle pixelBuffer = iterator.next();

                // Region position is offset by the box corner and its width divided by component:
                // a 300-wide handle at (0,5) with component 3 and box at (10,20) gives a 100-wide
                // rect at (10,25).
                Rectangle2 rect = new Rectangle2(boundingBox.getLeft() + pixelBuffer.handle.getLeft(), boundingBox.getTop() + pixelBuffer.handle.getTop(), pixelBuffer.handle.getWidth() / component, pixelBuffer.handle.getHeight());

                // Each region is converted as if it started at the origin, with its own size.
                byte[] convertedPixels = converter.convert(pixelBuffer.getBytes(), new Rectangle2(Point2.getEmpty(), rect.getSize()));

                Point2 topLeft = rect.toPoint();
                // The rectangle's right and bottom edges form the second corner passed to the
                // loader.
                Point2 bottomRight = new Point2(rect.getRight(), rect.getBottom());
                dataLoader.process(rect, convertedPixels, topLeft, bottomRight);
            }
        } finally {
            // The iterator is disposed even when conversion or loading throws.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private ImageConverter createConverter(Rectangle2 boundingBox, Rectangle2 selectedArea) {
        // The bounding box is moved into the selected area's coordinates; process passes the same
        // rectangle for both, so (10,20,100,50) becomes (0,0,100,50).
        Rectangle2 newRect = boundingBox.copy();
        newRect.offset(-selectedArea.getX(), -selectedArea.getY());

        PixelFormat2 decodedDataFormat = decoder.getComponent().getPixelDataFormat();
        PixelFormat2 pixelFormat = conversionOptions.getPixelDataFormat();

        int[] componentSizes = new int[decodedDataFormat.getChannelsCount()];

        // The source is described as 8 bits per channel with the decoded format's code and
        // caption, whatever the decoded channel sizes are.
        Arrays.fill(componentSizes, 8);

        PixelFormat2 cmptDataFormat = PixelFormat2.create(componentSizes, decodedDataFormat.getPixelFormat(), decodedDataFormat.getCaption());

        if (needsConversion) {
            // Format code 4 uses the inverted CMYK converter and code 5 the other CMYK converter;
            // both load their profiles the same way.
            if (cmptDataFormat.getPixelFormat() == 4) {
                // The converter's own profiles are used unless they are missing or isUseDefault is
                // set, in which case ChartTypes supplies the defaults.
                ImageSource source = colorConverter.getSourceProfile() == null || colorConverter.isUseDefault() ? ChartTypes.getDefaultSourceProfile().getSource() :
                        colorConverter.getSourceProfile().getSource();
                ImageSource destination = colorConverter.getTargetProfile() == null || colorConverter.isUseDefault() ? ChartTypes.getDefaultTargetProfile().getSource() :
                        colorConverter.getTargetProfile().getSource();

                StreamContainer2 profile1 = new StreamContainer2(source);
                StreamContainer2 profile2 = new StreamContainer2(destination);

                try {
                    InvertedCmykToRgbConverter converter = new InvertedCmykToRgbConverter();

                    // Source stride is the selected width times source channels and destination
                    // stride the shifted box width times target channels, so 100 pixels going from
                    // 4 to 3 channels give 400 and 300.
                    converter.configure(
                            selectedArea.getWidth()
                            , selectedArea.getHeight()
                            , selectedArea.getWidth() * cmptDataFormat.getChannelsCount()
                            , null
                            , cmptDataFormat
                            , newRect.copy()
                            , null
                            , pixelFormat
                            , newRect.getWidth() * pixelFormat.getChannelsCount()
                            , 0, null, null, 0
                            , tag);

                    // Profile streams are released right after prepare, whether it returns or
                    // throws.
                    converter.prepare(profile1, profile2, false, false);

                    return new ImageConverter(converter, pixelFormat.getChannelsCount(), selectedArea.getWidth(), byteAllocator);
                } finally {
                    StreamPool.releaseStream(profile1);
                    StreamPool.releaseStream(profile2);
                }
            } else {
                if (cmptDataFormat.getPixelFormat() == 5) {
                    ImageSource source = colorConverter.getSourceProfile() == null || colorConverter.isUseDefault() ? ChartTypes.getDefaultSourceProfile().getSource() :
                            colorConverter.getSourceProfile().getSource();
                    ImageSource destination = colorConverter.getTargetProfile() == null || colorConverter.isUseDefault() ? ChartTypes.getDefaultTargetProfile().getSource() :
                            colorConverter.getTargetProfile().getSource();

                    StreamContainer2 profile1 = new StreamContainer2(source);
                    StreamContainer2 profile2 = new StreamContainer2(destination);

                    try {
                        IccCmykConverter converter = new IccCmykConverter();
                        converter.configure(
                                selectedArea.getWidth()
                                , selectedArea.getHeight()
                                , selectedArea.getWidth() * cmptDataFormat.getChannelsCount()
                                , null
                                , cmptDataFormat
                                , newRect.copy()
                                , null
                                , pixelFormat
                                , newRect.getWidth() * pixelFormat.getChannelsCount()
                                , 0, null, null, 0
                                , tag);

                        converter.prepare(profile1, profile2, false, false);

                        return new ImageConverter(converter, pixelFormat.getChannelsCount(), selectedArea.getWidth(), byteAllocator);
                    } finally {
                        StreamPool.releaseStream(profile1);
                        StreamPool.releaseStream(profile2);
                    }
                } else {
                    // Other conversions come from the registry, the only branch that passes the
                    // conversion options' color palette.
                    ColorConverterBase converter = ColorConverterRegistry.createConverter(selectedArea.getWidth(), selectedArea.getHeight(), cmptDataFormat.getChannelsCount() * selectedArea.getWidth(), null, cmptDataFormat, newRect.copy(), conversionOptions.getColorPalette(), pixelFormat, newRect.getWidth() * pixelFormat.getChannelsCount(), 0, null, null, 0, tag);
                    return new ImageConverter(converter, pixelFormat.getChannelsCount(), selectedArea.getWidth(), byteAllocator);
                }
            }
        } else {
            // No conversion is needed, so a passthrough converter is set up with the same strides
            // as the other branches.
            ColorConverterBase converter = new PassthroughConverter();
            converter.configure(selectedArea.getWidth(), selectedArea.getHeight(), selectedArea.getWidth() * cmptDataFormat.getChannelsCount(), null, cmptDataFormat, newRect.copy(), null, pixelFormat, newRect.getWidth() * pixelFormat.getChannelsCount(), 0, null, null, 0, tag);
            return new ImageConverter(converter, pixelFormat.getChannelsCount(), selectedArea.getWidth(), byteAllocator);
        }

    }

    private void setOptions(ImageLoadOptions options) {
        // Only the tag is taken from the load options.
        tag = options.getTag();
    }
}
