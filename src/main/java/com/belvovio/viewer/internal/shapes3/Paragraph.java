/*
 * A shape element that exposes its ParagraphSettings.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Paragraph extends ShapeElement {
    ParagraphSettings getSettings();
}
