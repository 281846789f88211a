/*
 * Empty abstract base for the setter-only Record2 value types.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class Record2 extends BaseObject {
}
