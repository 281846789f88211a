// Stand-in for an absent class of the bundled engine: the font sources spreadsheet rendering uses.
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Font configuration of spreadsheet rendering.
 */
public class SpreadsheetFontConfig
{
    private static final List<SpreadsheetFontSource> SOURCES = new ArrayList<>();

    private SpreadsheetFontConfig()
    {
    }

    /**
     * Sets the font sources.
     */
    public static synchronized void setFontSources(final SpreadsheetFontSource[] sources)
    {
        SOURCES.clear();
        if (sources != null)
        {
            SOURCES.addAll(Arrays.asList(sources));
        }
    }

    /**
     * Sets the font folders.
     */
    public static synchronized void setFontFolders(final String[] folders, final boolean recursive)
    {
        SOURCES.clear();
        if (folders != null)
        {
            for (String folder : folders)
            {
                SOURCES.add(new SpreadsheetFolderFontSource(folder, recursive));
            }
        }
    }
}
