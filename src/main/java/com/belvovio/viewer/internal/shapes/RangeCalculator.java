/*
 * Writes a ValueSlot tree into worksheet cells and returns a two-element result.
 * computeRenderBounds clamps the starting offsets to zero or above. When export is enabled and the
 * target is a table whose entries are all of length 6, it puts each entry on its own sheet;
 * otherwise it renders the whole target into the first sheet. renderRange chooses between
 * CellWriter's record, sequence and measure modes and CellLayout, based on indent, the target's
 * length code, nesting and whether the page setup is selected.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public class RangeCalculator {
    static int[] computeRenderBounds(ValueSlot target, int indent, boolean autoFit, Argument plugin, SaveOptions options) throws Exception {
        int[] ps = new int[2];
        // Negative offsets are clamped to 0; offsetX -3 becomes 0, while offsetX 5 stays 5.
        int dummyx = options.offsetX < 0 ? 0 : options.offsetX;
        int dummyy = options.offsetY < 0 ? 0 : options.offsetY;
        // These offsets are returned unchanged only when the export branch finds no entries.
        ps[0] = dummyx;
        ps[1] = dummyy;
        if ((options.isExportEnabled()) && (allChildrenAreLeaf(target))) {
            boolean firstSheet = false;
            ObjectTable c = (ObjectTable) target;
            Iterator iterator = c.entries.iterator();
            while (iterator.hasNext()) {
                NamedValue4 ns = (NamedValue4) iterator.next();
                String sheetName = ns.name;

                Worksheet2 worksheet;
                // The first entry renames the existing sheet 0; each later entry adds a new sheet.
                // Both use the entry name as sanitized by the worksheet.
                if (!firstSheet) {
                    worksheet = plugin.getSheets().getSheet(0);
                    worksheet.setName(plugin.getSheets().getSheet(0).sanitizeName(sheetName, false));
                    firstSheet = true;
                } else {
                    int newSheetIndex = plugin.getSheets().addSheet();
                    worksheet = plugin.getSheets().getSheet(newSheetIndex);
                    worksheet.setName(worksheet.sanitizeName(sheetName, false));
                }
                // Each entry overwrites ps, so only the last sheet's result is returned.
                ps = renderRange(worksheet, dummyx, dummyy, options.getPageSetup(), ns.target, indent, autoFit);
            }
        } else {
            Worksheet2 worksheet = plugin.getSheets().getSheet(0);
            ps = renderRange(worksheet, dummyx, dummyy, options.getPageSetup(), target, indent, autoFit);
        }
        return ps;
    }

    private static int[] renderRange(Worksheet2 worksheet, int dummyx, int dummyy, DocumentInfo pageSetup, ValueSlot target, int indent, boolean autoFit) throws Exception {
        // Record and sequence writing are tried only for indent 1 or less; deeper indents fall
        // through to layout or measuring.
        if (indent <= 1) {
            if (target.getLength() == 5) {
                boolean stream = false;
                int simple = 0;
                ObjectTable stack = (ObjectTable) target;
                Iterator iterator = stack.entries.iterator();
                while (iterator.hasNext()) {
                    NamedValue4 item = (NamedValue4) iterator.next();
                    // Counts the entries of length 6 and notes whether any of them holds nested
                    // blocks.
                    if (item.target.getLength() == 6) {
                        if (CellWriter.hasNestedBlocks((GroupNode) item.getValue())) {
                            stream = true;
                        }
                        simple++;
                    }
                }
                // Writes the table as a record when any nested block exists, or when every entry
                // has length 6 and autoFit is off. If not all entries qualify, the page setup is
                // marked modified first. Example: 3 entries, all of length 6, with autoFit false,
                // are written as a record and modified stays untouched.
                if ((stream) || ((simple == stack.size()) && (!autoFit))) {
                    if (simple != stack.size()) {
                        pageSetup.modified = true;
                    }
                    CellWriter util = new CellWriter(worksheet.getCells(), dummyx, dummyy, pageSetup);
                    return util.writeRecord(stack, dummyx, dummyy);
                }
                // Tables with more than 16383 entries are also written as a record and mark the
                // page setup modified.
                if (stack.size() > 16383) {
                    pageSetup.modified = true;
                    CellWriter util = new CellWriter(worksheet.getCells(), dummyx, dummyy, pageSetup);
                    return util.writeRecord(stack, dummyx, dummyy);
                }

            } else if (target.getLength() == 6) {
                CellWriter util = new CellWriter(worksheet.getCells(), dummyx, dummyy, pageSetup);
                return util.writeSequence((GroupNode) target, dummyx, dummyy);
            }
        }
        // With the page setup selected, CellLayout handles the target; otherwise CellWriter
        // measures it.
        if (pageSetup.isSelected()) {
            CellLayout util = new CellLayout(worksheet.getCells(), dummyx, dummyy, pageSetup);
            return util.layout(target);
        }
        CellWriter util = new CellWriter(worksheet.getCells(), dummyx, dummyy, pageSetup);
        return util.measureValue(target, dummyx, dummyy);
    }

    /**
     * True only for a table (length 5) whose entries all have length 6; an empty table qualifies.
     */
    private static boolean allChildrenAreLeaf(ValueSlot target) {
        if (target.getLength() == 5) {
            ObjectTable stack = (ObjectTable) target;
            Iterator iterator = stack.entries.iterator();
            while (iterator.hasNext()) {
                NamedValue4 item = (NamedValue4) iterator.next();
                if (item.target.getLength() != 6) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
