/*
 * Integer constants for which pages a print range covers, each registered with EnumBase under its
 * name. The first three use 0, 1 and 2, while CURRENT_PAGE is 4194304, which is 1 << 22, a single
 * bit far above the others.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class PageRangeMode extends EnumBase {
    public static final int ALL_PAGES = 0;
    public static final int SELECTION = 1;
    public static final int SOME_PAGES = 2;
    public static final int CURRENT_PAGE = 4194304;

    static {
        register(new PlainEnumInfo(PageRangeMode.class, Integer.class) {{
                addConstant("AllPages", PageRangeMode.ALL_PAGES);
                addConstant("Selection", PageRangeMode.SELECTION);
                addConstant("SomePages", PageRangeMode.SOME_PAGES);
                addConstant("CurrentPage", PageRangeMode.CURRENT_PAGE);
            }});
    }
}
