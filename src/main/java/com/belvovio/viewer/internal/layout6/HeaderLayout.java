/*
 * Maps field keys 120 to 125 to byte offsets 0, 4, 8, 12, 14 and 16 within a cell record.
 */
package com.belvovio.viewer.internal.layout6;

class HeaderLayout extends TemplateMap {
    HeaderLayout() {
        putOffset(120, 0);
        putOffset(121, 4);
        putOffset(122, 8);
        putOffset(123, 12);
        putOffset(124, 14);
        putOffset(125, 16);
    }
}
