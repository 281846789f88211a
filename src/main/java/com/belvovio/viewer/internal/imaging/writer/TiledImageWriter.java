/*
 * Decodes a rectangular region of an image in block rows and hands the decoded pixels, converted
 * to the output format, to a saver. process clips the region, allocates one byte buffer per color
 * component and asks the decoder for runs of block rows while listening to its two events.
 * onDataDecoded copies each decoded row into the buffers and widens the pending bounds, and
 * onRowDecoded sends a full buffer through sampling, conversion and the saver. Out-of-memory
 * errors shorten the run length and then the buffer height, and become ImageAllocationException
 * once a single buffered row fails.
 */
package com.belvovio.viewer.internal.imaging.writer;

import com.belvovio.viewer.internal.shaded.vendor.media.imaging.codec.Bytes;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.codec.CodecProvider;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.codec.ColorComponent;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.DirectConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatFiveProfileConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatFourProfileConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatOneConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatThreeConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatTwoConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.FormatZeroConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.converters.PixelConverter;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.decoding.ImageDecoder;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.ColorProfile;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.DefaultColorProfiles;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.ImageOptions;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.PixelFormat;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.Point;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.Rectangle;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.errors.ImageAllocationException;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.output.PixelDataSaver;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.output.RegionProcessor;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.runtime.Casts;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.support.IntMath;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.support.Limits;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.util.MathUtils;
import com.belvovio.viewer.internal.shaded.vendor.media.imaging.util.StringUtils;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.shaded.vendor.media.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.media.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.vendor.media.system.io.Stream;

import java.awt.image.BufferedImage;

public class TiledImageWriter implements RegionProcessor
{
    /**
     * True only when caller-supplied options name a pixel format code different from the
     * decoder's; selects the profile converters for codes 5 and 4.
     */
    private final boolean convertColors;
    private final ImageDecoder image;
    private final PixelDataSaver iccProfileSaver;
    private final CodecProvider codecProvider;
    /**
     * The supplied options, or the decoder's when none were given.
     */
    private final ImageOptions options;
    private final BufferedImage imageModel;
    /**
     * 1-based index of the latest block row within the region, set from each event.
     */
    private int currentRow = 0;
    /**
     * One buffer per color component, rowsPerBuffer block rows high; slots past the frame's
     * component count stay null.
     */
    private byte[][] buffers = new byte[Limits.MAX_COMPONENTS][];
    /**
     * Block rows held before a flush; starts at the region height and is halved on memory failure.
     */
    private int rowsPerBuffer = 1;
    /**
     * Block rows in the whole image; its last index is passed to every decodeRows call.
     */
    private int rowCount = 0;
    /**
     * Block rows in the clipped region; reaching it flushes a partly filled buffer.
     */
    private int regionRows = 0;
    /**
     * Absolute block row at which the region starts, subtracted to make currentRow relative.
     */
    private int firstRow = 0;
    /**
     * Pixel bounds of the rows currently buffered, passed to writeRows on flush.
     */
    private Rectangle pendingBounds;

    public TiledImageWriter(final ImageDecoder image, final PixelDataSaver iccProfileSaver, final ImageOptions imageOptions, final CodecProvider codecProvider, final BufferedImage imageModel)
    {
        this.pendingBounds = new Rectangle();
        this.image = image;
        this.iccProfileSaver = iccProfileSaver;
        this.codecProvider = codecProvider;
        ImageOptions expOpts;
        if (imageOptions == null)
        {
            expOpts = this.image.getOptions();
        }
        else
        {
            expOpts = imageOptions;
        }
        this.options = expOpts;
        this.convertColors = imageOptions != null && this.image.getOptions().getPixelFormat().getFormatCode() != imageOptions.getPixelFormat().getFormatCode();
        this.imageModel = imageModel;
    }

    @Override
    public void process(final Rectangle frame)
    {
        this.image.getState().getStream().getPosition();
        try
        {
            // Copied before clipping, so the decoder is prepared for the frame as requested; the
            // clip below is then written back into the caller's frame.
            final Rectangle expandedPixelsToLoad = new Rectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
            this.image.prepare(this.image.getState().getStream(), expandedPixelsToLoad.copy(), -1, -1, -1, false);
            this.image.beginDecoding();
            // Clip the requested frame to the image bounds.
            Rectangle.intersect(new Rectangle(0, 0, Casts.toInt(Integer.valueOf(this.image.getState().getFrame().getWidth()), 8), Casts.toInt(Integer.valueOf(this.image.getState().getFrame().getHeight()), 8)), frame.copy()).copyTo(frame);
            // Block rows are maxVerticalSampling * 8 pixels tall; with sampling 2 and a clipped
            // frame from y 40 to bottom 100, startRow is 40 / 16 = 2 and rowsInFrame is ceil(100 /
            // 16) - 2 = 5.
            final int startRow = frame.getLocation().getY() / (this.image.getState().getFrame().getMaxVerticalSampling() * 8);
            // With an image 100 pixels high and 16-pixel block rows, rowCount is ceil(100 / 16) =
            // 7.
            this.rowCount = IntMath.divideCeiling(Casts.toInt(Integer.valueOf(this.image.getState().getFrame().getHeight()), 8), this.image.getState().getFrame().getMaxVerticalSampling() * 8);
            final int rowsInFrame = IntMath.divideCeiling(frame.getBottom(), this.image.getState().getFrame().getMaxVerticalSampling() * 8) - startRow;
            int rt = 0;
            // The first attempt buffers the whole region, so it can be flushed in one piece.
            this.rowsPerBuffer = rowsInFrame;
            this.regionRows = rowsInFrame;
            // Width rounded up to whole blocks of maxHorizontalSampling * 8 pixels, e.g. 100 with
            // sampling 2 gives 112, so each buffer then holds rowsPerBuffer * 112 * 16 bytes.
            final int elemsWritten = IntMath.alignUp(Casts.toInt(Integer.valueOf(this.image.getState().getFrame().getWidth()), 8), this.image.getState().getFrame().getMaxHorizontalSampling() * 8);
            final int pixelSize = this.image.getState().getFrame().getMaxVerticalSampling() * 8;
            // On running out of memory, retry with fewer buffered rows until a single row is left.
            while (rt == 0)
            {
                this.currentRow = 0;
                int ct = 0;
                try
                {
                    for (; ct < this.image.getState().getFrame().getComponents().length; ++ct)
                    {
                        // An OutOfMemoryError here reaches the outer catch, which halves
                        // rowsPerBuffer.
                        this.buffers[ct] = new byte[this.rowsPerBuffer * elemsWritten * pixelSize];
                    }
                    int numTiles = rowsInFrame;
                    int divRemainder;
                    // Finds the largest run length not above rowsInFrame that divides
                    // rowsPerBuffer; on the first pass that is rowsInFrame itself, and with
                    // rowsInFrame 5 and rowsPerBuffer 2 it stops at 2.
                    for (divRemainder = numTiles; this.rowsPerBuffer % divRemainder != 0; --divRemainder)
                    {
                    }
                    this.firstRow = startRow;
                    int s = startRow;
                    // e is the inclusive last block row of the first run: with startRow 2, five
                    // rows and runs of 2, the runs are 2 to 3, 4 to 5 and 6 to 6.
                    int e = ((numTiles > divRemainder) ? (s + divRemainder - 1) : (s + numTiles - 1));
                    boolean completed = false;
                    // One handler pair is reused across retries, so the finally block removes
                    // exactly what was added.
                    final EventHandler onDataHandler = new EventHandler()
                    {
                        @Override
                        public void invoke(final Object sender, final EventArgs args)
                        {
                            TiledImageWriter.this.onDataDecoded(sender, (ImageDecoder.DataDecodedEventArgs) args);
                        }
                    };
                    final EventHandler onLoadedHandler = new EventHandler()
                    {
                        @Override
                        public void invoke(final Object sender, final EventArgs args)
                        {
                            TiledImageWriter.this.onRowDecoded(sender, (ImageDecoder.RowDecodedEventArgs) args);
                        }
                    };
                    while (!completed)
                    {
                        try
                        {
                            // Registered per attempt and removed in finally, so each retry
                            // subscribes the pair once.
                            this.image.dataDecoded.add(onDataHandler);
                            this.image.rowDecoded.add(onLoadedHandler);
                            do
                            {
                                // Each call decodes block rows s through e of the clipped frame,
                                // with the handlers above receiving its events.
                                this.image.decodeRows(s, e, (this.rowCount - 1), frame.copy());
                                // Subtracts the run just decoded; the last run may be shorter than
                                // divRemainder.
                                numTiles -= ((numTiles > divRemainder) ? divRemainder : numTiles);
                                s = e + 1;
                                e = ((numTiles > divRemainder) ? (s + divRemainder - 1) : (s + numTiles - 1));
                            }
                            while (numTiles != 0);
                            completed = true;
                        }
                        catch (final OutOfMemoryError oom)
                        {
                            // A failure inside a run restarts the whole region with the next
                            // smaller divisor of rowsPerBuffer; at run length 1 the error goes to
                            // the outer catch.
                            if (divRemainder == 1)
                            {
                                throw oom;
                            }
                            numTiles = rowsInFrame;
                            --divRemainder;
                            // max keeps the run at least 1, and the loop steps down to a divisor:
                            // from 6 with rowsPerBuffer 6, the next run length is 3.
                            for (
                                    divRemainder = MathUtils.max(1, divRemainder); this.rowsPerBuffer % divRemainder != 0; --divRemainder)
                            {
                            }
                            // Restarting at startRow means rows already decoded are decoded and
                            // buffered again.
                            s = startRow;
                            e = ((numTiles > divRemainder) ? (s + divRemainder - 1) : (s + numTiles - 1));
                        }
                        finally
                        {
                            this.image.dataDecoded.remove(onDataHandler);
                            this.image.rowDecoded.remove(onLoadedHandler);
                        }
                    }
                    rt = 1;
                }
                catch (final OutOfMemoryError oom)
                {
                    // Halving 5 gives 2 then 1; a failure with a single buffered row is rethrown
                    // and wrapped below.
                    if (this.rowsPerBuffer == 1)
                    {
                        throw oom;
                    }
                    this.rowsPerBuffer >>= 1;
                    // Dropping the old buffers lets them be reclaimed before the smaller
                    // allocation.
                    for (int ctr = 0; ctr < this.image.getState().getFrame().getComponents().length; ++ctr)
                    {
                        this.buffers[ctr] = null;
                    }
                }
            }
        }
        catch (final OutOfMemoryError oom)
        {
            throw new ImageAllocationException("Cannot allocate image in memory. Image size exceeds memory size", oom);
        }
    }

    private void onDataDecoded(final Object sender, final ImageDecoder.DataDecodedEventArgs args)
    {
        // Converts the absolute row index to a 1-based position in the region: row 3 with firstRow
        // 2 gives 2.
        this.currentRow = args.getRowIndex() - this.firstRow + 1;
        if (args.getImageData() == null)
        {
            throw new ArgumentNullException("e.ImageData");
        }
        // An empty data set changes only currentRow.
        if (args.getImageData().length == 0)
        {
            return;
        }
        // Only the first count components are copied, count being the number of non-null arrays.
        int count = 0;
        byte[][] imageData;
        for (int length = (imageData = args.getImageData()).length, i = 0; i < length; ++i)
        {
            final byte[] dataItem = imageData[i];
            if (dataItem != null)
            {
                ++count;
            }
        }
        final int scanWidth = args.getImageData()[0].length;
        // offset 1 marks the first row of a fresh buffer fill; with rowsPerBuffer 1 it is always
        // 0, which the check below handles separately.
        final int offset = this.currentRow % this.rowsPerBuffer;
        for (int t = 0; t < count; ++t)
        {
            final ColorComponent colorComponent = this.image.getState().getFrame().getComponents()[t];
            // Slot within the buffer: with rowsPerBuffer 2, region rows 1, 2, 3 go to slots 0, 1,
            // 0.
            final int line = (this.rowsPerBuffer == 1) ? 0 : ((this.currentRow - 1) % this.rowsPerBuffer);
            // Subsampled components carry fewer lines: a 1792-byte row for a component with
            // vertical sampling 1 out of a maximum 2 uses 896 bytes.
            final int scanCount = scanWidth * (colorComponent.getVerticalSampling() & 0xFF) / this.image.getState().getFrame().getMaxVerticalSampling();

            Bytes.copy(args.getImageData()[t], 0, this.buffers[t], line * scanCount, scanCount);
        }

        // A new fill starts the pending bounds from this row's bounds; later rows in the same fill
        // add their height when they reach further down.
        if (offset == 1 || this.rowsPerBuffer == 1)
        {
            this.pendingBounds = new Rectangle(args.getBounds().getX(), args.getBounds().getY(), args.getBounds().getWidth(), args.getBounds().getHeight());
        }
        else if (this.pendingBounds.getBottom() < args.getBounds().getBottom())
        {
            this.pendingBounds.setHeight((this.pendingBounds.getHeight() + args.getBounds().getHeight()));
        }
    }

    // Flushes the buffered rows once the buffer is full or the last row is reached.
    private void onRowDecoded(final Object sender, final ImageDecoder.RowDecodedEventArgs args)
    {
        // Same 1-based mapping as onDataDecoded; with rowsPerBuffer 2 and regionRows 5 the flush
        // below runs after rows 2, 4 and 5.
        this.currentRow = args.getRowIndex() - this.firstRow + 1;
        // A partly filled buffer is also flushed at the frame's last block row.
        if (this.currentRow % this.rowsPerBuffer == 0 || this.currentRow == this.regionRows)
        {
            // The one-element holder lets applySampling and writeRows replace the buffer set; the
            // field is re-read after each call to pick up a replacement.
            final byte[][][] buffersRef = { this.buffers };
            this.applySampling(buffersRef);
            this.buffers = buffersRef[0];
            buffersRef[0] = this.buffers;
            this.writeRows(buffersRef, this.pendingBounds.copy());
            this.buffers = buffersRef[0];
        }
    }

    private void applySampling(final byte[][][] data)
    {
        // Each component's sampler from the decoder is applied to the whole buffer set, in
        // component order.
        for (final ColorComponent colorComponent : this.image.getState().getFrame().getComponents())
        {
            this.image.getSampler().forComponent(colorComponent).apply(data);
        }
    }

    private void writeRows(final byte[][][] data, final Rectangle frame)
    {
        // Scan width is the block-aligned image width, not the frame width passed to the
        // converter.
        final int length = IntMath.alignUp(Casts.toInt(Integer.valueOf(this.image.getState().getFrame().getWidth()), 8), this.image.getState().getFrame().getMaxHorizontalSampling() * 8);
        final PixelFormat currentPixelFormat = this.image.getOptions().getPixelFormat();
        final Rectangle curFrame = frame;
        final int width = curFrame.getWidth();
        final int height = curFrame.getHeight();
        // The converter follows the decoder's own pixel format; convertColors decides whether a
        // profile converter is used.
        final PixelConverter imageConverter = this.createConverter(width, height, currentPixelFormat);
        final int scanWidth = length;
        imageConverter.convert(data[0], scanWidth);
        // The saver receives the frame, an empty byte array and the frame's top-left and
        // bottom-right corners.
        this.iccProfileSaver.save(frame.copy(), new byte[0], frame.getLocation().duplicate(), new Point(frame.getRight(), frame.getBottom()));
    }

    private PixelConverter createConverter(final int width, final int height, final PixelFormat currentPixelFormat)
    {
        // Codes 5 and 4 use profile-converting variants only when convertColors is set; 1, 2, 0
        // and 3 each have a fixed converter, and any other code throws NotSupportedException.
        if (currentPixelFormat.getFormatCode() == 5)
        {
            if (this.convertColors)
            {
                return new FormatFiveProfileConverter(width, height, new ColorProfile(this.getSourceProfileData()), new ColorProfile(this.getTargetProfileData()), this.imageModel);
            }
            return new DirectConverter(width, height, this.imageModel);
        }
        else if (currentPixelFormat.getFormatCode() == 4)
        {
            if (this.convertColors)
            {
                return new FormatFourProfileConverter(width, height, new ColorProfile(this.getSourceProfileData()), new ColorProfile(this.getTargetProfileData()), this.imageModel);
            }
            return new DirectConverter(width, height, this.imageModel);
        }
        else if (currentPixelFormat.getFormatCode() == 1)
        {
            return new FormatOneConverter(width, height, this.imageModel);
        }
        else if (currentPixelFormat.getFormatCode() == 2)
        {
            return new FormatTwoConverter(width, height, this.imageModel);
        }
        else if (currentPixelFormat.getFormatCode() == 0)
        {
            return new FormatZeroConverter(width, height, this.imageModel);
        }
        else if (currentPixelFormat.getFormatCode() == 3)
        {
            return new FormatThreeConverter(width, height, this.imageModel);
        }
        else
        {
            throw new NotSupportedException(StringUtils.format("Cannot perform conversion for {0} format.", new Object[] { currentPixelFormat }));
        }
    }

    private Stream getSourceProfileData()
    {
        // Falls back to the default source profile when the provider has none or requests
        // defaults; getTargetProfileData applies the same rule to the target profile.
        if (this.codecProvider.getSourceProfile() == null || this.codecProvider.useDefaultProfiles())
        {
            return DefaultColorProfiles.getDefaultSourceProfile().getData();
        }
        return this.codecProvider.getSourceProfile().getData();
    }

    private Stream getTargetProfileData()
    {
        if (this.codecProvider.getTargetProfile() == null || this.codecProvider.useDefaultProfiles())
        {
            return DefaultColorProfiles.getDefaultTargetProfile().getData();
        }
        return this.codecProvider.getTargetProfile().getData();
    }
}
