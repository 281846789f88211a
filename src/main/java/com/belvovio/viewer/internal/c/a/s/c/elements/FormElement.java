/*
 * Reads and writes a form element. The constructor maps 23 attributes to fields, then turns known
 * child elements into typed objects. Properties, event listeners and the connection resource go
 * into their own fields, and every control, nested forms included, goes into the ordered controls
 * list. writeTo emits each attribute only when it differs from the default set by initDefaults,
 * or, for strings with no default, when it is non-null. Children are written in a fixed order:
 * properties, event listeners, controls in reading order, then the connection resource, whatever
 * their order in the input. FORM_ATTRIBUTES is the one table both passes use: positions 0 to 22
 * are attributes and 23 to 47 are child names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormElement extends XmlElementBase {

    /**
     * Value of form:name; null when absent, and then not written.
     */
    private String controlName;
    private String controlImplementation;
    private String href;
    /**
     * Index from SimpleKindCodec; written only when it differs from SIMPLE_LINK_TYPE.
     */
    private int linkType;
    /**
     * Code from OnRequestEventType; 0 is the default and is never written.
     */
    private int linkActuate;
    /**
     * Defaults to "_blank" and is written only when it differs from it.
     */
    private String targetFrame;
    /**
     * Defaults to "get"; for example, method "post" is written and "get" is omitted.
     */
    private String method;
    /**
     * Defaults to the URL-encoded form type and is written only when it differs from it.
     */
    private String enctype;
    /**
     * The three allow flags default to true and are written only when false.
     */
    private boolean allowDeletes;
    private boolean allowInserts;
    private boolean allowUpdates;
    /**
     * Defaults to false and is written only when true; ignoreResult follows the same rule.
     */
    private boolean applyFilter;
    /**
     * Code from ExternalDataType, defaulting to COMMAND_TYPE.
     */
    private int commandType;
    private String command;
    private String datasource;
    private String masterFields;
    private String detailFields;
    /**
     * Defaults to true and is written only when false.
     */
    private boolean escapeProcessing;
    private String filter;
    private boolean ignoreResult;
    /**
     * Code from ReferenceScopeValues; 0 is the default and is never written.
     */
    private int navigationMode;
    private String order;
    /**
     * Index from PageFieldKind; 0 is the default and is never written.
     */
    private int tabCycle;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * Controls in reading order. Each holder pairs the child's tag name with the parsed object,
     * and writeTo relies on that name to pick the cast.
     */
    private ItemList<ElementHolder> controls;
    /**
     * Parsed connection-resource child; written last, after all controls.
     */
    private HyperlinkElement2 connectionResource;
    /**
     * Computed once when the class loads, by looking up "simple" and "command" in their codecs.
     * initDefaults uses them as defaults, and writeTo compares against them to decide what to
     * omit.
     */
    public static final int SIMPLE_LINK_TYPE = SimpleKindCodec.indexOfName("simple");
    public static final int COMMAND_TYPE = ExternalDataType.parse("command");
    /**
     * Attribute names come first and child element names after. Every case number in this class is
     * a position here, so inserting a name shifts the meaning of later cases in both the
     * constructor and writeTo.
     */
    private static final StringIndexMap FORM_ATTRIBUTES = new StringIndexMap("form:name", "form:control-implementation", "xlink:href", "xlink:type", "xlink:actuate", "office:target-frame",
            "form:method", "form:enctype", "form:allow-deletes", "form:allow-inserts", "form:allow-updates", "form:apply-filter", "form:command-type", "form:command",
            "form:datasource", "form:master-fields", "form:detail-fields", "form:escape-processing", "form:filter", "form:ignore-result", "form:navigation-mode", "form:order", "form:tab-cycle",
            "properties", "event-listeners", "text", "textarea", "formatted-text", "number", "date", "combobox", "listbox",
            "checkbox", "password", "file", "time", "fixed-text", "button", "image", "radio", "frame", "image-frame",
            "hidden", "grid", "value-range", "generic-control", "form", "connection-resource");

    /**
     * Initializes a new instance of the {@link FormElement} class.
     *
     * @param reader Xml reader.
     */
    public FormElement(final XmlReader reader) {
        // Defaults go in first, so attributes missing from the input keep the values writeTo
        // treats as unchanged, and the controls list exists before parseChildren adds to it.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names at positions 23 and up, and names not in the table, fall to default and
                // return false, leaving them unhandled by this handler.
                switch(FormElement.FORM_ATTRIBUTES.indexOf(name)) {
                    case 0:
                        FormElement.this.controlName = value;
                        return true;
                    case 1:
                        FormElement.this.controlImplementation = value;
                        return true;
                    case 2:
                        FormElement.this.href = value;
                        return true;
                    case 3:
                        // Parsed with the same codec whose nameAt writeTo uses, so the stored
                        // index maps back to a name on output.
                        FormElement.this.linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 4:
                        FormElement.this.linkActuate = OnRequestEventType.parse(value);
                        return true;
                    case 5:
                        FormElement.this.targetFrame = value;
                        return true;
                    case 6:
                        FormElement.this.method = value;
                        return true;
                    case 7:
                        FormElement.this.enctype = value;
                        return true;
                    case 8:
                        // Boolean attributes are converted with ValueConverter.parseBoolean;
                        // writeTo writes them back as the literal strings "true" or "false".
                        FormElement.this.allowDeletes = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        FormElement.this.allowInserts = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        FormElement.this.allowUpdates = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        FormElement.this.applyFilter = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        FormElement.this.commandType = ExternalDataType.parse(value);
                        return true;
                    case 13:
                        FormElement.this.command = value;
                        return true;
                    case 14:
                        FormElement.this.datasource = value;
                        return true;
                    case 15:
                        FormElement.this.masterFields = value;
                        return true;
                    case 16:
                        FormElement.this.detailFields = value;
                        return true;
                    case 17:
                        FormElement.this.escapeProcessing = ValueConverter.parseBoolean(value);
                        return true;
                    case 18:
                        FormElement.this.filter = value;
                        return true;
                    case 19:
                        FormElement.this.ignoreResult = ValueConverter.parseBoolean(value);
                        return true;
                    case 20:
                        // Converted by ReferenceScopeValues.fromName; writeTo reverses it with
                        // toName.
                        FormElement.this.navigationMode = ReferenceScopeValues.fromName(value);
                        return true;
                    case 21:
                        FormElement.this.order = value;
                        return true;
                    case 22:
                        // Converted by PageFieldKind.indexOf; writeTo reverses it with nameOf.
                        FormElement.this.tabCycle = PageFieldKind.indexOf(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Each branch builds the child object from the reader positioned on that child element.
        // The local name is looked up in FORM_ATTRIBUTES, and only positions 23 to 47 are handled.
        this.parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader child) {
                FormFieldElement textarea;
                ImageFrameControl imageFrame;
                FormElement form;
                ElementHolder childElementH;
                switch(FormElement.FORM_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    // Properties and event listeners are single fields, so a second such child
                    // replaces the first.
                    case 23:
                        FormElement.this.properties = new DocumentFormProperties(reader);
                        break;
                    case 24:
                        FormElement.this.eventListeners = new EventListeners(reader);
                        break;
                    // Control children are wrapped with their tag name, which must equal the
                    // FORM_ATTRIBUTES entry at the same position, so that writeTo's lookup reaches
                    // the matching cast.
                    case 25:
                        FormControlProperties textProps = new FormControlProperties(reader);
                        childElementH = new ElementHolder("text", textProps);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 26:
                        textarea = new FormFieldElement(reader);
                        childElementH = new ElementHolder("textarea", textarea);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 27:
                        TextControl formattedText = new TextControl(reader);
                        childElementH = new ElementHolder("formatted-text", formattedText);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 28:
                        FormControl3 number = new FormControl3(reader);
                        childElementH = new ElementHolder("number", number);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 29:
                        FormControl4 date = new FormControl4(reader);
                        childElementH = new ElementHolder("date", date);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 30:
                        FormControl2 combo = new FormControl2(reader);
                        childElementH = new ElementHolder("combobox", combo);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 31:
                        FormControl9 listBox = new FormControl9(reader);
                        childElementH = new ElementHolder("listbox", listBox);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 32:
                        FormControlProperties4 checkBox = new FormControlProperties4(reader);
                        childElementH = new ElementHolder("checkbox", checkBox);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 33:
                        FormFieldElement2 password = new FormFieldElement2(reader);
                        childElementH = new ElementHolder("password", password);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 34:
                        FormControl5 file = new FormControl5(reader);
                        childElementH = new ElementHolder("file", file);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 35:
                        DateControl time = new DateControl(reader);
                        childElementH = new ElementHolder("time", time);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 36:
                        FormControl7 fixedText = new FormControl7(reader);
                        childElementH = new ElementHolder("fixed-text", fixedText);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 37:
                        FormControl11 button = new FormControl11(reader);
                        childElementH = new ElementHolder("button", button);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 38:
                        FormButton image = new FormButton(reader);
                        childElementH = new ElementHolder("image", image);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 39:
                        FormControl10 radio = new FormControl10(reader);
                        childElementH = new ElementHolder("radio", radio);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 40:
                        FormControl6 frame = new FormControl6(reader);
                        childElementH = new ElementHolder("frame", frame);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 41:
                        imageFrame = new ImageFrameControl(reader);
                        childElementH = new ElementHolder("image-frame", imageFrame);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 42:
                        FormControl12 hidden = new FormControl12(reader);
                        childElementH = new ElementHolder("hidden", hidden);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 43:
                        FormControl grid = new FormControl(reader);
                        childElementH = new ElementHolder("grid", grid);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 44:
                        FormControlProperties3 valueRange = new FormControlProperties3(reader);
                        childElementH = new ElementHolder("value-range", valueRange);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    case 45:
                        FormControl8 genericControl = new FormControl8(reader);
                        childElementH = new ElementHolder("generic-control", genericControl);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    // A nested form runs this same constructor, so forms can sit inside forms,
                    // each with its own defaults and controls list.
                    case 46:
                        form = new FormElement(reader);
                        childElementH = new ElementHolder("form", form);
                        FormElement.this.controls.addItem(childElementH);
                        break;
                    // A later connection-resource child replaces an earlier one.
                    case 47:
                        FormElement.this.connectionResource = new HyperlinkElement2(reader);
                        break;
                    // Unknown child names return false and are left to parseChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FormElement} class.
     */
    public FormElement() {
        this.initDefaults();
    }

    /**
     * writeTo omits values equal to these defaults, so each default here must match its comparison
     * in writeTo. If they drift, an attribute is either written for every form or dropped when it
     * is set explicitly to the new default.
     */
    private void initDefaults() {
        this.linkType = FormElement.SIMPLE_LINK_TYPE;
        this.linkActuate = 0;
        this.targetFrame = "_blank";
        this.method = "get";
        this.enctype = "application/x-www-form-urlencoded";
        this.allowDeletes = true;
        this.allowInserts = true;
        this.allowUpdates = true;
        this.applyFilter = false;
        this.commandType = FormElement.COMMAND_TYPE;
        this.escapeProcessing = true;
        this.ignoreResult = false;
        this.navigationMode = 0;
        this.tabCycle = 0;
        // A fresh list per instance, made in both constructors, so writeTo can iterate without a
        // null check.
        this.controls = new ItemList<ElementHolder>();
    }

    /**
     * Writes xml data.
     *
     * @param prefix  Prefix.
     * @param writer  Writer.
     * @param xmlName Xml name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String xmlName) {
        // Paired with the endElement call at the end of this method; all attributes and children
        // are written between the two.
        writer.addRelationship(prefix, xmlName, null);
        if (this.controlName != null) {
            writer.setAttribute("form:name", this.controlName);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }

        // Codes are compared with the class-load constants rather than literals, so the default is
        // whatever the codecs return for "simple" and "command".
        if (this.linkType != FormElement.SIMPLE_LINK_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
        }

        if (this.linkActuate != 0) {
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.linkActuate));
        }

        // Calling equals on the literal avoids a NullPointerException when the field is null.
        if (!"_blank".equals(this.targetFrame)) {
            writer.setAttribute("office:target-frame", this.targetFrame);
        }

        if (!"get".equals(this.method)) {
            writer.setAttribute("form:method", this.method);
        }

        if (!"application/x-www-form-urlencoded".equals(this.enctype)) {
            writer.setAttribute("form:enctype", this.enctype);
        }

        // Each flag is written only when it differs from its default, so the conditional always
        // yields the non-default text: "false" for the allow and escape flags, and "true" for
        // applyFilter and ignoreResult.
        if (!this.allowDeletes) {
            writer.setAttribute("form:allow-deletes", this.allowDeletes ? "true" : "false");
        }

        if (!this.allowInserts) {
            writer.setAttribute("form:allow-inserts", this.allowInserts ? "true" : "false");
        }

        if (!this.allowUpdates) {
            writer.setAttribute("form:allow-updates", this.allowUpdates ? "true" : "false");
        }

        if (this.applyFilter) {
            writer.setAttribute("form:apply-filter", this.applyFilter ? "true" : "false");
        }

        if (this.commandType != FormElement.COMMAND_TYPE) {
            writer.setAttribute("form:command-type", ExternalDataType.toName(this.commandType));
        }

        if (this.command != null) {
            writer.setAttribute("form:command", this.command);
        }

        if (this.datasource != null) {
            writer.setAttribute("form:datasource", this.datasource);
        }

        if (this.masterFields != null) {
            writer.setAttribute("form:master-fields", this.masterFields);
        }

        if (this.detailFields != null) {
            writer.setAttribute("form:detail-fields", this.detailFields);
        }

        if (!this.escapeProcessing) {
            writer.setAttribute("form:escape-processing", this.escapeProcessing ? "true" : "false");
        }

        if (this.filter != null) {
            writer.setAttribute("form:filter", this.filter);
        }

        if (this.ignoreResult) {
            writer.setAttribute("form:ignore-result", this.ignoreResult ? "true" : "false");
        }

        if (this.navigationMode != 0) {
            writer.setAttribute("form:navigation-mode", ReferenceScopeValues.toName(this.navigationMode));
        }

        if (this.order != null) {
            writer.setAttribute("form:order", this.order);
        }

        if (this.tabCycle != 0) {
            writer.setAttribute("form:tab-cycle", PageFieldKind.nameOf(this.tabCycle));
        }

        // Properties and listeners are written before the controls, whatever their position in the
        // input.
        if (this.properties != null) {
            this.properties.writeTo("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        // Controls are written in reading order. Each holder's name is looked up again in
        // FORM_ATTRIBUTES to pick the type for its target, and the child is written under that
        // same name with the form prefix.
        Iterator iterator = this.controls.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = (ElementHolder) iterator.next();
                // A holder whose name is outside positions 25 to 46 falls to default and is not
                // written.
                switch(FormElement.FORM_ATTRIBUTES.indexOf(element.getName())) {
                    // Each cast must match the class the constructor stored for the same position;
                    // a mismatch throws ClassCastException at write time.
                    case 25:
                        FormControlProperties textElement = (FormControlProperties) element.getTarget();
                        textElement.writeTo("form", writer, element.getName());
                        break;
                    case 26:
                        FormFieldElement textareaElement = (FormFieldElement) element.getTarget();
                        textareaElement.writeTo("form", writer, element.getName());
                        break;
                    case 27:
                        TextControl formattedTextMatched = (TextControl) element.getTarget();
                        formattedTextMatched.writeTo("form", writer, element.getName());
                        break;
                    case 28:
                        FormControl3 numberElement = (FormControl3) element.getTarget();
                        numberElement.writeTo("form", writer, element.getName());
                        break;
                    case 29:
                        FormControl4 dateElement = (FormControl4) element.getTarget();
                        dateElement.writeTo("form", writer, element.getName());
                        break;
                    case 30:
                        FormControl2 comboMatched = (FormControl2) element.getTarget();
                        comboMatched.writeTo("form", writer, element.getName());
                        break;
                    case 31:
                        FormControl9 listboxMatched = (FormControl9) element.getTarget();
                        listboxMatched.writeTo("form", writer, element.getName());
                        break;
                    case 32:
                        FormControlProperties4 checkbox = (FormControlProperties4) element.getTarget();
                        checkbox.writeTo("form", writer, element.getName());
                        break;
                    case 33:
                        FormFieldElement2 password = (FormFieldElement2) element.getTarget();
                        password.writeTo("form", writer, element.getName());
                        break;
                    case 34:
                        FormControl5 fileMatched = (FormControl5) element.getTarget();
                        fileMatched.writeTo("form", writer, element.getName());
                        break;
                    case 35:
                        DateControl timeMatched = (DateControl) element.getTarget();
                        timeMatched.writeTo("form", writer, element.getName());
                        break;
                    case 36:
                        FormControl7 fixedtextMatched = (FormControl7) element.getTarget();
                        fixedtextMatched.writeTo("form", writer, element.getName());
                        break;
                    case 37:
                        FormControl11 buttonMatched = (FormControl11) element.getTarget();
                        buttonMatched.writeTo("form", writer, element.getName());
                        break;
                    case 38:
                        FormButton image = (FormButton) element.getTarget();
                        image.writeTo("form", writer, element.getName());
                        break;
                    case 39:
                        FormControl10 radio = (FormControl10) element.getTarget();
                        radio.writeTo("form", writer, element.getName());
                        break;
                    case 40:
                        FormControl6 frame = (FormControl6) element.getTarget();
                        frame.writeTo("form", writer, element.getName());
                        break;
                    case 41:
                        ImageFrameControl imageframe = (ImageFrameControl) element.getTarget();
                        imageframe.writeTo("form", writer, element.getName());
                        break;
                    case 42:
                        FormControl12 hidden = (FormControl12) element.getTarget();
                        hidden.writeTo("form", writer, element.getName());
                        break;
                    case 43:
                        FormControl grid = (FormControl) element.getTarget();
                        grid.writeTo("form", writer, element.getName());
                        break;
                    case 44:
                        FormControlProperties3 valueRange = (FormControlProperties3) element.getTarget();
                        valueRange.writeTo("form", writer, element.getName());
                        break;
                    case 45:
                        FormControl8 genericcontrol = (FormControl8) element.getTarget();
                        genericcontrol.writeTo("form", writer, element.getName());
                        break;
                    // Nested forms write themselves through this same method.
                    case 46:
                        FormElement formElement = (FormElement) element.getTarget();
                        formElement.writeTo("form", writer, element.getName());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The connection resource is written after all controls, just before the element is
        // closed.
        if (this.connectionResource != null) {
            this.connectionResource.writeTo("form", writer, "connection-resource");
        }

        writer.endElement();
    }
}
