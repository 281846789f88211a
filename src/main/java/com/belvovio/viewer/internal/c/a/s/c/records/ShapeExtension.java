/*
 * Declares a ContainerBase subtype that adds no members, so all its behaviour is inherited.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeExtension extends ContainerBase
{
}
