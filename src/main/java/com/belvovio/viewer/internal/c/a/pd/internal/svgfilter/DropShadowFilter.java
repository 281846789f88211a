/*
 * Builds a drop shadow by running a fixed chain of other primitives inside apply rather than in
 * process. The input's alpha is isolated, blurred, shifted and flooded with the shadow colour.
 * These are combined and then layered with the original input under this filter's own name. Each
 * step hands its output to the next through named results in the FilterContext, so the order of
 * the calls is what makes the chain work.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.compositing.DropShadowComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DropShadowFilter extends FilterPrimitive {
    private float offsetX;
    private float offsetY;
    private float blurX;
    private float blurY;
    private Color2 floodColor = new Color2();
    private float floodOpacity;
    private String inputName;

    public DropShadowFilter(String input, String result, float deltaX, float deltaY, float blurX, float blurY,
                            Color2 floodColor, float floodOpacity, boolean useGamma) {
        super(result, useGamma);
        this.inputName = input;
        this.offsetX = deltaX;
        this.offsetY = deltaY;
        this.blurX = blurX;
        this.blurY = blurY;
        // The argument is copied into this instance's own Color2 rather than kept by reference.
        floodColor.copyTo(this.floodColor);
        this.floodOpacity = floodOpacity;
    }

    /**
     * process is empty; all the work is done by apply, which replaces the base flow.
     */
    @Override
    protected void process(FilterContext context, IntRect region, RasterBitmap result) {
    }

    @Override
    public void apply(FilterContext context, IntRect region, IntRect viewport) {
        String input = this.inputName;
        context.clearResults();

        RasterBitmap result = context.getResult(region.copy(), input);
        // keep only the alpha channel
        result.applyPerChannel(region.copy(), new AsyncFunc2<Integer, Float, Float>() {
            @Override
            public Float invoke(Integer channel, Float value) {
                // Channel 3 is alpha; red, green and blue are forced to 0, leaving a black
                // silhouette with the input's coverage.
                return channel == 3 ? value : 0;
            }
        });

        // The silhouette is stored under the input name plus "a" so that the blur step can look it
        // up by that name.
        String tmpInput = StringHelper.concat(new String[]{input, "a"});
        context.setResult(tmpInput, result);

        (new GaussianBlurFilter(tmpInput, "", this.offsetX, this.offsetY, this.isPremultiplied()))
                .apply(context, region.copy(), viewport.copy());
        (new ShiftFilter("", "offsetblur", this.blurX, this.blurY, this.isPremultiplied()))
                .apply(context, region.copy(), viewport.copy());
        (new SolidColorFilter("", this.floodColor.getColorValue(), this.floodOpacity, this.isPremultiplied()))
                .apply(context, region.copy(), viewport.copy());
        (new LightingFilter("", "offsetblur","",new DropShadowComposite(), this.isPremultiplied())).apply(context, region.copy(), viewport.copy());
        // The unnamed result left by the lighting step comes first, then the original input, or
        // "sourcegraphic" when the input name is empty, for LayeredBrush to stack.
        GenericList<String> sources = new GenericList<String>();
        sources.addItem("");
        sources.addItem(input.length() == 0 ? "sourcegraphic" : input);
        (new LayeredBrush(this.getName(), sources, this.isPremultiplied())).apply(context, region.copy(), viewport.copy());
        context.storeCurrentResult();
    }
}
