package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.b.a.HexFormatter;
import com.belvovio.viewer.internal.c.a.d.b.a.MessageFormatter;
import com.belvovio.viewer.internal.c.a.d.b.a.d.ByteBuffer2;

/**
 * Decodes one formula operand from the raw bytes into cell. offset points just past the operator
 * code, so it must be at least 1.
 */
class FormulaCellLoader extends ShapeCellLoader {
    private ValueRecord cell;
    private byte[] formulaBytes;
    private VisioDocumentLoader document;
    private TokenBase formulaTable;
    private int offset;
    private int index = 0;

    public FormulaCellLoader
            (
                    VisioDocumentLoader document,
                    ValueRecord cell,
                    NamedNode node,
                    byte[] formulaBytes,
                    TokenBase formulaTable,
                    int offset,
                    int index,
                    int fmlaLen
            )
    {
        super(document, formulaBytes, node, fmlaLen, formulaTable);
        this.cell = cell;
        this.formulaBytes = formulaBytes;
        this.document = document;
        this.formulaTable = formulaTable;
        this.offset = offset;
        this.index = index;
    }

    /**
     * Sets the cell reference of the cell format.
     */
    @Override
    protected void loadCells() throws Exception {
        setCellRef(cell.getFormat(), index);
    }

    /**
     * Reads the value of the cell.
     */
    @Override
    protected void loadBody() throws Exception {
        initEvaluator();
    }

    /**
     * Reads the operand according to its operator code.
     */
    private void initEvaluator() throws Exception {
        // read the operator code preceding the operand
        int opCode = formulaBytes[offset - 1] & 0xff;

        // 232 is handled as 231 and 110 as 111, while 233 takes the real code from the byte at
        // offset. The remapped code is also what gets stored as the unit.
        if (opCode == 232) {
            opCode = 231;
        } else if (opCode == 233) {
            opCode = formulaBytes[offset] & 0xff;
        } else if (opCode == 110) {
            opCode = 111;
        } else {
            opCode = formulaBytes[offset - 1] & 0xff;
        }

        // read the operand according to the operator code
        switch (opCode) {
            case 40:
                readDoubleOperand();
                break;
            case 97:
                readByteOperand();
                break;
            case 251:
                readInlineString();
                break;
            case 95:
                readLabelOperand();
                break;
            case 231:
                initContext();
                break;
            case 111:
                readFunctionOperand();
                break;
            case 138:
            case 139:
            case 225:
                // these operands carry no value
                skipOperand();
                break;
            default:
                readOtherOperand();
                break;
        }

        // store the operator code as the unit
        cell.getFormat().setUnit(opCode);
    }

    /**
     * -3 takes the evaluator's formula text at index, and -2 and -4 only set a message and leave
     * the value empty. Any other id is looked up in formulaTable.
     */
    private void initContext() throws Exception {
        // read the formula index
        int systemId = BytesReader.readInt32(formulaBytes, offset);
        String value = "";
        if (systemId == -3) {
            FormulaRecord chunk = getEvaluator().getFormula(index);
            if (chunk != null) {
                value = chunk.getText();
            }
        }
        else if (systemId == -2) {
            cell.getFormat().setMessage("Inh");
        }
        else if (systemId == -4) {
            cell.getFormat().setMessage("No Formula");
        }
        else {
            value = formulaTable.getFormulaText(systemId);
        }

        // determine if the value holds solution XML
        if (value.indexOf("<SolutionXML>") != -1) {
            // parse the embedded solution XML
            parseSolution(value);
        } else {
            // store the value in the cell
            cell.setValue(value);
        }
    }

    /**
     * Parses the formula value as solution XML.
     */
    private void parseSolution(String value) throws Exception {
        // wrap the value in a Visio document
        value = MessageFormatter.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>",
                new Object[]{value});
        // The wrapper declares the vx, v14 and default namespaces, so a fragment using those
        // prefixes parses. readInnerXml strips the default declaration again.
        byte[] data = BytesReader.toUtf8Bytes(value);
        ByteBuffer2 stream = new ByteBuffer2(data);

        // initialize the reader with the data
        XmlValueReader reader = new XmlValueReader(stream);
        // When no SolutionXML element is found, the cell's solution is left unchanged.
        if (reader.seekElement("SolutionXML")) {
            cell.getSolution().setName(reader.getStringAttr("Name", ""));
            cell.getSolution().setXmlValue(reader.readInnerXml("SolutionXML"));
        }
    }

    /**
     * Sets the cell value from the GUID stored in the formula bytes.
     */
    private void readLabelOperand() {
        // read the field type
        long fieldType = (long) (BytesReader.readInt32(formulaBytes, 9) & 0xFFFFFFFFL);
        // 4294967293 is 0xFFFFFFFD, the unsigned reading of -3.
        if (fieldType == 4294967293l)
        {
            int firstChar = BytesReader.readInt32(formulaBytes, 15);
            // firstChar must be positive and 37 + firstChar must lie inside the buffer. For
            // example, firstChar 5 tests byte 41 and, on 0x46, reads the GUID from 42; every other
            // case reads it from 37.
            if (37 + firstChar < formulaBytes.length && firstChar > 0)
            {
                if (formulaBytes[37 + firstChar - 1] == 0x46)
                    cell.setValue(BytesReader.readGuidFormat(formulaBytes, 37 + firstChar, "B"));
                else
                    cell.setValue(BytesReader.readGuidFormat(formulaBytes, 37, "B"));
            }
            else cell.setValue(BytesReader.readGuidFormat(formulaBytes, 37, "B"));
        }
        else cell.setValue(BytesReader.readGuidFormat(formulaBytes, 37, "B"));
    }

    /**
     * Operands without a value.
     */
    private void skipOperand() {
    }

    private void readByteOperand() {
        // A single byte at offset, formatted as hex.
        cell.setValue(HexFormatter.toHex(formulaBytes[offset]));
    }

    /**
     * Sets the cell value from an inline string.
     */
    private void readInlineString() {
        // initialize the value as an inline string
        cell.setValue(BytesReader.readColorString(formulaBytes, offset + 1));
    }

    /**
     * Sets the cell value from a file time operand.
     */
    private void readDoubleOperand() throws Exception {
        double fileTime = BytesReader.readFileTimeDouble(formulaBytes, offset);
        cell.setValue(DrawingUtils.formatFileTime(fileTime));
    }

    /**
     * Sets the cell value from a number with a unit.
     */
    private void readFunctionOperand() {
        PictureProperties context = document.getContext();
        // The operand spans offset through offset + 7: a number read from offset, and its unit
        // code in the last byte.
        double index = BytesReader.readDoubleFromInt(formulaBytes, offset);
        int unit = formulaBytes[offset + 7] & 0xff;
        cell.setValue(context.format(index, unit));
    }

    /**
     * Sets the cell value from a double operand.
     */
    private void readOtherOperand() throws Exception {
        // Fallback for codes not listed above: the bytes at offset are read as a double.
        cell.setValue(DrawingUtils.formatDouble(BytesReader.readDouble(formulaBytes, offset)));
    }
}
