/*
 * Models a presentation slide as three boolean flags read from attributes and up to five child
 * parts read from child elements, all written back as a p-prefixed element. The reading
 * constructor sets the flags to true, overrides them from attributes and then builds each known
 * child from the reader. writeTo declares any namespace prefixes not yet in scope, writes only the
 * flags that are false and emits the children in a fixed order. The create methods add an optional
 * child once and refuse a second one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Slide extends XmlElementBase {
    /**
     * The three flags default to true through initDefaults and are written only when false.
     */
    private boolean showMasterSp;
    private boolean showMasterPhAnim;
    private boolean show;
    private CommonSlideData commonSlideData;
    private ColorMappingOverride colorMapOverride;
    private TransitionAlternateContent transition;
    private AnimationTiming2 timing;
    private ExtensionList extensionList;
    /**
     * One table serves both parsers: indices 0 to 2 are attribute names and 3 to 7 are child tags,
     * and each switch handles only its own range.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "showMasterSp", "showMasterPhAnim", "show", "cSld", "clrMapOvr", "transition", "timing", "extLst");

    public Slide(XmlReader reader) {
        // Runs first so that a slide missing any of the three attributes keeps that flag true.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        // ValueConverter.toBoolean converts the text, and its result replaces the
                        // true default.
                        showMasterSp = ValueConverter.toBoolean(value);
                        return true;

                    case 1:
                        showMasterPhAnim = ValueConverter.toBoolean(value);
                        return true;

                    case 2:
                        show = ValueConverter.toBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child whose name sits at an attribute index, 0 to 2, falls to the default and
                // is reported as not handled, since only cases 3 to 7 exist here.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 3:
                        // A repeated child tag replaces the object built from the earlier one, so
                        // only the last of each kind is kept.
                        commonSlideData = new CommonSlideData(reader);
                        break;

                    case 4:
                        colorMapOverride = new ColorMappingOverride(reader);
                        break;

                    case 5:
                        transition = new TransitionAlternateContent(reader);
                        break;

                    case 6:
                        timing = new AnimationTiming2(reader);
                        break;

                    case 7:
                        extensionList = new ExtensionList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * A slide built in code gets an empty CommonSlideData up front because writeTo always writes
     * cSld; the other children stay null until a create method or setter adds them.
     */
    public Slide() {
        initDefaults();
        commonSlideData = new CommonSlideData();
    }

    private void initDefaults() {
        showMasterSp = true;
        showMasterPhAnim = true;
        show = true;
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        // The element prefix and namespace are fixed to p and the presentation namespace, whatever
        // namespace argument the caller passes.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Declare each namespace prefix that is not yet in scope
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
        // Each flag is written only when it is false, so the ternary always yields "0" here and a
        // true flag is left to the default. For example, setShow(false) produces show="0", while
        // setShow(true) writes nothing.
        if (!showMasterSp) {
            writer.setAttribute("showMasterSp", showMasterSp ? "1" : "0");
        }
        if (!showMasterPhAnim) {
            writer.setAttribute("showMasterPhAnim", showMasterPhAnim ? "1" : "0");
        }
        if (!show) {
            writer.setAttribute("show", show ? "1" : "0");
        }
        // Children go out in the order cSld, clrMapOvr, transition, timing, extLst, whatever order
        // they were read in, and the optional ones are skipped when null.
        commonSlideData.writeTo("p", writer, "cSld");
        if (colorMapOverride != null) {
            colorMapOverride.writeTo("p", writer, "clrMapOvr");
        }
        if (transition != null) {
            transition.writeTo("p", writer, "transition");
        }
        if (timing != null) {
            timing.writeTo("p", writer, "timing");
        }
        if (extensionList != null) {
            extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Creates an empty color map override for the caller to fill in; a second call, or a call
     * after one was parsed, throws InvalidOperationException.
     */
    public final ColorMappingOverride createColorMapOverride() {
        if (colorMapOverride != null) {
            throw new InvalidOperationException("Only one <clrMapOvr> element can be added.");
        }
        colorMapOverride = new ColorMappingOverride();
        return colorMapOverride;
    }

    /**
     * Follows the same one-only rule as createColorMapOverride, applied to transition.
     */
    public final TransitionAlternateContent createTransition() {
        if (transition != null) {
            throw new InvalidOperationException("Only one <transition> element can be added.");
        }
        transition = new TransitionAlternateContent();
        return transition;
    }

    /**
     * Follows the same one-only rule, applied to timing.
     */
    public final AnimationTiming2 createTiming() {
        if (timing != null) {
            throw new InvalidOperationException("Only one <timing> element can be added.");
        }
        timing = new AnimationTiming2();
        return timing;
    }

    /**
     * The value is cast to ExtensionList, so any other DrawingContainer throws ClassCastException;
     * null is accepted and removes the list from output.
     */
    public final void setExtensionList(DrawingContainer value) {
        extensionList = (ExtensionList)value;
    }

    public final boolean isShowMasterSp() {
        return showMasterSp;
    }

    public final void setShowMasterSp(boolean value) {
        showMasterSp = value;
    }

    public final boolean isShowMasterPhAnim() {
        return showMasterPhAnim;
    }

    public final void setShowMasterPhAnim(boolean value) {
        showMasterPhAnim = value;
    }

    public final boolean isShow() {
        return show;
    }

    public final void setShow(boolean value) {
        show = value;
    }

    public final CommonSlideData getCommonSlideData() {
        return commonSlideData;
    }

    public final ColorMappingOverride getColorMapOverride() {
        return colorMapOverride;
    }

    public final TransitionAlternateContent getTransition() {
        return transition;
    }

    public final AnimationTiming2 getTiming() {
        return timing;
    }

    /**
     * Returned through the wider DrawingContainer type that setExtensionList accepts.
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }

}
