/*
 * Models a theme element with an optional name attribute, a required themeElements child, and
 * optional objectDefaults, extraClrSchemeLst, custClrLst and extLst children. Unlike its siblings,
 * the reader constructor walks the child nodes itself instead of using parseChildren. It skips
 * unknown elements and stops at the end node whose name equals its own. writeTo emits the element
 * under the a prefix with the drawingml namespace and declares the r prefix if the writer cannot
 * resolve it. It writes themeElements unconditionally, so themeElements must be non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.documents.formats.slides.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemeDefinition extends XmlElementBase {
    private String name;
    private ThemeElements themeElements;
    private BaseElementWrapper objectDefaults;
    private ExtraColorSchemeList extraClrSchemeLst;
    private CustomColorList custClrLst;
    private ExtensionList6 extLst;

    /**
     * Entry 0 is the only attribute; entries 1 to 5 are children whose indices are the case labels
     * of the child loop.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "name",
            "themeElements",
            "objectDefaults",
            "extraClrSchemeLst",
            "custClrLst",
            "extLst"
    );

    public ThemeDefinition(final XmlReader reader) {
        initDefaults();

        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                ThemeDefinition.this.name = value;
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );

        // A self-closing element has no children and no end node of its own, so the loop below
        // would go on to read the nodes that follow it.
        if (reader.isEmptyElement()) {
            return;
        }

        boolean processed = false;
        // The element's own name is captured before moving, which lets the loop tell its end node
        // apart from the end nodes of nested children.
        String localName = reader.getName();

        // When a child was already consumed the reader is not advanced again;
        // the loop stops at the end element (node type 15) of this element.
        while ((processed && !reader.isAtEnd() || reader.moveNext())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), localName))) {
            // Cleared at the start of each pass, so only a case that sets it again suppresses the
            // next moveNext.
            processed = false;

            // Only nodes of type 1 are dispatched; other node types are passed over by the next
            // moveNext.
            if (reader.getNodeType() == 1) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    // themeElements, extraClrSchemeLst, custClrLst and extLst leave processed
                    // false, so the loop advances the reader after them. objectDefaults and
                    // skipped elements set it, so the loop examines the reader's position after
                    // them without another move.
                    case 1:
                        themeElements = new ThemeElements(reader);
                        break;
                    case 2:
                        objectDefaults = new BaseElementWrapper(reader);
                        processed = true;
                        break;
                    case 3:
                        extraClrSchemeLst = new ExtraColorSchemeList(reader);
                        break;
                    case 4:
                        custClrLst = new CustomColorList(reader);
                        break;
                    case 5:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        // Unknown children are skipped whole; for example, an unrecognised element
                        // with nested content is passed over without its inner nodes reaching the
                        // switch.
                        reader.skipElement();
                        processed = true;
                        break;
                }
            }
        }
    }

    /**
     * themeElements is created here because writeTo writes it without a null check.
     */
    public ThemeDefinition() {
        initDefaults();
        themeElements = new ThemeElements();
    }

    private void initDefaults() {
        name = "";
    }

    @Override
    public void writeTo(String parentNamespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (!"".equals(name)) {
            writer.setAttribute("name", name);
        }

        themeElements.writeTo("a", writer, "themeElements");

        if (objectDefaults != null) {
            objectDefaults.writeTo("a", writer, "objectDefaults");
        }

        if (extraClrSchemeLst != null) {
            extraClrSchemeLst.writeTo("a", writer, "extraClrSchemeLst");
        }

        if (custClrLst != null) {
            custClrLst.writeTo("a", writer, "custClrLst");
        }

        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Casts to BaseElementWrapper, so any other NamespaceDeclarations subtype throws
     * ClassCastException.
     */
    public final void setObjectDefaults(NamespaceDeclarations objectDefaults) {
        this.objectDefaults = (BaseElementWrapper) objectDefaults;
    }

    public final ExtraColorSchemeList createExtraClrSchemeLst() {
        if (extraClrSchemeLst != null) {
            throw new InvalidStateException("Only one <extraClrSchemeLst> element can be added.");
        }

        extraClrSchemeLst = new ExtraColorSchemeList();
        return extraClrSchemeLst;
    }

    public final void setCustClrLst(CustomColorList custClrLst) {
        this.custClrLst = custClrLst;
    }

    public final void setExtLst(DrawingContainer extLst) {
        this.extLst = (ExtensionList6) extLst;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final ThemeElements getThemeElements() {
        return this.themeElements;
    }

    public final BaseElementWrapper getObjectDefaults() {
        return this.objectDefaults;
    }

    public final ExtraColorSchemeList getExtraClrSchemeLst() {
        return this.extraClrSchemeLst;
    }

    public final CustomColorList getCustClrLst() {
        return this.custClrLst;
    }

    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
}
