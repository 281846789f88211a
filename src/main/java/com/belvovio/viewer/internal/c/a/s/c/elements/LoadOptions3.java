/*
 * Reads and writes an animation element with two optional attributes, zoomContents and
 * p14:bounceEnd, a cBhvr behavior child, and optional by, from and to position children. One name
 * table serves both passes: indices 0 and 1 are handled as attributes and 2 to 5 as children, and
 * attributes are read before children. Unset values are marked by sentinels, -1 for zoomContents
 * and NaN for bounceEnd, and writeTo leaves out either attribute while it holds its sentinel. The
 * no-argument constructor creates the behavior child, because writeTo always writes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.documents.office.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LoadOptions3 extends XmlElementBase
{
	/**
	 * A value of -1 means absent; otherwise writeTo writes "1" for 1 and "0" for any other value.
	 */
	private byte zoomContents;
	/**
	 * Held in the units of the '%' form; NaN means absent.
	 */
	private float bounceEnd;
	private AnimationBehavior behavior;
	private Position2 by;
	private Position2 from;
	private Position2 to;
	
    private static final StringIndexMap ZOOM_ATTRIBUTES = new StringIndexMap(
    	"zoomContents",
    	"p14:bounceEnd",
    	"cBhvr",
    	"by",
    	"from",
    	"to"
    );

    public LoadOptions3(final XmlReader reader)
    {
    	// Defaults come first so that missing attributes keep their sentinels.
    	initDefaults();
    	parseAttributes(reader, new AttributeHandler()
    	{
    		@Override
        	public boolean handleAttribute(String name, String value) 
        	{
        		switch (ZOOM_ATTRIBUTES.indexOf(name))
        		{
	        		case 0:
	        		{
	        			zoomContents = parseBooleanByte(value);
	        			return true;
	        		}
	        		// For example, "25%" parses 25 from the text before the '%', while a value
	        		// without '%' goes through parseMillis and the result is divided by 1000.
	        		case 1:
	        		{
	        			// A trailing '%' marks a percentage, otherwise the value is in thousandths
	        			bounceEnd = value.charAt(value.length() - 1) == '%'
		        			? (float)ValueConverter.parseFloat(StringUtil.substring(value, 0, value.length() - 1))
		        			: ValueConverter.parseMillis(value) / 1000.0f;
	        			
	        			return true;
	        		}
	        		default: return false;
        		}
        	}
    	});
    	
    	parseChildren(reader, new ChildHandler()
    	{
    		@Override
        	public boolean handleChild(XmlReader child)
        	{
    			// The attribute names at indices 0 and 1 also fall to default here, so only cBhvr,
    			// by, from and to are taken as children.
    			switch (ZOOM_ATTRIBUTES.indexOf(reader.readName()))
    			{
    				case 2:
    				{
    					behavior = new AnimationBehavior(reader);
    					break;
    				}
    				case 3:
    				{
    					by = new Position2(reader);
    					break;
    				}
    				case 4:
    				{
    					from = new Position2(reader);
    					break;
    				}
    				case 5:
    				{
    					to = new Position2(reader);
    					break;
    				}
    				default: return false;
    			}
    			
    			return true;
    		}
    	});
    }

    public LoadOptions3()
    {
    	initDefaults();
    	// writeTo calls behavior.writeTo unconditionally, so code-built instances get an empty
    	// behavior here; the reading constructor sets it only when a cBhvr child is present.
    	behavior = new AnimationBehavior();
    }
    
    private void initDefaults()
    {
    	zoomContents = (byte)-1;
    	bounceEnd = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        // Masking with 0xFF turns the byte -1 into 255, the absent marker.
        if ((zoomContents & 0xFF) != 255) writer.setAttribute("zoomContents", zoomContents == 1 ? "1" : "0");
        if (!FloatUtil.isNaN0(bounceEnd))
        {
        	// Strict mode writes the absolute value followed by '%'. Otherwise the value is
        	// multiplied by 1000 and rounded half-even, e.g. 25.0 becomes 25000, then converted
        	// through TypeUtil.toInt and written as an integer.
        	if (writer.strictMode)
        		writer.setAttribute("p14:bounceEnd", StringUtil.concat(ValueConverter.abs(bounceEnd), "%"));
        	else
        		writer.setAttribute(
	                "p14:bounceEnd",
	                ValueConverter.formatInt(TypeUtil.toInt(
	                	MathUtils.roundHalfEven(bounceEnd * 1000.0f), 0xE
	                ))
                );
        }
        
        behavior.writeTo("p", writer, "cBhvr");
        if (by != null) by.writeTo("p", writer, "by");
        if (from != null) from.writeTo("p", writer, "from");
        if (to != null) to.writeTo("p", writer, "to");
        writer.endElement();
    }

    /**
     * Like addFrom and addTo, this is one-shot: a second call throws InvalidStateException.
     */
    public final Position2 addBy()
    {
        if (by != null) throw new InvalidStateException("Only one <by> element can be added.");
        return by = new Position2();
    }

    public final Position2 addFrom()
    {
        if (from != null) throw new InvalidStateException("Only one <from> element can be added.");
        return from = new Position2();
    }

    public final Position2 addTo()
    {
        if (to != null) throw new InvalidStateException("Only one <to> element can be added.");
        return to = new Position2();
    }

    public final byte getZoomContents()
    {
        return zoomContents;
    }

    /**
     * Setting -1 makes writeTo omit the attribute again.
     */
    public final void setZoomContents(byte zoomContents)
    {
        this.zoomContents = zoomContents;
    }

    public final AnimationBehavior getBehavior()
    {
        return behavior;
    }

    public final Position2 getBy()
    {
        return by;
    }

    public final Position2 getFrom()
    {
        return from;
    }

    public final Position2 getTo()
    {
        return to;
    }
}
