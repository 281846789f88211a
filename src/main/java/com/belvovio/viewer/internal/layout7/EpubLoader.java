/*
 * Imports an EPUB archive into an output document. The constructor indexes every archive entry by
 * its lowercased part name. load reads META-INF/container.xml to find the package document, parses
 * it, and imports the spine files one after another as HTML through a DocumentBuilder2 cursor.
 * After each round, collectLinks gives the bookmarks of each imported file document-wide names,
 * rewrites its hyperlinks to point at them, and returns linked HTML or XHTML files not yet loaded,
 * which become the next round's queue. During import the loader is installed as the document's
 * page settings and handed to ResourceLoader, and loadResource serves requests from the archive
 * relative to currentPath.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.common.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.BlockWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.DateTimeValue;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the content of an EPUB package into a document
 */
final class EpubLoader implements Measurer
{
    /**
     * Paths imported so far, in import order. Its count tells loadFile whether a separating
     * paragraph is needed, and updateLinks checks it so an imported file is not queued again.
     */
    private NodeArrayList<String> loadedFiles;
    
    /**
     * Set only while loadFile imports a file and reset to null in its finally block; loadResource
     * resolves relative resource URIs against it.
     */
    private String currentPath;
    
    /**
     * Wraps the output document; its cursor paragraph marks where the next file's content is
     * appended.
     */
    private DocumentBuilder2 context;
    
    /**
     * Every archive entry keyed by its lowercased part name. Lookups prepend '/' to a
     * package-relative path and lowercase it, so matching ignores case.
     */
    private HashMap<String, ByteBuffer2> manifest;
    
    /**
     * Parsed package document, set at the start of load; it supplies the spine, the XHTML/HTML
     * checks used for links, and the metadata.
     */
    private EpubOpfReader packageInfo;
    
    /**
     * Maps a file path to its "epubfile" start-bookmark name. An id may be handed out while
     * rewriting a link before the file is loaded; addNavigation later gets the same id for the
     * same path string.
     */
    private HashMap<String, String> hrefIds;
    
    /**
     * Maps a lowercased "path#name" key to an "epubbookmark" name. renameBookmarks and the link
     * rewriting both read it, so a bookmark and the links to it end up with the same name.
     */
    private HashMap<String, String> bookmarkIds;
    
    /**
     * Bookmark start nodes that already carry their final name, both file-start bookmarks and
     * renamed ones. renameBookmarks skips them when a range is scanned.
     */
    private NodeArrayList<NamedNode> bookmarks;
    
    /**
     * Attribute names read from each rootfile element; index 0 and index 1 match the two switch
     * cases in readRootFilePath.
     */
    private static final NameIndex ROOT_FILE_ATTRIBUTES = new NameIndex("full-path", "media-type");
    
    /** 
     Prepares the context for parsing
    */
    EpubLoader(Document3 ePub, Document2 outputDocument) throws Exception
    {
        this.hrefIds = new HashMap<String, String>();
        this.bookmarkIds = new HashMap<String, String>();
        this.context = new DocumentBuilder2(outputDocument);
        this.loadedFiles = new NodeArrayList<String>();
        this.bookmarks = new NodeArrayList<NamedNode>();
        this.manifest = new HashMap<String, ByteBuffer2>();
        
        // The archive is opened only here; every later read goes through the manifest map.
        ZipPackage archive = new ZipPackage(ePub);
        for (PackagePart3 file : archive.getEntries())
        {
            ArchiveUtil.put(manifest, StringUtil.toLowerInvariant(file.getPartName()), file.getProperties());
        }
    }
    
    /** 
     Parses the document and creates its structure
    */
    final void load() throws Exception
    {
        // Throws if container.xml is missing, malformed, or names no package document.
        String path = readRootFilePath();
        packageInfo = createPackageInfo(path);
        
        // The document's base URI and page settings are saved because the import replaces both.
        // The finally block restores them even if an import throws.
        String rootUri = context.getDocument().getBaseUri();
        Measurer margins = context.getDocument().getPageSettings();
        try
        {
            // renameBookmarks renames only when the base URI is non-null, and the empty string set
            // here meets that condition.
            context.getDocument().setBaseUri("");
            context.getDocument().setPageSettings(this);
            processQueue(packageInfo.getSpine());
        }
        finally
        {
            context.getDocument().setBaseUri(rootUri);
            context.getDocument().setPageSettings(margins);
        }
        
        context.getDocument().setBackgroundShape((ShapeNode5) null);
        // Metadata is applied after all content, once packageInfo has been read.
        applyMetadata();
    }
    
    /**
     * Imports files in rounds. The first round is the spine; each later round holds the files
     * linked from the previous round that were not loaded or queued before. For example, spine [a,
     * b] where a links to c gives a second round [c]. The loop ends on the first round that queues
     * nothing new. An empty queue can only occur on the first call, because a later round is
     * started only when collectLinks returned a non-empty list.
     */
    private void processQueue(ArrayList<String> queue) throws Exception
    {
        while (true)
        {
            if (queue.size() == 0)
            {
                addWarning(16777216, "No files were found in the EPUB document.");
                return;
            }
            
            // A new ResourceLoader is created for each round and shared by every file in that
            // round.
            ResourceLoader unpackers = new ResourceLoader(this, context.getDocument().getDocumentProperties());
            ArrayList<String> addresses = new ArrayList<String>();
            ArrayList<Node2> ranges = new ArrayList<Node2>();
            ArrayList<Shading3<SmartArtNode>> bookmarks = new ArrayList<Shading3<SmartArtNode>>();
            
            for (String file : queue)
            {
                ValueHolder<Shading3<SmartArtNode>> mergeResult = new ValueHolder<Shading3<SmartArtNode>>(null);
                // addresses, ranges and bookmarks stay parallel by index and hold only files that
                // were loaded. collectLinks relies on this order, because ranges[i + 1] marks
                // where file i ends.
                Node2 range = loadFile(file, unpackers, mergeResult);
                Shading3<SmartArtNode> files = mergeResult.get();
                if (range != null) //File properly parsed and content added
                {
                    ListUtil.add(addresses, file);
                    ListUtil.add(ranges, range);
                    ListUtil.add(bookmarks, files);
                }
            }
            
            ArrayList<String> nextQueue;
            if ((nextQueue = collectLinks(addresses, ranges, bookmarks)).size() <= 0)
            {
                break;
            }
            queue = nextQueue;
        }
    }
    
    /** 
     Adds the content from the specified file to the destination document.
     Appends to end
     
     @param path File path relative to the document root path
     @param bookmarks Loader for the resources referenced by the file
     @param xmlParent Receives the bookmarks found in the file
     @return Range of inserted content
    */
    private Node2 loadFile(String path, ResourceLoader bookmarks, ValueHolder<Shading3<SmartArtNode>> xmlParent) throws Exception
    {
        // Cleared first so that a skipped file reports no bookmarks.
        xmlParent.set(null);
        
        // only files after the first one start a new paragraph
        boolean firstFile = loadedFiles.getCount() == 0;
        // retrieve the content of the file
        ByteBuffer2 file;
        // A missing file is not added to loadedFiles and returns null, so the caller leaves it out
        // of the round's ranges.
        if ((file = findEntry("/" + path)) == null)
        {
            addWarning(1, StringUtil.format("The file '{0}' was skipped because it doesn't exist in the package.", path));
            return null;
        }
        
        // create a new paragraph
        if (!firstFile)
        {
            context.insertParagraph();
        }
        
        // Recorded before the import, so every later call sees a non-zero count and inserts a
        // separating paragraph.
        loadedFiles.add(path);
        
        // memorize the starting position and set the source
        Paragraph2 destination = context.getCursorParagraph();
        // The sibling that followed the cursor paragraph before the import. After the import, a
        // different sibling means the importer placed new nodes directly after the start
        // paragraph.
        Node2 lastPrimaryNode = destination.getNextSibling();
        
        // parse the html
        Node2 firstAddedNode;
        FontStyle origin = new FontStyle();
        // A file counts as XHTML when the package declares it so or when its path ends in "xhtml"
        // or "xht" in any case, for example "Text/ch1.XHT".
        origin.shadow = packageInfo.isXhtml(path) || StringUtil.endsWith(path, "xhtml", MatchOptions.ORDINAL_IGNORE_CASE) || StringUtil.endsWith(path, "xht", MatchOptions.ORDINAL_IGNORE_CASE);
        currentPath = path;
        try
        {
            HtmlImporter contentHandler = new HtmlImporter(origin, 55, bookmarks);
            contentHandler.importContent(file, null, context, false);
            // These importer bookmarks are later passed to renameBookmarks, keyed by their
            // original names.
            xmlParent.set(contentHandler.getBookmarks());
        }
        finally
        {
            currentPath = null;
        }
        
        // Moves the cursor to the last paragraph of the current section's body, so the next file
        // is appended after everything imported so far.
        context.moveCursorTo(context.getCursorParagraph().getParentSection().getBody().getLastParagraph());
        // determine beginning of inserted content
        
        if (destination.getParentNode() == null && !firstFile)
        {
            destination = context.insertParagraph();
        }
        firstAddedNode = destination;
        
        // Only a sibling added by this import is checked. When it has node type 5, the code treats
        // it as a table (FieldBegin with rows) and redirects the navigation bookmark into it.
        if (destination.getNextSibling() != lastPrimaryNode && destination.getNextSibling() != null)
        {
            if (destination.getNextSibling().getNodeType() == 5)
            {
                FieldBegin form = (FieldBegin) destination.getNextSibling();
                destination = form.getFirstRow().getFirstCell().getFirstParagraph();
                
                // the content starts with the table; the navigation goes into its first paragraph
                firstAddedNode = form;
            }
        }
        
        addNavigation(destination, path);
        
        // The returned node marks the start of this file's range; collectLinks treats the next
        // file's start node as this range's end.
        return firstAddedNode;
    }
    
    /**
     Reads the package document at the specified path
    */
    private EpubOpfReader createPackageInfo(String path) throws Exception
    {
        // A package document at "." gets an empty root path, while the file itself is still looked
        // up with the original path.
        String rootPath = path;
        if (".".equals(rootPath))
        {
            rootPath = "";
        }
        
        ByteBuffer2 file;
        // Declarations with a version other than 1.0 are rewritten before the XML reader sees the
        // file.
        if ((file = fixXmlDeclaration(findEntry("/" + path))) == null)
        {
            throw new IllegalStateException("Couldn't find the '" + path + "' file.");
        }
        
        XmlNodeReader reader = new XmlNodeReader(file);
        return new EpubOpfReader(reader, path, rootPath, context.getDocument().getDocumentProperties());
    }
    
    /**
     Supplies the data of a resource referenced by the current file
    */
    @Override
    public final int loadResource(ResourceRequest request) throws Exception
    {
        // The request URI is resolved against the file being imported, unescaped, and looked up
        // ignoring case. A missing resource gets null data.
        String uri = PathUtil.resolveUri(currentPath, request.getUri());
        ByteBuffer2 file;
        if ((file = findEntry("/" + HyperlinkUtil.unescape(uri))) == null)
        {
            request.setData(null);
            // the request is answered by this loader in every case
            return 2;
        }
        
        request.setData(file.toArray());
        return 2;
    }
    
    /**
     Reads the path of the package document from the container file
    */
    private String readRootFilePath() throws Exception
    {
        ByteBuffer2 file;
        if ((file = findEntry("/META-INF/container.xml")) == null)
        {
            throw new IllegalStateException("Couldn't find the 'container.xml' file.");
        }
        
        XmlNodeReader reader = new XmlNodeReader(file);
        // The document must begin with a container element; otherwise it is rejected.
        if (!reader.moveToNextElement("container"))
        {
            throw new IllegalStateException("The 'container.xml' file is invalid.");
        }
        
        String fullPath = null;
        String mediaType = null;
        // Every element visited in the rootfiles loop must be a rootfile. The loop stops at the
        // first element whose lowercased media-type is the OEBPS package type.
        while (reader.moveToNextElement("rootfiles"))
        {
            if (!"rootfile".equals(reader.getLocalName()))
            {
                throw new IllegalStateException("The 'container.xml' file is invalid.");
            }
            
            while (reader.moveToNextAttribute())
            {
                switch (ROOT_FILE_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        fullPath = reader.getValue();
                        break;
                    case 1:
                        mediaType = StringUtil.toLowerInvariant(reader.getValue());
                        break;
                    default:
                        break;
                }
            }
            
            if ("application/oebps-package+xml".equals(mediaType))
            {
                break;
            }
        }
        
        // Both attributes are required. For example, full-path="OEBPS/content.opf" with
        // media-type="Application/OEBPS-Package+XML" returns "OEBPS/content.opf", because the
        // media type was lowercased when read.
        if (StringUtils.isNotEmpty(fullPath) && "application/oebps-package+xml".equals(mediaType))
        {
            return fullPath;
        }
        throw new IllegalStateException("The 'container.xml' file is invalid.");
    }
    
    /**
     Gets the bookmark name that marks the beginning of a file
    */
    private String getFileId(String path)
    {
        // Names are numbered by map size plus one, so the first new path gets "epubfile" with 1
        // and the next gets 2, while a repeated path returns its stored name.
        ValueHolder<String> holder = new ValueHolder<String>(null);
        boolean isNew = !ArchiveUtil.tryGetValue(hrefIds, path, holder);
        String id = holder.get();
        if (isNew)
        {
            id = "epubfile" + IntFormatter.format(hrefIds.size() + 1);
            ArchiveUtil.put(hrefIds, path, id);
        }
        return id;
    }
    
    /**
     Inserts a bookmark at the beginning of the paragraph that marks the file
    */
    private void addNavigation(Paragraph2 paragraph, String path)
    {
        // Both inserts go before the current first child, so the NamedNode ends up first, followed
        // by the SmartArtNode. Recording the NamedNode in bookmarks keeps renameBookmarks from
        // renaming the file-start bookmark.
        String id = getFileId(path);
        paragraph.insertBefore(new SmartArtNode(context.getDocument(), id), paragraph.getFirstChild());
        NamedNode start = new NamedNode(context.getDocument(), id, 0);
        paragraph.insertBefore(start, paragraph.getFirstChild());
        bookmarks.add(start);
    }
    
    /**
     Renames the bookmarks and updates the links of the inserted content
     
     @return Linked files that still need to be loaded
    */
    private ArrayList<String> collectLinks(ArrayList<String> files, ArrayList<Node2> ranges, ArrayList<Shading3<SmartArtNode>> bookmarkMaps)
    {
        // For each file, walks nodes in document order from its start node up to the next file's
        // start node. Bookmarks and fields are gathered from composite nodes only.
        ArrayList<String> linkedFiles = new ArrayList<String>();
        for (int index = 0; index < files.size(); index++)
        {
            String file = files.get(index);
            Node2 node = ranges.get(index);
            // The last file has no end node, so its walk continues to the end of the document.
            Node2 end = index + 1 < ranges.size() ? ranges.get(index + 1) : null;
            while (node != null && node != end)
            {
                if (node.isComposite())
                {
                    BookmarkList fileBookmarks = new BookmarkList(node);
                    if (fileBookmarks.getCount() > 0)
                    {
                        renameBookmarks(fileBookmarks, file, bookmarkMaps.get(index));
                    }
                    
                    FieldList fields = new FieldList(node);
                    if (fields.getCount() > 0)
                    {
                        updateLinks(fields, file, linkedFiles);
                    }
                }
                
                ColumnNode2 section;
                // When getNextNode returns null inside a node whose type-2 ancestor has a
                // following node, the walk resumes at the first body paragraph of that next
                // section instead of stopping.
                if (node.getNextNode() == null && (section = (ColumnNode2) node.getAncestor(2)) != null && section.getNextNode() != null)
                {
                    // continue with the next section
                    ColumnNode2 nextSection = (ColumnNode2) section.getNextNode();
                    node = nextSection.getBody().getFirstParagraph();
                    continue;
                }
                node = node.getNextNode();
            }
        }
        return linkedFiles;
    }
    
    /**
     Gives the bookmarks of a file names that are unique in the document
    */
    private void renameBookmarks(BookmarkList fileBookmarks, String path, Shading3<SmartArtNode> bookmarkMap)
    {
        // Nothing is renamed when the path has one character or fewer, or when the base URI is
        // null.
        if (context.getDocument().getBaseUri() != null && path.length() > 1)
        {
            for (BookmarkItem bookmark : fileBookmarks)
            {
                if (!bookmarks.contains(bookmark.getStartNode()))
                {
                    String id = getBookmarkId(StringUtil.toLowerInvariant(path), bookmark.getStartNode().getName());
                    // The importer's node is looked up by the old name before the start node is
                    // renamed. Reversing the order would make the lookup miss and leave the two
                    // nodes with different names.
                    if (bookmarkMap.containsKey(bookmark.getStartNode().getName()))
                    {
                        bookmarkMap.get(bookmark.getStartNode().getName()).setName(id);
                    }
                    bookmark.getStartNode().setName(id);
                    bookmarks.add(bookmark.getStartNode());
                }
            }
        }
    }
    
    /**
     Points the hyperlinks to the bookmarks of the document and collects the linked files
    */
    private void updateLinks(FieldList fields, String path, ArrayList<String> linkedFiles)
    {
        for (FieldItem field : fields)
        {
            Run code;
            // hyperlink fields
            if (field.getType() == 88 && (code = ArchiveUtil.asType(field.getStart().getFollowingNode(), Run.class)) != null)
            {
                HyperlinkCode link = HyperlinkCode.parse(code.getText());
                // A link with no target points inside the same file. For example, "#sec2" in
                // ch1.xhtml maps through getBookmarkId("ch1.xhtml", "sec2") to the same name
                // renameBookmarks gives sec2 there.
                if (!StringUtils.isNotEmpty(link.getTarget()))
                {
                    link.setBookmark(getBookmarkId(path, link.getBookmark()));
                }
                else
                {
                    // The target is lowercased, stripped of parameters and unescaped. Absolute
                    // URIs are left unchanged.
                    String target = UriUtil.stripParameters(StringUtil.toLowerInvariant(link.getTarget()));
                    String decoded = HyperlinkUtil.unescape(target);
                    if (StringUtils.isNotEmpty(decoded) && !HyperlinkUtil.isAbsoluteUri(decoded))
                    {
                        // A relative target is combined with the linking file's path, so the key
                        // matches the form used for loaded and queued files.
                        String linkedPath = PathUtil.combinePath(path, decoded);
                        String bookmarkName;
                        // A link to a file that is neither XHTML nor HTML, such as an image, keeps
                        // an empty bookmark. Its target is still cleared below.
                        if (!packageInfo.isXhtml(linkedPath) && !packageInfo.isHtml(linkedPath))
                        {
                            bookmarkName = "";
                        }
                        else
                        {
                            // A linked file is queued only if it exists in the package, has not
                            // been loaded or queued yet and has a path longer than one character.
                            if (findEntry("/" + linkedPath) != null && !loadedFiles.contains(linkedPath) && !linkedFiles.contains(linkedPath) && linkedPath.length() > 1)
                            {
                                ListUtil.add(linkedFiles, linkedPath);
                            }
                            // A link with a fragment maps to that file's bookmark name; a link
                            // without one maps to the file-start name that addNavigation will
                            // place.
                            bookmarkName = StringUtils.isNotEmpty(link.getBookmark()) ? getBookmarkId(linkedPath, link.getBookmark()) : getFileId(linkedPath);
                        }
                        link.setBookmark(bookmarkName);
                        link.setTarget("");
                    }
                }
                // The rebuilt field code is written back into the run that follows the field
                // start.
                code.setText(link.getCode());
            }
        }
    }
    
    /**
     Gets the unique bookmark name for a bookmark of a file
    */
    private String getBookmarkId(String path, String name)
    {
        // The path part of the key is lowercased and the name part is not. For example,
        // ("Text/Ch1.xhtml", "Intro") gives the key "text/ch1.xhtml#Intro".
        String key = StringUtil.toLowerInvariant(path) + "#" + name;
        ValueHolder<String> holder = new ValueHolder<String>(null);
        boolean isNew = !ArchiveUtil.tryGetValue(bookmarkIds, key, holder);
        String id = holder.get();
        if (isNew)
        {
            id = "epubbookmark" + IntFormatter.format(bookmarkIds.size() + 1);
            ArchiveUtil.put(bookmarkIds, key, id);
        }
        return id;
    }
    
    /**
     Copies the package metadata into the document properties
    */
    private void applyMetadata()
    {
        if (StringUtils.isNotEmpty(packageInfo.getTitle()))
        {
            context.getDocument().getBuiltInProperties().setTitle(packageInfo.getTitle());
        }
        if (StringUtils.isNotEmpty(packageInfo.getCreator()))
        {
            context.getDocument().getBuiltInProperties().setAuthor(packageInfo.getCreator());
        }
        if (StringUtils.isNotEmpty(packageInfo.getSubject()))
        {
            context.getDocument().getBuiltInProperties().setSubject(packageInfo.getSubject());
        }
        if (StringUtils.isNotEmpty(packageInfo.getDescription()))
        {
            context.getDocument().getBuiltInProperties().setComments(packageInfo.getDescription());
        }
        if (StringUtils.isNotEmpty(packageInfo.getPublisher()))
        {
            context.getDocument().getBuiltInProperties().setPublisher(packageInfo.getPublisher());
        }
        
        // A date that parses to DateTimeValue.MIN_VALUE is treated as no date, and the created
        // time is left unchanged.
        DateTimeValue date = IntFormatter.parseDate(packageInfo.getDate());
        if (!DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE))
        {
            context.getDocument().getBuiltInProperties().setCreatedTime(date);
        }
    }
    
    /**
     Finds a file of the package, ignoring the case of the path
    */
    private ByteBuffer2 findEntry(String path)
    {
        ValueHolder<ByteBuffer2> holder = new ValueHolder<ByteBuffer2>(null);
        // The leading '/' is lowercased along with the rest of the path. Returns null when no
        // entry matches.
        ArchiveUtil.tryGetValue(manifest, StringUtil.toLowerInvariant(path), holder);
        return holder.get();
    }
    
    private void addWarning(int type, String description)
    {
        // Warnings are dropped when the document has no document properties.
        if (context.getDocument().getDocumentProperties() != null)
        {
            context.getDocument().getDocumentProperties().warning(new WarningInfo(type, 25, description));
        }
    }
    
    /**
     Replaces an XML declaration of another version with a version 1.0 one
    */
    private static ByteBuffer2 fixXmlDeclaration(ByteBuffer2 file) throws Exception
    {
        if (file == null)
        {
            return null;
        }
        
        // The bytes are decoded as UTF-8 only to locate the declaration. The output is built from
        // the original bytes.
        byte[] bytes = file.toArray();
        String text = CharsetInfo.getUtf8().getString(bytes);
        int declarationStart = StringUtil.indexOf(text, "<?xml", MatchOptions.ORDINAL);
        if (declarationStart < 0)
        {
            return file;
        }
        
        int declarationEnd = StringUtil.indexOf(text, "?>", MatchOptions.ORDINAL);
        if (declarationEnd >= 0 && declarationEnd >= declarationStart)
        {
            String declaration = text.substring(declarationStart, declarationStart + declarationEnd);
            // A declaration without version 1.0, in either quote style, is replaced by a fixed
            // version 1.0 UTF-8 declaration, and the bytes after "?>" are copied one by one. For
            // example, <?xml version="1.1"?><package> becomes <?xml version='1.0'
            // encoding='utf-8'?><package>.
            if (!declaration.contains("version='1.0'") && !declaration.contains("version=\"1.0\""))
            {
                BlockWriter writer = new BlockWriter(bytes.length);
                writer.write(CharsetInfo.getUtf8().getBytes("<?xml version='1.0' encoding='utf-8'?>"));
                for (int i = declarationEnd + 2; i < bytes.length; i++)
                {
                    writer.writeByte(bytes[i]);
                }
                return new ByteBuffer2(writer.toArray());
            }
            return file;
        }
        // The file is returned unchanged when no "?>" follows the declaration start.
        return file;
    }
}
