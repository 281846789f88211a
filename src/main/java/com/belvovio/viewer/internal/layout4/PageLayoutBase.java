/*
 * Base for page layouts, which lay a ShapeElement hierarchy into LayoutGroups. A subclass's
 * layoutPage typically calls collectItems to wrap the hierarchy's children, then offsetItems to
 * shift them into place, then addBackground on each finished group. offsetItems walks its input
 * twice, so it needs an Iterable that can be iterated again, such as the list collectItems
 * returns.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.render.drawing.layout4.internal.layout2.BlockElement;
import com.belvovio.viewer.internal.render.drawing.layout4.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeAdapter;
import com.belvovio.viewer.internal.records2.ShapeList;
import com.belvovio.viewer.internal.records2.ShapeTransform2;
import com.belvovio.viewer.internal.records2.ShapeTransform3;
import com.belvovio.viewer.internal.records2.GroupTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面布局的抽象基类
 * 统一属性和行为
 */
abstract class PageLayoutBase {

    /**
     * 将层次结构中的元素布置到页面分组并加入容器
     */
    public abstract void layoutPage(ShapeList shapes, Page2 pageItem, ShapeElement hierarchy);

    /**
     * Mutates the items in place and returns the same Iterable. With no items both minimums stay
     * at Float.MAX_VALUE, so the offset is (0, -pageSpacing), but nothing is translated.
     */
    protected final Iterable<ShapeTransform3> offsetItems(Iterable<ShapeTransform3> items, float pageSpacing) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        for (ShapeTransform3 item : items) {
            minX = Math.min(minX, item.getLocation().getX());
            minY = Math.min(minY, item.getLocation().getY());
        }

        {
            // X is shifted only when the leftmost item is negative, and then it lands at 0. For Y,
            // minY=30 and spacing=20 give an offset of -20, leaving the top at 10; minY=5 and
            // spacing=20 give 5-20=-15<0, so the offset is +15 and the top lands at 20.
            FloatPoint offset = new FloatPoint(minX >= 0 ? 0 : -minX, minY - pageSpacing >= 0 ? -pageSpacing : -(minY - pageSpacing));
            // An all-zero offset skips the second pass entirely.
            if (!offset.isEmpty())
                for (ShapeTransform3 item : items) {
                    item.translate(offset);
                }
        }
        return items;
    }

    /**
     * Keeps the children's order. A child matching none of the three types is dropped. The three
     * checks are independent, so a child matching more than one type is added once per match.
     */
    protected final Iterable<ShapeTransform3> collectItems(ShapeElement hierarchy) {
        List<ShapeTransform3> items = new ArrayList<ShapeTransform3>();

        for (int i = 0; i < hierarchy.getChildCount(); i++) {
            Element2 child = hierarchy.getChild(i);
            {
                // Text children are wrapped in ShapeTransform2.
                TextElement2 text = TypeCast.tryCast(child, TextElement2.class);
                if (text != null)
                    items.add(new ShapeTransform2(text));
            }
            {
                // Block children are wrapped in ShapeAdapter.
                BlockElement page = TypeCast.tryCast(child, BlockElement.class);
                if (page != null)
                    items.add(new ShapeAdapter(page));
            }
            {
                // Graphic nodes are wrapped in GroupTransform.
                GraphicNode node = TypeCast.tryCast(child, GraphicNode.class);
                if (node != null)
                    items.add(new GroupTransform(node));
            }
        }
        return items;
    }

    protected final void addBackground(LayoutGroup parent, ArgbColor color, SizeF2 margins) {
        // An empty color means no background node is added at all.
        if (color.isEmpty())
            return;

        PathGeometry2 geom = new PathGeometry2();
        geom.setName(StringUtils.EMPTY);
        {
            // The margins argument is used as a size: the four corners run clockwise from (0,0) to
            // (width,height).
            PolylinePath polyline = new PolylinePath(new float[]{0, 0, margins.getWidth(), 0, margins.getWidth(), margins.getHeight(), 0, margins.getHeight()});
            geom.addFigure(polyline);
        }

        GraphicNode pathNode = new GraphicNode();
        pathNode.setName(StringUtils.EMPTY);
        pathNode.setFill(new ValueHolder(new Color2(color.toInt())));
        pathNode.setGeometry(geom);

        // Inserted at index 0, so the background comes ahead of all the group's existing children.
        parent.insertChild(0, pathNode);
    }
}
