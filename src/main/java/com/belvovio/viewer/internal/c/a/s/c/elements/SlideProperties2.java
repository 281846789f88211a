/*
 * Reads and writes an element with five attributes (id, returnToParent, imageType, transitionDur
 * and showBg) and two children, a blip fill and shape properties. One StringIndexMap serves both
 * lookups: indexes 0 to 4 are attribute names and 5 and 6 child names. The defaults come from
 * initDefaults and are written only when they have changed. The exception is the id, which writeTo
 * always writes in upper case inside braces, and writeTo always writes both children under the
 * p166 prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with an id, display attributes, blip fill and shape properties.
 */
public class SlideProperties2 extends XmlElementBase {
    /**
     * Holds this element's own guid object. initDefaults and setGuid copy values into it rather
     * than replacing it; only parsing an id attribute assigns a new object.
     */
    private StyleGuid guid = new StyleGuid();
    private boolean returnToParent;
    private int imageType;
    /**
     * Kept as the raw attribute string without conversion. It is null when absent, and then it is
     * not written.
     */
    private String transitionDur;
    private boolean showBg;

    /**
     * Both children are set either by parsing or by the no-arg constructor. Parsing sets a child
     * only when it is present in the input.
     */
    private BlipFill2 blipFill;
    private ShapeProperties2 shapeProperties;

    /**
     * Attribute lookups use indexes 0 to 4 and child lookups 5 and 6. A child element named like
     * an attribute, or an attribute named blipFill or spPr, finds no case and is reported as not
     * handled.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "id",
            "returnToParent",
            "imageType",
            "transitionDur",
            "showBg",
            "blipFill",
            "spPr"
    );

    public SlideProperties2(XmlReader reader) {
        // Defaults are set before parsing, so absent attributes keep true, the preview image type
        // and the empty id.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                int index = attributeNames.indexOf(name);
                switch (index) {
                    case 0 /*id*/:
                        // A parsed id replaces the guid object outright, unlike setGuid, which
                        // copies into the existing one.
                        guid = new StyleGuid(value);
                        return true;
                    case 1 /*returnToParent*/:
                        returnToParent = ValueConverter.toBoolean(value);
                        return true;
                    case 2 /*imageType*/:
                        // Maps the attribute string to an int through PreviewKind.
                        // previewImageType is the default.
                        imageType = PreviewKind.parse(value);
                        return true;
                    case 3 /*transitionDur*/:
                        transitionDur = value;
                        return true;
                    case 4 /*showBg*/:
                        showBg = ValueConverter.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // Children are parsed after all attributes have been handled.
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                int index = attributeNames.indexOf(reader.getLocalName());
                switch (index) {
                    case 5 /*blipFill*/:
                        blipFill = new BlipFill2(reader);
                        break;
                    case 6 /*spPr*/:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    default:
                        // Other child names are reported as not handled by this element.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Unlike the reader constructor, this one creates empty children for both, so a newly built
     * element can be written straight away.
     */
    public SlideProperties2() {
        initDefaults();
        blipFill = new BlipFill2();
        shapeProperties = new ShapeProperties2();
    }

    private void initDefaults() {
        // Copies EMPTY into the existing guid object instead of assigning the shared EMPTY
        // reference to the field.
        StyleGuid.EMPTY.copyTo(guid);
        returnToParent = true;
        // The preview kind is the default image type. It is compared against in writeTo so that
        // the default is not written.
        imageType = previewImageType;
        showBg = true;
    }

    @Override
    public void writeTo(String writeAs, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(writeAs, elementName, null);
        // The id is always written. guidToString's text is upper-cased and wrapped in braces, so a
        // value such as "ab12…" is written as "{AB12…}".
        writer.setAttribute("id", StringUtil.concat("{",StringUtil.toUpper(ValueConverter.guidToString(guid.copy())), "}"));
        // Written only when false, so the emitted value is always "0".
        if (!returnToParent) writer.setAttribute("returnToParent", returnToParent ? "1" : "0");
        // The image type is written through PreviewKind.format only when it is not the preview
        // default.
        if (imageType != previewImageType) writer.setAttribute("imageType", PreviewKind.format(imageType));
        if (transitionDur != null) writer.setAttribute("transitionDur", transitionDur);
        // Like returnToParent, showBg is written only when false, as "0".
        if (!showBg) writer.setAttribute("showBg", showBg ? "1" : "0");
        // The blip fill is written before the shape properties, and both use the p166 prefix
        // whatever prefix the parent was written with.
        blipFill.writeTo("p166", writer, "blipFill");
        shapeProperties.writeTo("p166", writer, "spPr");
        writer.writeEndElement();
    }

    /**
     * Identifier, always written in braces.
     *
     * @return The identifier.
     */

    public final StyleGuid getGuid() {
        // Returns the element's own guid object, so changing it changes the id that is written.
        return guid;
    }

    /**
     * Identifier; the value is copied into this element.
     */

    public final void setGuid(StyleGuid value) {
        // Copies the value into the element's guid, so later changes to the caller's object do not
        // affect this element.
        value.copyTo(guid);
    }

    /**
     * The returnToParent attribute. Default is true; written only when false.
     */

    public final boolean isReturnToParent() {
        return returnToParent;
    }

    public final void setReturnToParent(boolean returnToParent) {
        this.returnToParent = returnToParent;
    }

    /**
     * Image type. Default is the "preview" value; written only when different.
     */
    public final int getImageType() {
        return imageType;
    }

    public final void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * Transition duration as given in the attribute.
     *
     * @return The value or null if the attribute is omitted.
     */

    public final String getTransitionDur() {
        return transitionDur;
    }

    public final void setTransitionDur(String transitionDur) {
        this.transitionDur = transitionDur;
    }

    /**
     * The showBg attribute. Default is true; written only when false.
     */

    public final boolean isShowBg() {
        return showBg;
    }

    public final void setShowBg(boolean showBg) {
        this.showBg = showBg;
    }

    /**
     * Blip fill.
     */

    public final BlipFill2 getBlipFill() {
        return blipFill;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Resolved once when the class is initialised, from the PreviewKind mapping that is also used
     * for parsing and formatting.
     */
    public static final int previewImageType = PreviewKind.parse("preview");
}
