/*
 * Reads and writes an empty element describing a linked table source, built from eight attributes:
 * mode, table name, link type, actuation, href, filter name, filter options and refresh delay.
 * Enumerated attributes are stored as integer codes from their value classes. The refresh delay is
 * copied into a TimeSpan that each instance owns. Defaults are set before parsing. On write, mode,
 * link type and actuation are skipped when they hold their defaults, and the optional strings are
 * skipped when null; href and refresh delay are always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.engine.core.model.runtime.lang.TimeSpan;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class TableSourceElement
        extends XmlElementBase {
    /**
     * The switch in the constructor depends on this order, mapping cases 0–7 to these attributes.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("table:mode", "table:table-name", "xlink:type", "xlink:actuate", "xlink:href", "table:filter-name", "table:filter-options", "table:refresh-delay");
    private int tableMode;
    private String tableName;
    private int linkType;
    private int linkActuate;
    private String linkHref;
    private String filterName;
    private String filterOptions;
    /**
     * Each instance allocates exactly one TimeSpan. Later values are copied into it with copyTo
     * instead of replacing the object.
     */
    private TimeSpan refreshState;
    /**
     * These two defaults are computed once when the class loads, and writeTo compares against them
     * to decide what to omit.
     */
    public static final int DEFAULT_TABLE_MODE = TableModeValues.parse("copy-all");
    public static final int DEFAULT_LINK_TYPE = SimpleKindCodec.indexOfName("simple");

    public TableSourceElement(XmlReader reader) {
        // The TimeSpan must exist before initDefaults runs, because initDefaults copies
        // TimeSpan.ZERO into it; swapping these two lines would cause a NullPointerException.
        this.refreshState = new TimeSpan();
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableSourceElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        TableSourceElement.this.tableMode = TableModeValues.parse(value);
                        return true;
                    case 1:
                        TableSourceElement.this.tableName = value;
                        return true;
                    case 2:
                        TableSourceElement.this.linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 3:
                        // A value of 0 is the default, and writeTo omits "xlink:actuate" while the
                        // code stays 0.
                        TableSourceElement.this.linkActuate = OnRequestEventType.parse(value);
                        return true;
                    case 4:
                        TableSourceElement.this.linkHref = value;
                        return true;
                    case 5:
                        TableSourceElement.this.filterName = value;
                        return true;
                    case 6:
                        TableSourceElement.this.filterOptions = value;
                        return true;
                    case 7:
                        // The parsed duration overwrites the zero default inside the existing
                        // refreshState object.
                        XmlElementBase.parseDuration(value).copyTo(TableSourceElement.this.refreshState);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public TableSourceElement() {
        this.refreshState = new TimeSpan();
        initDefaults();
    }

    private void initDefaults() {
        this.tableMode = DEFAULT_TABLE_MODE;
        this.linkType = DEFAULT_LINK_TYPE;
        this.linkActuate = 0;
        TimeSpan.ZERO.copyTo(this.refreshState);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // If "copy-all" is read in, it equals DEFAULT_TABLE_MODE, so "table:mode" is not written
        // back.
        if (this.tableMode != DEFAULT_TABLE_MODE) {
            writer.setAttribute("table:mode", TableModeValues.format(this.tableMode));
        }
        if (this.tableName != null) {
            writer.setAttribute("table:table-name", this.tableName);
        }
        if (this.linkType != DEFAULT_LINK_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
        }
        if (this.linkActuate != 0) {
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.linkActuate));
        }
        // The href is written with no null check, unlike the other string attributes.
        writer.setAttribute("xlink:href", this.linkHref);
        if (this.filterName != null) {
            writer.setAttribute("table:filter-name", this.filterName);
        }
        if (this.filterOptions != null) {
            writer.setAttribute("table:filter-options", this.filterOptions);
        }
        // The refresh delay is always written; when the input had no delay, the zero duration set
        // by initDefaults is formatted.
        writer.setAttribute("table:refresh-delay", formatDuration(this.refreshState.getValue()));
        writer.endElement();
    }
}
