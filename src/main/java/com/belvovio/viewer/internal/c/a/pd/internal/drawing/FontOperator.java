/*
 * Updates the context's text style from one reference operator, reading either its name or its
 * index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShadingReference;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class FontOperator extends RenderCommand {

    public FontOperator(ShadingReference operator) {
        super(operator);
    }

    @Override
    protected void applyCommand() {
        ShadingReference operator = TypeHelper.cast(getCommand(),
                ShadingReference.class);
        // A named reference takes priority. Otherwise context flag 2 decides whether the index is
        // looked up in ColorPalette3 to give a font name, or is used directly as the font size.
        if (operator.isNamed()) {
            getContext().getTextStyle().setFontName(operator.getName().toFontName());
        } else if (getContext().hasFlag(2)) {
            getContext().getTextStyle().setFontName(ColorPalette3.getColor(operator.getIndex()));
        } else {
            getContext().getTextStyle().setFontSize(operator.getIndex());
        }
    }
}
