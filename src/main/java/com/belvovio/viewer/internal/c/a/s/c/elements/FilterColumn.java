/*
 * Represents the filter settings of one column: the column number, two button flags and at most
 * one filter criterion. The parser stores the chosen criterion in an ElementHolder together with
 * its element name. writeTo looks that name up again in the shared StringIndexMap to cast the
 * target back to its type. Attributes sit at indexes 0 to 2 and child names at 3 to 9.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FilterColumn extends XmlElementBase {
    private long colId;
    private boolean hiddenButton;
    private boolean showButton;
    /**
     * Holds the single criterion element and the name it was read under; it is null when the
     * column has none.
     */
    private ElementHolder filter;
    private final static StringIndexMap ATTRIBUTES;

    public FilterColumn(final XmlReader reader) {
        super();
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            public boolean handleAttribute(final String name, final String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // colId has no explicit default, so a column without the attribute keeps 0
                        // and is still written as colId="0".
                        colId = parseUnsignedLong(value);
                        return true;
                    case 1:
                        hiddenButton = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        showButton = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            public boolean handleChild(final XmlReader child) {
                // Every recognized child overwrites filter, so only the last one read is kept. The
                // name passed to ElementHolder must equal the entry in ATTRIBUTES for writeTo to
                // find it again.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 3:
                        filter = new ElementHolder("filters", new FilterCriteria2(reader));
                        break;
                    case 4:
                        filter = new ElementHolder("top10", new TopNFilterElement(reader));
                        break;
                    case 5:
                        filter = new ElementHolder("customFilters", new CustomFilters(reader));
                        break;
                    case 6:
                        filter = new ElementHolder("dynamicFilter", new ValueBounds(reader));
                        break;
                    case 7:
                        filter = new ElementHolder("colorFilter", new DxfRef(reader));
                        break;
                    case 8:
                        filter = new ElementHolder("iconFilter", new IconFilter(reader));
                        break;
                    case 9:
                        filter = new ElementHolder("extLst", new ExtensionList2(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FilterColumn() {
        super();
        this.initFields();
    }

    /**
     * The defaults are hiddenButton false and showButton true. writeTo writes each flag only when
     * it differs, so the ternaries there always yield 1 for hiddenButton and 0 for showButton.
     */
    private void initFields() {
        this.hiddenButton = false;
        this.showButton = true;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // colId is written on every call, formatted with formatLong.
        writer.setAttribute("colId", ValueConverter.formatLong(this.colId));
        if (this.hiddenButton) {
            writer.setAttribute("hiddenButton", this.hiddenButton ? "1" : "0");
        }
        if (!this.showButton) {
            writer.setAttribute("showButton", this.showButton ? "1" : "0");
        }
        if (this.filter != null) {
            // For example, a column read with a top10 child stores the name top10, which maps to
            // index 4, so the target is cast to TopNFilterElement and written as ssml:top10.
            // Children always use the ssml prefix, while the column itself uses the caller's
            // prefix.
            switch (ATTRIBUTES.indexOf(this.filter.getName())) {
                case 3:
                    ((FilterCriteria2)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 4:
                    ((TopNFilterElement)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 5:
                    ((CustomFilters)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 6:
                    ((ValueBounds)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 7:
                    ((DxfRef)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 8:
                    ((IconFilter)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
                case 9:
                    ((ExtensionList2)this.filter.getTarget()).writeTo("ssml", writer, this.filter.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    static {
        ATTRIBUTES = new StringIndexMap("colId", "hiddenButton", "showButton", "filters", "top10", "customFilters", "dynamicFilter", "colorFilter", "iconFilter", "extLst");
    }
}
