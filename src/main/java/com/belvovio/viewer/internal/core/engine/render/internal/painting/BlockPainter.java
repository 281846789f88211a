/*
 * Turns a laid-out block's style into drawing nodes. paintShapes asks the style's painter for
 * paths, and paintFill builds one solid rectangle covering the block. Both are static and return
 * an array that may be empty but is never null, so callers can add the result straight to a node
 * list.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.painting;

import com.belvovio.viewer.internal.c.a.i.internal.layout3.BlockContainer;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LayoutContext;
import com.belvovio.viewer.internal.drawing.paths.Attribute2;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockPainter {
    /**
     * Layout context given to the constructor; it is protected so subclasses can use it.
     */
    protected LayoutContext context;

    public BlockPainter(LayoutContext context) {
        this.context = context;
    }

    public static Node2[] paintShapes(BlockContainer block) {
        ObjectList<Node2> list = new ObjectList<Node2>();
        BlockStyle style = block.getStyle();
        // With no style or no painter there is nothing to draw, so an empty array is returned.
        if (style == null || style.painter == null) return list.toArray(new Node2[0]);
        list.addRange(Array2.toNodes(style.painter.createPaths(block)));
        return list.toArray(new Node2[0]);
    }

    public static Node2[] paintFill(BlockContainer block) {
        BlockStyle style = block.getStyle();

        ObjectList<Node2> list = new ObjectList<Node2>();

        // A fill is drawn only when the style has a color other than the empty color; the
        // rectangle takes the block's location and size.
        if (style != null && Color2.isNotEqualColor(style.color, Color2.EMPTY_COLOR) && style.color != null) {
            GraphicsPath path = GraphicsPath.fromRectangle(new RectF(block.getLocation(), block.getSize()));
            path.setBrush(new SolidBrush2(style.color));

            Attribute2 a = new Attribute2();
            a.setPath(path);
            list.addItem(a);
        }

        return (Node2[]) list.toArray(new Node2[0]);
    }
}
