/*
 * A Shape2 of kind 15 that attaches a new TextBody for its document when it is built.
 */
package com.belvovio.viewer.internal.shapes;

public class TextBoxShape extends Shape2 {

    TextBoxShape(ShapeCollection2 element) {
        super(element, 15, element);
        body = new TextBody(element.getDocument(), this);
    }

}
