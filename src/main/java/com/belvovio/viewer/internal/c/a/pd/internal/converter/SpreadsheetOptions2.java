/*
 * Holds the settings for spreadsheet output as public fields: a page range, a DocumentFormat and
 * six on/off switches. They can also be read and written by string name through the setProperty,
 * getProperty and invokeMethod overrides. Each override matches exact, case-sensitive keys and
 * passes any other name, or null, to BaseProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class SpreadsheetOptions2 extends BaseProcessor implements ConverterOptions {
    /**
     * Defaults: pages start at 1 with end -1, XLSX output, native compression on and the other
     * four switches off.
     */
    protected static void setDefaults(SpreadsheetOptions2 instance) {
        instance.startPage = 1;
        instance.endPage = -1;
        instance.format = DocumentFormat.XLSX;
        instance.insertBlankColumnAtFirst = false;
        instance.minimizeTheNumberOfWorksheets = false;
        instance.isThesaurusActivated = false;
        instance.uniformWorksheets = false;
        instance.useNativeCompress = true;
    }

    public int startPage;
    public int endPage;
    public DocumentFormat format;
    public boolean insertBlankColumnAtFirst;
    public boolean minimizeTheNumberOfWorksheets;
    public boolean isThesaurusActivated;
    public boolean uniformWorksheets;
    public boolean useNativeCompress;
    /**
     * Skips setDefaults, so format stays null, both page numbers are 0 and every switch is false
     * until set.
     */
    public SpreadsheetOptions2(EmptyOptions options) {
    }
    public SpreadsheetOptions2() {
        setDefaults(this);
    }
    /**
     * Returns this same instance rather than a converted object; invokeMethod and the
     * MethodReference handed out by getProperty both lead here.
     */
    public SpreadsheetOptions2 toOfficeConverterOptions() {
        return this;
    }
    @Override
    public double setProperty(String name, double value, boolean callOptions) {
        if (name != null) {
            switch (name) {
                case "StartPage": this.startPage = (int) (value); return value;
                case "EndPage": this.endPage = (int) (value); return value;
            }
        }
        return super.setProperty(name, value, callOptions);
    }
    @Override
    public Object setProperty(String name, Object value, boolean callOptions) {
        if (name != null) {
            switch (name) {
                case "MinimizeTheNumberOfWorksheets": this.minimizeTheNumberOfWorksheets = ValueConverter.toBoolean((Boolean)(value)); return value;
                case "InsertBlankColumnAtFirst": this.insertBlankColumnAtFirst = ValueConverter.toBoolean((Boolean)(value)); return value;
                case "StartPage": this.startPage = ValueConverter.toInt(value); return value;
                case "EndPage": this.endPage = ValueConverter.toInt(value); return value;
                case "UseNativeCompress": this.useNativeCompress = ValueConverter.toBoolean((Boolean)(value)); return value;
                case "uniformWorksheets": this.uniformWorksheets = ValueConverter.toBoolean((Boolean)(value)); return value;
                case "IsThesaurusActivated": this.isThesaurusActivated = ValueConverter.toBoolean((Boolean)(value)); return value;
                case "Format": this.format = (DocumentFormat) (value); return value;
            }
        }
        return super.setProperty(name, value, callOptions);
    }
    @Override
	public Object getProperty(String name, boolean skipTypes, boolean sourceVersion, boolean callOptions) {
        if (name != null) {
            switch (name) {
                case "MinimizeTheNumberOfWorksheets": return this.minimizeTheNumberOfWorksheets;
                case "InsertBlankColumnAtFirst": return this.insertBlankColumnAtFirst;
                case "StartPage": return this.startPage;
                case "EndPage": return this.endPage;
                case "toOfficeConverterOptions": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "toOfficeConverterOptions");
                case "UseNativeCompress": return this.useNativeCompress;
                case "uniformWorksheets": return this.uniformWorksheets;
                case "IsThesaurusActivated": return this.isThesaurusActivated;
                case "Format": return this.format;
            }
        }
        return super.getProperty(name, skipTypes, sourceVersion, callOptions);
    }
    @Override
    public double getProperty(String name, boolean index, boolean callOptions) {
        if (name != null) {
            switch (name) {
                case "StartPage": return (double) this.startPage;
                case "EndPage": return (double) this.endPage;
            }
        }

        return super.getProperty(name, index, callOptions);
    }

    @Override
    public Object invokeMethod(String name, Object[] params) {
        if (name != null) {
            switch (name) {
                case "toOfficeConverterOptions": return toOfficeConverterOptions();
            }
        }

        return super.invokeMethod(name, params);
    }

    @Override
    public void registerMembers(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> members) {
        members.add("UseNativeCompress");
        members.add("IsThesaurusActivated");
        members.add("EndPage");
        members.add("StartPage");
        members.add("Format");
        members.add("InsertBlankColumnAtFirst");
        members.add("MinimizeTheNumberOfWorksheets");
        members.add("uniformWorksheets");
        super.registerMembers(members);
    }
}
