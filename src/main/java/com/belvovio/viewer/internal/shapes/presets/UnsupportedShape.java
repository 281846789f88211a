/*
 * Marks a shape style that cannot be built. The constructor passes its arguments to the superclass
 * and then throws NotSupportedException2, and getDimensions throws the same exception.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.system.NotSupportedException2;

class UnsupportedShape extends AbstractShapeStyle {
	public UnsupportedShape(CustomPathGeometry customGeometry, GeometryBase2 lineGeometry, CopyableShapeBase wrap, ShapeParam4 acolumns, TextBodyProperties textBody, Dimensions frame)  {
        super(customGeometry, lineGeometry, wrap, acolumns, textBody);
		throw new NotSupportedException2();
	}
    
	@Override
	public Dimensions getDimensions()
    {
        throw new NotSupportedException2();
    }
}
