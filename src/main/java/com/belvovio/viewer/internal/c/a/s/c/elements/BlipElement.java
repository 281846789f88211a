/*
 * Holds a DrawingML blip: two relationship ids, a cstate code, an ordered list of image effects
 * and an optional extension list. The reading constructor fills these from attributes and child
 * elements, addEffect lets callers append effects in code, and writeTo serialises everything back.
 * All three are driven by one StringIndexMap, attributeNames. Its index picks the field or effect
 * class on read, the class to build in addEffect and the cast on write. Each effect is kept as an
 * ElementHolder pairing an element name with its object, so effects are written back in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BlipElement extends XmlElementBase
{
    /**
     * Relationship id from r:embed. The empty string means absent, and writeTo then omits the
     * attribute.
     */
    private String embedId;
    /**
     * Relationship id from r:link, with the same rule: an empty string suppresses the attribute on
     * write.
     */
    private String linkId;
    /**
     * Code produced by OutputTarget.parseOutput. When it equals cstateNone, the attribute is left
     * out on write.
     */
    private int cstate;
    /**
     * Effects in the order they were read or added. Each holder's name selects the cast used in
     * writeTo.
     */
    private ItemList<ElementHolder> effects;
    /**
     * Optional. When null, no extLst child is written.
     */
    private ExtensionList6 extLst;
    
    /**
     * Computed once from the keyword none, so comparisons use whatever code OutputTarget assigns
     * to it rather than a fixed number.
     */
    public static final int cstateNone = OutputTarget.parseOutput("none");
    
    // Indices 0-2 are attributes, the rest are child element names.
    private static final StringIndexMap attributeNames = new StringIndexMap(
        "r:embed", "r:link", "cstate",
        "alphaBiLevel", "alphaCeiling", "alphaFloor",         
        "alphaInv", "alphaMod", "alphaModFix",
        "alphaRepl", "biLevel", "blur",   
        "clrChange", "clrRepl", "duotone", 
        "fillOverlay", "grayscl", "hsl",
        "lum", "tint", "extLst"
    );
    
    public BlipElement(XmlReader reader) {
        // Defaults come first so that attributes absent from the input keep empty ids and
        // cstateNone, and so that effects exists before any child is appended to it.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0 to 2 are attributes. Any other name falls through to false.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        embedId = value;
                        return true;
                    case 1:
                        linkId = value;
                        return true;
                    case 2:
                        cstate = OutputTarget.parseOutput(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indices 3 to 19 each build one effect class and append it under its own name, so
                // repeated effects of the same kind are all kept in order. Index 20 assigns
                // extLst, so only the last extLst child survives.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        Threshold threshold = new Threshold(reader);
                        effects.addItem(new ElementHolder("alphaBiLevel", threshold));
                        break;
                    case 4:
                        MathDefaultElement mathDefault = new MathDefaultElement(reader);
                        effects.addItem(new ElementHolder("alphaCeiling", mathDefault));
                        break;
                    case 5:
                        PlainElement2 plain2 = new PlainElement2(reader);
                        effects.addItem(new ElementHolder("alphaFloor", plain2));
                        break;
                    case 6:
                        ColorElement3 colorElement3 = new ColorElement3(reader);
                        effects.addItem(new ElementHolder("alphaInv", colorElement3));
                        break;
                    case 7:
                        ContentElement content = new ContentElement(reader);
                        effects.addItem(new ElementHolder("alphaMod", content));
                        break;
                    case 8:
                        PercentElement percent = new PercentElement(reader);
                        effects.addItem(new ElementHolder("alphaModFix", percent));
                        break;
                    case 9:
                        PercentValue5 percent5 = new PercentValue5(reader);
                        effects.addItem(new ElementHolder("alphaRepl", percent5));
                        break;
                    case 10:
                        ColorThresholdEffect colorTresh = new ColorThresholdEffect(reader);
                        effects.addItem(new ElementHolder("biLevel", colorTresh));
                        break;
                    case 11:
                        Blur blur = new Blur(reader);
                        effects.addItem(new ElementHolder("blur", blur));
                        break;
                    case 12:
                        ColorChange colorChange = new ColorChange(reader);
                        effects.addItem(new ElementHolder("clrChange", colorChange));
                        break;
                    case 13:
                        ColorChoice4 colorChoice = new ColorChoice4(reader);
                        effects.addItem(new ElementHolder("clrRepl", colorChoice));
                        break;
                    case 14:
                        ColorList list = new ColorList(reader);
                        effects.addItem(new ElementHolder("duotone", list));
                        break;
                    case 15:
                        FillProperties3 fill3 = new FillProperties3(reader);
                        effects.addItem(new ElementHolder("fillOverlay", fill3));
                        break;
                    case 16:
                        EmptyElement18 empty18 = new EmptyElement18(reader);
                        effects.addItem(new ElementHolder("grayscl", empty18));
                        break;
                    case 17:
                        HslColor hslCol = new HslColor(reader);
                        effects.addItem(new ElementHolder("hsl", hslCol));
                        break;
                    case 18:
                        BrightnessContrast bright = new BrightnessContrast(reader);
                        effects.addItem(new ElementHolder("lum", bright));
                        break;
                    case 19:
                        HueSaturation hueSat = new HueSaturation(reader);
                        effects.addItem(new ElementHolder("tint", hueSat));
                        break;                    
                    case 20:
                        extLst = new ExtensionList6(reader);
                        break;
                    // Attribute names (0 to 2) and unknown names land here and are reported as
                    // unhandled.
                    default:
                        return false;
                }
                // This is the shared success return, because every matched case breaks instead of
                // returning.
                return true;
            }
        });
    }

    /**
     * Builds an empty blip: empty ids, no effects, cstate set to none and no extension list.
     */
    public BlipElement() {
        initDefaults();
    }

    private void initDefaults() {
        embedId = "";
        linkId = "";
        cstate = cstateNone;
        // Each instance gets its own list. getEffects returns this same list, so callers can edit
        // the effects in place.
        effects = new ItemList<ElementHolder>();
    }
       
    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        // If prefix a does not resolve to the DrawingML main namespace, the element is opened with
        // that namespace URI passed explicitly. Otherwise null is passed.
        if (!"a".equals(out.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            out.addRelationship(suggestedPrefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            out.addRelationship(suggestedPrefix, localName, null);
        }
        // Each id is written only when non-empty. Before it, the r prefix is declared for the
        // relationships namespace if resolveUri finds no binding for it.
        if (!"".equals(embedId)) {
            if (out.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                out.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            out.setAttribute("r:embed", embedId);
        }
        // The check is repeated here because linkId may be set while embedId is empty.
        if (!"".equals(linkId)) {
            if (out.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                out.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            out.setAttribute("r:link", linkId);
        }
        // cstate is written back as a keyword through OutputTarget.formatOutput, the formatting
        // counterpart of the parseOutput call used on read.
        if (cstate != cstateNone) {
            out.setAttribute("cstate", OutputTarget.formatOutput(cstate));
        }
        // Effects are written after all attributes and before extLst, in list order.
        Iterator<ElementHolder> _enum = effects.iterator();
        try {
            while (_enum.hasNext()) {
                ElementHolder item = _enum.next();               
                // The holder's name is looked up again in attributeNames. It must match the class
                // of the stored target, or the cast throws ClassCastException. Names outside 3 to
                // 19 are skipped without output. Holders created by the constructor or addEffect
                // always match.
                switch (attributeNames.indexOf(item.getName())) { 
                    case 3:
                        Threshold threshold = (Threshold)item.getTarget();
                        threshold.writeTo("a", out, item.getName());
                        break;
                    case 4:
                        MathDefaultElement mathDefault = (MathDefaultElement)item.getTarget();
                        mathDefault.writeTo("a", out, item.getName());
                        break;
                    case 5:
                        PlainElement2 plain2 = (PlainElement2)item.getTarget();
                        plain2.writeTo("a", out, item.getName());
                        break;
                    case 6:
                        ColorElement3 colorElement3 = (ColorElement3)item.getTarget();
                        colorElement3.writeTo("a", out, item.getName());
                        break;
                    case 7:
                        ContentElement content = (ContentElement)item.getTarget();
                        content.writeTo("a", out, item.getName());
                        break;
                    case 8:
                        PercentElement percent = (PercentElement)item.getTarget();
                        percent.writeTo("a", out, item.getName());
                        break;
                    case 9:
                        PercentValue5 percent5 = (PercentValue5)item.getTarget();
                        percent5.writeTo("a", out, item.getName());
                        break;
                    case 10:
                        ColorThresholdEffect colorTresh = (ColorThresholdEffect)item.getTarget();
                        colorTresh.writeTo("a", out, item.getName());
                        break;
                    case 11:
                        Blur blur = (Blur)item.getTarget();
                        blur.writeTo("a", out, item.getName());
                        break;
                    case 12:
                        ColorChange colorChange = (ColorChange)item.getTarget();
                        colorChange.writeTo("a", out, item.getName());
                        break;
                    case 13:
                        ColorChoice4 colorChoice = (ColorChoice4)item.getTarget();
                        colorChoice.writeTo("a", out, item.getName());
                        break;
                    case 14:
                        ColorList list = (ColorList)item.getTarget();
                        list.writeTo("a", out, item.getName());
                        break;
                    case 15:
                        FillProperties3 fill = (FillProperties3)item.getTarget();
                        fill.writeTo("a", out, item.getName());
                        break;
                    case 16:
                        EmptyElement18 empty18 = (EmptyElement18)item.getTarget();
                        empty18.writeTo("a", out, item.getName());
                        break;
                    case 17:
                        HslColor hslCol = (HslColor)item.getTarget();
                        hslCol.writeTo("a", out, item.getName());
                        break;
                    case 18:
                        BrightnessContrast bright = (BrightnessContrast)item.getTarget();
                        bright.writeTo("a", out, item.getName());
                        break;
                    case 19:
                        HueSaturation hueSat = (HueSaturation)item.getTarget();
                        hueSat.writeTo("a", out, item.getName());
                        break;  
                }                
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. Because this is in a
            // finally block, it also runs when a cast or a nested write throws.
            if (TypeUtil.isAssignable(_enum, Disposable.class)) {
                Disposable _disposable = (Disposable)_enum;
                _disposable.dispose();
            }
        }
        // extLst is kept outside the effects list and is written last.
        if (extLst != null) {
            extLst.writeTo("a", out, "extLst");
        }        
        out.writeEndElement();
    }

    /**
     * The parameter is the general DrawingContainer type, but the cast means only an
     * ExtensionList6 or null can be stored; anything else throws ClassCastException.
     */
    public final void setExtLst(DrawingContainer value) {
        extLst = (ExtensionList6)value;
    }

    /**
     * Creates an empty effect of the named kind, appends it to effects and returns the holder so
     * the caller can fill its target. Example: addEffect("blur") finds index 11, wraps a new Blur
     * under the name blur and adds it after any existing effects.
     */
    public final ElementHolder addEffect(String name) {
        ElementHolder elemHold = null;
        switch (attributeNames.indexOf(name)) { 
            case 3:
                elemHold = new ElementHolder("alphaBiLevel", new Threshold());
                break;
            case 4:
                elemHold = new ElementHolder("alphaCeiling", new MathDefaultElement());
                break;
            case 5:
                elemHold = new ElementHolder("alphaFloor", new PlainElement2());
                break;
            case 6:
                elemHold = new ElementHolder("alphaInv", new ColorElement3());
                break;
            case 7:
                elemHold = new ElementHolder("alphaMod", new ContentElement());
                break;
            case 8:
                elemHold = new ElementHolder("alphaModFix", new PercentElement());
                break;
            case 9:
                elemHold = new ElementHolder("alphaRepl", new PercentValue5());
                break;
            case 10:
                elemHold = new ElementHolder("biLevel", new ColorThresholdEffect());
                break;
            case 11:
                elemHold = new ElementHolder("blur", new Blur());
                break;
            case 12:
                elemHold = new ElementHolder("clrChange", new ColorChange());
                break;
            case 13:
                elemHold = new ElementHolder("clrRepl", new ColorChoice4());
                break;
            case 14:
                elemHold = new ElementHolder("duotone", new ColorList());
                break;
            case 15:
                elemHold = new ElementHolder("fillOverlay", new FillProperties3());
                break;
            case 16:
                elemHold = new ElementHolder("grayscl", new EmptyElement18());
                break;
            case 17:
                elemHold = new ElementHolder("hsl", new HslColor());
                break;
            case 18:
                elemHold = new ElementHolder("lum", new BrightnessContrast());
                break;
            case 19:
                elemHold = new ElementHolder("tint", new HueSaturation());
                break;
            // Attribute names (0 to 2), extLst (20) and unknown names all end here, so only the
            // effect names are accepted.
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        effects.addItem(elemHold);
        return elemHold;
    }

    public final String getEmbedId() {
        return embedId;
    }

    public final void setEmbedId(String value) {
        embedId = value;
    }

    public final String getLinkId() {
        return linkId;
    }

    public final void setLinkId(String value) {
        linkId = value;
    }

    /**
     * Returns the live list, so changes made through it show up in the next writeTo.
     */
    public final ItemList<ElementHolder> getEffects() {
        return effects;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }
    
}
