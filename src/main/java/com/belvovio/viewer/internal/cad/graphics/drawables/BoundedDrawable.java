/*
 * Base for drawables whose extent comes from a PageElement. The constructor marks the drawable
 * visible and keeps the element. The point getters read the element's min and max bound vectors,
 * keep only X and Y, and return null for a zero vector.
 */
package com.belvovio.viewer.internal.cad.graphics.drawables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.drawing.elements.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

abstract class BoundedDrawable extends DwfWhipDrawable {
    private PageElement context;

    protected BoundedDrawable(PageElement context) {
        setVisible(true);
        setContext(context);
    }

    public final PageElement getContext() {
        return this.context;
    }

    private void setContext(PageElement value) {
        this.context = value;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // A null context throws NullPointerException here, so a subclass that allows a null
        // context must check it first, as GroupDrawable does.
        Vector3 minBound = getContext().getMinBound();
        // An empty bound has no point.
        if (minBound.isZero()) return null;

        return new Cad3DPoint(minBound.getX(), minBound.getY());
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        Vector3 maxBound = getContext().getMaxBound();
        if (maxBound.isZero()) return null;

        return new Cad3DPoint(maxBound.getX(), maxBound.getY());
    }
}
