/*
 * An empty abstract layer over PresentationPartBase that content-type classes can extend.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class AbstractContentType extends PresentationPartBase
{
}
