/*
 * Holds named int codes as static constants and, when the class is initialized, registers each
 * name with its value in EnumBase through an EnumBuilder. Several names are aliases that share one
 * value: DepthOffset and LastNodeType are both 3, so a value alone does not identify a single
 * name. The codes run without gaps from 1 to 39, then jump to a separate block at 256 to 258. The
 * class cannot be instantiated, so callers use only the constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LastItemType extends EnumBase {
	
	public static final int WidthOffset = 1;
	public static final int HeightOffset = 2;
	public static final int DepthOffset = 3;
	/**
	 * Shares the value 3 with DepthOffset, so a switch over these constants cannot have both as
	 * separate case labels.
	 */
	public static final int LastNodeType = 3;
	public static final int InputLineNo = 4;
	public static final int Badness = 5;
	public static final int ObjectTeXFirstRInt = 6;
	/**
	 * Same value 6 as ObjectTeXFirstRInt, so the two names are interchangeable in comparisons.
	 */
	public static final int ObjectTeXVersion = 6;
	public static final int ObjectLastObj = 7;
	public static final int ObjectLastXForm = 8;
	public static final int ObjectLastXImage = 9;
	public static final int ObjectLastXImagePages = 10;
	public static final int ObjectLastAnnot = 11;
	public static final int ObjectLastXPos = 12;
	public static final int ObjectLastYPos = 13;
	public static final int ObjectRetVal = 14;
	public static final int ObjectLastXImageColorDepth = 15;
	public static final int ElapsedTime = 16;
	public static final int ObjectShellEscape = 17;
	public static final int RandomSeed = 18;
	public static final int ObjectLastLink = 19;
	/**
	 * Aliases ObjectLastLink at 19; eTeXInt and eTeXVersion follow, both at 20.
	 */
	public static final int ObjectTeXLastItem = 19;
	public static final int eTeXInt = 20;
	public static final int eTeXVersion = 20;
	public static final int CurrentGroupLevel = 21;
	public static final int CurrentGroupType = 22;
	public static final int CurrentIfLevel = 23;
	public static final int CurrentIfType = 24;
	public static final int CurrentIfBranch = 25;
	public static final int GlueStretchOrder = 26;
	public static final int GlueShrinkOrder = 27;
	public static final int eTeXDim = 28;
	/**
	 * FontCharWd equals eTeXDim at 28; in the same way eTeXGlue and MuToGlue share 37, and eTeXMu
	 * and GlueToMu share 38.
	 */
	public static final int FontCharWd = 28;
	public static final int FontCharHt = 29;
	public static final int FontCharDp = 30;
	public static final int FontCharIc = 31;
	public static final int ParShapeLength = 32;
	public static final int ParShapeIndent = 33;
	public static final int ParShapeDimen = 34;
	public static final int GlueStretch = 35;
	public static final int GlueShrink = 36;
	public static final int eTeXGlue = 37;
	public static final int MuToGlue = 37;
	public static final int eTeXMu = 38;
	public static final int GlueToMu = 38;
	/**
	 * At 39, eTeXExpr is the highest code in the contiguous block.
	 */
	public static final int eTeXExpr = 39;
	/**
	 * Span, Cr and CrCr sit at 256 to 258, well above the contiguous block, so they cannot collide
	 * with any of the codes 1 to 39.
	 */
	public static final int Span = 256;
	public static final int Cr = 257;
	public static final int CrCr = 258;

	/**
	 * Private and empty: the type only carries constants and is never instantiated, and the static
	 * block below runs once when the class is initialized.
	 */
	private LastItemType() {
	}

	static {
		// Registers an anonymous EnumBuilder subclass, keyed to LastItemType with Integer values,
		// whose instance initializer adds every name with its value.
		register(new EnumBase.EnumBuilder(LastItemType.class, Integer.class) {
			{
				// Each constant is added under its own name, so aliases such as LastNodeType and
				// DepthOffset become two entries with the same value. A constant declared above
				// but left out here gets no registered name.
				addValue("WidthOffset", LastItemType.WidthOffset);
				addValue("HeightOffset", LastItemType.HeightOffset);
				addValue("DepthOffset", LastItemType.DepthOffset);
				addValue("LastNodeType", LastItemType.LastNodeType);
				addValue("InputLineNo", LastItemType.InputLineNo);
				addValue("Badness", LastItemType.Badness);
				addValue("ObjectTeXFirstRInt", LastItemType.ObjectTeXFirstRInt);
				addValue("ObjectTeXVersion", LastItemType.ObjectTeXVersion);
				addValue("ObjectLastObj", LastItemType.ObjectLastObj);
				addValue("ObjectLastXForm", LastItemType.ObjectLastXForm);
				addValue("ObjectLastXImage", LastItemType.ObjectLastXImage);
				addValue("ObjectLastXImagePages", LastItemType.ObjectLastXImagePages);
				addValue("ObjectLastAnnot", LastItemType.ObjectLastAnnot);
				addValue("ObjectLastXPos", LastItemType.ObjectLastXPos);
				addValue("ObjectLastYPos", LastItemType.ObjectLastYPos);
				addValue("ObjectRetVal", LastItemType.ObjectRetVal);
				addValue("ObjectLastXImageColorDepth", LastItemType.ObjectLastXImageColorDepth);
				addValue("ElapsedTime", LastItemType.ElapsedTime);
				addValue("ObjectShellEscape", LastItemType.ObjectShellEscape);
				addValue("RandomSeed", LastItemType.RandomSeed);
				addValue("ObjectLastLink", LastItemType.ObjectLastLink);
				addValue("ObjectTeXLastItem", LastItemType.ObjectTeXLastItem);
				addValue("eTeXInt", LastItemType.eTeXInt);
				addValue("eTeXVersion", LastItemType.eTeXVersion);
				addValue("CurrentGroupLevel", LastItemType.CurrentGroupLevel);
				addValue("CurrentGroupType", LastItemType.CurrentGroupType);
				addValue("CurrentIfLevel", LastItemType.CurrentIfLevel);
				addValue("CurrentIfType", LastItemType.CurrentIfType);
				addValue("CurrentIfBranch", LastItemType.CurrentIfBranch);
				addValue("GlueStretchOrder", LastItemType.GlueStretchOrder);
				addValue("GlueShrinkOrder", LastItemType.GlueShrinkOrder);
				addValue("eTeXDim", LastItemType.eTeXDim);
				addValue("FontCharWd", LastItemType.FontCharWd);
				addValue("FontCharHt", LastItemType.FontCharHt);
				addValue("FontCharDp", LastItemType.FontCharDp);
				addValue("FontCharIc", LastItemType.FontCharIc);
				addValue("ParShapeLength", LastItemType.ParShapeLength);
				addValue("ParShapeIndent", LastItemType.ParShapeIndent);
				addValue("ParShapeDimen", LastItemType.ParShapeDimen);
				addValue("GlueStretch", LastItemType.GlueStretch);
				addValue("GlueShrink", LastItemType.GlueShrink);
				addValue("eTeXGlue", LastItemType.eTeXGlue);
				addValue("MuToGlue", LastItemType.MuToGlue);
				addValue("eTeXMu", LastItemType.eTeXMu);
				addValue("GlueToMu", LastItemType.GlueToMu);
				addValue("eTeXExpr", LastItemType.eTeXExpr);
				// The codes from 256 to 258 are registered last, after the contiguous block.
				addValue("Span", LastItemType.Span);
				addValue("Cr", LastItemType.Cr);
				addValue("CrCr", LastItemType.CrCr);
			}
		});
	}
}
