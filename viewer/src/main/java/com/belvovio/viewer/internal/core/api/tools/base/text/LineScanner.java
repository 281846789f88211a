/*
 * TextLayout2 calls advance once per line, then reads the new end index from its state.
 */
package com.belvovio.viewer.internal.core.api.tools.base.text;

public interface LineScanner {
    void advance();
}
