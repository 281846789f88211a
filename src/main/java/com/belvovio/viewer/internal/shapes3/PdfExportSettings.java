package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ExportOptions;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.EncryptionSettings;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Holds PDF export options and turns them into writer ExportOptions in buildConfig. The
 * constructor sets the defaults that the getter comments document.
 */
public class PdfExportSettings extends OptionsBase implements ShapeCounted {
    private int complianceLevel;
    private int pageLayout;
    private boolean embedFonts;
    private boolean useDefaultFonts;
    private boolean embedAllFonts;
    private int compressionLevel;
    private boolean useSubset;
    private int complianceVersion;
    private boolean useSubsetFlag;
    private String[] fallbackFonts;
    private String defaultFont;
    private float dpi;
    private boolean optimized;
    private boolean flatten;
    private ArgbColor fontProvider = ArgbColor.namedColor27().duplicate();
    private boolean useEmbeddedFonts = true;

    private DisplaySettings settings;
    private boolean legacy = false;

    public PdfExportSettings() {
        this.settings = new DisplaySettings();
        this.pageLayout = 1;
        this.useDefaultFonts = true;
        this.embedAllFonts = false;
        this.compressionLevel = 100;
        this.useSubset = false;
        this.complianceVersion = 2;
        this.useSubsetFlag = true;
        this.dpi = 96;
        // The compliance level starts at 0. Unlike the fields above, it is set through its setter.
        this.setComplianceLevel(0);
    }

    /**
     * Gets the settings.
     *
     * @return the settings.
     */
    public final IDisplaySettings getSettings() {
        return settings;
    }

    /**
     * Indicate whether content should be flattened.
     *
     * @return is content flattened
     */
    public final boolean isFlatten() {
        return this.flatten;
    }

    /**
     * Specify whether content should be flattened.
     *
     * @param value is content flattened
     */
    public final void setFlatten(boolean value) {
        this.flatten = value;
    }

    /**
     * Gets the page layout. Default value is 1.
     *
     * @return the page layout.
     */
    public final int getPageLayout() {
        return this.pageLayout;
    }

    /**
     * Specify whether fonts to be embedded in resulting PDF file. Default value is false.
     *
     * @return whether fonts to be embedded in resulting PDF file, "true" means fonts to be embedded.
     */
    public final boolean isEmbedFonts() {
        return this.embedFonts;
    }

    /**
     * Specify whether resulting PDF file should use system default fonts. Default value is true.
     *
     * @return whether resulting PDF file should use system default fonts, "true" means to use the system fonts.
     */
    public final boolean isUseDefaultFonts() {
        return this.useDefaultFonts;
    }

    /**
     * Specify whether all fonts should be enlisted in the PDF file. Default value is false.
     *
     * @return whether all fonts should be enlisted in the PDF file, "true" means to enlist all fonts.
     */
    public final boolean isEmbedAllFonts() {
        return this.embedAllFonts;
    }

    /**
     * Specifies the level of PDF file compression. Default value is 100.
     *
     * @return level of PDF file compression.
     */
    public final byte getCompressionLevel() {
        // Narrowed to a byte, so values above 127 come back negative. buildConfig masks with 0xFF
        // to undo this: 200 becomes (byte) -56, then -56 & 0xFF = 200. Values above 255 lose their
        // high bits.
        return (byte) this.compressionLevel;
    }

    /**
     * Gets the PDF compliance version. Default value is 2.
     *
     * @return compliance version
     */
    @Override
    public final int getComplianceVersion() {
        return this.complianceVersion;
    }

    /**
     * Gets the compliance level of resulting PDF.
     *
     * @return the compliance level.
     */
    public final int getComplianceLevel() {
        return this.complianceLevel;
    }

    /**
     * Sets the compliance level of resulting PDF.
     *
     * @param value the compliance level.
     */
    public final void setComplianceLevel(int value) {
        this.complianceLevel = value;
    }

    /**
     * Gets the flag. Default value is true.
     *
     * @return the flag.
     */
    public final boolean isKeepMetadata() {
        return this.useSubsetFlag;
    }

    /**
     * Gets DPI for output images. Default value is 96.
     *
     * @return the DPI.
     */
    public final float getDpi() {
        return dpi;
    }
    /**
     * Sets DPI for output images.
     *
     * @param value the DPI.
     */
    public final void setDpi(float value) {
        this.dpi = value;
    }

    /**
     * Gets value indicating if export is optimized.
     *
     * @return the value indicating if export is optimized.
     */
    public final boolean isOptimized() {
        return optimized;
    }

    final ExportOptions buildConfig() {
        ExportOptions config = new ExportOptions();
        config.setLocator(new BrushErrorHandler(this));
        config.setColorMode(Color2.fromPlatform(this.fontProvider.duplicate()));
        config.setFlattened(this.useEmbeddedFonts);
        // Page layout 1 selects text compression 3. Every other layout turns text compression off
        // (0).
        config.setTextCompression(this.getPageLayout() == 1 ? 3 : 0);
        config.setOptimizeImages(this.isEmbedFonts());
        config.setJpegQuality(this.getCompressionLevel() & 0xFF);

        // The compliance version goes through mapComplianceLevel. Any version outside 0..10 throws
        // instead of producing a config.
        config.setFormat(mapComplianceLevel(this.getComplianceVersion()));

        // Encryption settings are added only when defaultFont has non-blank text after trimming. A
        // null, empty or whitespace-only value leaves encryption unset.
        if (this.defaultFont != null && !"".equals(StringUtil.trim(this.defaultFont))) {
            config.setEncryption(new EncryptionSettings(this.defaultFont, null, this.getComplianceLevel(), 1));
        }

        // With compliance version 3, no depth and no font list are configured. Only the overrides
        // below still apply.
        if (this.getComplianceVersion() != 3) {
            // Depth is 4 when all fonts are embedded, otherwise 2.
            int depth = this.isEmbedAllFonts() ? 4 : 2;
            config.setMaxDepth(depth);

            if (!this.isUseDefaultFonts()) {
                // Bit 1 is always set and bit 4 is added for embedAllFonts, so the style is 1 or
                // 5.
                int style = 1;
                style |= this.isEmbedAllFonts() ? 4 : 0;
                for (int i = 0; i < PdfExportSettings.STANDARD_FONTS.length; i++) {
                    config.getPrintOptions().addFont(PdfExportSettings.STANDARD_FONTS[i], style);
                }
                // A null array is skipped, as are null or empty entries. Entries are not trimmed,
                // so whitespace-only names are still added, after the standard fonts.
                if (this.fallbackFonts != null) {
                    for (int i = 0; i < this.fallbackFonts.length; i++) {
                        if (this.fallbackFonts[i] != null && !"".equals(this.fallbackFonts[i])) {
                            config.getPrintOptions().addFont(this.fallbackFonts[i], style);
                        }
                    }
                }
            }
        }
        // These overrides are added on every call, whatever the compliance version or font
        // settings.
        config.getPrintOptions().addFontOverride("Batang", 4);
        config.getPrintOptions().addFontOverride("BatangChe", 4);
        config.getPrintOptions().addFontOverride("GulimChe", 4);
        return config;
    }

    // Translates the compliance value into the writer's format code.
    private static int mapComplianceLevel(int complianceLevel) {
        // Versions 0-2, 9 and 10 pass through unchanged. The pairs 3/4, 5/6 and 7/8 swap, e.g. 3
        // maps to 4 and 4 maps to 3.
        switch (complianceLevel) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 8;
            case 8:
                return 7;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                throw new ArgumentOutOfRangeException2("compliance", complianceLevel, null);
        }
    }

    /**
     * Registered in this order whenever default fonts are turned off.
     */
    static final String[] STANDARD_FONTS = {
            "Arial", "Helvetica", "Times", "Times New Roman", "Courier", "Courier New", "Symbol", "Zapf Dingbats"
    };
}
