/*
 * Models a DDE link element in the office namespace: its constructor reads six attributes from an
 * empty element, and writeTo writes them back. Conversion mode is kept as an int code from
 * AlignmentUtil and written back through the same utility. DEFAULT_CONVERSION_MODE and
 * automaticUpdate = true are the defaults that initDefaults installs before parsing and that
 * writeTo omits.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DdeLink2 extends XmlElementBase {
    public DdeLink2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // DdeLink2.this is needed because the handler's name parameter shadows the
                        // field.
                        DdeLink2.this.name = value;
                        return true;
                    case 1:
                        DdeLink2.this.conversionMode = AlignmentUtil.parseAlignment(value);
                        return true;
                    case 2:
                        DdeLink2.this.application = value;
                        return true;
                    case 3:
                        DdeLink2.this.topic = value;
                        return true;
                    case 4:
                        DdeLink2.this.item = value;
                        return true;
                    case 5:
                        DdeLink2.this.automaticUpdate = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public DdeLink2() {
        initDefaults();
    }

    private void initDefaults() {
        conversionMode = DEFAULT_CONVERSION_MODE;
        automaticUpdate = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.name != null)
            writer.setAttribute("office:name", this.name);
        // Compared with the code parsed from the default string, so a parsed value equal to that
        // code is not written out.
        if (conversionMode != DEFAULT_CONVERSION_MODE)
            writer.setAttribute("office:conversion-mode", AlignmentUtil.formatAlignment(conversionMode));
        // The three DDE attributes are written unconditionally with whatever the fields hold,
        // which is null when the attribute was never read.
        writer.setAttribute("office:dde-application", application);
        writer.setAttribute("office:dde-topic", topic);
        writer.setAttribute("office:dde-item", item);
        // Written only when false, so the emitted value is always "false".
        if (!automaticUpdate)
            writer.setAttribute("office:automatic-update", automaticUpdate ? "true" : "false");
        writer.endElement();
    }

    private String name;

    private int conversionMode;

    /**
     * Computed at class initialization by parsing a fixed string, so it is a runtime value rather
     * than a compile-time constant.
     */
    public static final int DEFAULT_CONVERSION_MODE = AlignmentUtil.parseAlignment("into-default-style-data-style");
    private String application;

    private String topic;

    private String item;

    private boolean automaticUpdate;

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("office:name", "office:conversion-mode",
            "office:dde-application", "office:dde-topic", "office:dde-item", "office:automatic-update");
}
