/*
 * Represents a pipe-table delimiter row built around a PipeTableRow: lines are consumed through
 * that row, incoming nodes are accepted or refused by node type, and candidate rows are checked
 * against its column count.
 */
package com.belvovio.viewer.internal.layout7;

final class TableDelimiterRow extends ElementContainer2 {
    private PipeTableRow line = new PipeTableRow();

    @Override
    final boolean consumeLine(String line, int length) {
        // The level is set to 2 only after the wrapped row accepts the line; a rejected line
        // leaves the level untouched.
        if (!this.line.consumeLine(line, length)) {
            return false;
        }
        setLevel(2);
        return true;
    }

    @Override
    final boolean dispatch(Element2 node) {
        switch (node.getNodeType()) {
            case 12:
                add(node).setType((byte) 17);
                return true;
            // A nested handler is converted from its first line only; having no lines or producing
            // an empty parsed row refuses the node.
            case 13: {
                if (((NestedElementHandler) node).getLines().size() == 0) {
                    return false;
                }
                PipeTableRow row;
                if ((row = new PipeTableRow((String) ((NestedElementHandler) node).getLines().get(0))).isEmpty()) {
                    return false;
                }
                add(row);
                return true;
            }
            case 19:
                add((PipeTableRow) node);
                return true;
            default:
                return false;
        }
    }

    /**
     * A candidate qualifies only when it has lines and is not suppressed, when a row group also
     * has a single line and no type-17 child, and when its last line splits into as many cells as
     * this row has columns; 3 columns against 2 cells fails.
     */
    final boolean isDelimiterRow(NestedElementHandler node) {
        if (node.getLines().size() == 0) {
            return false;
        }

        if (node.isSuppressed()) {
            return false;
        }

        if (node.isRowGroup()) {
            if (node.getLines().size() > 1) {
                return false;
            }

            if (node.findChild((byte) 17, true) != null) {
                return false;
            }
        }

        String text = (String) node.getLines().get(node.getLines().size() - 1);
        if (line.getColumnCount() != PipeTableRow.parseCells(text).size()) {
            return false;
        }

        return true;
    }

    @Override
    protected final boolean isDelimiterChar(char c) {
        if (c == '|' || c == '-' || c == ':' || c == ' ') {
            return true;
        }
        return false;
    }

    @Override
    final int getLength() {
        return line.getLength();
    }

    @Override
    final byte getNodeType() {
        return 20;
    }

    @Override
    final int getLevel() {
        return 3;
    }

    final PipeTableRow getLine() {
        return line;
    }

    final int getColumnCount() {
        return line.getColumnCount();
    }
}
