/*
 * Builds a bitmap image in memory from PCL raster rows. startPage works out the pixel size, width,
 * height and row stride, partly from the PCL graphics state through PCLCalculator, then writes a
 * BitmapHeader and creates the row buffer. encodeRows hands each transfer to the decoder for its
 * compression method; those decoders write into the shared writer, while this class counts bytes
 * and moves the device cursor down by the rows written. Rows for multi-plane images are collected
 * in planes and flushed together. finishPage rewrites everything bottom-up with each row padded to
 * 4 bytes, cutting the height down to the rows actually received, and returns the bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PositionTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterconfig.RasterSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.RasterCompressionMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ImageFormat2;
import com.belvovio.viewer.internal.pdf.internal.raster.CompressedRowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.rastercodec.CompressionMethod;
import com.belvovio.viewer.internal.pdf.internal.raster.DeltaRowCodec;
import com.belvovio.viewer.internal.pdf.internal.raster.Pcl6DeltaRowCodec;
import com.belvovio.viewer.internal.pdf.internal.raster.Pcl6RunLengthCodec;
import com.belvovio.viewer.internal.pdf.internal.raster.Pcl6UnencodedCodec;
import com.belvovio.viewer.internal.pdf.internal.raster.RowDataCopier;
import com.belvovio.viewer.internal.pdf.internal.raster.RunLengthDecoder;
import com.belvovio.viewer.internal.pdf.internal.raster.TiffCodec2;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that writes bitmap image data to a destination stream
 */
public class RasterWriter {
    /**
     * The graphics state read for raster width, height and position, and moved down by
     * advanceRows.
     */
    protected PclGraphicsState device;
    protected int resolution = 75;
    /**
     * setResolution recomputes pixelSize, but defaultPixelSize keeps the value derived from 75.
     */
    protected float pixelSize = PCLCalculator.resolutionToPixelSize(resolution);
    protected float defaultPixelSize = PCLCalculator.resolutionToPixelSize(resolution);
    /**
     * A value of -1 means unset; startPage derives the width and height from the device.
     */
    protected int width = -1;
    protected int bytesPerRow;
    protected int height = -1;
    protected float pageWidth = -1;
    protected float pageHeight = -1;
    /**
     * Set when startPage derives the width; repackRows then narrows the width to the widest row
     * recorded in maxRowCount.
     */
    protected boolean widthDerived = false;
    protected int maxRowCount = 0;

    /**
     * setOrientation accepts only 0 or 3; applyRotation adds 270 degrees for 3 when the pen is
     * visible.
     */
    protected int orientation = 3;

    protected CompressionMethod compression = CompressionMethod.UNENCODED;

    /**
     * Includes the header bytes; getRemainingRows and getWrittenRows subtract the header's data
     * offset first.
     */
    protected int bytesWritten = 0;
    protected int copies;
    protected Point2D.Float origin;

    /**
     * Holds the row that duplicate-row transfers repeat; it is bytesPerRow long.
     */
    protected byte[] rowBuffer;
    /**
     * A rotation in degrees, built up by applyRotation and passed on to PositionTransformer.
     */
    protected int offset;
    protected byte[] output;

    protected LittleEndianBinaryWriter writer;
    protected ImageFormat2 format = ImageFormat2.BMP;
    BitmapHeader header;
    ImageColorSettings imageModel = new ImageColorSettings(1);
    /**
     * Rows of the current pixel row, one entry per plane, until flushPlanes writes them.
     */
    List<RasterPlane> planes = new ArrayList<RasterPlane>();

    boolean autoDimensions = true;


    public RasterWriter(PclGraphicsState state) {
        device = state;
    }

    public void writeRows(byte[] data, int rowCount, boolean finish) {
        // Passes 0 as the third argument and uses the method chosen by setCompression.
        encodeRows(data, 0, rowCount, compression, finish);
    }

    public int encodeRows(byte[] data, int dataLength, int rowCount, CompressionMethod compressionMethod, boolean finish) {
        // Once height rows are written, later transfers return -1 and the data is not read.
        if (isFull()) {
            return -1;
        }
        int bytes = 0;
        try {
            if (data != null && data.length == 0) {
            }
            //** No rows, or a single encoded row: repeat the current row buffer
            if (rowCount == 0 || rowCount == 1 && compressionMethod.ordinal() > 0 && compressionMethod != CompressionMethod.PCL6_UNENCODED) {
                //** An unencoded empty transfer repeats a blank row
                if (rowCount == 0 && compressionMethod.ordinal() == 0) {
                    allocateRowBuffer();
                }
                // writeDuplicateRow already adds to bytesWritten, and the early return skips the
                // addition at the end of this method, so the rows are counted once.
                bytes = writeDuplicateRow();
                advanceRows(bytes / bytesPerRow);
                return bytes;
            }
            switch (compressionMethod) {
                case UNENCODED:
                    bytes = RowDataCopier.copyRowSegment(this, data, dataLength, rowCount, writer);
                    break;
                case RUN_LENGTH:
                    bytes = RunLengthDecoder.decodeRunLengthSegment(this, data, dataLength, rowCount, writer);
                    break;
                case TIFF:
                    bytes = TiffCodec2.decode(this, data, dataLength, rowCount, writer);
                    break;
                case DELTA_ROW:

                    bytes = DeltaRowCodec.decode(this, data, dataLength, rowCount, writer);
                    break;
                case EMPTY_ROW:
                    bytes = writeEmptyRows(rowCount);
                    break;
                case ADAPTIVE:
                    allocateRowBuffer();
                    if (data.length < 3) {
                        bytes = writeEmptyRows(1);
                    } else {
                        CompressedRowDecoder.decodeRows(this, data, rowCount, writer, finish);
                    }
                    break;
                case DUPLICATE_ROW:
                    bytes = writeDuplicateRows(rowCount);
                    break;
                case PCL6_UNENCODED:
                    bytes = Pcl6UnencodedCodec.decode(this, data, dataLength, rowCount, writer);
                    break;
                case PCL6_RUN_LENGTH:
                    bytes = Pcl6RunLengthCodec.decode(this, data, rowCount, writer, finish);
                    break;
                case PCL6_DELTA_ROW:
                    Pcl6DeltaRowCodec.decode(this, data, rowCount, writer, finish);
                    break;
                default:
                    bytes = data.length - dataLength;
                    allocateRowBuffer();
                    break;
            }
            // The flushed plane bytes replace the decoder's count, and the cursor moves by the
            // rows they cover.
            if (finish && planes.size() > 0) {
                bytes = flushPlanes();
                advanceRows(bytes / bytesPerRow);
            }
            bytesWritten += bytes;
            return bytes;
        } catch (Exception ex) {
            // Logs the method, the row count, the third argument and a dump of the data, then
            // rethrows the failure unchecked.
            System.out.println("compressionMethod: " + compressionMethod);
            System.out.println("dataLength: " + rowCount);
            System.out.println("offset: " + dataLength);
            System.out.println("data: ");
            dumpBytes(data);
            throw new RuntimeException(ex);
        }
    }

    public int writeDuplicateRow() throws IOException {
        // writeDuplicateRows does not touch bytesWritten, so this wrapper adds the count.
        int res = writeDuplicateRows(1);
        bytesWritten += res;
        return res;
    }

    public void startPage(int copies) {
        this.copies = copies;
        // Reset before applyRotation adds to it, so the rotation does not build up across pages.
        offset = 0;
        applyRotation();
        PositionTransformer.applyTransform(this, copies);
        bytesWritten = 0;
        widthDerived = false;
        maxRowCount = 0;
        try {
            if (copies > 1) {
                // With several copies, the pixel size is first recomputed from the page
                // dimensions.
                computeDimensions();
            }
            if (width == -1) {
                // Example: a raster width of 2400 with pixelSize 8 gives 300 pixels; abs keeps a
                // negative extent positive.
                setWidth((int) Math.abs(PCLCalculator.getRasterWidth(device, this) / pixelSize));
                widthDerived = true;
            }
            // May round width up to fill whole bytes, so it runs before the header uses width.
            computeRowBytes();
            if (height == -1) {
                // setHeight also clamps the height to the room left below the origin.
                setHeight((int) (PCLCalculator.getRasterHeight(device, this) / pixelSize));
            }
            // With a zero dimension, no header, writer or buffer is created for this page.
            if (width != 0 && height != 0) {
                initHeader();
                writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream(header.getFileSize()));
                // Header bytes count toward bytesWritten, so the row bookkeeping starts at the
                // data offset.
                bytesWritten += header.writeTo(writer);
                allocateRowBuffer();
                planes = new ArrayList<RasterPlane>(header.getPlanes());
            }
            return;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public byte[] finishPage() {
        byte[] res = finish(true);
        // Returns compression and copies to their start values for the next page.
        this.compression = CompressionMethod.UNENCODED;
        this.copies = 0;
        return res;

    }

    public byte[] finish(boolean repack) {
        return buildOutput(true, repack);
    }

    protected byte[] buildOutput(boolean finish, boolean repack) {
        // A partly collected pixel row, with fewer planes than the header declares, is still
        // written and counted as one row.
        if (!planes.isEmpty() && planes.size() < header.getPlanes()) {
            try {
                bytesWritten += flushPlanes();
                advanceRows(1);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        if (finish) {
            repackRows(repack);
        }
        // After the bytes are taken, writer is cleared, so later calls skip this block and return
        // the same cached output.
        rowBuffer = null;
        if (writer != null) {
            output = ((ByteArrayOutputStream) writer.getStream()).toByteArray();
            writer = null;
            PositionTransformer.resetTransform(this);
            PositionTransformer.restorePosition(this);
        }
        return output;

    }


    public PclGraphicsState getDevice() {
        return device;
    }

    public void setDevice(PclGraphicsState device) {
        this.device = device;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
        pixelSize = PCLCalculator.resolutionToPixelSize(resolution);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * INDEXED_BY_PLANE counts 1 bit per pixel per row; other layouts use getSamplesPerPixel bits.
     * Width is then rounded up to fill the stride: with 1 bit and width 100, 100/8 = 12 and 96 <
     * 100, so the stride becomes 13 and width becomes 104. With 3 bits and width 10, the stride
     * becomes 6 and width becomes 16.
     */
    protected void computeRowBytes() {
        int pixelSize = 1;
        if (!getPlaneLayout().equals(RasterCompressionMethod.INDEXED_BY_PLANE)) {
            pixelSize = getSamplesPerPixel();
        }
        bytesPerRow = pixelSize * width / 8;
        if (bytesPerRow * 8 / pixelSize < width) {
            bytesPerRow += pixelSize;
        }
        width = (bytesPerRow * 8 / pixelSize);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        // Without an explicit origin, the device's current point is used.
        Point2D.Float origin = this.origin;
        if (origin == null) {
            origin = device.getCharShear();
        }
        // Example: offsetY 3000, origin y 600 and pixelSize 4 allow 600 rows, so a request for 800
        // becomes 600.
        if (height * pixelSize > device.getFontHandle().getOffsetY() - origin.y) {
            this.height = (int) ((device.getFontHandle().getOffsetY() - origin.y) / pixelSize);
        }
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public float getDefaultPixelSize() {
        return defaultPixelSize;
    }

    public int getCopies() {
        return copies;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation == 0 || orientation == 3) {
            this.orientation = orientation;
        }
    }

    public int getCompression() {
        return compression.ordinal();
    }

    public void setCompression(int compression) {
        CompressionMethod[] methods = CompressionMethod.values();
        // Values outside the enum's range are ignored and the current method is kept.
        if (compression >= 0 && compression < methods.length) {
            this.compression = methods[compression];
        }
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    public int getBytesPerRow() {
        return bytesPerRow;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxRowCount() {
        return maxRowCount;
    }

    public void updateMaxRowCount(final int existingRowCount) {
        // Keeps the largest row size that any decoder reports; repackRows uses it to narrow a
        // derived width.
        maxRowCount = Math.max(maxRowCount, existingRowCount);
    }

    public byte[] getRowBuffer() {
        return rowBuffer;
    }

    public void setRowBuffer(byte[] rowBuffer) {
        this.rowBuffer = rowBuffer;
    }

    public Point2D.Float getOrigin() {
        return origin;
    }

    public void setOrigin(Point2D.Float origin) {
        this.origin = origin;
    }

    public void applySettings(RasterSettings settings) {
        // A value of -10 or below means the setting is absent. startPage runs last, so it sees the
        // new orientation, height and width.
        if (settings.getOrientation() > -10) {
            this.setOrientation(settings.getOrientation());
        }
        if (settings.getHeight() > -10) {
            this.setHeight(settings.getHeight());
        }
        if (settings.getWidth() > -10) {
            this.setWidth(settings.getWidth());
        }
        if (settings.getCopies() > -10) {
            this.startPage(settings.getCopies());
        }
    }

    public BitmapHeader getHeader() {
        return header;
    }

    public void setHeader(BitmapHeader header) {
        this.header = header;
    }

    public ImageColorSettings getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageColorSettings imageModel) {
        this.imageModel = imageModel;
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    LittleEndianBinaryWriter getWriter() {
        return writer;
    }

    public List<RasterWriter.RasterPlane> getPlanes() {
        return planes;
    }

    public void addPlane(RasterWriter.RasterPlane plane) {
        planes.add(plane);
    }

    public int getWrittenRows() {
        return (bytesWritten - header.getDataOffset()) / bytesPerRow;
    }

    public int getSamplesPerPixel() {
        // A nonzero scale X is used as is; otherwise the count is 3 for color or 1 for Gray,
        // multiplied by scale Y, so Gray with scale Y 8 gives 8.
        int pixelSize = imageModel.getScaleX();
        if (pixelSize == 0) {
            pixelSize = 3;
            if (imageModel.getColorSpace().equals(ColorSpaceType.Gray)) {
                pixelSize = 1;
            }
            pixelSize *= imageModel.getScaleY();
        }
        return pixelSize;
    }

    protected void setMinPixelSize(float pixelSizeX, float pixelSizeY) {
        // The finer of the two axis sizes wins, so the image fits in both directions.
        pixelSize = Math.min(pixelSizeX, pixelSizeY);
    }

    public void resetDimensions() {
        // After lockDimensions, width, height and stride carry over to later pages.
        if (autoDimensions) {
            width = -1;
            height = -1;
            bytesPerRow = 0;
        }
    }

    public void lockDimensions() {
        autoDimensions = false;
    }

    public int writeEmptyRows(int rowCount) {
        if (isFull()) {
            return 0;
        }
        // Clamped to the rows left: with height 100 and 98 rows written, a request for 5 writes 2.
        int remainingRows = getRemainingRows();
        if (rowCount > remainingRows) {
            rowCount = remainingRows;
        }
        // Zeroing the shared buffer also makes later duplicate rows blank. This method does not
        // add to bytesWritten; addEmptyRows does.
        Arrays.fill(rowBuffer, (byte) 0);
        try {
            for (int i = 0; i < rowCount; i++) {
                writer.write(rowBuffer, 0, bytesPerRow);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return bytesPerRow * rowCount;

    }

    public int addEmptyRows(int rowCount) {
        int bytes = writeEmptyRows(rowCount);
        bytesWritten += bytes;
        return bytes;
    }

    public void fillToBottom() {
        // Row count is the vertical distance between the device's current and saved points,
        // divided by pixelSize.
        int rowCount = (int) ((device.getCharShear().getY() - device.getCharAngleVector().getY()) / pixelSize);
        bytesWritten += writeEmptyRows(rowCount);
    }

    private int writeDuplicateRows(int rowCount) {
        if (isFull()) {
            return 0;
        }
        int remainingRows = getRemainingRows();
        if (rowCount > remainingRows) {
            rowCount = remainingRows;
        }
        try {
            for (int i = 0; i < rowCount; ++i) {
                this.writer.write(this.rowBuffer, 0, this.bytesPerRow);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rowCount * this.bytesPerRow;
    }


    protected int getRemainingRows() {
        // The divisor is samples per pixel times width over 8, which is the stride computeRowBytes
        // derives for layouts other than indexed-by-plane.
        int writtenRows = (bytesWritten - header.getDataOffset()) / (getSamplesPerPixel() * width / 8);
        return height - writtenRows;
    }

    protected boolean isFull() {
        return getRemainingRows() < 1;
    }

    private void dumpBytes(byte[] bytes) {
        if (bytes == null) {
            System.out.println("null");
            return;
        }
        System.out.print("{");
        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0 && i != 0) {
                System.out.print("\n");
            }
            System.out.print(bytes[i] + ", ");
        }
        System.out.print("}");
    }

    private void repackRows(boolean finish) {
        // Only the header was written: dimensions are zeroed and the stream is kept as it is.
        if (bytesWritten == header.getDataOffset()) {
            width = 0;
            height = 0;
            bytesPerRow = 0;
            return;
        }
        int remainingRows = getRemainingRows();
        int tempBytesPerRow = bytesPerRow;
        // Shrinks the height to the rows actually written.
        setHeight(height - remainingRows);
        int pixelSize = 1;
        if (!getPlaneLayout().equals(RasterCompressionMethod.INDEXED_BY_PLANE)) {
            pixelSize = getSamplesPerPixel();
        }
        // A derived width is narrowed to the widest row seen, then rounded again to whole bytes.
        if (widthDerived) {
            setWidth(8 * maxRowCount / pixelSize);
            computeRowBytes();
        }
        int padding = 0;
        // Each row is padded to a 4-byte multiple; a 13-byte stride gets 3 bytes.
        if (bytesPerRow % 4 > 0) {
            padding = 4 - bytesPerRow % 4;
        }
        int planes = 1;
        try {
            if (writer != null) {
                // Snapshot of the old stream, used as the source for rewriting the image.
                output = ((ByteArrayOutputStream) writer.getStream()).toByteArray();
            }
            bytesWritten = 0;
            initHeader();
            // The rewritten image is declared as one plane.
            header.setPlanes(1);
            writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream(header.getFileSize() + padding * height));
            bytesWritten += header.writeTo(writer);
            if (getPlaneLayout().equals(RasterCompressionMethod.INDEXED_BY_PLANE)) {
                planes = getSamplesPerPixel();
            }
            // Rows are written bottom-up, each padded to a multiple of 4 bytes
            for (int j = height - 1; j > -1; j--) {
                byte[] buffer = new byte[bytesPerRow * planes + padding];
                // The source stride is the old row size, since bytesPerRow may have just shrunk;
                // only the new row size is copied. The reversed loop writes the bottom row first.
                System.arraycopy(output, header.getDataOffset() + j * tempBytesPerRow * planes, buffer, 0, bytesPerRow * planes);
                writer.write(buffer, 0, buffer.length);
                bytesWritten += bytesPerRow * planes + padding;
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private int flushPlanes() throws IOException {
        int result = 0;
        if (planes.size() > 0) {
            if (planes.size() == 1) {
                RasterPlane plane = planes.get(0);
                byte[] data = plane.getData();
                // With a reversed palette on direct-by-pixel color data, the row is converted
                // before writing.
                if (imageModel.getPalette().isReversed() &&
                        getPlaneLayout().equals(RasterCompressionMethod.DIRECT_BY_PIXEL) &&
                        !imageModel.getColorSpace().equals(ColorSpaceType.Gray)) {
                    data = UnpackedRasterWriter.convertRow(data, bytesPerRow);
                }
                writer.write(data, 0, data.length);
                // Returns the plane's original length, which may differ from the length written
                // after conversion.
                result = plane.getData().length;
            } else {
                result = mergePlanes();
            }
        }
        planes.clear();
        return result;
    }

    int mergePlanes() throws IOException {
        boolean inconsistentWidth = false;
        for (int i = 0; i < planes.size(); i++) {
            // Each unpacked plane must be 8 times the stride long; any mismatch throws with every
            // plane's size listed.
            byte[] data = UnpackedRasterWriter.unpackBits(planes.get(i).getData());
            planes.get(i).setData(data);
            if (data.length / 8 != bytesPerRow) {
                inconsistentWidth = true;
            }
        }
        if (inconsistentWidth) {
            StringBuilder sb = new StringBuilder("Raster planes data is inconsistent:");
            for (int i = 0; i < planes.size(); i++) {
                sb.append(" plane").append(i).append(" = ").append(planes.get(i).getData().length / 8).append(",");
            }
            sb.append(", image width = ").append(bytesPerRow);
            throw new RuntimeException(sb.toString());
        }
        // Interleave the planes pixel by pixel
        byte[] mergedData = new byte[width * planes.size()];
        // Plane j of pixel i goes to index i*n+j; with 3 planes, pixel 2 fills indexes 6, 7 and 8.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < planes.size(); j++) {
                mergedData[i * planes.size() + j] = planes.get(j).getData()[i];
            }
        }
        byte[] packedData = UnpackedRasterWriter.packBits(mergedData, mergedData.length, 1);
        writer.write(packedData, 0, packedData.length);
        // Reports the packed length per plane.
        return packedData.length / planes.size();

    }

    protected void computeDimensions() {
        // An axis with no page size and no pixel count gets a size of 1. A page size derived from
        // the device is stored for later calls.
        float pxHor;
        if (pageWidth == -1) {
            if (width == -1) {
                pxHor = 1;
            } else {
                pageWidth = PCLCalculator.getRasterWidth(device, this);
                pxHor = pageWidth / width;
            }
        } else if (width == -1) {
            pxHor = PCLCalculator.getRasterWidth(device, this) / pageWidth;
        } else {
            pxHor = pageWidth / width;
        }
        float pxVert;
        if (pageHeight == -1) {
            if (height == -1) {
                pxVert = 1;
            } else {
                pageHeight = PCLCalculator.getRasterHeight(device, this);
                pxVert = pageHeight / height;
            }
        } else if (height == -1) {
            pxVert = PCLCalculator.getRasterHeight(device, this) / pageHeight;
        } else {
            pxVert = pageHeight / height;
        }
        setMinPixelSize(pxHor, pxVert);
    }

    protected void initHeader() {
        header = new BitmapHeader();
        header.setHeight(height);
        header.setWidth(width);
        header.setXPelsPerMeter(resolution);
        header.setYPelsPerMeter(resolution);
        if (imageModel.getPalette() != null) {
            header.setColorTable(imageModel.getPalette());
        }
        header.setBitCount(imageModel.getPalette().getColorCount());
        // Indexed-by-plane images use one plane per sample, direct-by-plane images use 3, and all
        // others use 1.
        if (getPlaneLayout().equals(RasterCompressionMethod.INDEXED_BY_PLANE)) {
            header.setPlanes(getSamplesPerPixel());
        } else if (getPlaneLayout().equals(RasterCompressionMethod.DIRECT_BY_PLANE)) {
            header.setPlanes(3);
        } else {
            header.setPlanes(1);
        }

        header.setColorsUsed(header.getColorTable().getColors().length);
        header.computeLayout();

    }

    protected void allocateRowBuffer() {
        rowBuffer = new byte[bytesPerRow];
        Arrays.fill(rowBuffer, (byte) 0);
    }

    public void advanceRows(int rowCount) {
        PCLCalculator.advanceCursor(device, rowCount * pixelSize);
    }

    protected RasterCompressionMethod getPlaneLayout() {
        return imageModel.getPixelLayout();
    }

    protected void applyRotation() {
        // 270 is assigned rather than added, and the device's drawing mode is then added on top.
        if (orientation == 3) {
            if (device.getFontHandle().isVisible()) {
                offset = 270;
            }
        }
        offset += device.getDrawingMode();
    }

    /**
     * The copy shares this writer's stream and clones the color settings and origin; header,
     * planes, row buffer and byte count start fresh.
     */
    public RasterWriter copyWithDevice(Pcl5PageLayout newDevice) {
        RasterWriter result = new RasterWriter(newDevice);
        result.imageModel = (ImageColorSettings) (this.imageModel.clone());
        result.pageHeight = this.pageHeight;
        result.setPageWidth(this.pageWidth);
        result.height = this.height;
        result.format = this.format;
        result.copies = this.copies;
        result.orientation = this.orientation;
        result.resolution = this.resolution;
        result.offset = this.offset;
        result.pixelSize = this.pixelSize;
        if (origin != null) {
            result.origin = (Point2D.Float) (origin.clone());
        }
        result.writer = this.writer;
        result.width = this.width;
        result.bytesPerRow = this.bytesPerRow;
        return result;
    }

    /**
     * One plane's bytes for the current pixel row; mergePlanes replaces them with their unpacked
     * form.
     */
    public class RasterPlane {
        byte[] data;

        public RasterPlane(byte[] rowData) {
            data = rowData;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] value) {
            data = value;
        }
    }
}
