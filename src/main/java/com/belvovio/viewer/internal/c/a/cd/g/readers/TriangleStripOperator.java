/*
 * Reuses TriangleOperatorBase's reading and layer attachment of three-float shape vectors,
 * differing only in creating a PathShape as the record to fill.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PathShape;

public class TriangleStripOperator extends TriangleOperatorBase {
    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new PathShape();
    }
}
