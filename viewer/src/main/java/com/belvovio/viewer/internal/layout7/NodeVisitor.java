/*
 * Base type whose subclasses each handle one EventSink through visit.
 */
package com.belvovio.viewer.internal.layout7;

abstract class NodeVisitor {
   abstract void visit(EventSink event);
}
