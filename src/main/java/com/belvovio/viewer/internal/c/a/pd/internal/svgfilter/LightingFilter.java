/*
 * Combines two named results pixel by pixel through a CompositeOperator. Both inputs are turned
 * into premultiplied colour and passed to the operator, and the result is divided by its alpha
 * again before it is written. A nested PixelOperation type wraps a per-point evaluate so it can
 * run as a task through TaskRunner and have its value collected afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.compositing.CompositeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class LightingFilter extends FilterPrimitive {
    private final CompositeOperator lighting;
    private String firstInput;
    private String secondInput;

    public LightingFilter(String first, String second, String result, CompositeOperator lighting, boolean useGamma) {
        super(result, useGamma);
        this.firstInput = first;
        this.secondInput = second;
        this.lighting = lighting;
    }

    @Override
    protected void process(FilterContext context, IntRect rect, RasterBitmap output) {
        RasterBitmap first = context.getResult(rect.copy(), this.firstInput);
        // Both inputs use the same gamma setting, taken from isPremultiplied().
        first.setGammaEnabled(isPremultiplied());

        RasterBitmap second = context.getResult(rect.copy(), this.secondInput);
        second.setGammaEnabled(isPremultiplied());

        float r = 0, g = 0, b = 0, a = 0;
        float fr = 0, fg = 0, fb = 0, fa = 0;
        float sr = 0, sg = 0, sb = 0, sa = 0;

        for(int x = rect.getLeft(); x < rect.getRight(); x++){
            for(int y = rect.getTop(); y < rect.getBottom(); y++) {
                float[] firstR = new float[]{fr}, firstG = new float[]{fg}, firstB = new float[]{fb}, firstA = new float[]{fa};
                first.getPixelColor(x, y, firstR, firstG, firstB, firstA);

                // premultiply both inputs by their alpha
                fa = firstA[0];
                // Premultiplying scales each colour by its own alpha: a red of 0.8 at alpha 0.5
                // becomes 0.4.
                fr = firstR[0] * fa;
                fb = firstB[0] * fa;
                fg = firstG[0] * fa;

                float[] secondR = new float[]{sr}, secondG = new float[]{sg}, secondB = new float[]{sb}, secondA = new float[]{sa};
                second.getPixelColor(x, y, secondR, secondG, secondB, secondA);

                sa = secondA[0];
                sr = secondR[0] * sa;
                sb = secondB[0] * sa;
                sg = secondG[0] * sa;

                float[] computedR = new float[]{r}, computedG = new float[]{g}, computedB = new float[]{b}, computedA = new float[]{a};
                // compute receives the two premultiplied colours and writes its result through the
                // one-element arrays.
                this.lighting.compute(fr, fg, fb, fa, sr, sg, sb, sa, computedR, computedG, computedB, computedA);

                a = computedA[0];
                // Dividing by alpha restores straight colour: a red of 0.3 at alpha 0.6 becomes
                // 0.5; a result with alpha 0 is written with zero colour instead of dividing by
                // zero.
                r = a == 0 ? 0 : computedR[0] / a;
                b = a == 0 ? 0 : computedB[0] / a;
                g = a == 0 ? 0 : computedG[0] / a;
                output.setPixelColor(x, y, r, g, b, a);
            }
        }
    }

    /**
     * Evaluates one point as a task: schedule runs evaluate(x, y) through TaskRunner and pushes
     * the value as the task's result, and awaitResult, given the handle from schedule, waits on it
     * through TaskRunner.waitAndThrow and returns that value.
     */
    private static abstract class PixelOperation extends AbstractResultTask {
        public abstract float evaluate(float x, float y);

        public AsyncResult schedule(final float x, final float y, ScheduledAction action, Object syncObject) {
            return TaskRunner.run(new TaskAction(this, action, syncObject) {
                @Override
                public void execute() {
                    PixelOperation.this.pushResult(PixelOperation.this.evaluate(x, y));
                }
            });
        }

        public float awaitResult(AsyncResult handle) {
            TaskRunner.waitAndThrow(this, handle);
            // peekResult reads the value pushed by execute, which is why the wait must come before
            // the cast.
            return TypeHelper.cast(peekResult(), float.class);
        }
    }
}
