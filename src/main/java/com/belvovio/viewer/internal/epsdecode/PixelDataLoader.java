/*
 * Builds a PixelBuffer for an image, allocates its data array, and fills it row by row by passing
 * each row index to PixelProcessor. The context's reversed flag together with the buffer's
 * hasAlpha flag decides whether rows are visited bottom-up or top-down. The reverseOrder field is
 * set in loadPixels before iterate reads it, so the two must be called in that order.
 */
package com.belvovio.viewer.internal.epsdecode;

import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.c.a.i.internal.imageparams.ImageParams;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class PixelDataLoader {
    private final ProcessingContext context;
    private final PixelProcessor processor;
    private boolean reverseOrder;

    public PixelDataLoader(ProcessingContext context) {
        if (context == null) throw new ArgumentNullException("context");
        this.context = context;
        processor = new PixelProcessor(context);
    }

    public final PixelBuffer load(ImageParams arguments) {
        if (arguments == null) throw new ArgumentNullException("arguments");
        int height = arguments.getHeight();

        // The current color space name decides the component count and which decoder the buffer
        // uses.
        String colorSpace = context.getApsContext().getColorSpace().getName();
        PixelBuffer buffer = new PixelBuffer(arguments, colorSpace);
        // The array must be allocated before loading, because PixelProcessor rejects a buffer
        // whose pixel data is null.
        buffer.setPixelData(new byte[buffer.getDataLength()]);
        // load pixel array from data source
        Object[] dataSources = arguments.getDataSources();

        loadPixels(height, buffer, arguments.isMultipleDataSources(), dataSources);
        return buffer;
    }

    private void loadPixels(int count, PixelBuffer buffer, boolean multipleDataSources, Object dataSources[]) {
        // Rows are reversed only when both flags are true.
        reverseOrder = context.getApsContext().isReversed() && buffer.hasAlpha();
        iterate(count, new ForEachAction<Integer>() {
            @Override
            public void invoke(Integer i) {
                processor.process(i, buffer, multipleDataSources, dataSources);
            }
        });
    }

    private void iterate(int count, ForEachAction<Integer> action) {
        // Postscript coordinates and screen coordinates are vertically swapped. (0,0) in Postscript language means
        // left-bottom corner. In screen coordinates (0,0) is top-left corner.
        if (reverseOrder) {
            // For example, a count of 3 visits rows 2, 1, 0.
            for (int i = count - 1; i >= 0; i--) {
                action.invoke(i);
            }
        } else {
            for (int i = 0; i < count; i++) {
                action.invoke(i);
            }
        }

    }

}
