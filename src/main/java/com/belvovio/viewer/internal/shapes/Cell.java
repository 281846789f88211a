/*
 * Shape2 built with type code 7 and its own TextBody tied to the collection's document; copying is
 * left entirely to Shape2.
 */
package com.belvovio.viewer.internal.shapes;

public class Cell extends Shape2 {

    boolean visible = true;

    Cell(ShapeCollection2 c) {
        super(c, 7, c);
        textBody = new TextBody(c.getDocument(), this);
    }

    void copyFrom(Cell o, CopyContext ctx) throws Exception {
        super.copyFrom(o, ctx);

    }
    
}
