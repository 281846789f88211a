/*
 * Passes the given fill twice, with the constant 9, to the PointText constructor.
 */
package com.belvovio.viewer.internal.shapes;

class PlaceholderShape extends PointText {

    PlaceholderShape(FlyThroughFill shapes) {
        super(shapes, 9, shapes);
    }
}
