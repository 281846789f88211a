/*
 * Supplies the BlendSpec lookup keys as short dotted index paths instead of readable names, and
 * loads the compressed variants of the default style, paragraph and color sheet data. Every getter
 * returns a fixed string or a formatted number, so instances hold no state. It answers the same
 * methods as DefaultResourceNames, but with different keys.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/// <summary>
/// Provides indexed names for well-known fields and sections in resources
/// data set
/// </summary>
public class CompressedResourceNames implements BlendSpec
{
	@Override
	public final String getRootName()
	{
		return "1";
	}

	@Override
	public final String getTextObjectsName()
	{
		return "1.1";
	}

	@Override
	public final String getFrameResourceName()
	{
		return "1.0[0].0";
	}

	@Override
	public final String getTextFrameResourcesName()
	{
		return "0.8.0";
	}

	@Override
	public final String getResourceName()
	{
		return "0";
	}

	@Override
	public final String getBezierPointsName()
	{
		return "1.0";
	}

	@Override
	public final String getFrameMatrixName()
	{
		return "2.2";
	}

	@Override
	public final String getTextModelName()
	{
		return "0.0";
	}

	@Override
	public final String getStyleRunArrayName()
	{
		return "0.6.0";
	}

	@Override
	public final String getStyleSheetFeaturesName()
	{
		return "0.0.6";
	}

	@Override
	public final String getParagraphFeaturesName()
	{
		return "32";
	}

	@Override
	public final String getParagraphSheetName()
	{
		// Returns the same "0.0" as getTextModelName and getRunDataName, so a lookup through any
		// of the three lands on one key.
		return "0.0";
	}

	@Override
	public final String getParagraphSheetDataName()
	{
		return "0.0.5";
	}

	@Override
	public final String getParagraphLengthName()
	{
		return "1";
	}

	@Override
	public final String getStyleLengthName()
	{
		return "1";
	}

	@Override
	public final String getParagraphRunArrayName()
	{
		return "0.5.0";
	}

	@Override
	public final String getStyleFeaturesName()
	{
		return "0";
	}

	@Override
	public final String getParagraphSheetKeyName()
	{
		// Identical to getParagraphSheetDataName; both resolve to "0.0.5".
		return "0.0.5";
	}

	@Override
	public final String getRunDataName()
	{
		return "0.0";
	}

	@Override
	public final String getColorName()
	{
		return "0";
	}

	@Override
	public final String getValuesName()
	{
		return "1";
	}

	@Override
	public final String getOriginalStyleFeaturesName()
	{
		return "1.2";
	}

	@Override
	public final String getOriginalParagraphFeaturesName()
	{
		return "1.3";
	}

	@Override
	public final String getStyleTypeName(int type)
	{
		// The key is whatever text IntFormatter produces for the number, so any int is accepted;
		// DefaultResourceNames instead turns the int into an enum constant name.
		return IntFormatter.format(type);
	}

	@Override
	public final String getParagraphTypeName(int type)
	{
		return IntFormatter.format(type);
	}

	@Override
	public final byte[] loadDefaultStyleSheet()
	{
		// Each loader reads a bundled resource whose name ends in Compressed, where
		// DefaultResourceNames reads the matching Full resources.
		return ResourceLoader.readResourceBytes("DefaultStyleSheetDataCompressed");
	}

	@Override
	public final byte[] loadDefaultParagraphSheet()
	{
		return ResourceLoader.readResourceBytes("DefaultParagraphSheetDataCompressed");
	}

	@Override
	public final byte[] loadDefaultColorData()
	{
		return ResourceLoader.readResourceBytes("DefaultColorDataCompressed");
	}

}
