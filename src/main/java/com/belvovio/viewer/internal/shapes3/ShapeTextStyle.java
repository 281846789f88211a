/*
 * Style base that exposes its style name as a visitor object.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTextStyle extends StyleBase
{
    Visitor getStyleName();
}
