/*
 * Declares no fields, methods or constructors of its own.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

public class NullPath {
}
