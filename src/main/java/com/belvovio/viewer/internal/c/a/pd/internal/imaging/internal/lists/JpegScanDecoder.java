/*
 * Receives rows of raw samples through the four-argument process method and stores them per
 * channel in a JpegEncoder's coefficient buffers. It flushes the buffers strip by strip through
 * advanceRows, which pads the right and bottom edges and then calls applyScanState to encode. The
 * scan mode drives a small state machine: mode 2 only gathers optimization settings, mode 0
 * encodes without writing tables, and mode 1 writes the tables and frame header once and then
 * encodes. When one call delivers the whole bounds with at most one flush, process runs the
 * remaining modes on fresh encoders built from the first one and finally disposes that first
 * encoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization.QuantizationTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * The jpeg scan decoder.
 */
class JpegScanDecoder implements RawDataCallback {
    
    private final RowWriter stream;
    private final PixelFormat2 channelInfo;
    private JpegOptions2 huffmanTables;
    private JpegEncoder scanState;
    /**
     * Count of sample positions stored so far across all process calls; it is compared against
     * width*height to detect the last one.
     */
    private int decodedBlocks;
    /**
     * Index shift applied when writing into the coefficient buffers; after each flush it grows by
     * one strip (horizontalFactor*mcuColumns*64), so later rows land at the start of the reused
     * buffer.
     */
    private int coefficientOffset = 0;
    /**
     * First image row of the strip that advanceRows flushes next.
     */
    private int rowIndex = 0;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Set once the final strip has been flushed; after that, advanceRows does nothing.
     */
    private boolean finished = false;
    /**
     * Guards the table rebuild in applyScanState so it happens once per encoder pass.
     */
    private boolean rdOptApplied = false;
    /**
     * Ensures the tables and frame header are written to the stream only once, in the first mode-1
     * flush.
     */
    private boolean progressiveDone = false;
    /**
     * Holds 0, 1 or 2; hasMorePasses moves it from 2 to 0 or 1, and from 0 to 1.
     */
    private int scanMode;
    private QuantizationTables rdOptSettings;
    
    /**
     * Initializes a new instance of the {@code JpegScanDecoder} class.
     *
     * @param stream         The stream.
     * @param huffmanTables  The huffman tables.
     * @param bounds         The bounds.
     * @param channelInfo    The channel info.
     * @param scanState      The scan state.
     * @param scanMode       The scan mode.
     * @param rdOptSettings  The optimization settings.
     */
    public JpegScanDecoder(RowWriter stream, JpegOptions2 huffmanTables, Rectangle2 bounds, PixelFormat2 channelInfo, JpegEncoder scanState, int scanMode, QuantizationTables rdOptSettings) {
        this.stream = stream;
        this.huffmanTables = huffmanTables;
        this.channelInfo = channelInfo;
        this.decodedBlocks = 0;
        // The bounds are written into this decoder's own rectangle, and every later step reads
        // them from that field.
        bounds.CloneTo(this.bounds);
        this.scanMode = scanMode;
        this.rdOptSettings = rdOptSettings;
        // A null table set is replaced with a default JpegOptions2, so the field is non-null after
        // construction.
        if (this.huffmanTables == null) {
            this.huffmanTables = new JpegOptions2();
        }
        
        this.scanState = scanState;
    }
    
    public QuantizationTables getRdOptSettings2() {
        // Returns null when no optimization settings are held; otherwise it returns the result of
        // copy().
        return this.rdOptSettings != null ? this.rdOptSettings.copy() : null;
    }
    
    public int getScanMode() {
        return this.scanMode;
    }
    
    /**
     * Process the specified data.
     *
     * @param rowsBounds    The rows bounds.
     * @param data          The data.
     * @param offset        The offset.
     * @param initialPoint  The initial point.
     */
    @Override
    public void process(Rectangle2 rowsBounds, byte[] data, Point2 offset, Point2 initialPoint) {
        int dataoffset = 0;
        int stride = 0;
        int[] t = null;
        short[][] cf = null;
        int channels = 0;
        int chunk = 0;
        CancellationToken token = CancellationToken2.getCurrent();
        
        // total is the number of sample positions in the whole image, and chunk is the count at
        // which a strip is full; for example, width 100 with 2 MCU columns gives 1600.
        int total = this.bounds.getWidth() * this.bounds.getHeight();
        chunk = this.bounds.getWidth() * this.scanState.getMcuColumns() * 8;
        // Each buffered row is horizontalFactor*8 samples wide, so dataoffset starts at this
        // call's first row times that stride.
        stride = this.scanState.getFrameInfo().getHorizontalFactor() * 8;
        dataoffset = rowsBounds.getTop() * stride;
        t = this.channelInfo.getChannelBits();
        cf = this.scanState.getCoefficients();
        channels = this.channelInfo.getChannelsCount();
        int k = 0, writes = 0;
        int decoded = this.decodedBlocks;
        
        for (int y = rowsBounds.getTop(), toy = rowsBounds.getBottom(), tox = rowsBounds.getRight(), startPosition = rowsBounds.getLeft(); y < toy; ++y) {
            // Cancellation is polled only on rows whose index is a multiple of 100.
            if (y % 100 == 0 && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            
            for (int x = startPosition; x < tox; ++x) {
                // Subtracting coefficientOffset maps image rows of the current strip back to the
                // start of the buffer.
                int index = dataoffset + x - this.coefficientOffset;
                for (int t_k = 0; t_k < channels; ++t_k) {
                    if (t[t_k] == 8) {
                        cf[t_k][index] = (short) (data[k++] & 0xff);
                    } else if (t[t_k] == 12) {
                        // 12-bit samples are scaled up from the 8-bit input by shifting left 4;
                        // for example, 0xFF becomes 4080.
                        cf[t_k][index] = (short) ((data[k++] & 0xff) << 4);
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
                
                ++decoded;
                // A strip is flushed when the count reaches a multiple of chunk or the last
                // sample; the offset advances only after the flush, so the next row's indices
                // restart near zero.
                if ((decoded % chunk == 0) || (decoded == total)) {
                    this.decodedBlocks = decoded;
                    this.advanceRows(true);
                    writes++;
                    this.coefficientOffset += this.scanState.getFrameInfo().getHorizontalFactor() * this.scanState.getMcuColumns() * 64;
                }
            }
            
            dataoffset += stride;
        }
        
        this.decodedBlocks = decoded;
        // The extra passes run only when this call covered exactly the whole bounds and flushed at
        // most once.
        if (writes < 2 && Rectangle2.op_Equality(rowsBounds, this.bounds)) {
            ItemList quantTables = null;
            // hasMorePasses also advances scanMode, so the mode-1 check below sees the mode of the
            // next pass; quantization tables are collected only when that next pass is mode 1.
            boolean pass1 = this.hasMorePasses();
            if (this.scanMode == 1) {
                quantTables = this.scanState.collectQuantTables();
            }
            
            JpegOptions2 options = this.scanState.getOptions();
            RowWriter writer = this.scanState.getFrameInfo().getOutput().getWriter();
            JpegEncoder jpegEncoder = this.scanState;
            // The first encoder is kept in jpegEncoder as the source for each new pass encoder,
            // and the field is cleared.
            this.scanState = null;
            int area = rowsBounds.getWidth() * rowsBounds.getHeight();
            
            while (pass1) {
                this.decodedBlocks = 0;
                this.coefficientOffset = 0;
                this.rowIndex = 0;
                this.rdOptApplied = false;
                this.scanState = new JpegEncoder(jpegEncoder, options, writer, quantTables, this.scanMode);
                try {
                    // Setting decodedBlocks to the full area makes advanceRows treat this as the
                    // final strip, and resetting finished lets it run; with shift false, the
                    // padding step is skipped. For example, starting in mode 2, the first pass
                    // optimizes and hasMorePasses picks 0 or 1; with 0, one mode-0 pass runs
                    // before a final mode-1 pass.
                    this.decodedBlocks = area;
                    this.finished = false;
                    this.advanceRows(false);
                    this.coefficientOffset = this.scanState.getFrameInfo().getHorizontalFactor() * this.scanState.getMcuColumns() * 64;
                    pass1 = this.hasMorePasses();
                    if (pass1) {
                        if (this.scanMode == 1) {
                            quantTables = this.scanState.collectQuantTables();
                        }
                    }
                } finally {
                    // Each pass encoder is closed even if encoding throws, and scanState is left
                    // null afterwards.
                    this.scanState.close();
                    this.scanState = null;
                }
            }
            
            // The original encoder is disposed only after every pass built from it has finished.
            jpegEncoder.dispose();
        }
    }
    
    /**
     * Determines if more scans needed after processing current scan.
     *
     * @return <c>true</c> in case of more scans needed after processing current scan; otherwise <c>false</c>.
     */
    private boolean hasMorePasses() {
        // Mode 2 moves to 0 when the options need high precision and to 1 otherwise, and mode 0
        // moves to 1; both report another pass. Mode 1 reports none, and any other value returns
        // true unchanged.
        if (this.scanMode == 2) {
            this.scanMode = JpegEncoder.needsHighPrecision(this.scanState.getOptions()) ? 0 : 1;
        } else if (this.scanMode == 0) {
            this.scanMode = 1;
        } else if (this.scanMode == 1) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Process the specified data.
     *
     * @param rowsBounds    The rows bounds.
     * @param data          The data.
     * @param offset        The offset.
     * @param initialPoint  The initial point.
     * @param options       The options.
     * @throws NotImplementedException The method or operation is not implemented.
     */
    @Override
    public void process(Rectangle2 rowsBounds, byte[] data, Point2 offset, Point2 initialPoint, ImageDataOptions options) {
        // This overload always throws; only the four-argument process stores samples.
        throw new NotImplementedException();
    }
    
    /**
     * Advances the rows.
     *
     * @param shift  whether edge samples are replicated into the block padding.
     */
    public final void advanceRows(boolean shift) {
        if (!this.finished) {
            int height = 0;
            height = this.bounds.getHeight();
            // rows is the strip's MCU row count, or the remaining image height when the next
            // mcuColumns*8 rows would run past the bottom.
            int rows = (this.rowIndex + this.scanState.getMcuColumns() * 8 > height) ? (height - this.rowIndex) : this.scanState.getMcuColumns();
            if (shift) {
                int toy = 0;
                int fromy = 0;
                int fromidx = 0;
                int toidx = 0;
                int lumaLength = 0;
                int counter = 0;
                short[][] coefficients = null;
                // toy stops at the image height, so right padding covers only rows that exist.
                toy = MathUtils.min(this.bounds.getHeight(), this.rowIndex + rows * 8);
                fromy = this.rowIndex;
                lumaLength = this.scanState.getFrameInfo().getHorizontalFactor() * 8;
                // fromidx ends up at the last real sample of the first row (column right-1) and
                // toidx at its first padding sample (column right), both shifted into the buffer
                // by coefficientOffset.
                fromidx = fromy * lumaLength - this.coefficientOffset;
                toidx = fromidx + this.bounds.getRight();
                fromidx += this.bounds.getRight() - 1;
                counter = this.channelInfo.getChannelsCount();
                coefficients = this.scanState.getCoefficients();
                
                // replicate the last column of each row into the right padding
                for (int y = fromy, maxx = this.bounds.getRight(); y < toy; ++y) {
                    // For example, right=13 with horizontalFactor 2 gives a 16-wide row, so
                    // columns 13, 14 and 15 get the value of column 12.
                    for (int x = maxx; x < lumaLength; ++x) {
                        for (int i = 0; i < counter; ++i) {
                            coefficients[i][toidx] = coefficients[i][fromidx];
                        }
                        
                        toidx++;
                    }
                    
                    // The inner loop moved toidx by lumaLength-maxx, so adding maxx lands it
                    // exactly one row stride further on.
                    toidx += maxx;
                    fromidx += lumaLength;
                }
                
                this.rowIndex += MathUtils.min(this.bounds.getHeight(), rows * 8);
                // Bottom padding happens only once every sample is in, that is, in the last strip.
                if (this.decodedBlocks == this.bounds.getWidth() * this.bounds.getHeight()) {
                    // replicate the last row into the bottom padding
                    fromidx = ((this.bounds.getBottom() - 1) << 3) * this.scanState.getFrameInfo().getHorizontalFactor() - this.coefficientOffset;
                    lumaLength = 8 * this.scanState.getFrameInfo().getHorizontalFactor();
                    toidx = this.bounds.getBottom() * lumaLength - this.coefficientOffset;
                    // Rows from bottom up to 8*verticalFactor-1 each receive a copy of the last
                    // image row; for example, bottom 13 with verticalFactor 2 fills rows 13 to 15.
                    int maxx = 8 * this.scanState.getFrameInfo().getVerticalFactor();
                    coefficients = this.scanState.getCoefficients();
                    for (int y2 = this.bounds.getBottom(); y2 < maxx; ++y2) {
                        for (int i = 0; i < counter; ++i) {
                            System.arraycopy(coefficients[i], fromidx, coefficients[i], toidx, lumaLength);
                        }
                        
                        toidx += lumaLength;
                    }
                }
            } else {
                this.rowIndex += MathUtils.min(this.bounds.getHeight(), rows * 8);
            }
            
            // Encoding runs after padding, so edge blocks contain replicated samples.
            this.applyScanState();
            // finished is set after the final strip, so repeated calls cannot flush again.
            this.finished = decodedBlocks == this.bounds.getWidth() * this.bounds.getHeight();
        }
    }
    
    private void applyScanState() {
        // In mode 2, when the frame options carry optimization settings, the encoder computes new
        // settings and nothing is encoded.
        if (this.scanMode == 2 && this.scanState.getFrameInfo().getOptions().getRdOptSettings() != null) {
            this.rdOptSettings = this.scanState.optimizeBlocks();
        }
        
        // In modes 0 and 1, the frame's tables are rebuilt once per pass from the stored settings;
        // if none are stored, the existing tables stay.
        if (this.scanState.getFrameInfo().getOptions().getRdOptSettings() != null && this.scanMode != 2 && !this.rdOptApplied) {
            ObjectType objectType = this.scanState.getFrameInfo().getObjectType();
            if (this.rdOptSettings != null) {
                objectType.clear();
                // i is a byte compared as unsigned, so table indices up to 255 are reachable.
                for (byte i = 0; (i & 0xff) < this.rdOptSettings.getCount(); ++i) {
                    objectType.put(i, PathOperation2.create(i, this.rdOptSettings.getTable(i), 50, true).getData());
                }
            }
            
            this.rdOptApplied = true;
        }
        
        // Each table is written on its own, then the frame header, before the first mode-1
        // encoding.
        if (this.scanMode == 1 && !this.progressiveDone) {
            Iterator enumerator = this.scanState.getFrameInfo().getObjectType().getItems().iterator();
            try {
                while (enumerator.hasNext()) {
                    PathOperation2 operation = (PathOperation2) enumerator.next();
                    PathOperation2.write(stream, new PathOperation2[] { operation });
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            
            JpegFrameHeader.write(stream, this.scanState.getFrameInfo().getHeader());
            this.progressiveDone = true;
        }
        
        // Mode 2 never encodes; its pass only gathers settings.
        if (this.scanMode != 2) {
            this.scanState.encodeBlocks();
        }
    }
}
