/*
 * Holds one validation rule of a sheet object: a type, an operator, a blank flag, a name and a
 * value that is either prompt text or compiled formula bytes, depending on the type. setFormula
 * and getFormula pass the value through the workbook's formula parser and renderer, reached via
 * owner.owner.
 */
package com.belvovio.viewer.internal.shapes;

public class DataValidation {

    Object value;
    String name;
    int type;
    boolean allowBlank;
    boolean showErrorAlert;
    int operator;
    SheetObject owner;

    /**
     * New rules start as type 1 with operator 0 and blanks not allowed.
     */
    DataValidation(SheetObject owner) {
        this.owner = owner;

        allowBlank = false;
        type = 1;
        operator = 0;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int value) {
        operator = value;
    }

    public boolean isAllowBlank() {
        return allowBlank;
    }

    public void setAllowBlank(boolean value) {
        allowBlank = value;
    }

    // a prompt is only held when type == 1 and the value is a string
    public String getPrompt() {
        if (type != 1 || (!(value instanceof String))) {
            return null;
        } else {
            return (String) value;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Only type 0 with a non-null value renders, and the value must then be the byte array stored
     * by setFormula; any other state returns null.
     */
    public String getFormula() {
        String formula;

        formula = null;
        if (type == 0 && value != null) {
            byte[] rpn;
            rpn = (byte[]) value;

            formula = owner.owner.workbook.getFormulaEngine().getFormulaRenderer().render(-1, -1, rpn, 0, 0, true, false, -1);

            if (formula != null) {
                // delete prepended "=" in Formula
                formula = formula.substring(1);
            }
        }
        return formula;
    }

    public void setFormula(String value) {
        type = 0;
        // Switching to type 0 first is what lets getFormula later treat the value as formula
        // bytes.
        this.value = owner.owner.workbook.getFormulaEngine().getFormulaParser().parse(-1, value, 0, 0, 0, 32, false, true, false);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value is assigned by reference, so both rules share the same object.
     */
    void copyFrom(DataValidation newEntry) {
        value = newEntry.value;
        name = newEntry.getName();
        type = newEntry.getType();
        allowBlank = newEntry.isAllowBlank();
        operator = newEntry.getOperator();
    }
}
