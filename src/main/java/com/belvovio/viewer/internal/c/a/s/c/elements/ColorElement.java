/*
 * Reads a color element and writes the same structure back out. Its meth and hueDir attributes
 * become integer codes, and each color child is appended to one list as an ElementHolder tagged
 * with its local name. One StringIndexMap serves both the attributes (indices 0 and 1) and the
 * children (indices 2 to 7), so the read and write switches must agree on those indices. On write,
 * attributes equal to their defaults are left out, and each child is cast back to its type by its
 * tag name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

//Root Color element
public class ColorElement extends XmlElementBase {
	/** Known color methods */
	private int method;
	/** Known color hue direction */
	private int hueDir;
    /** Possible color children */
    private ItemList<ElementHolder> colors;
	/** Default methods */
	public static final int defaultMethod = RepeatModeMap.indexOf("span");
	/**
	 * writeTo compares against these defaults, so a document that states meth or hueDir with its
	 * default value loses that attribute on write.
	 */
	public static final int defaultHueDir = TextDirection3.parse("cw");
	
	/** Known Color keys */
	private static final StringIndexMap colorKeys = new StringIndexMap(
			"meth",
			"hueDir",
			"scrgbClr",
			"srgbClr",
			"hslClr",
			"sysClr",
			"schemeClr",
			"prstClr");

    /** Read ColorElement from the current XML element */
    public ColorElement(final XmlReader reader) {
        // Must run before parsing: the child handler appends to colors, which stays null until
        // initDefaults creates it, and attributes absent from the element keep these defaults.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                // Only meth and hueDir are claimed here; any other attribute name returns false to
                // report it as unhandled.
                switch (colorKeys.indexOf(name))
                {
                case 0:
					ColorElement.this.method = RepeatModeMap.indexOf(value);
					return true;
				case 1:
					ColorElement.this.hueDir = TextDirection3.parse(value);
					return true;
                default:
                    return false;
            }
        }});
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // The name stored in each holder must be the colorKeys entry for its index,
                // because writeTo dispatches on that name to recover the concrete type.
                switch (colorKeys.indexOf(reader.getLocalName()))
                {
                case 2:
                	ColorTransforms scrgb = new ColorTransforms(reader);
                	colors.addItem(new ElementHolder("scrgbClr", scrgb));
                	return true;
                case 3:
                	ColorValue srgb = new ColorValue(reader);
                	colors.addItem(new ElementHolder("srgbClr", srgb));
                	return true;
                case 4:
                	HslColorModifiers hsl = new HslColorModifiers(reader);
                	colors.addItem(new ElementHolder("hslClr", hsl));
                	return true;
                case 5:
                	ColorChoice6 system = new ColorChoice6(reader);
                	colors.addItem(new ElementHolder("sysClr", system));
                	return true;
                case 6:
                	ColorChoice3 scheme = new ColorChoice3(reader);
                	colors.addItem(new ElementHolder("schemeClr", scheme));
                	return true;
                case 7:
                	ColorElement2 preset = new ColorElement2(reader);
                	colors.addItem(new ElementHolder("prstClr", preset));
                	return true;
                default:
                    return false;
            }
        }});
    }

    /** Create an empty ColorElement object with default values */
    public ColorElement() {
        initDefaults();
    }

    /**
     * Replaces colors with a fresh empty list, so calling this after parsing would discard the
     * parsed children.
     */
    private void initDefaults() { 
		this.method = defaultMethod;
		this.hueDir = defaultHueDir;
        colors = new ItemList<ElementHolder>();
    }

    /** Write the element into the specified writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        if (method != defaultMethod) writer.setAttribute("meth", RepeatModeMap.nameOf(method));
        if (hueDir != defaultHueDir) writer.setAttribute("hueDir", TextDirection3.format(hueDir));
        // Children are written in the order the list iterator yields them, each under the a
        // prefix.
        Iterator iterator = colors.iterateItems();
        try {
            while (iterator.hasNext()) {
                ElementHolder h = (ElementHolder) iterator.next();
                // A holder whose name is not one of indices 2 to 7 matches no case and is skipped
                // rather than written.
                switch (colorKeys.indexOf(h.getName()))
                {
                case 2:
                	((ColorTransforms)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                case 3:
                	((ColorValue)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                case 4:
                	((HslColorModifiers)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                case 5:
                	((ColorChoice6)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                case 6:
                	((ColorChoice3)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                case 7:
                	((ColorElement2)h.getTarget()).writeTo("a", writer, h.getName());
                	break;
                }
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
	
	/** The method */
    public final int getMethod() {
        return method;
    }
	
	/** The colors */
    public final ItemList<ElementHolder> getColors() {
        // Returns the live list, so items added or removed through it change what writeTo emits.
        return colors;
    }
}
