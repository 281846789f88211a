/*
 * A ShapeNamedBase with two read-only boolean options.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Text2 extends ShapeNamedBase {
    boolean isOption1();

    boolean isOption2();
}
