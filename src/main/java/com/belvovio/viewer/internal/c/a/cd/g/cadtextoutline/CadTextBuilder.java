/*
 * Turns CAD text entities into TextLayout3 objects for drawing: multiline text, multileader text,
 * tolerance frames and single-line text. The multiline, leader and tolerance paths decode the
 * stored string with RtfParser using the drawing's encoding. They then build a default TextStyle
 * in createStyle, split the decoded text into TextStyle runs and pass them to a private layout
 * helper that sets position, height, rotation and extrusion. The single-line path skips decoding
 * and patches its runs after layout. The builder keeps no fields, and angles taken from direction
 * vectors come from pointAngle in degrees.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * A CAD text builder.
 */
public class CadTextBuilder
{

    /**
     * Create a text from CAD MText.
     *
     * @param renderer         The layout renderer.
     * @param text             The text.
     * @return A layout definition for the text
     */
    public final TextLayout3 createMText(CadLayoutRenderer renderer, CadMText text)
    {
        // The decoded string becomes the run text. The undecoded full text still goes to
        // createStyle, because its encoding check works on the raw form.
        String actualText = RtfParser.decodeRtf(text.getFullText(), renderer.getCadImage().getSpecifiedEncoding());

        TextStyle defaultStyle = createStyle(renderer, actualText, text.getFullText(), text.getInitialTextHeight(), text.getTextStyleName());

        ItemList<TextStyle> runs = RtfParser.parseRuns(actualText, defaultStyle, true);

        return layoutMText(runs, text, actualText);
    }

    /**
     * Follows the same flow as createMText, but the style is looked up by the leader's text style
     * ID instead of a name. Placement comes from the caller's offset, which must not be null
     * because layoutLeader reads its coordinates.
     */
    public final TextLayout3 createMLeader(CadLayoutRenderer renderer, CadMLeader leader, Cad3DPoint offset)
    {
		String text = RtfParser.decodeRtf(leader.getContextData().getDefaultText(), renderer.getCadImage().getSpecifiedEncoding());

        CadStyleTableObject style = CadTextLayout.findStyle(renderer.getCadImage(), null, leader.getContextData().getTextStyleID());
        // A missing style leaves the name null, and createStyle passes that null on to its font
        // and style lookups.
        String name = style == null ? null : style.getStyleName();

		TextStyle defaultStyle = createStyle(renderer, text, leader.getContextData().getDefaultText(), leader.getContextData().getTextHeight(), name);

        ItemList<TextStyle> runs = RtfParser.parseRuns(text, defaultStyle, true);

        return layoutLeader(runs, leader, offset);
    }

    /**
     * Builds the layout for a tolerance frame. Its height starts from the dimension style's text
     * height, and the entity's ACAD extended data may raise it and recolor it before the runs are
     * padded and placed.
     */
    public final TextLayout3 createTolerance(CadLayoutRenderer renderer, CadTolerance tolerance, StyleWeightPair styleWeightPair, Cad3DPoint offset)
    {
		// Both "^J" and newline are rewritten to the \P paragraph code before decoding, so every
		// line break reaches the run parser in one form.
		String text = RtfParser.decodeRtf(Strings.replace(Strings.replace(tolerance.getToleranceString(), "^J", "\\P"), "\n", "\\P"), renderer.getCadImage().getSpecifiedEncoding());
		double dimTxt = renderer.getCadImage().getDimensionStyles().get_Item(tolerance.getDimensionStyleName()).getDimtxt();

        CadXdata xdata = tolerance.getXdataContainer().getData("ACAD");
        Color2 paletteColor = null;
        if (xdata != null)
        {

            // The extended data is read as a flat list. A 1070 entry with value 41, 176 or 178 is
            // followed by the entry holding its value; for example, a 41 marker followed by an
            // entry whose double value is 0.5 adds 0.5 to dimTxt.
            for (int i = 0; i < xdata.a().size(); i++)
            {
                CadCodeValue val = (CadCodeValue) xdata.a().get_Item(i);
                if (val.getCode() == 1070 && val.getIntValue() == 41)
                {
                    dimTxt += ((CadCodeValue) xdata.a().get_Item(i + 1)).getDoubleValue();
                }

                // The two color entries are applied only when page settings exist and ask for
                // object colors. The 178 entry recolors the caller's styleWeightPair in place, and
                // the 176 entry becomes the layout's color override.
                if (renderer.getPageSettings() != null && renderer.getPageSettings().getDrawType() == CadDrawTypeMode.UseObjectColor)
                {
                    if (val.getCode() == 1070 && val.getIntValue() == 178)
                    {
						styleWeightPair.setStyle(Color2.fromSystemColor(new CadColor(((CadCodeValue) xdata.a().get_Item(i + 1)).getShortValue(), renderer.getLayoutSettings()).getColor().toSystemColor()));
					}

                    if (val.getCode() == 1070 && val.getIntValue() == 176)
                    {
						paletteColor = Color2.fromSystemColor(new CadColor(((CadCodeValue) xdata.a().get_Item(i + 1)).getShortValue(), renderer.getLayoutSettings()).getColor().toSystemColor());
					}
                }
            }
        }

        // An empty style name is passed, and the height is dimTxt after the extended-data
        // additions.
        TextStyle defaultStyle = createStyle(renderer, text, tolerance.getToleranceString(), dimTxt, "");
        ItemList<TextStyle> runs = RtfParser.parseRuns(text, defaultStyle, true);

        // Each run that is not special, is not in the gdt font and has non-blank text gets one
        // space on each side, so "0.05" becomes " 0.05 ". Blank runs are left as they are.
        Iterator iterator = runs.iterator();
        try
        {
            while (iterator.hasNext())
            {
                TextStyle r = (TextStyle) iterator.next();
                if (r.isSpecial() || "gdt".equals(r.getFontName()))
                {
                    continue;
                }

                if (Strings.trim(r.getText()).length() > 0)
                {
                    r.setText(Strings.concat(new String[]{" ", r.getText(), " "}));
                }
            }
        }
        finally
        {
            // Sits in finally so that a Disposable iterator is disposed even if the loop throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // A null offset falls back to the entity's own insertion point, since layoutText needs a
        // non-null point.
        if (offset == null)
            offset = tolerance.getInsertionPoint();

        // Tolerances are the only layouts built here with fixed width set to true.
        TextLayout3 layout = layoutText(runs, dimTxt, offset, true);
        // Stays null, meaning no override, unless a 176 entry was found while drawing with object
        // colors.
        layout.setColor(paletteColor);
        layout.setRotation(pointAngle(tolerance.getDirectionVector()));
		// Only X moves: the shift is half the text height scaled by the sine of the negated
		// rotation, while Y keeps the offset value.
		layout.getPosition().setX(layout.getPosition().getX() + MathOps.sin(GeometryUtils.negateAngle(layout.getRotation())) * dimTxt / 2f);

        return layout;
    }

    /**
     * Builds a single-line text layout. The offset is used as given and must not be null.
     */
    public final TextLayout3 createText(CadLayoutRenderer renderer, CadText text, StyleWeightPair styleWeightPair, Cad3DPoint offset)
    {
        String dt = text.getDefaultValue();

		// The default value is used without RTF decoding and parsed with the flag set to false,
		// unlike the other three entity kinds.
		ItemList<TextStyle> runs = RtfParser.parseRuns(dt, createStyle(renderer, dt, text.getDefaultValue(), text.getTextHeight(), text.getStyleType()), false);
        TextLayout3 layout = layoutText(runs, text.getTextHeight(), offset, false);
        layout.setExtrusion(text.getExtrusionDirection());
        layout.setReversed(true);
        layout.setRotation((float) -text.getTextRotation());

        // Flag values 2 and 6 set the horizontal scale to -1, and values 4 and 6 set the vertical
        // scale to -1, so 6 flips both. Any other value keeps the constructor's 1 on both axes.
        if (text.getGenerationFlag() == 2 || text.getGenerationFlag() == 6)
        {
            layout.setHorizontalScale(-1);
        }

        if (text.getGenerationFlag() == 4 || text.getGenerationFlag() == 6)
        {
            layout.setVerticalScale(-1);
        }

        // Runs are patched after the layout was built, which works because the layout holds this
        // same list. Each run gets the oblique angle in radians in its descent field and a width
        // factor from the entity's X scale. Any scale below 0.0001, including zero and negatives,
        // becomes 1, and this replaces the width factor set in createStyle.
        Iterator iterator = runs.iterator();
        try
        {
            while (iterator.hasNext())
            {
                TextStyle r = (TextStyle) iterator.next();
                r.setDescent((float) GeometryUtil.toRadians(text.getObliqueAngle()));
                r.setWidthFactor(text.getScaleX() < 0.0001f ? 1 : (float) text.getScaleX());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return layout;
    }

    /**
     * Leader text is placed at the caller's offset with a positive-infinity reference width and a
     * default extrusion. A zero line spacing factor leaves the constructor's 1 in place.
     */
    private TextLayout3 layoutLeader(ItemList<TextStyle> runs, CadMLeader leader, Cad3DPoint offset)
    {
        TextLayout3 layout = new TextLayout3(runs);
        layout.setRotation(GeometryUtils.normalizeAngle(pointAngle(leader.getContextData().getTextDirectionPoint())));
		layout.setPosition(new Vector4(offset.getX(), offset.getY(), offset.getZ()));
		layout.setHeight((float) leader.getContextData().getTextHeight());
        layout.setReferenceWidth(Double.POSITIVE_INFINITY);
        layout.setExtrusion(new Cad3DPoint());

        if (leader.getContextData().getTextLineSpacingFactor() != 0.0)
        {
            layout.setLineSpacingFactor((float) leader.getContextData().getTextLineSpacingFactor());
        }

        return layout;
    }

    /**
     * MText keeps its own reference rectangle width, attachment point and background settings. A
     * spacing factor of 0 keeps the default 1, and a width below 0.0001 is replaced by positive
     * infinity.
     */
    private TextLayout3 layoutMText(ItemList<TextStyle> runs, CadMText text, String actualText)
    {
        TextLayout3 layout = new TextLayout3(runs);
        layout.setRotation(textRotation(text));

		layout.setPosition(new Vector4(text.getInsertionPoint().getX(), text.getInsertionPoint().getY(), text.getInsertionPoint().getZ()));

		layout.setHeight((float) text.getInitialTextHeight());
        layout.setReferenceWidth(text.getReferenceRectangleWidth());
        layout.setExtrusion(text.getExtrusionDirection());
        layout.setAttachmentPoint(text.getAttachmentPoint());
        layout.setBackgroundFill(text.getBackgroundFillSetting());
        layout.setFillColor(text.getFillColor());

        if (text.getSpacingFactor() != 0.0)
        {
            layout.setLineSpacingFactor((float) text.getSpacingFactor());
        }

        if (text.getReferenceRectangleWidth() < 0.0001f)
        {
            layout.setReferenceWidth(Double.POSITIVE_INFINITY);
        }

        return layout;
    }

    /**
     * Shared by tolerance and single-line text: the position is copied from the offset, with a
     * positive-infinity reference width and a default extrusion. createText then overwrites the
     * extrusion with the entity's own.
     */
    private TextLayout3 layoutText(ItemList<TextStyle> runs, double height, Cad3DPoint offset, boolean fixedWidth)
    {
        TextLayout3 layout = new TextLayout3(runs);
		layout.setPosition(new Vector4(offset.getX(), offset.getY(), offset.getZ()));
		layout.setHeight((float) height);
        layout.setReferenceWidth(Double.POSITIVE_INFINITY);
        layout.setExtrusion(new Cad3DPoint());
        layout.setFixedWidth(fixedWidth);

        return layout;
    }

    /**
     * Uses the direction vector when any component reaches 0.0001 in magnitude. Otherwise it falls
     * back to the stored rotation angle, folding values above 180 to 360 minus the value, so 270
     * becomes 90.
     */
    private static float textRotation(CadMText text)
    {
		Cad3DPoint vec = text.getDirectionVector();

		if (MathOps.abs(vec.getX()) < 0.0001f &&
				MathOps.abs(vec.getY()) < 0.0001f &&
				MathOps.abs(vec.getZ()) < 0.0001f)
		{
			float rt = (float) text.getRotationAngleRad();
			if (rt > 180)
				rt = 360 - rt;
			return rt;
		}

		float rot = pointAngle(vec);

		// An extrusion Z of exactly -1 adds 180, so an angle of -30 becomes 150.
		if (text.getExtrusionDirection().getZ() == -1)
			rot += 180;

		return rot;
	}

    /**
     * Builds the default run style: the decoded text and the height go straight in, and the raw
     * text decides the encoding flag for the font lookup. The width factor is copied from the
     * named style table entry when one is found.
     */
    private static TextStyle createStyle(CadLayoutRenderer renderer, String name, String rawName, double height, String defaultStyle)
    {
        TextStyle style = new TextStyle();
		style.setHeight((float) height);
        style.setText(name);

        boolean isRtf = CadTextLayout.needsEncodingConversion(rawName, renderer.getCadImage().getSpecifiedEncoding());
        // single-element arrays receive the bold and italic flags from the font lookup
        boolean[] bold = {false};
        boolean[] italic = {false};
		style.setFontName(CadTextLayout.resolveFontName(renderer.getCadImage(), defaultStyle, renderer.getCadImage().getDefaultFont(), isRtf, bold, italic));
		style.setBold(bold[0]);
		style.setItalic(italic[0]);

        CadStyleTableObject entObj = CadTextLayout.findStyle(renderer.getCadImage(), defaultStyle, null);

		float widthFactor = 1.0f;
		if (entObj != null)
        {
            widthFactor = (float) entObj.getWidthFactor();
			style.setWidthFactor(widthFactor);
		}

		// Only a found style can trigger this, because widthFactor starts at 1.0f; a found factor
		// below 0.0001 is replaced by 1.
		if (widthFactor < 0.0001f)
		{
			style.setWidthFactor(1.0f);
		}

		return style;
	}

    /**
     * Returns the angle of the vector's XY projection in degrees, with the arctangent negated. For
     * example, (1, 1) gives -45 and (-1, 0) gives 180. A vector whose rounded X and Y are both
     * within 0.0001 of zero gives 0.
     */
    private static float pointAngle(Cad3DPoint p)
    {
        double rad = 0;

        double x = MathOps.round(p.getX(), 4);
        double y = MathOps.round(p.getY(), 4);

        if (MathOps.abs(x) > 0.0001f || MathOps.abs(y) > 0.0001f)
        {
            // When X rounds to zero at two decimals, the vertical branch is taken and no division
            // by a tiny X happens. Then y = 2 gives -90 and y = -2 gives 90, even when X is 0.004.
            if (MathOps.round(x, 2) == 0)
            {
                rad = -Math.PI / 2 * MathOps.sign(y);
            }
            else
            {
                rad = -MathOps.atan(p.getY() / p.getX());
                if (p.getX() < 0)
                    rad += Math.PI;
            }
        }

        return GeometryUtils.radToDeg(rad);
    }
}
