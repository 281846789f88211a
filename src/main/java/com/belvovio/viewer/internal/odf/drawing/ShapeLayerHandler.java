/*
 * Copies the draw:layer and draw:text-style-name attributes of a node onto a ShapeLayer, skipping
 * targets that are not ShapeLayer and null nodes.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ShapeLayer;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class ShapeLayerHandler extends ElementConverter {
    @Override
    protected void convertShape(ConverterContext converter, TreeNode parentObject, ChildNode node) {

        // Read attributes
        ShapeLayer shape = TypeHelper.safeCast(parentObject, ShapeLayer.class);
        if (shape != null) {
            if (node == null) {
                return;
            }

            // Both values are stored exactly as getAttributeValue returns them, with no defaulting
            // or validation here.
            shape.setLayer(SvgParser.getAttributeValue(node.getAttributes(), "draw:layer"));
            shape.setTextStyleName(SvgParser.getAttributeValue(node.getAttributes(), "draw:text-style-name"));
        }
    }
}
