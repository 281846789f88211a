/*
 * Lays a page out as one section at depth 0, with no splitting. The item container takes the
 * page's outer size when the size index is 0 and its inner size otherwise. Every collected item is
 * shifted by the page's relative offset and attached to the section. A background is added before
 * the section joins the group.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeList;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

class TextBoxPlacer extends PageLayoutBase {
    @Override
    public void layoutPage(ShapeList group, Page2 page, ShapeElement paragraphsItems) {
        paragraphsItems.setSize(page.getSizeIndex() == 0 ? page.getOuterSize() : page.getInnerSize());

        LayoutGroup section = new LayoutGroup(paragraphsItems.getShapeSize(), 0, new RectangleF2(page.getMargins2().getTop(), page.getMargins2().getLeft(), page.getMargins2().getRight(), page.getMargins2().getBottom()));

        for (ShapeTransform3 BlockItems : offsetItems(collectItems(paragraphsItems), page.getRelativePosition().getOffset())) {
            BlockItems.setLayoutGroup(section);
        }
        addBackground(section, page.getSizeBounds(), section.getSize());
        group.addChild(section);
    }
}
