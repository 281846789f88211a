/*
 * Builds a preset path that has no adjust values: a rectangle filling the shape's size plus a
 * triangle whose corners are placed from the centre coordinates and an offset delta. buildPath
 * emits these outlines in several sections, each started by begin with a different mode and flags.
 * It then records a rectangle over the whole shape. All coordinates are computed once, before the
 * first begin, and every section reuses them so the sections line up.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BracketGeometry extends PresetGeometry
{
	public BracketGeometry( ShapeProperties shapeProperties )
	{
		super( shapeProperties );
	}

	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
    }

	@Override
    public ShapePath buildPath( ) {
        // delta comes from the shorter of height and width, so the triangle's size follows the
        // smaller side and does not change when width and height are swapped.
        final double delta =
            scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ), 3D, 8D );

        // g7 and g8 place delta in opposite argument slots around half the height, giving the
        // triangle's two vertical extents; g13 and g12 do the same around half the width.
        final double g7 = addSubtract( getContext().getSize().getHeight() / 2.0D, 0.0D, delta );
        final double g8 = addSubtract( getContext().getSize().getHeight() / 2.0D, delta, 0.0D );

        final double g13 = addSubtract( getContext().getSize().getWidth() / 2.0D, 0.0D, delta );
        final double g12 = addSubtract( getContext().getSize().getWidth() / 2.0D, delta, 0.0D );

        final ShapePath path = new ShapePath( getContext() );
        // The first section holds both the outer rectangle and the triangle as two closed figures.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false );
        path.moveTo( 0.0D, 0.0D );
        path.lineTo( getContext().getSize().getWidth(), 0.0D );
        path.lineTo( getContext().getSize().getWidth(), getContext().getSize().getHeight() );
        path.lineTo( 0.0D, getContext().getSize().getHeight() );
        path.close();
        path.moveTo( g13, getContext().getSize().getHeight() / 2.0D );
        path.lineTo( g12, g7 );
        path.lineTo( g12, g8 );
        path.close();

        // The second section repeats only the triangle, under a different begin mode.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false );
        path.moveTo( g13, getContext().getSize().getHeight() / 2.0D );
        path.lineTo( g12, g7 );
        path.lineTo( g12, g8 );
        path.close();

        // The triangle and then the rectangle are emitted again, in separate sections that use
        // mode 5 and set the last flag.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true );
        path.moveTo( g13, getContext().getSize().getHeight() / 2.0D );
        path.lineTo( g12, g7 );
        path.lineTo( g12, g8 );
        path.close();

        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true );
        path.moveTo( 0.0D, 0.0D );
        path.lineTo( getContext().getSize().getWidth(), 0.0D );
        path.lineTo( getContext().getSize().getWidth(), getContext().getSize().getHeight() );
        path.lineTo( 0.0D, getContext().getSize().getHeight() );
        path.close();

        path.addRectangle( new RectangleBounds( 0.0D, 0.0D,
            getContext().getSize().getWidth(), getContext().getSize().getHeight() ) );
        return path;
    }
}
