/*
 * Reads an OpenDocument table element into the node tree. readTable resolves the table style from
 * attributes, dispatches child elements by their position in one name table, then builds a
 * FieldBegin from the matrix's row groups. It surrounds that FieldBegin with optional page or
 * column break cells taken from the style's prefix and suffix text, and finally copies style
 * anchor items into an enclosing Section with no paragraphs. Every switch keys on positions in
 * tableAttributes, so the order of that list fixes which case each name reaches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TableReader2 {
    /**
     * Positions 0–16 are child element names, 17–32 attribute names, and 33–34 the break kinds
     * "page" and "column"; inserting or reordering names shifts every case below.
     */
    private static final NameIndex tableAttributes = new NameIndex("table-column", "table-columns", "table-row", "table-rows", "table-header-rows", "dde-source", "forms", "desc", "named-expressions", "scenario", "shapes", "table-column-group", "table-header-columns", "table-row-group", "table-source", "title", "soft-page-break", "style-name", "name", "is-sub-table", "print", "print-ranges", "protected", "protection-key", "protection-key-digest-algorithm", "template-name", "use-banding-columns-styles", "use-banding-rows-styles", "use-first-column-styles", "use-first-row-styles", "use-last-column-styles", "use-last-row-styles", "id", "page", "column");

    static void readTable(OdtContentHandler handler, CompositeNode parent) throws Exception {
        Matrix2 matrix = new Matrix2(handler.getTableState());
        readTableProperties(handler, matrix);
        // Gives later reads of prefix text, suffix text, writing mode, level, mode and style name
        // an object when no style-name attribute set one.
        if (matrix.getFormatOptions() == null) {
            matrix.setFormatOptions(new FormatOptions());
        }
        readTableChildren(handler, matrix);
        applyBreak(parent, matrix.getFormatOptions().prefixText);
        // Puts a separator cell between a preceding FieldBegin and the new one.
        if (parent.getLastNonBlankChild() instanceof FieldBegin) {
            Cell cell = new Cell(handler.getContext());
            cell.getParagraphProperties().setValue(IndirectValue.SEPARATOR);
            parent.addLast(cell);
        }
        parent.addLast(readTableRows(handler, matrix));
        applyBreak(parent, matrix.getFormatOptions().suffixText);
        applyTableStyles(handler, parent, matrix.getFormatOptions());
    }

    static void readTableChildren(OdtContentHandler handler, Matrix2 matrix) throws Exception {
        XmlReader reader = handler.getReader();
        while (reader.isElement("table")) {
            switch (tableAttributes.indexOf(reader.getLocalName())) {
            case 0:
                TableColumns.process(handler, matrix.getItems());
                break;
            case 1:
                readTableColumns(handler, matrix.getItems());
                break;
            case 2:
                TableRowReader.readRowDefault(handler, matrix);
                break;
            case 3:
            // Both header rows and row groups go to readTableHeader, which marks rows as header
            // only for table-header-rows.
            case 4:
                readTableHeader(handler, matrix);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Names at positions 5–16 are reported as unsupported under the name table:table.
                handler.reportUnsupported(1, true, "table:table");
                break;
            default:
                reader.skip();
                break;
            }
        }
    }

    private static void readTableColumns(OdtContentHandler handler, ItemCollection4 columns) {
        XmlReader reader = handler.getReader();
        while (reader.isElement("table-columns")) {
            if ("table-column".equals(reader.getLocalName())) {
                TableColumns.process(handler, columns);
            } else {
                reader.skip();
            }
        }
    }

    private static void readTableHeader(OdtContentHandler handler, Matrix2 matrix) throws Exception {
        XmlReader reader = handler.getReader();
        // The enclosing name is captured before the loop because getLocalName changes as child
        // rows are read.
        String localName = reader.getLocalName();
        String prefix = reader.getPrefix();
        while (reader.isElement(localName)) {
            switch (tableAttributes.indexOf(reader.getLocalName())) {
            case 2:
                TableRowReader.readRow(handler, matrix, "table-header-rows".equals(localName));
                break;
            // Position 16 (soft-page-break) is reported with the enclosing element's qualified
            // name, e.g. table:table-rows.
            case 16:
                handler.reportUnsupported(1, true, StringUtil.format("{0}:{1}", prefix, localName));
                break;
            default:
                reader.skip();
                break;
            }
        }
    }

    private static void readTableProperties(OdtContentHandler handler, Matrix2 matrix) {
        XmlReader reader = handler.getReader();
        // Only style-name (17) is used; 18–32 are reported as unsupported, and any other name,
        // including child element names, as unexpected.
        while (reader.moveToNextAttribute()) {
            String data;
            switch (tableAttributes.indexOf(reader.getLocalName())) {
            case 17:
                // The attribute value is decoded before it is used as a lookup key for the table
                // style.
                data = ConversionUtils.decodeEscapedName(reader.getValue());
                matrix.setFormatOptions((FormatOptions) handler.getTableState().resolve(data, "table", handler.isSkipping(), true));
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                handler.reportUnsupported(256, false, "table:table");
                break;
            default:
                handler.reportUnexpectedName("table:table", reader.getLocalName());
                break;
            }
        }
    }

    private static FieldBegin readTableRows(OdtContentHandler handler, Matrix2 matrix) throws Exception {
        // The style is resolved from the handler's buffer before any row group is built.
        matrix.setStyle(StyleLookup.lookup(handler.getStyleResolver(), handler.getBuffer()));
        FieldBegin fieldBegin = new FieldBegin(handler.getContext());
        FormatOptions formatOptions = matrix.getFormatOptions();
        for (ListDefinition listDefinition : matrix) {
            readRowGroup(matrix, listDefinition, fieldBegin);
        }
        // A table with no rows returns early and skips the direction, alignment and mode settings.
        if (fieldBegin.getItems().getCount() == 0) {
            return fieldBegin;
        }
        // Only "rl-tb" and "lr-tb" change direction; any other writing mode leaves the
        // FieldBegin's default.
        if ("rl-tb".equals(formatOptions.getWritingMode())) {
            fieldBegin.setRtl(true);
        } else if ("lr-tb".equals(formatOptions.getWritingMode())) {
            fieldBegin.setRtl(false);
        }
        fieldBegin.setAlignment(formatOptions.getLevel());
        fieldBegin.setMode(formatOptions.getMode());
        boolean rightToLeft = matrix.isRightToLeft();
        // The matrix's direction wins: writing mode lr-tb with a right-to-left matrix still ends
        // with applyRtl(true).
        if (fieldBegin.isRtl() != rightToLeft) {
            fieldBegin.applyRtl(rightToLeft);
        }
        return fieldBegin;
    }

    private static void applyBreak(CompositeNode node, String s1) {
        node.getDocument();
        switch (tableAttributes.indexOf(s1)) {
        // The text must match a name at position 33 or 34; any other prefix or suffix adds no
        // break.
        case 33:
            addBreak(node, Defaults.PAGE_BREAK);
            break;
        case 34:
            addBreak(node, Defaults.COLUMN_BREAK);
            break;
        }
    }

    private static void addBreak(CompositeNode node, String s1) {
        // A break is not added to a node with no children, so a prefix break at the very start of
        // its parent is dropped.
        if (!node.hasChildNodes()) {
            return;
        }
        Cell cell = new Cell(node.getDocument());
        cell.getParagraphProperties().setValue(IndirectValue.SEPARATOR);
        cell.addRow(new ImageElement(node.getDocument(), s1));
        node.addLast(cell);
    }

    private static void applyTableStyles(OdtContentHandler handler, CompositeNode node, FormatOptions formatOptions) {
        Section section = ArchiveUtil.check(node, Section.class);
        // Styles are copied only into a non-null Section whose paragraph collection exists and is
        // empty.
        if (!isEmptyWrapper(section)) {
            return;
        }
        HyperlinkTarget target = StyleLookup.lookup(handler.getStyleResolver(), formatOptions.getStyleName());
        for (ShapeNode4 shapeNode : target.getAnchor().getItems()) {
            // Deep clones are added so the style anchor's own items are not moved into this
            // section.
            section.getParagraphs().getItems().add(shapeNode.deepClone(true));
        }
    }

    private static boolean isEmptyWrapper(Section section) {
        if (section == null || section.getParagraphs() == null || section.getParagraphs().getItems().getCount() != 0) {
            return false;
        }
        return true;
    }

    private static void readRowGroup(Matrix2 matrix, ListDefinition listDefinition, FieldBegin fieldBegin) {
        // The template cell is a fresh CellNode unless rows already exist, in which case it is the
        // first cell of the previous row.
        CellNode cellNode = new CellNode(fieldBegin.getDocument());
        ShapeWrapper shapeWrapper = null;
        if (fieldBegin.getFirstShape() != null) {
            // Read before addRow below, so shapeWrapper is the previous row, not the one being
            // built.
            shapeWrapper = fieldBegin.getLastShape();
            cellNode = shapeWrapper.getFirstCell();
        }
        fieldBegin.addRow(new ShapeWrapper(fieldBegin.getDocument(), listDefinition.getBaseProperties()));
        for (int i = 0; i < listDefinition.getLevelCount(); i++) {
            // Each level's cell becomes the template for the next level, so cells chain left to
            // right.
            cellNode = readCell(matrix, fieldBegin, listDefinition, i, cellNode, shapeWrapper);
        }
        // For a first level of type 2, the new row takes its frame from the previous row.
        if (listDefinition.getLevel(0).getType() == 2 && shapeWrapper != null) {
            fieldBegin.getLastShape().getProperties().setFrame(shapeWrapper.getProperties().getFrameProps());
        }
        // Repeats the finished row startNumber − 1 times: startNumber 3 adds two clones, for three
        // rows in all; 0 or 1 adds none.
        for (int i = 1; i < listDefinition.getStartNumber(); i++) {
            fieldBegin.addRow(fieldBegin.getLastShape().deepClone(true));
        }
    }

    private static CellNode readCell(Matrix2 matrix, FieldBegin fieldBegin, ListDefinition listDefinition, int i, CellNode cellNode, ShapeWrapper shapeWrapper) {
        ListLevel level = listDefinition.getLevel(i);
        // A level without a cell gets a clone of the previous row's tab at the same index, keeping
        // its pixel width, when hasStyleForCell allows; otherwise it gets a shallow clone of the
        // chained template.
        if (level.getCell() == null) {
            if (hasStyleForCell(level, shapeWrapper, i)) {
                level.setCell((CellNode) shapeWrapper.getTabs().getAt(i).deepClone(false));
                level.getCell().getWidthSpec().setPreferredWidth(PreferredWidth.createFromPixels(shapeWrapper.getTabs().getAt(i).getWidthSpec().getPixels()));
            } else {
                level.setCell((CellNode) cellNode.deepClone(false));
            }
            // Subtype 2 forces a preferred width of 0 on a newly created cell.
            if (level.getSubType() == 2) {
                level.getCell().getWidthSpec().setPreferredWidth(PreferredWidth.createFromPixels(0));
            }
        } else if (level.getSubType() != 2) {
            // A level that already has a cell takes its width from the matrix offset unless its
            // subtype is 2.
            int offset = matrix.resolveOffset(level.getIndexBase(), i);
            level.getCell().getWidthSpec().setPreferredWidth(PreferredWidth.createFromPixels(offset));
        }
        level.getCell().getWidthSpec().setKind(level.getSubType());
        level.getCell().getWidthSpec().setSubKind(level.getType());
        // The level's own cell instance is added and returned, so it also serves as the next
        // level's template.
        fieldBegin.getLastShape().getTabs().add(level.getCell());
        return level.getCell();
    }

    private static boolean hasStyleForCell(ListLevel level, ShapeWrapper shapeWrapper, int i) {
        // True only for level type 2 when a previous row exists and has a tab at index i.
        if (level.getType() != 2 || shapeWrapper == null || shapeWrapper.getTabs().getAt(i) == null) {
            return false;
        }
        return true;
    }
}
