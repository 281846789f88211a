/*
 * Inherits all of ShortRect's fields and accessors and adds nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ShortRectWrapper extends ShortRect {
}
