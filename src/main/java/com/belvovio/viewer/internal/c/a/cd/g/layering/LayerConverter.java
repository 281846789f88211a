/*
 * Turns shape groups into an array of page layers. Each path of a group whose paint is absent, or
 * whose brush or fill holder has a nonzero alpha, becomes one layer. A path that carries a text
 * source becomes a TextLayer; any other path becomes a FillLayer built from its points. Every path
 * is first wrapped in a SegmentState, which supplies its points, weight, source and closed flag.
 * Layers get running indexes in input order, and each layer advances the counter by its own index
 * count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.layering;

import com.belvovio.viewer.internal.c.a.cd.c.drawing.scene.items.Page2;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.PathStyle;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.ShapeGroup;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.StyledBrush;
import com.belvovio.viewer.internal.c.a.cd.g.layers.FillLayer;
import com.belvovio.viewer.internal.c.a.cd.g.layers.PathLayer;
import com.belvovio.viewer.internal.c.a.cd.g.layers.TextLayer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.io2.PathUtils2;

public class LayerConverter {
    public final Page2[] buildLayers(ShapeGroup[] shapeGroups) {
        ItemList<Page2> layers = new ItemList<Page2>();
        // Numbering starts at 1 and each layer reserves getIndexCount() slots, so layers with
        // counts 2 and 3 get indexes 1 and 3, and the next layer would get 6.
        int layerIndex = 1;

        for (ShapeGroup shapeGroup : shapeGroups) {
            if (shapeGroup == null) {
                continue;
            }
            // Because && binds tighter than ||, a group is skipped only when its paint exists and
            // neither its brush nor its fill holder has a nonzero alpha; a null paint always
            // passes.
            if (shapeGroup.getPaint() == null || shapeGroup.getPaint().getBrush() != null &&
                    shapeGroup.getPaint().getBrush().getColor().getAlpha() != 0 ||
                    shapeGroup.getPaint().getFillHolder() != null &&
                            shapeGroup.getPaint().getFillHolder().getColor().getAlpha() != 0) {

                for (PathStyle pathStyle : shapeGroup.getPaths()) {
                    SegmentState state = new SegmentState(pathStyle);

                    PathLayer layer;
                    if (state.getSource() != null) {
                        layer = buildShape(state);
                    } else {
                        // closeLoop must run before buildFill, because buildFill copies the point
                        // list into an array at that moment.
                        closeLoop(state, shapeGroup);
                        layer = buildFill(state, shapeGroup.getPaint());
                    }

                    layer.setIndex(layerIndex);
                    layerIndex += layer.getIndexCount();

                    layers.addItem(layer);
                }
            }
        }

        return layers.toArray(new Page2[0]);
    }

    private void closeLoop(SegmentState state, ShapeGroup shapeGroup) {
        Color2 transparentWhite = Color2.TransparentWhite;
        // A ring is closed when the path is flagged closed, or when the paint's fill colour
        // differs from transparent white. Closing appends the first point, so a closed A, B, C
        // becomes A, B, C, A. Nothing is added if isLoop already holds, including for lists
        // shorter than two points.
        if (state.isClosed() || (shapeGroup.getPaint() != null && shapeGroup.getPaint().getFillHolder() != null &&
                Color2.isNotEqual(shapeGroup.getPaint().getFillHolder().getColor(), transparentWhite))) {
            if (!state.isLoop()) {
                state.getPoints().addItem(state.getPoints().get_Item(0));
            }
        }
    }

    private PathLayer buildShape(SegmentState shape) {
        // The source's own matrix maps its position before the position is stored on the layer.
        Vector3 pos = shape.getSource().getMatrix().transform(shape.getSource().getPosition());
        TextLayer layer = new TextLayer();
        layer.setText(shape.getSource().getText());
        layer.setPosition(pos);
        layer.setWeight(shape.getWeight());
        layer.setFillBrush(shape.getSource().getFillBrush());
        layer.setFontSize(shape.getSource().getFont().getSize());
        layer.setFontFamily(PathUtils2.normalizeFontName(shape.getSource().getFont().getFamily().getName()));
        // The rotation is atan2 applied to the matrix's X and Y components in that argument order,
        // with the result converted from radians to degrees.
        layer.setRotation(GeometryUtils.radToDeg(MathOps.atan2(shape.getSource().getMatrix().getX(), shape.getSource().getMatrix().getY())));
        return layer;
    }

    private FillLayer buildFill(SegmentState shape, StyledBrush paint) {
        FillLayer layer = new FillLayer();
        // The layer gets an array snapshot of the points, so later changes to the list do not
        // reach it, and it keeps the group's whole styled paint as its brush.
        layer.setPoints(shape.getPoints().toArray(new Vector3[0]));
        layer.setBrush(paint);
        return layer;
    }
}
