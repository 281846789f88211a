/*
 * Concrete Element2 with no members of its own; Table extends it.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Group extends Element2 {
}
