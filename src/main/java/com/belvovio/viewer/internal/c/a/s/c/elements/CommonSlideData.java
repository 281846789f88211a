/*
 * Holds the common slide data element: an optional name attribute, optional bg, custDataLst,
 * controls and extLst children, and a shape tree spTree. The reader constructor sets defaults,
 * then fills fields from attributes and then from child elements. The no-argument constructor
 * starts with only an empty shape tree. writeTo emits the name only when it is non-empty. It
 * writes the children in the fixed order bg, spTree, custDataLst, controls, extLst, and always
 * writes spTree, so spTree must be set before writing. The create methods allow each optional
 * child to be added once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.documents.formats.slides.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CommonSlideData extends XmlElementBase {
    private String name;
    private PageBackground bg;
    private GroupShape3 spTree;
    private CustomDataList custDataLst;
    private ControlList2 controls;
    private ExtensionList7 extLst;

    /**
     * Holds attribute and child names together. The index of each entry is the case number used by
     * both handlers below, so inserting or reordering entries shifts every case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "name",
            "bg",
            "spTree",
            "custDataLst",
            "controls",
            "extLst"
    );

    public CommonSlideData(final XmlReader reader) {
        initDefaults();

        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Only index 0, name, is taken as an attribute; any other name returns
                        // false to the caller.
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                CommonSlideData.this.name = value;
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );

        parseChildren(
                reader,
                new ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader childReader) {
                        // Dispatches on the element name read from the outer reader, and each
                        // matching child builds its element from that reader. A later repeated
                        // child replaces the earlier object.
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                            case 1:
                                CommonSlideData.this.bg = new PageBackground(reader);
                                break;
                            case 2:
                                CommonSlideData.this.spTree = new GroupShape3(reader);
                                break;
                            case 3:
                                CommonSlideData.this.custDataLst = new CustomDataList(reader);
                                break;
                            case 4:
                                CommonSlideData.this.controls = new ControlList2(reader);
                                break;
                            case 5:
                                CommonSlideData.this.extLst = new ExtensionList7(reader);
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Creates spTree up front because writeTo writes it without a null check.
     */
    public CommonSlideData() {
        initDefaults();
        spTree = new GroupShape3();
    }

    /**
     * The reader constructor runs this before parsing, so a missing name attribute leaves the
     * empty string, which writeTo then omits.
     */
    private void initDefaults() {
        name = "";
    }

    @Override
    public void writeTo(String parentNamespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(parentNamespace, localName, null);

        if (!"".equals(this.name)) {
            writer.setAttribute("name", this.name);
        }

        if (bg != null) {
            bg.writeTo("p", writer, "bg");
        }

        spTree.writeTo("p", writer, "spTree");

        if (custDataLst != null) {
            custDataLst.writeTo("p", writer, "custDataLst");
        }

        if (controls != null) {
            controls.writeTo("p", writer, "controls");
        }

        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Throws InvalidStateException when a bg already exists, including one read from XML, so
     * callers must check getBg first if they want to reuse it.
     */
    public final PageBackground createBg() {
        if (bg != null) {
            throw new InvalidStateException("Only one <bg> element can be added.");
        }

        bg = new PageBackground();
        return bg;
    }

    public final CustomDataList createCustDataLst() {
        if (custDataLst != null) {
            throw new InvalidStateException("Only one <custDataLst> element can be added.");
        }

        custDataLst = new CustomDataList();
        return custDataLst;
    }

    public final ControlList2 createControls() {
        if (controls != null) {
            throw new InvalidStateException("Only one <controls> element can be added.");
        }

        controls = new ControlList2();
        return controls;
    }

    /**
     * The argument must be an ExtensionList7 at runtime or the cast throws ClassCastException.
     * Passing null clears the list, so writeTo omits it.
     */
    public final void setExtLst(DrawingContainer extLst) {
        this.extLst = (ExtensionList7) extLst;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final PageBackground getBg() {
        return this.bg;
    }

    /**
     * Returns the GroupShape3 field under its ChartGroup2 type. The field is null after the reader
     * constructor when the input had no spTree child.
     */
    public final ChartGroup2 getSpTree() {
        return this.spTree;
    }

    public final CustomDataList getCustDataLst() {
        return this.custDataLst;
    }

    public final ControlList2 getControls() {
        return this.controls;
    }

    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
}
