/*
 * Turns an SVG gradient element into a paint. When every stop has the same colour, or a linear
 * vector has zero length, the result is a solid paint; otherwise it is a gradient paint carrying
 * stops, spread mode and coordinates. buildPaint first merges attributes from an element named by
 * href. readGradientAttributes then stores coordinates in the margin, indent and line-spacing
 * fields of a ParagraphStyle, with one boolean flag per coordinate. buildPaintForElement reads
 * that style back from the element's fill, so the fill must be set before it runs. Stops are read
 * from stop children, and their end offsets are pinned to 0 and 1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.BooleanFlag;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.ColorStop;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.GradientPaint;
import com.belvovio.viewer.internal.layout7.internal.GradientPoint;
import com.belvovio.viewer.internal.layout7.internal.GradientRange;
import com.belvovio.viewer.internal.layout7.internal.LinearPaint;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.layout7.internal.RadialPaint;
import com.belvovio.viewer.internal.layout7.internal.SolidPaint;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class GradientBuilder {
	/**
	 * Shared by two lookups: readStops keeps only children whose name sits at index 0, and
	 * parseSpreadMethod tests indexes 1 and 2. Reordering the names changes both.
	 */
	private static final NameIndex spreadKeywords = new NameIndex( "stop", "reflect", "repeat", "pad" );
	/**
	 * Fixed box handed to createRadialPaint; the coordinates read from the element are not passed
	 * on that path.
	 */
	private static BoundsRect defaultBounds = new BoundsRect( 0.0f, 0.0f, 75.0f, 75.0f );

	/**
	 * Returns null when href names no element. On a match, every attribute of the referenced
	 * element that this element lacks is copied onto this element, so local values override
	 * inherited ones. The referenced element keeps its own attributes and fill.
	 */
	static Node3 buildPaint( SvgRenderContext reader, SvgElement gradient, BoundsRect coordsBases ) {
		// Without href, referenced stays the element itself, so stops come from its own children
		// and the fill swap below sets and restores the same object.
		SvgElement referenced = gradient;
		if( gradient.hasAttribute( "href" ) ) {
			referenced = reader.findElement( gradient.getAttributeValue( "href", "" ) );
			if( referenced == null ) {
				return null;
			}
			for( String name : referenced.getAttributeNames2() ) {
				if( !gradient.hasAttribute( name ) ) {
					gradient.setAttribute( name, referenced.getAttribute( name ) );
				}
			}
		}
		// Runs after the merge so that inherited coordinates, units, spread method and transform
		// are read as if written locally.
		gradient.setFill( readGradientAttributes( reader, gradient ) );
		// The referenced element holds this style object only while its stops are read.
		ParagraphStyle templateFill = referenced.getFill();
		referenced.setFill( gradient.getFill() );
		// Stops are read from the referenced element's children, so a referencing element's own
		// stop children are not read when href matches.
		Node3 paint = buildPaintForElement( reader, referenced, coordsBases );
		referenced.setFill( templateFill );
		return paint;
	}

	private static ParagraphStyle readGradientAttributes( SvgRenderContext reader, SvgElement gradient ) {
		ParagraphStyle grad = new ParagraphStyle();
		// The enabled flag marks a linearGradient element and later selects the paint path; the
		// hidden flag records userSpaceOnUse units and becomes the closed flag of a linear paint.
		grad.setEnabled( "linearGradient".equals( gradient.getNodeValue() ) );
		grad.setHidden( "userSpaceOnUse".equals( SvgStyleUtils.getStringAttribute( gradient, "gradientUnits", "" ) ) );
		// All six coordinate flags start true, so a coordinate missing from the element keeps its
		// flag true, because readCoordinate copies the passed flag when the attribute is absent.
		grad.setBold( true );
		grad.setItalic( true );
		grad.setUnderline( true );
		grad.setStrike( true );
		grad.setKeepTogether( true );
		grad.setKeepWithNext( true );
		if( grad.isEnabled() ) {
			// Linear defaults: first point (0, 0) in left/top, second point (1, 0) in
			// right/bottom.
			grad.setMarginLeft( 0.0f );
			grad.setMarginTop( 0.0f );
			grad.setMarginRight( 1.0f );
			grad.setMarginBottom( 0.0f );
			boolean shown = grad.isShown();
			// The flag is reseeded from isShown before each read, and its result is stored in the
			// matching style flag: bold for x1, italic for y1, underline for x2, strike for y2.
			BooleanFlag flag = new BooleanFlag( shown );
			grad.setMarginLeft( readCoordinate( reader, gradient, "x1", grad.getMarginLeft(), flag, grad.isBold() ) );
			grad.setBold( flag.isSet() );
			flag.setFlag( grad.isShown() );
			grad.setMarginTop( readCoordinate( reader, gradient, "y1", grad.getMarginTop(), flag, grad.isItalic() ) );
			grad.setItalic( flag.isSet() );
			flag.setFlag( grad.isShown() );
			grad.setMarginRight( readCoordinate( reader, gradient, "x2", grad.getMarginRight(), flag, grad.isUnderline() ) );
			grad.setUnderline( flag.isSet() );
			flag.setFlag( grad.isShown() );
			grad.setMarginBottom( readCoordinate( reader, gradient, "y2", grad.getMarginBottom(), flag, grad.isStrike() ) );
			grad.setStrike( flag.isSet() );
		} else {
			// Radial defaults put the centre at (0.5, 0.5).
			grad.setMarginLeft( 0.5f );
			grad.setMarginTop( 0.5f );
			boolean shown = grad.isShown();
			BooleanFlag flag = new BooleanFlag( shown );
			grad.setMarginLeft( readCoordinate( reader, gradient, "cx", grad.getMarginLeft(), flag, grad.isBold() ) );
			grad.setBold( flag.isSet() );
			flag.setFlag( grad.isShown() );
			grad.setMarginTop( readCoordinate( reader, gradient, "cy", grad.getMarginTop(), flag, grad.isItalic() ) );
			grad.setItalic( flag.isSet() );
			// fx and fy default to the centre just read and seed their flag from the centre's
			// flag, so a missing fx copies both the value and the flag state of cx.
			flag.setFlag( grad.isBold() );
			grad.setMarginRight( readCoordinate( reader, gradient, "fx", grad.getMarginLeft(), flag, grad.isBold() ) );
			grad.setUnderline( flag.isSet() );
			flag.setFlag( grad.isItalic() );
			grad.setMarginBottom( readCoordinate( reader, gradient, "fy", grad.getMarginTop(), flag, grad.isItalic() ) );
			grad.setStrike( flag.isSet() );
			flag.setFlag( grad.isShown() );
			// fr goes to the indent and r to the line spacing, each defaulting to the style's
			// current value; createLinearPaint uses them as the two offsets.
			grad.setIndent( readCoordinate( reader, gradient, "fr", grad.getIndent(), flag, grad.isKeepTogether() ) );
			grad.setKeepTogether( flag.isSet() );
			flag.setFlag( grad.isShown() );
			grad.setLineSpacing( readCoordinate( reader, gradient, "r", grad.getLineSpacing(), flag, grad.isKeepWithNext() ) );
			grad.setKeepWithNext( flag.isSet() );
		}
		grad.setLevel( parseSpreadMethod( SvgStyleUtils.getStringAttribute( gradient, "spreadMethod", "" ) ) );
		// The style's current matrix is passed as the fallback for gradientTransform.
		grad.setMatrix( SvgStyleUtils.getTransformAttribute( reader, gradient, "gradientTransform", grad.getMatrix() ) );
		gradient.getAttributeValue( "href", "" );
		gradient.getAttributeValue( "id", "" );
		return grad;
	}

	private static float readCoordinate( SvgRenderContext reader, SvgElement gradient, String name, float defaultValue, BooleanFlag XFactor, boolean fixFactorIsDefined ) {
		// An absent attribute returns the default and copies fixFactorIsDefined into the flag,
		// which the caller then stores back unchanged.
		if( !gradient.hasAttribute( name ) ) {
			XFactor.setFlag( fixFactorIsDefined );
			return defaultValue;
		}
		String text;
		StringUtils.isNotEmpty( text = gradient.getAttribute( name ) );
		BooleanFlag isPercentage = new BooleanFlag( false );
		float value = SvgStyleUtils.parseLength( text, reader, defaultValue, isPercentage );
		boolean isPercentage1 = isPercentage.isSet();
		// A percentage is returned as parsed and always sets the flag.
		if( isPercentage1 ) {
			XFactor.setFlag( true );
			return value;
		}
		// A plain number keeps the parsed value only if the flag was already set on entry;
		// otherwise the flag is cleared and the attribute is reread through getFloatAttribute with
		// the same default.
		if( XFactor.isSet() ) {
			return value;
		}
		XFactor.setFlag( false );
		return SvgStyleUtils.getFloatAttribute( reader, gradient, name, defaultValue );
	}

	private static Node3 buildPaintForElement( SvgRenderContext reader, SvgElement gradient, BoundsRect coordsBases ) {
		ParagraphStyle grad = gradient.getFill();
		ColorStop[] colorStops = readStops( reader, gradient );
		// An empty stop list never takes this branch; a solid paint uses the last stop's colour.
		if( allStopsEqual( colorStops, gradient.getFill() ) ) {
			return new SolidPaint( colorStops[colorStops.length - 1].getColor() );
		}
		// Enabled (linearGradient) elements go to createRadialPaint with only the fixed bounds,
		// stops and spread. All others go to createLinearPaint, which also uses the coordinates,
		// units flag and transform.
		if( (grad = gradient.getFill()).isEnabled() ) {
			return createRadialPaint( defaultBounds, colorStops, grad.getLevel() );
		}
		return createLinearPaint( grad, coordsBases, colorStops );
	}

	private static GradientPaint createRadialPaint( BoundsRect areaBounds, ColorStop[] colorStops, int spreadLevel ) {
		RadialPaint radialGradient = new RadialPaint( areaBounds );
		radialGradient.setStops( colorStops );
		radialGradient.setSpread( spreadLevel );
		return radialGradient;
	}

	private static GradientPaint createLinearPaint( ParagraphStyle grad, BoundsRect coordsBases, ColorStop[] colorStops ) {
		// Each point pairs its coordinates with the flags recorded when they were read, e.g. x1
		// with bold and y1 with italic.
		GradientPoint point1 = new GradientPoint( grad.getMarginLeft(), grad.isBold(), grad.getMarginTop(), grad.isItalic() );
		GradientPoint point2 = new GradientPoint( grad.getMarginRight(), grad.isUnderline(), grad.getMarginBottom(), grad.isStrike() );
		// point1Offset takes r from the line spacing and point2Offset takes fr from the indent,
		// each with its flag.
		GradientRange point1Offset = new GradientRange( grad.getLineSpacing(), grad.isKeepWithNext() );
		GradientRange point2Offset = new GradientRange( grad.getIndent(), grad.isKeepTogether() );
		LinearPaint linearGradient = new LinearPaint( point1, point1Offset, point2, point2Offset );
		linearGradient.setClosed( grad.isHidden() );
		linearGradient.setTransform( grad.getMatrix() );
		linearGradient.setStops( colorStops );
		linearGradient.setSpread( grad.getLevel() );
		linearGradient.setBounds( coordsBases );
		return linearGradient;
	}

	private static boolean allStopsEqual( ColorStop[] colorStops, ParagraphStyle grad ) {
		if( colorStops.length == 0 ) {
			return false;
		}
		DrColor2 startColor = colorStops[0].getColor();
		boolean sameColor = true;
		for( ColorStop stop : colorStops ) {
			// Every stop, including the first, is compared by ARGB with the first stop; any
			// mismatch clears the result.
			sameColor &= DrColor2.sameArgb( startColor, stop.getColor() );
		}
		// For enabled elements, equal start and end points force true whatever the colours, e.g.
		// x1=x2=0.3 with y1=y2=0 yields a solid paint.
		if( grad.isEnabled() && DoubleComparer.areEqual( grad.getMarginLeft(), grad.getMarginRight() ) && DoubleComparer.areEqual( grad.getMarginTop(), grad.getMarginBottom() ) ) {
			sameColor = true;
		}
		return sameColor;
	}

	private static ColorStop[] readStops( SvgRenderContext reader, SvgElement gradient ) {
		java.util.ArrayList<ColorStop> stops = new java.util.ArrayList<ColorStop>();
		for( SvgElement child : gradient.getChildren() ) {
			String key;
			// Only stop children are kept; every other child name, including reflect, repeat and
			// pad, logs warning 16777216 and is skipped.
			switch( spreadKeywords.indexOf( key = child.getNodeValue() ) ) {
			case 0: {
				ColorStop stop = readStop( reader, child );
				ListUtil.add( stops, stop );
				break;
			}
			default:
				reader.addWarning( 16777216, StringUtil.format( "Element '{0}' is unexpected at this location and will be ignored", child.getNodeValue() ) );
				break;
			}
		}
		ColorStop[] arr = new ColorStop[stops.size()];
		ListUtil.copyTo( stops, arr, 0 );
		// Stops keep document order and are not sorted before the ends are pinned.
		clampStopEnds( arr );
		return arr;
	}

	private static ColorStop readStop( SvgRenderContext reader, SvgElement stop ) {
		String text;
		float offset = 0.0f;
		// A missing or empty offset leaves 0.
		if( StringUtils.isNotEmpty( text = stop.getAttribute( "offset" ) ) ) {
			BooleanFlag isPercentage = new BooleanFlag( false );
			offset = SvgStyleUtils.parseLength( text, reader, 0.0f, isPercentage );
			boolean isPercentage1 = isPercentage.isSet();
		}
		DrColor2 baseColor;
		if( (baseColor = stop.getComputedStyle().getColor( "stop-color" )) == null ) {
			baseColor = DrColor2.EMPTY;
		}
		double stopOpacity;
		if( !DoubleComparer.isNaN( stopOpacity = stop.getComputedStyle().getDouble( "stop-opacity" ) ) ) {
			// Alpha is 255 times the opacity, truncated: 0.5 gives 127. A NaN opacity leaves the
			// colour unchanged.
			baseColor = new DrColor2( (int) ((double) 255 * stopOpacity), baseColor );
		}
		return new ColorStop( baseColor, offset );
	}

	private static void clampStopEnds( ColorStop[] colorStops ) {
		if( colorStops.length == 0 ) {
			return;
		}
		// Only the first and last stops change: offsets 0.2 and 0.8 become 0 and 1. A single stop
		// at 0.5 is first set to 0 and then, as the last stop, to 1. Ends below 0 or above 1 are
		// not touched.
		if( colorStops[0].getOffset() > 0.0f ) {
			colorStops[0] = new ColorStop( colorStops[0].getColor(), 0.0f );
		}
		if( colorStops[colorStops.length - 1].getOffset() < 1.0f ) {
			colorStops[colorStops.length - 1] = new ColorStop( colorStops[colorStops.length - 1].getColor(), 1.0f );
		}
	}

	private static int parseSpreadMethod( String value ) {
		// reflect gives 3, repeat gives 0, and anything else, including pad, stop or an empty
		// value, gives 4.
		switch( spreadKeywords.indexOf( value ) ) {
		case 1:
			return 3;
		case 2:
			return 0;
		default:
			return 4;
		}
	}
}
