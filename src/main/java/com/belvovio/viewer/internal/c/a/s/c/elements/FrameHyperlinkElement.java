/*
 * Holds the attributes of a frame hyperlink: a frame name, a target href and three enumerated link
 * settings stored as integer codes. The reading constructor sets the defaults first and then lets
 * parseAttributes overwrite them. writeTo leaves out the frame name when it is null and each
 * enumerated setting still at its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FrameHyperlinkElement extends XmlElementBase {

    /**
     * draw:frame-name
     */
    private String frameName;
    /**
     * xlink:href
     */
    private String href;
    /**
     * xlink:type
     */
    private int type;
    /**
     * xlink:show
     */
    private int show;
    /**
     * xlink:actuate
     */
    private int actuate;
    /**
     * Code of the name "simple" in SimpleKindCodec; it is both the default type and the value that
     * writeTo suppresses.
     */
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "draw:frame-name", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate"
            );

    /**
     * Initializes a new instance of the FrameHyperlinkElement class.
     *
     * @param context Instance of xml reader
     */
    public FrameHyperlinkElement(XmlReader context) {
        // Must run before parseAttributes, otherwise the defaults would overwrite the parsed
        // values.
        resetDefaults();
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names outside ATTRIBUTES make this return false and set no field.
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        FrameHyperlinkElement.this.frameName = value;
                        return true;
                    case 1:
                        FrameHyperlinkElement.this.href = value;
                        return true;
                    case 2:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 3:
                        show = EmbedMode.parse(value);
                        return true;
                    case 4:
                        FrameHyperlinkElement.this.actuate = OnLoadMap.parse(value);
                        return true;
                }

                return false;
            }
        });
        parseEmpty(context);
    }

    /**
     * Initializes a new instance of the FrameHyperlinkElement class.
     */
    public FrameHyperlinkElement() {
        resetDefaults();
    }

    /**
     * Show and actuate default to code 0, and writeTo treats 0 as absent for both.
     */
    private void resetDefaults() {
        type = DEFAULT_TYPE;
        show = 0;
        actuate = 0;
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        if (frameName != null) {
            writer.setAttribute("draw:frame-name", frameName); //$NON-NLS-1$
        }
        // href is written with no null check, unlike frameName.
        writer.setAttribute("xlink:href", href); //$NON-NLS-1$
        // An input that spelled out xlink:type="simple" loses the attribute on output, since it
        // parses back to DEFAULT_TYPE.
        if (type != DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type)); //$NON-NLS-1$
        }
        if (show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(show)); //$NON-NLS-1$
        }
        if (actuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate)); //$NON-NLS-1$
        }
        // Close current tag
        writer.endElement();
    }

}
