/*
 * Writes and reads path figures (Figure) as PathFigure elements that hold only the closed flag.
 * Reading always returns a node, so readElement always goes on to restore Id and Attributes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PathFigureHandler extends ElementHandler {

    @Override
    protected String getElementName() {
        return "PathFigure";
    }

    @Override
    public boolean isInstance(Node2 element) {
        return TypeHelper.isInstance(element, Figure.class);
    }

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        Figure figure = TypeHelper.cast(element, Figure.class);
        context.getWriter().writeBooleanAttribute("IsClosed", figure.isClosed());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        Figure item = new Figure();
        boolean closed[] = new boolean[]{false};
        boolean hasClosed = reader.readBoolean("IsClosed", closed);
        boolean closed2 = closed[0];
        // Without IsClosed, the figure keeps whatever closed state the Figure constructor sets.
        if (hasClosed) {
            item.setClosed(closed2);
        }
        return item;
    }
}
