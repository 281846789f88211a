/*
 * Adds font settings to an export context: the setters forward to a RenderSettings3, which
 * copyFrom replaces with a new instance copied from another TextSettings.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class TextSettings extends ExportContext
{
    RenderSettings3 settings;
    
    @Override
    void copyFrom(final ExportContext source) {
        super.copyFrom(source);
        if (source instanceof TextSettings) {
            final TextSettings other = (TextSettings)source;
            if (other.settings != null) {
                this.settings = new RenderSettings3();
                this.settings.copyFrom(other.settings);
            }
        }
    }
    
    /**
     * Each setter dereferences settings, which this class never creates, so it must be set first
     * (for example by copyFrom) or a NullPointerException follows.
     */
    public void setDefaultFont(final String value) {
        this.settings.setDefaultFont(value);
    }
    
    public void setBoldEnabled(final boolean enabled) {
        this.settings.setBoldEnabled(enabled);
    }
    
    public void setItalicEnabled(final boolean enabled) {
        this.settings.setItalicEnabled(enabled);
    }
    
    public void setFontSizeValue(final int size) {
        this.settings.setFontSizeValue(size);
    }
}
