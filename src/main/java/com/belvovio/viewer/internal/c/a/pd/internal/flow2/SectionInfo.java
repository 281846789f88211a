/*
 * Holds one section's page layout (column count and spacing, four margins, width, height, and
 * continuous and last-section flags) and exposes it to a name-driven runtime through the
 * BaseProcessor property and method overrides, which hand any name they do not handle to the
 * superclass. Each margin has two property names: the lowercase one reads and writes the field
 * directly, while the capitalized one writes through a setter that can only lower the margin.
 * Names such as get_MarginTop are handed out by getProperty as MethodReference objects and run by
 * invokeMethod, which also serves copying and comparing sections.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;

public class SectionInfo extends BaseProcessor {
    public double columnCount;
    public double spaceBetweenColumns;
    public double marginTop;
    public double marginBottom;
    public double marginLeft;
    public double marginRight;
    public double width;
    public double height;
    public boolean isContinuous;
    public boolean isLastSection;
    /**
     * Static and not final, so reassigning it changes the margins of every SectionInfo built
     * afterwards by the no-argument constructor, but not of existing ones.
     */
    public static int DEFAULT_MARGIN = 72;

    /**
     * Sets top, left and right to DEFAULT_MARGIN, bottom to a third of it, one column, spacing 36
     * and both flags false; width and height are not touched and stay 0.0 for a new object.
     */
    protected static void initialize(SectionInfo flow2SectionInfo) {
        flow2SectionInfo.marginTop = DEFAULT_MARGIN;
        flow2SectionInfo.marginLeft = DEFAULT_MARGIN;
        flow2SectionInfo.marginRight = DEFAULT_MARGIN;
        flow2SectionInfo.isContinuous = false;
        // Dividing by 3.0 keeps the fraction: 72 gives 24.0, and a DEFAULT_MARGIN of 100 would
        // give 33.33 rather than 33.
        flow2SectionInfo.marginBottom = DEFAULT_MARGIN / 3.0;
        flow2SectionInfo.isLastSection = false;
        flow2SectionInfo.columnCount = 1;
        flow2SectionInfo.spaceBetweenColumns = 36;
    }

    public SectionInfo() {
        initialize(this);
    }

    // Leaves every field at its Java default; no initialization is done.
    public SectionInfo(EmptyOptions emptyOptions) {
    }

    /**
     * Compares columnCount, the four margins, width and height with ==; spaceBetweenColumns,
     * isContinuous and isLastSection are ignored, so sections differing only in those compare
     * equal, and a null argument throws NullPointerException.
     */
    public boolean isEqualTo(SectionInfo sectionInfo) {
        boolean result = columnCount == sectionInfo.columnCount
                && getMarginTop() == sectionInfo.getMarginTop() && getMarginBottom() == sectionInfo.getMarginBottom()
                && getMarginLeft() == sectionInfo.getMarginLeft() && getMarginRight() == sectionInfo.getMarginRight() &&
                width == sectionInfo.width && height == sectionInfo.height;
        return result;
    }

    public SectionInfo copy() {
        // The new object starts at the defaults, and its margins are written directly to the
        // fields, so they match the source exactly. spaceBetweenColumns, isContinuous and
        // isLastSection are not copied and stay 36, false and false.
        SectionInfo flow2SectionInfo = new SectionInfo();
        flow2SectionInfo.columnCount = this.columnCount;
        flow2SectionInfo.marginTop = getMarginTop();
        flow2SectionInfo.marginBottom = getMarginBottom();
        flow2SectionInfo.marginLeft = getMarginLeft();
        flow2SectionInfo.marginRight = getMarginRight();
        flow2SectionInfo.width = this.width;
        flow2SectionInfo.height = this.height;
        return flow2SectionInfo;
    }

    /**
     * The margin getters return the field as stored, so the lowercase and capitalized property
     * names read the same value.
     */
    public double getMarginTop() {
        return this.marginTop;
    }

    public double getMarginBottom() {
        return this.marginBottom;
    }

    public double getMarginRight() {
        return this.marginRight;
    }

    public double getMarginLeft() {
        return this.marginLeft;
    }

    // The margin setters only ever lower the current value.
    public double setMarginTop(double value) {
        // Math.min keeps the smaller value and the result is returned: with marginTop at 72,
        // passing 100 leaves and returns 72, while passing 50 stores and returns 50.
        this.marginTop = Math.min(this.marginTop, value);
        return this.marginTop;
    }

    public double setMarginBottom(double value) {
        this.marginBottom = Math.min(this.marginBottom, value);
        return this.marginBottom;
    }


    public double setMarginRight(double value) {
        this.marginRight = Math.min(this.marginRight, value);
        return this.marginRight;
    }

    public double setMarginLeft(double value) {
        this.marginLeft = Math.min(this.marginLeft, value);
        return this.marginLeft;
    }

    /**
     * Lowercase margin names assign the raw value and are the only way here to raise a margin;
     * capitalized names go through the lowering setters but still return the requested value, not
     * the stored one. IsContinuous and IsLastSection are not handled here.
     */
    @Override
    public double setDoubleProperty(String a_name, double value, boolean throwExceptionIfFlagSet) {
        if (a_name != null) {
            switch (a_name) {
                case "ColumnCount":
                    columnCount = value;
                    return value;
                case "SpaceBetweenColumns":
                    spaceBetweenColumns = value;
                    return value;
                case "marginTop":
                    marginTop = value;
                    return value;
                case "marginRight":
                    marginRight = value;
                    return value;
                case "Width":
                    width = value;
                    return value;
                case "Height":
                    this.height = value;
                    return value;
                case "marginLeft":
                    marginLeft = value;
                    return value;
                case "marginBottom":
                    marginBottom = value;
                    return value;
                // With marginTop at 72, setting MarginTop to 100 returns 100 while the field stays
                // 72.
                case "MarginTop":
                    setMarginTop(value);
                    return value;
                case "MarginRight":
                    setMarginRight(value);
                    return value;
                case "MarginBottom":
                    setMarginBottom(value);
                    return value;
                case "MarginLeft":
                    setMarginLeft(value);
                    return value;
            }
        }
        // Null names, unknown names and the two boolean flags reach the superclass.
        return super.setDoubleProperty(a_name, value, throwExceptionIfFlagSet);
    }


    @Override
    public Object setProperty(String a_name, Object value, boolean throwExceptionIfFlagSet) {
        if (a_name != null) {
            switch (a_name) {
                case "ColumnCount":
                    columnCount = ValueConverter.toDouble(value);
                    return value;
                case "SpaceBetweenColumns":
                    spaceBetweenColumns = ValueConverter.toDouble(value);
                    return value;
                case "marginTop":
                    marginTop = ValueConverter.toDouble(value);
                    return value;
                case "marginRight":
                    marginRight = ValueConverter.toDouble(value);
                    return value;
                case "Width":
                    width = ValueConverter.toDouble(value);
                    return value;
                case "Height":
                    height = ValueConverter.toDouble(value);
                    return value;
                case "marginLeft":
                    marginLeft = ValueConverter.toDouble(value);
                    return value;
                case "marginBottom":
                    marginBottom = ValueConverter.toDouble(value);
                    return value;
                case "IsContinuous":
                    // The cast requires a Boolean, so any other non-null type throws
                    // ClassCastException before conversion.
                    isContinuous = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "IsLastSection":
                    isLastSection = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "MarginTop":
                    setMarginTop(ValueConverter.toDouble(value));
                    return value;
                case "MarginRight":
                    setMarginRight(ValueConverter.toDouble(value));
                    return value;
                case "MarginBottom":
                    setMarginBottom(ValueConverter.toDouble(value));
                    return value;
                case "MarginLeft":
                    setMarginLeft(ValueConverter.toDouble(value));
                    return value;
            }
        }
        return super.setProperty(a_name, value, throwExceptionIfFlagSet);
    }

    /**
     * Plain properties come back autoboxed as Double or Boolean; method names get a new
     * MethodReference on each call, which is run later through invokeMethod under the same name.
     */
    @Override
    public Object getProperty(String a_name, boolean isMethod, boolean isProperty, boolean throwExceptionIfFlagSet) {
        if (a_name != null) {
            switch (a_name) {
                case "getSectionInfo":
                    // Runs copy() when invoked, so the result carries only the fields that copy
                    // transfers.
                    return new MethodReference(this, "getSectionInfo");
                case "isEqualSectionInfo":
                    return new MethodReference(this, "isEqualSectionInfo");
                case "ColumnCount":
                    return columnCount;
                case "SpaceBetweenColumns":
                    return spaceBetweenColumns;
                case "marginTop":
                    return marginTop;
                case "marginRight":
                    return marginRight;
                case "Width":
                    return width;
                case "Height":
                    return height;
                case "marginLeft":
                    return marginLeft;
                case "marginBottom":
                    return marginBottom;
                case "IsContinuous":
                    return isContinuous;
                case "IsLastSection":
                    return isLastSection;
                // Reads the same field as marginTop, since the getter adds no adjustment.
                case "MarginTop":
                    return getMarginTop();
                case "get_MarginTop":
                    return new MethodReference(this, "get_MarginTop");
                case "set_MarginTop":
                    return new MethodReference(this, "set_MarginTop");
                case "MarginRight":
                    return getMarginRight();
                case "get_MarginRight":
                    return new MethodReference(this, "get_MarginRight");
                case "set_MarginRight":
                    return new MethodReference(this, "set_MarginRight");
                case "MarginBottom":
                    return getMarginBottom();
                case "get_MarginBottom":
                    return new MethodReference(this, "get_MarginBottom");
                case "set_MarginBottom":
                    return new MethodReference(this, "set_MarginBottom");
                case "MarginLeft":
                    return getMarginLeft();
                case "get_MarginLeft":
                    return new MethodReference(this, "get_MarginLeft");
                case "set_MarginLeft":
                    return new MethodReference(this, "set_MarginLeft");
            }
        }
        return super.getProperty(a_name, isMethod, isProperty, throwExceptionIfFlagSet);
    }

    /**
     * Numeric subset of getProperty: the boolean flags and method names are not listed and go to
     * the superclass.
     */
    @Override
    public double getDoubleProperty(String a_name, boolean throwExceptionIfFlagSet, boolean throwExceptionIfNotExsist) {
        if (a_name != null) {
            switch (a_name) {
                case "ColumnCount":
                    return columnCount;
                case "SpaceBetweenColumns":
                    return spaceBetweenColumns;
                case "marginTop":
                    return marginTop;
                case "marginRight":
                    return marginRight;
                case "Width":
                    return width;
                case "Height":
                    return height;
                case "marginLeft":
                    return marginLeft;
                case "marginBottom":
                    return marginBottom;
                case "MarginTop":
                    return getMarginTop();
                case "MarginRight":
                    return getMarginRight();
                case "MarginBottom":
                    return getMarginBottom();
                case "MarginLeft":
                    return getMarginLeft();
            }
        }
        return super.getDoubleProperty(a_name, throwExceptionIfFlagSet, throwExceptionIfNotExsist);
    }

    /**
     * Every case reads its argument from a_parameters[0], so a setter or isEqualSectionInfo called
     * with an empty array throws ArrayIndexOutOfBoundsException, and isEqualSectionInfo casts that
     * argument to SectionInfo.
     */
    @Override
    public Object invokeMethod(String a_name, Object[] a_parameters) {
        if (a_name != null) {
            switch (a_name) {
                case "getSectionInfo":
                    return copy();
                case "isEqualSectionInfo":
                    return isEqualTo((SectionInfo) a_parameters[0]);
                case "get_MarginTop":
                    return getMarginTop();
                case "set_MarginTop":
                    // Unlike the property path, this returns the stored result: with marginTop at
                    // 72, set_MarginTop with 100 returns 72.
                    return setMarginTop(ValueConverter.toDouble(a_parameters[0]));
                case "get_MarginRight":
                    return getMarginRight();
                case "set_MarginRight":
                    return setMarginRight(ValueConverter.toDouble(a_parameters[0]));
                case "get_MarginBottom":
                    return getMarginBottom();
                case "set_MarginBottom":
                    return setMarginBottom(ValueConverter.toDouble(a_parameters[0]));
                case "get_MarginLeft":
                    return getMarginLeft();
                case "set_MarginLeft":
                    return setMarginLeft(ValueConverter.toDouble(a_parameters[0]));
            }
        }
        return super.invokeMethod(a_name, a_parameters);
    }

    /**
     * Adds 14 property names, namely both spellings of each margin, the two flags, spacing, size
     * and column count, before the superclass names; the get_ and set_ method names and the two
     * section methods are not listed.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> result) {
        result.add("marginRight");
        result.add("marginLeft");
        result.add("marginBottom");
        result.add("marginTop");
        result.add("SpaceBetweenColumns");
        result.add("MarginRight");
        result.add("MarginLeft");
        result.add("MarginBottom");
        result.add("MarginTop");
        result.add("IsContinuous");
        result.add("IsLastSection");
        result.add("Height");
        result.add("Width");
        result.add("ColumnCount");
        super.collectPropertyNames(result);
    }
}
