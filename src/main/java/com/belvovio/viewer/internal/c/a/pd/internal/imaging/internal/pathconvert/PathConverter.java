/*
 * Converts between a path resource lI and an l1y figure. createFigure splits the resource's
 * records into groups of consecutive node records and adds one Bezier shape per group to a new
 * figure. createPathResource goes the other way: every shape must be an lf, and the records of all
 * shapes are concatenated in figure order and stored on a new resource. Both directions pass a
 * clone of size, so points are scaled on the way in and divided on the way out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l1y;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8j;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8y;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.le;
import com.belvovio.viewer.internal.c.a.pd.internal.pathresources.lI;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.ld;

import java.util.Iterator;

public final class PathConverter {
    private PathConverter() {
    }

    public static l1y createFigure(lI pathResource, l8y size) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        }

        l1y figure = new l1y();
        appendShapes(figure, pathResource, size.Clone());
        return figure;
    }

    public static lI createPathResource(l1y figure, l8y size) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }

        lI pathResource = new lI();
        pathResource.lI(collectBezierRecords(figure, size.Clone()));
        return pathResource;
    }

    private static void appendShapes(l1y figure, lI pathResource, l8y size) {
        lh<lh<com.belvovio.viewer.internal.c.a.pd.internal.paths2.lI>> recordGroups =
                PathRecords.groupSubpathRecords(pathResource.lt());

        Iterator<lh<com.belvovio.viewer.internal.c.a.pd.internal.paths2.lI>> recordsEnumerator = recordGroups.iterator();
        try {
            while (recordsEnumerator.hasNext()) {
                lh<com.belvovio.viewer.internal.c.a.pd.internal.paths2.lI> records = recordsEnumerator.next();
                figure.addShape(BezierShapeFactory.createBezierShape(records, size));
            }
        } finally {
            // The iterator is disposed only when it is also an ld, even if building a shape threw.
            if (TypeHelper.is(recordsEnumerator, ld.class)) {
                ((ld) recordsEnumerator).dispose();
            }
        }
    }

    private static lh<le> collectBezierRecords(l1y figure, l8y size) {
        lh<le> records = new lh<le>();

        for (l8j shape : figure.getShapes()) {
            // One non-lf shape aborts the whole conversion with ApplicationException, and records
            // gathered for earlier shapes are dropped.
            if (!TypeHelper.isOfType(shape, lf.class)) {
                throw new ApplicationException("Only Bezier shapes are supported");
            }

            // Each shape adds its lb record followed by its node records. A shape with fewer than
            // three points adds nothing.
            records.addRange(BezierShapeFactory.toBezierRecords((lf) shape, size));
        }

        return records;
    }
}
