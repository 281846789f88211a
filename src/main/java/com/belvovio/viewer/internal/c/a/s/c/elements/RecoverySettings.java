/*
 * Holds four recovery flags read from attributes and written back only where they differ from
 * their defaults, with autoRecover on and the rest off. Both constructors apply the defaults
 * first, so attributes absent from the input keep them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RecoverySettings extends XmlElementBase {
    private boolean autoRecover;
    private boolean crashSave;
    private boolean dataExtractLoad;
    private boolean repairLoad;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "autoRecover",
            "crashSave",
            "dataExtractLoad",
            "repairLoad"
    );

    public RecoverySettings(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.autoRecover = ValueConverter.toBoolean(v);
                    return true;
                case 1:
                    this.crashSave = ValueConverter.toBoolean(v);
                    return true;
                case 2:
                    this.dataExtractLoad = ValueConverter.toBoolean(v);
                    return true;
                case 3:
                    this.repairLoad = ValueConverter.toBoolean(v);
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Yields the all-default state, which writeTo emits as an element with no attributes.
     */
    public RecoverySettings() {
        this.initDefaults();
    }

    /**
     * These defaults must match the tests in writeTo, which omit a flag while it holds its default
     * value.
     */
    private void initDefaults() {
        this.autoRecover = true;
        this.crashSave = false;
        this.dataExtractLoad = false;
        this.repairLoad = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The attribute is written only when autoRecover is false, so this always writes "0";
        // likewise the three lines below always write "1".
        if (!this.autoRecover) writer.setAttribute("autoRecover", this.autoRecover ? "1" : "0");
        if (this.crashSave) writer.setAttribute("crashSave", this.crashSave ? "1" : "0");
        if (this.dataExtractLoad) writer.setAttribute("dataExtractLoad", this.dataExtractLoad ? "1" : "0");
        if (this.repairLoad) writer.setAttribute("repairLoad", this.repairLoad ? "1" : "0");
        writer.writeEndElement();
    }
}
