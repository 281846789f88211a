/*
 * Renderer chosen by RendererFactory for EmptyPathData tokens; it sets up its base from the token
 * and settings, but buildPath always throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class UnsupportedRenderer extends AbstractShapeStyle {
    public UnsupportedRenderer(ShapeElement ncToken, GeometryBase2 guides, CopyableShapeBase formula, ShapeParam4 sizer, TextBodyProperties format, Dimensions coordSpaceBounds) {
        super(ncToken, guides, formula, sizer, format);
    }


    @Override
    public Dimensions buildPath() {
        throw new NotSupportedException2();
    }
}
