/*
 * Abstract subclass of Element2 that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class ObjectRecord
    extends Element2
{
}
