/*
 * Concrete Element2 with no fields or methods of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Unit2 extends Element2 {
}
