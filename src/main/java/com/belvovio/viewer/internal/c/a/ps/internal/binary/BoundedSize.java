/*
 * Extends Sized with protected width and height fields that subclasses set directly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

class BoundedSize extends Sized {
    protected int width;

    protected int height;
}
