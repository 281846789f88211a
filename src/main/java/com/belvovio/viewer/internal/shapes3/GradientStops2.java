/*
 * A collection of Offset positions that are read by index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GradientStops2 extends Collection3<Offset> {
    Offset getStop(int index);
}
