/*
 * Parses a form-control XML element into the RecordList3 held by a RunList2. readControl reads the
 * control's attributes and its "form" children, adding one ListItem per form. Each child of a form
 * is either a properties block, handed to readProperties, or a control element, handed to
 * readItem, which builds a ChartElement subtype through createElement and reads its attributes and
 * nested content. Every name lookup goes through the one attributeNames table. The reader is
 * stored in a field by readControl, so the private helpers work only during a readControl call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.system.util.lookup.KeywordIndex;

import java.util.ArrayList;

class FormControlReader {
    private WorkbookContext owner;
    private XmlReader xmlReader;
    /**
     * One table serves both attribute names and element names, and the case numbers in this class
     * are positions in this list, so inserting or reordering entries changes what every case
     * matches. Positions 8 to 18 are the control element names.
     */
    private static final KeywordIndex attributeNames = new KeywordIndex("automatic-focus", "apply-design-mode",
            "name", "apply-filter", "command-type", "control-implementation", "target-frame",
            "properties", "button", "checkbox", "combobox", "listbox", "radio", "textarea",
            "formatted-text", "fixed-text", "value-range", "image", "time", "property-name",
            "value-type", "id", "label", "image-data", "delay-for-repeat", "image-position",
            "current-selected", "current-state", "current-value", "min-value", "max-value",
            "orientation", "for", "linked-cell", "option");

    FormControlReader(WorkbookContext owner) {
        this.owner = owner;
    }

    // -----------------------------------------------------------------------
    // Reads a control element and populates the RecordList3 state on the
    // RunList2 object.
    // -----------------------------------------------------------------------
    void readControl(RunList2 control, XmlReader xmlReader) throws Exception {
        // The control's state object is filled in place; nothing is returned.
        RecordList3 state = control.state;
        // Kept in a field so that readProperties and readItem read from the same place in the
        // stream as this method.
        this.xmlReader = xmlReader;

        // Read attributes on the control element itself
        if (this.xmlReader.hasAttributes()) {
            while (this.xmlReader.nextAttribute()) {
                // Only the first two keywords are acted on here; any other attribute on the
                // control element is passed over.
                switch (attributeNames.indexOf(this.xmlReader.attributeName())) {
                    case 0: // "automatic-focus"
                        state.label = this.xmlReader.attributeText();
                        break;
                    case 1: // "apply-design-mode"
                        state.value = this.xmlReader.attributeText();
                        break;
                }
            }
            // As everywhere in this class, attribute reading is closed before the element is
            // checked for emptiness, skipped or entered.
            this.xmlReader.leaveAttributes();
        }

        // A self-closing control has no forms, so it is skipped, and the state keeps only the
        // attributes read above.
        if (this.xmlReader.isEmptyElement()) {
            this.xmlReader.skipElement();
            return;
        }

        this.xmlReader.enterElement();
        // Iterate child elements looking for "form" entries
        while (NodeUtils.readBoolean(this.xmlReader)) {
            if ("form".equals(this.xmlReader.attributeName().toLowerCase())) {
                // The item and its empty items list are added to the state before its attributes
                // are read, so each form element yields exactly one entry, in document order, even
                // when it has no attributes.
                ListItem item = new ListItem();
                item.items = new ArrayList();
                state.addItem(item);

                if (this.xmlReader.hasAttributes()) {
                    while (this.xmlReader.nextAttribute()) {
                        // Names are lowered first, so "Name" and "name" both reach case 2.
                        switch (attributeNames.indexOf(this.xmlReader.attributeName().toLowerCase())) {
                            case 2: // "name"
                                item.name = this.xmlReader.attributeText();
                                break;
                            case 3: // "apply-filter"
                                item.applyFilter = this.xmlReader.attributeText();
                                break;
                            case 4: // "command-type"
                                item.commandType = this.xmlReader.attributeText();
                                break;
                            case 5: // "control-implementation"
                                item.controlImplementation = this.xmlReader.attributeText();
                                break;
                        }
                    }
                    this.xmlReader.leaveAttributes();
                }

                if (this.xmlReader.isEmptyElement()) {
                    this.xmlReader.skipElement();
                } else {
                    this.xmlReader.enterElement();
                    while (NodeUtils.readBoolean(this.xmlReader)) {
                        switch (attributeNames.indexOf(this.xmlReader.attributeName().toLowerCase())) {
                            // If a form has several properties children, each one read replaces
                            // the list from the one before.
                            case 7: { // "properties"
                                item.properties = readProperties();
                                break;
                            }
                            // Positions 8 to 18 run from "button" to "time". Each such child
                            // becomes one ChartElement, appended to item.items in document order.
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                                readItem(item);
                                break;
                            // Unknown child names are skipped together with their content, as are
                            // table keywords that are attribute names rather than element names.
                            default:
                                this.xmlReader.skipElement();
                                break;
                        }
                    }
                }
            } else {
                this.xmlReader.skipElement();
            }
        }
    }

    // -----------------------------------------------------------------------
    // readProperties — reads "property" child elements, each contains
    // TextTriple values (property-name, value-type, value).
    // -----------------------------------------------------------------------
    private ArrayList readProperties() throws Exception {
        // Called with the reader on a properties element. It enters that element and collects one
        // TextTriple for each "property" child, in order.
        ArrayList properties = new ArrayList();
        this.xmlReader.enterElement();
        while (NodeUtils.readBoolean(this.xmlReader)) {
            if ("property".equals(this.xmlReader.attributeName().toLowerCase())) {
                TextTriple item = new TextTriple();
                // The triple is added before its attributes are read, so a property with no
                // attributes still appears in the list.
                ListUtils.add(properties, item);
                if (this.xmlReader.hasAttributes()) {
                    while (this.xmlReader.nextAttribute()) {
                        switch (attributeNames.indexOf(this.xmlReader.attributeName().toLowerCase())) {
                            case 19: // property-name → primary
                                item.primary = this.xmlReader.attributeText();
                                break;
                            case 20: // value-type → secondary
                                item.secondary = this.xmlReader.attributeFlag();
                                break;
                            // Every other attribute falls here, including table keywords that have
                            // no case in this switch. For example, "current-value" is at position
                            // 28, reaches default and ends with "-value", so it fills tertiary, as
                            // "office:value" does. If several value-like attributes appear, the
                            // last one wins.
                            default:
                                if (("office:value".equals(this.xmlReader.currentName()))
                                        || (this.xmlReader.currentName().toLowerCase().endsWith("-value"))) {
                                    item.tertiary = this.xmlReader.attributeText();
                                }
                                break;
                        }
                    }
                }
                // Only the attributes are read; anything a property element contains is skipped
                // with it.
                this.xmlReader.skipElement();
            } else {
                this.xmlReader.skipElement();
            }
        }
        return properties;
    }

    // -----------------------------------------------------------------------
    // readItem — creates a ChartElement from the current element name and
    // reads its attributes, sub-properties, and option elements.
    // -----------------------------------------------------------------------
    private void readItem(ListItem item) throws Exception {
        // The lowered element name selects the subclass and, for the default kind, is stored as
        // kind. For example, "CheckBox" becomes "checkbox", position 9, which gives a
        // CheckBoxControl.
        String elementType = this.xmlReader.attributeName().toLowerCase();
        ChartElement element = createElement(elementType);
        ListUtils.add(item.items, element);

        if (this.xmlReader.hasAttributes()) {
            while (this.xmlReader.nextAttribute()) {
                String attrName = this.xmlReader.attributeName().toLowerCase();
                // Positions 2, 5, 6 and 21 to 33 are handled, and any other name is passed over.
                // Several cases apply to only one subclass and are ignored for other kinds.
                switch (attributeNames.indexOf(attrName)) {
                    case 2: // "name"
                        element.name = this.xmlReader.attributeText();
                        break;
                    case 5: // "control-implementation"
                        element.controlImplementation = this.xmlReader.attributeFlag();
                        break;
                    case 6: // "target-frame"
                        element.targetFrame = this.xmlReader.attributeFlag();
                        break;
                    case 21: // "id"
                        element.id = this.xmlReader.attributeFlag();
                        break;
                    case 22: // "label"
                        element.label = this.xmlReader.attributeText();
                        break;
                    case 23: // "image-data"
                        element.imageData = this.xmlReader.attributeFlag();
                        break;
                    case 24: // "delay-for-repeat"
                        element.delayForRepeat = this.xmlReader.attributeFlag();
                        break;
                    case 25: // "image-position"
                        element.imagePosition = this.xmlReader.attributeFlag();
                        break;
                    case 26: // "current-selected" (radio button state)
                        if (element instanceof RadioButtonControl) {
                            ((RadioButtonControl) element).selected = this.xmlReader.attributeBool(false);
                        }
                        break;
                    case 27: // "current-state" (checkbox state)
                        if (element instanceof CheckBoxControl) {
                            ((CheckBoxControl) element).state = this.xmlReader.attributeFlag();
                        }
                        break;
                    case 28: // "current-value"
                        element.currentValue = this.xmlReader.attributeFlag();
                        break;
                    case 29: // "min-value"
                        element.minValue = this.xmlReader.attributeFlag();
                        break;
                    case 30: // "max-value"
                        element.maxValue = this.xmlReader.attributeFlag();
                        break;
                    case 31: // "orientation" (horizontal unless "vertical")
                        // Only value-range controls are built as PictureFrame. Any orientation
                        // value other than "vertical", such as "horizontal" or an unexpected word,
                        // sets horizontal to true.
                        if (element instanceof PictureFrame) {
                            ((PictureFrame) element).horizontal = !this.xmlReader.attributeEquals("vertical");
                        }
                        break;
                    case 32: // "for" (label reference on fixed text)
                        if (element instanceof FixedTextNode) {
                            ((FixedTextNode) element).label = this.xmlReader.attributeFlag();
                        }
                        break;
                    case 33: // "linked-cell"
                        element.linkedCell = this.xmlReader.attributeFlag();
                        break;
                }
            }
            this.xmlReader.leaveAttributes();

            if (this.xmlReader.isEmptyElement()) {
                this.xmlReader.skipElement();
            } else {
                // Children are read after the attributes: a properties child replaces
                // element.properties, and option children are gathered for list boxes.
                this.xmlReader.enterElement();
                while (NodeUtils.readBoolean(this.xmlReader)) {
                    switch (attributeNames.indexOf(this.xmlReader.attributeName().toLowerCase())) {
                        case 7: { // "properties"
                            element.properties = readProperties();
                            break;
                        }
                        case 34: { // "option" (for IndexTitleElement → NameEntry)
                            // Only list boxes, built as IndexTitleElement with a ready options
                            // list, collect options. Each option adds one NameEntry in document
                            // order before its label and current-selected attributes are read.
                            if (element instanceof IndexTitleElement) {
                                NameEntry optionObj = new NameEntry();
                                ListUtils.add(((IndexTitleElement) element).options, optionObj);
                                if (this.xmlReader.hasAttributes()) {
                                    while (this.xmlReader.nextAttribute()) {
                                        switch (attributeNames.indexOf(this.xmlReader.attributeName())) {
                                            case 22: // "label" → name
                                                optionObj.name = this.xmlReader.attributeText();
                                                break;
                                            case 26: // "current-selected" → visible
                                                optionObj.visible = this.xmlReader.attributeBool(false);
                                                break;
                                        }
                                    }
                                    this.xmlReader.leaveAttributes();
                                }
                                if (this.xmlReader.isEmptyElement()) {
                                    this.xmlReader.skipElement();
                                }
                            }
                            break;
                        }
                        default:
                            this.xmlReader.skipElement();
                            break;
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // createElement — factory that maps XML element names to the correct
    // ChartElement subclass.
    // -----------------------------------------------------------------------
    private ChartElement createElement(String kind) {
        // Maps a lowered element name to a ChartElement subtype by its table position. Names
        // without their own class, such as "button", "textarea", "formatted-text" and "image",
        // become a plain ChartElement that keeps the name as kind, and so does any name outside
        // the table.
        Object ctrl = null;
        switch (attributeNames.indexOf(kind)) {
            case 9:  ctrl = new CheckBoxControl(); break;
            case 10: ctrl = new ComboBoxControl(); break;
            // The options list is created here because readItem appends option entries to it
            // without creating one.
            case 11: { IndexTitleElement sel = new IndexTitleElement(); sel.options = new ArrayList(); ctrl = sel; break; }
            case 12: ctrl = new RadioButtonControl(); break;
            case 15: ctrl = new FixedTextNode(); break;
            case 16: ctrl = new PictureFrame(); break;
            case 18: ctrl = new TimeFormat(); break;
            default: {
                ctrl = new ChartElement();
                ((ChartElement) ctrl).kind = kind;
                break;
            }
        }
        return (ChartElement) ctrl;
    }
}
