/*
 * Builds three subpaths in one ShapePath. The first is a closed outline of the whole box. The
 * second is an open vertical line at x = left. The third is an open line from (left, top) to
 * (right, bottom). The four adjust values are scaled against height or width over 100000 without
 * clamping. adj2 and adj4 default to negative values and adj3 defaults above 100000, so the second
 * and third subpaths can extend past the box.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BracketPreset extends PresetGeometry {
    public BracketPreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
        defs.addAdjust("adj1", 18750.0);
        defs.addAdjust("adj2", -8333.0);
        defs.addAdjust("adj3", 112500.0);
        defs.addAdjust("adj4", -38333.0);
    }

    @Override
    public ShapePath buildPath() {
        double top = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000.0);
        double left = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000.0);
        double bottom = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000.0);
        double right = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000.0);

        ShapePath path = new ShapePath(getContext());
        // Only this first subpath is closed; the two later ones are line segments.
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.close();
        // The later subpaths pass 5 as the third addArc argument instead of 0, so they are set up
        // differently from the box outline.
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(left, 0.0);
        path.lineTo(left, getContext().getSize().getHeight());

        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(left, top);
        path.lineTo(right, bottom);
        // The rectangle covers the full box regardless of the adjust values.
        path.addRectangle(new RectangleBounds(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }
}
