/*
 * XMP node with the stFnt prefix and the font type namespace, holding the descriptive fields of
 * one font. toXml writes each field as a child element named by a FontNames constant, one per
 * line, ready to be embedded by the node that contains it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmpfont;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontnames.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;

/**
 * The XMP font type class.
 */
public final class XmpFontType extends XmpNode {
    /**
     * Optional list of child font names; when null, it is left out of the XML entirely, unlike
     * every other field.
     */
    private String[] childNames;
    private boolean composite;
    private String family;
    private String name;
    private String type;
    private String version;
    private String manufacturer;
    private String fileName;

    public XmpFontType() {
        super("stFnt", "http://ns.adobe.com/xap/1.0/sType/Font#");
    }

    public XmpFontType(String name) {
        this();
        // Only the name is set; every other field keeps its default, so composite starts false.
        this.name = name;
    }

    public String[] getChildNames() {
        return childNames;
    }

    public void setChildNames(String[] value) {
        childNames = value;
    }

    public boolean getComposite() {
        return composite;
    }

    public void setComposite(boolean value) {
        composite = value;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String value) {
        family = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String value) {
        manufacturer = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    @Override
    public String toXml() {
        TextBuilder builder = new TextBuilder();
        if (getChildNames() != null) {
            // The names go into one element whose text is the array joined with a comma and a
            // space, so {"A","B"} yields A, B.
            builder.append("<{0}>{1}</{0}>{2}", FontNames.CHILD_NAMES,
                    String.join(", ", getChildNames()), '\n');
        }

        // Composite is rendered through BooleanParser.toText. The string fields below are written
        // even when null, so each of their elements always appears.
        builder.append("<{0}>{1}</{0}>{2}", FontNames.COMPOSITE, BooleanParser.toText(composite), '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.FAMILY, family, '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.NAME, name, '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.TYPE, type, '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.VERSION, version, '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.MANUFACTURER, manufacturer, '\n');
        builder.append("<{0}>{1}</{0}>{2}", FontNames.FILE_NAME, fileName, '\n');

        return builder.toString();
    }
}
