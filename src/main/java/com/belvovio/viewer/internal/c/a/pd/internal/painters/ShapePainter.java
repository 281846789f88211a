/*
 * Builds render nodes for a laid-out block from its ShapeStyle: one method hands outline drawing
 * to the style's outline object, the other fills the block's rectangle with the style's solid fill
 * color. Both return an empty array rather than null when the style lacks what they need.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painters;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.AlignedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.LayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ShapePainter {
    /**
     * Protected, so subclasses can reach the layout builder passed in at construction.
     */
    protected LayoutBuilder context;

    public ShapePainter(LayoutBuilder context) {
        this.context = context;
    }

    public ApsNode[] buildOutlineNodes(AlignedBlock element) {
        GenericList<ApsNode> computedSpans = new GenericList<ApsNode>();
        ShapeStyle shapeStyle = element.getLayoutContext();
        if ((shapeStyle != null) && (shapeStyle.outline != null)) {
            // The outline object produces the nodes itself; this method only copies them into a
            // new array, which stays empty when there is no style or no outline.
            computedSpans.addRange(shapeStyle.outline.buildOutlineNodes(element));
        }
        ApsNode[] result = new ApsNode[computedSpans.size()];
        computedSpans.toArray(result);
        return result;
    }

    public ApsNode[] buildFillNodes(AlignedBlock element) {
        ShapeStyle style = element.getLayoutContext();
        GenericList<ApsNode> computedSpans = new GenericList<ApsNode>();

        // A fill is drawn only when the color is set and differs from DrColor.EMPTY; the result
        // then holds one Group whose rectangle path spans the block's location and size, with a
        // brush but no pen.
        if ((style != null) && (DrColor.op_Inequality(style.fill, DrColor.EMPTY)) && (style.fill != null)) {
            Path2 path = Path2.createRectangle(new Rectangle2(element.getLocation().toPointF(), element.getSize().toSizeF()));
            path.setBrush(new SolidBrush2(style.fill));
            Group element2 = new Group();
            element2.addChild(path);
            computedSpans.addItem(element2);
        }

        ApsNode[] result = new ApsNode[computedSpans.size()];
        computedSpans.toArray(result);
        return result;
    }
}
