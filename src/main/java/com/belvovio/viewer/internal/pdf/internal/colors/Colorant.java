package com.belvovio.viewer.internal.pdf.internal.colors;

import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorkeys.ColorProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents an abstract colorant.
 */
public abstract class Colorant extends XmpNode {

    /**
     * The getters and setters use these fields. The properties map receives their values in the
     * constructor and in the setters, and toXml writes only the map.
     */
    private String swatchName;
    private int colorantType;

    /**
     * Initializes a new instance of the {@link Colorant} class.
     *
     * @param colorSpace The color space.
     */
    protected Colorant(int colorSpace) {
        super("xmpG", "http://ns.adobe.com/xap/1.0/g/");
        this.setMode(colorSpace);
        // The fields are not yet assigned at this point, so this stores null for the swatch name
        // and 0 for the colorant type.
        this.setProperty(ColorProperties.SWATCH_NAME, swatchName);
        this.setProperty(ColorProperties.COLORANT_TYPE, Integer.valueOf(colorantType));
    }

    /**
     * Gets the color space of this colorant.
     */
    public int getMode() {
        // The constructor always stores MODE, so the unboxing cast never meets a missing entry.
        return (Integer) this.properties.get_Item(ColorProperties.MODE);
    }

    /**
     * Sets the color space of this colorant.
     */
    private void setMode(int value) {
        this.properties.set_Item(ColorProperties.MODE, value);
    }

    /**
     * Gets the swatch name.
     */
    public String getSwatchName() {
        return swatchName;
    }

    /**
     * Sets the swatch name.
     */
    public void setSwatchName(String value) {
        this.swatchName = value;
        this.setProperty(ColorProperties.SWATCH_NAME, value);
    }

    /**
     * Gets the colorant type. See {@link ColorantType}/
     */
    public int getColorantType() {
        return colorantType;
    }

    /**
     * Sets the colorant type. See {@link ColorantType}.
     */
    public void setColorantType(int value) {
        // Any int is accepted here. ColorantType defines 1 and 2.
        this.colorantType = value;
        this.setProperty(ColorProperties.COLORANT_TYPE, Integer.valueOf(value));
    }

    /**
     * Converts current instance to an equivalent XML representation.
     *
     * @return A string containing a XML with the same infoset as the current instance.
     */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();

        // Each property is written as <name>value</name> plus a newline, in the order the map
        // iterates.
        Iterator iterator = this.properties.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry property = (AliasEntry) iterator.next();
                builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{
                        property.getName(),
                        property.getValue(),
                        '\n'});
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and also when appending
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return builder.toString();
    }
}
