package com.belvovio.viewer.internal.fontconfig2;

import com.belvovio.viewer.internal.c.a.i.internal.io5.Comparison;
import com.belvovio.viewer.internal.c.a.i.internal.xml.SimpleXmlParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Fontconfig alias handler. Stores the first preferred family found for the requested family.
 */
class FontConfigAliasHandler extends SimpleXmlParser implements SimpleXmlParser.Handler {
    /**
     * Open element names, lowercased, innermost last; toString() joins them into the path compared
     * with the constants below.
     */
    private final ObjectList<String> tagStack = new ObjectList<String>();
    private final String requestedFamily;
    private String family = null;
    /**
     * Set once an alias family equals the requested name and cleared when that alias ends, so only
     * prefer families in the same alias, after such a match, are recorded.
     */
    private boolean matched = false;

    private final static String FAMILY_PATH = "/fontconfig/alias/family";
    private final static String PREFER_FAMILY_PATH = "/fontconfig/alias/prefer/family";

    FontConfigAliasHandler(String family) { this.requestedFamily = family; }

    public void parse(String xml) {
        // Empties any tags left open by an earlier parse, so paths start from the document root.
        tagStack.clear();
        parse(new Comparison(xml), this);
    }

    public String getFamily() {
        return family;
    }

    private void recordFamily(String family) {
        // The first preferred family wins; later matches are ignored.
        if (this.family == null)
            this.family = family;
    }

    private boolean pathEquals(String path)
    {
        return path.equals(toString());
    }

    /*
    	Method returns true if family path detected.
    	That means we try to find alias for requested family.
    */
    private boolean isFamilyPath(){
        return pathEquals(FAMILY_PATH);
    }

    /*
  	Method returns true if prefer family path detected.
  	That means we try to find nearest family that we can 	use.
  	*/
    private boolean isPreferPath(){
        return pathEquals(PREFER_FAMILY_PATH);
    }

    /**
     * Example: inside <fontconfig><alias><family> this yields "/fontconfig/alias/family".
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        Iterator iterator = tagStack.iterator();
        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            res.append("/").append(tag);
        }
        return res.toString();
    }

    //region SimpleXmlParser.Handler

    @Override
    public void startDocument(SimpleXmlParser child) {
    }

    @Override
    public void endDocument(SimpleXmlParser child) {
    }

    @Override
    public void startElement(String name, SimpleXmlParser.Attributes info) {
        tagStack.add(name.toLowerCase());
    }

    @Override
    public void endElement(String name) {
        // Pops by position, not by name, so it relies on elements being properly nested.
        if (pathEquals("/fontconfig/alias"))
            matched = false;
        tagStack.removeAt(tagStack.size() - 1);
    }

    @Override
    public void processingInstruction(String name, String value) {
    }

    @Override
    public void characters(String value) {
        // The text is lowercased but the requested name is not, so a match only happens when the
        // requested name is given in lowercase.
        if(isFamilyPath() && value.toLowerCase().equals(this.requestedFamily)) //If we find family in known family list it mean that this is alias for request family
        {
            matched = true;
        }
        else if(isPreferPath() && matched)
        {
            recordFamily(value);
        }
    }

    @Override
    public void ignorableWhitespace(String value) {
    }

    //endregion
}
