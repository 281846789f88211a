package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 Specifies how to prioritize the parts of a printed document in a case of page settings conflict

 @see PageSetup
 */
public final class AtPagePriority extends EnumBase {
    /**
     Print settings defined on formatting API level should have priority over corresponding CSS settings
     */
    public static final int OptionsPriority = 0;
    /**
     CSS settings defined in @page CSS rule should override corresponding formatting API settings
     */
    public static final int CssPriority = 1;

    static {
        // Names and values registered here must match the int constants above. PageSetup starts
        // with OptionsPriority.
        register(new EnumBuilder(AtPagePriority.class, Integer.class) {{
            addMember("OptionsPriority", 0L);
            addMember("CssPriority", 1L);
        }});
    }

    private AtPagePriority() {
    }
}
