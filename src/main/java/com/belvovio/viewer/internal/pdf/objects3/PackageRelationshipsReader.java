/*
 * Reads package relationship parts and resolves part URIs. load walks every part in the
 * relationships collection, and for each part with extension "rels" derives the owner's URI from
 * its name and parses its Relationship elements into the owner's LabelSize: the root for "/",
 * otherwise the relations of the part found by getPart. Parts whose owner is not found are
 * skipped. The static helpers convert between absolute URIs and URIs relative to a base part.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.objects3.XmlReader;
import com.belvovio.viewer.internal.visio.core.base.system.common.ArgumentFormatter;
import com.belvovio.viewer.internal.visio.core.base.system.common.StringHelper;
import com.belvovio.viewer.internal.visio.core.base.system.common.io.ByteSource;
import com.belvovio.viewer.internal.visio.core.base.system.util.lookup.NameIndex;

public abstract class PackageRelationshipsReader
{
    private final FontPartCollection relationships;
    /**
     * Holds the relationships attached to the package itself, filled from the part whose derived
     * owner URI is "/".
     */
    private final LabelSize root = new LabelSize("/");
    
    /**
     * Positions give the indices used in loadRelationships: 0 for the element, 1 to 4 for its
     * attributes.
     */
    private final static NameIndex relationshipTags = new NameIndex("Relationship", "Id", "Type", "Target", "TargetMode");
            
    public PackageRelationshipsReader()
    {
        this.relationships = new FontPartCollection();
    }
        
    public void load() throws Exception
    {
        for (EmbeddedPart part : (Iterable<EmbeddedPart>) relationships)
        {
            if ("rels".equals(part.getExtension()))
            {
                // Strips the "/_rels" folder and the ".rels" suffix, e.g.
                // "/word/_rels/document.xml.rels" gives "/word/document.xml" and "/_rels/.rels"
                // gives "/".
                final String baseUri = StringHelper.replace(StringHelper.replace(part.getName(), "/_rels", ""), ".rels", "");

                if ("/".equals(baseUri))
                {
                    loadRelationships(part, root);
                    continue;
                }

                final EmbeddedPart foundPart = getPart(baseUri);
                if (foundPart != null)
                {
                    loadRelationships(part, foundPart.getRelations());
                }
            }
        }
    }
    
    /**
     * Each Relationship child adds one entry. Attributes that are absent stay null, external is
     * true only for a TargetMode of exactly "External", and other child elements are skipped.
     */
    private static void loadRelationships(EmbeddedPart part, LabelSize contentTypes) throws Exception
    {
        final XmlReader xmlReader = new XmlReader(part.getStream());

        while (xmlReader.readChild("Relationships"))
        {
            final int tagIndex = relationshipTags.indexOf(xmlReader.getLocalName());
            
            switch (tagIndex)
            {
                case 0:
                {
                    String id = null;
                    String type = null;
                    String target = null;
                    boolean external = false;
                    
                    while (xmlReader.moveToNextAttribute())
                    {
                        switch (relationshipTags.indexOf(xmlReader.getLocalName()))
                        {
                            case 1:
                            {
                                id = xmlReader.getValue();
                                break;
                            }
                            
                            case 2:
                            {
                                type = xmlReader.getValue();
                                break;
                            }
                            
                            case 3:
                            {
                                target = xmlReader.getValue();
                                break;
                            }

                            case 4:
                            {
                                external = "External".equals(xmlReader.getValue());                                
                                break;
                            }
                            
                            default:
                            {
                                break;
                            }
                        }
                    }

                    contentTypes.add(id, type, target, external);
                    break;
                }
                
                default:
                {
                    xmlReader.skip();
                    break;
                }
            }
        }
    }

    public FontPartCollection getRelationships()
    {
        return relationships;
    }
    
    public LabelSize getRoot()
    {
        return root;
    }
    
    public EmbeddedPart findPart(String path)
    {
        return relationships.getPart(path);
    }
    
    /**
     * Does nothing with the given source.
     */
    public void configure(ByteSource byteSource) throws Exception
    {
    }
    
    /**
     * Makes an absolute uri relative to baseUri; a uri without a leading slash comes back
     * unchanged. The shared prefix is cut back to its last slash, and each slash left in baseUri
     * after it adds "../". E.g. base "/word/a/b.xml" with "/word/c.png" gives "../c.png", and base
     * "/word/document.xml" with "/word/media/i.png" gives "media/i.png".
     */
    public static String resolveRelativeUri(String baseUri, String uri)
    {
        if (!uri.startsWith("/"))
        {
            return uri;
        }

        int pos = 0;

        for (int charIndex = 0, length = Math.min(baseUri.length(), uri.length()); charIndex < length; charIndex++)
        {
            if (baseUri.charAt(charIndex) == '/')
            {
                pos = charIndex;
            }
            
            if (baseUri.charAt(charIndex) != uri.charAt(charIndex))
            {
                break;
            }
        }

        pos++;

        final StringBuilder temp = new StringBuilder();

        for (int charIndex = pos; charIndex < baseUri.length(); charIndex++)
        {
            if (baseUri.charAt(charIndex) == '/')
            {
                temp.append("../");
            }
        }

        temp.append(uri.substring(pos, pos + (uri.length() - pos)));

        return ArgumentFormatter.format(temp);
    }
    
    public EmbeddedPart getPart(String path)
    {
        return findPart(path);
    }
    
    /**
     * Turns uri into an absolute path against the directory of baseUri. An absolute uri comes back
     * as is, and "NULL" as matched by PdfHelper.stringEquals gives an empty string. Each "../"
     * moves one directory up, e.g. base "/word/document.xml" with "../media/a.png" gives
     * "/media/a.png".
     */
    public static String resolveUri(String baseUri, String uri)
    {
        if (uri.startsWith("/"))
        {
            return uri;
        }

        if (PdfHelper.stringEquals(uri, "NULL"))
        {
            return "";
        }

        String baseString = parentDirectory(baseUri);
        final String delimiter = "../";

        int startPos = 0;

        while (true)
        {
            int pos = uri.indexOf(delimiter, startPos);

            // indexOf returns -1 when no further "../" exists, which is below startPos, so the
            // rest of uri is appended and returned.
            if (pos < startPos)
            {
                return baseString + uri.substring(startPos, startPos + (uri.length() - startPos));
            }
            
            // Text before a "../", like "x/" in "x/../y", is appended first and then removed again
            // by the parentDirectory call that follows.
            if (pos > startPos)
            {
                baseString += uri.substring(startPos, startPos + (pos - startPos));
            }
            
            baseString = parentDirectory(baseString);
            startPos = pos + delimiter.length();
        }
    }
    
    /**
     * Returns the prefix through the last slash that is not the final character:
     * "/word/document.xml" gives "/word/" and "/word/" gives "/". Input that PdfHelper.isNotEmpty
     * rejects, and "/", come back unchanged; a string with no such slash gives "".
     */
    private static String parentDirectory(String uri)
    {
        if (!PdfHelper.isNotEmpty(uri))
        {
            return uri;
        }

        if ("/".equals(uri))
        {
            return uri;
        }

        int lastIndex = uri.length() - 1;

        for (int charIndex = lastIndex; charIndex >= 0; charIndex--)
        {
            if (uri.charAt(charIndex) == '/' && charIndex < lastIndex)
            {
                return uri.substring(0, 0 + (charIndex + 1));
            }
        }

        return "";
    }
}
