/*
 * Reads the start angle, end angle and kind attributes of an arc node into an ArcElement, doing
 * nothing when the target is not an ArcElement or the node is null.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ArcElement;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * The arc element, which represents a circular or elliptical arc.
 */
public class ArcElementHandler extends ElementConverter {
    @Override
    protected void convertShape(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        ArcElement arc = TypeHelper.safeCast(parentObject, ArcElement.class);
        if (arc != null)
        {
            if (node == null) {
                return;
            }

            // An angle read as 0 is treated as unset by the checks below.
            float startAngle = SvgParser.getFloatAttribute(node.getAttributes(), "draw:start-angle", StringHelper.EMPTY);
            float endAngle = SvgParser.getFloatAttribute(node.getAttributes(), "draw:end-angle", StringHelper.EMPTY);
            arc.setKind(SvgParser.getShapeKind(SvgParser.getAttributeValue(node.getAttributes(), "draw:kind")));

            // Mirror the start angle; a missing end angle means a full turn
            arc.setStartAngle(startAngle != 0 ? 360 - startAngle : 0);
            // Example: a start of 90 and an end of 0 store a start of 270 and an end of 360, while
            // a start of 0 stays 0.
            arc.setEndAngle(endAngle != 0 ? endAngle : 360);
        }
    }
}
