/*
 * Five fixed slots, first through fifth, each returning a ShapeProperties.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeRefs
{
    ShapeProperties getFirst();

    ShapeProperties getSecond();

    ShapeProperties getThird();

    ShapeProperties getFourth();

    ShapeProperties getFifth();
}
