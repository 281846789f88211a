/*
 * Reads an EPUB package (OPF) document from an already positioned XmlNodeReader and keeps its
 * reading order, a few Dublin Core metadata strings and a path-to-media-type table. The
 * constructor does all the work in one pass over the children of package: manifest items fill an
 * id-to-path map and the media-type map, spine itemrefs collect idrefs in order, and metadata
 * elements fill the text fields. Spine idrefs are resolved to paths only after the loop, so the
 * manifest may come before or after the spine. The getters and isXhtml/isHtml only read the state
 * built there.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

final class EpubOpfReader 
{
    /**
     * Resolved content paths in spine order, built at the end of the constructor; idrefs with no
     * manifest entry are left out.
     */
    private ArrayList<String> spine;
    private String title;
    private String creator;
    private String contributor;
    private String subject;
    private String description;
    private String publisher;
    /**
     * Maps each normalized manifest path to its normalized media type; for a path listed more than
     * once, the first media type is kept.
     */
    private HashMap<String, String> mediaTypes = new HashMap<>();
    
    /**
     * Positions in this list are the case numbers used by the switch statements below, so
     * reordering or inserting a name changes which branch handles which element or attribute.
     */
    private final static NameIndex elementNames = new NameIndex("manifest", "spine", "metadata", 
        "href", "id", "media-type", "title", "creator", "contributor", "subject", "description", "publisher", "date");

    /**
     * Any element or attribute in the wrong namespace makes checkNamespace throw
     * IllegalStateException, and so does a manifest item without an id or href; a duplicate id
     * only produces a warning through layout.
     */
    EpubOpfReader(XmlNodeReader xmlFactory, String filePath, String rootDir, ShapeVisitor layout)
    {
        checkNamespace(xmlFactory, filePath, "http://www.idpf.org/2007/opf");

        // Manifest id to normalized path; local to the constructor, since only the final spine
        // resolution needs it.
        HashMap<String, String> locationMap = new HashMap<>();
        ArrayList<String> nameList = new ArrayList<>();

        while (xmlFactory.moveToNextChild("package"))
        {
            switch (elementNames.indexOf(xmlFactory.getLocalName()))
            {
                case 0:
                {
                    checkNamespace(xmlFactory, filePath, "http://www.idpf.org/2007/opf");

                    while (xmlFactory.moveToNextChild("manifest"))
                    {
                        // Only OPF item children count; other manifest children are skipped
                        // without a namespace check.
                        if ("item".equals(xmlFactory.getLocalName()) && "http://www.idpf.org/2007/opf".equals(xmlFactory.getNamespaceURI()))
                        {
                            String name = null;
                            String value = null;
                            String format = null;

                            while (xmlFactory.moveToNextAttribute())
                            {
                                // Attributes are checked against the empty namespace, so any
                                // namespace-qualified attribute fails the whole read.
                                checkNamespace(xmlFactory, filePath, "");
                                
                                switch (elementNames.indexOf(xmlFactory.getLocalName()))
                                {
                                    case 3:

                                        value = xmlFactory.getValue();
                                        break;

                                    case 4:

                                        name = xmlFactory.getValue();
                                        break;

                                    case 5:

                                        format = xmlFactory.getValue();
                                        break;
                                }
                            }

                            if (!StringUtils.isNotEmpty(name) || !StringUtils.isNotEmpty(value))
                            {
                                throw new IllegalStateException("The content file is invalid.");
                            }

                            // When an id repeats, the first entry stays in both maps and later
                            // ones are only reported.
                            if (locationMap.containsKey(name))
                            {
                                reportError(1, StringUtil.format("Content file '{0}' already contains an element with id '{1}'.",
                                        filePath, name), layout);
                            }
                            else
                            {
                                String modified;
                                String location;

                                // With no root directory the href is used as is; otherwise it is
                                // joined onto rootDir, so an href of text/ch1.xhtml under rootDir
                                // OEBPS becomes a path under OEBPS.
                                if (!StringUtils.isNotEmpty(rootDir))
                                {
                                    location = value;
                                }
                                else
                                {
                                    location = UriUtils.joinPath(rootDir, value);
                                }

                                modified = HyperlinkUtil.normalizePath(location);

                                // The id map holds the path before StringUtil.normalize, while
                                // mediaTypes below is keyed by the normalized form.
                                ArchiveUtil.setValue(locationMap, name, modified);

                                modified = StringUtil.normalize(modified);
                                if (!mediaTypes.containsKey(modified))
                                {
                                    ArchiveUtil.setValue(mediaTypes, modified, StringUtil.normalize(format));
                                }
                            }
                        }
                    }

                    break;
                }

                case 1:
                {
                    checkNamespace(xmlFactory, filePath, "http://www.idpf.org/2007/opf");

                    String location = null;
                    // Tracks idrefs already taken, so an item listed twice in the spine appears
                    // once, at its first position.
                    NodeArrayList<String> seen = new NodeArrayList<String>();

                    while (xmlFactory.moveToNextChild("spine"))
                    {
                        if ("itemref".equals(xmlFactory.getLocalName()))
                        {
                            checkNamespace(xmlFactory, filePath, "http://www.idpf.org/2007/opf");

                            while (xmlFactory.moveToNextAttribute())
                            {
                                checkNamespace(xmlFactory, filePath, "");
                                
                                // Only the idref attribute is wanted, so the scan stops as soon as
                                // it is found.
                                if ("idref".equals(xmlFactory.getLocalName()))
                                {
                                    location = xmlFactory.getValue();
                                    break;
                                }
                            }

                            if (StringUtils.isNotEmpty(location) && !seen.contains(location))
                            {
                                ListUtil.add(nameList, location);
                                seen.add(location);
                            }
                        }
                    }

                    break;
                }

                case 2:
                {
                    checkNamespace(xmlFactory, filePath, "http://www.idpf.org/2007/opf");

                    while (xmlFactory.moveToNextChild("metadata"))
                    {
                        // Only elements in the Dublin Core elements namespace are read; the text
                        // is read before the switch, for every such element.
                        if ("http://purl.org/dc/elements/1.1/".equals(xmlFactory.getNamespaceURI()))
                        {
                            String content = xmlFactory.readElementText();

                            switch (elementNames.indexOf(xmlFactory.getLocalName()))
                            {
                                case 6:

                                    title = content;
                                    break;

                                // Cases 7 to 9 accumulate comma-separated values through
                                // appendValue, while the other cases keep only the last value
                                // seen.
                                case 7:
                                case 8:

                                    creator = appendValue(creator, content);
                                    break;

                                case 9:

                                    contributor = appendValue(contributor, content);
                                    break;

                                case 10:

                                    subject = content;
                                    break;

                                case 11:

                                    description = content;
                                    break;

                                case 12:

                                    publisher = content;
                                    break;
                            }
                        }
                    }

                    break;
                }
            }
        }

        spine = new ArrayList<>(nameList.size());
        ValueHolder<String> value = new ValueHolder<String>(null);

        // A spine idref with no matching manifest id is skipped, so the spine can be shorter than
        // the list of idrefs.
        for (String name : nameList)
        {
            if (ArchiveUtil.tryGetValue(locationMap, name, value))
            {
                ListUtil.add(spine, value.get());
            }
        }
    }
    
    final boolean isXhtml(String path)
    {
        return hasMediaType(path, "application/xhtml+xml");
    }
    
    final boolean isHtml(String path)
    {
        return hasMediaType(path, "text/html");
    }
    
    final ArrayList<String> getSpine()
    {
        return spine;
    }
    
    final String getTitle()
    {
        return title;
    }
    
    final String getCreator()
    {
        return creator;
    }
    
    final String getContributor()
    {
        return contributor;
    }
    
    final String getSubject()
    {
        return subject;
    }
    
    final String getDescription()
    {
        return description;
    }
    
    final String getPublisher()
    {
        return publisher;
    }
    
    /**
     * Looks up the exact path string given; an unknown path yields false rather than an error.
     */
    private boolean hasMediaType(String path, String mediaType)
    {
        ValueHolder<String> value = new ValueHolder<String>(null);
        
        if (ArchiveUtil.tryGetValue(mediaTypes, path, value))
        {
            return  StringUtil.isEqual(value.get(), mediaType);
        }

        return false;
    }
    
    /**
     * Throws IllegalStateException naming xmlFile when the reader's current node is not in the
     * expected namespace; the empty string is passed for unqualified attributes.
     */
    private static void checkNamespace(XmlNodeReader xmlFactory, String xmlFile, String namespace)
    {
        if (!StringUtil.isEqual(xmlFactory.getNamespaceURI(), namespace))
        {
            throw new IllegalStateException(StringUtil.format("The file {0} contains an element with an invalid namespace.", xmlFile));
        }
    }
    
    /**
     * Joins b onto a with a comma and space, so "A" then "B" gives "A, B"; when a is empty or
     * unset the result is just b.
     */
    private static String appendValue(String a, String b)
    {
        if (StringUtils.isNotEmpty(a))
        {
            return a + ", " + b;
        }
        else
        {
            return b;
        }
    }
    
    /**
     * With no layout the message is dropped and parsing continues; the warning is built with the
     * fixed values 1 and 25 rather than code.
     */
    private static void reportError(int code, String message, ShapeVisitor layout)
    {
        if (layout != null)
        {
            layout.visit(new WarningInfo(1, 25, message));
        }
    }
}
