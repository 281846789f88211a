/*
 * Writes pixel bytes from a set of array data sources into a pixel buffer and returns the count
 * that the buffer reports. A DataSourceCollector built from the processing context first turns the
 * ArrayOperand sources into StringOperand sources. A PixelSourceCounter then interleaves those
 * sources into the buffer.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.epsdecode.DataSourceCollector;
import com.belvovio.viewer.internal.epsdecode.PixelBuffer;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;

public class DataSourceProcessor {

    /**
     * Both helpers are created once in the constructor and reused by every countPixels call.
     */
    private final DataSourceCollector converter;
    private final PixelSourceCounter counter;

    public DataSourceProcessor(ProcessingContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.converter = new DataSourceCollector(context);
        this.counter = new PixelSourceCounter();
    }

    public final int countPixels(ArrayOperand[] dataSources, PixelBuffer pixelData, int decodedSize) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }
        // A buffer with no pixel data is rejected the same way as a null buffer.
        if ((pixelData == null) || (pixelData.getPixelData() == null)) {
            throw new ArgumentNullException("pixelData");
        }

        StringOperand[] sources = converter.collectItems(dataSources);
        return counter.countSourcePixels(sources, pixelData, decodedSize);
    }
}
