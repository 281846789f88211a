/*
 * Line node built from a LayoutLine that keeps the line's spacing, item count and first and last
 * layout items, so that Page2 can join it with the following line. tryMerge tests the geometry of
 * the two lines' boundary items. On success it adjusts this line's spacing and margin attributes,
 * adopts the other line's last item and children, and marks the other line merged so that its
 * render emits nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ConversionContext;
import com.belvovio.viewer.internal.foundation.drawing.Font;
import com.belvovio.viewer.internal.foundation.rendering.RenderResource;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutLine;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.LayoutMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;

public class TextLine extends Node2 {
    /**
     * appendLine sets this on the source line. render then skips that line, because its children
     * already render under the absorbing line.
     */
    private boolean merged = false;
    float lineSpacing;
    int itemCount;
    LayoutItem firstItem;
    LayoutItem lastItem;

    public TextLine(Attributes textAttributes, LayoutLine layoutLine) {
        super(textAttributes);
        // Without a LayoutLine the items stay null, so tryMerge refuses this line in either
        // direction.
        if (layoutLine == null) {
            return;
        }
        this.lineSpacing = layoutLine.getLineSpacing();
        this.itemCount = layoutLine.getItemCount();
        this.firstItem = layoutLine.getItem(0);
        this.lastItem = layoutLine.getItem(layoutLine.getItemCount() - 1);
    }

    /**
     * Appends the given line to this one when both belong to the same paragraph.
     */
    public boolean tryMerge(TextLine textLine) {
        if (this.firstItem == null || this.lastItem == null || textLine.firstItem == null || textLine.lastItem == null) {
            return false;
        }

        boolean mergeLines = false;

        // Horizontal tolerance is the next line's first-word width minus 1, e.g. 12 gives 11. A
        // width of 0 gives -1, so every abs(...) <= intervalError test fails.
        float intervalError = textLine.getFirstWordWidth() - 1.0f;

        if (this.itemCount == 1) {
            if (this.lastItem.getBounds().getBottom() >= textLine.firstItem.getBounds().getBottom()) {
                float newLineInterval = 0.0f;
                if (textLine.itemCount == 1) {
                    // When both lines have one item, this item's left plus the tolerance must
                    // reach the next item's left, and the first items must be within the merge
                    // tolerance. The interval then becomes the larger of the origin Y gap and the
                    // next item's height, e.g. a gap of 12 and a height of 14 give 14.
                    if (this.lastItem.getBounds().getLeft() + intervalError >= textLine.firstItem.getBounds().getLeft() &&
                        ConversionContext.getCurrent().getOptions().getMergeTolerance()
                            >= LayoutMetrics.distance(this.firstItem, textLine.firstItem)) {
                        mergeLines = true;
                        newLineInterval = Math.max(textLine.firstItem.getOrigin().getY() - this.lastItem.getOrigin().getY(),
                            textLine.firstItem.getBounds().getHeight());
                    }
                } else {
                    // A multi-item next line needs left edges equal within the tolerance. Its
                    // origin Y gap must be positive and within 1 of that line's own spacing, e.g.
                    // a gap of 13.5 against a spacing of 14 passes.
                    if (java.lang.Math.abs(this.lastItem.getBounds().getLeft() - textLine.firstItem.getBounds().getLeft()) <= intervalError) {
                        newLineInterval = textLine.firstItem.getOrigin().getY() - this.lastItem.getOrigin().getY();
                        mergeLines = newLineInterval > 0 &&
                            java.lang.Math.abs(textLine.lineSpacing - newLineInterval) <= 1;
                    }
                }

                if (mergeLines) {
                    // lineHeight is LineInterval (key 13) plus TopMargin (key 4), each 0 when
                    // absent. The merge stands only if the new interval exceeds lineHeight by at
                    // most 2, e.g. 14 + 3 = 17 accepts 18 but rejects 20.
                    float lineHeight = (getAttributes().contains(13)
                        ? (float) getAttributes().get(13)
                        : 0.0f) +
                        (getAttributes().contains(4)
                            ? (float) getAttributes().get(4)
                            : 0.0f);
                    if (lineHeight - newLineInterval >= -2) {
                        this.lineSpacing = newLineInterval;
                        getAttributes().set(13, this.lineSpacing);

                        // A smaller interval with FirstLineHeight (key 26) set may shrink
                        // TopMargin. For example, LineInterval 4, TopMargin 14, interval 16 and
                        // FirstLineHeight 10 give 2 + 10 = 12, which replaces 14; a larger result
                        // would leave TopMargin unchanged.
                        if (lineHeight > newLineInterval && getAttributes().contains(26)) {
                            float oldFirstLineHeight = getAttributes().contains(4)
                                ? (float) getAttributes().get(4)
                                : 0.0f;
                            float newFirstLineHeight =
                                lineHeight - newLineInterval + (float) getAttributes().get(26);
                            if (newFirstLineHeight < oldFirstLineHeight) {
                                getAttributes().set(4, newFirstLineHeight);
                            }
                        }
                        // RightMargin (key 3) takes the larger of this item's left and the next
                        // line's RightMargin. If the next line has no RightMargin, the greater
                        // left of its boundary items is used, and a single-item next line gives
                        // its item's left.
                        getAttributes().set(3, Math.max(this.lastItem.getBounds().getLeft(),
                            textLine.itemCount > 1
                                ? textLine.getAttributes().contains(3)
                                ? (float) textLine.getAttributes().get(3)
                                : Math.max(textLine.firstItem.getBounds().getLeft(), textLine.lastItem.getBounds().getLeft())
                                : textLine.firstItem.getBounds().getLeft()));
                        // LeftMargin moves to FirstLineLeftMargin (key 36). If the next line also
                        // has a LeftMargin, key 36 takes the difference and LeftMargin takes the
                        // next line's value, e.g. 30 and 10 give 20 and 10.
                        if (getAttributes().contains(2)) {
                            if (!textLine.getAttributes().contains(2)) {
                                getAttributes().set(36, getAttributes().get(2));
                                getAttributes().remove(2);
                            } else {
                                getAttributes().set(36,
                                    (float) getAttributes().get(2) -
                                        (float) textLine.getAttributes().get(2));
                                getAttributes().set(2, textLine.getAttributes().get(2));
                            }
                        }
                    } else {
                        mergeLines = false;
                    }
                }
            }
        } else {
            float lineInterval = this.firstItem.getBounds().getBottom() - this.lastItem.getBounds().getBottom();
            if (lineInterval >= -2 && java.lang.Math.abs(this.lastItem.getBounds().getBottom() - textLine.firstItem.getBounds().getBottom()) <= 2) {
                if (textLine.itemCount == 1) {
                    // mergeHorizontal is true when this line's first and last items share a left
                    // edge within the tolerance. In that case the next item may start anywhere up
                    // to the greater of those lefts plus the tolerance; otherwise it must line up
                    // with the last item's left.
                    boolean mergeHorizontal =
                        java.lang.Math.abs(this.firstItem.getBounds().getLeft() - this.lastItem.getBounds().getLeft()) <=
                            intervalError;
                    if ((mergeHorizontal && Math.max(this.lastItem.getBounds().getLeft(),
                        this.firstItem.getBounds().getLeft()) +
                        intervalError >=
                        textLine.firstItem.getBounds().getLeft()) ||
                        (!mergeHorizontal &&
                            java.lang.Math.abs(this.lastItem.getBounds().getLeft() - textLine.firstItem.getBounds().getLeft()) <=
                                intervalError)) {
                        // The origin Y gap must be positive and within 1 of this line's spacing.
                        // RightMargin then grows to cover the next item's left, e.g. 40 and 52
                        // give 52.
                        float newLineInterval = textLine.firstItem.getOrigin().getY() - this.lastItem.getOrigin().getY();
                        mergeLines = newLineInterval > 0 &&
                            java.lang.Math.abs(this.lineSpacing - newLineInterval) <= 1;
                        if (mergeLines) {
                            if (getAttributes().contains(3)) {
                                getAttributes().set(3, Math.max((float) getAttributes().get(3),
                                    textLine.firstItem.getBounds().getLeft()));
                            } else {
                                getAttributes().set(3,
                                    Math.max(Math.max(this.firstItem.getBounds().getLeft(), this.lastItem.getBounds().getLeft()),
                                        textLine.firstItem.getBounds().getLeft()));
                            }
                        }
                    }
                } else {
                    // When both lines have several items, the gap between this line's smaller
                    // boundary left and the next line's larger one must be within the tolerance.
                    // Both spacings and the new gap must also agree within 1.
                    float horizontalIntervalError =
                        java.lang.Math.abs(Math.min(this.lastItem.getBounds().getLeft(), this.firstItem.getBounds().getLeft()) -
                            Math.max(textLine.lastItem.getBounds().getLeft(), textLine.firstItem.getBounds().getLeft()));
                    if (horizontalIntervalError <= intervalError) {
                        float newLineInterval = textLine.firstItem.getOrigin().getY() - this.lastItem.getOrigin().getY();
                        mergeLines = newLineInterval > 0 &&
                            java.lang.Math.abs(this.lineSpacing - newLineInterval) <= 1 &&
                            java.lang.Math.abs(this.lineSpacing - textLine.lineSpacing) <= 1;
                        if (mergeLines) {
                            float left = getAttributes().contains(3)
                                ? (float) getAttributes().get(3)
                                : Math.max(this.firstItem.getBounds().getLeft(), this.lastItem.getBounds().getLeft());
                            float right = textLine.getAttributes().contains(3)
                                ? (float) textLine.getAttributes().get(3)
                                : Math.max(textLine.firstItem.getBounds().getLeft(), textLine.lastItem.getBounds().getLeft());
                            getAttributes().set(3, Math.max(left, right));
                        }
                    }
                }
            }
        }

        // Updating lastItem and itemCount makes Page2's next tryMerge compare against the end of
        // the absorbed line. lineSpacing changes only in the single-item branch.
        if (mergeLines) {
            this.lastItem = textLine.lastItem;
            this.itemCount += textLine.itemCount;
            this.appendLine(textLine);
        }

        return mergeLines;
    }

    // Width of the first word (with a leading space) of the first text element, in its font.
    private float getFirstWordWidth() {
        // Only a TextElement first child is measured; any other first child gives a width of 0.
        TextElement text = this.getChild(0) instanceof TextElement ? (TextElement) this.getChild(0) : null;
        if (text == null) {
            return 0f;
        }

        String[] words =
            Strings.split(text.getText(), ' ', ',', '.', '-', ';', ':');
        if (words.length == 0) {
            return 0;
        }

        // The word is measured with a space prepended, using the Font stored under key 23 of the
        // element's text attributes.
        return ((Font) text.getTextAttributes().get(23)).measureString(" " + words[0])
            .getWidth();
    }

    void appendLine(TextLine line) {
        // Adds a trailing space to this line's last text if it lacks one, so the last word here
        // and the first appended word do not run together.
        TextElement lastString = this.getChild(this.childCount() - 1) instanceof TextElement
            ? (TextElement) this.getChild(this.childCount() - 1) : null;
        if (lastString != null && lastString.getText().endsWith(" ") == false) {
            lastString.setText(lastString.getText() + " ");
        }

        // Children are shared, not moved: the source line keeps them and is hidden only through
        // its merged flag.
        for (Node2 child : line) {
            this.addChild(child);
        }

        line.merged = true;
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        if (merged) {
            return;
        }
        handler.onLine(getAttributes());
        for (Node2 child : this) {
            child.render(handler);
        }
        handler.onLineEnd();
    }

    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
        // Clearing slot 0 of both arrays after the children run means the caller sees null there
        // after any TextLine, whatever its children stored.
        resource[0] = null;
        fontAttributes[0] = null;
    }
}
