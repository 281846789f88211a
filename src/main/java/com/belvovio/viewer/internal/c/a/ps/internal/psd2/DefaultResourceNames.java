/*
 * Supplies fixed dotted paths and key names for finding text data inside a nested document
 * resource structure. It maps integer items to enum names through EnumNames and loads default
 * style sheet, paragraph sheet and color data by name through ResourceReader. The class holds no
 * fields: every getter returns a constant or the result of a single lookup.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.NamedIndex;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;

public class DefaultResourceNames implements ResourceNames {
    @Override
    public final String getResourcesRootName() {
        return "DocumentResources";
    }

    @Override
    public final String getTextObjectsPath() {
        return "DocumentObjects.TextObjects";
    }

    /**
     * These NamedIndex annotations repeat the ones on ResourceNames, with the same names and
     * indices 2 to 6.
     */
    @Override
    @NamedIndex(name = "TextIndex", index = 2)
    public final String getTextIndexPath() {
        // Relative path in which [0] selects the first element of the Frames collection under
        // View.
        return "View.Frames[0].Resource";
    }

    @Override
    @NamedIndex(name = "TextLayerFrameResources", index = 3)
    public final String getTextLayerFrameResourcesPath() {
        // Begins with the same root name that getResourcesRootName returns.
        return "DocumentResources.TextFrameSet.Resources";
    }

    @Override
    @NamedIndex(name = "TextFrameResourceItem", index = 4)
    public final String getTextFrameResourceItemName() {
        return "Resource";
    }

    @Override
    @NamedIndex(name = "TextBoundsAsBezierPoints", index = 5)
    public final String getTextBoundsPointsPath() {
        return "Bezier.Points";
    }

    @Override
    @NamedIndex(name = "TextFrameMatrix", index = 6)
    public final String getTextFrameMatrixPath() {
        return "Data.FrameMatrix";
    }

    @Override
    public final String getTextModelPath() {
        return "Model.Text";
    }

    @Override
    public final String getStyleRunPath() {
        return "Model.StyleRun";
    }

    @Override
    public final String getStyleRunArrayPath() {
        // Equals getStyleRunPath followed by .RunArray.
        return "Model.StyleRun.RunArray";
    }

    @Override
    public final String getStyleRunLengthName() {
        // Same key name as getParagraphRunLengthName. Likewise, Features is returned by both
        // features getters.
        return "Length";
    }

    @Override
    public final String getStyleSheetFeaturesPath() {
        return "RunData.StyleSheet.Features";
    }

    @Override
    public final String getParagraphRunArrayPath() {
        return "Model.ParagraphRun.RunArray";
    }

    @Override
    public final String getParagraphRunLengthName() {
        return "Length";
    }

    @Override
    public final String getParagraphFeaturesName() {
        return "Features";
    }

    @Override
    public final String getStyleFeaturesName() {
        return "Features";
    }

    @Override
    public final String getParagraphSheetDataPath() {
        // The three ParagraphSheet getters return one identical path.
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getParagraphSheetRunPath() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getParagraphSheetStylePath() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getRunDataName() {
        return "RunData";
    }

    @Override
    public final String getColorName() {
        return "Color";
    }

    @Override
    public final String getValuesName() {
        return "Values";
    }

    @Override
    public final String getOriginalNormalStyleFeaturesPath() {
        return "DocumentObjects.OriginalNormalStyleFeatures";
    }

    @Override
    public final String getOriginalNormalParagraphFeaturesPath() {
        return "DocumentObjects.OriginalNormalParagraphFeatures";
    }

    @Override
    public final String getStyleEnumName(int item) {
        // Converts the integer to a name of the ANSI_ENCODING enum through EnumNames;
        // getParagraphEnumName does the same with Countable.
        return EnumNames.toString(ANSI_ENCODING.class, item);
    }

    @Override
    public final String getParagraphEnumName(int item) {
        return EnumNames.toString(Countable.class, item);
    }

    @Override
    public final byte[] getDefaultStyleSheetData() {
        // Each default data getter passes a resource name to ResourceReader.readBytes and returns
        // its result directly.
        return ResourceReader.readBytes("DefaultStyleSheetDataFull");
    }

    @Override
    public final byte[] getDefaultParagraphSheetData() {
        return ResourceReader.readBytes("DefaultParagraphSheetDataFull");
    }

    @Override
    public final byte[] getDefaultColorData() {
        return ResourceReader.readBytes("DefaultColorDataFull");
    }
}
