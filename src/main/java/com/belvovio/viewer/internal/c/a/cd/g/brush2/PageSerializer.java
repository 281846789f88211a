/*
 * Serializes a PageSize2 node as a Page element holding Width and Height floats and a PaperTray
 * index. Width and Height are required when reading. PaperTray decides which PageSize2 constructor
 * builds the node.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the page serializer.
 */
class PageSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "Page";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, PageSize2.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        PageSize2 page = TypeHelper.cast(node, PageSize2.class);
        context.getWriter().writeFloatElement("Width", page.getSize().getWidth());
        context.getWriter().writeFloatElement("Height", page.getSize().getHeight());
        // The page's index is written under the name PaperTray.
        context.getWriter().writeIntValue("PaperTray", page.getIndex());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        boolean successfull = true;
        float width = 0.0f;
        float height = 0.0f;
        float[] localWidth = {width};
        float[] localHeight = {height};
        // Height is read only when Width succeeded. If either is missing, null is returned.
        successfull = reader.read("Width", localWidth) && reader.read("Height", localHeight);
        width = localWidth[0];
        height = localHeight[0];
        if (successfull) {
            boolean hasPaper = true;
            int paper = 0;
            int[] localPaper = {paper};
            hasPaper = reader.read("PaperTray", localPaper);
            paper = localPaper[0];
            // With PaperTray present, the node gets the size and that index. Without it, the
            // two-float constructor is used and the index is whatever that constructor sets.
            if (hasPaper) {
                return new PageSize2(new FloatDimension(width, height), paper);
            }
            else {
                return new PageSize2(width, height);
            }
        }

        return null;
    }
}
