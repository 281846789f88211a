/*
 * Models a form control element with fifteen attributes such as name, id, value and several flags,
 * plus optional properties and event-listeners children and a list of paragraphs. The reader
 * constructor maps each attribute and child through one shared key table, whose indices 0 to 14
 * are attribute names and 15 to 17 child names. writeTo emits the attributes first and then the
 * children in a fixed order. Optional attributes whose value is null or equal to the default from
 * initFields are left out, while form:id, form:current-value and form:value are passed to the
 * writer without a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.common.base.model.util.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * This class represents a form field.
 */
@SuppressWarnings("WeakerAccess")
public class FormFieldElement extends XmlElementBase {

    private String formName;
    private String controlImplementation;
    private String formId;
    private String bindRef;
    private String currentValue;
    private boolean disabled;
    /**
     * Unsigned 32-bit; 0xFFFFFFFF means no limit was given and keeps form:max-length out of the
     * output.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    /**
     * Unsigned 32-bit; the default 0 is not written.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String formValue;
    private boolean convertEmptyToNull;
    private String dataField;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * One entry per p child; initFields creates it empty so writeTo can always iterate it.
     */
    private ItemList<TextContainer2> paragraphs;

    public FormFieldElement(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute names are compared as full prefixed strings such as form:name.
                switch (FormFieldElement.attributeKeys.indexOf(name)) {
                    case 0:
                        formName = value;
                        return true;
                    case 1:
                        controlImplementation = value;
                        return true;
                    case 2:
                        formId = value;
                        return true;
                    case 3:
                        bindRef = value;
                        return true;
                    case 4:
                        currentValue = value;
                        return true;
                    case 5:
                        // Every boolean flag below goes through ValueConverter.toBoolean in the
                        // same way.
                        disabled = ValueConverter.toBoolean(value);
                        return true;
                    case 6:
                        // Numeric values use the base class unsigned parser, as tab-index does
                        // below.
                        maxLength = parseUnsignedLong(value);
                        return true;
                    case 7:
                        printable = ValueConverter.toBoolean(value);
                        return true;
                    case 8:
                        readonly = ValueConverter.toBoolean(value);
                        return true;
                    case 9:
                        tabIndex = parseUnsignedLong(value);
                        return true;
                    case 10:
                        tabStop = ValueConverter.toBoolean(value);
                        return true;
                    case 11:
                        title = value;
                        return true;
                    case 12:
                        formValue = value;
                        return true;
                    case 13:
                        convertEmptyToNull = ValueConverter.toBoolean(value);
                        return true;
                    case 14:
                        dataField = value;
                        return true;
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Children are matched by local name, so their prefix does not matter here, while
                // writeTo always writes them with the form, office and text prefixes.
                switch (FormFieldElement.attributeKeys.indexOf(reader.getLocalName())) {
                    case 15:
                        // A repeated properties or event-listeners child replaces the earlier one;
                        // only p children accumulate.
                        properties = new DocumentFormProperties(reader);
                        break;
                    case 16:
                        eventListeners = new EventListeners(reader);
                        break;
                    case 17:
                        TextContainer2 paragraph = new TextContainer2(reader);
                        paragraphs.addItem(paragraph);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormFieldElement() {
        this.initFields();
    }

    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "form:name",
            "form:control-implementation",
            "form:id",
            "xforms:bind",
            "form:current-value",
            "form:disabled",
            "form:max-length",
            "form:printable",
            "form:readonly",
            "form:tab-index",
            "form:tab-stop",
            "form:title",
            "form:value",
            "form:convert-empty-to-null",
            "form:data-field",
            "properties",
            "event-listeners",
            "p");

    private void initFields() {
        // These defaults are the values writeTo treats as absent, so changing one here also
        // changes which attributes are written.
        this.disabled = false;
        this.maxLength = 0xFFFFFFFFL;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.paragraphs = new ItemList<TextContainer2>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (this.formName != null)
            writer.setAttribute("form:name", this.formName);
        if (this.controlImplementation != null)
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        writer.setAttribute("form:id", this.formId);
        if (this.bindRef != null)
            writer.setAttribute("xforms:bind", this.bindRef);
        writer.setAttribute("form:current-value", this.currentValue);
        // Each flag is written only when it differs from its default, so the ternary always yields
        // the non-default text; disabled set to true gives form:disabled="true".
        if (this.disabled)
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        // Compared on the low 32 bits; a limit of 50 is written as "50", while the 0xFFFFFFFF
        // default is skipped.
        if ((this.maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("form:max-length", ValueConverter.formatUInt(this.maxLength));
        if (!this.printable)
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        if (this.readonly)
            writer.setAttribute("form:readonly", this.readonly ? "true" : "false");
        // A tab index of 0 is skipped; any other value, such as 3, is written as "3".
        if ((this.tabIndex & 0xFFFFFFFFL) != 0L)
            writer.setAttribute("form:tab-index", ValueConverter.formatUInt(this.tabIndex));
        if (!this.tabStop)
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        if (this.title != null)
            writer.setAttribute("form:title", this.title);
        writer.setAttribute("form:value", this.formValue);
        if (this.convertEmptyToNull)
            writer.setAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        if (this.dataField != null)
            writer.setAttribute("form:data-field", this.dataField);
        // Child elements follow all attributes: properties first, then event-listeners, then the
        // paragraphs.
        if (this.properties != null)
            this.properties.writeTo("form", writer, "properties");
        if (this.eventListeners != null)
            this.eventListeners.writeTo("office", writer, "event-listeners");
        Iterator iterator = this.paragraphs.createIterator();
        try {
            while (iterator.hasNext())
                ((TextContainer2) iterator.next()).writeTo("text", writer, "p");
        } finally {
            // Disposal in finally releases the iterator even when writing a paragraph fails.
            if (TypeCheck.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

}
