/*
 * Reads the child elements of an ffData element from an OoxmlAttributeReader into a new
 * PropertyStore, one child at a time. Each child name is looked up in FIELD_KEYS and sent to a
 * setter. The textInput, checkBox and ddList children go to helper methods that loop over their
 * own children the same way. Unrecognised elements are passed to skipElement. Once ffData runs out
 * of children, the filled store is handed back to the reader through pushPendingField.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FormDataParser {
    /**
     * One table serves every nesting level, so a case number means the same key in every switch:
     * 10 is 'type' and 13 is 'default' everywhere. Inserting a key shifts all later case numbers.
     */
    private static final NameIndex FIELD_KEYS = new NameIndex(
            "name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText",
            "textInput", "checkBox", "ddList", "type", "val", "maxLength", "default", "format",
            "size", "sizeAuto", "checked", "result", "listEntry"
    );

    static void parseFormData(OoxmlAttributeReader reader, ListState2 state) {
        PropertyStore storage = new PropertyStore();

        while (reader.moveToChildOf("ffData")) {
            switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                case 0: // name
                    // An element with no val attribute stores null.
                    storage.setLabel(reader.getAttribute("val", null));
                    break;
                case 1: // enabled
                    storage.setVisible(reader.readBoolValue());
                    break;
                case 2: // calcOnExit
                    storage.setEnabled(reader.readBoolValue());
                    break;
                case 3: // entryMacro
                    storage.setTooltip(reader.getAttribute("val", null));
                    break;
                case 4: // exitMacro
                    storage.setHyperlink(reader.getAttribute("val", null));
                    break;
                case 5: // helpText
                    // The flag starts true and is cleared only when a type attribute holds a value
                    // other than 'text', so a helpText element without type leaves it true; val
                    // becomes the formula.
                    storage.setLocked(true);
                    while (reader.moveToNextAttribute()) {
                        switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                            case 10: // type
                                storage.setLocked("text".equals(reader.getValue()));
                                break;
                            case 11: // val
                                storage.setFormula(reader.getValue());
                                break;
                            default:
                                reader.getLocalName();
                                break;
                        }
                    }
                    break;
                case 6: // statusText
                    // Same pattern as helpText: required stays true unless type names something
                    // other than 'text', and val becomes the pattern.
                    storage.setRequired(true);
                    while (reader.moveToNextAttribute()) {
                        switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                            case 10: // type
                                storage.setRequired("text".equals(reader.getValue()));
                                break;
                            case 11: // val
                                storage.setPattern(reader.getValue());
                                break;
                            default:
                                reader.getLocalName();
                                break;
                        }
                    }
                    break;
                case 7: // textInput
                    parseTextInput(reader, storage);
                    break;
                case 8: // checkBox
                    parseCheckBox(reader, storage, state);
                    break;
                case 9: // ddList
                    parseDropDownList(reader, storage);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        // The store is pushed even when ffData had no recognised children, in which case it holds
        // only what a new PropertyStore starts with.
        reader.pushPendingField(storage);
    }

    private static void parseTextInput(OoxmlAttributeReader reader, PropertyStore storage) {
        while (reader.moveToChildOf("textInput")) {
            switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                case 10: // type
                    // Here the type value goes through PresenceUtil.parse and is stored as the
                    // height.
                    storage.setHeight(PresenceUtil.parse(reader.getAttribute("val", null)));
                    break;
                case 12: // maxLength
                    storage.setWidth(reader.readIntValue());
                    break;
                case 13: // default
                    storage.setPlaceholder(reader.getAttribute("val", null));
                    break;
                case 14: // format
                    storage.setGroupName(reader.getAttribute("val", null));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void parseCheckBox(OoxmlAttributeReader reader, PropertyStore storage, ListState2 state) {
        while (reader.moveToChildOf("checkBox")) {
            switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                case 13: // default
                    storage.setMultiline(reader.readBoolValue());
                    break;
                case 15: // size
                    // size clears the checked flag before the width, read with the list state,
                    // goes to maxLength. Because sizeAuto also sets checked, whichever of the two
                    // elements comes later decides the flag.
                    storage.setChecked(false);
                    storage.setMaxLength(reader.readWidth(state));
                    break;
                case 16: // sizeAuto
                    storage.setChecked(reader.readBoolValue());
                    break;
                case 17: // checked
                    storage.setReadOnly(reader.readBoolValue());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void parseDropDownList(OoxmlAttributeReader reader, PropertyStore storage) {
        while (reader.moveToChildOf("ddList")) {
            switch (FIELD_KEYS.indexOf(reader.getLocalName())) {
                case 13: // default
                    // default and result read integers into tabIndex and zIndex.
                    storage.setTabIndex(reader.readIntValue());
                    break;
                case 18: // result
                    storage.setZIndex(reader.readIntValue());
                    break;
                case 19: // listEntry
                    // Each listEntry val is appended to the list from getBorder, in document
                    // order.
                    storage.getBorder().add(reader.getAttribute("val", null));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }
}
