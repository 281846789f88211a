/*
 * Models a background-properties element. It reads one optional boolean attribute and up to three
 * kinds of child content from an XmlReader: a fill, an effect group and an extension list. It
 * holds them and writes them back through a TransitionalUriWriter. One name table serves every
 * direction, so parsing, the init methods and writeTo all pick the concrete child class by the
 * same index. Fill and effect children are kept in ElementHolder pairs whose name records which
 * variant was chosen, and writeTo switches on that name to cast the target back to its class. An
 * instance is either built by parsing or built empty and then filled through initFillProperties,
 * initEffectProperties and the setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BackgroundProperties extends XmlElementBase
{
    /**
     * Written only when true; false is the default and is left out of the output.
     */
    private boolean shadeToTitle;
    /**
     * Holds whichever one of the six fill variants (noFill through grpFill) was read or
     * initialized; null means no fill child.
     */
    private ElementHolder fillProperties;
    /**
     * Holds either an effect list or an effect container, keyed by effectLst or effectDag; null
     * means neither is present.
     */
    private ElementHolder effectProperties;
    private ExtensionList7 extensionList;
    /**
     * Index 0 is the only attribute name, 1 to 6 are fill variants, 7 and 8 are effect variants,
     * and 9 is the extension list. Every switch in the class depends on this order, so inserting a
     * name shifts all the cases.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(new String[] { "shadeToTitle", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "effectLst", "effectDag", "extLst" });

    public BackgroundProperties(XmlReader reader)
    {
        // Defaults run first so that an absent shadeToTitle attribute stays false; parsing then
        // overwrites only what is present.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Child names also live in this table, but they have indices above 0 and fall to
                // default, so shadeToTitle is the only attribute claimed here.
                switch (BackgroundProperties.ELEMENT_NAMES.indexOf(name)) {
                    case 0:
                        BackgroundProperties.this.shadeToTitle = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each fill case overwrites fillProperties, so if several fill children appear
                // only the last one survives; the same holds for the two effect cases.
                switch (BackgroundProperties.ELEMENT_NAMES.indexOf(reader.getElementName())) {
                    case 1:
                        BackgroundProperties.this.fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
                        return true;
                    case 2:
                        BackgroundProperties.this.fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
                        return true;
                    case 3:
                        BackgroundProperties.this.fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
                        return true;
                    case 4:
                        BackgroundProperties.this.fillProperties = new ElementHolder("blipFill", new BlipFill2(reader));
                        return true;
                    case 5:
                        BackgroundProperties.this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        return true;
                    case 6:
                        BackgroundProperties.this.fillProperties = new ElementHolder("grpFill", new PlainElement3(reader));
                        return true;
                    case 7:
                        BackgroundProperties.this.effectProperties = new ElementHolder("effectLst", new EffectList(reader));
                        return true;
                    case 8:
                        BackgroundProperties.this.effectProperties = new ElementHolder("effectDag", new EffectContainer(reader));
                        return true;
                    case 9:
                        BackgroundProperties.this.extensionList = new ExtensionList7(reader);
                        return true;
                    // Unrecognised names return false, and so does shadeToTitle at index 0 because
                    // it is not a child name.
                    default:
                        return false;
                }
            }
        });
    }

    public BackgroundProperties()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.shadeToTitle = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // Attributes are set first, before any child writeTo call. The fill, effect and extension
        // children then follow in that fixed order, and endElement comes last.
        writer.addRelationship(prefix, name, null);
        if (this.shadeToTitle) {
            writer.setAttribute("shadeToTitle", this.shadeToTitle ? "1" : "0");
        }
        if (this.fillProperties != null) {
            // The holder name selects the cast: for example "gradFill" maps to index 3 and casts
            // to GradientFill. Every fill child is written with prefix "a".
            switch (BackgroundProperties.ELEMENT_NAMES.indexOf(this.fillProperties.getName())) {
                case 1:
                    ((GenericDrawElement)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 2:
                    ((ColorChoice7)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 3:
                    ((GradientFill)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 4:
                    ((BlipFill2)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 5:
                    ((PatternFillElement3)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 6:
                    ((PlainElement3)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
            }
        }
        if (this.effectProperties != null) {
            // Effects use the same dispatch: effectLst (7) casts to EffectList and effectDag (8)
            // casts to EffectContainer.
            switch (BackgroundProperties.ELEMENT_NAMES.indexOf(this.effectProperties.getName())) {
                case 7:
                    ((EffectList)this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
                    break;
                case 8:
                    ((EffectContainer)this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
            }
        }
        if (this.extensionList != null) {
            // The extension list is written with prefix "p" and a fixed element name, unlike the
            // fill and effect children, which reuse the holder name.
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * value must be an ExtensionList7 or null; any other DrawingContainer type makes the cast
     * throw ClassCastException.
     */
    public final void setExtensionList(DrawingContainer value)
    {
        this.extensionList = (ExtensionList7)value;
    }

    /**
     * Creates an empty effect child of the named variant and returns its holder so the caller can
     * populate the target. It works once per instance: a second call throws, and so does a call
     * after parsing has already found an effect child.
     */
    public final ElementHolder initEffectProperties(String name)
    {
        if (this.effectProperties != null) {
            throw new InvalidStateException("EffectProperties already is initialized.");
        }
        // For example "effectDag" maps to 8 and yields an EffectContainer. A fill name such as
        // "solidFill" maps to 2, reaches default and throws "Wrong element: solidFill".
        switch (BackgroundProperties.ELEMENT_NAMES.indexOf(name)) {
            case 7:
                this.effectProperties = new ElementHolder("effectLst", new EffectList());
                break;
            case 8:
                this.effectProperties = new ElementHolder("effectDag", new EffectContainer());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.effectProperties;
    }

    /**
     * Follows the same contract for the fill slot: one call only, the name must be noFill through
     * grpFill, and the returned holder wraps a new empty instance.
     */
    public final ElementHolder initFillProperties(String name)
    {
        if (this.fillProperties != null) {
            throw new InvalidStateException("FillProperties already is initialized.");
        }
        // For example "pattFill" gives index 5 and a PatternFillElement3, while "extLst" gives 9
        // and throws.
        switch (BackgroundProperties.ELEMENT_NAMES.indexOf(name)) {
            case 1:
                this.fillProperties = new ElementHolder("noFill", new GenericDrawElement());
                break;
            case 2:
                this.fillProperties = new ElementHolder("solidFill", new ColorChoice7());
                break;
            case 3:
                this.fillProperties = new ElementHolder("gradFill", new GradientFill());
                break;
            case 4:
                this.fillProperties = new ElementHolder("blipFill", new BlipFill2());
                break;
            case 5:
                this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            case 6:
                this.fillProperties = new ElementHolder("grpFill", new PlainElement3());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.fillProperties;
    }

    public final boolean isShadeToTitle()
    {
        return this.shadeToTitle;
    }

    public final void setShadeToTitle(boolean value)
    {
        this.shadeToTitle = value;
    }

    public final ElementHolder getFillProperties()
    {
        return this.fillProperties;
    }

    public final ElementHolder getEffectProperties()
    {
        return this.effectProperties;
    }

    public final DrawingContainer getExtensionList()
    {
        return this.extensionList;
    }
}
