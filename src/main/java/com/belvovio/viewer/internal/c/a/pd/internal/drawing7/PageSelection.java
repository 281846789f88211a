/*
 * Holds a page range plus lists of selected pages and areas, and exposes them to the BaseProcessor
 * runtime by name. Each bound has two spellings: "FromPage" and "ToPage" go through
 * setStartPage/setEndPage and getStartPage/getEndPage, while "fromPage" and "toPage" read or write
 * the fields directly, with the same effect. Numbers arrive either through setDoubleProperty,
 * which truncates them, or through setProperty, which converts them with ValueConverter.toInt. For
 * the get_ and set_ names, getProperty returns method references, and invokeMethod carries those
 * calls out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;

public class PageSelection extends BaseProcessor {
    public int   startPage;

    /**
     * Skips initialize, so both bounds keep Java's default of 0 and the lists stay null.
     */
    public PageSelection(EmptyOptions options) {
    }

    public PageSelection() {
        initialize(this);
    }

    /**
     * A new selection starts at page 1 with endPage -1; no range check is done on either bound
     * here.
     */
    protected static void initialize(PageSelection page) {
        page.endPage = -1;
        page.startPage = 1;
    }

    /**
     * Never created here; it stays null until "selectedPages" is set through setProperty.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<Object> selectedPages;

    public int   endPage;

    public int getStartPage() {
        return startPage;
    }

    /**
     * Returns the stored value, so a call to set_FromPage through invokeMethod gets it back as its
     * result.
     */
    public int setStartPage(int value) {
        startPage = value;
        return value;
    }

    public int getEndPage() {
        return endPage;
    }

    public int setEndPage(int endPage) {
        this.endPage = endPage;
        return endPage;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<Object> selectedAreas;

    @Override
    public double setDoubleProperty(String name, double value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "ToPage":
                    // The int cast drops the fraction toward zero: 3.9 stores 3 and -0.5 stores 0,
                    // while the double passed in is what gets returned.
                    setEndPage((int) (value));
                    return value;
                case "fromPage":
                    startPage = (int) (value);
                    return value;
                case "FromPage":
                    setStartPage((int) (value));
                    return value;
                case "toPage":
                    endPage = (int) (value);
                    return value;
            }
        }
        if (handled) {
            return super.setDoubleProperty(name, value, innerCall);
        }
        throw new NullPointerException();
    }

    @Override
    public Object setProperty(String name, Object value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "ToPage":
                    // Returns the original value object, not the converted int.
                    setEndPage(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(value));
                    return value;
                case "fromPage":
                    startPage = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(value);
                    return value;
                case "FromPage":
                    setStartPage(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(value));
                    return value;
                case "toPage":
                    endPage = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(value);
                    return value;
                case "selectedAreas":
                    // The list is assigned unchecked, and a value that is not an ObjectList throws
                    // ClassCastException.
                    selectedAreas = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList) value;
                    return value;
                case "selectedPages":
                    selectedPages = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList) value;
                    return value;
            }
        }
        if (handled) {
            return super.setProperty(name, value, innerCall);
        }
        throw new NullPointerException();
    }

    @Override
    public Object getProperty(String name, boolean innerCall, boolean allowCreateNew, boolean allowClear) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                // Names with a get_ or set_ prefix return a MethodReference to be called later
                // through invokeMethod; the bare names return the value itself, boxed as an
                // Integer.
                case "set_ToPage":
                    return new MethodReference(this, "set_ToPage");
                case "ToPage":
                    return getEndPage();
                case "set_FromPage":
                    return new MethodReference(this, "set_FromPage");
                case "fromPage":
                    return startPage;
                case "FromPage":
                    return getStartPage();
                case "toPage":
                    return endPage;
                case "get_ToPage":
                    return new MethodReference(this, "get_ToPage");
                case "get_FromPage":
                    return new MethodReference(this, "get_FromPage");
                case "selectedAreas":
                    return selectedAreas;
                case "selectedPages":
                    return selectedPages;
            }
        }
        if (handled) {
            return super.getProperty(name, innerCall, allowCreateNew, allowClear);
        }
        throw new NullPointerException();
    }

    /**
     * Serves the same four bound names as getProperty but returns them as doubles; the list
     * properties fall through to the base class.
     */
    @Override
    public double getDoubleProperty(String name, boolean innerCall, boolean indexerAsProperty) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "ToPage":
                    return getEndPage();
                case "fromPage":
                    return startPage;
                case "FromPage":
                    return getStartPage();
                case "toPage":
                    return endPage;
            }
        }
        if (handled) {
            return super.getDoubleProperty(name, innerCall, indexerAsProperty);
        }
        throw new NullPointerException();
    }

    @Override
    public Object invokeMethod(String name, Object[] arguments) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "set_ToPage":
                    // The setters read only arguments[0], so these calls need at least one
                    // argument; any extra arguments are ignored.
                    return setEndPage(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(arguments[0]));
                case "set_FromPage":
                    return setStartPage(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(arguments[0]));
                case "get_ToPage":
                    return getEndPage();
                case "get_FromPage":
                    return getStartPage();
            }
        }
        if (handled) {
            return super.invokeMethod(name, arguments);
        }
        throw new NullPointerException();
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> list) {
        // Lists both spellings of each bound and the two list properties, but none of the get_ or
        // set_ method names.
        list.add("ToPage");
        list.add("FromPage");
        list.add("selectedAreas");
        list.add("selectedPages");
        list.add("toPage");
        list.add("fromPage");
        super.collectPropertyNames(list);
    }
}
