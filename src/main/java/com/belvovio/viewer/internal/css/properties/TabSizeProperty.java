/*
 * Registers tab-size under code 239 with NumericHandler; all value handling is inherited.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NumericHandler;

public class TabSizeProperty extends NumericHandler {
    @Override
    public String getKeyword() {
        return "tab-size";
    }

    @Override
    public int getCode() {
        return 239;
    }
}
