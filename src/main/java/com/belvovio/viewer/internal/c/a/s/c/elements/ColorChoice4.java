/*
 * Holds at most one color child out of six kinds, wrapped in an ElementHolder that pairs the
 * element name with its parsed object. The reading constructor and createColor both fill that
 * holder. writeElement looks the stored name up in CHOICE_NAMES again to choose the cast and
 * writes the child under prefix "a". The holder names are the same strings as the table entries,
 * so the index found when writing matches the one used when the holder was built.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * ColorChoice4.
 */
public class ColorChoice4 extends XmlElementBase
{

	/**
	 * Color.
	 */
	private ElementHolder color;

	/**
	 * The six accepted child names. A name's position is its case number in the parse, write and
	 * create switches, so reordering entries means reordering all three switches.
	 */
	@SuppressWarnings("serial")private static final StringIndexMap CHOICE_NAMES = new StringIndexMap(
		"scrgbClr",
		"srgbClr",
		"hslClr",
		"sysClr",
		"schemeClr",
		"prstClr"
		);

	/**
	 * ColorChoice4.
	 */
	public ColorChoice4(final XmlReader reader)
	{

        // Each child is matched on its local name, so any namespace prefix in the input is
        // ignored. An unrecognized child makes the handler return false.
        parseChildren(reader, new ChildHandler()
        {


            @Override
            public boolean handleChild(XmlReader e)
            {
                switch (CHOICE_NAMES.indexOf(reader.getLocalName()))
                {
                    // Each recognized child replaces whatever color was stored before, so when
                    // several color children appear the last one is kept.
                    case 0:
                        color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        return true;
                    case 1:
                        color = new ElementHolder("srgbClr", new ColorValue(reader));
                        return true;
                    case 2:
                        color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        return true;
                    case 3:
                        color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        return true;
                    case 4:
                        color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        return true;
                    case 5:
                        color = new ElementHolder("prstClr", new ColorElement2(reader));
                        return true;
                }
                return false;
            }
        });
	}

	/**
	 * ColorChoice4.
	 */
	public ColorChoice4()
	{
	}

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String qName)
    {
        // Opens the element named by prefix and qName. The close comes from writeEndElement at the
        // end, so the color child is nested inside it.
        writer.addRelationship(prefix, qName, null);
        // With no color set, the output is an empty element.
        if (this.color != null)
        {
            switch (CHOICE_NAMES.indexOf(this.color.getName()))
            {
                // Example: a holder named "srgbClr" gives index 1, so its target is cast to
                // ColorValue and written as a:srgbClr.
                case 0:
                    ((ColorTransforms)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
                case 1:
                    ((ColorValue)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
                case 2:
                    ((HslColorModifiers)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
                case 3:
                    ((ColorChoice6)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
                case 4:
                    ((ColorChoice3)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
                case 5:
                    ((ColorElement2)this.color.getTarget()).writeElement("a", writer, this.color.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

	/**
	 * Creates color.
	 */
	public final ElementHolder createColor(String name)
	{
		// Unlike parsing, creation refuses to replace an existing color and throws instead.
		if (this.color != null)
		{
			throw new InvalidStateException("Color already is initialized.");
		}

		switch (CHOICE_NAMES.indexOf(name))
		{
			case 0:
				this.color = new ElementHolder("scrgbClr", new ColorTransforms());
				break;
			case 1:
				this.color = new ElementHolder("srgbClr", new ColorValue());
				break;
			case 2:
				this.color = new ElementHolder("hslClr", new HslColorModifiers());
				break;
			case 3:
				this.color = new ElementHolder("sysClr", new ColorChoice6());
				break;
			case 4:
				this.color = new ElementHolder("schemeClr", new ColorChoice3());
				break;
			case 5:
				this.color = new ElementHolder("prstClr", new ColorElement2());
				break;
			default:
				// Any name outside the six table entries is rejected, with the name included in
				// the message.
				throw new InvalidStateException(StringUtil.combine("Wrong element: ", name));
		}

		// The new holder is returned so the caller can fill in its empty target.
		return this.color;
	}

	/**
	 * Gets color.
	 */
	public final ElementHolder getColor()
	{
		// Null until a color child is parsed or createColor succeeds.
		return this.color;
	}
}
