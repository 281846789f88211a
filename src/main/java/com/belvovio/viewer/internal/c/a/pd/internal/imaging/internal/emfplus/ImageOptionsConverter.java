/*
 * Builds a Pen from an ExtendedState. When the state has a layer, BrushConverter turns the layer
 * into a brush and the pen takes the clip path's width. Any PenSettings on the clip path then
 * override the dash style, alignment, pattern, brush color, dash offset, miter limit, caps and
 * join. Without a layer, the pen is made from Color2.DEFAULT and nothing else in the state is
 * read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;

/**
 * Converter that creates a pen from an ExtendedState.
 */
public final class ImageOptionsConverter {
    private ImageOptionsConverter() {
        // nothing to do
    }

    public static Pen toImageOptions(ExtendedState state) {
        Pen options;
        // The clip path is read only in this branch, and getWidth is called on it without a check,
        // so a state with a layer needs a non-null clip path.
        if (state.getLayer() != null) {
            Brush2 brush = BrushConverter.createBrush(state.getLayer());
            options = new Pen(brush, state.getClipPath().getWidth());

            if (state.getClipPath().getPenSettings() != null) {
                PenSettings settings = state.getClipPath().getPenSettings();
                applyColorMode(options, settings);
                options.setAlignment(settings.getAlignment());

                // A pattern is copied only when it has two or more values; a null, empty or
                // single-value array leaves the pattern the Pen constructor set.
                if (settings.getPattern() != null && settings.getPattern().getValues() != null && settings.getPattern().getValues().length > 1) {
                    options.setPattern(settings.getPattern().getValues());
                }

                if (settings.getBrush() != null) {
                    options.setBrushColor(settings.getBrush().getColor());
                }

                // Once settings exist, dash offset, miter limit, caps and join are copied
                // unconditionally, so the settings' own values replace whatever the constructor
                // set.
                options.setDashOffset(settings.getDashOffset());
                options.setMiterLimit(settings.getMiterLimit());
                options.setDashCap(settings.getDashCap());
                options.setStartCap(settings.getStartCap());
                options.setEndCap(settings.getEndCap());
                options.setJoin(settings.getJoin());
            }
        } else {
            // no layer: pen with the default color
            options = new Pen(Color2.DEFAULT);
        }

        return options;
    }

    // copies the dash style (0..4) onto the pen; other values give 0
    private static void applyColorMode(Pen penOptions, PenSettings settings) {
        int dashStyle = 0;
        switch (settings.getDashStyle()) {
            case 0:
                dashStyle = 0;
                break;
            case 1:
                dashStyle = 1;
                break;
            case 2:
                dashStyle = 2;
                break;
            case 3:
                dashStyle = 3;
                break;
            case 4:
                dashStyle = 4;
                break;
            default:
                break;
        }

        penOptions.setDashStyle(dashStyle);
    }

}
