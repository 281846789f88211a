/*
 * Models a cell content validation rule: five attributes (name, condition, base cell address,
 * empty-cell allowance and a display-list mode) plus optional help message, error message, error
 * macro and event listener children. One NAMES table serves both parsing passes, with attributes
 * at indices 0 to 4 and child local names at 5 to 8, so the case numbers in the handlers and in
 * writeTo must stay aligned with its order. writeTo emits attributes first, skipping those that
 * equal their defaults, and then writes the children in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ContentValidation extends XmlElementBase {
    private String name;
    private String condition;
    private String baseCellAddress;
    private boolean allowEmptyCell;
    private int displayList;
    private OdfTable helpMessage;
    private TableExecuteElement errorMacro;
    private EventListeners eventListeners;
    private ElementHolder errorMessage;
    /**
     * Index that SortTypeEnum gives for "unsorted"; it is set in the static block and serves as
     * both the initial displayList and the value that writeTo leaves out.
     */
    public static final int DEFAULT_DISPLAY_LIST;
    private static final StringIndexMap NAMES = new StringIndexMap("table:name",
            "table:condition", "table:base-cell-address", "table:allow-empty-cell", "table:display-list",
            "help-message", "error-message", "error-macro", "event-listeners");

    public ContentValidation(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                // Attribute names are matched with their "table:" prefix; unmatched names return
                // false so they are reported as not handled.
                switch (ContentValidation.NAMES.indexOf(attributeName)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        ContentValidation.this.name = value;
                        return true;
                    }
                    case 1: {
                        ContentValidation.this.condition = value;
                        return true;
                    }
                    case 2: {
                        ContentValidation.this.baseCellAddress = value;
                        return true;
                    }
                    case 3: {
                        ContentValidation.this.allowEmptyCell = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        ContentValidation.this.displayList = SortTypeEnum.toIndex(value);
                        return true;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // Children are matched by local name, so these cases use unprefixed names; a
                // repeated child replaces the earlier value.
                switch (ContentValidation.NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 5: {
                        ContentValidation.this.helpMessage = new OdfTable(reader);
                        return true;
                    }
                    case 6: {
                        // The error message is wrapped in an ElementHolder named "error-message";
                        // writeTo reads that name back to choose the cast and the element name.
                        ContentValidation.this.errorMessage = new ElementHolder("error-message", new TableMessageElement(reader));
                        return true;
                    }
                    case 7: {
                        ContentValidation.this.errorMacro = new TableExecuteElement(reader);
                        return true;
                    }
                    case 8: {
                        ContentValidation.this.eventListeners = new EventListeners(reader);
                        return true;
                    }
                }
            }
        });
    }

    /**
     * Unlike the reader constructor, this one creates an empty TableExecuteElement, so a new
     * instance writes an error-macro child by default.
     */
    public ContentValidation() {
        this.initDefaults();
        this.errorMacro = new TableExecuteElement();
    }

    private void initDefaults() {
        this.allowEmptyCell = true;
        this.displayList = ContentValidation.DEFAULT_DISPLAY_LIST;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        transitionalUriWriter.setAttribute("table:name", this.name);
        if (this.condition != null) {
            transitionalUriWriter.setAttribute("table:condition", this.condition);
        }
        if (this.baseCellAddress != null) {
            transitionalUriWriter.setAttribute("table:base-cell-address", this.baseCellAddress);
        }
        // allowEmptyCell defaults to true and is written only when false, so the attribute only
        // ever carries "false".
        if (!this.allowEmptyCell) {
            transitionalUriWriter.setAttribute("table:allow-empty-cell", this.allowEmptyCell ? "true" : "false");
        }
        // Example: a display-list value parsed from "unsorted" equals the default and is dropped
        // on write.
        if (this.displayList != ContentValidation.DEFAULT_DISPLAY_LIST) {
            transitionalUriWriter.setAttribute("table:display-list", SortTypeEnum.toName(this.displayList));
        }
        if (this.helpMessage != null) {
            this.helpMessage.writeTo("table", transitionalUriWriter, "help-message");
        }
        if (this.errorMessage != null) {
            // Looking up the holder name in NAMES gives 6 for "error-message", the only case that
            // writes; any other name writes nothing.
            switch (ContentValidation.NAMES.indexOf(this.errorMessage.getName())) {
                case 6: {
                    ((TableMessageElement) this.errorMessage.getTarget()).writeTo("table", transitionalUriWriter, this.errorMessage.getName());
                    break;
                }
            }
        }
        if (this.errorMacro != null) {
            this.errorMacro.writeTo("table", transitionalUriWriter, "error-macro");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", transitionalUriWriter, "event-listeners");
        }
        transitionalUriWriter.writeEndElement();
    }

    static {
        DEFAULT_DISPLAY_LIST = SortTypeEnum.toIndex("unsorted");
    }
}
