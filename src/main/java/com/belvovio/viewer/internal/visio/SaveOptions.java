package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.ArgumentFormatter;

/**
 * Base class to represent the configuration settings for exporting Microsoft Visio Drawings to other formats
 */
public abstract class SaveOptions {
    /**
     * Sets saving format
     */
    private int saveFormat;

    /**
     * Default font
     */
    private String defaultFont;
    /**
     * Null means no warning callback has been set.
     */
    private LayoutContext warningCallback = null;

    /**
     * Protected constructor for constructing SaveOptions object.
     */
    protected SaveOptions() {
    }

    /**
     * Get the save format of the target file.
     *
     * @return The save format of the target file.
     */
    public int getSaveFormat() throws Exception {
        return saveFormat;
    }

    /**
     * Sets the save format of the target file.
     *
     * @param value The save format of the target file.
     */
    public void setSaveFormat(int value) throws Exception {
        // Accepts any int, including codes that createSaveOptions would reject.
        saveFormat = value;
    }

    /**
     * Gets the default font.
     *
     * @return Default font name
     */
    public String getDefaultFont() {
        return this.defaultFont;
    }

    /**
     * Sets the default font.
     *
     * @param value Default font name
     */
    public void setDefaultFont(String value) {
        this.defaultFont = value;
    }

    /**
     * Gets the warning callback.
     *
     * @return LayoutContext
     */
    public LayoutContext getWarningCallback() {
        return warningCallback;
    }

    /**
     * Sets the warning callback.
     *
     * @param value LayoutContext
     */
    public void setWarningCallback(LayoutContext value) {
        this.warningCallback = value;
    }

    /**
     * Create SaveOptions instance
     *
     * @param saveFormat Save format
     * @return SaveOptions instance
     */
    public static SaveOptions createSaveOptions(int saveFormat) throws Exception {
        SaveOptions result = null;

        // The six image codes share ImageSaveOptions and the nine Visio codes share
        // VectorSaveOptions, and both receive the code. Every other case maps one code to one
        // class that sets its own format.
        switch (saveFormat) {
            case SaveFileFormat.BMP:
            case SaveFileFormat.JPEG:
            case SaveFileFormat.PNG:
            case SaveFileFormat.TIFF:
            case SaveFileFormat.GIF:
            case SaveFileFormat.EMF:
                result = new ImageSaveOptions(saveFormat);

                break;
            case SaveFileFormat.VDX:
            case SaveFileFormat.VSX:
            case SaveFileFormat.VTX:
            case SaveFileFormat.VSDX:
            case SaveFileFormat.VSSX:
            case SaveFileFormat.VSTX:
            case SaveFileFormat.VSDM:
            case SaveFileFormat.VSSM:
            case SaveFileFormat.VSTM:
                result = new VectorSaveOptions(saveFormat);

                break;
            case SaveFileFormat.PDF:
                result = new PdfSaveOptions();

                break;
            case SaveFileFormat.XPS:
                result = new XpsSaveOptions();

                break;
            case SaveFileFormat.HTML:
                result = new HtmlOptions();

                break;
            case SaveFileFormat.SVG:
                result = new SVGSaveOptions();

                break;
            case SaveFileFormat.XAML:
                result = new XamlSaveOptions();

                break;
            case SaveFileFormat.CSV:
                result = new CsvSaveOptions();

                break;
            // Any other code, including 13, reaches ErrorThrower.fail. On this path result is
            // still null.
            default:
                ErrorThrower.fail(ResourceMessages.getString("saveformaterr2", ArgumentFormatter.format(saveFormat)));
                break;
        }

        return result;
    }

    float getResolution2()
    {
        // A fixed 96, whatever the save format, unless a subclass overrides it.
        return 96f;
    }
}
