package com.belvovio.viewer.internal.c.a.s.c.xml2;

import com.belvovio.viewer.internal.xml2.XmlElement2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Class contains methods that help with generating proper XmlElement and Attribute names.
 */
public class XmlNames
{
    /**
     * Returns the escaped name for an xml element or attribute.
     *
     * <param name="input"/>
     * <param name="isAttribute"/>
     * <returns/>
     */
    public static String toXmlName(String input, boolean isAttribute)
    {
        // Elements and attributes are escaped the same way; isAttribute does not change the
        // result.
        return XmlElement2.escape(input);
    }

    /**
     * Removes the "xmlns:" prefix from the name, joining the remaining colon-separated parts.
     */
    public static String removeXmlnsPrefix(String name)
    {
        if (StringUtil.startsWith(name, "xmlns:"))
        {
            // Example: "xmlns:a:b" becomes "ab" and "xmlns:foo" becomes "foo".
            final String[] parts = StringUtil.split(name, ':');
            String result = StringUtil.EMPTY;
            for (int i = 1; i < parts.length; i++)
                result = StringUtil.append(result, parts[i]);
            return result;
        }

        // Names without the prefix come back unchanged.
        return name;
    }
}
