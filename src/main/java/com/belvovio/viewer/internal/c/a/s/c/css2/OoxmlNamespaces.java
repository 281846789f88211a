/*
 * Holds fixed namespace data for XML output: one namespace URI ready as a char array, a fragment
 * that declares the xml prefix, and a collection of known namespace URIs built once in the static
 * initializer.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * OOXML namespace manager.
 */
public class OoxmlNamespaces {
    /**
     * It is the same URI as the list entry below that is built with extra names, kept as chars so
     * it can be written directly.
     */
    public static final char[] powerpointMainNamespace = StringUtil.toCharArray("http://schemas.microsoft.com/office/powerpoint/2010/main");

    public static final ItemCollection knownNamespaces;
    /**
     * Expands to a leading space, an xmlns:xml binding to the W3C XML namespace and
     * xml:space="preserve"; the leading space lets it follow an element name or an earlier
     * attribute directly.
     */
    static final char[] xmlNamespaceDeclaration = StringUtil.toCharArray(StringUtil.format(" xmlns:xml=\"{0}\" xml:space=\"preserve\"", "http://www.w3.org/XML/1998/namespace"));

    static {
        ItemList nsList = new ItemList();
        nsList.addItem(new NamedItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        nsList.addItem(new NamedItem("http://schemas.openxmlformats.org/presentationml/2006/main"));
        nsList.addItem(new NamedItem("http://schemas.openxmlformats.org/drawingml/2006/main"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/drawing/2007/8/2/chart"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/powerpoint/2016/slidezoom"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/2006/activeX"));
        // The only entry built with a second argument, the names transition and contentPart.
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/powerpoint/2010/main", new String[]{"transition", "contentPart"}));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/powerpoint/2012/main"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/powerpoint/2015/09/main"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/drawing/2015/9/8/chartex"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/drawing/2015/10/21/chartex"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/drawing/2016/5/10/chartex"));
        nsList.addItem(new NamedItem("http://schemas.microsoft.com/office/drawing/2010/main"));

        knownNamespaces = new ItemCollection(nsList);
    }
}
