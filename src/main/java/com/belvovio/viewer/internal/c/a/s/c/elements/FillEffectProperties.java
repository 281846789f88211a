/*
 * Holds at most one fill choice and one effect choice for a drawing element, each stored as an
 * ElementHolder that pairs the child's name with its parsed or created object. The name table
 * fixes the split: indices 0 to 5 are fill kinds and 6 to 7 are effect kinds. Reading assigns each
 * recognised child to its slot. writeTo switches on the stored name to cast the target back and
 * write it under that name, and the getOrCreate methods fill an empty slot when the element is
 * built in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.documents.office.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillEffectProperties extends XmlElementBase
{
	/**
	 * The fill slot's holder name is one of the first six names in the table, and a later fill
	 * child met while parsing replaces an earlier one.
	 */
	private ElementHolder fillProperties;
	/**
	 * The effect slot is named either "effectLst" or "effectDag", and it is replaced in the same
	 * way if both appear.
	 */
	private ElementHolder effectProperties;
	
    private static final StringIndexMap FILL_EFFECT_ATTRIBUTES = new StringIndexMap(
    	"noFill",
    	"solidFill",
    	"gradFill",
    	"blipFill",
    	"pattFill",
    	"grpFill",
    	"effectLst",
    	"effectDag"
    );

    public FillEffectProperties(final XmlReader reader)
    {
    	parseChildren(reader, new ChildHandler()
    	{
    		@Override
    		public boolean handleChild(XmlReader child)
    		{
				// Children whose names are not in the table return false and are left to
				// parseChildren.
				switch (FILL_EFFECT_ATTRIBUTES.indexOf(reader.readName()))
				{
					case 0:
					{
						fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
						break;
					}
					case 1:
					{
						fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
						break;
					}
					case 2:
					{
						fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
						break;
					}
					case 3:
					{
						fillProperties = new ElementHolder("blipFill", new BlipFill2(reader));
						break;
					}
					case 4:
					{
						fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
						break;
					}
					case 5:
					{
						fillProperties = new ElementHolder("grpFill", new PlainElement3(reader));
						break;
					}
					case 6:
					{
						effectProperties = new ElementHolder("effectLst", new EffectList(reader));
						break;
					}
					case 7:
					{
						effectProperties = new ElementHolder("effectDag", new EffectContainer(reader));
						break;
					}
					default: return false;
				}
				
				return true;
    		}
    	});
    }

    public FillEffectProperties()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        // The stored name selects the cast, and each case's class matches what the constructor and
        // getOrCreateFill put in the holder for that name.
        if (fillProperties != null)        	
            switch (FILL_EFFECT_ATTRIBUTES.indexOf(fillProperties.getName()))
            {
				case 0: ((GenericDrawElement)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
				case 1: ((ColorChoice7)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
				case 2: ((GradientFill)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
				case 3: ((BlipFill2)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
				case 4: ((PatternFillElement3)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
				case 5: ((PlainElement3)fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName()); break;
			}
        
        // Effects are written after the fill, so the output order is fill then effect whatever the
        // parse order was.
        if (effectProperties != null)
            switch (FILL_EFFECT_ATTRIBUTES.indexOf(effectProperties.getName()))
            {
				case 6: ((EffectList)effectProperties.getTarget()).writeTo("a", writer, effectProperties.getName()); break;
				case 7: ((EffectContainer)effectProperties.getTarget()).writeTo("a", writer, effectProperties.getName()); break;
			}
        
        writer.endElement();
    }

    public final ElementHolder getOrCreateEffect(String name)
    {
        // This method only creates: if an effect is already set it throws InvalidStateException
        // rather than returning the existing holder.
        if (effectProperties != null) throw new InvalidStateException("EffectProperties already is initialized.");
        // Only "effectLst" (6) and "effectDag" (7) are accepted; a fill name such as "solidFill"
        // reaches default and throws, leaving effectProperties null.
        switch (FILL_EFFECT_ATTRIBUTES.indexOf(name))
        {
			case 6:
			{
				effectProperties = new ElementHolder("effectLst", new EffectList());
				break;
			}
			case 7:
			{
				effectProperties = new ElementHolder("effectDag", new EffectContainer());
				break;
			}
			default: throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return effectProperties;
    }

    public final ElementHolder getOrCreateFill(String name)
    {
        if (fillProperties != null) throw new InvalidStateException("FillProperties already is initialized.");
        // Accepts names at indices 0 to 5; e.g. "gradFill" gives a holder with a new GradientFill,
        // while "effectLst" throws.
        switch (FILL_EFFECT_ATTRIBUTES.indexOf(name))
        {
			case 0:
			{
				fillProperties = new ElementHolder("noFill", new GenericDrawElement());
				break;
			}
			case 1:
			{
				fillProperties = new ElementHolder("solidFill", new ColorChoice7());
				break;
			}
			case 2:
			{
				fillProperties = new ElementHolder("gradFill", new GradientFill());
				break;
			}
			case 3:
			{
				fillProperties = new ElementHolder("blipFill", new BlipFill2());
				break;
			}
			case 4:
			{
				fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
				break;
			}
			case 5:
			{
				fillProperties = new ElementHolder("grpFill", new PlainElement3());
				break;
			}
			default: throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return fillProperties;
    }

    /**
     * Returns null until a fill child is parsed or getOrCreateFill is called.
     */
    public final ElementHolder getFillProperties()
    {
        return fillProperties;
    }

    public final ElementHolder getEffectProperties()
    {
        return effectProperties;
    }
}
