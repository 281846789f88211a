/*
 * Boolean token whose state comes from a case-insensitive substring check on its source text, and
 * which formats back as an upper-cased boolean string.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class Flag extends TokenBase {
    public static final Flag ENABLED = new Flag(XorStrings.decode(new byte[]{}));
	public static final Flag DISABLED = new Flag(XorStrings.decode(new byte[]{}));
	
    private final boolean enabled;

    public Flag(String token)	{
        super(TOKEN_KIND);
        // Any token containing the fixed text, in any letter case, counts as enabled.
        enabled = StringUtils.containsIgnoreCase(token, XorStrings.decode(new byte[]{}));
    }
    
    private boolean isEnabled()	{
        return enabled;
    }
    
    @Override
    protected String formatValue()	{
        // The value is upper-cased after formatting, so output never depends on the source token's
        // casing.
        return StringHelper.toUpper(BooleanUtils.format(isEnabled()));
    }
}
