/*
 * Receives pixel rows for a region and encodes them through a JpegImageWriter in one or more
 * passes. pushPixels copies samples into the writer's per-channel coefficient planes and calls
 * flushRows whenever a batch of rows fills. flushRows pads the planes to whole blocks by repeating
 * the last column and last row, then writeSegments emits quantization tables, the frame header and
 * encoded blocks. Passes run 2, then 0 when requires12Bit holds, then 1. When the pushed area
 * overlaps the region and fewer than two batches were flushed, the later passes are replayed over
 * the saved planes with fresh writers.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shaded.lib.core.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.png2.JpegImageWriter;
import com.belvovio.viewer.internal.shaded.lib.core.imaging.interfaces.PixelSink;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.imaging.engine.core.codec.quantization.QuantizationTables;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

public class PairOperands implements PixelSink {
    private final JpegWriter writer;
    /**
     * A null argument is replaced by default EncodeOptions in the constructor.
     */
    private EncodeOptions options; // not null - Options
    private final PixelFormat2 pixelFormat;
    private JpegImageWriter imageWriter;

    /**
     * Pixels pushed so far across calls; reaching region width times height marks the region
     * complete.
     */
    private int pixelCount;
    /**
     * Subtracted from plane indices so that positions are relative to the current batch; it grows
     * by widthInBlocks * batchHeight * 64 per flushed batch.
     */
    private int bufferOffset = 0;
    /**
     * Rows already flushed; flushRows uses it as the start of the next batch.
     */
    private int rowsDone = 0;
    private IntRect region = new IntRect();

    private boolean pixelsComplete = false;

    /**
     * Reset for each new writer in the replay loop, so the quantization map is rebuilt once per
     * writer.
     */
    private boolean tablesWritten = false;
    /**
     * Never reset, so the tables and frame header are written at most once per instance.
     */
    private boolean framesWritten = false;
    private int pass = 0;

    private QuantizationTables tables;

    // registers a factory that creates empty quantization tables
    static {
        TypeUtil.register(QuantizationTable.class, new ValueSupplier() {
            public QuantizationTable create() {
                return new QuantizationTable();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public PairOperands(JpegWriter writer, EncodeOptions options, IntRect region, PixelFormat2 pixelFormat,
            JpegImageWriter jpegImageWriter, int initialPassNumber,
            QuantizationTables quantizationTables) {
        this.writer = writer;
        this.options = options;
        this.pixelFormat = pixelFormat;
        pixelCount = 0;
        region.copyTo(this.region);
        pass = initialPassNumber;
        tables = quantizationTables;
        if (this.options == null) {
            this.options = new EncodeOptions();
        }
        imageWriter = jpegImageWriter;
    }

    public final QuantizationTables getTablesCopy() {
        return tables != null ? tables.copy() : null;
    }

    public final int getPass() {
        return pass;
    }

    @Override
    public final void pushPixels(IntRect area, byte[] srcBuffer, IntPoint srcBufferStart, IntPoint srcBufferEnd) {
        // bufferSize is the whole region's pixel count, and sampleLimit is one batch: width 100
        // with batchHeight 2 gives 1600 pixels, or 16 rows.
        int bufferSize = region.getWidth() * region.getHeight();
        int sampleLimit = region.getWidth() * imageWriter.getBatchHeight() * 8;
        int idx = 0;
        // The planes are padded to whole blocks, so a row spans widthInBlocks * 8 entries and not
        // the region width.
        int rowStride = imageWriter.getFrame().getWidthInBlocks() * 8;
        int coeffIndex = area.getTop() * rowStride;
        short[][] targets = imageWriter.getCoefficients();

        int[] bitDepth = pixelFormat.getChannelBits();
        int chCount = pixelFormat.getChannelCount();

        int k = 0;

        int sampleCount = pixelCount;

        for (int r = area.getTop(); r < area.getBottom(); r++) {
            for (int cp = area.getLeft(); cp < area.getRight(); cp++) {
                int coeffIndex2 = coeffIndex + cp - bufferOffset;
                for (int ch = 0; ch < chCount; ch++) {
                    // Each channel takes exactly one source byte: 8-bit samples are stored as they
                    // are, and 12-bit ones are shifted left by 4. Any other depth throws.
                    if (bitDepth[ch] == 8) {
                        targets[ch][coeffIndex2] = (short) (srcBuffer[idx++] & 255);
                    } else if (bitDepth[ch] == 12) {
                        targets[ch][coeffIndex2] = (short) ((srcBuffer[idx++] & 255) << 4);
                    } else {
                        throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
                sampleCount += 1;
                // Flushes when a batch fills or when the region's last pixel arrives; k counts the
                // flushes made in this call.
                if ((sampleCount % sampleLimit) == 0 || sampleCount == bufferSize) {
                    pixelCount = sampleCount;
                    flushRows(true);
                    k++;
                    bufferOffset += imageWriter.getFrame().getWidthInBlocks() * imageWriter.getBatchHeight() * 64;
                }
            }
            coeffIndex += rowStride;
        }
        pixelCount = sampleCount;

        if (k < 2 && IntRect.intersects(area, region)) {
            // Only the plane references are copied, so the saved arrays are the same plane
            // contents the old writer held.
            short[][] savedCoeffs = new short[imageWriter.getCoefficients().length][];
            for (int z = 0; z < savedCoeffs.length; z++) {
                savedCoeffs[z] = imageWriter.getCoefficients()[z];
            }

            ItemList savedScanData = null;

            // The pass is advanced before the writer is disposed, because requires12Bit reads the
            // current writer's settings. Scan data is taken from the old writer when the next pass
            // is 1.
            boolean advanced = advancePass();
            if (pass == 1) {
                savedScanData = imageWriter.collectScanData();
            }

            // The settings and the JpegWriter are read before dispose, because the replay writers
            // are built from them.
            EncodeOptions encoderSettings = imageWriter.getSourceImage();
            JpegWriter frameWriter = imageWriter.getFrame().getEncoder().getWriter();
            imageWriter.dispose();
            imageWriter = null;

            // Each iteration builds a writer for the current pass, restores the planes, marks the
            // whole area as pushed, flushes once without padding (the saved planes are already
            // padded), then advances the pass.
            while (advanced) {

                pixelCount = 0;
                bufferOffset = 0;
                rowsDone = 0;
                tablesWritten = false;

                imageWriter = new JpegImageWriter(
                        area.copy(),
                        encoderSettings,
                        frameWriter,
                        pixelFormat,
                        pass,
                        savedScanData);

                try {
                    imageWriter.setCoefficients(savedCoeffs);
                    pixelCount = area.getWidth() * area.getHeight();
                    pixelsComplete = false;

                    flushRows(false);

                    bufferOffset = imageWriter.getFrame().getWidthInBlocks() * imageWriter.getBatchHeight() * 64;
                    advanced = advancePass();

                    if (pass == 1) {
                        savedScanData = imageWriter.collectScanData();
                    }

                    // Plane references are saved again only when another pass follows.
                    if (advanced) {
                        savedCoeffs = new short[imageWriter.getCoefficients().length][];
                        for (int z = 0; z < savedCoeffs.length; z++) {
                            savedCoeffs[z] = imageWriter.getCoefficients()[z];
                        }
                    }
                } finally {
                    if (imageWriter != null) {
                        imageWriter.dispose();
                    }
                }
                imageWriter = null;
            }
        }
    }

    /**
     * Returns false only after pass 1; otherwise it moves 2 to 0 or 1 and 0 to 1, giving the
     * sequences 2, 0, 1 or 2, 1.
     */
    private boolean advancePass() {

        if (pass == 2) {
            pass = JpegImageWriter.requires12Bit(imageWriter.getSourceImage()) ? 0 : 1;
        } else if (pass == 0) {
            pass = 1;
        } else if (pass == 1) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing once the region is complete. effectiveYLimit is the batch height unless the
     * batch would run past the region bottom, in which case it is the remaining row count; height
     * caps the rows handled at the region height.
     */
    public final void flushRows(boolean push) {
        if (!pixelsComplete) {
            int pixelRegionHeight = region.getHeight();

            int effectiveYLimit = rowsDone + (imageWriter.getBatchHeight() * 8) > pixelRegionHeight ? pixelRegionHeight - rowsDone : imageWriter.getBatchHeight();

            if (push) {

                // For each batch row, copies the rightmost region pixel (ingress) into every
                // column from region.getRight() to the padded width, in every channel. Example:
                // with a span of 16 and a right edge of 10, columns 10 to 15 receive column 9.
                int rowsDone_init = rowsDone;
                int spanLength = imageWriter.getFrame().getWidthInBlocks() * 8;
                int staging = rowsDone_init * spanLength - bufferOffset + region.getRight();
                int ingress = (rowsDone_init * spanLength) + region.getRight() - 1 - bufferOffset;
                int compCount = pixelFormat.getChannelCount();
                int height = MathUtils.minInt(pixelRegionHeight, rowsDone + effectiveYLimit * 8);

                short[][] data = imageWriter.getCoefficients();

                for (int y = rowsDone_init; y < height; y++) {
                    for (int x = region.getRight(); x < spanLength; x++) {
                        for (int i = 0; i < compCount; i++) {
                            data[i][staging] = data[i][ingress];
                        }
                        staging++;
                    }

                    // Adding region.getRight() moves staging from the end of this row to the first
                    // padding column of the next row.
                    staging += region.getRight();
                    ingress += spanLength;
                }

                rowsDone += MathUtils.minInt(pixelRegionHeight, effectiveYLimit * 8);

                // On the final batch, every row from region.getBottom() to the padded height
                // receives a copy of the last region row.
                if (pixelCount == (region.getWidth() * pixelRegionHeight)) {
                    int srcIndex = (region.getBottom() - 1) * 8 * imageWriter.getFrame().getWidthInBlocks() - bufferOffset;
                    int copyLength = 8 * imageWriter.getFrame().getWidthInBlocks();
                    int destIndex = (region.getBottom() * copyLength) - bufferOffset;
                    int totalRows = imageWriter.getFrame().getHeightInBlocks() * 8;
                    for (int y = region.getBottom(); y < totalRows; y++) {
                        for (int i = 0; i < pixelFormat.getChannelCount(); i++) {
                            System.arraycopy(
                                    imageWriter.getCoefficients()[i],
                                    srcIndex,
                                    imageWriter.getCoefficients()[i],
                                    destIndex,
                                    copyLength);
                        }
                        destIndex += copyLength;
                    }
                }
            } else {
                rowsDone += MathUtils.minInt(pixelRegionHeight, effectiveYLimit * 8);
            }
            writeSegments();
            pixelsComplete = (pixelCount == (region.getWidth() * pixelRegionHeight));
        }
    }

    /**
     * The order of these steps matters. In pass 2 with scale parameters, the writer's coefficients
     * become the tables. In later passes those tables replace the frame's quantization map, scaled
     * with createScaled, once per writer. In pass 1 the tables and frame header are written once,
     * before any block data, and blocks are encoded in every pass except 2.
     */
    private void writeSegments() {

        if (pass == 2 && imageWriter.getFrame().getScanSettings().getScaleParams() != null) {
            tables = imageWriter.flushCoefficients();
        }

        if (imageWriter.getFrame().getScanSettings().getScaleParams() != null && pass != 2 && !tablesWritten) {

            Dictionary2 map = imageWriter.getFrame().getQuantizationTables();

            if (tables != null) {

                map.clear();

                // The slot id is compared unsigned, so ids run from 0 to componentCount - 1 even
                // past 127; a copy of each table goes into the map.
                for (byte slotId = (byte) 0; ((int) slotId & 255) < tables.componentCount(); slotId++) {
                    QuantizationTable generated
                            = QuantizationTable.createScaled(slotId, tables.getComponent(slotId), 50, true);
                    map.set_Item(slotId, generated.copy());
                }
            }

            tablesWritten = true;
        }

        if (pass == 1 && !framesWritten) {
            Iterator ii = imageWriter.getFrame().getQuantizationTables().getValues().iterator();

            try {
                while (ii.hasNext()) {
                    QuantizationTable t = (QuantizationTable) ii.next();
                    QuantizationTable.writeTables(writer, new QuantizationTable[]{t});
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(ii, Disposable.class)) {
                    ((Disposable) ii).dispose();
                }
            }

            FrameHeader.writeFrame(writer, imageWriter.getFrame().getFrameInfo());

            framesWritten = true;
        }

        if (pass != 2) {
            imageWriter.encodeBlocks(writer);
        }
    }
}
