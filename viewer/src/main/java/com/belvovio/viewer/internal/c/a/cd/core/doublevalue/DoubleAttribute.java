/*
 * An Attribute2 carrying one double value, exposed through a read-only getter.
 */
package com.belvovio.viewer.internal.c.a.cd.core.doublevalue;

import com.belvovio.viewer.internal.c.a.cd.core.styles.Attribute2;

public class DoubleAttribute extends Attribute2 {
    private double value;

    public double getValue() {
        return value;
    }
}
