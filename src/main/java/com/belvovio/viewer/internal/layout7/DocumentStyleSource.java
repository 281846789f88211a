/*
 * Exposes a grid's column and row counts together with a style sheet, a root node and a map from
 * each graphic to its render context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;

import java.util.Map;

interface DocumentStyleSource {
    int getColumnCount();

    int getRowCount();

    StyleSheet getStyleSheet();

    Shape2 getRootNode();

    Map<Graphic, RenderContext2> getStyleMap();
}
