/*
 * Parses fontconfig-style XML text and returns the first preferred family of the alias whose
 * family text equals the target. startElement and endElement keep a stack of lowercased element
 * names, which toString joins into a path such as /fontconfig/alias/prefer/family. characters
 * tests that path: matching alias text sets matched, and while matched the first prefer family
 * text is recorded. Closing an alias element clears matched, so a prefer list counts only inside
 * its own alias block.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.genericfonts;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.ported.platform.system.base.io.Comparison;
import com.belvovio.viewer.internal.ported.platform.system.base.xml.SimpleXmlParser;

import java.util.Iterator;

class FamilyAliasParser extends SimpleXmlParser implements SimpleXmlParser.Handler
{
    private VersionedList<String> segments = new VersionedList<String>();

    FamilyAliasParser(String family)
    {
        this.targetFamily = family;
    }

    /**
     * Compared with the lowercased alias text, so it matches only when it is itself lower case,
     * e.g. "serif".
     */
    private String targetFamily = null;
    private String family = null;
    private boolean matched = false;
    private boolean inPreferGroup = false;
    private boolean inAliasGroup = false;

    public void parse(String contents)
    {
        this.segments.clear();
        Comparison reader = new Comparison(contents);
        parse(reader, this);
    }

    public String getFamily()
    {
        return this.family;
    }

    /**
     * Keeps the first value only, so a later prefer family, in the same or a later matching alias,
     * does not replace it.
     */
    private void recordFamily(String family)
    {
        if (this.family == null)
        {
            this.family = family;
        }
    }

    private boolean pathEquals(String query)
    {
        return query.equals(this.toString());
    }

    private boolean isAliasPath()
    {
        return pathEquals("/fontconfig/alias/family");
    }

    private boolean isPreferPath()
    {
        return pathEquals("/fontconfig/alias/prefer/family");
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        Iterator<String> e = segments.getEnumerator();
        while (e.hasNext())
        {
            String segment = e.next();
            builder.append("/").append(segment);
        }
        return builder.toString();
    }

    @Override
    public void startDocument(SimpleXmlParser node)
    {
    }

    @Override
    public void endDocument(SimpleXmlParser node)
    {
    }

    @Override
    public void startElement(String node, SimpleXmlParser.Attributes attributes)
    {
        segments.add(node.toLowerCase());
    }

    @Override
    public void endElement(String node)
    {
        // The alias element is still on the stack here because the pop comes after this check.
        if (pathEquals("/fontconfig/alias"))
        {
            this.matched = false;
        }
        segments.removeAt(segments.size() - 1);
    }

    @Override
    public void attribute(String node, String value)
    {
    }

    @Override
    public void characters(String value)
    {
        if (isAliasPath() && value.toLowerCase().equals(this.targetFamily))
        {
            this.matched = true;
        }
        else if (isPreferPath() && matched)
        {
            recordFamily(value);
        }
    }

    @Override
    public void comment(String value)
    {
    }
}
