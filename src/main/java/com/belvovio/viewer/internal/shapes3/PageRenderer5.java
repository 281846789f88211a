/*
 * Interface with no implementation here. It groups layout and font lookups, text measurement,
 * creation of bounding boxes for paragraphs and lines, and a canApply test alongside applyFont,
 * both of which take a ShapeRenderContext.
 */
package com.belvovio.viewer.internal.shapes3;

interface PageRenderer5 {
    TextFrame getLayoutInfo();

    PointF2 getPrimaryFont();

    PointF2 getSecondaryFont();

    boolean isVisible();

    void refresh();

    ShapeProperties2[] getRunSegments();

    IndexedValue[] getTextRuns();

    String measureText(float left, float top, boolean trimTrailingSpaces);

    BoundingBox createShape(Paragraph2 paragraph);

    BoundingBox createParagraph(TextPortion line, boolean hasWordTruncation);

    PointF2 getDefaultFont();

    boolean canApply(BaseTextRenderer scalar, ShapeRenderContext nodeDimensions);

    void applyFont(PointF2 dimensions, ShapeRenderContext nodeDimensions);

    void scrollTo(int x, int y, boolean animated);
}
