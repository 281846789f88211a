/*
 * Declares geometry operations for a layout element: length and extent computation, bounds, a long
 * position with getter and setter, its box, opening content, creating a reader, coordinates and
 * visibility.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.Node3;

interface GeometryContext {
    long computeLength(SizePair size);

    double getExtent(SizeValue value, boolean flag);

    void setBounds(double width, double height);

    long getPosition();

    void setPosition(long position);

    LengthParser getBox();

    Content2 openStream() throws Exception;

    Node3 createReader(ContentFilter filter, DecorationRenderer renderer) throws Exception;

    double getX();

    double getY();

    boolean isVisible();
}
