/*
 * A drawable bounded by its page element, rendered through a StyledShapeConverter and dispatched
 * to visitShape.
 */
package com.belvovio.viewer.internal.cad.graphics.drawables;

import com.belvovio.viewer.internal.c.a.cd.g.convert2.StyledShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.dwf2.DwfWhipVisitor;
import com.belvovio.viewer.internal.drawing.elements.PageElement;

public class ShapeDrawable extends BoundedDrawable {
    public ShapeDrawable(PageElement context) {
        super(context);
    }

    @Override
    public DrawableConverter createConverter() {
        return new StyledShapeConverter();
    }

    @Override
    public void accept(DwfWhipVisitor visitor) {
        // A null visitor is ignored rather than raising an exception.
        if (visitor == null) return;

        visitor.visitShape(this);
    }
}
