/*
 * Keeps a table count and a cell count and renders them, with the current time, into an
 * OpenDocument meta.xml string. The overridden accessor methods map the names cellCount and
 * tableCount onto the two fields and expose getXML as a callable member. Every other name, and a
 * null name, goes to BaseProcessor, so scripted callers reach the fields and the method by string
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.odf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

/**
 * Holds the table and cell counts of a document and builds its meta.xml part.
 */
public class DocumentMeta extends com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor {
    /**
     * Both counts are written verbatim into the meta:document-statistic attributes by getXML. The
     * no-argument constructor starts them at 2 tables and 8 cells, while the options constructor
     * leaves both at 0.
     */
    public int tableCount;
    public int cellCount;

    public DocumentMeta(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions options) {
    }

    public DocumentMeta() {
        initDefaults(this);
    }

    protected static void initDefaults(DocumentMeta instance) {
        instance.cellCount = 8;
        instance.tableCount = 2;
    }

    public String getXML() {
        // One timestamp fills both creation-date and dc:date, so the two always match within a
        // call. Each call reads the clock again.
        String nt = com.belvovio.viewer.internal.c.a.pd.internal.util.DateFormatter.format(com.belvovio.viewer.internal.c.a.pd.internal.util.Clock.now(), "%Y-%m-%dT%H:%M:%S");
        // Editing duration, editing cycles and object-count are fixed literals. Only the
        // timestamp, the two counts and the producer string vary between calls.
        String output = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<office:document-meta xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\" xmlns:ooo=\"http://openoffice.org/2004/office\" " + "xmlns:grddl=\"http://www.w3.org/2003/g/data-view#\" office:version=\"1.2\">" + "<office:meta>" + "<meta:creation-date>" + nt + "</meta:creation-date>" + "<dc:date>" + nt + "</dc:date>" + "<meta:editing-duration>PT1M27S</meta:editing-duration>" + "<meta:editing-cycles>1</meta:editing-cycles>" + "<meta:document-statistic meta:table-count=\"" + tableCount + "\" meta:cell-count=\"" + cellCount + "\" meta:object-count=\"0\"/>" + "<meta:generator>" + com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter.producer + "</meta:generator>" + "</office:meta>" + "</office:document-meta>";

        return output;
    }

    @Override
    public double setNumericProperty(String name, double value, boolean f) {
        if (name == null) {
            return super.setNumericProperty(name, value, f);
        }
        switch (name) {
        case "cellCount":
            // The narrowing cast truncates toward zero, so 3.7 stores 3 and -2.5 stores -2. The
            // original value is still returned, so the caller sees 3.7 rather than 3.
            this.cellCount = (int) (value);

            return value;
        case "tableCount":
            this.tableCount = (int) (value);

            return value;
        default:
            return super.setNumericProperty(name, value, f);
        }
    }

    @Override
    public Object setMember(String name, Object value, boolean f) {
        if (name == null) {
            return super.setMember(name, value, f);
        }
        switch (name) {
        case "cellCount":
            // Conversion is left to ValueConverter.toInt, and the unconverted value object is what
            // gets returned.
            this.cellCount = ValueConverter.toInt(value);

            return value;
        case "tableCount":
            this.tableCount = ValueConverter.toInt(value);

            return value;
        default:
            return super.setMember(name, value, f);
        }
    }

    @Override
    public Object getMember(String name, boolean f, boolean o, boolean w) {
        if (name == null) {
            return super.getMember(name, f, o, w);
        }
        switch (name) {
        case "cellCount":
            return this.cellCount;
        case "tableCount":
            return this.tableCount;
        case "getXML":
            // getXML is handed out as a bound MethodReference that invokeMethod later routes to
            // getXML. enumerateMembers does not list it.
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getXML");
        default:
            return super.getMember(name, f, o, w);
        }
    }

    @Override
    public double getNumericProperty(String name, boolean f, boolean w) {
        if (name == null) {
            return super.getNumericProperty(name, f, w);
        }
        switch (name) {
        case "cellCount":
            return this.cellCount;
        case "tableCount":
            return this.tableCount;
        default:
            return super.getNumericProperty(name, f, w);
        }
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
        case "getXML":
        {
            return this.getXML();
        }
        default:
            return super.invokeMethod(name, args) ;
        }
    }

    @Override
    public void enumerateMembers(com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList<String> members) {
        // Only the two data fields are listed before the base class adds its own.
        members.add("cellCount");
        members.add("tableCount");

        super.enumerateMembers(members);
    }

}
