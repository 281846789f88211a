/*
 * Chains PostScript sub-functions into one program that tries them in order. Each one except the
 * last runs on a copy of the two operands; when its top result is 256, its three results are
 * popped and the next one runs on the originals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StitchingFunction implements  PostScriptFunction3 {

    //region Fields
    private final PostScriptFunction3[] functions;
    //endregion
    //region Constructors
    public StitchingFunction(PostScriptFunction3[] functions) {
        this.functions = functions;
    }

    //endregion
    //region Public methods
    @Override
    public String toPostScript() {
        return buildFrom(0);
    }

    //endregion
    //region Private methods
    private String buildFrom(int index) {
        if (index < functions.length - 1) {
            return StringHelper.concat(new String[]{" 2 copy ", functions[index].toPostScript(),
                    " dup 256 eq { pop pop pop ", buildFrom(index + 1),
                    " } if "});
        }
        // The last function falls back to 256 0 256 on the same test, and an empty array throws at
        // index 0.
        return StringHelper.concat(new String[]{functions[index].toPostScript(),
                " dup 256 eq { pop pop pop 256 0 256 } if"});
    }

    //endregion
}
