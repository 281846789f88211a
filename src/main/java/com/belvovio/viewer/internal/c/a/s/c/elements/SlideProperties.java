/*
 * Represents a slide element with six attributes (showMasterSp, showMasterPhAnim, matchingName, a
 * layout type code, preserve, userDrawn) and the children cSld, clrMapOvr, transition, timing, hf
 * and extLst. The reader constructor applies defaults, then attributes, then children; the
 * no-argument constructor also creates an empty CommonSlideData. writeTo opens the element under
 * the p prefix with the presentation namespace and declares each further namespace prefix the
 * writer cannot yet resolve. It writes attributes only when they differ from their defaults and
 * writes children in a fixed order, with cSld always present. The create methods allow only one
 * instance of each optional child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.documents.formats.slides.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideProperties extends XmlElementBase {
    private boolean showMasterSp;
    private boolean showMasterPhAnim;
    private String matchingName;
    private byte type;
    private boolean preserve;
    private boolean userDrawn;
    private CommonSlideData cSld;
    private ColorMappingOverride clrMapOvr;
    private TransitionAlternateContent transition;
    private AnimationTiming2 timing;
    private SlideHeaderFooter hf;
    private ExtensionList extLst;

    /**
     * The default layout type code, looked up as cust; it is a byte, matching the type field and
     * setType.
     */
    public static final byte DEFAULT_TYPE = SlideLayoutTypes.toLayoutIndex("cust");

    /**
     * Indices 0 to 5 are attributes and 6 to 11 are children; the case labels in both handlers
     * depend on these positions.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "showMasterSp",
            "showMasterPhAnim",
            "matchingName",
            "type",
            "preserve",
            "userDrawn",
            "cSld",
            "clrMapOvr",
            "transition",
            "timing",
            "hf",
            "extLst"
    );

    public SlideProperties(final XmlReader reader) {
        initDefaults();

        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Boolean attributes go through ValueConverter.parseBoolean and type goes
                        // through SlideLayoutTypes. Names outside indices 0 to 5 return false.
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                SlideProperties.this.showMasterSp = ValueConverter.parseBoolean(value);
                                return true;
                            case 1:
                                SlideProperties.this.showMasterPhAnim = ValueConverter.parseBoolean(value);
                                return true;
                            case 2:
                                SlideProperties.this.matchingName = value;
                                return true;
                            case 3:
                                SlideProperties.this.type = SlideLayoutTypes.toLayoutIndex(value);
                                return true;
                            case 4:
                                SlideProperties.this.preserve = ValueConverter.parseBoolean(value);
                                return true;
                            case 5:
                                SlideProperties.this.userDrawn = ValueConverter.parseBoolean(value);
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
                        // Matches on getName, not getLocalName, so the strings in ATTRIBUTE_NAMES
                        // must equal the name the reader reports. A repeated child replaces the
                        // earlier object.
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                            case 6:
                                SlideProperties.this.cSld = new CommonSlideData(reader);
                                break;
                            case 7:
                                SlideProperties.this.clrMapOvr = new ColorMappingOverride(reader);
                                break;
                            case 8:
                                SlideProperties.this.transition = new TransitionAlternateContent(reader);
                                break;
                            case 9:
                                SlideProperties.this.timing = new AnimationTiming2(reader);
                                break;
                            case 10:
                                SlideProperties.this.hf = new SlideHeaderFooter(reader);
                                break;
                            case 11:
                                SlideProperties.this.extLst = new ExtensionList(reader);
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
     * cSld is created here because writeTo writes it without a null check; the reader constructor
     * sets it only when a cSld child is read.
     */
    public SlideProperties() {
        initDefaults();
        cSld = new CommonSlideData();
    }

    /**
     * showMasterSp and showMasterPhAnim default to true, and preserve and userDrawn to false;
     * writeTo tests against exactly these values.
     */
    private void initDefaults() {
        showMasterSp = true;
        showMasterPhAnim = true;
        matchingName = "";
        type = DEFAULT_TYPE;
        preserve = false;
        userDrawn = false;
    }

    @Override
    public void writeTo(String parentNamespace, TransitionalUriWriter writer, String localName) {
        // parentNamespace is not used: the element always goes under the p prefix bound to the
        // presentation namespace.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each block declares its prefix only when resolveUri returns null for that namespace, so
        // a namespace the writer already resolves is not declared again.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeRelationship("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2012/main") == null) {
            writer.writeRelationship("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2015/09/main") == null) {
            writer.writeRelationship("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        }
        // Written only when false, so the value is always "0"; the default true produces no
        // attribute.
        if (!this.showMasterSp) {
            writer.setAttribute("showMasterSp", showMasterSp ? "1" : "0");
        }

        if (!this.showMasterPhAnim) {
            writer.setAttribute("showMasterPhAnim", showMasterPhAnim ? "1" : "0");
        }

        if (!"".equals(this.matchingName)) {
            writer.setAttribute("matchingName", this.matchingName);
        }

        // The layout type is omitted when it equals the cust code; any other code is turned back
        // into its name.
        if (type != DEFAULT_TYPE) {
            writer.setAttribute("type", SlideLayoutTypes.toLayoutName(type));
        }

        // preserve and userDrawn follow the opposite pattern: they are written only when true,
        // giving "1".
        if (this.preserve) {
            writer.setAttribute("preserve", this.preserve ? "1" : "0");
        }

        if (this.userDrawn) {
            writer.setAttribute("userDrawn", this.userDrawn ? "1" : "0");
        }

        // cSld must be non-null here. It is the one child written unconditionally, after the
        // attributes and before the optional children.
        cSld.writeTo("p", writer, "cSld");

        // The optional children follow in the order clrMapOvr, transition, timing, hf, extLst, and
        // each is skipped when null.
        if (clrMapOvr != null) {
            clrMapOvr.writeTo("p", writer, "clrMapOvr");
        }

        if (transition != null) {
            transition.writeTo("p", writer, "transition");
        }

        if (timing != null) {
            timing.writeTo("p", writer, "timing");
        }

        if (hf != null) {
            hf.writeTo("p", writer, "hf");
        }

        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Each create method throws InvalidStateException when the child already exists, whether it
     * was created earlier or read from XML. Otherwise it stores and returns a new empty child.
     */
    public final ColorMappingOverride createClrMapOvr() {
        if (clrMapOvr != null) {
            throw new InvalidStateException("Only one <clrMapOvr> element can be added.");
        }

        clrMapOvr = new ColorMappingOverride();
        return clrMapOvr;
    }

    public final TransitionAlternateContent createTransition() {
        if (transition != null) {
            throw new InvalidStateException("Only one <transition> element can be added.");
        }

        transition = new TransitionAlternateContent();
        return transition;
    }

    public final AnimationTiming2 createTiming() {
        if (timing != null) {
            throw new InvalidStateException("Only one <timing> element can be added.");
        }

        timing = new AnimationTiming2();
        return timing;
    }

    public final SlideHeaderFooter createHf() {
        if (hf != null) {
            throw new InvalidStateException("Only one <hf> element can be added.");
        }

        hf = new SlideHeaderFooter();
        return hf;
    }

    /**
     * Casts to ExtensionList, so any other DrawingContainer subtype throws ClassCastException.
     * Passing null removes the extension list from the output.
     */
    public final void setExtLst(DrawingContainer extLst) {
        this.extLst = (ExtensionList) extLst;
    }

    public final boolean isShowMasterSp() {
        return this.showMasterSp;
    }

    /**
     * Setting true removes the showMasterSp attribute from the output, since true is the default.
     */
    public final void setShowMasterSp(boolean showMasterSp) {
        this.showMasterSp = showMasterSp;
    }

    public final boolean isShowMasterPhAnim() {
        return this.showMasterPhAnim;
    }

    public final void setShowMasterPhAnim(boolean showMasterPhAnim) {
        this.showMasterPhAnim = showMasterPhAnim;
    }

    public final String getMatchingName() {
        return this.matchingName;
    }

    public final void setMatchingName(String matchingName) {
        this.matchingName = matchingName;
    }

    public final byte getType() {
        return this.type;
    }

    /**
     * Takes a raw code as produced by SlideLayoutTypes.toLayoutIndex; setting DEFAULT_TYPE removes
     * the type attribute from the output.
     */
    public final void setType(byte type) {
        this.type = type;
    }

    public final boolean isPreserve() {
        return this.preserve;
    }

    public final void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public final boolean isUserDrawn() {
        return this.userDrawn;
    }

    public final void setUserDrawn(boolean userDrawn) {
        this.userDrawn = userDrawn;
    }

    /**
     * Never null after the no-argument constructor, since no setter exists. After the reader
     * constructor it is null unless a cSld child was read.
     */
    public final CommonSlideData getCSld() {
        return this.cSld;
    }

    public final ColorMappingOverride getClrMapOvr() {
        return this.clrMapOvr;
    }

    public final TransitionAlternateContent getTransition() {
        return this.transition;
    }

    public final AnimationTiming2 getTiming() {
        return this.timing;
    }

    public final SlideHeaderFooter getHf() {
        return this.hf;
    }

    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
}
