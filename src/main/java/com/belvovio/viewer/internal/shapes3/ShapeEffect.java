/*
 * An effect whose apply takes a shape child and a page item and returns a ShapeChild.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeEffect extends EffectBase {
    ShapeChild apply(ShapeChild shape, PageItem page);
}
