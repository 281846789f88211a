/*
 * Applies the shared border-style handling to the three left-border property names.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftStyle extends BorderStyleBase
{
    BorderLeftStyle() {
        super("-aw-border-left", "-aw-border-left-width", "-aw-border-left-style");
    }
}
