/*
 * Streams fontconfig-style XML and, for one generic family name, finds the first family preferred
 * in an alias block whose family text matches that name. Element names are pushed lowercased onto
 * families at each start tag and popped at each end tag, and toString joins them into a slash path
 * that isPath compares with fixed paths. onCharacters sets matched on the alias family path and
 * records prefer family text only while matched is set; onEndElement clears matched when the alias
 * element closes. Call parse, then read getResolvedFamily.
 */
package com.belvovio.viewer.internal.font;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.io.StringTextReader;
import com.belvovio.viewer.internal.imaging.engine.lib.core.xml.XmlParser;

import java.util.Iterator;

class FontConfigAliasParser extends XmlParser implements XmlParser.ContentHandler
{
    /**
     * Stack of open element names, outermost first; inside <fontconfig><alias><family> it yields
     * the path /fontconfig/alias/family.
     */
    private ArrayList2<String> families = new ArrayList2<String>();
    private String targetFamily = null;
    private String resolvedFamily = null;
    private boolean matched = false;
    private boolean sawAlias = false;
    private boolean sawPrefer = false;

    FontConfigAliasParser(String genericFamily)
    {
        this.targetFamily = genericFamily;
    }

    public void parse(final String xmlContent)
    {
        families.clear();
        read(new StringTextReader(xmlContent), this);
    }

    public String getResolvedFamily()
    {
        return resolvedFamily;
    }

    private void recordFamily(String value)
    {
        // Only the first preferred family is kept; later matches in the same or later alias blocks
        // are ignored, and parse does not reset it.
        if (this.resolvedFamily == null)
        {
            this.resolvedFamily = value;
        }
    }

    private boolean isPath(String path)
    {
        return path.equals(this.toString());
    }

    private boolean isAliasPath()
    {
        return isPath("/fontconfig/alias/family");
    }

    private boolean isPreferPath()
    {
        return isPath("/fontconfig/alias/prefer/family");
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = families.enumerate();
        while (iterator.hasNext())
        {
            String node = (String) iterator.next();
            builder.append("/").append(node);
        }
        return builder.toString();
    }

    // XmlParser.ContentHandler implementation

    @Override
    public void onStartDocument(XmlParser sender)
    {
    }

    @Override
    public void onEndDocument(XmlParser sender)
    {
    }

    @Override
    public void onStartElement(String name, XmlParser.Attributes attributes)
    {
        families.add(name.toLowerCase());
    }

    @Override
    public void onEndElement(String name)
    {
        // Checked before the pop, so the path still ends in alias exactly when the alias element
        // itself is closing.
        if (isPath("/fontconfig/alias"))
        {
            matched = false;
        }
        families.removeAt(families.size() - 1);
    }

    @Override
    public void onProcessingInstruction(String target, String data)
    {
    }

    @Override
    public void onCharacters(String value)
    {
        // Example: with target serif, the text serif under /fontconfig/alias/family sets matched,
        // and a following Foo under /fontconfig/alias/prefer/family becomes the result. Text is
        // lowercased but not trimmed here, and targetFamily is compared as given, so only a
        // lowercase target can match.
        if (isAliasPath())
        {
            // matched is reset when the alias block ends. A prefer block must come after its
            // family element, in the same alias block, to count.
            if (value.toLowerCase().equals(targetFamily))
            {
                matched = true;
            }
        }
        else if (isPreferPath())
        {
            if (matched)
            {
                recordFamily(value);
            }
        }
    }

    @Override
    public void onComment(String value)
    {
    }
}
