/*
 * Implements StyleSource by returning a new instance on every call, with one concrete class per
 * factory method, so callers receive only the interface type. Nothing is cached or shared between
 * calls, and every method is final.
 */
package com.belvovio.viewer.internal.shapes3;

public class ObjectFactory implements StyleSource {

    @Override
    public final ColorSpaceNode createNode() {
        return new ColorTransformSettings();
    }

    @Override
    public final Hyperlink createElement() {
        return new TextMarker();
    }

    @Override
    public final PointText createAttribute() {
        return new FillParameters();
    }

    @Override
    public final ShapeGeometry8 createDocument() {
        return new ShapeGeometry9();
    }

    @Override
    public final TextValue createStyle() {
        return new EffectProperty();
    }

    @Override
    public final ShapeSpacing createSelector() {
        return new Vector3F2();
    }

    @Override
    public final ShapeWeight createRule() {
        return new PointBundle();
    }

    @Override
    public final ShapeValueHolder createValue() {
        return new PropertyHolder();
    }
}
