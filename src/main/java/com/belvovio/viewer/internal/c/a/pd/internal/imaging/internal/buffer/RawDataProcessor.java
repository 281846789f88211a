/*
 * Validates a block of raw bytes for a rectangle of a source raster image against the row layout
 * given by raw-data settings, offers the bytes to a cache entry for that source when one exists,
 * hands them to a loader with those settings, and then forwards them to the next callback in a
 * chain. The settings are required at construction and fix the bits per pixel and the line size
 * used in every size check. Construction attaches the processor to its source through
 * ProcessorHelper and releasing managed resources detaches it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache.CacheEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ProcessorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class RawDataProcessor extends DisposableObject2 implements RawDataCallback
{
    private final RawDataCallback next;
    private final RasterImage2 source;
    /**
     * Describes the incoming bytes: its pixel format supplies bits per pixel and its line size is
     * the byte stride between rows.
     */
    private final RawDataSettings2 rawDataSettings;
    
    public RawDataProcessor(final RasterImage2 source, final RawDataSettings2 rawDataSettings, final RawDataCallback next) {
        // Settings are checked before any field is set or the source is attached, so a failed
        // construction attaches nothing.
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        this.next = next;
        this.source = source;
        this.rawDataSettings = rawDataSettings;
        this.bindSource();
    }
    
    @Override
    public void process(final Rectangle2 rectangle, final byte[] array, final Point2 point2, final Point2 point3) {
        if (array == null) {
            throw new ArgumentNullException("data");
        }
        if (Point2.op_Inequality(point2, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.op_Inequality(point3, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        // Byte offset of the rectangle's left edge within a row, rounded down; with 4 bits per
        // pixel and left 3 this is 12 / 8 = 1.
        final int n = rectangle.getLeft() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        // Number of bytes one row of the rectangle spans, counting partly used bytes at both ends:
        // with 4 bits per pixel, left 3 and right 10, the last bit is 39, so (39 / 8) - 1 + 1 = 4
        // bytes, covering bytes 1 to 4.
        final int n2 = (rectangle.getRight() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel() - 1) / 8 - n + 1;
        if (this.rawDataSettings.getLineSize() < n2) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringUtils.concat(new String[] { "The line size for raw data settings is incorrect. Expected ", Int32Helper.toString(n2), " bytes at least." }));
        }
        // Several rows need a full line stride each, e.g. line size 8 and height 3 require 24
        // bytes.
        int n3 = this.rawDataSettings.getLineSize() * rectangle.getHeight();
        // A single row needs only the bytes it spans, not a whole line, so a one-row buffer may be
        // shorter than the line size.
        if (rectangle.getHeight() == 1) {
            n3 = n2;
        }
        if (array.length < n3) {
            throw new ArgumentOutOfRangeException("data", StringUtils.concat(new String[] { "The raw data array cannot have less values than specified rectangle. Expected at least ", Int32Helper.toString(n3), " raw data values." }));
        }
        final CacheEntry entry = CacheRegistry.getEntry(this.source, this.source.hashCode() ^ CacheRegistry.cacheKey.hashCode());
        if (entry != null) {
            // The entry gets a copy of the rectangle together with the data and the settings that
            // describe its layout.
            entry.save(array, rectangle.Clone(), this.rawDataSettings);
        }
        // The loader receives the settings in place of a palette, so it can interpret the bytes
        // with the same format and stride checked above.
        ProcessorHelper.getLoader(this).load(this.source, rectangle, array, this.rawDataSettings, entry);
        // Skip directly chained processors of the same kind and hand the data to the first other one.
        RawDataCallback rawDataCallback;
        for (rawDataCallback = this.next; TypeHelper.isInstance(rawDataCallback, RawDataProcessor.class); rawDataCallback = ((RawDataProcessor)TypeHelper.cast(rawDataCallback, RawDataProcessor.class)).next) {}
        rawDataCallback.process(rectangle, array, point2, point3);
    }
    
    @Override
    public void process(final Rectangle2 rectangle, final byte[] array, final Point2 point2, final Point2 point3, final ImageDataOptions imageDataOptions) {
        // The image data options are ignored; the call is handled exactly like the four-argument
        // overload.
        this.process(rectangle, array, point2, point3);
    }
    
    @Override
    protected void releaseManagedResources() {
        // Detaching happens before the base release so the helper drops this processor first.
        ProcessorHelper.detach(this);
        super.releaseManagedResources();
    }
    
    private void bindSource() {
        ProcessorHelper.attach(this, this.source);
    }
}
