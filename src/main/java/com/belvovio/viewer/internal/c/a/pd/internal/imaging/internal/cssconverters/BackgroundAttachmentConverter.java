/*
 * Converts background-attachment keywords to BackgroundAttachment values and back. tryParse looks
 * up the normalized text in a two-entry keyword table and maps index 0 to SCROLL and 1 to FIXED,
 * while format maps numeric codes 0 and 1 back to "scroll" and "fixed".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.BackgroundAttachment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class BackgroundAttachmentConverter extends EnumConverter<BackgroundAttachment>
{
    private static final KeywordTable keywords = new KeywordTable("scroll", "fixed");

    @Override
    public boolean tryParse(String text, BackgroundAttachment[] value)
    {
        // Any other index returns false, with value[0] left as the caller set it.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = BackgroundAttachment.SCROLL; return true; }
            case 1:
                { value[0] = BackgroundAttachment.FIXED; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(BackgroundAttachment value)
    {
        // Codes other than 0 or 1 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }
}
