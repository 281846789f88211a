/*
 * Empty abstract base type. TableRecord stores its rows as Element3, and IndexRecord extends it.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Element3 {
}
