/*
 * Renders a glyph by cloning the state's item group, building a section from it through the
 * resource loader, applying the glyph's transform and offset, and replaying the section's elements
 * into the target. Stroke and fill take this same path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PathRenderer extends PathPainter {
    public PathRenderer(ElementCollector target) {
        super(target);
    }

    @Override
    void strokeGlyph(GlyphTable glyph, ShapeState state, PathSink target) {
        Transformable section =
                Services.getInstance().getResourceLoader().createSection((ElementGroup) state.getItems().clone());

        renderOperations(section, glyph, target);
    }

    @Override
    void fillGlyph(GlyphTable glyph, ShapeState state, PathSink target) {
        // Fill builds its section from a copy of the state's items, as stroke does.
        Transformable section =
                Services.getInstance().getResourceLoader().createSection((ElementGroup) state.getItems().clone());

        renderOperations(section, glyph, target);
    }

    private void renderOperations(Transformable section, GlyphTable glyph, PathSink target) {
        section.transform(glyph);
        // Translation comes after the glyph transform, so the offset is added in the transformed
        // space.
        section.translate(glyph.getOffsetX(), glyph.getOffsetY());

        ElementCollector collector = TypeHelper.tryCast(target, ElementCollector.class);
        // A target that is not an ElementCollector receives nothing, although the section has
        // already been transformed.
        if (collector == null) {
            return;
        }

        // The first matching type wins for each element. A Point2 that matches none of the earlier
        // types closes the current figure, and elements matching no type are skipped.
        for (GraphicElement element : section.getItems().getElements()) {
            PointElement pointElement;
            PathPoint pathPoint;
            CurveElement curve;

            if ((pointElement = TypeHelper.tryCast(element, PointElement.class)) != null) {
                collector.addPoint(pointElement);
            } else if ((pathPoint = TypeHelper.tryCast(element, PathPoint.class)) != null) {
                collector.addPathPoint(pathPoint);
            } else if ((curve = TypeHelper.tryCast(element, CurveElement.class)) != null) {
                collector.addCurve(curve);
            } else if (element instanceof Point2) {
                collector.closeFigure();
            }
        }
    }
}
