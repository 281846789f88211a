/*
 * Groups a set of typed cell values (themable ints, formula settings, measures, strings, a
 * calendar and a theme value), each created in its unset state, along with a del flag. The
 * MiscElement node delegates isDefault back here, and it holds only while del is 0 and every value
 * holder reports itself default or empty. Getters hand out the live holders, so callers change
 * cells by editing those objects; setDel is the only setter.
 */
package com.belvovio.viewer.internal.visio;

public class Misc {
    private int del = 0;
    private NamedNode element;

    /**
     * Each themable int starts with 0 and Integer.MIN_VALUE; isDefault relies on each holder's own
     * check, so these constructor arguments define the unset state.
     */
    private ThemableIntValue intValue1 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue2 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue3 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue4 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue5 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue6 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private FormulaIntSetting formulaIntSetting = new FormulaIntSetting(Integer.MIN_VALUE);
    private FormulaSetting formulaSetting = new FormulaSetting(Integer.MIN_VALUE);
    private IntUfeField intUfeField = new IntUfeField(Integer.MIN_VALUE);

    /**
     * measureValue1 to measureValue3 are built with identical arguments, as the themable ints are.
     */
    private MeasureValue measureValue1 = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue measureValue2 = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * Built with Integer.MIN_VALUE, the value IntValue.isDefault looks for, so this field starts
     * out default.
     */
    private IntValue intValue = new IntValue(-2147483648);

    private Str2Value str2Value1 = new Str2Value("");

    private ThemableIntValue intValue7 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue8 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue9 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue intValue10 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private Calendar calendarDate = new Calendar(-2147483648);

    private ThemeValue themeValue = new ThemeValue(-2147483648, -2147483648);

    private Str2Value str2Value2 = new Str2Value("");

    private MeasureValue measureValue3 = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    Misc(NamedNode parent) {
        // Field initializers run before this line, so every value holder exists before the node
        // can call isDefault.
        this.element = new MiscElement(this, parent);
    }

    NamedNode getElement() {
        return element;
    }

    String getTypeName() {
        return "Misc";
    }

    boolean isDefault() {
        // The two strings are tested with isEmptyValue instead of isDefault, and intValue8 is
        // tested near the end rather than in order, but every field declared above takes part.
        return this.del == 0 && this.intValue1.isDefault() && this.intValue2.isDefault() && this.intValue3.isDefault() && this.intValue4.isDefault() && this.intValue5.isDefault() && this.intValue6.isDefault() && this.formulaIntSetting.isDefault() && this.formulaSetting.isDefault() && this.intUfeField.isDefault() && this.measureValue1.isDefault() && this.measureValue2.isDefault() && this.intValue.isDefault() && this.str2Value1.isEmptyValue() && this.intValue7.isDefault() && this.intValue9.isDefault() && this.intValue10.isDefault() && this.calendarDate.isDefault() && this.themeValue.isDefault() && this.str2Value2.isEmptyValue() && this.intValue8.isDefault() && this.measureValue3.isDefault();
    }

    public int getDel() {
        return this.del;
    }

    public void setDel(int value) {
        this.del = value;
    }

    public ThemableIntValue getIntValue1() {
        return this.intValue1;
    }

    public ThemableIntValue getIntValue2() {
        return this.intValue2;
    }

    public ThemableIntValue getIntValue3() {
        return this.intValue3;
    }

    public ThemableIntValue getIntValue4() {
        return this.intValue4;
    }

    public ThemableIntValue getIntValue5() {
        return this.intValue5;
    }

    public ThemableIntValue getIntValue6() {
        return this.intValue6;
    }

    public FormulaIntSetting getFormulaIntSetting() {
        return this.formulaIntSetting;
    }

    public FormulaSetting getFormulaSetting() {
        return this.formulaSetting;
    }

    public IntUfeField getIntUfeField() {
        return this.intUfeField;
    }

    public MeasureValue getMeasureValue1() {
        return this.measureValue1;
    }

    public MeasureValue getMeasureValue2() {
        return this.measureValue2;
    }

    public IntValue getIntValue() {
        return this.intValue;
    }

    public Str2Value getStr2Value1() {
        return this.str2Value1;
    }

    public ThemableIntValue getIntValue7() {
        return this.intValue7;
    }

    public ThemableIntValue getIntValue8() {
        return this.intValue8;
    }

    public ThemableIntValue getIntValue9() {
        return this.intValue9;
    }

    public ThemableIntValue getIntValue10() {
        return this.intValue10;
    }

    public Calendar getCalendar() {
        return this.calendarDate;
    }

    /**
     * Returns the themeValue field; the getter name and field name differ, so search for both when
     * tracing uses.
     */
    public ThemeValue getLangID() {
        return this.themeValue;
    }

    public Str2Value getStr2Value2() {
        return this.str2Value2;
    }

    public MeasureValue getMeasureValue3() {
        return this.measureValue3;
    }

    class MiscElement extends NamedNode {
        private Misc misc;

        MiscElement(Misc target, NamedNode parent) {
            super(target.getTypeName(), parent);
            this.misc = target;
        }

        @Override
        boolean isDefault() {
            return this.misc.isDefault();
        }
    }
}
