/*
 * Contract for the path strings and key names used to find text data in a nested document resource
 * structure. It also covers enum-name lookups by integer and default binary data.
 * DefaultResourceNames in this package implements it with constants.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.c.a.ps.internal.runtime.NamedIndex;

public interface ResourceNames {
    String getResourcesRootName();

    String getTextObjectsPath();

    /**
     * Five getters carry NamedIndex annotations with indices 2 through 6, and the implementation
     * repeats them.
     */
    @NamedIndex(name = "TextIndex", index = 2)
    String getTextIndexPath();

    @NamedIndex(name = "TextLayerFrameResources", index = 3)
    String getTextLayerFrameResourcesPath();

    @NamedIndex(name = "TextFrameResourceItem", index = 4)
    String getTextFrameResourceItemName();

    @NamedIndex(name = "TextBoundsAsBezierPoints", index = 5)
    String getTextBoundsPointsPath();

    @NamedIndex(name = "TextFrameMatrix", index = 6)
    String getTextFrameMatrixPath();

    String getTextModelPath();

    String getStyleRunPath();

    String getStyleRunArrayPath();

    String getStyleRunLengthName();

    String getStyleSheetFeaturesPath();

    String getParagraphRunArrayPath();

    String getParagraphRunLengthName();

    String getParagraphFeaturesName();

    String getStyleFeaturesName();

    String getParagraphSheetDataPath();

    String getParagraphSheetRunPath();

    String getParagraphSheetStylePath();

    String getRunDataName();

    String getColorName();

    String getValuesName();

    String getOriginalNormalStyleFeaturesPath();

    String getOriginalNormalParagraphFeaturesPath();

    /**
     * Maps an integer to an enum name; DefaultResourceNames does this through EnumNames.
     */
    String getStyleEnumName(int index);

    String getParagraphEnumName(int index);

    byte[] getDefaultStyleSheetData();

    byte[] getDefaultParagraphSheetData();

    byte[] getDefaultColorData();
}
