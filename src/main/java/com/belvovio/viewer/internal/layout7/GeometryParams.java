/*
 * Loads two geometry values from string attributes: the rotation from 'ar' as a BorderStyle width,
 * defaulting to 0, and the offset from the same source. The getters return null until load has
 * run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.AttributeSource;

final class GeometryParams
{
    private BorderStyle rotation;
    private ShapeAlignment2 offset;

    public final void load(final AttributeSource<String> attributeSource) {
        this.rotation = BorderStyle.forWidth((float)NodeHelper.getDouble(attributeSource, "ar", 0.0));
        this.offset = ShapeAlignment2.fromAttributes(attributeSource);
    }

    public final BorderStyle getRotation() {
        return this.rotation;
    }

    public final ShapeAlignment2 getOffset() {
        return this.offset;
    }
}
