/*
 * Export settings for the MHT format that create their own page settings when constructed; the
 * package-visible enabled flag starts false.
 */
package com.belvovio.viewer.internal.pdf;

public final class DocumentSettings extends ExporterBase
{
    boolean isEnabled()
    {
        return enabled;
    }

    public DocumentSettings()
    {
        type = DocumentFormat.MHT;
        settings = new PageSettings2();
    }

    public PageSettings2 getSettings() {
        return settings;
    }

    private boolean enabled = false;

    private PageSettings2 settings;
}
