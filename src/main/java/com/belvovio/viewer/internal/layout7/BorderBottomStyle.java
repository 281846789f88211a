/*
 * Binds the shared border base to the three bottom-border property names.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderBottomStyle extends BorderStyleBase {
    BorderBottomStyle() {
        super("-aw-border-bottom",
            "-aw-border-bottom-width",
            "-aw-border-bottom-style");
    }
}
