/*
 * Formats operands with the template {0}={1}, putting the first two around an equals sign.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.base.lang.StringHelper;

class PatternFormatter extends PlusFormula {

    @Override
    public String format(String... operands) {
        return StringHelper.format("{0}={1}", operands);
    }
}
