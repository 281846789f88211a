/*
 * Shape created with code 6 that owns a TextBody on its collection's document.
 */
package com.belvovio.viewer.internal.shapes;

public class TextShape extends Shape2 {
    TextShape(ShapeCollection2 list) {
        super(list, 6, list);
        textBody = new TextBody(list.getDocument(), this);
    }
}
