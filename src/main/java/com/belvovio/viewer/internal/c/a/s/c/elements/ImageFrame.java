package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Attribute-only frame element. Attribute names are matched with their prefixes, for example
 * "xlink:href", and are not matched by local name.
 */
public class ImageFrame extends XmlElementBase {
    private String drawName;
    private String displayName;
    private String width;
    private String height;
    private String href;
    private int type;
    private int show;
    private int actuate;

    /**
     * * Reads image frame element attributes. *
     *
     * @param reader XML reader.
     */
    public ImageFrame(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // An unknown attribute returns false and leaves the field at its default.
                switch (ImageFrame.childNames.indexOf(name)) {
                    case 0: {
                        ImageFrame.this.drawName = value;
                        return true;
                    }
                    case 1: {
                        ImageFrame.this.displayName = value;
                        return true;
                    }
                    case 2: {
                        ImageFrame.this.width = value;
                        return true;
                    }
                    case 3: {
                        ImageFrame.this.height = value;
                        return true;
                    }
                    case 4: {
                        ImageFrame.this.href = value;
                        return true;
                    }
                    case 5: {
                        ImageFrame.this.type = SimpleKindCodec.indexOfName(value);
                        return true;
                    }
                    case 6: {
                        ImageFrame.this.show = EmbedMode.parse(value);
                        return true;
                    }
                    case 7: {
                        ImageFrame.this.actuate = OnLoadMap.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * * Creates an empty image frame element. *
     */
    public ImageFrame() {
        this.initDefaults();
    }

    /**
     * type defaults to the index of "simple", and show and actuate default to 0. writeTo omits any
     * attribute still at these values.
     */
    private void initDefaults() {
        this.type = ImageFrame.DEFAULT_TYPE;
        this.show = 0;
        this.actuate = 0;
    }

    /**
     * * Writes image frame element to a XML writer. *
     *
     * @param prefix        Name prefix.
     * @param writer        XML writer.
     * @param localName     Element name.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // draw:name and xlink:href are always written, even when never set.
        writer.setAttribute("draw:name", this.drawName);
        if (this.displayName != null) {
            writer.setAttribute("draw:display-name", this.displayName);
        }
        if (this.width != null) {
            writer.setAttribute("svg:width", this.width);
        }
        if (this.height != null) {
            writer.setAttribute("svg:height", this.height);
        }
        writer.setAttribute("xlink:href", this.href);
        // The type is written only when it differs from the index of "simple", so reading
        // type="simple" and writing it back drops the attribute.
        if (this.type != ImageFrame.DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.type));
        }
        if (this.show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(this.show));
        }
        if (this.actuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(this.actuate));
        }
        writer.endElement();
    }

    /**
     * * Gets the name of an image frame. *
     *
     * @return Name of an image frame.
     */
    public final String getDrawName() {
        return this.drawName;
    }

    /**
     * * Sets the name of an image frame. *
     *
     * @param drawName Name of an image frame.
     */
    public final void setDrawName(final String drawName) {
        this.drawName = drawName;
    }

    /**
     * * Gets a hypertext reference to image file. *
     *
     * @return Hypertext reference to image file.
     */
    public final String getHref() {
        return this.href;
    }

    /**
     * * Sets a hypertext reference to image file. *
     *
     * @param href Hypertext reference to image file.
     */
    public final void setHref(final String href) {
        this.href = href;
    }

    /**
     * Static fields initialize in textual order before any instance exists, so constructors always
     * see this value.
     */
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
    private static final StringIndexMap childNames = new StringIndexMap("draw:name", "draw:display-name", "svg:width", "svg:height", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate");
}
