/*
 * Builds an attachment description from one XML element. parse creates an empty instance, copies
 * the text of FileLoc child elements into the location, then reads the element's attributes into
 * the remaining properties. Dates, size and visibility are parsed from text and set only when
 * parsing succeeds, so a bad value leaves that property at its default. These three optional
 * values are held in one-element arrays that the getters hand out directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.attachment;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class Attachment2
{
    final String getLocation()
    {
        return location;
    }
    final void setLocation(String value)
    {
        location = value;
    }
    private String location;

    final String getIdentifier()
    {
        return identifier;
    }
    final void setIdentifier(String value)
    {
        identifier = value;
    }
    private String identifier;

    final String getName()
    {
        return name;
    }
    final void setName(String value)
    {
        name = value;
    }
    private String name;

    final String getFormat()
    {
        return format;
    }
    final void setFormat(String value)
    {
        format = value;
    }
    private String format;

    /**
     * Returns the held one-element array itself, so a caller that writes element 0 changes this
     * attachment; element 0 is null until a creation date is set.
     */
    final DateTime[] getCreationDate()
    {
        return creationDate;
    }
    final void setCreationDate(DateTime[] value)
    {
        // Copies only element 0 into the existing array rather than keeping the caller's array; an
        // empty argument array throws ArrayIndexOutOfBoundsException.
        creationDate[0] = value[0];
    }
    private DateTime[] creationDate = new DateTime[1];

    final DateTime[] getModDate()
    {
        return modDate;
    }
    final void setModDate(DateTime[] value)
    {
        modDate[0] = value[0];
    }
    private DateTime[] modDate = new DateTime[1];

    final Double[] getSize()
    {
        return size;
    }
    final void setSize(Double[] value)
    {
        // Uses the same one-element copy as the date setters; element 0 stays null when no Size
        // attribute parsed successfully.
        size[0] = value[0];
    }
    private Double[] size = new Double[1];

    final boolean isVisible()
    {
        return visible;
    }
    final void setVisible(boolean value)
    {
        visible = value;
    }
    private boolean visible;

    final String getUsage()
    {
        return usage;
    }
    final void setUsage(String value)
    {
        usage = value;
    }
    private String usage;

    static Attachment2 parse(XmlNode2 node)
    {
        Attachment2 result = new Attachment2();
        // Child elements are read before attributes, but the two steps set different properties,
        // so swapping them would not change the result.
        readFileLocation(node, result);
        readProperties(node, result);
        return result;
    }

    private static void readFileLocation(XmlNode2 node, Attachment2 context)
    {
		// Each child named FileLoc overwrites the location, so with several the last one wins and
		// with none the location stays null.
		Iterator iterator = node.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 it = (XmlNode2) iterator.next();

				if (StringHelper.equals(it.getName(), "FileLoc", (short) 5))
					context.setLocation(it.getInnerText());
			}
		} finally {
			// Runs whether the loop ends normally or throws, and releases the iterator only when
			// it is disposable.
			if (TypeHelper.<Object>isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
    }

    private static void readProperties(XmlNode2 node, Attachment2 context)
    {
		Iterator iterator = node.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlAttribute2 it = (XmlAttribute2) iterator.next();
			
				// Each attribute feeds at most one property by its name; unmatched attributes are
				// ignored, and a repeated name keeps the last successfully parsed value.
				if (StringHelper.equals(it.getName(), "ID", (short) 5))
	                context.setIdentifier(it.getValue());
	            else if (StringHelper.equals(it.getName(), "Name", (short) 5))
	                context.setName(it.getValue());
	            else if (StringHelper.equals(it.getName(), "Format", (short) 5))
	                context.setFormat(it.getValue());
	            else if (StringHelper.equals(it.getName(), "CreationDate", (short) 5))
	            {
	                DateTime result = new DateTime();
	                {
	                    DateTime[] r = { result };
	                    // The parsed date comes back through the one-element array r and is copied
	                    // into result; it is stored only when tryParse reports success.
	                    boolean success = DateTime.tryParse(it.getValue(), r);
	                    r[0].copyTo(result);

	                    if (success == true)
	                        context.setCreationDate(new DateTime[] { result });
	                }
	            }
	            else if (StringHelper.equals(it.getName(), "ModDate", (short) 5))
	            {
	                DateTime result = new DateTime();
	                {
	                    DateTime[] r = { result };
	                    boolean success = DateTime.tryParse(it.getValue(), r);
	                    r[0].copyTo(result);

	                    if (success == true)
	                        context.setModDate(new DateTime[] { result });
	                }
	            }
	            else if (StringHelper.equals(it.getName(), "Size", (short) 5))
	            {
	                double result = 0.0d;
	                {
	                    double[] r = { 0.0d };
	                    // Parsed with the invariant culture, so the accepted number format does
	                    // not depend on the current locale; on failure the size is left unset.
	                    boolean success = DoubleHelper.tryParse(it.getValue(), 32, CultureInfo2.getInvariantCulture(), r);
	                    result = r[0];

	                    if (success == true)
	                        context.setSize(new Double[] { result });
	                }
	            }
	            else if (StringHelper.equals(it.getName(), "Visible", (short) 5))
	            {
	                short result = 0;
	                boolean success = false;

	                {
	                    boolean[] r = { false };
	                    success = BooleanUtil.tryParse(it.getValue(), r);
	                    // The parsed flag passes through a short of 1 or 0 and back to boolean;
	                    // visible keeps its default false unless the value parses.
	                    result = (short) (r[0] ? 1 : 0);

	                    if (success == true)
	                        context.setVisible(result != 0);
	                }
	            }
	            else if (StringHelper.equals(it.getName(), "Usage", (short) 5))
	                context.setUsage(it.getValue());
			}
		} finally {
			if (TypeHelper.<Object>isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
    }
}
