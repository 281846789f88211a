/*
 * Declares access to one OrientOriginAccessor element, plus a setter taking a PolyLineSegment2 key
 * and an int value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;

public interface ElementAccessor {

    public OrientOriginAccessor getElement();
    public void setElement(OrientOriginAccessor value);
    public void setElementIndex(PolyLineSegment2 key, int value);
}
