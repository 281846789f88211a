package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.ValueTypeX;
import com.belvovio.viewer.internal.drawing7.internal.imaging.ContentData;

/**
 * Content converter.
 *
 */
public final class ContentConverter {

    /**
     * Convert content to internal abstract format.
     *
     * @param content Content to convert.
     * @return Content in abstract format.
     */
    public static ContentData convert(ValueTypeX content) {
        // A null input gives null. Otherwise the content field is returned as is, with no
        // conversion done here.
        ContentData result = null;
        if (content != null) {
            result = content.content;
        }

        return result;
    }
}
