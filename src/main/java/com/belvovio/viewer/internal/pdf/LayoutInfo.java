/*
 * Read-only contract that exposes a page setup, a render mode, numeric layout measures such as
 * margins, scale, resolution, spacing and font size, and a page count. It declares no setters.
 */
package com.belvovio.viewer.internal.pdf;

interface LayoutInfo {
    MarginElement getPageSetup();

    LayoutTypes.AnchorPosition getRenderMode();

    float getMarginTop();

    float getMarginLeft();

    float getMarginRight();

    float getMarginBottom();

    float getScale();

    float getDpi();

    float getLineSpacing();

    float getFontSize();

    int getPageCount();
}
