/*
 * Captures one run of styled text from a TextPiece: its text, position, width, font, colors, link
 * destination and segment lists, plus the measured size of its label. matchesLine and isSameLine
 * decide whether two runs share line and style, and the comparator orders runs by their height
 * value. computeIndentation turns the gap from a given position to this run into spaces or a tab
 * when runs are written out as plain text, using measureSpaceWidth for one space and graphicsState
 * for the label width.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.FloatComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TextLine2 {
    @Getter
    private ElementList tabStops = new ElementList();
    @Getter
    @Setter
    private boolean trailingSpace = false;
    @Getter
    @Setter
    private boolean splitLine = false;
    @Getter(AccessLevel.PACKAGE)
    private float indent = 0.0F;

    @Getter
    @Setter
    private float scale = 1.0F;
    @Getter
    private TextBlockLayout.ColoredPathBox segment = null;

    @Getter
    @Setter
    private String text;

    /**
     * Copied from the Y of the piece's offset rather than from a size; computeIndentation treats
     * it as the run's start position and the comparator sorts on it.
     */
    @Getter
    private float height;
    public int index;
    @Getter
    private int lineNumber;
    @Getter
    @Setter
    private float width;
    @Getter
    @Setter
    private float depth;
    @Getter
    private String fontName;
    /**
     * When null, measureSpaceWidth builds a system font from fontName, depth and the mapped style
     * instead.
     */
    @Getter
    private DrRectangle font = null;
    @Getter
    private int fontStyle;
    @Getter
    private Rectangle2 bounds = new Rectangle2();
    @Getter
    private DrColor foreground;
    @Getter
    private DrColor background;

    @Getter
    @Setter
    private Destination2 destination = null;

    @Getter
    @Setter
    private float cachedSpaceWidth = 0.0F;

    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private boolean visible = true;


    @Getter
    private List<TextBlockLayout.ColoredPathBox> segments;
    @Getter
    private List<TextBlockLayout.ColoredPathBox> overflowSegments;

    @Getter
    @Setter
    private float baseline = 0.0F;
    @Getter
    @Setter
    private float spacing = 0.0F;

    /**
     * The segment lists are copied into new LinkedLists, so adding or removing entries here does
     * not change the piece's lists; the entries themselves are shared.
     */
    public TextLine2(TextPiece piece, int lineNumber) {
        this.text = piece.getLabel();
        this.index = piece.getPieceId();
        this.trailingSpace = piece.isAutoSized();
        this.height = piece.getOffset().getY();
        this.lineNumber = lineNumber;
        this.width = piece.getWidth();
        this.segment = piece.getSelectedEntry();
        this.font = piece.getFont();
        piece.getBounds().copyTo(this.bounds);
        this.foreground = piece.getColor();
        this.background = piece.getHighlightColor();
        this.visible = piece.isActive();
        this.destination = piece.getSource().getBounds();
        this.cachedSpaceWidth = piece.getSize();
        this.splitLine = piece.isWrapped();
        this.scale = piece.getScaleFactor();
        this.indent = piece.getAverageCharWidth();
        this.segments = new LinkedList<>(piece.getLeadingEntries());
        this.overflowSegments = new LinkedList<>(piece.getTrailingEntries());
        // graphicsState is already set here because field initializers run before the constructor
        // body, even though it is declared further down. When the label measures wider than the
        // bounds, the bounds size is used instead: a label 52 wide in bounds 48 wide leaves
        // graphicsState at the bounds' full size.
        SizeF2 labelSize = piece.getFont().measure(piece.getLabel());
        labelSize.copyTo(this.graphicsState);
        if (this.graphicsState.getWidth() > this.bounds.getSize().getWidth()) {
            this.bounds.getSize().copyTo(this.graphicsState);
        }

    }

    public boolean isSameLine(Object other) {
        // Anything that is not a TextLine2, including null, is never the same line.
        TextLine2 line = TypeHelper.as(other, TextLine2.class);
        if (line != null) {
            if (!this.matchesLine(line)) {
                return false;
            } else {
                ExportSettings settings = ThreadContext.getInstance().getSettings();
                // Outside single-page export with a non-zero page layout, lines match only when
                // neither has a destination; otherwise the destinations are compared with
                // Destination2.areEqual.
                if (!settings.isSinglePage() && settings.getPageLayout() != 0) {
                    return this.getDestination() == null && line.getDestination() == null;
                } else {
                    return Destination2.areEqual(this.getDestination(), line.getDestination());
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Compares line number, font, depth, font name, style, both colors, the split flag and scale;
     * text, width, bounds and position are not compared, so runs at different places on one line
     * can match.
     */
    public boolean matchesLine(TextLine2 line) {
        return this.getLineNumber() == line.getLineNumber() && LineBuilder.areFontsEqual(this.getFont(), line.getFont()) && FloatHelper.areEqual(this.getDepth(), line.getDepth()) && StringHelper.areEqual(this.getFontName(), line.getFontName()) && this.getFontStyle() == line.getFontStyle() && DrColor.op_Equality(this.foreground, line.foreground) && DrColor.op_Equality(this.background, line.getBackground()) && this.isSplitLine() == line.isSplitLine() && FloatHelper.areEqual(this.scale, line.scale);
    }

    public static Comparator<TextLine2> getLineComparator() {
        return new TextLine2.TextLineComparator();
    }


    /**
     * Measured label size, capped to the bounds width by the constructor; computeIndentation adds
     * its width when checking the limit.
     */
    @Getter
    private SizeF2 graphicsState = SizeF2.Empty.copy();

    /**
     * Copies into the existing object, so references already returned by getGraphicsState see the
     * new values.
     */
    public void applyGraphicsState(SizeF2 size) {
        size.copyTo(this.graphicsState);
    }

    // Builds the whitespace (spaces, or a tab recorded in tabs) that fills the gap up to this line;
    // carry[0] holds the width left over between calls.
    public String computeIndentation(float position, float limit, float[] carry, ElementList tabs, float tabOffset, int allowTabs) {
        TextBuilder builder = new TextBuilder();
        // The gap runs from position up to this run's height value.
        float gap = this.getHeight() - position;
        float spaceWidth = this.measureSpaceWidth();
        // The carried width is merged only when the gap alone and the gap plus carry each exceed
        // 0.6 of a space, so tiny gaps keep accumulating until a real gap absorbs them.
        if (gap / spaceWidth > 0.6F && (carry[0] + gap) / spaceWidth > 0.6F) {
            gap += carry[0];
            carry[0] = 0.0F;
        }
        double spaceCount = (double) (gap / spaceWidth);

        // More than two spaces with tabs allowed records a tab stop of {height, height minus
        // tabOffset, space count} and resets the carry; with a 4-wide space and a gap of 10 the
        // count is 2.5, so a tab is emitted.
        if (spaceCount > (double) 2.0F && allowTabs != 0) {
            tabs.addItem(new float[]{this.getHeight(), this.getHeight() - tabOffset, (float) spaceCount});
            carry[0] = 0.0F;
            return "\t";
        } else {
            int spaces = 0;
            // Up to 0.6 of a space emits nothing. Above that, the count is floored and raised by
            // one only when the fraction exceeds 0.6; with a limit other than -1, the extra space
            // must also keep height plus label width plus the spaces below the limit.
            if (spaceCount > (double) 0.6F) {
                int wholeSpaces = (int) MathHelper.floor(spaceCount);
                if (FloatHelper.areEqual(limit, -1.0F)) {
                    spaces = spaceCount - (double) wholeSpaces > (double) 0.6F ? wholeSpaces + 1 : wholeSpaces;
                } else {
                    spaces = spaceCount - (double) wholeSpaces > (double) 0.6F && spaceWidth * (float) (wholeSpaces + 1) + this.getHeight() + this.getGraphicsState().getWidth() < limit ? wholeSpaces + 1 : wholeSpaces;
                }

                for (int i = 0; i < spaces; ++i) {
                    builder.append(' ');
                }
            }

            // The difference between the gap and the emitted width is carried: with no tabs and a
            // 4-wide space, a gap of 10 gives 2 spaces and adds 2 to carry[0], while a gap of 7.8
            // gives 2 spaces and subtracts 0.2. A gap of zero or less leaves the carry unchanged.
            if (gap > 0.0F) {
                carry[0] -= (float) spaces * spaceWidth - gap;
            }

            return builder.toString();
        }
    }

    public float measureSpaceWidth() {
        // map the line's style flags to the font style flags
        int style = 0;
        // Bit 2 (bold) becomes 1 and bit 4 (italic) becomes 2, so a line style of 6 is passed as
        // 3.
        if ((this.getFontStyle() & 2) == 2) {
            style |= 1;
        }

        if ((this.getFontStyle() & 4) == 4) {
            style |= 2;
        }

        DrRectangle measuringFont;
        if (this.font == null) {
            measuringFont = SystemFontResolver.getInstance().createFont(this.getFontName(), this.getDepth(), style);
        } else {
            measuringFont = this.font;
        }

        SizeF2 spaceSize = measuringFont.measure(" ");
        return spaceSize.getWidth();
    }

    /**
     * Orders runs by ascending height value; values that FloatComparer.areEqual treats as equal
     * compare as 0.
     */
    private static class TextLineComparator implements Comparator {
        public int compareLines(TextLine2 first, TextLine2 second) {
            float firstPosition = 0.0F;
            float secondPosition = 0.0F;
            // With a null argument the code tries a PictureElement cast and throws
            // ArgumentException3 when that cast yields null.
            if (first != null && second != null) {
                firstPosition = first.getHeight();
                secondPosition = second.getHeight();
            } else {
                if (first == null) {
                    PictureElement firstPicture = TypeHelper.as(first, PictureElement.class);
                    if (firstPicture == null) {
                        throw new ArgumentException3("Please report exception. TextLine flow output failed.");
                    }

                    firstPosition = firstPicture.getBounds().getHeight();
                } else {
                    firstPosition = first.getHeight();
                }

                if (second == null) {
                    PictureElement secondPicture = TypeHelper.as(second, PictureElement.class);
                    if (secondPicture == null) {
                        throw new ArgumentException3("Please report exception. TextLine flow output failed.");
                    }

                    secondPosition = secondPicture.getBounds().getHeight();
                } else {
                    secondPosition = second.getHeight();
                }
            }

            int result;
            if (FloatComparer.areEqual(firstPosition, secondPosition)) {
                result = 0;
            } else if (firstPosition < secondPosition) {
                result = -1;
            } else {
                result = 1;
            }

            return result;
        }

        /**
         * Casts both arguments to TextLine2, so any other type fails with ClassCastException.
         */
        public int compare(Object first, Object second) {
            return this.compareLines((TextLine2) first, (TextLine2) second);
        }
    }
}
