/*
 * Builds a MediaOperation from an XML node's attributes, pairing a numeric resource id with an
 * operator code. parse creates an empty instance and readAttributes walks the attributes once. It
 * hands ResourceID to a long parser and Operator to readOperator, which turns the operator name
 * into its integer code. Unknown attribute names are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class MediaOperation {
    private long resourceId;
    private int operator;

    final long getResourceId() {
        return this.resourceId;
    }

    final void setResourceId(long value) {
        this.resourceId = value;
    }

    final int getOperator() {
        return this.operator;
    }

    final void setOperator(int value) {
        this.operator = value;
    }

    public static MediaOperation parse(Node3 xmlNode) {
        MediaOperation result = new MediaOperation();
        readAttributes(xmlNode, result);
        return result;
    }

    // Maps the operator name to its code: Play=0, Stop=1, Pause=2, Resume=3.
    private static void readOperator(MediaOperation target, Attribute2 attribute) {
        // An unrecognised operator name sets nothing, and since the field starts at 0, an absent
        // or unknown operator reads the same as Play.
        if (StringHelper.equals(attribute.getValue(), "Play", (short) 5)) {
            target.setOperator(0);
        } else if (StringHelper.equals(attribute.getValue(), "Stop", (short) 5)) {
            target.setOperator(1);
        } else if (StringHelper.equals(attribute.getValue(), "Pause", (short) 5)) {
            target.setOperator(2);
        } else if (StringHelper.equals(attribute.getValue(), "Resume", (short) 5)) {
            target.setOperator(3);
        }
    }

    private static void readAttributes(Node3 node, MediaOperation target) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 next = (Attribute2) enumerator.next();
                // ResourceID is written only when Int64Formatter.tryParse reports success; a
                // non-numeric value leaves the id at its previous value, 0 by default.
                if (StringHelper.equals(next.getName(), "ResourceID", (short) 5)) {
                    // The single-element array is the out slot tryParse fills; its value is used
                    // only when the returned flag is true.
                    long[] parsed = { 0L };
                    boolean isLong = Int64Formatter.tryParse(next
                                                              .getValue(),
                                                              parsed);
                    long value = parsed[0];
                    if (isLong) {
                        target.setResourceId(value);
                    }
                } else if (StringHelper.equals(next.getName(), "Operator", (short) 5)) {
                    // A repeated Operator attribute is mapped each time, so the last recognised
                    // name decides the code.
                    readOperator(target, next);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
