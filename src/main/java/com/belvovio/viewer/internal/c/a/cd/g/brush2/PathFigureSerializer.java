/*
 * Serializes a Subpath node as a PathFigure element holding one IsClosed flag. Reading never
 * returns null: it always creates a new Subpath and sets the flag only when IsClosed is present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the path figure serializer.
 */
class PathFigureSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "PathFigure";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, Subpath.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        Subpath path = TypeHelper.cast(node, Subpath.class);
        // The closed flag is the only content written, as a boolean element.
        context.getWriter().writeBooleanElement("IsClosed", path.isClosed());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        Subpath node = new Subpath();
        boolean isClosed = false;
        boolean[] localIsClosed = {isClosed};
        boolean hasIsClosed = reader.read("IsClosed", localIsClosed);
        isClosed = localIsClosed[0];
        // When IsClosed is absent, the new Subpath keeps the closed state its constructor gives
        // it.
        if (hasIsClosed) {
            node.setClosed(isClosed);
        }

        return node;
    }
}
