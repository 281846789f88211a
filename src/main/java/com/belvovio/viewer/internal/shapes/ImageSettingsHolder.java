/*
 * Holds a caption, label, width, height and three CellStyle values; no behaviour.
 */
package com.belvovio.viewer.internal.shapes;

class ImageSettingsHolder {
    String caption;
    CellStyle accentBrush;
    String label;
    CellStyle primaryBrush;
    int width;
    int height;
    CellStyle secondaryBrush;
}
