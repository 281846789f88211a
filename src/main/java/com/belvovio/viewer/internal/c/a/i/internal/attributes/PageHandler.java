/*
 * Writes and reads page nodes (PageNode) as Page elements with a width, a height and a paper tray
 * index. Width and height are required on reading; the tray is optional and decides which
 * constructor builds the page.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.core.pages.rendering.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PageHandler extends ElementHandler {
    @Override
    protected String getElementName() {
        return "Page";
    }

    @Override
    public boolean isInstance(Node2 element) {
        return TypeHelper.isInstance(element, PageNode.class);
    }

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        PageNode page = TypeHelper.cast(element, PageNode.class);
        context.getWriter().writeFloatAttribute("Width", page.getSize().getWidth());
        context.getWriter().writeFloatAttribute("Height", page.getSize().getHeight());
        // The paper tray comes from the page's index and is restored through the two-argument
        // constructor.
        context.getWriter().writeIntAttribute("PaperTray", page.getIndex());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        float w = 0.0f;
        float h = 0.0f;
        float width[] = new float[]{0.0f};
        float height[] = new float[]{0.0f};
        boolean hasSize = reader.readFloat("Width", width) && reader.readFloat("Height", height);
        float w2 = width[0];
        float h2 = height[0];
        if (hasSize) {
            int i = 0;
            int index[] = new int[]{0};
            boolean hasPaperTray = reader.readInt("PaperTray", index);
            int index2 = index[0];
            // For example, Width 612 and Height 792 with PaperTray 2 give new PageNode(new
            // RenderState(612, 792), 2); without PaperTray they give new PageNode(612, 792).
            return hasPaperTray ? new PageNode(new RenderState(w2, h2), index2) : new PageNode(w2, h2);
        }
        return null;
    }
}
