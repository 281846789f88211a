/*
 * Export settings for the PS document format. The constructor copies the font directories reported
 * by FontFactory into an array, and getFontsFolders returns that same array.
 */
package com.belvovio.viewer.internal.pdf;

import java.util.List;

public final class FontSettings extends ExporterBase
{

    private String[] fontsFolders;

    public FontSettings()
    {
        this.type = DocumentFormat.PS;

        // Get the font directory list and covert to string array
        List<String> fontDirs = FontFactory.getFontDirectories();
        String[] temp = new String[fontDirs.size()];
        int index = 0;
        for (String s : fontDirs)
        {
            temp[index++] = s;
        }
        this.fontsFolders = temp;
    }

    public String[] getFontsFolders()
    {
        return fontsFolders;
    }
}
