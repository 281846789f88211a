/*
 * Applies a separate transfer function to each of red, green, blue and alpha of every pixel in the
 * rect, reading from the named input result and writing to the output. The columns go to
 * ParallelLoop as one action per x, and each action walks its column from top to bottom.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class ComponentTransferFilter extends FilterPrimitive {
    private TransferFunction redTransfer;
    private TransferFunction greenTransfer;
    private TransferFunction blueTransfer;
    private TransferFunction alphaTransfer;
    private String inputName;

    public ComponentTransferFilter(String input, String result, TransferFunction red, TransferFunction green,
                                   TransferFunction blue, TransferFunction alpha, boolean useGamma) {
        super(result, useGamma);
        this.inputName = input;
        this.redTransfer = red;
        this.greenTransfer = green;
        this.blueTransfer = blue;
        this.alphaTransfer = alpha;
    }

    @Override
    protected void process(FilterContext context, final IntRect rect, final RasterBitmap output) {
        // The input is held in a final one-element array so the anonymous action can reach it.
        final RasterBitmap[] inputs = new RasterBitmap[]{context.getResult(rect.copy(), this.inputName)};
        inputs[0].setGammaEnabled(isPremultiplied());

        final int k = rect.getWidth() * rect.getHeight();
        ParallelLoop.createArray(k).forEachColumn(rect.getLeft(), rect.getRight(), new Action<Integer>() {
            @Override
            public void invoke(Integer x) {
                // These channel values are local to invoke, so columns handled at the same time
                // share no per-pixel state; each row seeds the arrays with the previous row's
                // transferred values before getPixelColor overwrites them.
                float r = 0, g = 0, b = 0, a = 0;
                for(int y = rect.getTop(); y < rect.getBottom(); y++) {
                    float[] channels = new float[]{r, g, b, a};
                    float[] red = new float[]{channels[0]};
                    float[] green = new float[]{channels[1]};
                    float[] blue = new float[]{channels[2]};
                    float[] alpha = new float[]{channels[3]};
                    inputs[0].getPixelColor(x, y, red, green, blue, alpha);

                    float[] transferred = new float[]{red[0], green[0], blue[0], alpha[0]};
                    // Each channel goes only through its own function: a red of 0.4 is changed by
                    // redTransfer alone, so the four functions can differ freely.
                    r = redTransfer.apply(transferred[0]);
                    g = greenTransfer.apply(transferred[1]);
                    b = blueTransfer.apply(transferred[2]);
                    a = alphaTransfer.apply(transferred[3]);
                    output.setPixelColor(x, y, r, g, b, a);
                }
            }
        });
    }
}
