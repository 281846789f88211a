/*
 * Chains segment functions in PostScript so that each is tried in turn until one returns a value
 * other than 256.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StitchingFunction implements PostScriptFunction2 {
    private final PostScriptFunction2[] functions;

    public StitchingFunction(PostScriptFunction2[] functions) {
        this.functions = functions;
    }

    @Override
    public String toPostScript() {
        return toPostScriptFrom(0);
    }

    /**
     * A non-last segment runs on a copy of the two inputs; if its top result is 256, the three
     * results are popped and the next segment runs on the originals. If the last one also gives
     * 256, 256 0 256 is pushed. An empty array fails at functions[0].
     */
    private String toPostScriptFrom(int startIndex) {
        if (startIndex < this.functions.length - 1)
            return StringHelper.concat(new String[] { " 2 copy ", this.functions[startIndex].toPostScript(), " dup 256 eq { pop pop pop ", toPostScriptFrom(startIndex + 1), " } if " });

        return StringHelper.concat(new String[] { this.functions[startIndex].toPostScript(), " dup 256 eq { pop pop pop 256 0 256 } if" });
    }
}
