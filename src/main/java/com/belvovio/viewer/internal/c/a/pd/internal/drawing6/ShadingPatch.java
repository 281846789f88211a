/*
 * Builds a ShadingPatch from a node. load walks the children once, turning each Point element into
 * a MeshVertex through MeshVertex.load and each BackColor element into a color through
 * Color2.load, and then reads the Extend attribute as an integer. Both iterators are disposed in
 * finally blocks when they implement Disposable. With no Point children points is an empty array;
 * with no BackColor child backColor is null; without a parsable Extend, extend[0] stays null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ShadingPatch {
    private MeshVertex[] points;

    final MeshVertex[] getPoints() {
        return points;
    }

    final void setPoints(MeshVertex[] value) {
        points = value;
    }

    private com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 backColor;

    final com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 getBackColor() {
        return backColor;
    }

    final void setBackColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 value) {
        backColor = value;
    }

    /**
     * setExtend copies value[0] into this array, so getExtend always returns the same array object
     * and a caller holding it sees later updates.
     */
    private Integer[] extend = new Integer[(1)];

    final Integer[] getExtend() {
        return extend;
    }

    final void setExtend(Integer[] value) {
        extend[(0)] = value[(0)];
    }


    public static ShadingPatch load(Node3 node) {
        ShadingPatch shadingPatch = new ShadingPatch();
        loadPoints(node, shadingPatch);
        loadAttributes(node, shadingPatch);
        return shadingPatch;
    }

    private static void loadPoints(Node3 node, ShadingPatch shadingPatch) {
        GenericList<MeshVertex> points = new GenericList<MeshVertex>();
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 el = (Node3) enumerator.next();
                if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.equals(el.getName(),
                        "Point",
                        (short) 5)) {
                    // Points are appended in iteration order whether they appear before or after
                    // BackColor; a repeated BackColor replaces the earlier one.
                    points.addItem(MeshVertex.load(el));
                } else if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.equals(el.getName(),
                        "BackColor",
                        (short) 5)) {
                    shadingPatch.setBackColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2.load(el));
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        shadingPatch.setPoints(points.toArray(new MeshVertex[0]));
    }

    private static void loadAttributes(Node3 node, ShadingPatch shadingPatch) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 attr = (Attribute2) enumerator.next();
                // Only Extend is read; any integer IntParser accepts is stored with no check
                // against a fixed range, and a later Extend attribute overrides an earlier one.
                if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.equals(attr.getName(),
                        "Extend", (short) 5)) {
                    // one-element array receives the parsed value
                    int[] j = new int[]{0};
                    boolean y = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser.tryParse(attr.getValue(), j);
                    if (y) {
                        shadingPatch.setExtend(new Integer[]{j[0]});
                    }
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

}
