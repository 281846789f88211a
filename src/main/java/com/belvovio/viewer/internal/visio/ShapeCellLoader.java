/*
 * Base for loaders that fill a shape's cells from a binary record. The constructor builds a
 * FormulaEvaluator over the data at the start offset; loadSection then runs loadBody, which
 * subclasses override to copy raw values into cells with the set* helpers, and, when the evaluator
 * holds records, builds the context, runs the evaluator and calls loadCells so subclasses can
 * attach formula text. The fields done, formula and position are shared by setNurbsValue,
 * readFormula and buildFormulaText as a flag, an accumulator and a cursor over the byte array. Any
 * exception during loading is reported through ErrorThrower with the shape's name and index.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.visio.base.system.CloneUtil;
import com.belvovio.viewer.internal.visio.base.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.base.system.NumberRounder;

import java.util.ArrayDeque;
import java.util.Deque;

abstract class ShapeCellLoader extends AbstractStep {
    private int startOffset;
    private NamedNode shape;
    private byte[] data;
    private FormulaEvaluator evaluator;

    private VisioDocumentLoader sheet;

    private PropertyNameTable formatter;

    private ContactItemList context;
    /**
     * Set once readFormula has consumed a record marked 0x06; a later unmarked record then stops
     * the scan.
     */
    private boolean done = false;
    private String formula = "";
    /**
     * Read cursor into data for readFormula; setNurbsValue sets it before calling readFormula.
     */
    private int position;

    public ShapeCellLoader(VisioDocumentLoader _loader, byte[] _data, NamedNode _node, int _startOffset, PropertyNameTable _formatter) {
        super();
        this.sheet = _loader;
        this.data = _data;
        this.shape = _node;
        this.startOffset = _startOffset;
        this.formatter = _formatter;
        // Runs after the fields are assigned because the evaluator is built from sheet, data and
        // startOffset.
        initEvaluator();
    }

    public ShapeCellLoader(VisioDocumentLoader _loader, byte[] _data, NamedNode _node, int _startOffset) {
        this(_loader, _data, _node, _startOffset, null);
    }

    @Override
    public void execute() throws Exception {
        loadSection(2);
    }

    // 0 loads the body only, 1 the formula cells only, anything else both
    public void loadSection(int _phase) throws Exception {
        try {
            if (_phase == 0) {
                loadBody();
            } else if (_phase == 1) {
                // initContext must come before run because it installs the context on the item
                // factory the evaluator was created with.
                if (evaluator.getCount() > 0) {
                    initContext();
                    evaluator.run();
                    loadCells();
                }
            } else {
                loadBody();

                if (evaluator.getCount() > 0) {
                    initContext();
                    evaluator.run();
                    loadCells();
                }
            }
        } catch (Exception _e) {
            // Every failure, including those from subclass overrides, is rethrown through
            // ErrorThrower with the localized element message and the original message appended.
            ErrorThrower.fail(ResourceMessages.get("elemerr2", shape.getName(), shape.getIndex()) + " " + _e.getMessage());
        }
    }

    protected FormulaEvaluator getEvaluator() {
        return evaluator;
    }

    protected byte[] getData() {
        return data;
    }

    protected ContactItemList getContext() {
        return context;
    }

    /**
     * Returns the master shape's own master shape, or null when initContext found no
     * ShapeDescriptor ancestor; before initContext has run the context is still null, so this must
     * only be called after it.
     */
    protected Shape getMasterShape2() {
        if (getContext().getMasterShape() != null) {
            return getContext().getMasterShape().getMasterShape();
        } else {
            return null;
        }
    }

    protected void loadBody() throws Exception {
    }

    protected void loadCells() throws Exception {
    }

    protected void setNumericCell(MeasureValue _cell, int _offset) throws Exception {
        _cell.setValue(BytesReader.readDouble(this.getData(), _offset));
        // NaN is stored as -Double.MAX_VALUE so later code always sees a finite number.
        _cell.setValue(
                Double.isNaN(_cell.getValue())
                        ? -Double.MAX_VALUE : _cell.getValue());

        // Values whose unit code is 97 are rounded to zero decimal places, e.g. 2.4 becomes 2.
        if (_cell.getUfe().getUnit() == 97) {
            _cell.setValue(NumberRounder.round(_cell.getValue(), 0));
        }
    }

    protected void setBoolCell(ThemableIntValue _cell, int _offset) {
        // A zero byte maps to 1 and any other byte to 2, so the cell never receives 0 here.
        _cell.setValue(getData()[_offset] == 0 ? 1 : 2);
    }

    protected void setColorCell(ColorValue _cell, int _offset) {
        _cell.setValue(BytesReader.readColorString(getData(), _offset));
    }

    protected void setIntCell(ThemeValue _cell, int _offset) {
        _cell.setValue(BytesReader.readInt32(getData(), _offset));
    }

    protected void setTextCell(Comparison _cell, int _offset)
            throws Exception {
        _cell.setValue(BytesReader.readFileTimeDouble(getData(), _offset));
    }

    protected void setShortCell(ThemeValue _cell, int _offset)
            throws Exception {
        _cell.setValue(BytesReader.readInt16(getData(), _offset));
    }

    protected void setByteCell(ThemeValue _cell, int _offset) {
        // Java bytes are signed, so 0x80 to 0xFF arrive as -128 to -1.
        _cell.setValue(getData()[_offset]);
    }

    protected void setByteNumeric(MeasureValue _cell, int _offset) {
        _cell.setValue(getData()[_offset]);
    }

    /**
     * The int32 at _offset selects the source: -3 takes the text of formula record _idx when it
     * exists, -2 and -4 mark the cell as inherited or formula-less, and any other value is looked
     * up as a name id, but only when a PropertyNameTable was passed to the constructor; otherwise
     * the cell is left unchanged.
     */
    protected void setFormulaValue(Str2Value _cell, int _offset,
                                   int _idx) {
        int value = BytesReader.readInt32(getData(), _offset);

        if (value == -3) {
            FormulaRecord record = getEvaluator().getRecord(_idx);
            if (record != null) {
                _cell.setValue(record.getText());
            }
        } else if (value == -2) {
            _cell.getUfev().setText("Inh");
        } else if (value == -4) {
            _cell.getUfev().setText("No Formula");
        } else if (formatter != null) {
            _cell.setValue(formatter.getNameById(value));
        }
    }

    /**
     * Reads a point count at _offset + 2, then count * 2 doubles of 8 bytes each; for count 2 and
     * values a, b, c, d the cell gets POLYLINE(0,0,a,b,c,d) after the trailing comma is trimmed,
     * and count 0 gives POLYLINE(0,0).
     */
    protected void setPolylineValue(StrValue _cell, int _offset)
            throws Exception {
        String formula = "POLYLINE(0,0,";
        int offset = _offset + 2;
        int ptCount = BytesReader.readInt32(getData(), offset);
        offset += 4;

        for (int i = 0; i < ptCount * 2; i++) {
            double value = BytesReader.readDouble(getData(), offset);
            offset += 8;
            formula += PdfHelper.doubleToString(value) + ",";
        }
        formula = MessageFormatter.trimTrailing(formula, ',');
        _cell.setValue(formula + ")");
    }

    // Appends the values of one NURBS record that starts at _offset
    protected String buildFormulaText(String _formula, int _sz, int _offset)
            throws Exception {
        String formula = _formula;
        // ptr tracks how much of the _sz-byte record has been consumed, starting at 7; the loop
        // runs while ptr < _sz - 1.
        int ptr = 7;
        int beginOffset = 0;
        int substantialEx = 0;
        int controlBits;
        double ptValue = 0;

        // The byte just before _offset sets the mode: 0x20 enables skipping later 0x20 bytes, 0x62
        // aborts with an empty string, anything else leaves skipping off.
        if (getData()[_offset - 1] == 0x20) {
            controlBits = 1;
        } else {
            if (getData()[_offset - 1] == 0x62) {
                return "";
            } else {
                controlBits = 0;
            }
        }

        double X = BytesReader.readDouble(getData(), _offset);
        // A positive X below 1E-11 also aborts; both early returns drop _formula, so setNurbsValue
        // ends up storing an empty value.
        if (X > 0 && X < 1E-11) {
            return "";
        }

        _offset += 8;
        ptr += 8;

        formula += PdfHelper.doubleToString(X) + ",";

        boolean simpleEx = false;
        while (ptr < _sz - 1) {
            // A 0x20 byte is skipped only in mode 1; passing one sets substantialEx, after which
            // any unmarked byte ends the record.
            if ((getData()[_offset] == 0x20) && (controlBits == 0x1)) {
                substantialEx = 1;
                _offset++;
                ptr++;
            } else if ((getData()[_offset] == 0x62)) {
                substantialEx = 1;
                _offset++;
                ptr++;

                formula += PdfHelper.intToString(getData()[_offset]) + ",";
                _offset += 2;
                ptr += 2;

                if (getData()[_offset] == 0x20) {
                    _offset++;
                    ptr++;
                } else {
                    continue;
                }
            } else if (substantialEx != 0) {
                return formula;
            } else if (!simpleEx) {
                short type = BytesReader.readInt16(getData(), _offset);
                _offset += 2;
                ptr += 2;

                formula += PdfHelper.intToString(type) + ",";

                formula += PdfHelper.intToString(getData()[_offset]) + ",";
                _offset += 1;
                ptr += 1;

                formula += PdfHelper.intToString(getData()[_offset]) + ",";
                _offset += 1;
                ptr += 1;

                _offset += 4;
                ptr += 4;
                simpleEx = true;
            }
            // Each pass that is not a restart or early return ends by appending one double and
            // advancing ptr by 8.
            ptValue = BytesReader.readDouble(getData(), _offset);
            _offset += 8;
            ptr += 8;

            formula += PdfHelper.doubleToString(ptValue) + ",";
        }
        return formula;
    }

    // Walks the nested records until the one marked 0x06 and reads its values
    protected void readFormula(String _formula, int _sz) throws Exception {
        formula = _formula;
        done = false;

        Deque<Integer> sizes = new ArrayDeque<Integer>();
        sizes.push(_sz);
        while (!sizes.isEmpty()) {
            int sz = sizes.pop();
            // Stops before the last byte so data[position + 1] stays in range.
            while (position < getData().length - 1) {
                if (getData()[position + 1] == 0x06) {
                    // The record's values start three bytes on; moving back by 4 afterwards leaves
                    // position one byte before where buildFormulaText started.
                    position += 3;
                    formula = buildFormulaText(formula, sz, position);
                    position -= 4;
                    done = true;
                    break;
                } else {
                    if (done) {
                        break;
                    }
                    // Rejects sizes under 4 or ones reaching past the array before position moves,
                    // raising IndexOutOfBoundsException.
                    if (sz < 4 || position < 0 || sz - 4 > getData().length - position) {
                        throw new IndexOutOfBoundsException("Invalid record size: " + sz);
                    }
                    // Skips to the last 4 bytes of the current record, reads the next record's
                    // size there and pushes it twice, so the outer loop pops a copy as the size
                    // for the next scan.
                    position += sz - 4;
                    sz = BytesReader.readInt32(getData(), position);
                    position += 4;
                    sizes.push(sz);
                    sizes.push(sz);
                    break;
                }
            }
        }
    }


    /**
     * The record size sits at _offset + 10 and the nested records begin right after it, which is
     * where position starts; the closing parenthesis is added only when text remains, so an
     * aborted record yields an empty cell.
     */
    protected void setNurbsValue(StrValue _cell, int _offset)
            throws Exception {
        String formula = "";

        String begin = "NURBS(";
        int offset = _offset + 10;
        int size = BytesReader.readInt32(getData(), offset);
        offset = offset + 4;
        position = offset;

        readFormula(begin, size);
        String result = MessageFormatter.trimTrailing(this.formula, ',');
        if (result.length() > 0) {
            result += ")";
        }
        _cell.setValue(result);
    }

    /**
     * Same -3/-2/-4 selection as setFormulaValue, writing the markers through getUfe; other values
     * are looked up by name id in formatter.
     */
    protected void setFormulaRef(StrValue _cell, int _offset, int _idx) {
        int value = BytesReader.readInt32(getData(), _offset);
        if (value == -3) {
            FormulaRecord record = getEvaluator().getRecord(_idx);
            if (record != null) {
                _cell.setValue(record.getText());
            }
        } else if (value == -2) {
            _cell.getUfe().setText("Inh");
        } else if (value == -4) {
            _cell.getUfe().setText("No Formula");
        } else {
            _cell.setValue(formatter.getNameById(value));
        }
    }

    protected void setCellUnit(Measure _cell, int _offset) {
        // Masking keeps unit codes 128 to 255 positive.
        _cell.setUnit(
                (getData()[_offset] & 0xFF));
    }

    /**
     * Acts only when the _maskf bit is clear in _masks: with _masks 0x4 and _maskf 0x4 nothing
     * changes, with _maskf 0x2 the formula applies. A found, non-empty record sets its evaluated
     * text when that is non-empty and always attaches the record; a missing record marks the cell
     * No Formula if there is no style cell or it says No Formula, and Inh otherwise; an existing
     * empty record leaves the cell as is.
     */
    protected void applyCellFormula(Measure _cell, Measure _stcell, int _fid, int _masks, int _maskf)
            throws Exception {
        if ((_masks & _maskf) == 0) {
            FormulaRecord record = getEvaluator().getRecord(_fid);
            if (record != null && !record.isEmpty()) {
                String value = record.evaluate2();
                if (value.length() > 0) {
                    _cell.setText(value);
                }
                _cell.setExtraData(record);
            }

            if (record == null) {
                if (_stcell == null || "No Formula".equals(_stcell.getText())) {
                    _cell.setText("No Formula");
                } else {
                    _cell.setText("Inh");
                }
            }
        }
    }

    protected void applyCellFormulaRef(MeasureExt _cell, MeasureExt _stcell,
                                       int _fid, int _masks, int _maskf) throws Exception {
        // Casts both cells to Measure, keeping a null style cell null, so the same rules apply.
        applyCellFormula((Measure) _cell, (_stcell == null) ? null : (Measure) _stcell, _fid, _masks, _maskf);
    }

    /**
     * Unlike applyCellFormula, there is no mask test and the evaluated text is set even when
     * empty.
     */
    protected void setCellFormulaRef(Measure _cell, int _fid) throws Exception {
        FormulaRecord record = getEvaluator().getRecord(_fid);
        if (record != null && !record.isEmpty()) {
            _cell.setText(record.evaluate2());
            _cell.setExtraData(record);
        }
    }

    /**
     * Same rules as setCellFormulaRef, for MeasureExt cells.
     */
    protected void setCellRef(MeasureExt _cell, int _fid) throws Exception {
        FormulaRecord record = getEvaluator().getRecord(_fid);
        if (record != null && !record.isEmpty()) {
            _cell.setText(record.evaluate2());
            _cell.setExtraData(record);
        }
    }

    private void initEvaluator() {
        ExpressionItemFactory factory = sheet.getItemFactory();
        evaluator = new FormulaEvaluator(factory, getData(), startOffset, sheet.getVersion());
    }

    /**
     * Walks from the shape up through its parents: the nearest ShapeDescriptor supplies the master
     * shape, while sheet, document and style sheet are overwritten at each match, so the outermost
     * ancestor of each kind wins.
     */
    private void initContext() {
        context = new ContactItemList();
        getContext().setDocumentTree(sheet.getDocumentTree());

        NamedNode node = shape;
        while (node != null) {
            if (node instanceof Shape.ShapeDescriptor && getContext().getMasterShape() == null) {
                getContext().setMasterShape(CloneUtil.cast(node, Shape.ShapeDescriptor.class).getShape());
            }
            if (node instanceof PageSheet.PageSheetNode) {
                getContext().setSheet(CloneUtil.cast(node, PageSheet.PageSheetNode.class).getSheet());
            }
            if (node instanceof VisioDocument.VisioDocumentNode) {
                getContext().setDocument(CloneUtil.cast(node, VisioDocument.VisioDocumentNode.class).getDocument());
            }
            if (node instanceof StyleSheet.StyleSheetNode) {
                getContext().setStyleSheet(CloneUtil.cast(node, StyleSheet.StyleSheetNode.class).getOwner());
            }
            node = node.getParent();
        }
        // Installed on the loader's item factory so formula items built from it see this shape's
        // context.
        sheet.getItemFactory().setContext(getContext());
    }
}
