/*
 * Converts between PageOrientation and the keywords auto, landscape and portrait. format maps
 * values 0 to 2 to text and rejects others with ArgumentException. tryParse normalizes the input,
 * uses its position in the keyword table as the case label and fills result[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PageOrientation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class PageOrientationConverter extends EnumConverter<PageOrientation> {
    private static final KeywordTable keywords = new KeywordTable(
                "auto",
            "landscape",
            "portrait");

    @Override
    public String format(PageOrientation value) {
        switch (value.getValue()) {
        case 0:
            return "auto";
        case 1:
            return "landscape";
        case 2:
            return "portrait";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageOrientation[] result) {
        // Table position and enum value coincide here (0 auto, 1 landscape, 2 portrait). Unknown
        // text returns false and leaves result[0] unchanged.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = PageOrientation.Auto;
            return true;
        case 1:
            result[0] = PageOrientation.Landscape;
            return true;
        case 2:
            result[0] = PageOrientation.Portrait;
            return true;
        default:
            return false;
        }
    }
}
