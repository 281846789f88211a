/*
 * Turns a sequence of paragraph-like sources into the marker text shown before each one. Symbol
 * fills yield their symbol, and numbered fills yield a formatted counter. A counter continues from
 * the previous item at the same style level or restarts at the fill's start number. Counters and
 * each level's last visible item live in two arrays indexed by style index, shared across the
 * whole loop, so items must arrive in document order. hasVisibleContent decides both whether an
 * item gets a marker and whether it can continue a numbering run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class CellValueFormatter {
    /**
     * Returns one entry per item in iteration order, null where no marker applies. The cellSize
     * argument must be at least the item count, and every style index must lie in 0..9 to fit the
     * level arrays.
     */
    public static <T extends ShapeSource> String[] formatRowValues(Enumerable<T> cells, int cellSize, boolean firstCharacterOnly) {
        String[] formattedCells = new String[cellSize];
        // Per-level running numbers and the last visible item seen at each level; both are indexed
        // by the item's style index.
        int[] indices = new int[10];
        ShapeSource[] previousFormattedCells = new ShapeSource[10];
        ShapeSource previousCell = null;
        int i = 0;

        Iterator iterator = cells.genericIterator();
        try {
            while (iterator.hasNext()) {
                ShapeSource cell = (ShapeSource) iterator.next();
                ValueSource format = cell.getFormat();
                String formattedCell;
                // Invisible items get no marker. For fill type 0, the level's remembered item is
                // also cleared, so a later numbered item at that level restarts its count instead
                // of continuing across this break.
                if (!hasVisibleContent(cell)) {
                    formattedCell = null;
                    if (format.getFill().getType() == 0) {
                        previousFormattedCells[format.getStyleIndex()] = null;
                    }
                } else {
                    switch (format.getFill().getType()) {
                        case 1:
                            formattedCell = format.getFill().getSymbol();
                            // Trims a multi-character symbol to its first char unless that char is
                            // a high surrogate, because cutting there would split a surrogate
                            // pair.
                            if (firstCharacterOnly && formattedCell.length() > 1 && !CharUtils.isHighSurrogate(formattedCell.charAt(0))) {
                                formattedCell = StringUtil.repeat(formattedCell.charAt(0), 1);
                            }
                            break;
                        case 2:
                            ShapeSource previousFormattedCell = previousFormattedCells[format.getStyleIndex()];
                            // continue the sequence of the previous numbered item on the same level
                            if (previousFormattedCell != null && hasVisibleContent(previousFormattedCell)
                                    && (previousCell == null || format.getStyleIndex() <= previousCell.getFormat().getStyleIndex())
                                    && previousFormattedCell.getFormat().getFill().isEnabled()
                                    && 2 == previousFormattedCell.getFormat().getFill().getType()
                                    && format.getFill().getNumberingScheme() == previousFormattedCell.getFormat().getFill().getNumberingScheme()
                                    && format.getFill().getStartNumber() == previousFormattedCell.getFormat().getFill().getStartNumber()) {
                                // Continuing a run: for three visible level-0 items with the same
                                // scheme and start number 1, the counter goes 1, 2, 3. A deeper
                                // item between them leaves the run intact, because the current
                                // level is not above that previous item's level.
                                ++indices[format.getStyleIndex()];
                            } else {
                                // Any mismatch (no visible predecessor at this level, a shallower
                                // previous item, a different scheme or start number, or a disabled
                                // or non-numbered predecessor) restarts the count at the fill's
                                // own start number.
                                indices[format.getStyleIndex()] = format.getFill().getStartNumber();
                            }

                            MutableString numberBuilder = new MutableString();
                            NumberingFormats.NumberingDelegate numbering = NumberingFormats.getArabicDelegate();
                            byte autoNumberingScheme = format.getFill().getNumberingScheme();
                            // A negative scheme is treated as scheme 3 so it can index the tables
                            // below.
                            if (autoNumberingScheme < 0) {
                                autoNumberingScheme = 3;
                            }

                            // Schemes past the end of the delegate table keep the Arabic delegate
                            // instead of throwing.
                            if (autoNumberingScheme < NumberingFormats.getDelegates().length) {
                                numbering = NumberingFormats.getDelegates()[autoNumberingScheme];
                            }

                            // A scheme with a format template wraps the formatted number in that
                            // template; otherwise the bare number is used.
                            if (autoNumberingScheme < NumberingFormats.getNumberFormats().length) {
                                numberBuilder.appendFormat(NumberingFormats.getNumberFormats()[autoNumberingScheme], numbering.format(indices[format.getStyleIndex()]));
                            } else {
                                numberBuilder.appendString(numbering.format(indices[format.getStyleIndex()]));
                            }

                            formattedCell = numberBuilder.toString();
                            break;
                        default:
                            formattedCell = null;
                    }

                    // Only items with visible content become the reference for the next item at
                    // their level.
                    previousFormattedCells[format.getStyleIndex()] = cell;
                }

                // Kept for every item, visible or not, because the next numbered item compares its
                // level against it.
                previousCell = cell;
                formattedCells[i++] = formattedCell;
            }
        } finally {
            // The iterator is released in finally, so an exception thrown while formatting still
            // disposes it.
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return formattedCells;
    }

    public static boolean hasVisibleContent(ShapeSource cell) {
        // A fill type of zero or below means no marker, whatever the content.
        if (cell.getFormat().getFill().getType() <= 0) {
            return false;
        } else if (cell.isVisible()) {
            return true;
        } else {
            // A hidden item still counts as visible if any child has non-empty text or is a
            // NamedRef whose source is a MathParagraph; the first match ends the scan.
            Iterator iterator = cell.getChildren().genericIterator();
            try {
                while (iterator.hasNext()) {
                    TextPortion shape = (TextPortion) iterator.next();
                    NamedRef gfxShape = TypeUtil.tryCast(shape, NamedRef.class);
                    if (!StringUtil.isEmpty(shape.getText()) || gfxShape != null && TypeUtil.isInstance(gfxShape.source, MathParagraph.class)) {
                        return true;
                    }
                }

                return false;
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
