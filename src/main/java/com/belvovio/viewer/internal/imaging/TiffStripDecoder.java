/*
 * Builds a bitmap from raster rows that arrive one call at a time, while moving the page cursor by
 * the height each row covers. startPage must run first: it fixes rotation, scale, width, stride
 * and height, writes a BmpImage header to a new outputStream and zeroes the row buffer.
 * writeBuffer then sends each row, by compression code, to a decoder or a fill routine. bytesRead
 * counts header plus row bytes, and getRemainingRows and isExhausted use it to tell when the
 * height is reached. Planes queued through setTag are interleaved by flushPlanes. buildOutput
 * finishes the page: it trims the height to the rows written, rewrites the rows bottom-up into a
 * new stream and returns the bytes as rawData.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DataLayout;
import com.belvovio.viewer.internal.c.a.cd.g.palette.ColorMap;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.TextAligner;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitPacking;
import com.belvovio.viewer.internal.codec.raster.RawRowDecoder;
import com.belvovio.viewer.internal.codec.raster.RunLengthDecoder2;
import com.belvovio.viewer.internal.codec.raster.PackBitsDecoder;
import com.belvovio.viewer.internal.codec.raster.RunLengthDecoder;
import com.belvovio.viewer.internal.codec.raster.PaddedRawDecoder;
import com.belvovio.viewer.internal.codec.raster.ChunkParser;
import com.belvovio.viewer.internal.codec.raster.PaddedPackBitsDecoder;
import com.belvovio.viewer.internal.codec.raster.ByteRunRowDecoder;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.RotationSettings;
import com.belvovio.viewer.internal.text.style.RgbColor;
import com.belvovio.viewer.internal.text.style.AutoShape2;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TiffStripDecoder implements ImageState
{
    /**
     * Cleared when startPage derives the height itself, so writeBuffer no longer returns -1 once
     * that height is reached.
     */
    private boolean stopOnEof = true;
    protected PageState page;
    /**
     * Resolution that initDefaults and setIndex turn into scale through pointsPerCount;
     * setupDecoder also writes it into both pixels-per-meter header fields.
     */
    protected int dpi = 75;
    /**
     * Page units per raster row; setChannel multiplies row counts by it, and startPage may replace
     * it with the value from initScales or from the page.
     */
    protected float scale;
    protected float baseScale;
    /**
     * Width and height use -1 for unknown, which makes startPage derive them from the page;
     * resetState sets them back to -1.
     */
    protected int width = -1;
    /**
     * Bytes per row after computeStride's rounding, and the unit that writeBuffer, the fill
     * routines and setChannel conversions count in.
     */
    protected int stride;
    protected int height = -1;
    /**
     * -1 means unset; initScales then fills it from the page's left offset when a width is known.
     */
    protected float horizontalResolution = -1;
    protected float verticalResolution = -1;
    /**
     * True when startPage derived the width, which lets restartEncoding shrink it to the widest
     * extent reported through setFlags.
     */
    protected boolean autoWidth = false;
    /**
     * Largest value passed to setFlags since the last startPage.
     */
    protected int bitOffset = 0;
    /**
     * setDepth accepts only 0 or 3; with 3 and a landscape brush, applyRotation turns the page by
     * 270.
     */
    protected int colorType = 3;
    /**
     * Compression code that decodeRows passes to writeBuffer; it is set through setStride.
     */
    protected int predictor;
    /**
     * Header bytes plus row bytes written to outputStream in the current pass; getRemainingRows
     * measures progress from it.
     */
    protected int bytesRead = 0;
    protected int pageIndex;
    protected FloatPoint clipArea = new FloatPoint();
    /**
     * Current row of stride bytes; fillBuffer repeats it as is, while fillRows zeroes it first.
     */
    protected byte[] rasterBuffer;
    protected int rotation;
    /**
     * Holds the first pass, which restartEncoding reads when rewriting, and then the finished
     * output.
     */
    protected byte[] rawData;
    DefaultByteWriter outputStream;
    protected int pad;
    /**
     * Header model built by setupDecoder; its pixel-data offset and plane count drive row
     * accounting and plane flushing.
     */
    BmpImage layout;
    DrawStyle colorSpace;
    /**
     * Planes queued by setTag for the current row; flushPlanes empties it.
     */
    private ItemList<Plane2> planes;
    /**
     * When false, resetState leaves width, height and stride as they are.
     */
    boolean resettable = true;

    private void initDefaults()
    {
        this.baseScale = this.scale = PageLayoutUtils.pointsPerCount(this.dpi);
        this.predictor = 0;
        this.colorSpace = new DrawStyle(1);
        this.planes = new ItemList<Plane2>();
    }

    @Override
    public PageState getPage()
    {
        return this.page;
    }

    public int getResolution()
    {
        return this.dpi;
    }

    /**
     * Sets the resolution and recomputes scale from it, replacing any scale that initScales or
     * startPage chose.
     */
    @Override
    public void setIndex(int value)
    {
        this.dpi = value;
        this.scale = PageLayoutUtils.pointsPerCount(this.dpi);
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public void setWidth(int value)
    {
        this.width = value;
    }

    /**
     * Returns the stride, through getQuality, rather than the height field.
     */
    @Override
    public int getHeight()
    {
        return this.getQuality();
    }

    /**
     * Returns the height field.
     */
    @Override
    public int getStride()
    {
        return this.height;
    }

    /**
     * Stores the height, then caps it so the rows fit between the margin and the brush's inner
     * height; the margin is clipArea, or the page origin when clipArea is zero. Example: scale
     * 0.96, inner height 792 and margin y 72 leave 720; a value of 800 needs 768, so the height
     * becomes 720 / 0.96 = 750.
     */
    @Override
    public void setHeight(int value)
    {
        this.height = value;

        FloatPoint margin = this.clipArea.copy();

        if (margin.isZero())
        {
            this.page.getOrigin().copyTo(margin);
        }

        if (value * this.scale > this.page.getBrush().getInnerHeight() - margin.getY())
        {
            this.height = TypeHelper.toInt((this.page.getBrush().getInnerHeight() - margin.getY()) / this.scale);
        }
    }

    public float getHorizontalResolution()
    {
        return this.horizontalResolution;
    }

    /**
     * Stores the horizontal resolution that initScales reads; scale itself is not changed here.
     */
    @Override
    public void setScale(float value)
    {
        this.horizontalResolution = value;
    }

    public float getVerticalResolution()
    {
        return this.verticalResolution;
    }

    /**
     * Stores the vertical resolution that initScales reads; scale itself is not changed here.
     */
    @Override
    public void setOffset(float value)
    {
        this.verticalResolution = value;
    }

    @Override
    public int getDepth()
    {
        return this.colorType;
    }

    /**
     * Any value other than 0 and 3 is ignored, and colorType keeps its previous value.
     */
    @Override
    public void setDepth(int value)
    {
        if ((value == 0) || (value == 3))
        {
            this.colorType = value;
        }
    }

    @Override
    public void setStride(int predictorValue)
    {
        this.predictor = predictorValue;
    }

    /**
     * Keeps the largest value seen, so call order does not matter; restartEncoding uses it as the
     * auto width.
     */
    @Override
    public void setFlags(int value)
    {
        this.bitOffset = MathOps.max(this.bitOffset, value);
    }

    public int getPageIndex()
    {
        return this.pageIndex;
    }

    public int getRotation()
    {
        return this.rotation;
    }

    @Override
    public byte[] getBuffer()
    {
        return this.rasterBuffer;
    }

    @Override
    public void setBuffer(byte[] value)
    {
        this.rasterBuffer = value;
    }

    @Override
    public FloatPoint getMargin()
    {
        return this.clipArea;
    }

    /**
     * Copies into the existing clipArea instead of keeping the caller's object; value must not be
     * null.
     */
    @Override
    public void setMargin(FloatPoint value)
    {
        value.copyTo(this.clipArea);
    }

    /**
     * Each setting is applied only when it is above -10, so -10 and lower mean leave unchanged.
     * startPage runs last, so the new depth, height and vertical resolution are already in place
     * when the page is set up.
     */
    @Override
    public final void setFilter(RotationSettings settings)
    {
        if (settings.getFrame() > -10)
        {
            setDepth(settings.getFrame());
        }
        if (settings.getTime() > -10)
        {
            setHeight(settings.getTime());
        }
        if (settings.getScale() > -10)
        {
            setOffset(settings.getScale());
        }
        if (settings.getAngle() > -10)
        {
            startPage(settings.getAngle());
        }
    }

    public BmpImage getLayout()
    {
        return this.layout;
    }

    /**
     * Returns the current scale.
     */
    @Override
    public float getAngle()
    {
        return this.scale;
    }

    public DrawStyle getColorSpace()
    {
        return this.colorSpace;
    }

    public void setColorSpace(DrawStyle value)
    {
        this.colorSpace = value;
    }

    /**
     * Rows left to write: the bytes past the header are divided by one unpadded row's bytes, and
     * the result is taken from height. Example: header offset 62, 1 bit per sample and width 800
     * give 100-byte rows; bytesRead 562 means 5 rows are done, so a height of 10 leaves 5. It
     * needs the layout created by startPage.
     */
    protected final int getRemainingRows()
    {
        int consumed = (this.bytesRead - this.layout.getPixelDataOffset()) / (this.getBitsPerSample() * this.width / 8);
        return this.height - consumed;
    }

    protected final boolean isExhausted()
    {
        return (this.getRemainingRows() < 1);
    }

    /**
     * Defaults are set before the page is stored; the header, stream and buffer are not created
     * until startPage.
     */
    public TiffStripDecoder(PageState p)
    {
        this.initDefaults();
        this.page = p;
    }

    /**
     * Uses the stored predictor as the compression code and reads input from index 0.
     */
    public void decodeRows(byte[] input, int rowWidth, boolean resuming)
    {
        this.writeBuffer(input, 0, rowWidth, this.predictor, resuming);
    }

    /**
     * Returns the bytes counted for this call, or -1 when all rows are written.
     */
    @Override
    public int writeBuffer(byte[] input, int startRow, int rowWidth, int compression, boolean resuming)
    {
        // The -1 stop applies only while stopOnEof is set, which startPage clears when it derived
        // the height.
        if (this.isExhausted() && this.stopOnEof)
        {
            return -1;
        }

        int written = 0;

        try
        {
            // A zero-width row, or a one-byte row under any compression except 0 and 8, is written
            // as one copy of the current row buffer, zeroed first for width 0 under code 0.
            // readRow has already counted those bytes, so this path returns before the shared
            // accounting below and moves the cursor one row, or none if no rows remain.
            if ((rowWidth == 0) || (rowWidth == 1 && (compression > 0) && (compression != 8)))
            {
                if ((rowWidth == 0) && (compression == 0))
                {
                    this.resetBuffer();
                }

                int row = this.readRow();
                this.setChannel(row / this.stride);
                return row;
            }

            // Codes 4 and 6 write rowWidth rows, 4 as zeroes and 6 as copies of the current
            // buffer. Codes 5 and 10 leave written at 0, except that 5 writes one zero row when
            // input is under three bytes. Unknown codes count the rest of input and clear the
            // buffer.
            switch (compression)
            {
                case 0:
                    written = RawRowDecoder.decode(this, input, startRow, rowWidth, this.outputStream);
                    break;
                case 1:
                    written = RunLengthDecoder2.decode(this, input, startRow, rowWidth, this.outputStream);
                    break;
                case 2:
                    written = PackBitsDecoder.decode(this, input, startRow, rowWidth, this.outputStream);
                    break;
                case 3:
                    written = RunLengthDecoder.decode(this, input, startRow, rowWidth, this.outputStream);
                    break;
                case 4:
                    written = this.fillRows(rowWidth);
                    break;
                case 5:
                    this.resetBuffer();
                    if (input.length < 3)
                    {
                        written = this.fillRows(1);
                    }
                    else
                    {
                        ChunkParser.parseChunks(this, input, rowWidth, this.outputStream, resuming);
                    }
                    break;
                case 6:
                    written = this.fillBuffer(rowWidth);
                    break;
                case 8:
                    written = PaddedRawDecoder.decode(this, input, startRow, rowWidth, this.outputStream);
                    break;
                case 9:
                    written = PaddedPackBitsDecoder.decode(this, input, rowWidth, this.outputStream, resuming);
                    break;
                case 10:
                    ByteRunRowDecoder.decode(this, input, rowWidth, this.outputStream, resuming);
                    break;
                default:
                    written = input.length - startRow;
                    this.resetBuffer();
                    break;
            }

            // With at most one plane, each call counts as exactly one stride of progress,
            // replacing the count the decoder returned.
            if (this.layout.getPlanes() <= 1)
            {
                written = this.stride;
            }
            this.bytesRead += written;

            // When resuming with planes queued, they are written out and the cursor moves by the
            // rows they cover.
            if (resuming && this.planes.size() > 0)
            {
                this.flushPlanes();
                this.setChannel(written / this.stride);
            }
        }
        catch (RuntimeException ex)
        {
            // Runtime failures from the decoders are rethrown as SystemException2 with the same
            // message and cause.
            throw new SystemException2(ex.getMessage(), ex);
        }
        return written;
    }

    /**
     * Writes the current row once and counts it; returns 0 without writing when no rows remain.
     */
    public int readRow()
    {
        int rowBytes = this.fillBuffer(1);
        this.bytesRead += rowBytes;
        return rowBytes;
    }

    /**
     * Resets the per-page counters, then derives scale, width, stride and height in that order:
     * width needs the scale, and the header needs the rounded width. Frames above 1 take their
     * scale from initScales; others use 72 divided by the page's getRotation value.
     */
    public void startPage(int frame)
    {
        this.pageIndex = frame;
        this.rotation = 0;
        this.applyRotation();
        TextAligner.positionByMode(this, frame);
        this.bytesRead = 0;
        this.autoWidth = false;
        this.bitOffset = 0;

        try
        {
            if (frame > 1)
            {
                this.initScales();
            }
            else
            {
                this.scale = 72.0f / this.page.getRotation();
            }

            // An unknown width comes from the page's left offset converted to raster units, and is
            // marked auto so restartEncoding may narrow it.
            if (width == -1)
            {
                this.setWidth(TypeHelper.toInt(MathOps.abs(PageLayoutUtils.computeLeftOffset(page, this) / this.scale)));
                this.autoWidth = true;
            }

            this.computeStride();

            // An unknown height comes from the top offset and is capped by setHeight; the -1 stop
            // in writeBuffer is switched off for this page.
            if (this.height == -1)
            {
                this.stopOnEof = false;
                this.setHeight(TypeHelper.toInt(PageLayoutUtils.computeTopOffset(page, this) / this.scale));
            }

            // If either dimension is zero, the header, stream, buffer and plane list are left as
            // they were.
            if ((this.width != 0) && (this.height != 0))
            {
                this.setupDecoder();
                this.outputStream = new DefaultByteWriter(new ByteStream(this.layout.getFileSize()));
                // bytesRead starts at the header length, which getRemainingRows discounts through
                // the pixel-data offset.
                this.bytesRead += this.layout.write(this.outputStream);
                this.resetBuffer();
                // The plane list is sized to the header's plane count.
                this.planes = new ItemList<Plane2>(this.layout.getPlanes());
            }
        }
        catch (RuntimeException ex)
        {
            throw new SystemException2(ex.getMessage(), ex);
        }
    }

    /**
     * Finishes the page with reset, then clears predictor and pageIndex so the next decodeRows
     * call uses compression 0.
     */
    public byte[] extractData()
    {
        byte[] data = this.getData(true);
        this.predictor = 0;
        this.pageIndex = 0;

        return data;
    }

    /**
     * Always rewrites the buffered rows; flush decides whether the row buffer is dropped and
     * whether the height is kept.
     */
    public byte[] getData(boolean flush)
    {
        return this.buildOutput(true, flush);
    }

    public byte[] buildOutput(boolean flushBuffer, boolean reset)
    {
        // A partly filled set of planes is written before finishing, and the cursor moves one row
        // for it.
        if ((this.planes.size() != 0) && (this.planes.size() < this.layout.getPlanes()))
        {
            try
            {
                this.bytesRead += this.flushPlanes();
                this.setChannel(1);
            }
            catch (IoException ex)
            {
                throw new SystemException2(ex.getMessage(), ex);
            }
        }

        if (flushBuffer)
        {
            this.restartEncoding(reset);
        }

        // With the buffer dropped, a new startPage is needed to create one before more rows are
        // written.
        if (reset)
        {
            this.rasterBuffer = null;
        }

        // After restartEncoding this stream holds the new header and the padded rows, so rawData
        // becomes the finished bitmap.
        if (this.outputStream != null)
        {
            this.rawData = ((ByteStream)this.outputStream.getBaseStream()).toArray();
            this.outputStream = null;
            TextAligner.alignBaseline(this);
            TextAligner.positionRotated(this);
        }

        // Without reset the height goes back to -1, so the next startPage derives it again.
        if (!reset)
        {
            this.height = -1;
        }

        return this.rawData;
    }

    /**
     * Rounds width up so a row fills whole bytes, using one sample per pixel for format 0 and
     * bitsPerSample otherwise. Example: 1 sample per pixel and width 801 give stride 100, which
     * holds only 800 pixels, so stride becomes 101 and width 808.
     */
    void computeStride()
    {
        int samplesPerPixel = 1;
        if (!EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 0L))
        {
            samplesPerPixel = this.getBitsPerSample();
        }

        this.stride = samplesPerPixel * this.width / 8;

        if (this.stride * 8 / samplesPerPixel < this.width)
        {
            this.stride += samplesPerPixel;
        }
        this.width = this.stride * 8 / samplesPerPixel;
    }

    @Override
    public final int getQuality()
    {
        return this.stride;
    }

    /**
     * Writes count blank rows, capped at the rows left, and adds their bytes to bytesRead.
     */
    @Override
    public int getChannel(int count)
    {
        int filled = this.fillRows(count);
        this.bytesRead += filled;
        return filled;
    }

    /**
     * startPage zeroes rotation first. colorType 3 on a landscape brush sets 270, and the page's
     * color index is added in every case with no wrap, so 270 plus 180 gives 450.
     */
    protected void applyRotation()
    {
        if ((this.colorType == 3) && this.page.getBrush().isLandscape())
        {
            this.rotation = 270;
        }
        this.rotation += this.page.getColorIndex();
    }

    /**
     * Queues a plane for flushPlanes; any object that is not a Plane2 fails with
     * ClassCastException.
     */
    @Override
    public void setTag(Object point)
    {
        this.planes.addItem((Plane2)point);
    }

    /**
     * Fills the header, then runs computeLayout last so it sees the final size, depth, palette and
     * plane count. A palette table brings converted colors, and its count sets bits per pixel,
     * with 3 raised to 4. Format 0 uses as many planes as bits per sample, format 2 uses three,
     * and any other format uses one.
     */
    protected void setupDecoder()
    {
        this.layout = new BmpImage();
        this.layout.setHeight(this.height);
        this.layout.setWidth(this.width);
        // The dpi value is written into both pixels-per-meter fields unchanged.
        this.layout.setXPixelsPerMeter(this.dpi);
        this.layout.setYPixelsPerMeter(this.dpi);
        this.layout.setBitsPerPixel(1);

        if (this.colorSpace.getTable() != null)
        {
            this.layout.setPalette(this.convertColorSpace(this.colorSpace.getTable().getCount(), this.colorSpace.getTable()));
            this.layout.setBitsPerPixel(this.padToFour(this.colorSpace.getTable().getCount()));
        }
        if (EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 0L))
        {
            this.layout.setPlanes(this.getBitsPerSample());
        }
        else if (EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 2L))
        {
            this.layout.setPlanes(3);
        }
        else
        {
            this.layout.setPlanes(1);
        }

        this.layout.setColorsUsed(this.layout.getPalette().getPoints().length);
        this.layout.computeLayout();
    }

    /**
     * Allocates a zeroed row of exactly stride bytes, replacing any buffer set through setBuffer.
     */
    private void resetBuffer()
    {
        this.rasterBuffer = new byte[this.stride];
        ArrayFiller.fill(this.rasterBuffer, 0, this.stride, (byte)0);
    }

    /**
     * Converts a row count to page units: 2 rows at scale 0.96 move the cursor by 1.92.
     */
    @Override
    public final void setChannel(int offset)
    {
        PageLayoutUtils.nudgeCursor(this.page, offset * this.scale);
    }

    /**
     * Writes up to maxCount blank rows, capped by the rows left, and returns their byte count
     * without touching bytesRead; callers add it. The whole buffer is zeroed, so the row it held
     * is lost.
     */
    public int fillRows(int maxCount)
    {
        if (this.isExhausted())
        {
            return 0;
        }

        int remaining = this.getRemainingRows();
        if (maxCount > remaining)
        {
            maxCount = remaining;
        }

        ArrayFiller.fill(this.rasterBuffer, 0, this.rasterBuffer.length, (byte)0);

        try
        {
            for (int i = 0; i < maxCount; i++)
            {
                this.outputStream.writeBytes(this.rasterBuffer, 0, this.stride);
            }
        }
        catch (IoException ex)
        {
            throw new SystemException2(ex.getMessage(), ex);
        }

        return this.stride * maxCount;
    }

    /**
     * Adds blank rows for the vertical gap between the page origin and extent, converted from page
     * units by scale.
     */
    public final void skipToOffset()
    {
        int rows = TypeHelper.toInt((this.page.getOrigin().getY() - this.page.getExtent().getY()) / this.scale);
        this.bytesRead += this.fillRows(rows);
    }

    /**
     * Caps the count like fillRows, but repeats the buffer's current content instead of zeroing
     * it.
     */
    private int fillBuffer(int maxCount)
    {
        if (this.isExhausted())
        {
            return 0;
        }

        int remaining = this.getRemainingRows();
        if (maxCount > remaining)
        {
            maxCount = remaining;
        }

        try
        {
            for (int i = 0; i < maxCount; i++)
            {
                this.outputStream.writeBytes(this.rasterBuffer, 0, this.stride);
            }
        }
        catch (IoException ex)
        {
            throw new SystemException2(ex.getMessage(), ex);
        }

        return maxCount * this.stride;
    }

    private void restartEncoding(boolean reset)
    {
        // If only the header was written the page is empty, so every dimension becomes 0 and the
        // stream is left as it is.
        if (this.bytesRead == this.layout.getPixelDataOffset())
        {
            this.width = 0;
            this.height = 0;
            this.stride = 0;
            return;
        }

        // Trims the height to the rows actually written.
        int toRemove = this.getRemainingRows();
        this.setHeight(this.height - toRemove);

        int samplesPerPixel = 1;

        if (!EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 0L))
        {
            samplesPerPixel = this.getBitsPerSample();
        }

        // Length of one row in rawData, used to find each source row while copying.
        int srcRowBytes = (this.stride / samplesPerPixel) * this.padToFour(this.getBitsPerSample());

        // An auto width shrinks to the widest extent reported through setFlags, and stride is
        // recomputed to match.
        if (this.autoWidth)
        {
            this.setWidth(8 * this.bitOffset / samplesPerPixel);
            this.computeStride();
        }

        try
        {
            if (this.outputStream != null)
            {
                this.rawData = ((ByteStream)this.outputStream.getBaseStream()).toArray();
            }

            // The header is rebuilt as single-plane to match the interleaved rows, and bytesRead
            // restarts from the header's length.
            this.bytesRead = 0;
            this.setupDecoder();
            this.layout.setPlanes(1);

            this.outputStream = new DefaultByteWriter(new ByteStream(this.layout.getFileSize()));
            this.bytesRead += this.layout.write(this.outputStream);

            int padding = 0;

            // Output row bytes are the pixels per row times the header's bits per pixel. Example:
            // 101 bytes leave remainder 1, so 3 padding bytes make 104.
            int rowLength = (this.stride / samplesPerPixel) * this.layout.getBitsPerPixel();

            // rows are padded to a multiple of four bytes
            if (rowLength % 4 > 0)
            {
                padding = 4 - (rowLength % 4);
            }

            // rows are written bottom-up
            for (int row = this.height - 1; row > -1; row--)
            {
                // A new array per row keeps the padding bytes zero; row r is read at the
                // pixel-data offset plus r times the source row length.
                byte[] bs = new byte[rowLength + padding];
                ArrayUtils2.copy(this.rawData, this.layout.getPixelDataOffset() + row * srcRowBytes, bs, 0, rowLength);
                this.outputStream.writeBytes(bs, 0, bs.length);

                bytesRead += rowLength + padding;
            }
        }
        catch (RuntimeException ex)
        {
            throw new SystemException2(ex.getMessage(), ex);
        }
    }

    /**
     * A single plane is written as is and counts its original length. Its RGB channels are swapped
     * when the palette table is flipped, the format is 3 and the color index is not 7, which needs
     * a non-null table. Several planes go through mergePlanes. The queue is cleared in every case,
     * even when writing throws.
     */
    private int flushPlanes()
    {
        try
        {
            int written = 0;

            if (this.planes.size() > 0)
            {
                if (this.planes.size() == 1)
                {
                    Plane2 plane = this.planes.get_Item(0);
                    byte[] bs = plane.getData();
                    if (this.colorSpace.getTable().isFlipped() && EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 3L) && !EnumUtil.isSameEnumValue(AutoShape2.class, this.colorSpace.getIndex(), AutoShape2.class, 7L))
                    {
                        bs = BitPacking.swapRgbChannels(bs, this.stride);
                    }
                    this.outputStream.writeBytes(bs, 0, bs.length);
                    written = plane.getData().length;
                }
                else
                {
                    written = this.mergePlanes();
                }
            }

            return written;
        }
        finally
        {
            this.planes.clear();
        }
    }

    public int mergePlanes()
    {
        int total = 0;
        int loopTo = this.planes.size() - 1;
        boolean mismatch = false;

        for (int i = 0; i <= loopTo; i++)
        {
            // Each plane's data is replaced by its bytesToBits form, whose length divided by 8
            // must equal stride.
            byte[] bs = BitPacking.bytesToBits(this.planes.get_Item(i).getData());
            this.planes.get_Item(i).setData(bs);

            if (bs.length / 8 != this.stride)
            {
                mismatch = true;
            }
        }

        // Any mismatch aborts, listing every plane's size and the stride in the message.
        if (mismatch)
        {
            StringBuilderWrapper message = new StringBuilderWrapper("Raster planes data is inconsistent:");

            for (int i = 0; i < this.planes.size(); i++)
            {
                message.appendString(" plane");
                message.appendInt(i);
                message.appendString(" = ");
                message.appendInt(this.planes.get_Item(i).getData().length / 8);
                message.appendString(",");
            }

            message.appendString(", image width = ");
            message.appendInt(this.stride);

            throw new SystemException2(message.toString());
        }

        int vScanLine = this.padToFour(this.planes.size());
        if (vScanLine < this.planes.size())
        {
            vScanLine = this.planes.size();
        }

        // One byte per slot for each of width positions.
        byte[] plane2 = new byte[this.width * vScanLine];

        int loopTo1 = this.width - 1;

        // interleave the planes in reverse order, leading slots stay zero
        for (int row = 0; row <= loopTo1; row++)
        {
            int loopTo3 = vScanLine - 1;

            for (int p = 0; p <= loopTo3; p++)
            {
                int padCount = vScanLine - this.planes.size();

                if (p < padCount)
                {
                    plane2[row * vScanLine + p] = 0;
                }
                else
                {
                    // Example with 3 planes and 4 slots: slot 0 is 0, and slots 1 to 3 take planes
                    // 2, 1 and 0 at this position.
                    plane2[row * vScanLine + p] = this.planes.get_Item(this.planes.size() - 1 - (p - padCount)).getData()[row];
                }
            }
        }

        byte[] packed = BitPacking.packBits(plane2, plane2.length, 1);
        this.outputStream.writeBytes(packed, 0, packed.length);

        // The returned count leaves out padding slots: 400 packed bytes with 4 slots and 3 planes
        // report 300.
        return packed.length / vScanLine * this.planes.size();
    }

    /**
     * Each axis picks a ratio by which of resolution and size are set. Neither set gives 1. Only
     * size set stores the page offset as the resolution and uses size over it. Only resolution set
     * uses the page offset over the resolution. Both set uses resolution over size. The smaller
     * axis wins: 720/800 = 0.9 and 900/600 = 1.5 give 0.9.
     */
    protected final void initScales()
    {
        float scaleX, scaleY;

        if (this.horizontalResolution == -1)
        {
            if (this.width == -1)
            {
                scaleX = 1;
            }
            else
            {
                this.horizontalResolution = PageLayoutUtils.computeLeftOffset(this.page, this);
                scaleX = this.width / this.horizontalResolution;
            }
        }
        else if (this.width == -1)
        {
            scaleX = PageLayoutUtils.computeLeftOffset(this.page, this) / this.horizontalResolution;
        }
        else
        {
            scaleX = this.horizontalResolution / this.width;
        }

        if (this.verticalResolution == -1)
        {
            if (this.height == -1)
            {
                scaleY = 1;
            }
            else
            {
                this.verticalResolution = PageLayoutUtils.computeTopOffset(this.page, this);
                scaleY = this.height / this.verticalResolution;
            }
        }
        else if (this.height == -1)
        {
            scaleY = PageLayoutUtils.computeTopOffset(this.page, this) / this.verticalResolution;
        }
        else
        {
            scaleY = this.verticalResolution / this.height;
        }

        this.setScale(scaleX, scaleY);
    }

    protected void setScale(float scaleX, float scaleY)
    {
        this.scale = MathOps.min(scaleX, scaleY);
    }

    /**
     * The colorSpace count serves as the DataLayout code compared throughout.
     */
    protected int getFormat()
    {
        return this.colorSpace.getCount();
    }

    /**
     * Uses stepX, unless it is 0 or the format is 3; then it uses stepY times 3, or times 1 when
     * the color index is 7. Example: stepY 8 gives 24.
     */
    protected int getBitsPerSample()
    {
        int bitsPerSample = this.colorSpace.getStepX();
        if (bitsPerSample == 0 || EnumUtil.isSameEnumValue(DataLayout.class, this.getFormat(), DataLayout.class, 3L))
        {
            int multiplier = 3;
            if (EnumUtil.isSameEnumValue(AutoShape2.class, this.colorSpace.getIndex(), AutoShape2.class, 7L))
            {
                multiplier = 1;
            }
            bitsPerSample = this.colorSpace.getStepY() * multiplier;
        }
        return bitsPerSample;
    }

    /**
     * Puts width and height back to -1 so the next startPage derives them from the page.
     */
    public final void resetState()
    {
        if (this.resettable)
        {
            this.width = -1;
            this.height = -1;
            this.stride = 0;
        }
    }

    /**
     * Only 3 changes, to 4; every other count comes back unchanged.
     */
    public final int padToFour(int count)
    {
        if (count == 3)
        {
            return 4;
        }
        return count;
    }

    /**
     * Mode 3 replaces the table with a ColorMap of eight RgbColor(0, 0, 0) entries and 4 as its
     * second argument; any other mode returns source.
     */
    private PathSegments convertColorSpace(int mode, PathSegments source)
    {
        if (mode == 3)
        {
            ItemList<RgbColor> components = new ItemList<RgbColor>(ArrayUtils2.lengthOf(source.getPoints()));

            for (int i = 0; i < 8; i++)
            {
                components.addItem(new RgbColor(0, 0, 0));
            }

            return new ColorMap(components.toArray(new RgbColor[0]), 4);
        }

        return source;
    }

    /**
     * Raster plane queued through setTag; mergePlanes replaces its data with the bytesToBits form.
     */
    public static class Plane2
    {
        private ImageState owner;
        byte []data;

        private void setOwner(ImageState owner)
        {
            this.owner = owner;
        }

        byte[] getData()
        {
            return data;
        }

        void setData(byte[] value)
        {
            data = value;
        }

        public Plane2(ImageState owner, byte[] data)
        {
            this.setOwner(owner);
            this.data = data;
        }
    }
}
