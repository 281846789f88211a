/*
 * Builds a PostScript fragment that picks one of two child functions based on the two values on
 * the stack.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ConditionalFunction implements PostScriptFunction2 {
    private PostScriptFunction2 first;
    private PostScriptFunction2 second;

    public ConditionalFunction(PostScriptFunction2 first, PostScriptFunction2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toPostScript() {
        return StringHelper.concat(new String[] { " 2 copy exch neg 1 add ge { ", first == null ? " pop pop 256 256 256 " : first.toPostScript(), " } { ", second == null ? " pop pop 256 256 256 " : second.toPostScript(), " } ifelse " });
    }
}
