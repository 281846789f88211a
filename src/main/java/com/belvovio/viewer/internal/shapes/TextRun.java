/*
 * Holds a run's text, a label, a Hyperlink and an order value.
 */
package com.belvovio.viewer.internal.shapes;

class TextRun {
    String text;
    String label;
    Hyperlink style;
    int order;
}
