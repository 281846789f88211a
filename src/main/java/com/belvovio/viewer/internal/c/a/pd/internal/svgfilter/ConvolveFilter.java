/*
 * Builds each output pixel as the per-channel minimum or maximum over a rectangular neighborhood
 * of a named input layer, which erodes or dilates it. process scales the configured sizes into
 * integer pixel radii and reads the input through a clamped sampler. It then hands the columns of
 * the output rectangle to ParallelFor, and each column walks its rows from top to bottom. The
 * nested FilterTask runs a subclass's transform of a pixel array and a kernel array on TaskRunner,
 * and lets the caller block until the array is ready.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public class ConvolveFilter extends FilterPrimitive {
    /**
     * Name of the input layer whose cached result process reads.
     */
    private String layerName;
    /**
     * Neighborhood sizes in user units, turned into pixel radii in process.
     */
    private int sizeX;
    private int sizeY;
    /**
     * True takes the maximum of the neighborhood (dilate), false the minimum (erode).
     */
    private boolean useMax;

    public ConvolveFilter(String name, String result, int sizeX, int sizeY, boolean useMax, boolean linearColorSpace) {
        super(result, linearColorSpace);
        this.layerName = name;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.useMax = useMax;
    }

    @Override
    protected void process(FilterContext context, final IntRect rect, final RasterBitmap output) {
        // One-element arrays let the anonymous Action below read these values, because it can only
        // capture effectively final locals.
        final RasterBitmap[] source = new RasterBitmap[1];

        final int[] radiusX = new int[1];
        // The radius is sizeX times the transform's horizontal scale entry times the pixel width,
        // converted to int by TypeHelper.toFixed. radiusY below does the same with matrix entry 3
        // and the pixel height.
        radiusX[0] = TypeHelper.toFixed(sizeX * context.getTransform().getMatrix()[0] * context.getWidthPx(), 13);
        final int[] radiusY = new int[1];
        radiusY[0] = TypeHelper.toFixed(sizeY * context.getTransform().getMatrix()[3] * context.getHeightPx(), 13);

        //return cached input with clamped sampler to read edge pixels when reached at the end of the output
        source[0] = context.getResult(rect.copy(), layerName);
        source[0].setProcessor(new ClampedImageSampler());
        source[0].setPremultiplied(isPremultiplied());

        final int[] squareSizex2 = new int[1];
        // The window spans twice the radius. With radius 2, dx runs 0..3 and samples x-2 through
        // x+1. A radius of 0 gives an empty window, so the base pixel is copied unchanged.
        squareSizex2[0] = radiusX[0] * 2;
        final int[] squareSizey2 = new int[1];
        squareSizey2[0] = radiusY[0] * 2;
        // The workload estimate is the output area times the window area, passed to
        // ParallelFor.create. For example, a 100x50 rect with a 4x4 window gives 80000.
        int workload = rect.getWidth() * rect.getHeight() * squareSizey2[0] * squareSizex2[0];

        //iterate through all output pixels (in local space)
        ParallelFor.create(workload).forEach(rect.getLeft(), rect.getRight(), new Action<Integer>() {
            @Override
            public void invoke(Integer x) {
                float r = 0;
                float g = 0;
                float b = 0;
                float a = 0;
                float r2 = 0;
                float g2 = 0;
                float b2 = 0;
                float a2 = 0;
                // The accumulators are locals of invoke, so columns running in parallel never
                // share them. Each row reseeds them from its own base pixel.
                for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                    //get base pixel
                    float[] rRef = new float[]{r};
                    float[] gRef = new float[]{g};
                    float[] bRef = new float[]{b};
                    float[] aRef = new float[]{a};
                    // Seeding with the centre pixel gives the comparisons a starting value, so the
                    // result always accounts for the pixel itself.
                    source[0].getPixelColor(x, y, rRef, gRef, bRef, aRef);
                    r = rRef[0];
                    g = gRef[0];
                    b = bRef[0];
                    a = aRef[0];

                    //calculate minimum or maximum color components over the source neighborhood pixel area
                    for (int dy = 0; dy < squareSizey2[0]; dy++) {
                        for (int dx = 0; dx < squareSizex2[0]; dx++) {
                            float[] r2Ref = new float[]{r2};
                            float[] g2Ref = new float[]{g2};
                            float[] b2Ref = new float[]{b2};
                            float[] a2Ref = new float[]{a2};
                            source[0].getPixelColor(x - radiusX[0] + dx, y - radiusY[0] + dy, r2Ref, g2Ref, b2Ref, a2Ref);
                            r2 = r2Ref[0];
                            g2 = g2Ref[0];
                            b2 = b2Ref[0];
                            a2 = a2Ref[0];

                            if (useMax) {
                                r = MathHelper.max(r, r2);
                                g = MathHelper.max(g, g2);
                                b = MathHelper.max(b, b2);
                                a = MathHelper.max(a, a2);
                            } else {
                                r = MathHelper.min(r, r2);
                                g = MathHelper.min(g, g2);
                                b = MathHelper.min(b, b2);
                                a = MathHelper.min(a, a2);
                            }
                        }
                    }

                    output.setPixelColor(x, y, r, g, b, a);
                }
            }
        });
    }

    /**
     * Base for asynchronous pixel work. Subclasses supply transform. submit schedules it on
     * TaskRunner with the callback and state, and stores its output with pushResult.
     */
    private static abstract class FilterTask extends AbstractResultTask {
        public abstract float[] transform(float[] pixels, float[] kernel);

        public AsyncResult submit(final float[] pixels, final float[] kernel, ScheduledAction callback, Object state) {
            return TaskRunner.run(
                    new TaskAction(this, callback, state) {
                        @Override
                        public void run() {
                            FilterTask.this.pushResult(FilterTask.this.transform(pixels, kernel));
                        }
                    });
        }

        /**
         * Blocks in TaskRunner.waitAndThrow on the given result, then returns the value stored by
         * pushResult, cast to float[].
         */
        public float[] awaitResult(AsyncResult result) {
            TaskRunner.waitAndThrow(this, result);
            return (float[]) peekResult();
        }
    }
}
