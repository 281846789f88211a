/*
 * A collection of Slide items.
 */
package com.belvovio.viewer.internal.shapes3;

public interface SlideCollection extends Collection3<Slide> {
}
