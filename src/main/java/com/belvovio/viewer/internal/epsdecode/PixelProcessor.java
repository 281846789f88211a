/*
 * Fills one row of a PixelBuffer by pulling data from the image's data sources until the row's
 * byte count is reached or a source yields nothing. The type of the first data source picks the
 * path. A FileOperand goes to DecodeCounter. Otherwise, multiple sources are read as string layers
 * or procedure arrays, while a single source is executed as a procedure whose string result is
 * written. After the row is done, a decoder still holding an incomplete pixel causes an exception.
 */
package com.belvovio.viewer.internal.epsdecode;

import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata.DataSourceProcessor;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata.DecodeCounter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata.PixelSourceCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;

public class PixelProcessor {
    private final ProcessingContext context;

    public PixelProcessor(ProcessingContext context) {
        if (context == null) throw new ArgumentNullException("context");
        this.context = context;
    }

    /**
     * count is the row index. For example, with a stride of 32, row 2 starts at byte 64.
     */
    public final void process(int count, PixelBuffer pixelBuffer, boolean multipleDataSources, Object[] dataSources) {

        if (pixelBuffer == null) throw new ArgumentNullException("pixelDataInfo");
        if (dataSources == null) throw new ArgumentNullException("dataSources");
        if (pixelBuffer.getPixelData() == null) throw new ArgumentNullException("pixelData");

        // offset of the row start in the pixel data
        int offset = pixelBuffer.getStride() * count;
        int processedBytes = 0;
        pixelBuffer.setPosition(offset);

        // Each pass asks for the bytes still missing from the row. A return of 0 ends the loop, so
        // an exhausted source cannot spin it forever.
        while (processedBytes < pixelBuffer.getComponentsPerRow()) {
            int processed = decodeSource(dataSources, multipleDataSources, pixelBuffer, pixelBuffer.getComponentsPerRow() - processedBytes);
            if (processed == 0) break;
            processedBytes += processed;
            offset += processed;

        }
        // A CMYK or BGR decoder still holding part of a pixel at the end of the row means the
        // input did not divide into whole pixels.
        if (!pixelBuffer.isFinished())
            throw new ArgumentException("Wrong byte queue! Last pixel is not stored in output.");
    }

    private int decodeSource(Object[] dataSources, boolean multipleDataSources, PixelBuffer buffer, int pixelsLeft) {
        // A FileOperand is checked first, so the multiple-sources flag is ignored for it.
        if (!TypeHelper.isInstance(dataSources[0], FileOperand.class))
            return multipleDataSources ? readDataSource(dataSources, buffer, pixelsLeft) : readSource(dataSources, buffer, pixelsLeft);
        return decodeImageData(dataSources, buffer, pixelsLeft);
    }

    private int readDataSource(Object[] dataSources, PixelBuffer buffer, int pixelsLeft) {

        if (TypeHelper.isInstance(dataSources[0], StringOperand.class))
            return decodeLayers(dataSources, buffer, pixelsLeft);

        if (TypeHelper.isInstance(dataSources[0], ArrayOperand.class))
            return decodeSequence(dataSources, buffer, pixelsLeft);

        // A first source that is neither a string nor an array throws NotSupportedException naming
        // its type.
        throw new NotSupportedException(StringHelper.format("Data source '{0}' is not supported", new Object[]{TypeNames.getType(dataSources[0]).getName()}));
    }

    private int readSource(Object[] dataSources, PixelBuffer buffer, int pixelsLeft) {

        // A single string source is rejected with NotImplementedException.
        if (TypeHelper.isInstance(dataSources[0], StringOperand.class))
            throw new NotImplementedException();

        // The procedure is executed and is expected to leave one string on the state stack, which
        // is then popped.
        ArrayOperand arr = (ArrayOperand) dataSources[0];
        context.getInterpreter().execute(arr);
        StringOperand operand = context.getStateStack().pop(StringOperand.class);

        // At most pixelsLeft bytes are written, but the full string length is returned. For
        // example, with 10 bytes left and a 16-byte string, 10 are written and 16 is reported, so
        // the row loop ends.
        int length = MathHelper.Min(pixelsLeft, operand.getLength());
        buffer.writeBytes(operand.getBuffer().getBytes(), length);
        return operand.getLength();
    }

    private static int decodeImageData(Object[] dataSources, PixelBuffer buffer, int pixelsLeft) {
        // The sample count returned by DecodeCounter is used as the number of bytes processed for
        // the row.
        return DecodeCounter.countDecodedSamples((FileOperand) dataSources[0], buffer, pixelsLeft);
    }

    private static int decodeLayers(Object[] dataSources, PixelBuffer buffer, int pixelsLeft) {
        // The string sources are converted to a typed array and passed, together with the
        // remaining count, to PixelSourceCounter.
        return new PixelSourceCounter().countSourcePixels(TypeConverter.convertArray(StringOperand.class, dataSources), buffer, pixelsLeft);
    }

    private int decodeSequence(Object[] dataSources, PixelBuffer buffer, int pixelsLeft) {
        // The procedure arrays are passed to DataSourceProcessor, which uses this context.
        return new DataSourceProcessor(context).countPixels(TypeConverter.convertArray(ArrayOperand.class, dataSources), buffer, pixelsLeft);
    }
}
