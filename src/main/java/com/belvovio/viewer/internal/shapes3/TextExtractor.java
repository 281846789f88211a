/*
 * Gathers TextRun objects from presentation content by walking shape containers depth-first into
 * one ItemList, then returns them as an array in visiting order. The entry points differ only in
 * which containers they feed to collectRuns: a single slide, every slide (optionally preceded by
 * the shape collection), or chosen slides with their format provider and notes. getTextOf reuses
 * getRuns and joins the run texts.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;
import java.util.Iterator;

public class TextExtractor {
    public static TextRun[] getRuns(final SlideNode slide) {
        final ItemList<TextRun> listRuns = new ItemList<TextRun>();
        collectRuns(slide.getChildren(), listRuns);
        return listRuns.toArray(new TextRun[0]);
    }

    public static TextRun[] getRunsOf(final Presentation objPres, final boolean includeTables) {
        final ItemList<TextRun> listRuns = new ItemList<TextRun>();
        if (includeTables) {
            // When the flag is set, shape collection entries are visited before any slide.
            for (int j = 0; j < objPres.getShapeCollection().size(); ++j) {
                collectRuns(objPres.getShapeCollection().getShapeAt(j).getChildren(), listRuns);
            }
        }
        for (int j = 0; j < objPres.getSlideCollection().size(); ++j) {
            collectRuns(objPres.getSlideCollection().getSlideAt(j).getChildren(), listRuns);
        }
        return listRuns.toArray(new TextRun[0]);
    }

    /**
     * Slide indices are 1-based. Each index adds its slide's runs, then, with the flag set, those
     * of its format provider and that provider's notes, so a repeated index yields its runs twice.
     */
    static TextRun[] getRunsOf(final Presentation objPres, final int[] slideIndices, final boolean includeTables) {
        final ItemList<TextRun> listRuns = new ItemList<TextRun>();
        for (final int slideIndex : slideIndices) {
            collectRuns(objPres.getSlideCollection().getSlideAt(slideIndex - 1).getChildren(), listRuns);
            if (includeTables) {
                collectRuns(objPres.getSlideCollection().getSlideAt(slideIndex - 1).getFormatProvider().getChildren(), listRuns);
                collectRuns(objPres.getSlideCollection().getSlideAt(slideIndex - 1).getFormatProvider().getNotes().getChildren(), listRuns);
            }
        }
        return listRuns.toArray(new TextRun[0]);
    }

    /**
     * Indexes are 1-based, and run texts are concatenated with no separator; an empty array
     * appends nothing.
     */
    static String getTextOf(final Presentation objPres, final int[] indexes) {
        final MutableString text = new MutableString();
        for (final int value : indexes) {
            for (final TextRun run : getRuns(objPres.getSlideCollection().getSlideAt(value - 1))) {
                text.appendString(run.getText());
            }
        }
        return text.toString();
    }

    private static void collectRuns(final ShapeContainer2 collection, final ItemList<TextRun> listRuns) {
        // The first matching type wins in this chain: Portion, LevelOwner, TableModel, ShapeNode4
        // with a container, then ShapeTextSource. Anything else is skipped.
        for (int i = 0; i < collection.size(); ++i) {
            if (TypeUtil.isInstance(collection.getChildAt(i), Portion.class)) {
                // Portions are recursed into in place, so nested runs keep their document order.
                collectRuns(((Portion) collection.getChildAt(i)).getChildren(), listRuns);
            } else {
                final LevelOwner shape = TypeUtil.cast(collection.getChildAt(i), LevelOwner.class);
                if (shape != null) {
                    final TextRun run = shape.getRun();
                    // Shapes without a run add nothing.
                    if (run == null) {
                        continue;
                    }
                    listRuns.addItem(run);
                } else {
                    final TableModel table = TypeUtil.cast(collection.getChildAt(i), TableModel.class);
                    if (table != null) {
                        // Cells are read row by row, left to right, using the column count for
                        // every row; cells whose run is null are skipped.
                        for (int j = 0; j < table.getRows().size(); ++j) {
                            for (int k = 0; k < table.getColumns().size(); ++k) {
                                final TableCell cell = table.getRows().getRowAt(j).getEntryAt(k);
                                if (cell.getRun() != null) {
                                    listRuns.addItem(cell.getRun());
                                }
                            }
                        }
                    } else {
                        final ShapeNode4 group = TypeUtil.cast(collection.getChildAt(i), ShapeNode4.class);
                        // A ShapeNode4 without a container falls through to the ShapeTextSource
                        // check.
                        if (group != null && group.getContainer() != null) {
                            collectRuns(group.getContainer().getChildren(), listRuns);
                        } else {
                            final ShapeTextSource formatted = TypeUtil.cast(collection.getChildAt(i), ShapeTextSource.class);
                            if (formatted != null) {
                                final Iterator enumerator = formatted.getRunCollection().iterator();
                                try {
                                    while (enumerator.hasNext()) {
                                        // Every item's run is added as returned, with no null
                                        // check.
                                        listRuns.addItem(((TextRunItem) enumerator.next()).getRun());
                                    }
                                } finally {
                                    // Disposal runs in finally, so the iterator is released even
                                    // if an item fails the TextRunItem cast.
                                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                                        ((Disposable) enumerator).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
