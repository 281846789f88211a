/*
 * Reads a form control's attributes into typed fields, and its properties, event-listeners and
 * column children into fields and a list, then writes them back. One StringIndexMap covers the
 * attributes at indices 0 to 8 and the children at 9 to 11. initDefaults runs before parsing so
 * unset flags keep their defaults and the column list exists for the child handler. writeTo emits
 * each attribute only when it is non-null or differs from its default, except form:id, and then
 * writes properties, event listeners and columns in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/** Odf FormControl element */
public class FormControl extends XmlElementBase {

    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean disabled;
    private boolean printable;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    
    /**
     * Holds every column child in the order it is added; writeTo emits each one under the form
     * prefix with the name column.
     */
    private ItemList<FormColumn> columns;
	
	/** Known FormControl keys */
	private static final StringIndexMap formKeys = new StringIndexMap(
			"form:name",
			"form:control-implementation",
			"form:id",
			"xforms:bind",
			"form:disabled",
			"form:printable",
			"form:tab-index",
			"form:tab-stop",
			"form:title",
			"properties",
			"event-listeners", "column");

    /** Read FormControl from the current XML element */
    public FormControl(final XmlReader reader) {

        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                switch (formKeys.indexOf(name))
                {
                case 0:
					FormControl.this.name =value;
					return true;
				case 1:
					FormControl.this.controlImplementation =value;
					return true;
				case 2:
					FormControl.this.id =value;
					return true;
				case 3:
					FormControl.this.bind =value;
					return true;
				case 4:
					FormControl.this.disabled = ValueConverter.parseBoolean(value);
					return true;
				case 5:
					FormControl.this.printable = ValueConverter.parseBoolean(value);
					return true;
				case 6:
					FormControl.this.tabIndex = parseUnsignedLong(value);
					return true;
				case 7:
					FormControl.this.tabStop = ValueConverter.parseBoolean(value);
					return true;
				case 8:
					FormControl.this.title =value;
					return true;
                default:
                    return false;
            }
        }});

        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {

                switch (formKeys.indexOf(reader.getLocalName()))
                {
                case 9:
                    // A second properties child replaces the first, and the same holds for
                    // event-listeners, so only the last of each is kept and written.
                    properties = new DocumentFormProperties(reader);
                    return true;
				case 10:
					eventListeners = new EventListeners(reader);
					return true;
				case 11:
					FormColumn c = new FormColumn(reader);
					columns.addItem(c);
					return true;
                default:
                	return false;
            }
        }
        });
    }

    /** Create an empty FormControl object with default values */
    public FormControl() {
        initDefaults();
    }

    /**
     * printable and tabStop default to true, disabled to false and tabIndex to 0; writeTo omits
     * each of these while it still holds its default.
     */
    private void initDefaults() {
        this.disabled = false;
        this.printable = true;
        this.tabIndex = 0L;
        this.tabStop = true;
        columns = new ItemList<FormColumn>();
    }

    /** Write the element into the specified odf writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        if (name != null) writer.setAttribute("form:name", name);
        if (controlImplementation != null) writer.setAttribute("form:control-implementation", controlImplementation);
        // form:id is set whenever the element is written, even when no id was parsed.
        writer.setAttribute("form:id", id);
        if (bind != null) writer.setAttribute("xforms:bind", bind);
        // Each flag is written only when it differs from its default, so the ternary always yields
        // true for disabled and false for printable and tab-stop.
        if (disabled) writer.setAttribute("form:disabled", disabled ? "true" : "false");
        if (!printable) writer.setAttribute("form:printable", printable ? "true" : "false");
        // The mask tests only the low 32 bits; a tabIndex of 5 has non-zero low bits and is
        // written through formatUnsignedLong.
        if ((tabIndex & 0xFFFFFFFFL) != 0L) writer.setAttribute("form:tab-index", ValueConverter.formatUnsignedLong(tabIndex));
        if (!tabStop) writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");
        if (title != null) writer.setAttribute("form:title", title);
        // Child elements follow the attributes: properties under form, event-listeners under
        // office, then the columns.
        if (properties != null) properties.writeTo("form", writer, "properties");
        if (eventListeners != null) eventListeners.writeTo("office", writer, "event-listeners");
        Iterator iterator = columns.iterateItems();
        try {
            while (iterator.hasNext()) {
                ((FormColumn) iterator.next()).writeTo("form", writer, "column");
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        
        writer.endElement();
    }
}
