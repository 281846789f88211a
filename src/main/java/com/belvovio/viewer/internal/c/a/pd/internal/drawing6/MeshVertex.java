/*
 * Reads one mesh vertex from a node. load takes an optional color from a child element named
 * Color, and the coordinates and edge flag from the X, Y and EdgeFlag attributes. Coordinates are
 * primitive doubles, so when absent or unparsable they stay 0.0; the edge flag sits in a one-slot
 * Integer array, so its absence shows as null. Iterators over children and attributes are disposed
 * in finally blocks when they implement Disposable. ShadingPatch calls load once for each Point
 * child it finds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class MeshVertex {
    private com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 color;

    final com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 getColor() {
        return color;
    }

    final void setColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 value) {
        color = value;
    }

    private double x;

    final double getX() {
        return x;
    }

    final void setX(double value) {
        x = value;
    }

    private double y;

    final double getY() {
        return y;
    }

    final void setY(double value) {
        y = value;
    }

    /**
     * Slot 0 is null until EdgeFlag holds an accepted string; setEdgeFlag copies value[0] into
     * this same array, so getEdgeFlag returns one array object for the vertex's lifetime.
     */
    private Integer[] edgeFlag = new Integer[(1)];

    final Integer[] getEdgeFlag() {
        return edgeFlag;
    }

    final void setEdgeFlag(Integer[] value) {
        edgeFlag[(0)] = value[(0)];
    }


    static MeshVertex load(Node3 node) {
        MeshVertex meshVertex = new MeshVertex();
        loadColor(node, meshVertex);
        loadAttributes(node, meshVertex);
        return meshVertex;
    }

    private static void loadColor(Node3 node, MeshVertex meshVertex) {
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 el = (Node3) enumerator.next();
                // Repeated Color children are each loaded, and the last one wins.
                if (StringHelper.equals(el.getName(), "Color",
                        (short) 5)) {
                    meshVertex.setColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2.load(el));
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Only the exact strings 0, 1 and 2 set the flag; anything else, such as 3, leaves slot 0 as
     * it was, which is null on a fresh vertex.
     */
    private static void parseEdgeFlag(MeshVertex meshVertex, Attribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "0", (short) 5)) {
            meshVertex.setEdgeFlag(new Integer[]{(0
            )});
        } else if (StringHelper.equals(attr.getValue(), "1", (short) 5)) {
            meshVertex.setEdgeFlag(new Integer[]{(1
            )});
        } else if (StringHelper.equals(attr.getValue(), "2", (short) 5)) {
            meshVertex.setEdgeFlag(new Integer[]{(2
            )});
        }

    }

    private static void loadAttributes(Node3 node, MeshVertex meshVertex) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 attr = (Attribute2) enumerator.next();
                if (StringHelper.equals(attr.getName(), "X", (short) 5)) {
                    // one-element array receives the parsed value
                    double[] x = new double[]{0};
                    boolean y = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), x);
                    // Without a successful parse x is left alone, so X=abc gives 0.0, which cannot
                    // be told apart from X=0.
                    if (y) {
                        meshVertex.setX(x[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "Y", (short) 5)) {
                    double[] y = new double[]{0};
                    boolean z = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), y);
                    if (z) {
                        // The same rule holds for Y: a bad value leaves 0.0 or an earlier valid Y
                        // in place.
                        meshVertex.setY(y[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "EdgeFlag", (short) 5)) {
                    parseEdgeFlag(meshVertex, attr);
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

}
