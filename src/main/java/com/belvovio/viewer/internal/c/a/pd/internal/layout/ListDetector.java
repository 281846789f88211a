/*
 * Recognizes list numbering split across two table cells, where a short label sits in the cell
 * before the text cell. detectNumbering parses that cell with parseLabel and looks for a
 * same-level label in the same column through findNextNumbering and findPreviousNumbering, which
 * scan one block with searchSibling and recurse into neighbouring containers. A label counts only
 * if it continues an earlier label or, lacking one, is continued by a later one.
 * insertNumberedItem then folds the text cell into the label cell.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListType;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;

public class ListDetector extends BaseProcessor {

    public ListDetector(EmptyOptions empty) {

    }

    public ListDetector() {
        init(this);
    }

    protected static void init(ListDetector listDetector) {
    }

    /**
     * Recognizes a numbering label in the cell preceding the given cell, checking it against neighbouring
     * numbering in the same column.
     */
    public static ListItem detectNumbering(CellStyle cell) {
        if (cell.prevCell == null) {
            return null;
        }

        ListItem item = parseLabel(cell.prevCell);
        if (item != null) {
            // The label cell must sit close to the text cell: their distance has to stay below the
            // label cell's width scaled by LineRecognizer.lineGapFactor, or no numbering is
            // reported.
            if (cell.prevCell.distanceTo(cell) < cell.prevCell.getWidth() * LineRecognizer.lineGapFactor) {
                boolean noNext;
                boolean noPrev;
                ListItem nextItem = null;
                ListItem prevItem = null;

                // Both lookups always run, since both items start as null.
                if (nextItem == null) {
                    nextItem = findNextNumbering(cell.prevCell, item, cell.getRow().parentContainer);
                }
                if (prevItem == null) {
                    prevItem = findPreviousNumbering(cell.prevCell, item, cell.getRow().parentContainer);
                }

                // Numbering in table row include two cells, numeric prefix and text cell
                noPrev = prevItem == null;
                noNext = nextItem == null;
                // When a previous label exists it decides alone: if neither test below passes,
                // null is returned without consulting the next label.
                if (!noPrev) {
                    item.isFirst = false;
                    if (item.isNextTo(prevItem))
                    {
                        // The hanging indent is the horizontal gap between label cell and text
                        // cell, e.g. text left 120 and label right 100 give 20.
                        item.hanging = cell.left - cell.prevCell.right;
                        return item;
                    } else if (item.isParentNextTo(prevItem) && ValueConverter.valueEquals(item.value, "1"))
                    {
                        // A label whose value is "1" is also accepted when isParentNextTo links it
                        // to the previous label.
                        item.hanging = cell.left - cell.prevCell.right;
                        return item;
                    }
                } else if (!noNext) {
                    // decimal or letter only
                    if (item.format == ListType.Decimal || item.format == ListType.LowerLetter) {
                        // Without a previous label, only decimal and lower-letter labels qualify,
                        // and only when the following label continues this one, which makes this
                        // item the first of its list.
                        if (nextItem.isNextTo(item))
                        {
                            item.hanging = cell.left - cell.prevCell.right;
                            item.isFirst = true;
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks at cells in the same column as cell whose label has the same level as item. With
     * prevOnly true only cells with top below cell.top count, and the first match in scan order is
     * returned. With it false only cells with top above cell.top count, and the last match over
     * all rows wins. Returns null for a null block or no match.
     */
    public static ListItem searchSibling(CellStyle cell, ListItem item, TableBlock block, boolean prevOnly) {
        if (block == null) {
            return null;
        }

        ListItem foundNull = null;

        int rowIndex = 0;
        ObjectList rows = block.rows;
        while (rowIndex < rows.count) {
            TableRow tableRow = (TableRow) rows.get(rowIndex);
            rowIndex++;
            int cellIndex = 0;
            ObjectList cells = tableRow.getCells();
            while (cellIndex < cells.count) {
                CellStyle tabCell = (CellStyle) cells.get(cellIndex);
                cellIndex++;
                if ((prevOnly ? tabCell.top >= cell.top : tabCell.top <= cell.top) ||
                        !cell.isSameColumn(tabCell)) {
                    continue;
                }

                ListItem nextItem = parseLabel(tabCell);
                if (nextItem != null && item.hasSameLevel(nextItem)) {
                    foundNull = nextItem;
                    if (prevOnly) {
                        break;
                    }
                }
            }

            if (prevOnly && foundNull != null) {
                return foundNull;
            }
        }

        return foundNull;
    }

    /**
     * Tries searchSibling in its prevOnly mode, then recurses through block.lowerContainer until a
     * match appears or the chain reaches null.
     */
    public static ListItem findNextNumbering(CellStyle cell, ListItem item, TableBlock block) {
        if (block == null) {
            return null;
        }

        ListItem found = searchSibling(cell, item, block, true);

        if (found == null) {
            return findNextNumbering(cell, item, block.lowerContainer);
        }
        return found;
    }

    /**
     * Like findNextNumbering, but with prevOnly false and following block.upperContainer.
     */
    public static ListItem findPreviousNumbering(CellStyle cell, ListItem item, TableBlock block) {
        if (block == null) {
            return null;
        }

        ListItem found = searchSibling(cell, item, block, false);

        if (found == null) {
            return findPreviousNumbering(cell, item, block.upperContainer);
        }
        return found;
    }

    /**
     * Merges the text cell into its prefix cell and marks the prefix cell as a list item.
     */
    public static void insertNumberedItem(Layout2 page, TableRow tableRow, CellStyle textCell, ListItem newItem) {
        // Mark list prefix in prefix cell
        CellStyle prefixCell = textCell.prevCell;

        // The mark goes on the first fragment, the one removeSpacer keeps; textCell.prevCell must
        // be non-null and hold at least one fragment.
        prefixCell.fragments.get(0).listMark = newItem;

        // Remove everything except first span
        removeSpacer(prefixCell);

        // Merge prefix and text cell
        prefixCell.linkNext(textCell);
        prefixCell.alignment = HorizontalAlignment.Left;
        // Dropping the text cell leaves only the merged label cell in the row, which processBlock
        // then lays out again.
        tableRow.getCells().remove(textCell);

        TableRecognizer.processBlock(prefixCell, page);
    }

    public static void removeSpacer(CellStyle cell) {
        cell.fragments.removeRange(1, cell.fragments.count - 1);
    }

    /**
     * count is the whole text length. Only texts of one or two characters qualify: the symbol must
     * be a Latin letter per TextUtils, and a two-character text needs "." as its second character,
     * so "a." passes while "a)" fails.
     */
    public static boolean isValidLabelPrefix(String prevSymb, String text, int count) {
        if (count <= 2) {
            if (!TextUtils.isLatinLetter(prevSymb)) {
                return false;
            }

            // a two-character label must end with a dot
            if (count == 2) {
                String ending2 = Chars.substring(text, 1, Integer.valueOf(1));
                if ((!ValueConverter.valueEquals(ending2, ".") || (ValueConverter.valueEquals(Chars.substring(text, 1, Integer.valueOf(1)), ")")))) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Builds a ListItem one character at a time, or returns null. Each "." raises the pending
     * level lvl; at a new level the next accepted symbol pushes the earlier value onto
     * parentLevels and restarts value. If TextUtils.hasContent accepts digits but not dots, "1.2."
     * ends at level 1 with value "2". A dot is required unless the text is exactly "1".
     */
    public static ListItem parseLabel(CellStyle cellStyle) {
        int lvl;
        boolean latin;
        ListItem result = new ListItem();
        result.endingSymbol = "";
        result.color = new ColorValue(ValueConverter.convert((Object) null),
                                      Integer.valueOf(cellStyle.fragments.get(0).fontSize));
        result.left = cellStyle.fragments.get(0).left;

        String text = cellStyle.getText();
        result.level = 0;
        latin = false;
        lvl = 0;
        int length = text.length();
        for (int pos = 0; pos < length; pos++) {
            String symb = Chars.substring(cellStyle.getText(), pos, Integer.valueOf(1));

            if (TextUtils.hasContent(symb)) {
                if (pos == 0) {
                    result.format = ListType.Decimal;
                }

                if (result.level != lvl) {
                    if (ValueConverter.valueEquals(symb, "0")) {
                        return null;
                    }

                    result.parentLevels.add(XmlJoiner.of(result.value));
                    result.level = lvl;
                    result.value = symb;
                    result.hasBreadCrumbs = true;
                    result.endingSymbol = "";
                } else {
                    result.value += symb;
                }
            } else if (isValidLabelPrefix(symb, cellStyle.getText(), length)) {
                result.format = ListType.LowerLetter;
                result.value = symb;

                if (result.level != lvl) {
                    // Here parentLevels receives the index of the letter just stored.
                    result.parentLevels.add(Integer.valueOf(TextUtils.letterIndex(result.value)));
                    result.level = lvl;
                    result.value = symb;
                    result.hasBreadCrumbs = true;
                    result.endingSymbol = "";
                }
            } else if (ValueConverter.valueEquals(symb, ".")) {
                // Only the first dot sets endingSymbol, and later level changes clear it again;
                // latin records that a dot was seen.
                if (!latin) {
                    latin = true;
                    result.endingSymbol = ".";
                }

                lvl++;
            } else if (ValueConverter.valueEquals(symb, ")") && pos == (text.length() - 1)) {
                // Do nothing
            } else {
                // Any other character, including a ")" before the end, rejects the label.
                return null;
            }
        }

        if (!latin && !ValueConverter.valueEquals(text, "1")) {
            return null;
        }

        result.fontSize = cellStyle.fragments.get(0).getSize();
        return result;
    }
}
