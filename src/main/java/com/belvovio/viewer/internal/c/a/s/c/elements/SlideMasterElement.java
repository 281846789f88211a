/*
 * Models a slide master as an optional preserve flag plus up to eight child parts, each kept in
 * its own field. Parsing reads the preserve attribute, then matches child elements by local name
 * against one shared key table and builds the matching part for each. The add methods create an
 * optional part once and refuse a second, and the getters and setters expose the fields. writeTo
 * declares the p namespace and any missing companion namespaces, writes preserve only when true,
 * then writes cSld and clrMap always and each other part only when present, in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.lib.core.formats.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//CHECKSTYLE:OFF
public class SlideMasterElement extends ElementBase {
    /**
     * False by default, and only ever written, as the attribute value 1, when true.
     */
    private boolean preserve;

    /**
     * writeTo calls this and clrMap without a null check; the parameterless constructor creates
     * both, while the parsing constructor sets them only when the matching child elements appear.
     */
    private CommonSlideData cSld;

    private ColorScheme2 clrMap;

    /**
     * An optional part: null means it is left out of the output and that the matching add method
     * may still create it.
     */
    private SlideLayoutIdList sldLayoutIdLst;

    private TransitionAlternateContent transition;

    private AnimationTiming2 timing;

    private SlideHeaderFooter hf;

    private TextStyles txStyles;

    private ExtensionList extLst;

    /**
     * Shared by both handlers: index 0 is accepted only as an attribute and indices 1 to 8 only as
     * child local names, so a child called preserve or an attribute called cSld is not handled.
     */
    private final static StringIndexMap keys = new StringIndexMap(
            "preserve",
            "cSld",
            "clrMap",
            "sldLayoutIdLst",
            "transition",
            "timing",
            "hf",
            "txStyles",
            "extLst"
    );

    /**
     * Parses a <code>sldMaster</code> element from the given <code>reader</code>.
     *
     * @param reader The reader to read from.
     */
    public SlideMasterElement(XmlReader reader) {
        // Runs before parsing, so a preserve attribute read afterwards overrides the default.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (keys.indexOf(attributeName)) {
                    case 0:
                        preserve = ValueConverter.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Matches on the local name, so a child is accepted whatever prefix it carries; a
                // repeated child replaces the earlier one.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 1:
                        cSld = new CommonSlideData(reader);
                        break;
                    case 2:
                        clrMap = new ColorScheme2(reader);
                        break;
                    case 3:
                        sldLayoutIdLst = new SlideLayoutIdList(reader);
                        break;
                    case 4:
                        transition = new TransitionAlternateContent(reader);
                        break;
                    case 5:
                        timing = new AnimationTiming2(reader);
                        break;
                    case 6:
                        hf = new SlideHeaderFooter(reader);
                        break;
                    case 7:
                        txStyles = new TextStyles(reader);
                        break;
                    case 8:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                // Reached only from the matched cases, to report that the child was consumed.
                return true;
            }
        });
    }

    /**
     * Creates a new <code>sldMaster</code> element.
     */
    public SlideMasterElement() {
        resetDefaults();

        // Creates the two parts that writeTo writes unconditionally, so writeTo does not meet them
        // as null.
        cSld = new CommonSlideData();
        clrMap = new ColorScheme2();
    }

    private void resetDefaults() {
        preserve = false;
    }

    /**
     * Writes the <code>sldMaster</code> element to the given <code>writer</code>.
     *
     * @param writer The writer to write to.
     */
    @Override
    public void writeTo(final String elementName, final TransitionalUriWriter writer, final String nsPrefix) {
        // Opens the element under prefix p with the presentationml main namespace.
        writer.addRelationship("p", nsPrefix, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each of the following namespaces is declared only when resolveUri finds no prefix for it
        // yet, so one already in scope from an enclosing element is not declared again.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null,
                    "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null,
                    "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null,
                    "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null,
                    "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeRelationship("xmlns", "mc", null,
                    "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeRelationship("xmlns", "p14", null,
                    "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2012/main") == null) {
            writer.writeRelationship("xmlns", "p15", null,
                    "http://schemas.microsoft.com/office/powerpoint/2012/main");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2015/09/main") == null) {
            writer.writeRelationship("xmlns", "p159", null,
                    "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        }

        // Write all attributes.
        if (preserve != false)
            writer.setAttribute("preserve", preserve ? "1" : "0");

        // Children are written in this fixed order whatever order they were read in; for example,
        // a parsed master whose timing came before clrMap still writes clrMap first.
        cSld.writeTo("p", writer, "cSld");

        clrMap.writeTo("p", writer, "clrMap");

        // Optional parts that were neither parsed nor added stay null and are left out.
        if (sldLayoutIdLst != null)
            sldLayoutIdLst.writeTo("p", writer, "sldLayoutIdLst");

        if (transition != null)
            transition.writeTo("p", writer, "transition");

        if (timing != null)
            timing.writeTo("p", writer, "timing");

        if (hf != null)
            hf.writeTo("p", writer, "hf");

        if (txStyles != null)
            txStyles.writeTo("p", writer, "txStyles");

        if (extLst != null)
            extLst.writeTo("p", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Adds and returns a new <code>sldLayoutIdLst</code> element.
     */
    public final SlideLayoutIdList addSldLayoutIdLst() {
        // Throws when the part already exists, whether it was parsed from the reader or added
        // earlier, so each optional part appears at most once.
        if (sldLayoutIdLst != null)
            throw new InvalidStateException("Only one <sldLayoutIdLst> element can be added.");

        sldLayoutIdLst = new SlideLayoutIdList();
        return sldLayoutIdLst;
    }

    /**
     * Adds and returns a new <code>transition</code> element.
     */
    public final TransitionAlternateContent addTransition() {
        if (transition != null)
            throw new InvalidStateException("Only one <transition> element can be added.");

        transition = new TransitionAlternateContent();
        return transition;
    }

    /**
     * Adds and returns a new <code>timing</code> element.
     */
    public final AnimationTiming2 addTiming() {
        if (timing != null)
            throw new InvalidStateException("Only one <timing> element can be added.");

        timing = new AnimationTiming2();
        return timing;
    }

    /**
     * Adds and returns a new <code>hf</code> element.
     */
    public final SlideHeaderFooter addHf() {
        if (hf != null)
            throw new InvalidStateException("Only one <hf> element can be added.");

        hf = new SlideHeaderFooter();
        return hf;
    }

    /**
     * Adds and returns a new <code>txStyles</code> element.
     */
    public final TextStyles addTxStyles() {
        if (txStyles != null)
            throw new InvalidStateException("Only one <txStyles> element can be added.");

        txStyles = new TextStyles();
        return txStyles;
    }

    public final void setExtLst(DrawingContainer value) {
        // The cast throws ClassCastException for a DrawingContainer that is not an ExtensionList;
        // null passes the cast and drops extLst from the output.
        extLst = (ExtensionList) value;
    }

    public final boolean isPreserve() {
        return preserve;
    }

    /**
     * Setting false keeps the attribute out of the output, since writeTo writes it only when true.
     */
    public final void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public final CommonSlideData getCSld() {
        return cSld;
    }

    public final ColorScheme2 getClrMap() {
        return clrMap;
    }

    public final SlideLayoutIdList getSldLayoutIdLst() {
        return sldLayoutIdLst;
    }

    public final TransitionAlternateContent getTransition() {
        return transition;
    }

    public final AnimationTiming2 getTiming() {
        return timing;
    }

    public final SlideHeaderFooter getHf() {
        return hf;
    }

    public final TextStyles getTxStyles() {
        return txStyles;
    }

    /**
     * Returns the stored ExtensionList typed as its DrawingContainer supertype, or null when none
     * was parsed or set.
     */
    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
//CHECKSTYLE:ON
