/*
 * Marks tracked insertions and deletions in two ways: as ins/del elements with CSS decoration in
 * the output, and as formatting on a TextFont. A numeric mode from LayoutSettings picks the
 * decoration, color, bold, italic or no-proof treatment. A color code of 20 switches to per-author
 * colors. recordInsertion and recordDeletion open an element and set a pending flag, and
 * flushPending later closes the open elements. One author-color cache serves both insertions and
 * deletions, so an author keeps the same color for both kinds of change.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

final class RevisionFormatter {
    private LayoutSettings formatSettings;
    private DocumentContext3 context;
    /**
     * Maps each author to a palette color and lives as long as this formatter.
     */
    private HashMap<String, DrColor2> colorCache;
    /**
     * Set when an ins element is opened and cleared when flushPending closes it.
     */
    private boolean insertPending;
    private boolean deletePending;

    RevisionFormatter(LayoutSettings settings, DocumentContext3 documentContext) {
        this.formatSettings = settings;
        this.context = documentContext;
        this.colorCache = new HashMap<String, DrColor2>();
    }

    /**
     * The ins element is opened even if both flags are false. The style is attached only when it
     * has at least one property, so no empty style is applied.
     */
    final void recordInsertion(boolean applyFormat, boolean applyRevision, String author, FixedDecimal dateTime, boolean useHighlight) {
        this.insertPending = true;
        this.context.getFontContext().openElement("ins", 0);
        CssStyle2 decoration = new CssStyle2();
        if (applyFormat) {
            this.addInsertDecoration(decoration, author, useHighlight);
        }
        if (applyRevision) {
            RevisionFormatter.addRevisionAttributes(decoration, author, dateTime);
        }
        if (decoration.getPropertyCount() != 0) {
            this.context.getCurrentPosition().applyStyle(decoration);
        }
    }

    /**
     * Mirrors recordInsertion with a del element and the delete-mode decoration.
     */
    final void recordDeletion(boolean applyFormat, boolean applyRevision, String author, FixedDecimal dateTime, boolean useHighlight) {
        this.deletePending = true;
        this.context.getFontContext().openElement("del", 0);
        CssStyle2 decoration = new CssStyle2();
        if (applyFormat) {
            this.addDeleteDecoration(decoration, author, useHighlight);
        }
        if (applyRevision) {
            RevisionFormatter.addRevisionAttributes(decoration, author, dateTime);
        }
        if (decoration.getPropertyCount() != 0) {
            this.context.getCurrentPosition().applyStyle(decoration);
        }
    }

    /**
     * Closes del before ins, and closes at most one of each per call.
     */
    final void flushPending() {
        if (this.deletePending) {
            this.deletePending = false;
            this.context.getFontContext().closeNamedElement("del");
        }
        if (this.insertPending) {
            this.insertPending = false;
            this.context.getFontContext().closeNamedElement("ins");
        }
    }

    /**
     * Modes 1 to 6 set a color, 2 adds bold and 3 adds italic, each for both regular and
     * complex-script text. Other modes leave the font unchanged.
     */
    final void applyInsertFormat(TextFont font, String author, boolean useHighlight) {
        if (this.formatSettings.getInsertColorHex() == 1 || this.formatSettings.getInsertColorHex() == 2 || this.formatSettings.getInsertColorHex() == 3 || this.formatSettings.getInsertColorHex() == 4 || this.formatSettings.getInsertColorHex() == 5 || this.formatSettings.getInsertColorHex() == 6) {
            font.setColorValue(useHighlight ? ColorPalette2.highlightColor : this.resolveInsertColor(author));
        }
        switch (this.formatSettings.getInsertColorHex()) {
            case 2: {
                font.setBold(true);
                font.setBoldComplex(true);
                break;
            }
            case 3: {
                font.setItalic(true);
                font.setItalicComplex(true);
                break;
            }
        }
    }

    /**
     * Like the insert path but with color for modes 1 to 7, and mode 8 sets no-proof instead of
     * changing appearance.
     */
    final void applyDeleteFormat(TextFont font, String author, boolean useHighlight) {
        if (this.formatSettings.getDeleteColorHex() == 1 || this.formatSettings.getDeleteColorHex() == 2 || this.formatSettings.getDeleteColorHex() == 3 || this.formatSettings.getDeleteColorHex() == 4 || this.formatSettings.getDeleteColorHex() == 5 || this.formatSettings.getDeleteColorHex() == 6 || this.formatSettings.getDeleteColorHex() == 7) {
            font.setColorValue(useHighlight ? ColorPalette2.highlightColor : this.resolveDeleteColor(author));
        }
        switch (this.formatSettings.getDeleteColorHex()) {
            case 2: {
                font.setBold(true);
                font.setBoldComplex(true);
                break;
            }
            case 3: {
                font.setItalic(true);
                font.setItalicComplex(true);
                break;
            }
            case 8: {
                font.setNoProof(true);
                break;
            }
        }
    }

    /**
     * Modes 0 to 3 clear text-decoration and mode 6 sets line-through, while other modes leave it
     * unset. Unlike applyInsertFormat, a color is added here only for modes 1, 4, 5 and 6, not for
     * 2 or 3.
     */
    private void addInsertDecoration(CssStyle2 decoration, String author, boolean useHighlight) {
        switch (this.formatSettings.getInsertColorHex()) {
            case 0:
            case 1:
            case 2:
            case 3: {
                decoration.setTextDecoration("none");
                break;
            }
            case 6: {
                decoration.setTextDecoration("line-through");
                break;
            }
        }
        if (this.formatSettings.getInsertColorHex() == 1 || this.formatSettings.getInsertColorHex() == 4 || this.formatSettings.getInsertColorHex() == 5 || this.formatSettings.getInsertColorHex() == 6) {
            decoration.setColor("color", useHighlight ? ColorPalette2.highlightColor : this.resolveInsertColor(author));
        }
    }

    /**
     * Modes 0 to 3 and 8 clear the decoration, and modes 4 and 5 underline. The CSS color is set
     * for modes 1 and 4 to 7.
     */
    private void addDeleteDecoration(CssStyle2 decoration, String author, boolean useHighlight) {
        switch (this.formatSettings.getDeleteColorHex()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8: {
                decoration.setTextDecoration("none");
                break;
            }
            case 4:
            case 5: {
                decoration.setTextDecoration("underline");
                break;
            }
        }
        if (this.formatSettings.getDeleteColorHex() == 1 || this.formatSettings.getDeleteColorHex() == 4 || this.formatSettings.getDeleteColorHex() == 5 || this.formatSettings.getDeleteColorHex() == 6 || this.formatSettings.getDeleteColorHex() == 7) {
            decoration.setColor("color", useHighlight ? ColorPalette2.highlightColor : this.resolveDeleteColor(author));
        }
    }

    /**
     * An author is written only if it is non-empty, and the date-time is skipped when it equals
     * FixedDecimal.EMPTY.
     */
    private static void addRevisionAttributes(CssStyle2 decoration, String author, FixedDecimal dateTime) {
        if (StringUtils.isNotEmpty(author)) {
            decoration.setProperty("-aw-revision-author", author);
        }
        if (!FixedDecimal.areEqual(dateTime, FixedDecimal.EMPTY)) {
            decoration.setProperty("-aw-revision-datetime", IntFormatter.format(dateTime));
        }
    }

    /**
     * Any code other than 20 selects a fixed palette entry, and 20 selects per-author cycling.
     */
    private DrColor2 resolveInsertColor(String author) {
        if (this.formatSettings.getInsertColorCode() != 20) {
            return ColorPalette2.getColor(this.formatSettings.getInsertColorCode());
        }
        return this.getCachedColor(author);
    }

    private DrColor2 resolveDeleteColor(String author) {
        if (this.formatSettings.getDeleteColorCode() != 20) {
            return ColorPalette2.getColor(this.formatSettings.getDeleteColorCode());
        }
        return this.getCachedColor(author);
    }

    // Each new author gets the next color in the palette's cycle.
    private DrColor2 getCachedColor(String author) {
        // Repeat authors get their cached color. For example, authors A, B, A receive cyclic
        // colors 0, 1 and then 0 again.
        if (this.colorCache.containsKey(author)) {
            return this.colorCache.get(author);
        }
        // The cache size is the count of distinct authors seen so far, which is the index of the
        // next color.
        int size = this.colorCache.size();
        DrColor2 color = ColorPalette2.getCyclicColor(size);
        this.colorCache.put(author, color);
        return color;
    }
}
