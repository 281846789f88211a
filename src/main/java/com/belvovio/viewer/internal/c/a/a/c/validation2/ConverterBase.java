/*
 * Adds no members; it only places an abstract layer above ShapeChild.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public abstract class ConverterBase extends ShapeChild {
}
