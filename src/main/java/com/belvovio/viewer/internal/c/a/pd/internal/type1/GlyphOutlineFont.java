/*
 * Builds a font from the outlines of a Type1Font's 256 character codes through subclass hooks.
 * initialize resets cached state and rescales the font by its negated y scale. It then builds a
 * glyph vector and hands the advance widths to writeWidths. Subclasses that are neither DecoyBlock
 * nor Type42FontWriter then get the header, each named glyph other than .notdef, a synthetic
 * .notdef and the footer. finish runs last in every case, and any exception comes out wrapped in
 * RuntimeException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.type1;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.postscript.Type42FontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.writers.DecoyBlock;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class GlyphOutlineFont extends FontWriter {

	public static final String NOTDEF_NAME = ".notdef";

	/**
	 * Outlines arrive already transformed by the render context; metrics are null for the
	 * synthetic .notdef.
	 */
	protected abstract void writeGlyph(String name, Shape outline,
			GlyphMetrics metrics) throws IOException;

	protected abstract void writeWidths(double[] advanceWidths)
			throws IOException;

	protected void writeHeader4() throws IOException {	
	}

	protected void writeFooter() throws IOException {
	}

	protected abstract void finish() throws IOException;

	public GlyphOutlineFont(FontRenderContext renderingHints) {
		super(renderingHints);
	}

	protected Type1Font font;
	/**
	 * Lazily filled by getAdvanceWidths and cleared by initialize.
	 */
	protected double[] advanceWidths;

	/**
	 * Must run only after initialize has built glyphVector. Codes with no glyph name or named
	 * .notdef get the units-per-em value instead of their measured advance.
	 */
	protected double[] getAdvanceWidths()  
	{ 

		if (advanceWidths == null) 
		{
			advanceWidths = new double[256];
			for (int i = 0; i < advanceWidths.length; i++) {
				advanceWidths[i] = glyphVector.getGlyphMetrics(i).getAdvance();
				String name = getGlyphName(i);
				if ((name == null) || name.equals(".notdef")) {
					advanceWidths[i] = getUnitsPerEm();
				}
			
			}						
		}
		return advanceWidths;
	}

	protected double getAdvanceWidth(int glyphIndex)  
	{ 
		return getAdvanceWidths()[glyphIndex] ;
	}

	/**
	 * The glyph vector is built with a null, that is identity, transform, and the context's
	 * transform is applied once afterwards, so the outline is not scaled twice.
	 */
	protected Shape getGlyphShape(int glyphCode) {
		FontRenderContext frc = getRenderContext();
		FontRenderContext frc1 = new FontRenderContext(null, frc.isAntiAliased(), frc.usesFractionalMetrics());

		GlyphVector gv = font.toAwtFont().createGlyphVector(frc1, new char[]{getCharCode(glyphCode)});

		Shape outline = gv.getGlyphOutline(0);
		return frc.getTransform().createTransformedShape(outline);
	}

	protected GlyphMetrics getGlyphMetrics(int glyphCode) {
		return glyphVector.getGlyphMetrics(glyphCode);
	}

	private GlyphVector glyphVector;

	@Override
	public void initialize(Type1Font aFont, GlyphEncoding encoding, String subsetName) throws IOException 
	{
		// Cleared before anything else so a reused writer does not keep widths or glyphs from the
		// previous font.
		glyphVector = null;
		advanceWidths = null;
		font = aFont;
		float fontSize    = font.getSize();
		// Example: size 12 with y scale -12 gives scaleFactor 12 and size 1. A positive scale
		// makes the size negative, and a zero scale makes it infinite.
		float scaleFactor = (float) - font.getTransform().getScaleY();
		fontSize /= scaleFactor;
		font = (Type1Font)font.withSize(fontSize);

		super.initialize(font, encoding, subsetName);

		glyphVector =  font.toAwtFont().createGlyphVector(getRenderContext(), getCharCodes());
    	// Widths go out before the header and any glyph.
    	writeWidths(getAdvanceWidths());
		try {
			// These two subclasses skip header, glyphs and footer and go straight to finish.
			if( !(this instanceof DecoyBlock) &&
					!(this instanceof Type42FontWriter)	){
			writeHeader4();
			for (int i = 0; i < 256 ; i++) {
				if ((getGlyphName(i) != null) && !getGlyphName(i).equals(".notdef")) {
					writeGlyph(getGlyphName(i), getGlyphShape(i),
							getGlyphMetrics(i));
				}
			}
			// The loop above skips .notdef, so it is written once, last, with the frame shape
			// below.
			writeGlyph(NOTDEF_NAME, createNotdefGlyph(), null);
			writeFooter();
			}
			finish();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Two nested squares in a 1000-unit box; under even-odd filling the inner 900-unit square is a
	 * hole, leaving a 50-unit frame.
	 */
	private Shape createNotdefGlyph() {
		GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);

		shape.append(
				new Rectangle2D.Double(0, 0, 1000, 1000), false);
		shape.append(
				new Rectangle2D.Double(50, 50, 900, 900), false);
		return shape;
	}

	/**
	 * US locale keeps '.' as the decimal separator, whatever the default locale.
	 */
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);

	protected static String formatNumber(double number) {
		return NUMBER_FORMAT.format(number);
	}

	static {
		// Pattern gives at most five decimals and no grouping: 1234.5678912 becomes "1234.56789",
		// 2.0 becomes "2".
		if (NUMBER_FORMAT instanceof DecimalFormat) {
			((DecimalFormat) NUMBER_FORMAT).applyPattern("0.#####");
		}
	}
}
