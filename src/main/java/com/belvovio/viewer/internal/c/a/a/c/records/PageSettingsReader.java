package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.PageSettings;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Page settings reader.
 */
public class PageSettingsReader {
    /**
     * Reads the page settings.
     *
     * @param reader Metafile reader.
     * @return Page settings.
     */
    public static PageSettings readPageSettings(StreamReader2 reader) {
        PageSettings settings = new PageSettings();
        settings.setScale(reader.readFloat());
        settings.setEnabled((reader.readInt() > 0));
        return settings;
    }
}
