/*
 * Describes a parse failure by its message, the parsed text and a character offset, and derives a
 * line number and column from that offset. Its fields are also exposed by name through the
 * BaseProcessor property and invoke overrides, so generic code can read, set or call them as
 * strings. Unknown names fall through to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parsing;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeNames;

public class ParseError extends BaseProcessor {
    public String xml;
    public String message;
    public int position;
    public int lineNumber;
    public int positionAtLine;
    @Override
    public String toString() {
        return TypeNames.getSimpleName(TypeNames.getFullName(this)) + ": " + this.message + " at line " + this.lineNumber + " char " + this.positionAtLine;
    }
    @Override
    public void listProperties(ObjectList<String> arrayList) {
        arrayList.add("xml");
        arrayList.add("position");
        arrayList.add("positionAtLine");
        arrayList.add("lineNumber");
        arrayList.add("message");
        super.listProperties(arrayList);
    }

    /**
     * Leaves every field at its Java default, so lineNumber is 0 here rather than the 1 that init
     * starts from.
     */
    public ParseError(EmptyOptions options) {
    }
    public ParseError(String message, String xml, int position) {
        init(this, message, xml, position);
    }
    // Derives the line number and the column within that line from the character offset.
    protected static void init(ParseError value, String message, String xml, int position) {
        value.xml = xml;
        value.message = message;
        value.position = position;
        value.lineNumber = 1;
        value.positionAtLine = 0;
        for (int i = 0, to = position; i < to; i += 1) {
            // Offsets past the end of xml read as -1, so they still advance the column.
            final int charcode = i < xml.length() ? xml.charAt(i) : -1;
            if (charcode == 10) {
                value.lineNumber += 1;
                value.positionAtLine = 0;
            } else if (charcode != 13) {
                value.positionAtLine += 1;
            }
        }
    }

    @Override
    public Object setProperty(String name, Object value, boolean handleProperties) {
        // A null name skips the switch and is left to the superclass.
        if (name != null) {
            switch (name) {
                case "xml": {
                    // Stores the converted value but returns the argument exactly as passed in.
                    this.xml = ValueConverter.toStringValue(value);
                    return value;
                }
                case "position": {
                    this.position = ValueConverter.toInt(value);
                    return value;
                }
                case "positionAtLine": {
                    this.positionAtLine = ValueConverter.toInt(value);
                    return value;
                }
                case "lineNumber": {
                    this.lineNumber = ValueConverter.toInt(value);
                    return value;
                }
                case "message": {
                    this.message = ValueConverter.toStringValue(value);
                    return value;
                }
            }
        }
        return super.setProperty(name, value, handleProperties);
    }

    @Override
    public double setProperty(String name, double value, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "position": {
                    this.position = (int) value;
                    return value;
                }
                case "positionAtLine": {
                    this.positionAtLine = (int) value;
                    return value;
                }
                case "lineNumber": {
                    this.lineNumber = (int) value;
                    return value;
                }
            }
        }
        return super.setProperty(name, value, handleProperties);
    }

    @Override
    public Object getProperty(String name, boolean throwIfNoSuchProperty, boolean fallbackToInvoke, boolean ignoreCase) {
        if (name != null) {
            switch (name) {
                // Returns a bound reference that invoke can later resolve, rather than the string
                // itself.
                case "toString": {
                    return new MethodReference(this, "toString");
                }
                case "xml": {
                    return this.xml;
                }
                case "position": {
                    // The int is autoboxed to an Integer for the Object return.
                    return this.position;
                }
                case "positionAtLine": {
                    return this.positionAtLine;
                }
                case "lineNumber": {
                    return this.lineNumber;
                }
                case "message": {
                    return this.message;
                }
            }
        }
        return super.getProperty(name,  throwIfNoSuchProperty, fallbackToInvoke, ignoreCase);
    }

    @Override
    public double getDoubleProperty(String name, boolean throwIfNoSuchProperty, boolean ignoreCase) {
        if (name != null) {
            switch (name) {
                case "position": {
                    return this.position;
                }
                case "positionAtLine": {
                    return this.positionAtLine;
                }
                case "lineNumber": {
                    return this.lineNumber;
                }
            }
        }
        return super.getDoubleProperty(name, throwIfNoSuchProperty, ignoreCase);
    }

    @Override
    public Object invoke(String methodName, Object[] args) {
        if (methodName != null) {
            switch (methodName) {
                // The only method handled here; args is ignored and the call goes straight to
                // toString.
                case "toString": {
                    return this.toString();
                }
            }
        }
        return super.invoke(methodName, args);
    }

}
