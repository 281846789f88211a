/*
 * Builds the outline of a custom shape in two steps: convertContent stores the node's view box on
 * the CustomShape, and finish turns the enhanced path into path segments. finish relies on that
 * stored view box, so convertContent must have run for the same shape before it. finish scales the
 * view box to the bounds of the parent ShapeLayer, substitutes resolved modifier formula values
 * into the path text, and parses the result. If no segments are set afterwards and a draw:type is
 * present, a preset path for that type is built from the layer bounds.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.CustomShape;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ShapeLayer;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ShapeModifier;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.i.internal.path.FormulaResolver;
import com.belvovio.viewer.internal.c.a.i.internal.path.PathDataParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.system.FloatConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

import java.util.Iterator;

/**
 * A custom shape.
 */
public class CustomShapeHandler extends ShapeConverter

{
    @Override
    protected void convertContent(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        CustomShape customShape = TypeHelper.safeCast(parentObject, CustomShape.class);
        if (customShape != null) {
            if (node == null) {
                return;
            }

            customShape.setViewBox(SvgParser.readViewBox(node.getAttributes()));
        }
    }

    /**
     * Does nothing when the target is not a CustomShape or the node is null.
     */
    @Override
    protected void finish(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        CustomShape rectangle = TypeHelper.safeCast(parentObject, CustomShape.class);
        if (rectangle != null) {
            if (node == null) {
                return;
            }

            ShapeLayer parent = TypeHelper.safeCast(rectangle.getParent(), ShapeLayer.class);

            // Read parameters
            float scaleX = 1, scaleY = 1;
            // Without a ShapeLayer parent, both scales stay 1 and the origin stays empty, so the
            // path is parsed in view box units.
            PointF2 origin = PointF2.getEmpty();

            Rectangle2 box = rectangle.getViewBox();
            if (parent != null) {
                RectangleF2 layerBox = parent.getBounds();

                // Each axis is scaled only when the layer has a positive size on it; for example,
                // a layer 200 wide over a view box 100 wide gives scaleX 2, while a zero-width
                // layer leaves scaleX at 1.
                if (layerBox.getWidth() > 0.0) {
                    scaleX = layerBox.getWidth() / box.getWidth();
                }

                if (layerBox.getHeight() > 0.0) {
                    scaleY = layerBox.getHeight() / box.getHeight();
                }

                // The layer's top-left corner becomes the origin handed to the path parser.
                layerBox.getLocation().copyTo(origin);
            }

            // Read attributes
            String data = SvgParser.getAttributeValue(node.getAttributes(), "draw:enhanced-path");
            String type = SvgParser.getAttributeValue(node.getAttributes(), "draw:type");
            rectangle.setType(type);

            // Fill path data and formulas

            if (!StringHelper.isNullOrEmpty(StringHelper.trim(data))) {
                // Replace in path formula names for specified values

                String formulaValues = SvgParser.getAttributeValue(node.getAttributes(), "draw:modifiers");
                // Formulas are resolved against the view box and the draw:modifiers values, and
                // each result replaces every "?name " in the path text. For example, a formula f0
                // resolved to 2.5 turns "?f0 " into "2.5 ". The trailing space keeps "?f1 " from
                // matching inside "?f10 ", and the invariant culture writes the number with a dot
                // as its decimal separator.
                Iterator iterator = FormulaResolver.resolveFormulas(rectangle.getFormulas(), formulaValues, RectangleF2.fromRectangle(box))
                        .iterator();
                try {
                    while (iterator.hasNext()) {
                        ShapeModifier formulaPair = (ShapeModifier) iterator.next();
                        data = StringHelper.replace(data,
                                StringHelper.concat(new String[]{"?", formulaPair.getName(), " "}),
                                StringHelper.concat(new String[]{FloatConverter.format(formulaPair.getValue(), CultureInfo.INVARIANT), " "})
                        );
                    }
                } finally {
                    // The iterator is disposed if it implements Disposable, even when a
                    // replacement throws.
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                rectangle.setPathSegments(PathDataParser.parsePath(data, rectangle, scaleX, scaleY, origin, false));
            }

            // Fall back to the preset path of the shape type if no other path was set

            if (parent != null && ((rectangle.getPathSegments() == null || rectangle.getPathSegments().length == 0) && !StringHelper.isNullOrEmpty(type))) {
                // Only applies when a parent layer exists, because the preset path is built from
                // that layer's bounds.
                rectangle.setPathSegments(PathDataParser.buildPresetPath(type, rectangle, parent.getBounds()));
            }
        }
    }
}
