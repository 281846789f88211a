package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.HtmlWriterOptions;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

public class LookupSubtableList extends ImageExportOptions {

    private ResourceSavingHandler2 resourceWriter;
    private boolean showPageBorder = true;
    private int pageAlignment = 1;
    private double pageMargins = 10;
    private String basePath;
    private String resourcesFolderAlias;
    private boolean exportImages;
    private boolean exportFonts;
    private boolean exportCss;
    private boolean exportSvg = true;
    private int fontFormat = 0;
    private String cssClassPrefix = "aw";
    private boolean embedResources =  false;
    private boolean fitToPage = true;
    /**
     * Private with no setter, so every writer built here gets this same instance.
     */
    private CharsetInfo customSettings = new Utf8Decoder(true);
    private boolean useTargetMachineFonts = false;
    /// <summary>
    /// Determines whether to save font face CSS declarations separately. Default is false.
    /// </summary>
    private boolean saveFontFaceCssSeparately ;

    /**
     * Builds new writer options on each call from the current settings; setters called later do
     * not change options already built.
     */
    final HtmlWriterOptions createWriter(Section section) {
        HtmlWriterOptions helper = new HtmlWriterOptions(section.getTextRuns());

        helper.setPrettyFormat(super.getPrettyFormat());
        helper.setExportEmbeddedImages(exportImages);
        helper.setExportEmbeddedFonts(exportFonts);

        // The stored font format index goes through NodeHelper before reaching the writer.
        helper.setFontFormat(NodeHelper.toFontFormat(fontFormat));

        helper.setExportEmbeddedCss(exportCss);
        helper.setExportEmbeddedSvg(exportSvg);
        helper.setJpegQuality(getJpegQuality());
        helper.setShowPageBorder(showPageBorder);
        // Values other than 0, 1 or 2 make this call throw IllegalArgumentException.
        helper.setPageHorizontalAlignment(toPageAlignment(pageAlignment));
        helper.setPageMargins(pageMargins);
        helper.setLayoutProvider(getLayoutOptions().createFor(section, isGrayscale()));
        helper.setBasePath(basePath);
        helper.setResourcesFolderAlias(resourcesFolderAlias);

        // Dots are trimmed from the prefix, so a selector-style value such as ".aw" is passed as a
        // bare class name.
        helper.setCssClassNamesPrefix(StringUtil.trimChar(cssClassPrefix, '.'));

        helper.setMetadata(new ExtraMetadata(section.getDocumentProperties()));

        // The handler wraps this section and the current resource writer, which stays null until
        // setResourceWriter is called.
        helper.setResourceHandler(new ResourceSavingHandler(section, getResourceWriter()));

        helper.setCharsetInfo(customSettings);

        helper.setUseTargetMachineFonts(useTargetMachineFonts);

        // False unless set elsewhere, so font face CSS stays with the rest by default.
        helper.setSaveFontFaceCssSeparately(saveFontFaceCssSeparately);

        return helper;
    }

    /**
     * Maps 0, 1 and 2 to themselves and rejects every other value.
     */
    private static int toPageAlignment(int value) {
        switch (value) {
        case 0:
            return 0;

        case 1:
            return 1;

        case 2:
            return 2;

        default:
            throw new IllegalArgumentException(
                    "Specified argument was out of the range of valid values.\r\n" + "Parameter name: value");
        }
    }

    @Override
    public int getSaveFormat() {
        // Save format code 45 identifies this options type.
        return 45;
    }

    public LookupSubtableList() {
    }

    /**
     * Controls whether to export document page borders to the output. Default
     * value is true.
     * 
     * @param value
     *            Value for enable/disable exporting page borders
     */
    public void setShowPageBorder(boolean value) {
        showPageBorder = value;
    }

    /**
     * Controls whether to export embedded images. Default is false.
     * 
     * @param value
     *            Value for enable/disable exporting embedded images
     */
    public void setExportImages(boolean value) {
        exportImages = value;
    }

    /**
     * Controls whether to export embedded fonts. Default is false.
     * 
     * @param value
     *            Value for enable/disable exporting embedded fonts
     */
    public void setExportFonts(boolean value) {
        exportFonts = value;
    }

    /**
     * Controls whether to export embedded CSS styles. Default is false.
     * 
     * @param value
     *            Value for enable/disable exporting embedded CSS styles
     */
    public void setExportCss(boolean value) {
        exportCss = value;
    }

    /**
     * Controls whether to export embedded SVG code. Default is true.
     * 
     * @param value
     *            Value for enable/disable exporting embedded SVG
     */
    public void setExportSvg(boolean value) {
        exportSvg = value;
    }

    /**
     * Controls the class names prefix in the embedded CSS script. Default value is
     * "aw".
     * 
     * @param value
     *            Prefix of class names in the embedded CSS script
     */
    public void setCssClassPrefix(String value) {
        cssClassPrefix = value;
    }

    /**
     * Gets the provider used for saving resources linked from the document html.
     * 
     * @return Current resource provider.
     */
    public ResourceSavingHandler2 getResourceWriter() {
        return resourceWriter;
    }

    /**
     * Sets the provider used for saving resources linked from the document html.
     * 
     * @param value
     *            The resource provider.
     */
    public void setResourceWriter(ResourceSavingHandler2 value) {
        resourceWriter = value;
    }

    public boolean isEmbedResources() {
        return embedResources;
    }

    @Override
    public boolean isGrayscale() {
        return fitToPage;
    }

    @Override
    public void setGrayscale(boolean value) {
        fitToPage = value;
    }

    /**
     * Set to true to allow using fonts installed in the target machine.
     * Default is false.
     */
    public void setUseTargetMachineFonts(boolean value) {
        useTargetMachineFonts = value;
    }
}
