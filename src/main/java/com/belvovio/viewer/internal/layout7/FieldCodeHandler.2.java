/*
 * Turns RTF control words into calls on the registrar's builder and parse state. These cover
 * section, paragraph, cell and row ends, subdocument references, and page, date and time
 * placeholders. handleKeyword looks the token up in keywords and acts on its index, and row ends
 * go through handleSeparator.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FieldCodeHandler {
    FieldCodeHandler(Registrar host) {
        this.registrar = host;
    }

    /**
     * Returns false for any word not in keywords, leaving it to other handlers. Indexes 2 and 3
     * are a backslash followed by a carriage return or a line feed, and they are handled like
     * \par.
     */
    final boolean handleKeyword(TokenBuffer token) throws Exception {
        switch (keywords.indexOf(token.readString())) {
        case 0:
            registrar.getBuilder().insertSectionBreak(false);
            return true;

        case 2:
        case 3:
        case 1:
            registrar.getBuilder().insertParagraphBreak();
            return true;

        // After the cell end is inserted, the cell count is taken from the current node, but only
        // when that node is a Paragraph4.
        case 5:
            registrar.getState().setCellEnded(true);
            registrar.getBuilder().insertCellEnd();
            Paragraph4 parent;
            if ((parent = ArchiveUtil.as(registrar.getBuilder().getCurrentNode(), Paragraph4.class)) != null) {
                registrar.getState().setCellCount(parent.getCount());
            }
            return true;

        case 4:
            // The nested cell end shows text only when the state reports no nested table.
            boolean showText = registrar.getState().hasNestedTable() == false;
            registrar.getBuilder().insertNestedCellEnd(showText);
            return true;

        case 7:
        case 6:
            this.handleSeparator();
            return true;

        case 8:
            // The control word's integer parameter indexes the string table to get the referenced
            // file name.
            String fileName = (String) registrar.getStringTable().get(token.parseInt());
            registrar.getBuilder().insertNode(new FileReferenceNode(registrar.getOutputDocument(), fileName));
            return true;

        case 9:
            registrar.getBuilder().insertField(33, "PAGE");
            return true;

        case 10:
            registrar.getBuilder().insertField(31, "date");
            return true;

        case 11:
            // \chdpl and \chdpa both insert a date field and differ only in the format switch:
            // long versus abbreviated day and month names.
            registrar.getBuilder().insertField(31, "date \\@ \"dddd, MMMM d, yyyy\"");
            return true;

        case 12:
            registrar.getBuilder().insertField(31, "date \\@ \"ddd, MMM d, yyyy\"");
            return true;

        case 13:
            registrar.getBuilder().insertField(32, "time");
            return true;
        }
        return false;
    }

    /**
     * Both \row and \nestrow land here. Whether a nested or a plain row end is inserted depends on
     * the state's nested-row flag, not on the keyword.
     */
    private void handleSeparator() {
        if (registrar.getContext().getCurrentSource().createReader().getLayout().isEnabled()) {
            registrar.getState().getRowInfo().setBreakPending(true);
        }

        Paragraph4 cell;

        // The row format comes from the current node if it has type 6, otherwise from its nearest
        // ancestor of type 6. If neither exists, the row format is left unchanged.
        if (registrar.getBuilder().getCurrentNode().getNodeType() == 6) {
            cell = (Paragraph4) registrar.getBuilder().getCurrentNode();
        } else {
            cell = (Paragraph4) registrar.getBuilder().getCurrentNode().getAncestor(6);
        }

        if (cell != null) {
            registrar.getState().setRowFormat(cell.getFormat());
        }

        registrar.getState().setRowEnded(true);

        if (registrar.getState().isNestedRow()) {
            registrar.getBuilder().insertNestedRowEnd();
        } else {
            registrar.getBuilder().insertRowEnd();
        }
    }

    private Registrar registrar;
    private static final NameIndex keywords = new NameIndex(
            "\\sect", "\\par", "\\\r", "\\\n", "\\nestcell", "\\cell", "\\row", "\\nestrow", "\\subdocument", "\\chpgn", "\\chdate", "\\chdpl", "\\chdpa",
            "\\chtime");
}
