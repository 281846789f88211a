/*
 * Reads and writes one container of image effects: an optional type and name, plus an ordered list
 * of child effects, each wrapped in an ElementHolder tagged with its element name. The reading
 * constructor sets defaults first, then parses attributes, then parses child elements, turning
 * each recognised child name into the matching element object. writeTo walks the same list back
 * out in insertion order. Both directions key their switches on the shared attrNames table, so a
 * holder's tag decides both the class built on read and the cast used on write. A nested cont
 * child builds another EffectContainer, so containers can nest to any depth.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Each instance owns its effects list, and both constructors create it through resetDefaults, so
 * the list is never null.
 */
public class EffectContainer extends XmlElementBase {
    /**
     * Integer code from LayoutLookup.parseIndex. It keeps DEFAULT_TYPE unless a type attribute is
     * read, and writeTo emits it only when it differs from that default.
     */
    private int type;
    /**
     * Optional name attribute. Null means absent, and writeTo then leaves it out.
     */
    private String name;
    /**
     * Child effects in the order they were read or added. Duplicates are all kept, and each
     * holder's name is the key both switches use.
     */
    private ItemList<ElementHolder> effects;
    /**
     * Code that LayoutLookup assigns to "sib". A container whose type equals it writes no type
     * attribute, so reading and writing back drops an explicit type equal to this value.
     */
    public static final int DEFAULT_TYPE = LayoutLookup.parseIndex("sib");
    /**
     * Shared name index: positions 0 and 1 are the attributes type and name, and 2 through 31 are
     * the child element names. Every case number in both the constructor and writeTo depends on
     * this order. For example, "blur" is index 14 in both switches, so inserting a name before it
     * would shift every later case in both places.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("type", "name", "cont", "effect", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaOutset", "alphaRepl", "biLevel", "blend", "blur", "clrChange", "clrRepl", "duotone", "fill", "fillOverlay", "glow", "grayscl", "hsl", "innerShdw", "lum", "outerShdw", "prstShdw", "reflection", "relOff", "softEdge", "tint", "xfrm");

    /**
     * Defaults are set before parsing so that absent attributes keep them and the effects list
     * exists before the first child is appended.
     */
    public EffectContainer(XmlReader xmlReader) {
        resetDefaults();
        parseAttributes(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Returning true marks the attribute as consumed. Any other name returns false and
                // is left to the base class parser.
                switch (attrNames.indexOf(localName)) {
                    case 0:
                        // The attribute text is turned into the same integer code space that
                        // DEFAULT_TYPE uses, so the comparison in writeTo is meaningful.
                        type = LayoutLookup.parseIndex(value);
                        return true;
                    case 1:
                        name = value;
                        return true;
                }
                return false;
            }
        });
        // Children are handled only after all attributes, and each match is appended, so the list
        // keeps document order.
        parseChildren(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only indexes 2 to 31 have cases here. A child whose local name is type or name
                // maps to 0 or 1, finds no case, and falls to default like any unknown name.
                switch (attrNames.indexOf(xmlReader.getLocalName())) {
                    case 2:
                        // Recurses through this same constructor, so the nested container reads
                        // its own type, name and effects before control returns here.
                        EffectContainer eff = new EffectContainer(xmlReader);
                        // The tag string must equal the attrNames entry for this case. writeTo
                        // looks the tag up again to pick the cast, so a mismatched tag would write
                        // the wrong element or skip it.
                        effects.addItem(new ElementHolder("cont", eff));
                        break;
                    case 3:
                        ReferenceElement2 element = new ReferenceElement2(xmlReader);
                        effects.addItem(new ElementHolder("effect", element));
                        break;
                    case 4:
                        Threshold threshold = new Threshold(xmlReader);
                        effects.addItem(new ElementHolder("alphaBiLevel", threshold));
                        break;
                    case 5:
                        MathDefaultElement md = new MathDefaultElement(xmlReader);
                        effects.addItem(new ElementHolder("alphaCeiling", md));
                        break;
                    case 6:
                        PlainElement2 plain = new PlainElement2(xmlReader);
                        effects.addItem(new ElementHolder("alphaFloor", plain));
                        break;
                    case 7:
                        ColorElement3 color = new ColorElement3(xmlReader);
                        effects.addItem(new ElementHolder("alphaInv", color));
                        break;
                    case 8:
                        ContentElement content = new ContentElement(xmlReader);
                        effects.addItem(new ElementHolder("alphaMod", content));
                        break;
                    case 9:
                        PercentElement percent = new PercentElement(xmlReader);
                        effects.addItem(new ElementHolder("alphaModFix", percent));
                        break;
                    case 10:
                        CornerRadius cornerRadius = new CornerRadius(xmlReader);
                        effects.addItem(new ElementHolder("alphaOutset", cornerRadius));
                        break;
                    case 11:
                        PercentValue5 percentValue = new PercentValue5(xmlReader);
                        effects.addItem(new ElementHolder("alphaRepl", percentValue));
                        break;
                    case 12:
                        ColorThresholdEffect threshols = new ColorThresholdEffect(xmlReader);
                        effects.addItem(new ElementHolder("biLevel", threshols));
                        break;
                    case 13:
                        BlendContainerElement blend = new BlendContainerElement(xmlReader);
                        effects.addItem(new ElementHolder("blend", blend));
                        break;
                    case 14:
                        Blur blur = new Blur(xmlReader);
                        effects.addItem(new ElementHolder("blur", blur));
                        break;
                    case 15:
                        ColorChange clrChange = new ColorChange(xmlReader);
                        effects.addItem(new ElementHolder("clrChange", clrChange));
                        break;
                    case 16:
                        ColorChoice4 clrRepl = new ColorChoice4(xmlReader);
                        effects.addItem(new ElementHolder("clrRepl", clrRepl));
                        break;
                    case 17:
                        ColorList duotone = new ColorList(xmlReader);
                        effects.addItem(new ElementHolder("duotone", duotone));
                        break;
                    case 18:
                        FillProperties4 fill = new FillProperties4(xmlReader);
                        effects.addItem(new ElementHolder("fill", fill));
                        break;
                    case 19:
                        FillProperties3 fillOverlay = new FillProperties3(xmlReader);
                        effects.addItem(new ElementHolder("fillOverlay", fillOverlay));
                        break;
                    case 20:
                        Glow glow = new Glow(xmlReader);
                        effects.addItem(new ElementHolder("glow", glow));
                        break;
                    case 21:
                        EmptyElement18 grayscl = new EmptyElement18(xmlReader);
                        effects.addItem(new ElementHolder("grayscl", grayscl));
                        break;
                    case 22:
                        HslColor hsl = new HslColor(xmlReader);
                        effects.addItem(new ElementHolder("hsl", hsl));
                        break;
                    case 23:
                        Shadow innerShadow = new Shadow(xmlReader);
                        effects.addItem(new ElementHolder("innerShdw", innerShadow));
                        break;
                    case 24:
                        BrightnessContrast lum = new BrightnessContrast(xmlReader);
                        effects.addItem(new ElementHolder("lum", lum));
                        break;
                    case 25:
                        OuterShadow outerShadow = new OuterShadow(xmlReader);
                        effects.addItem(new ElementHolder("outerShdw", outerShadow));
                        break;
                    case 26:
                        ShadowEffect prstShdw = new ShadowEffect(xmlReader);
                        effects.addItem(new ElementHolder("prstShdw", prstShdw));
                        break;
                    case 27:
                        OuterShadow2 reflection = new OuterShadow2(xmlReader);
                        effects.addItem(new ElementHolder("reflection", reflection));
                        break;
                    case 28:
                        Translation translate = new Translation(xmlReader);
                        effects.addItem(new ElementHolder("relOff", translate));
                        break;
                    case 29:
                        Rotation2 softEdge = new Rotation2(xmlReader);
                        effects.addItem(new ElementHolder("softEdge", softEdge));
                        break;
                    case 30:
                        HueSaturation hueSaturation = new HueSaturation(xmlReader);
                        effects.addItem(new ElementHolder("tint", hueSaturation));
                        break;
                    case 31:
                        MatrixTransform2 xfrm = new MatrixTransform2(xmlReader);
                        effects.addItem(new ElementHolder("xfrm", xfrm));
                        break;
                    // Returning false hands an unrecognised child back to the base parser instead
                    // of storing it.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty container with the default type, no name and an empty effects list, for
     * filling in code rather than from XML.
     */
    public EffectContainer() {
        resetDefaults();
    }

    /**
     * Shared by both constructors, so a container built either way starts from the same state.
     */
    private void resetDefaults() {
        this.type = DEFAULT_TYPE;
        this.effects = new ItemList<>();
    }

    /**
     * Writes the element under the given prefix and name. It then adds the type and name
     * attributes only when they differ from their defaults, then each child effect in list order
     * with the prefix "a" and the holder's own name, and finally ends the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.type != DEFAULT_TYPE)
            writer.setAttribute("type", LayoutLookup.toName(this.type));
        if (this.name != null)
            writer.setAttribute("name", this.name);
        // The iterator is disposed in the finally block even if writing a child throws, so any
        // resources it holds are released on both paths.
        Iterator iterator = this.effects.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder effect = (ElementHolder) iterator.next();
                // The holder's name is looked up again to choose the cast, which must match the
                // class created for that name on read, or Java throws ClassCastException. A name
                // outside indexes 2 to 31 matches no case and that holder is skipped without
                // output.
                switch (attrNames.indexOf(effect.getName())) {
                    // A nested container writes itself recursively with the same writer, so its
                    // whole subtree is emitted here before the next sibling.
                    case 2:
                        ((EffectContainer) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 3:
                        ((ReferenceElement2) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 4:
                        ((Threshold) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 5:
                        ((MathDefaultElement) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 6:
                        ((PlainElement2) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 7:
                        ((ColorElement3) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 8:
                        ((ContentElement) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 9:
                        ((PercentElement) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 10:
                        ((CornerRadius) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 11:
                        ((PercentValue5) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 12:
                        ((ColorThresholdEffect) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 13:
                        ((BlendContainerElement) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 14:
                        ((Blur) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 15:
                        ((ColorChange) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 16:
                        ((ColorChoice4) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 17:
                        ((ColorList) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 18:
                        ((FillProperties4) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 19:
                        ((FillProperties3) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 20:
                        ((Glow) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 21:
                        ((EmptyElement18) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 22:
                        ((HslColor) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 23:
                        ((Shadow) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 24:
                        ((BrightnessContrast) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 25:
                        ((OuterShadow) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 26:
                        ((ShadowEffect) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 27:
                        ((OuterShadow2) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 28:
                        ((Translation) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 29:
                        ((Rotation2) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 30:
                        ((HueSaturation) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                    case 31:
                        ((MatrixTransform2) effect.getTarget()).writeTo("a", writer, effect.getName());
                        break;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Pairs with the addRelationship call at the start, so the attributes and every child
        // effect must already be written when it runs.
        writer.endElement();
    }
}
