/*
 * Answers each ResourceNames query with a fixed string, mostly dot-separated index paths such as
 * "0.6.0", and one path, "1.0[0].0", has a bracketed element. Several queries share a value: the
 * text model and paragraph sheet data paths are both "0.0", the paragraph sheet run and style
 * paths are both "0.0.5", and both run length names are "1". The three default data getters return
 * bytes read from bundled resources by key, and no decoding is done here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

// Default implementation of the ResourceNames interface: names and paths
// of the resources that hold the text layer data.
public class DefaultVersionInfo implements ResourceNames {

    @Override
    public final String getResourcesRootName() {
        return "1";
    }

    @Override
    public final String getTextObjectsPath() {
        return "1.1";
    }

    /**
     * MemberInfo attaches a name and an order to this getter, and orders 2 through 6 run over the
     * five annotated getters in declaration order.
     */
    @Override
    @com.belvovio.viewer.internal.c.a.ps.internal.annotations.MemberInfo(name = "TextIndex", order = 2)
    public final String getTextIndexPath() {
        return "1.0[0].0";
    }

    @Override
    @com.belvovio.viewer.internal.c.a.ps.internal.annotations.MemberInfo(name = "TextLayerFrameResources", order = 3)
    public final String getTextLayerFrameResourcesPath() {
        return "0.8.0";
    }

    @Override
    @com.belvovio.viewer.internal.c.a.ps.internal.annotations.MemberInfo(name = "TextFrameResourceItem", order = 4)
    public final String getTextFrameResourceItemName() {
        return "0";
    }

    @Override
    @com.belvovio.viewer.internal.c.a.ps.internal.annotations.MemberInfo(name = "TextBoundsAsBezierPoints", order = 5)
    public final String getTextBoundsPointsPath() {
        return "1.0";
    }

    @Override
    @com.belvovio.viewer.internal.c.a.ps.internal.annotations.MemberInfo(name = "TextFrameMatrix", order = 6)
    public final String getTextFrameMatrixPath() {
        return "2.2";
    }

    @Override
    public final String getTextModelPath() {
        return "0.0";
    }

    @Override
    public final String getStyleRunPath() {
        return "0.6";
    }

    /**
     * This path sits one level below the value of getStyleRunPath, which is "0.6".
     */
    @Override
    public final String getStyleRunArrayPath() {
        return "0.6.0";
    }

    @Override
    public final String getStyleSheetFeaturesPath() {
        return "0.0.6";
    }

    /**
     * This name is a plain number rather than a dotted path.
     */
    @Override
    public final String getStyleFeaturesName() {
        return "32";
    }

    @Override
    public final String getParagraphSheetDataPath() {
        return "0.0";
    }

    @Override
    public final String getParagraphSheetRunPath() {
        return "0.0.5";
    }

    @Override
    public final String getParagraphRunLengthName() {
        return "1";
    }

    @Override
    public final String getStyleRunLengthName() {
        return "1";
    }

    @Override
    public final String getParagraphRunArrayPath() {
        return "0.5.0";
    }

    @Override
    public final String getParagraphFeaturesName() {
        return "0";
    }

    @Override
    public final String getParagraphSheetStylePath() {
        return "0.0.5";
    }

    @Override
    public final String getRunDataName() {
        return "0.0";
    }

    @Override
    public final String getColorName() {
        return "0";
    }

    @Override
    public final String getValuesName() {
        return "1";
    }

    @Override
    public final String getOriginalNormalStyleFeaturesPath() {
        return "1.2";
    }

    @Override
    public final String getOriginalNormalParagraphFeaturesPath() {
        return "1.3";
    }

    /**
     * The integer is turned into its string form by IntFormatter, and getParagraphEnumName does
     * the same, so equal inputs give equal names.
     */
    @Override
    public final String getStyleEnumName(int styleEnum) {
        return com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.format((int) styleEnum);
    }

    @Override
    public final String getParagraphEnumName(int paragraphEnum) {
        return com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.format((int) paragraphEnum);
    }

    /**
     * Each call passes its key to ResourceReader.readBytes and returns that result unchanged.
     */
    @Override
    public final byte[] getDefaultStyleSheetData() {
        return com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader.readBytes("DefaultStyleSheetDataCompressed");
    }

    @Override
    public final byte[] getDefaultParagraphSheetData() {
        return com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader.readBytes("DefaultParagraphSheetDataCompressed");
    }

    @Override
    public final byte[] getDefaultColorData() {
        return com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader.readBytes("DefaultColorDataCompressed");
    }
}
