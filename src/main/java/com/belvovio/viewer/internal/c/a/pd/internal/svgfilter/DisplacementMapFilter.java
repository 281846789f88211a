/*
 * Moves pixels of the source result by offsets read from a map result. For each output pixel, two
 * chosen map channels give a horizontal and a vertical shift, and the source colour at the shifted
 * position is copied in. Both inputs are fetched once, then columns go through ParallelLoop with
 * one action per x.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class DisplacementMapFilter extends FilterPrimitive {
    /**
     * xChannel and yChannel index the map pixel's components in the order red, green, blue, alpha,
     * so each must lie in 0 to 3.
     */
    private int xChannel;
    private int yChannel;
    private int scale;
    private String sourceInput;
    private String mapInput;

    public DisplacementMapFilter(String source, String map, String result, int xChannel, int yChannel, int scale, boolean useGamma) {
        super(result, useGamma);
        this.sourceInput = source;
        this.mapInput = map;
        this.xChannel = xChannel;
        this.yChannel = yChannel;
        this.scale = scale;
    }

    @Override
    protected void process(final FilterContext context, final IntRect rect, final RasterBitmap output) {
        final RasterBitmap[] source = new RasterBitmap[]{context.getResult(rect.copy(), this.sourceInput)};
        final RasterBitmap[] map = new RasterBitmap[]{context.getResult(rect.copy(), this.mapInput)};
        source[0].setGammaEnabled(this.isPremultiplied());

        // The scale factors are kept in final arrays for the anonymous action; each is the
        // context's pixel size times scale.
        final float[] xScale = new float[]{context.getWidthPx() * this.scale};
        final float[] yScale = new float[]{context.getHeightPx() * this.scale};
        ParallelLoop.createArray(rect.getWidth() * rect.getHeight() * 2).forEachColumn(rect.getLeft(), rect.getRight(),
                new Action<Integer>() {
                    @Override
                    public void invoke(Integer x) {
                        float[] components = new float[]{0, 0, 0, 0};
                        float r = 0, g = 0, b = 0, a = 0;

                        for(int y = rect.getTop(); y < rect.getBottom(); y++){
                            float[] mapR = new float[]{components[0]};
                            float[] mapG = new float[]{components[1]};
                            float[] mapB = new float[]{components[2]};
                            float[] mapA = new float[]{components[3]};
                            map[0].getPixelColor(x, y, mapR, mapG, mapB, mapA);
                            components[0] = mapR[0];
                            components[1] = mapG[0];
                            components[2] = mapB[0];
                            components[3] = mapA[0];

                            // A channel value of 0.5 gives no shift; with xScale 10 and a value of
                            // 0.75, dx is 10 * 0.25 = 2.5, so the source is read 2.5 pixels to the
                            // right before TypeHelper.roundTo rounds the position.
                            float dx = xScale[0] * (components[DisplacementMapFilter.this.xChannel] - 0.5f);
                            float dy = yScale[0] * (components[DisplacementMapFilter.this.yChannel] - 0.5f);

                            float[] sourceR = new float[]{r};
                            float[] sourceG = new float[]{g};
                            float[] sourceB = new float[]{b};
                            float[] sourceA = new float[]{a};
                            source[0].getPixelColor(TypeHelper.roundTo(x + dx, 13), TypeHelper.roundTo(y + dy, 13),
                                    sourceR, sourceG, sourceB, sourceA);
                            r = sourceR[0];
                            g = sourceG[0];
                            b = sourceB[0];
                            a = sourceA[0];

                            // The output is written at the unshifted position, so displacement
                            // changes only where the colour is read from.
                            output.setPixelColor(x, y, r, g, b, a);
                        }
                    }
                }
        );
    }
}
