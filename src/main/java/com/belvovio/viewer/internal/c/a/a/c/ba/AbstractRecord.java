/*
 * Abstract layer over BaseRecord with no members; GraphicRecord and SizeRecord extend it.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public abstract class AbstractRecord extends BaseRecord {

}
