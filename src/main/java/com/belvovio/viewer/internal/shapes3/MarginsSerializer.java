/*
 * Copies an extent node's size, two numbers and units into a label info and back, parsing and
 * formatting the numbers with the invariant culture so the text form does not depend on locale.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ExtentNode;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class MarginsSerializer {
    public static void readMargins(OperationContainer context, LabelInfo margins, ExtentNode m) {
        // A null node leaves the info unchanged.
        if(m==null) return;
        margins.setText(m.getSize());
        // The node's height goes into the info's width and the node's width into its height.
        // writeMargins crosses them the same way, so a read followed by a write puts each number
        // back in its original node field.
        margins.setWidth(DoubleHelper.parse(m.getHeight(), CultureInfo2.getInvariantCulture()));
        margins.setHeight(DoubleHelper.parse(m.getWidth(), CultureInfo2.getInvariantCulture()));
        margins.setLabel(m.getUnits());
    }

    public static void writeMargins(LabelInfo margins, ExtentNode m) {
        m.setSize(margins.getText());
        m.setHeight(DoubleHelper.format(margins.getWidth(), CultureInfo2.getInvariantCulture()));
        m.setWidth(DoubleHelper.format(margins.getHeight(), CultureInfo2.getInvariantCulture()));
        m.setUnits(margins.getLabel());
    }
}
