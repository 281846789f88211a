/*
 * Holds paragraph layout settings as plain fields with getters and setters, starting from defaults
 * filled in by the constructor. The three spacing arrays are the only checked values: each of
 * their setters passes them through validateSpacing, which rejects null or any length other than
 * 3. setProperty lets callers assign a setting by its string name, mapping the name to a switch
 * case through PROPERTY_NAMES. apply and isEqual hand this object and another format to
 * TextStyleUtils for copying and comparison.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.UnknownPropertyException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.text.IParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyleUtils;

public class ParagraphFormat implements IParagraphFormat
{
	private boolean everyLineComposer;
	private int consecutiveHyphens;
	private double[] glyphSpacing;
	private int justification;
	private double startIndent;
	private int postHyphen;
	private boolean burasagari;
	private double autoLeading;
	private int hyphenatedWordSize;
	private double[] letterSpacing;
	private double spaceBefore;
	private double firstLineIndent;
	private double spaceAfter;
	private double endIndent;
	private int leadingType;
	private int preHyphen;
	private boolean hanging;
	private int kinsokuOrder;
	private boolean autoHyphenate;
	private double[] wordSpacing;
	private double zone;

	/**
	 * Position in this list is the case number in setProperty, so reordering or inserting a name
	 * shifts every mapping after it. AutoLeading, LeadingType, Burasagari and KinsokuOrder are
	 * absent, so setProperty throws for them.
	 */
	private static final FunctionNameTable PROPERTY_NAMES = new FunctionNameTable("Justification", "FirstLineIndent", "StartIndent", "EndIndent", "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize", "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer");

	/**
	 * Defaults go through the setters, so the spacing arrays are validated like any later value.
	 * Leading type, burasagari and kinsoku order are not set here and keep Java's defaults of 0
	 * and false.
	 */
	public ParagraphFormat()
	{
		this.setJustification(0);

		this.setFirstLineIndent(0);
		this.setStartIndent(0);
		this.setEndIndent(0);
		this.setSpaceBefore(0);
		this.setSpaceAfter(0);
		this.setAutoHyphenate(false);
		this.setHyphenatedWordSize(6);
		this.setPreHyphen(0);
		this.setPostHyphen(0);
		this.setConsecutiveHyphens(0);
		this.setZone(36);
		// Each default is a new array, so two formats never start out sharing one spacing array.
		this.setWordSpacing(new double[] {1.0, 1.0, 1.33});
		this.setLetterSpacing(new double[] {1.0, 1.0, 1.33});
		this.setGlyphSpacing(new double[] {1.0, 1.0, 1.33});

        this.setHanging(false);
		this.setEveryLineComposer(false);

		// This is the float 1.2 widened to double, not the double literal 1.2.
		this.setAutoLeading(1.2000000476837158);
	}

	@Override
	public final int getJustification()
	{
		return justification;
	}

	@Override
	public final void setJustification(int value)
	{
		justification = value;
	}

	@Override
	public final double getFirstLineIndent()
	{
		return firstLineIndent;
	}

	@Override
	public final void setFirstLineIndent(double value)
	{
		firstLineIndent = value;
	}

	@Override
	public final double getStartIndent()
	{
		return startIndent;
	}

	@Override
	public final void setStartIndent(double value)
	{
		startIndent = value;
	}

	@Override
	public final double getEndIndent()
	{
		return endIndent;
	}

	@Override
	public final void setEndIndent(double value)
	{
		endIndent = value;
	}

	@Override
	public final double getSpaceBefore()
	{
		return spaceBefore;
	}

	@Override
	public final void setSpaceBefore(double value)
	{
		spaceBefore = value;
	}

	@Override
	public final double getSpaceAfter()
	{
		return spaceAfter;
	}

	@Override
	public final void setSpaceAfter(double value)
	{
		spaceAfter = value;
	}

	@Override
	public final boolean getAutoHyphenate()
	{
		return autoHyphenate;
	}

	@Override
	public final void setAutoHyphenate(boolean value)
	{
		autoHyphenate = value;
	}

	@Override
	public final int getHyphenatedWordSize()
	{
		return hyphenatedWordSize;
	}

	@Override
	public final void setHyphenatedWordSize(int value)
	{
		hyphenatedWordSize = value;
	}

	@Override
	public final int getPreHyphen()
	{
		return preHyphen;
	}

	@Override
	public final void setPreHyphen(int value)
	{
		preHyphen = value;
	}

	@Override
	public final int getPostHyphen()
	{
		return postHyphen;
	}

	@Override
	public final void setPostHyphen(int value)
	{
		postHyphen = value;
	}

	@Override
	public final int getConsecutiveHyphens()
	{
		return consecutiveHyphens;
	}

	@Override
	public final void setConsecutiveHyphens(int value)
	{
		consecutiveHyphens = value;
	}

	@Override
	public final double getZone()
	{
		return zone;
	}

	@Override
	public final void setZone(double value)
	{
		zone = value;
	}

	@Override
	public final double[] getWordSpacing()
	{
		return wordSpacing;
	}

	@Override
	public final void setWordSpacing(double[] value)
	{
		ParagraphFormat.validateSpacing(value, "WordSpacing");

        // The caller's array is kept, not copied, so later changes the caller makes to it show up
        // here.
        wordSpacing = value;
	}

	@Override
	public final double[] getLetterSpacing()
	{
		return letterSpacing;
	}

	@Override
	public final void setLetterSpacing(double[] value)
	{
		ParagraphFormat.validateSpacing(value, "LetterSpacing");

        letterSpacing = value;
	}

	@Override
	public final double[] getGlyphSpacing()
	{
		return glyphSpacing;
	}

	@Override
	public final void setGlyphSpacing(double[] value)
	{
		ParagraphFormat.validateSpacing(value, "GlyphSpacing");

        glyphSpacing = value;
	}

	@Override
	public final double getAutoLeading()
	{
		return autoLeading;
	}

	@Override
	public final void setAutoLeading(double value)
	{
		autoLeading = value;
	}

	@Override
	public final int getLeadingType()
	{
		return leadingType;
	}

	@Override
	public final void setLeadingType(int value)
	{
		leadingType = value;
	}

	@Override
	public final boolean getHanging()
	{
		return hanging;
	}

	@Override
	public final void setHanging(boolean value)
	{
		hanging = value;
	}

	@Override
	public final boolean getBurasagari()
	{
		return burasagari;
	}

	@Override
	public final void setBurasagari(boolean value)
	{
		burasagari = value;
	}

	@Override
	public final int getKinsokuOrder()
	{
		return kinsokuOrder;
	}

	@Override
	public final void setKinsokuOrder(int value)
	{
		kinsokuOrder = value;
	}

	@Override
	public final boolean getEveryLineComposer()
	{
		return everyLineComposer;
	}

	@Override
	public final void setEveryLineComposer(boolean value)
	{
		everyLineComposer = value;
	}

	@Override
	public final void apply(IParagraphFormat paragraph)
	{
		// StyledParagraph calls this on its own format with a source format in order to take over
		// that source's settings.
		TextStyleUtils.apply(this, paragraph);
	}

	public final boolean isEqual(IParagraphFormat paragraph)
	{
		return TextStyleUtils.areEqual(this, paragraph);
	}

	final void setProperty(String name, Object value)
	{
		// indexOf gives the name's position in PROPERTY_NAMES. Any result outside 0 to 17 reaches
		// default and throws UnknownPropertyException.
		switch (PROPERTY_NAMES.indexOf(name))
		{
			case 0:
				// Each case unboxes or casts the value to the setter's parameter type through
				// TypeHelper: for example, ("Zone", 24.0) reaches case 11 and calls setZone(24.0).
				setJustification(TypeHelper.unbox(value, Integer.TYPE).intValue());
				break;

			case 1:
				setFirstLineIndent(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 2:
				setStartIndent(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 3:
				setEndIndent(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 4:
				setSpaceBefore(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 5:
				setSpaceAfter(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 6:
				setAutoHyphenate(TypeHelper.unbox(value, Boolean.TYPE).booleanValue());
				break;

			case 7:
				setHyphenatedWordSize(TypeHelper.unbox(value, Integer.TYPE).intValue());
				break;

			case 8:
				setPreHyphen(TypeHelper.unbox(value, Integer.TYPE).intValue());
				break;

			case 9:
				setPostHyphen(TypeHelper.unbox(value, Integer.TYPE).intValue());
				break;

			case 10:
				setConsecutiveHyphens(TypeHelper.unbox(value, Integer.TYPE).intValue());
				break;

			case 11:
				setZone(TypeHelper.unbox(value, Double.TYPE).doubleValue());
				break;

			case 12:
				// HyphenateCapitalizedWords is accepted but not stored
				break;

			case 13:
				// Array cases still pass through the setters, so a null or wrong-length array
				// throws ArgumentException here too.
				setWordSpacing(TypeHelper.cast(value, double[].class));
				break;

			case 14:
				setLetterSpacing(TypeHelper.cast(value, double[].class));
				break;

			case 15:
				setGlyphSpacing(TypeHelper.cast(value, double[].class));
				break;

			case 16:
				setHanging(TypeHelper.unbox(value, Boolean.TYPE).booleanValue());
				break;

			case 17:
				setEveryLineComposer(TypeHelper.unbox(value, Boolean.TYPE).booleanValue());
				break;

			default:
				throw new UnknownPropertyException("Unknown property name");
		}
	}

	private static void validateSpacing(double[] value, String valuename)
	{
		// Only null and length are checked; element values such as zero or negatives are accepted.
		if (value == null)
		{
			throw new ArgumentException(StringFormatter.concat(new String[] {valuename, " property can not be null"}));
		}

		if (value.length != 3)
		{
			throw new ArgumentException(StringFormatter.concat(new String[] {"Length of ", valuename, " property must be equal to 3"}));
		}
	}
}
