/*
 * Reports whether a content type's language equals one of two fixed zone prefixes, using a single
 * null-safe comparison against constants held on the class.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class ContentTypeChecker
{
    public static final String ZONE_PREFIX = 
        XorStrings.decode(new byte[]{});
    public static final String ALT_ZONE_PREFIX = 
        XorStrings.decode(new byte[]{});
    public static final String DEFAULT_ZONE_PREFIX = 
        XorStrings.decode(new byte[]{});
        
    /**
     * Returns false for a null argument; otherwise true only when getLanguage matches ZONE_PREFIX
     * or ALT_ZONE_PREFIX under StringHelper.valueEquals.
     */
    public static boolean isZoneContentType(CalendarInfo contentType)
    {
        return contentType != null && (StringHelper.valueEquals(ZONE_PREFIX, 
                contentType.getLanguage()) || StringHelper.valueEquals(ALT_ZONE_PREFIX, 
                        contentType.getLanguage()));
    }
}
