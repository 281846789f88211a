/*
 * Supplies the BlendSpec lookup keys as readable dotted names such as DocumentObjects.TextObjects,
 * and loads the full variants of the default style, paragraph and color sheet data. The getters
 * return constants, except the two type-name getters, which turn an int into an enum constant
 * name, so instances carry no state. It answers the same methods as CompressedResourceNames, with
 * different keys.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.sync.EnumUtils;

/// <summary>
/// FullName for well-known fields and sections in resources
/// data set
/// </summary>
public class DefaultResourceNames implements BlendSpec
{
	@Override
	public final String getRootName()
	{
		return "DocumentResources";
	}

	@Override
	public final String getTextObjectsName()
	{
		return "DocumentObjects.TextObjects";
	}

	@Override
	public final String getFrameResourceName()
	{
		return "View.Frames[0].Resource";
	}

	@Override
	public final String getTextFrameResourcesName()
	{
		return "DocumentResources.TextFrameSet.Resources";
	}

	@Override
	public final String getResourceName()
	{
		return "Resource";
	}

	@Override
	public final String getBezierPointsName()
	{
		return "Bezier.Points";
	}

	@Override
	public final String getFrameMatrixName()
	{
		return "Data.FrameMatrix";
	}

	@Override
	public final String getTextModelName()
	{
		return "Model.Text";
	}

	@Override
	public final String getStyleRunArrayName()
	{
		return "Model.StyleRun.RunArray";
	}

	@Override
	public final String getStyleLengthName()
	{
		// Style and paragraph runs share the "Length" key here, just as getStyleFeaturesName and
		// getParagraphFeaturesName share "Features".
		return "Length";
	}

	@Override
	public final String getStyleSheetFeaturesName()
	{
		return "RunData.StyleSheet.Features";
	}

	@Override
	public final String getParagraphRunArrayName()
	{
		return "Model.ParagraphRun.RunArray";
	}

	@Override
	public final String getParagraphLengthName()
	{
		return "Length";
	}

	@Override
	public final String getStyleFeaturesName()
	{
		return "Features";
	}

	@Override
	public final String getParagraphFeaturesName()
	{
		return "Features";
	}

	@Override
	public final String getParagraphSheetName()
	{
		// Sheet, sheet data and sheet key all resolve to "RunData.ParagraphSheet" here, whereas
		// CompressedResourceNames gives the sheet a different key from the data and key.
		return "RunData.ParagraphSheet";
	}

	@Override
	public final String getParagraphSheetDataName()
	{
		return "RunData.ParagraphSheet";
	}

	@Override
	public final String getParagraphSheetKeyName()
	{
		return "RunData.ParagraphSheet";
	}

	@Override
	public final String getRunDataName()
	{
		return "RunData";
	}

	@Override
	public final String getColorName()
	{
		return "Color";
	}

	@Override
	public final String getValuesName()
	{
		return "Values";
	}

	@Override
	public final String getOriginalStyleFeaturesName()
	{
		return "DocumentObjects.OriginalNormalStyleFeatures";
	}

	@Override
	public final String getOriginalParagraphFeaturesName()
	{
		return "DocumentObjects.OriginalNormalParagraphFeatures";
	}

	@Override
	public final String getStyleTypeName(int type)
	{
		// The name is the constant that EnumUtils yields for the int in Resampler;
		// getParagraphTypeName does the same with ParagraphType.
		return EnumUtils.toString(Resampler.class, type);
	}

	@Override
	public final String getParagraphTypeName(int type)
	{
		return EnumUtils.toString(ParagraphType.class, type);
	}

	@Override
	public final byte[] loadDefaultStyleSheet()
	{
		// Reads the bundled resources ending in Full, the counterparts of the Compressed ones used
		// by CompressedResourceNames.
		return ResourceLoader.readResourceBytes("DefaultStyleSheetDataFull");
	}

	@Override
	public final byte[] loadDefaultParagraphSheet()
	{
		return ResourceLoader.readResourceBytes("DefaultParagraphSheetDataFull");
	}

	@Override
	public final byte[] loadDefaultColorData()
	{
		return ResourceLoader.readResourceBytes("DefaultColorDataFull");
	}
}
