/*
 * Reads up to three child elements of one XML element and writes them back with the "w" prefix: a
 * size given either as "size" or as "sizeAuto", plus "default" and "checked". The child handler
 * dispatches on the current element name's position in controlNames. writeTo emits size, default
 * and checked in that fixed order and skips any that were not read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControlStyle extends XmlElementBase
{
    /**
     * Size and sizeAuto share this slot, so when both appear the later one wins; the holder keeps
     * the element name so writeTo can pick the matching type.
     */
    private ElementHolder sizeControl;
    private WordValueElement2 defaultControl;
    private WordValueElement2 checkedControl;
    /**
     * Indices 0 to 3 are hard-coded both in the child handler and in writeTo, so both depend on
     * this order.
     */
    private static final StringIndexMap controlNames = new StringIndexMap(
    	"size",
    	"sizeAuto",
    	"default",
    	"checked"
    );

    public FormControlStyle(final XmlReader reader)
    {
        super();
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader element)
            {
                switch (controlNames.indexOf(reader.readName()))
                {
	                case 0: // Size
	                    sizeControl = new ElementHolder("size", new ValueElement15(reader));
	                    break;
	                case 1: // SizeAuto
	                    sizeControl = new ElementHolder("sizeAuto", new WordValueElement2(reader));
	                    break;
	                case 2: // Default
	                    defaultControl = new WordValueElement2(reader);
	                    break;
	                case 3: // Checked
	                    checkedControl = new WordValueElement2(reader);
	                    break;
	                default:
	                    // Unlisted child names return false to tell parseChildren the child was
	                    // not handled.
	                    return false;
	            }
	            return true;
            }
        });
    }

    public FormControlStyle()
    {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (sizeControl != null)
        {
            // The stored name selects the cast: the constructor stores a ValueElement15 under
            // "size" and a WordValueElement2 under "sizeAuto".
            switch (controlNames.indexOf(sizeControl.getName()))
            {
                case 0:
                    ((ValueElement15)sizeControl.getTarget()).writeTo("w", writer, sizeControl.getName());
                    break;
                case 1:
                    ((WordValueElement2)sizeControl.getTarget()).writeTo("w", writer, sizeControl.getName());
                    break;
                default:
                    break;
            }
        }
        if (defaultControl != null)
        {
            defaultControl.writeTo("w", writer, "default");
        }
        if (checkedControl != null)
        {
            checkedControl.writeTo("w", writer, "checked");
        }
        writer.endElement();
    }
}
