/*
 * Save options that accept format code 71 or 72, defaulting to 71, with empty prefix and suffix
 * strings and a RenderState whose fields are preset on construction.
 */
package com.belvovio.viewer.internal.layout7;

public class MarkupSaveOptions extends SaveOptions {
    private int saveFormat;
    private String prefix = "";
    private String suffix = "";
    private RenderState renderSettings = new RenderState();

    public MarkupSaveOptions() {
        this(71);
    }

    public MarkupSaveOptions(int saveFormat) {
        this.renderSettings.width = 0;
        this.renderSettings.visible = false;
        this.renderSettings.height = 96;
        this.renderSettings.enabled = false;
        this.renderSettings.opacity = 1.0F;
        // Any code other than 71 or 72 throws IllegalArgumentException, so an instance never holds
        // another format.
        validateAndSetSaveFormat(saveFormat);
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    private void validateAndSetSaveFormat(int saveFormat) {
        switch (saveFormat) {
            case 71:
            case 72:
                this.saveFormat = saveFormat;
                break;
            default:
                throw new IllegalArgumentException(
                        "An invalid SaveFormat for this options type was chosen.");
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public ImageSavingHandler getPageSetup() {
        // Returns the render state's style, which the constructor does not assign.
        return this.renderSettings.style;
    }

    final RenderState getRenderSettings() {
        return renderSettings;
    }
}
