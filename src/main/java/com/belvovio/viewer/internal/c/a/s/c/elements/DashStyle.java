package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Odf DashStyle element
 */
public class DashStyle extends XmlElementBase {

    /** Name of the style */
    private String name;
    /** DisplayName of the style */
    private String displayName;
    /** Style of the dash */
    private int style;
    /** Number of dots of the 1st type */
    private int dots1;
    /** Length of the 1st dot */
    private String dots1Length;
    /** Number of dots of the 2nd type */
    private int dots2;
    /** Length of the 2nd dot */
    private String dots2Length;
    /** Distance between different types of dots */
    private String distance;
	
	/** Known DashStyle attributes */
	private static final StringIndexMap attributeKeys = new StringIndexMap(
			"draw:name",
			"draw:display-name",
			"draw:style",
			"draw:dots1",
			"draw:dots1-length",
			"draw:dots2",
			"draw:dots2-length",
			"draw:distance");

    /** Read DashStyle from the current XML element */
    public DashStyle(final XmlReader reader) {

        // Defaults are set first, so attributes missing from the element keep zero counts and a
        // zero style.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                // Unknown attribute names return false and leave the fields unchanged.
                switch (attributeKeys.indexOf(name))
                {
                case 0:
					DashStyle.this.name =value;
					return true;
				case 1:
					DashStyle.this.displayName =value;
					return true;
				case 2:
					// Style is kept as an index and turned back into a name with
					// RectRoundLookup.toName on write.
					DashStyle.this.style = RectRoundLookup.toIndex(value);
					return true;
				case 3:
					DashStyle.this.dots1 = ValueConverter.parseInt(value);
					return true;
				case 4:
					DashStyle.this.dots1Length =value;
					return true;
				case 5:
					DashStyle.this.dots2 = ValueConverter.parseInt(value);
					return true;
				case 6:
					DashStyle.this.dots2Length =value;
					return true;
				case 7:
					DashStyle.this.distance =value;
					return true;
                default:
                    return false;
            }
        }});

        // Called after attributes are read, since DashStyle takes no child elements.
        parseEmpty(reader);
    }

    /** Create an empty DashStyle object with default values */
    public DashStyle() {
        initDefaults();
    }

    private void initDefaults() {

        // Zero counts stand for absent attributes; writeTo leaves them out.
        this.style = 0;
        this.dots1 = 0;
        this.dots2 = 0;
    }

    /** Write the element into the specified odf writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        // Name and style are always written, unlike the optional attributes below.
        writer.setAttribute("draw:name", name);
        if (displayName != null) writer.setAttribute("draw:display-name", displayName);
        writer.setAttribute("draw:style", RectRoundLookup.toName(style));
        // A dots count of 0 is treated as unset, so an explicit draw:dots1="0" in input is not
        // written back.
        if (dots1 != 0) writer.setAttribute("draw:dots1", ValueConverter.formatInt(dots1));
        if (dots1Length != null) writer.setAttribute("draw:dots1-length", dots1Length);
        if (dots2 != 0) writer.setAttribute("draw:dots2", ValueConverter.formatInt(dots2));
        if (dots2Length != null) writer.setAttribute("draw:dots2-length", dots2Length);
        if (distance != null) writer.setAttribute("draw:distance", distance);

        writer.endElement();
    }
	
	/** The name */
    public final String getName() {
        return name;
    }
    public final void setName(String value) {
        name = value;
    }
	
	/** The style */
    public final void setStyle(int value) {
        style = value;
    }
	
	/** The dots1 */
    public final int getDots1() {
        return dots1;
    }
    public final void setDots1(int value) {
        dots1 = value;
    }
	
	/** The dots1 length */
    public final String getDots1Length() {
        return dots1Length;
    }
    public final void setDots1Length(String value) {
        dots1Length = value;
    }
	
	/** The dots2 */
    public final int getDots2() {
        return dots2;
    }
    public final void setDots2(int value) {
        dots2 = value;
    }
	
	/** The dots2 length */
    public final String getDots2Length() {
        return dots2Length;
    }
    public final void setDots2Length(String value) {
        dots2Length = value;
    }
	
	/** The distance */
    public final String getDistance() {
        return distance;
    }
    public final void setDistance(String value) {
        distance = value;
    }
}
