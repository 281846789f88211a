/*
 * Represents a form control element that carries many attributes and three kinds of children:
 * optional properties, optional event listeners and a list of options. Reading first runs
 * initDefaults, then an attribute pass that handles childNames indexes 0 to 16, then a child pass
 * that handles indexes 17 to 19, both looking names up in one shared map. writeTo emits most
 * attributes only when they differ from their defaults, then writes the children in a fixed order:
 * properties, then event listeners, then options.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormControl9
        extends XmlElementBase {
    private String formName;
    private String controlImplementation;
    private String id;
    private String bind;
    /**
     * Booleans default to false, except printable and tabStop, which default to true; writeTo
     * emits each one only when it differs from that default.
     */
    private boolean disabled;
    private boolean dropdown;
    private boolean printable;
    /**
     * Unsigned 32-bit values kept in a long; writeTo compares only their low 32 bits against the
     * default.
     */
    private long size;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String boundColumn;
    private String dataField;
    private String listSource;
    /**
     * Holds an index from DataSourceTypeEnum; 0 is the default and is not written.
     */
    private int listSourceType;
    private boolean multiple;
    private String xformsListSource;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * Always created in initDefaults, so writeTo can iterate it without a null check.
     */
    private ItemList<FormField> options;

    /**
     * * Reads the form control element from a XML reader. *
     *
     * @param reader XML reader.
     */
    public FormControl9(final XmlReader reader) {
        this.initDefaults();
        // Attribute names are matched with their namespace prefix, such as form:name, against the
        // same map that is used for children.
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Only cases 0 to 16 appear here, so an attribute whose name equals one of the
                // child names at indexes 17 to 19 falls to default and returns false.
                switch (FormControl9.childNames.indexOf(name)) {
                    case 0: {
                        FormControl9.this.formName = value;
                        return true;
                    }
                    case 1: {
                        FormControl9.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormControl9.this.id = value;
                        return true;
                    }
                    case 3: {
                        FormControl9.this.bind = value;
                        return true;
                    }
                    case 4: {
                        FormControl9.this.disabled = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        FormControl9.this.dropdown = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        FormControl9.this.printable = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        FormControl9.this.size = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 8: {
                        FormControl9.this.tabIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 9: {
                        FormControl9.this.tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 10: {
                        FormControl9.this.title = value;
                        return true;
                    }
                    case 11: {
                        FormControl9.this.boundColumn = value;
                        return true;
                    }
                    case 12: {
                        FormControl9.this.dataField = value;
                        return true;
                    }
                    case 13: {
                        FormControl9.this.listSource = value;
                        return true;
                    }
                    case 14: {
                        FormControl9.this.listSourceType = DataSourceTypeEnum.fromString(value);
                        return true;
                    }
                    case 15: {
                        FormControl9.this.multiple = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 16: {
                        FormControl9.this.xformsListSource = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Children are matched by local name only, so properties, event-listeners and option are
        // found whatever prefix they carry; cases 17 to 19 are the last three entries of
        // childNames.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (FormControl9.childNames.indexOf(reader.getLocalName())) {
                    case 17: {
                        // A repeated properties or event-listeners child replaces the earlier one,
                        // while each option child is appended to options in document order.
                        FormControl9.this.properties = new DocumentFormProperties(reader);
                        return true;
                    }
                    case 18: {
                        FormControl9.this.eventListeners = new EventListeners(reader);
                        return true;
                    }
                    case 19: {
                        final FormField option = new FormField(reader);
                        FormControl9.this.options.addItem(option);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * * Creates an empty form control element. *
     */
    public FormControl9() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.disabled = false;
        this.dropdown = false;
        this.printable = true;
        // 0xFFFFFFFF marks an unset size
        this.size = 4294967295L;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.listSourceType = 0;
        this.multiple = false;
        this.options = new ItemList<FormField>();
    }

    /**
     * * Writes form control element to a XML writer. *
     *
     * @param prefix        Name prefix.
     * @param writer        XML writer.
     * @param localName     Element name.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // Opens the element; everything set or written before endElement becomes its attributes
        // and content.
        writer.addRelationship(prefix, localName, null);
        if (this.formName != null) {
            writer.setAttribute("form:name", this.formName);
        }
        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }
        writer.setAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.setAttribute("xforms:bind", this.bind);
        }
        if (this.disabled) {
            // The attribute is written only when the flag is set, so its value here is "true".
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        }
        if (this.dropdown) {
            writer.setAttribute("form:dropdown", this.dropdown ? "true" : "false");
        }
        // printable defaults to true, so only a false value is written, as "false".
        if (!this.printable) {
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        }
        // Masking keeps the low 32 bits: a size of 4294967295 matches the default and is omitted,
        // while a size of 12 passes the test and is written through formatUnsigned.
        if ((this.size & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("form:size", ValueConverter.formatUnsigned(this.size));
        }
        // tabIndex defaults to 0, so form:tab-index is produced only when its low 32 bits are
        // non-zero.
        if ((this.tabIndex & 0xFFFFFFFFL) != 0x0L) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsigned(this.tabIndex));
        }
        if (!this.tabStop) {
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }
        if (this.title != null) {
            writer.setAttribute("form:title", this.title);
        }
        if (this.boundColumn != null) {
            writer.setAttribute("form:bound-column", this.boundColumn);
        }
        if (this.dataField != null) {
            writer.setAttribute("form:data-field", this.dataField);
        }
        if (this.listSource != null) {
            writer.setAttribute("form:list-source", this.listSource);
        }
        // The type is written back through DataSourceTypeEnum.toName only when it is non-zero, so
        // a parsed value that maps to 0 is dropped.
        if (this.listSourceType != 0) {
            writer.setAttribute("form:list-source-type", DataSourceTypeEnum.toName(this.listSourceType));
        }
        if (this.multiple) {
            writer.setAttribute("form:multiple", this.multiple ? "true" : "false");
        }
        if (this.xformsListSource != null) {
            writer.setAttribute("form:xforms-list-source", this.xformsListSource);
        }
        // The properties and option children use the form prefix, while the event listeners use
        // office.
        if (this.properties != null) {
            this.properties.writeTo("form", writer, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }
        // Options are written in list order; when there are no options nothing is written here.
        final Iterator optionIterator = this.options.getEnumerator();
        try {
            while (optionIterator.hasNext()) {
                final FormField option = (FormField) optionIterator.next();
                option.writeTo("form", writer, "option");
            }
        } finally {
            // Disposes the iterator in the finally block when it is Disposable, so it is released
            // even if writing an option throws.
            if (TypeUtil.isAssignable(optionIterator, Disposable.class)) {
                ((Disposable) optionIterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Indexes 0 to 16 are qualified attribute names and 17 to 19 are child local names; the case
     * numbers in both switches depend on this exact order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:dropdown", "form:printable", "form:size", "form:tab-index", "form:tab-stop", "form:title", "form:bound-column", "form:data-field", "form:list-source", "form:list-source-type", "form:multiple", "form:xforms-list-source", "properties", "event-listeners", "option");
}
