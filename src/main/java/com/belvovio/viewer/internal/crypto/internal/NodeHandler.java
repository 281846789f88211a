/*
 * Visitable node exposing its ElementInfo and visiting a ParsedNode at a stream Location.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.Location;

public interface NodeHandler extends VisitableNode {
    ElementInfo getInfo();

    Object visit(ParsedNode node, Location location);
}
