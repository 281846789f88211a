/*
 * Lays out text the same way as the base line layout, with all constructor arguments passed
 * through unchanged. Size scaling goes to the shared static helper, and character and text widths
 * come from the argument source. A run's width comes from a table looked up by font name and style
 * when it has an entry, and from the base measurement otherwise.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;

class CustomTextLayout extends LineLayout3 {
    CustomTextLayout(boolean flag, boolean[] flags, float start, float limit, LayoutOptions options, float scale, double[] values) {
        super(flag, flags, start, limit, options, scale, values);
    }

    @Override
    protected float scaleSize(double size, float factor) {
        return LayoutBase.scaleSize(size, factor);
    }

    @Override
    protected float measureChar(ArgumentSource source, int character, float fontSize) throws Exception {
        return source.measureChar(character, fontSize);
    }

    @Override
    protected float measureText(ArgumentSource source, String text, float fontSize) throws Exception {
        return source.measureText(text, fontSize);
    }

    @Override
    protected float measureRun(ArgumentSource source, TextRun3 run) throws Exception {
        float metric = TextMetrics.findMetric(run.font.getName(), run.font.getStyle());
        // A result above -1 is used as the run's width. A result of -1 or lower means no entry, so
        // the inherited measurement decides.
        return metric > -1.0F ? metric : super.measureRun(source, run);
    }
}
