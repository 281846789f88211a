/*
 * Abstract subclass of PresentationPartBase that adds no members and inherits all of its behavior
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class AbstractPresentationBasePart extends PresentationPartBase {

}
