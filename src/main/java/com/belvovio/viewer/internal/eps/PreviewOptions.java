/*
 * Load options extended with an int offset that stays zero until setOffset is called.
 */
package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;

public class PreviewOptions extends LoadOptions2 {
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }
}
