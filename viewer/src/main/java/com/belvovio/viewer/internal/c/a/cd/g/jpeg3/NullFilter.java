/*
 * A ShortFilter that leaves the buffer unchanged for any arguments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

public class NullFilter implements ShortFilter {
    @Override
    public final void filter(short[] data, int offset, int stride, int rowStride) {
    }
}
