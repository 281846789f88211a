/*
 * Plain bag of text settings whose constructor fills defaults: a 1000 by 1000 limit, no selection
 * (-1), empty text and label, null font, colours and link, zero offsets and an empty item list.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TextProperties {
    int offsetX;
    int offsetY;
    int maxWidth;
    int maxHeight;
    int selectedIndex;
    String text;
    String label;
    String fontName;
    String fontStyle;
    String color;
    String backColor;
    String link;

    TextProperties() {
        maxWidth = 1000;
        maxHeight = 1000;
        selectedIndex = -1;
        text = "";
        label = "";
        fontName = null;
        fontStyle = null;
        color = null;
        backColor = null;
        link = null;
        offsetX = 0;
        offsetY = 0;
        items = new ArrayList();
    }


    ArrayList items;
}
