/*
 * An enumerable Shape3 list read by index, with a count, an indexOf lookup, a ParagraphFormat,
 * visibility, refresh and table rows.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeCollection5 extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<Shape3>, ResourceStrategy {
    Shape3 getShape(int index);

    ParagraphFormat getParagraphFormat();

    boolean isVisible();

    void refresh();

    int getCount();

    TableRow getRows();

    int indexOf(Shape3 item);
}
