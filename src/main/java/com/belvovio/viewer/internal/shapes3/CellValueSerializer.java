/*
 * Moves cell data between the Cell model and its XML element in both directions. loadCellValue
 * copies reference, type code and format index, converts the text value by its type code, then
 * loads the formula; saveCellValue mirrors it, writing the value as text and then the formula.
 * Shared formulas tie master and child cells together through the context's counter on load and
 * its pending items on save. Values that fail to parse become context messages, while unsupported
 * formulas throw.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.CellNotFoundException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormula;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

// Reads and writes worksheet cell values and formulas from and to their XML elements.
class CellValueSerializer {
    /**
     * Does nothing for a null element. The cell is marked notified only at the end, after the
     * formula is loaded, so an exception from loadCellFormula leaves notified unset.
     */
    public static void loadCellValue(Cell cellInfo, com.belvovio.viewer.internal.c.a.s.c.elements.Cell xmlCell, RenderContext2 context) {
        if (xmlCell == null) {
            return;
        }
        cellInfo.setFormula(xmlCell.getRef());
        // The raw type code is stored first; the date branch below may overwrite it.
        cellInfo.getRecord().getData().valueType = xmlCell.getType();
        cellInfo.setXfRecord(cellInfo.getStyleSheet().cellFormats.getCellFormat((int) xmlCell.getSharedIndex()));
        // The named-style lookup runs only when the format's file version, read as unsigned 32
        // bits, is at least 164 and a nonzero style id is set; the style's name then becomes the
        // cell's format code.
        if ((cellInfo.getXfRecord().getFileVersion() & 0xffffffffL) >= 164L && cellInfo.getXfRecord().getStyleIdValue() != 0) {
            NamedIdHolder style = cellInfo.findStyleById();
            if (style != null) {
                cellInfo.setFormatCode(style.getName());
            }
        }
        // A missing value clears any earlier value rather than keeping it.
        if (xmlCell.getValue() == null) {
            cellInfo.getRecord().getData().value = null;
        } else {
            // Each branch that fails to parse stores null and adds a message to the context
            // instead of throwing, so one bad cell does not stop the load.
            switch (xmlCell.getType()) {
                case 0:
                    Integer boolValue = DateSerials.parseInt(xmlCell.getValue());
                    if (boolValue != null) {
                        // Only the parsed integer 1 becomes true; 0, 2 or -1 all become false.
                        cellInfo.getRecord().getData().value = boolValue == 1;
                    }
                    else {
                        cellInfo.getRecord().getData().value = null;
                        context.addMessage(StringUtil.concat("Boolean value ", xmlCell.getValue(), " has unknown format and is not loaded."), 1);
                    }
                    break;
                case 6:
                    // Date text is converted to a double and the type code is rewritten to 1, the
                    // number code, so a cell read as a date is kept as a plain number.
                    Double dateValue = DateSerials.parseDate(xmlCell.getValue(), 0);
                    if (dateValue != null) {
                        cellInfo.getRecord().getData().value = dateValue;
                        cellInfo.getRecord().getData().valueType = 1;
                    }
                    else {
                        cellInfo.getRecord().getData().value = null;
                        context.addMessage(StringUtil.concat("Date value ", xmlCell.getValue(), " has unknown format and is not loaded."), 1);
                    }
                    break;
                case 1:
                    Double numberValue = DateSerials.parseDouble(xmlCell.getValue());
                    if (numberValue != null) {
                        cellInfo.getRecord().getData().value = numberValue;
                    }
                    else {
                        cellInfo.getRecord().getData().value = null;
                        context.addMessage(StringUtil.concat("Number value ", xmlCell.getValue(), " has unknown format and is not loaded."), 1);
                    }
                    break;
                case 3:
                    try {
                        // The value is an index into the workbook's shared string table; only
                        // NotSupportedException2 is caught here, so any other exception type from
                        // parsing or lookup propagates.
                        int index = ObjectConverter.parseInt32(xmlCell.getValue());
                        String text = cellInfo.getStyleSheet().sharedStrings.getString(index);
                        cellInfo.getRecord().getData().value = text;
                    }
                    catch (NotSupportedException2 ex) {
                        cellInfo.getRecord().getData().value = null;
                        context.addMessage(StringUtil.concat("SharedString ", xmlCell.getValue(), " has unknown type and is not loaded"), 1);
                    }
                    break;
                default:
                    // Other type codes keep the raw text unchanged.
                    cellInfo.getRecord().getData().value = xmlCell.getValue();
                    break;
            }
        }
        loadCellFormula(cellInfo, xmlCell, context);
        cellInfo.notified = true;
    }

    /**
     * The format index is written as unsigned 32 bits; a non-blank format code first finds or
     * creates a named style and stores its id on the cell's format record.
     */
    public static void saveCellValue(Cell cellInfo, com.belvovio.viewer.internal.c.a.s.c.elements.Cell xmlCell, LegendParserContext context) {
        xmlCell.setRef(cellInfo.getFormulaText());
        xmlCell.setType(cellInfo.getRecord().getData().valueType);
        if (!"".equals(StringUtil.trim(cellInfo.getFormatCode()))) {
            NamedIdHolder style = cellInfo.findOrCreateStyle();
            cellInfo.getXfRecord().setStyleId(style.getId());
        }
        xmlCell.setSharedIndex(cellInfo.getXfIndex() & 0xffffffffL);
        if (cellInfo.getRecord().getData().value == null) {
            xmlCell.setValue(null);
        }
        else if (cellInfo.getRecord().getData().valueType == 3) {
            SharedStringTable sst = cellInfo.getStyleSheet().sharedStrings;
            int index = -1;
            for (int i = 0; i < sst.getCount(); i++) {
                try {
                    if (StringUtil.equals(sst.getString(i), (String) cellInfo.getValue())) {
                        index = i;
                        break;
                    }
                }
                catch (RuntimeException ex) {
                    context.addStyleEntry(StringUtil.concat("SharedString ", xmlCell.getValue(), " has unknown type and is not read"), 1);
                }
            }
            if (index == -1) {
                index = sst.addString((String) cellInfo.getValue());
                sst.maxIndex += 1;
            }
            xmlCell.setValue(ObjectConverter.intToString(index, CultureInfo2.getInvariantCulture()));
            sst.minIndex += 1;
        }
        else if (cellInfo.getRecord().getData().valueType == 0) {
            // Booleans are written from the record's raw value; without one, the element's value
            // is left as it was and a message is recorded.
            if (cellInfo.getRecord().getRawValue() != null) {
                xmlCell.setValue(ObjectConverter.toBoolean(cellInfo.getRecord().getRawValue(), CultureInfo2.getInvariantCulture()));
            }
            else {
                context.addStyleEntry(StringUtil.concat("Boolean value is lost for cell ", cellInfo.getFormulaText(), "."), 1);
            }
        }
        else {
            // Numbers and other types are converted with the invariant culture, so separators do
            // not depend on the machine locale.
            xmlCell.setValue(ObjectConverter.toString11(cellInfo.getRecord().getData().value, CultureInfo2.getInvariantCulture()));
        }
        saveCellFormula(cellInfo, xmlCell, context);
    }

    /**
     * Types 0 and 1 and the master form of type 3 must parse, and the parsed text becomes the
     * record's formula with kind 0. Type 3 without a reference is a shared child: it is linked to
     * the master's record in both directions, with the master's child list created on first use.
     * Any other type throws FormulaException.
     */
    private static void loadCellFormula(Cell cellInfo, com.belvovio.viewer.internal.c.a.s.c.elements.Cell xmlCell, RenderContext2 context) {
        if (xmlCell == null || xmlCell.getFormula() == null) {
            return;
        }
        switch (xmlCell.getFormula().getFormulaType()) {
            case 0:
            case 1:
                if (attachSharedFormula(cellInfo, xmlCell.getFormula().getFormulaText())) {
                    cellInfo.getRecord().getData().formulaText = xmlCell.getFormula().getFormulaText();
                    cellInfo.getRecord().getData().setFormulaKind(0);
                }
                else {
                    throw new FormulaException(StringUtil.format("Formula {0} is not supported.", xmlCell.getFormula()));
                }
                break;
            case 3:
                if (!StringUtil.isEmpty(xmlCell.getFormula().getReference())) {
                    if (attachSharedFormula(cellInfo, xmlCell.getFormula().getFormulaText())) {
                        cellInfo.getRecord().getData().formulaText = xmlCell.getFormula().getFormulaText();
                        cellInfo.getRecord().getData().setFormulaKind(0);
                        // Registers this master cell under its shared index and reference with the
                        // same counter that findMasterCell queries for child cells.
                        context.getCounter().addPendingFormula(cellInfo, xmlCell.getFormula().getSharedIndex(), xmlCell.getFormula().getReference());
                    }
                    else {
                        throw new FormulaException(StringUtil.format("Formula {0} is not supported.", xmlCell.getFormula()));
                    }
                }
                else {
                    Cell masterCell = context.getCounter().findMasterCell(cellInfo, xmlCell.getFormula().getSharedIndex());
                    if (masterCell == null) {
                        throw new CellNotFoundException(StringUtil.format("A master formula cell is not found for the cell {0}.", xmlCell.getRef()));
                    }
                    cellInfo.getRecord().getData().sharedFormulaMaster = masterCell.getRecord().getData();
                    if (masterCell.getRecord().getData().sharedFormulaChildren == null) {
                        masterCell.getRecord().getData().sharedFormulaChildren = new ItemList<RecordData>();
                    }
                    masterCell.getRecord().getData().sharedFormulaChildren.addItem(cellInfo.getRecord().getData());
                }
                break;
            default:
                throw new FormulaException(StringUtil.format("Formula {0} is not supported.", xmlCell.getFormula()));
        }
        // Reached only when nothing threw, so the calculate-cell flag is copied for every
        // supported type, shared children included.
        cellInfo.getRecord().getData().calculateCell = xmlCell.getFormula().getCalculateCell();
    }

    /**
     * Takes the first case that applies: a stored formula object is written as is; an array
     * formula builds a type-3 formula carrying the array's reference; a shared formula child
     * writes only type 3 and its shared index; an empty string value removes the formula; any
     * other string value becomes a type-0 formula.
     */
    private static void saveCellFormula(Cell cellInfo, com.belvovio.viewer.internal.c.a.s.c.elements.Cell xmlCell, LegendParserContext context) {
        CellFormula formula = cellInfo.getRecord().getData().formula;
        if (formula != null) {
            xmlCell.setFormula(formula);
            // Stored formulas that are shared masters are registered with the pending items under
            // their shared index and reference, the same call the array branch makes.
            if (isSharedFormulaPart(formula)) {
                context.getPendingItems().addPendingFormula(cellInfo, formula.getSharedIndex(), formula.getReference());
            }
        }
        else if (cellInfo.getRecord().isArrayFormula()) {
            CellFormula newFormula = new CellFormula();
            newFormula.setFormulaText(cellInfo.getStringValue());
            newFormula.setFormulaType(3);
            // The shared index is the pending items' lookup of the cell's format index, read as
            // unsigned 32 bits.
            newFormula.setSharedIndex(context.getPendingItems().findFormatIndex(cellInfo.getFormat().getIndex()) & 0xffffffffL);
            newFormula.setReference(cellInfo.getRecord().getArrayReference());
            newFormula.setCalculateCell(cellInfo.getRecord().getData().calculateCell);
            xmlCell.setFormula(newFormula);
            context.getPendingItems().addPendingFormula(cellInfo, newFormula.getSharedIndex(), newFormula.getReference());
        }
        else if (cellInfo.getRecord().isSharedFormula()) {
            CellFormula newFormula = new CellFormula();
            newFormula.setFormulaType(3);
            newFormula.setSharedIndex(context.getPendingItems().getSharedIndexOf(cellInfo));
            newFormula.setCalculateCell(cellInfo.getRecord().getData().calculateCell);
            xmlCell.setFormula(newFormula);
        }
        else if (StringUtil.isEmpty(cellInfo.getStringValue())) {
            xmlCell.setFormula(null);
        }
        else {
            CellFormula newFormula = new CellFormula();
            newFormula.setFormulaText(cellInfo.getStringValue());
            newFormula.setFormulaType(0);
            newFormula.setCalculateCell(cellInfo.getRecord().getData().calculateCell);
            xmlCell.setFormula(newFormula);
        }
    }

    // Parses the formula text and registers the cell references it uses.
    private static boolean attachSharedFormula(Cell cellInfo, String formulaText) {
        // Pattern groups are added in this order: A1 references, external references, then general
        // tokens.
        ItemList pp = new ItemList<>();
        pp.addAll(FormulaTokenPatterns.getA1ReferencePatterns());
        pp.addAll(FormulaTokenPatterns.getExternalReferencePatterns());
        pp.addAll(FormulaTokenPatterns.getTokenPatterns());
        TextTokenizer tokenizer = new TextTokenizer(pp, formulaText);
        // The parser receives the cell's row and column each plus one, e.g. row index 0 and column
        // 2 become 1 and 3.
        FormulaParser parser = new FormulaParser(tokenizer, cellInfo.getRowIndex() + 1, cellInfo.getColumn() + 1, 0);
        // A null parse result means unsupported; callers turn false into a FormulaException.
        if (parser.parse() == null) {
            return false;
        }
        // References are recorded under the cell's address name only when the formula uses at
        // least one.
        if (parser.getReferences().size() > 0) {
            CellAddress ca = cellInfo.getRecord().getCellAddress();
            cellInfo.getRecord().getWorkbook().getNames().getReferences().addReferences(ca.getName(), ca, parser.getReferences());
        }
        return true;
    }

    /**
     * A type-3 formula with a non-empty reference is the master of a shared group; its children
     * carry no reference.
     */
    private static boolean isSharedFormulaPart(CellFormula formula) {
        return formula.getFormulaType() == 3 && !StringUtil.isEmpty(formula.getReference());
    }
}
