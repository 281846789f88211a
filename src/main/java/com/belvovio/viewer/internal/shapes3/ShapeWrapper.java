/*
 * Binds a Shape2 to a format built from its ShapeGroup2; getShape casts it back.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeWrapper extends ShapeFormatBase {
    ShapeWrapper(Shape2 draggable, ShapeGroup2 baseDraggable) {
        super(baseDraggable);
        this.shape = draggable;
    }

    final Shape2 getShape() {
        return (Shape2) shape;
    }
}
