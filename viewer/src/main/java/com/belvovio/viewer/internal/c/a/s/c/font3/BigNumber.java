/*
 * Plain holder pairing a double position with its Rectangle2 bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class BigNumber {
    public double position;
    public Rectangle2 bounds;
}
