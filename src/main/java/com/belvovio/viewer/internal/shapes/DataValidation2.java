package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.core.Casts;
import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.globalization.DefaultUnits;

public class DataValidation2 {
    byte[] formula1, formula2;
    DataValidationCollection collection;
    private boolean valid = true;
    private int operator = 6;
    private int errorStyle = 1;
    private int type = 0;
    private String inputTitle, errorTitle, errorMessage, inputMessage;
    private boolean showInputMessage = true;
    private boolean showErrorAlert = true;
    String text = null;
    private boolean inCellDropdown = true;
    private boolean listRangeSet = false;
    private int index = 0;
    boolean ignored = false;
    IntervalList ranges;
    boolean modified = false;

    DataValidation2(DataValidationCollection owner) {
        this.ranges = new IntervalList(4);
        this.collection = owner;
    }

    boolean isValid() {
        return this.valid;
    }

    public int getOperator() {
        return this.operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
        if (this.operator != 6) {
            this.valid = false;
        }

    }

    public int getErrorStyle() {
        return this.errorStyle;
    }

    public void setErrorStyle(int errorStyle) {
        this.errorStyle = errorStyle;
        if (this.errorStyle != 1) {
            this.valid = false;
        }

    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (type == 3) {
                this.listRangeSet = true;
                this.valid = false;
            } else if (type != 0) {
                this.valid = false;
            }

        }
    }

    public String getInputTitle() {
        return this.inputTitle;
    }

    public void setInputTitle(String inputTitle) {
        this.inputTitle = inputTitle;
        if (!StringUtils.isNullOrEmpty(inputTitle)) {
            this.valid = false;
        }

    }

    public String getErrorTitle() {
        return this.errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        if (!StringUtils.isNullOrEmpty(errorTitle)) {
            this.valid = false;
        }

    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        if (!StringUtils.isNullOrEmpty(errorMessage)) {
            this.valid = false;
        }

    }

    public String getInputMessage() {
        return this.inputMessage;
    }

    public void setInputMessage(String inputMessage) {
        this.inputMessage = inputMessage;
        if (!StringUtils.isNullOrEmpty(inputMessage)) {
            this.valid = false;
        }

    }

    public boolean isShowInputMessage() {
        return this.showInputMessage;
    }

    public void setShowInputMessage(boolean showInputMessage) {
        this.showInputMessage = showInputMessage;
        if (!showInputMessage) {
            this.valid = false;
        }

    }

    public boolean isShowErrorAlert() {
        return this.showErrorAlert;
    }

    public void setShowErrorAlert(boolean showErrorAlert) {
        this.showErrorAlert = showErrorAlert;
        if (!showErrorAlert) {
            this.valid = false;
        }

    }

    public boolean isInCellDropdown() {
        return this.inCellDropdown;
    }

    public void setInCellDropdown(boolean inCellDropdown) {
        this.inCellDropdown = inCellDropdown;
        if (!inCellDropdown) {
            this.valid = false;
        }

    }

    public String evaluateFormula(boolean alternateForm, boolean localized) {
        if (this.formula1 == null) {
            return null;
        } else {
            String formatted = this.formatValue(this.formula1, localized);
            if (formatted != null) {
                return formatted;
            } else {
                FormulaStringBuilder writer = this.newFormulaWriter(localized);
                writer.setContext(this);
                writer.alternateForm = alternateForm;
                this.fillFirstRange(writer);
                return writer.buildFormula(this.formula1, 0, -1);
            }
        }
    }

    String parseFormula1() {
        FormulaTokenReader reader = this.collection.getSheet().getInnerWorkbook().getTokenReader();
        reader.readBytes(this.formula1, 0, -1);
        if (!reader.hasMore()) {
            return null;
        } else if (reader.peekCurrentByte() != 23) {
            // only a single string constant token is accepted
            return null;
        } else {
            reader.skipBytes(1);
            String value = reader.booleanToString(false);
            return reader.hasMore() ? null : value;
        }
    }

    String getListText(boolean localized) {
        String list = this.parseFormula1();
        if (list != null) {
            list = list.replace('\u0000', localized ? this.collection.getSheet().getInnerWorkbook().getSettings().getRegionSettings().getListSeparator() : ',');
            if (list.indexOf(34) > -1) {
                list = "\"" + StringUtils.replace(list, "\"", "\"\"") + "\"";
            }
        }

        return list;
    }

    private String formatValue(byte[] data, boolean localized) {
        if (this.type == 3) {
            String list = this.getListText(localized);
            if (list != null) {
                return list;
            }
        } else if (this.type == 4 || this.type == 5) {
            Workbook2 workbook = this.collection.getSheet().getInnerWorkbook();
            FormulaTokenReader reader = workbook.getTokenReader();
            reader.readBytes(data, 0, -1);
            if (!reader.hasMore()) {
                return null;
            }

            int position = reader.getPtgPos();
            boolean wholeDays = false;
            double number = 0.0D;
            // 30: integer constant token, 31: floating-point constant token
            if (data[position] == 30) {
                reader.setPosition(reader.getPtgPos() + 3);
                if (!reader.hasMore()) {
                    number = (double) (ByteConverter2.toInt16(data, position + 1) & '\uffff');
                    wholeDays = true;
                    position = -1;
                }
            } else if (data[position] == 31) {
                reader.setPosition(reader.getPtgPos() + 9);
                if (!reader.hasMore()) {
                    number = ByteConverter2.toDouble(data, position + 1);
                    wholeDays = number == (double) ((int) number);
                    position = -1;
                }
            }

            if (position < 0) {
                CalendarDate date = DateConverter.fromOADate(number, workbook.getSettings().getDateSystem());
                if (this.type == 5) {
                    if (localized) {
                        CultureInfo2 culture = workbook.getSettings().getCulture();
                        String pattern = culture.getPattern(21);
                        if (culture.getDateTimeFormat().usesAmPm()) {
                            pattern = pattern + " AM/PM";
                        }

                        return culture.format(pattern, 16, date, false).toText();
                    }

                    return DateFormatter.format(date, "H:m:s");
                }

                if (wholeDays) {
                    if (localized) {
                        return workbook.getSettings().getCulture().formatPattern(14, 16, date).toText();
                    }

                    return date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
                }

                if (localized) {
                    CultureInfo2 culture = workbook.getSettings().getCulture();
                    String pattern = culture.getPattern(14) + " " + culture.getPattern(21);
                    if (culture.getDateTimeFormat().usesAmPm()) {
                        pattern = pattern + " AM/PM";
                    }

                    return culture.format(pattern, 16, date, false).toText();
                }

                return DateFormatter.format(date, "yyyy-M-d H:m:s", DefaultUnits.getDefault());
            }
        }

        return null;
    }

    byte[] toFormula(String value, ParseContext2 context) {
        if (StringUtils.isNullOrEmpty(value)) {
            return null;
        } else if (this.type == 3 && value.charAt(0) != '=') {
            if (value.indexOf(0) < 0) {
                if (context.localized) {
                    value = value.replace(context.innerWorkbook.getSettings().getRegionSettings().getListSeparator(), '\u0000');
                } else {
                    value = value.replace(',', '\u0000');
                }
            }

            return context.encode(TextValue2.ofString(value), null, false);
        } else {
            char[] chars = value.toCharArray();
            if (this.type == 4 || this.type == 5) {
                Object parsed = this.collection.getSheet().getInnerWorkbook().getSettings().getCulture().getValueParser().parse(chars, chars[0] == '=' ? 1 : 0, chars.length);
                if (parsed != null && parsed instanceof CalendarDate) {
                    double number = CellNames.toOADate((CalendarDate) parsed, context.innerWorkbook.getSettings().getDateSystem());
                    if (this.type == 5) {
                        number -= (double) ((int) number);
                    }

                    return context.encode(PdfNumber.ofDouble(number), null, false);
                }
            }

            if (context.value != this) {
                context.setContext(this);
                this.fillFirstRange(context);
            }

            return context.parse(chars, chars[0] == '=' ? 1 : 0, chars.length, false);
        }
    }

    public String getFormula() {
        return this.evaluateFormula(false, false);
    }

    private FormulaStringBuilder newFormulaWriter(boolean localized) {
        if (this.collection.getSheet().options.has(2097153)) {
            FormulaStringBuilder writer = this.collection.getSheet().getInnerWorkbook().formulaWriterPool.acquire(localized);
            writer.setWorksheet(this.collection.getSheet());
            return writer;
        } else {
            return new FormulaStringBuilder(this.collection.getSheet(), 0, localized);
        }
    }

    public boolean isListRangeSet() {
        return this.listRangeSet;
    }

    public void setListRangeSet(boolean listRangeSet) {
        this.listRangeSet = listRangeSet;
        if (!listRangeSet) {
            this.valid = false;
        }

    }

    void fillFirstRange(FormulaTokenBase token) {
        if (this.ranges.size() == 0) {
            token.row = 0;
            token.column = 0;
        } else {
            CellArea first = this.ranges.get(0);
            token.row = first.startRow;
            token.column = (short) first.startColumn;
        }
    }

    int[] getFirstRange() {
        if (this.ranges.size() == 0) {
            return null;
        } else {
            CellArea first = this.ranges.get(0);
            return new int[]{first.startRow, first.startColumn};
        }
    }

    private void shiftFormulaRefs(int rowOffset, int columnOffset) {
        boolean hasFormula1 = this.formula1 != null;
        boolean hasFormula2 = this.operator == 0 || this.operator == 7;
        hasFormula2 = hasFormula2 && this.formula2 != null;
        if (hasFormula1 || hasFormula2) {
            FormulaTokenReader reader = this.collection.getSheet().getInnerWorkbook().getTokenReader();
            TextFrameFormat shifter = new TextFrameFormat(reader, rowOffset, columnOffset);
            if (hasFormula1) {
                reader.readBytes(this.formula1, 0, -1);
                reader.apply(shifter);
            }

            if (hasFormula2) {
                reader.readBytes(this.formula2, 0, -1);
                reader.apply(shifter);
            }
        }
    }

    public void adjustRange(CellArea area) {
        if (this.ranges.size() != 0) {
            CellArea before = this.ranges.get(0);
            this.ranges.exclude(area.startRow, area.startColumn, area.endRow, area.endColumn, null);
            if (this.ranges.size() == 0) {
                return;
            }

            CellArea after = this.ranges.get(0);
            if (after.startRow > before.startRow || after.startRow == before.startRow && after.startColumn > before.startColumn) {
                this.shiftFormulaRefs(after.startRow - before.startRow, after.startColumn - before.startColumn);
            }
        }
    }

    void applyRangeSetting(int count, CellArea area, boolean rows) {
        if (this.ranges.size() != 0) {
            int maxRow;
            int maxColumn;
            if (this.collection.getSheet().getInnerWorkbook().isLargeGrid()) {
                maxRow = 1048575;
                maxColumn = 16383;
            } else {
                maxRow = '\uffff';
                maxColumn = 255;
            }

            if (rows) {
                if (area.spansAllColumns(maxColumn)) {
                    this.ranges.shiftRows(area.startRow, count, maxRow);
                } else {
                    this.ranges.shiftRowsInColumns(area.startRow, count, area.startColumn, area.endColumn, maxRow);
                }
            } else if (area.spansAllRows(maxRow)) {
                this.ranges.shiftColumns(area.startColumn, count, maxColumn);
            } else {
                this.ranges.shiftColumnsInRows(area.startColumn, count, area.startRow, area.endRow, maxColumn);
            }

        }
    }

    void applyRangeSettingGrid(CellArea area, boolean rows) {
        if (this.ranges.size() != 0) {
            int maxRow;
            int maxColumn;
            if (this.collection.getSheet().getInnerWorkbook().isLargeGrid()) {
                maxRow = 1048575;
                maxColumn = 16383;
            } else {
                maxRow = '\uffff';
                maxColumn = 255;
            }

            if (rows) {
                if (area.spansAllColumns(maxColumn)) {
                    this.ranges.moveRows(area.startRow, area.getRowCount(), maxRow);
                } else {
                    this.ranges.moveRowsInColumns(area.startRow, area.getRowCount(), area.startColumn, area.endColumn, maxRow);
                }
            } else if (area.spansAllRows(maxRow)) {
                this.ranges.moveColumns(area.startColumn, area.getColumnCount(), maxColumn);
            } else {
                this.ranges.moveColumnsInRows(area.startColumn, area.getColumnCount(), area.startRow, area.endRow, maxColumn);
            }

        }
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public void copyFrom(DataValidation2 source, CopyContext context) {
        if (context == null) {
            context = new CopyContext(1, source.collection.getSheet(), this.collection.getSheet(), null);
        }

        int firstColumn = 0;
        int firstRow = 0;
        this.errorStyle = source.errorStyle;
        this.errorMessage = source.errorMessage;
        this.inputMessage = source.inputMessage;
        this.inCellDropdown = source.inCellDropdown;
        this.index = source.index;
        this.listRangeSet = source.listRangeSet;
        this.inputTitle = source.inputTitle;
        this.errorTitle = source.errorTitle;
        this.valid = source.valid;
        this.operator = source.operator;
        this.showErrorAlert = source.showErrorAlert;
        this.showInputMessage = source.showInputMessage;
        this.type = source.type;
        this.ranges = new IntervalList(source.ranges, false);
        int[] first = this.getFirstRange();
        if (first != null) {
            firstRow = first[0];
            firstColumn = first[1];
        }

        if (source.formula1 != null) {
            this.formula1 = RecordRemapper.transform(source.formula1, -1, context);
        }

        if (source.formula2 != null) {
            this.formula2 = RecordRemapper.transform(source.formula2, -1, context);
        }

    }

    void copyFromRange(DataValidation2 source, CellArea area, Worksheet2 sheet, CopyContext context) {
        this.errorStyle = source.errorStyle;
        this.errorMessage = source.errorMessage;
        this.inputMessage = source.inputMessage;
        this.inCellDropdown = source.inCellDropdown;
        this.index = source.index;
        this.listRangeSet = source.listRangeSet;
        this.inputTitle = source.inputTitle;
        this.errorTitle = source.errorTitle;
        this.valid = source.valid;
        this.operator = source.operator;
        this.showErrorAlert = source.showErrorAlert;
        this.showInputMessage = source.showInputMessage;
        this.type = source.type;
        this.ranges.clear(4);
        this.ranges.add(area);
        RenderContext2 sourceWorkbook = source.collection.getSheet().workbook;
        RenderContext2 targetWorkbook = this.collection.getSheet().workbook;
        if (source.formula1 != null) {
            this.formula1 = RecordRemapper.transform(source.formula1, -1, context);
        }

        if (source.formula2 != null) {
            this.formula2 = RecordRemapper.transform(source.formula2, -1, context);
        }

    }

    void setFormulas(String first, String second, ParseContext2 context) {
        this.formula1 = this.toFormula(first, context);
        if (this.operator == 0 || this.operator == 7) {
            this.formula2 = this.toFormula(second, context);
        }

        this.valid = false;
    }

    String getDisplayValue() {
        String value = (String) Casts.castTo(ByteCodec.decodeValue(this.collection.getSheet().workbook, this.formula1, -1), String.class);
        if (value != null) {
            return value;
        } else {
            return this.getFormula();
        }
    }
}
