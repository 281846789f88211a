/*
 * Represents a form control element read from XML and written back. Its attributes become strings,
 * booleans, unsigned 32-bit numbers held in longs, a list-source-type enum code and a three-state
 * auto-complete byte. Its children are a properties block, event listeners and a list of items.
 * initDefaults sets the baseline values, and writeTo writes most attributes only when they differ
 * from that baseline or are non-null. The booleans disabled, dropdown, readonly and
 * convert-empty-to-null are written only when true, and printable and tab-stop only when false.
 * form:id, form:current-value and form:value are passed to setAttribute on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormControl2 extends XmlElementBase
{
    private String formName;
    private String controlImplementation;
    private String formId;
    private String xformsBind;
    private String currentValue;
    private boolean disabled;
    private boolean dropdown;
    /**
     * Holds an unsigned 32-bit length, and the sentinel in initDefaults marks it as not given.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long size;
    /**
     * Its default is 0, and writeTo leaves out the attribute while the low 32 bits are 0.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private boolean convertEmptyToNull;
    private String dataField;
    private String listSource;
    /**
     * A DataSourceTypeEnum code, where 0 is the default and is not written.
     */
    private int listSourceType;
    private byte autoComplete; // -1 = not set, 1 = true, otherwise false
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * Items are appended in document order and written back in that order as form:item.
     */
    private ItemList<FormItem> items;

    /**
     * Entries 0–19 are attribute names handled in the attribute switch, and entries 20–22 are
     * child names handled in the child switch; the case numbers depend on this order.
     */
    private static final StringIndexMap formNames = new StringIndexMap(
        "form:name",
        "form:control-implementation",
        "form:id",
        "xforms:bind",
        "form:current-value",
        "form:disabled",
        "form:dropdown",
        "form:max-length",
        "form:printable",
        "form:readonly",
        "form:size",
        "form:tab-index",
        "form:tab-stop",
        "form:title",
        "form:value",
        "form:convert-empty-to-null",
        "form:data-field",
        "form:list-source",
        "form:list-source-type",
        "form:auto-complete",
        "properties",
        "event-listeners",
        "item");

    public FormControl2(final XmlReader reader) {
        // Defaults come first so that attributes missing from the input keep the values writeTo
        // treats as unset, and so the item list exists before children are parsed.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
                @Override
                public boolean handleAttribute(String name, String value) {
                    // Names with no case here, including the child names at 20–22, fall through to
                    // return false.
                    switch (FormControl2.formNames.indexOf(name)) {
                        case 0:
                            FormControl2.this.formName = value;
                            return true;
                        case 1:
                            FormControl2.this.controlImplementation = value;
                            return true;
                        case 2:
                            FormControl2.this.formId = value;
                            return true;
                        case 3:
                            FormControl2.this.xformsBind = value;
                            return true;
                        case 4:
                            FormControl2.this.currentValue = value;
                            return true;
                        case 5:
                            // Boolean attributes are parsed straight into plain booleans, so an
                            // explicit value equal to the default is written back as absent.
                            FormControl2.this.disabled = ValueConverter.parseBoolean(value);
                            return true;
                        case 6:
                            FormControl2.this.dropdown = ValueConverter.parseBoolean(value);
                            return true;
                        case 7:
                            FormControl2.this.maxLength = XmlElementBase.parseUnsignedLong(value);
                            return true;
                        case 8:
                            FormControl2.this.printable = ValueConverter.parseBoolean(value);
                            return true;
                        case 9:
                            FormControl2.this.readonly = ValueConverter.parseBoolean(value);
                            return true;
                        case 10:
                            FormControl2.this.size = XmlElementBase.parseUnsignedLong(value);
                            return true;
                        case 11:
                            FormControl2.this.tabIndex = XmlElementBase.parseUnsignedLong(value);
                            return true;
                        case 12:
                            FormControl2.this.tabStop = ValueConverter.parseBoolean(value);
                            return true;
                        case 13:
                            FormControl2.this.title = value;
                            return true;
                        case 14:
                            FormControl2.this.value = value;
                            return true;
                        case 15:
                            FormControl2.this.convertEmptyToNull = ValueConverter.parseBoolean(value);
                            return true;
                        case 16:
                            FormControl2.this.dataField = value;
                            return true;
                        case 17:
                            FormControl2.this.listSource = value;
                            return true;
                        case 18:
                            FormControl2.this.listSourceType = DataSourceTypeEnum.fromString(value);
                            return true;
                        case 19:
                            // This is the one three-state flag; -1 means not given, and writeTo
                            // turns 1 into "true" and anything else into "false".
                            FormControl2.this.autoComplete = XmlElementBase.parseBooleanByte(value);
                            return true;
                    }

                    return false;
                }
        });

        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only properties, event-listeners and item are consumed here, and any other child
                // returns false.
                switch (FormControl2.formNames.indexOf(reader.getLocalName())) {
                case 20:
                    FormControl2.this.properties = new DocumentFormProperties(reader);
                    break;
                case 21:
                    FormControl2.this.eventListeners = new EventListeners(reader);
                    break;
                case 22:
                    // Each item is appended, so several item children all survive in their order.
                    FormItem item = new FormItem(reader);
                    FormControl2.this.items.addItem(item);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds a control in code with every attribute at its default, so writeTo emits only form:id,
     * form:current-value, form:value and whatever is set later.
     */
    public FormControl2(){
        this.initDefaults();
    }

    private void initDefaults(){
        // writeTo compares against these values, so changing a default also changes which
        // attributes get written.
        this.disabled = false;
        this.dropdown = false;
        this.maxLength = 4294967295L; // uint max, means not set
        // printable and tabStop default to true, which is why writeTo checks them with a negation.
        this.printable = true;
        this.readonly = false;
        this.size = 4294967295L; // uint max, means not set
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.listSourceType = 0;
        // -1 marks auto-complete as not given.
        this.autoComplete = (byte)-1;

        this.items = new ItemList<FormItem>();
    }

    @Override
    public void writeTo(String defaultPrefix, final TransitionalUriWriter writer, String name) {
        // This opens the element that the final writeEndElement closes.
        writer.addRelationship(defaultPrefix, name, null);

        if (this.formName != null) {
            writer.setAttribute("form:name", this.formName);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        // Unlike its neighbours, form:id has no guard and is set on every write.
        writer.setAttribute("form:id", this.formId);

        if (this.xformsBind != null) {
            writer.setAttribute("xforms:bind", this.xformsBind);
        }

        writer.setAttribute("form:current-value", this.currentValue);

        if (this.disabled) {
            // This is reached only when disabled is true, so the value written here is always
            // "true".
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        if (this.dropdown) {
            writer.setAttribute("form:dropdown", this.dropdown ? "true" : "false");
        }

        // The test masks to the low 32 bits: the default 4294967295 is skipped, while a max length
        // of 10 writes "10".
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            writer.setAttribute("form:max-length", ValueConverter.toUnsignedString(maxLength));
        }

        if (!this.printable) {
            // This is reached only when printable is false, so it always writes "false".
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.readonly) {
            writer.setAttribute("form:readonly", this.readonly ? "true" : "false");
        }

        if ((this.size & 4294967295L) != 4294967295L) {
            writer.setAttribute("form:size", ValueConverter.toUnsignedString(size));
        }

        // For example, a tab index of 5 writes "5", while 0, or 4294967296 whose low 32 bits are
        // 0, writes nothing.
        if ((this.tabIndex & 4294967295L) != 0L) {
            writer.setAttribute("form:tab-index", ValueConverter.toUnsignedString(tabIndex));
        }

        if (!this.tabStop) {
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null) {
            writer.setAttribute("form:title", this.title);
        }

        // form:value, like form:id and form:current-value, is set without a null guard.
        writer.setAttribute("form:value", this.value);

        if (this.convertEmptyToNull) {
            writer.setAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }

        if (this.dataField != null) {
            writer.setAttribute("form:data-field", this.dataField);
        }

        if (this.listSource != null) {
            writer.setAttribute("form:list-source", this.listSource);
        }

        // toName turns the stored code back into its attribute text.
        if (this.listSourceType != 0) {
            writer.setAttribute("form:list-source-type", DataSourceTypeEnum.toName(this.listSourceType));
        }

        // For example, 1 writes "true", 0 writes "false", and the -1 default writes nothing.
        if (this.autoComplete != (byte)-1) {
            writer.setAttribute("form:auto-complete", this.autoComplete == 1 ? "true" : "false");
        }

        // properties goes under the form prefix and event-listeners under office, in this fixed
        // order before the items.
        if (this.properties != null) {
            this.properties.writeTo("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        // The items are written in list order, and the iterator is disposed in finally if it
        // implements Disposable.
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                ((FormItem) iterator.next()).writeTo("form", writer, "item");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

}
