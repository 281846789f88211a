package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Shadow
 */
public class VmlShadow extends XmlElementBase {
	/** 
	 ID
	*/
	private String id;
	
	 /** 
	 Specifies whether to use shadow
	 
	*/
	private int on;
 	
	/** 
	 Specifies the type of the shadow.
	 
	*/
	private int type;
 
	/** 
	 Specifies whether a part of the shadow is hidden.
	 
	*/
	private int obscured;

	private String color;
	
	private String opacity;	
	private String offset;	
	private String color2;
	
	private String offset2;
	
	private String origin;
	
	private String matrix;
 
	
	
	/**
	 * Defaults are set before parsing so that present attributes override them.
	 */
	public VmlShadow(XmlReader reader) {
		this.initDefaults();
		// parse attributes
		parseAttributes(reader, new XmlElementBase.AttributeHandler() {
              
            @Override
            public boolean handleAttribute(String localName, String value) {
            	switch (attributeNames.indexOf(localName)) {
	                case 0: // ID
	                    id = value;
	                    return true;
	                case 1: // On
	                    // On is stored as a BooleanLookup index. Index 0 counts as unset and is
	                    // never written back.
	                    on = BooleanLookup.toIndex(value);
	                    return true;
	                case 2: // ShadowType
	                    // Type is stored as a TextEffectType index, and index 0 is likewise
	                    // dropped on write.
	                    type=TextEffectType.typeIndex(value);
	                    return true;
	                case 3: // Obscured
	                    obscured = BooleanLookup.toIndex(value);
	                    return true;
	                case 4: // Color
	                    color = value;
	                    return true;
	                case 5: // Opacity
	                	// Opacity, offsets, colors, origin and matrix are kept as raw strings and
	                	// written back exactly as read.
	                	opacity = value;
	                    return true;
	                case 6: // Offset
	                	offset = value;
	                    return true;
	                case 7: // Color2
	                	color2 = value;
	                    return true;
	                case 8: // Offset2
	                	offset2 = value;
	                    return true;
	                case 9: // Origin
	                	origin = value;
	                    return true;
	                case 10: // Matrix
	                	matrix = value;
	                    return true;
	                default:
	                    return false;
            	}
            }
        });
        //parse the rest of the element
        this.parseEmpty(reader);
    }
	
    /** 
	 Initializes a new instance of VmlShadow
	
	
	*/
	public VmlShadow() {
	    this.initDefaults();
	}
	
	/**
	 * Names are unprefixed, and their positions are the case numbers in the attribute switch.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(
	    "id", "on", "type", "obscured", "color", "opacity", "offset", "color2", "offset2", "origin", "matrix"
	);

	private void initDefaults() {
        // Zero marks the three index fields as not set. writeTo skips each one while it is 0.
        this.on = 0;
        this.type = 0;
        this.obscured = 0;
    }

	/**
	 * Saves element to specified XML writer.
	 * 
	 * @param writer
	 *            the writer to which to write element to.
	 * @param language
	 *            the namespace language for the element name to write.
	 * @param currentElement
	 *            the name of the element to write.
	 */
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement)
    {
        // Attributes are written in this fixed order regardless of input order. A null string or a
        // zero index is left out.
        writer.addRelationship(language, currentElement, null);
        // write attributes at first
        if (this.id != null) {
            writer.setAttribute("id", this.id);
        }
        if (this.on != 0) {
            writer.setAttribute("on", BooleanLookup.toName(this.on));
        }
        if (this.type != 0) {
            writer.setAttribute("type", (TextEffectType.typeName(this.type)));
        }
        if (this.obscured != 0) {
            writer.setAttribute("obscured", BooleanLookup.toName(this.obscured));
        }
        if (this.color != null) {
            writer.setAttribute("color", this.color);
        }
        if (this.opacity != null) {
            writer.setAttribute("opacity", this.opacity);
        }
        if (this.offset != null) {
            writer.setAttribute("offset", this.offset);
        }
        if (this.color2 != null) {
            writer.setAttribute("color2", this.color2);
        }
        if (this.offset2 != null) {
            writer.setAttribute("offset2", this.offset2);
        }
        if (this.origin != null) {
            writer.setAttribute("origin", this.origin);
        }
        if (this.matrix != null) {
            writer.setAttribute("matrix", this.matrix);
        }
        writer.writeEndElement();
    }
}
