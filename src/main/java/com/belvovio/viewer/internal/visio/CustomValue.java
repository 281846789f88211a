/*
 * Carries a custom property's value in four separate slots: text, boolean, date and number.
 * Setting one slot clears none of the others, and slots never set keep the Java defaults null,
 * false, null and 0.0.
 */
package com.belvovio.viewer.internal.visio;

public class CustomValue {

    private String valueString;

    private boolean valueBool;

    private CalendarDate valueDate;

    private double valueNumber;

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public boolean getValueBool() {
        return valueBool;
    }

    public void setValueBool(boolean valueBool) {
        this.valueBool = valueBool;
    }

    public CalendarDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(CalendarDate valueDate) {
        this.valueDate = valueDate;
    }

    public double getValueNumber() {
        return valueNumber;
    }

    public void setValueNumber(double valueNumber) {
        this.valueNumber = valueNumber;
    }
}
