/*
 * Reads a field-character element from an XmlReader into an integer type code, two boolean-style
 * integer flags and at most one optional child, then writes the same shape back through a
 * TransitionalUriWriter. The attribute lookups and the child lookups both go through one shared
 * StringIndexMap, so the case numbers in the constructor and in writeTo depend on its order.
 * initialize runs before parsing, so any attribute that is absent from the input keeps the value
 * 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a field character element.
 */
public class FieldChar extends XmlElementBase {
    private int fldCharType;
    private int fldLock;
    private int dirty;
    /**
     * Holds one child at most: a later fldData, ffData or numberingChange replaces an earlier one,
     * and the stored name later selects the cast used in writeTo.
     */
    private ElementHolder fieldData;

    // Indices 0-2 are attribute names, 3 and up are child element names.
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w_FldCharType", "w_FldLock", "w_Dirty", "fldData", "ffData", "numberingChange");

    /**
     * Runs initialize first so the defaults exist before parseAttributes overwrites the fields it
     * recognises; children are read after the attributes.
     */
    public FieldChar(XmlReader reader) {
        initialize();
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        fldCharType = FieldCharType.parse(value);
                        return true;
                    }
                    case 1: {
                        fldLock = BoolValues.parse(value);
                        return true;
                    }
                    case 2: {
                        dirty = BoolValues.parse(value);
                        return true;
                    }
                }
                // Names outside indices 0-2, including the child names at 3-5, reach this line and
                // are reported to parseAttributes as not handled.
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.currentName())) {
                    case 3: {
                        FieldChar.this.fieldData = new ElementHolder("fldData", new XmlSpaceElement(reader));
                        break;
                    }
                    case 4: {
                        FieldChar.this.fieldData = new ElementHolder("ffData", new FormFieldData(reader));
                        break;
                    }
                    case 5: {
                        FieldChar.this.fieldData = new ElementHolder("numberingChange", new OriginalWidth(reader));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public FieldChar() {
        initialize();
    }

    private void initialize() {
        this.fldCharType = 0;
        this.fldLock = 0;
        this.dirty = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("w:fldCharType", FieldCharType.format(this.fldCharType));
        // fldLock and dirty are written only when nonzero, so the 0 left by initialize means the
        // attribute is omitted. fldCharType has no such check and is written every time.
        if (this.fldLock != 0) {
            writer.setAttribute("w:fldLock", BoolValues.format(this.fldLock));
        }
        if (this.dirty != 0) {
            writer.setAttribute("w:dirty", BoolValues.format(this.dirty));
        }
        if (this.fieldData != null) {
            // The holder's stored name, not the runtime type of its target, selects the cast. A
            // name outside indices 3-5 matches no case, and no child is written.
            switch (ATTRIBUTE_NAMES.indexOf(this.fieldData.getName())) {
                case 3: {
                    ((XmlSpaceElement) this.fieldData.getTarget()).writeTo("w", writer, this.fieldData.getName());
                    break;
                }
                case 4: {
                    ((FormFieldData) this.fieldData.getTarget()).writeTo("w", writer, this.fieldData.getName());
                    break;
                }
                case 5: {
                    ((OriginalWidth) this.fieldData.getTarget()).writeTo("w", writer, this.fieldData.getName());
                    break;
                }
            }
        }
        writer.endElement();
    }
}
