/*
 * Imports a compiled HTML help archive into a document. importAll reads the archive header and
 * directory, sets up a block decompressor when the compression tables are present, and gathers
 * topic paths from the #system, #windows/#strings and .hhc contents entries. It then feeds each
 * HTML topic through HtmlImporter into one DocumentBuilder2. While topics load, this object is
 * installed as the document's page-settings Measurer, so measure serves resources straight from
 * the archive, resolved against currentPath. After each batch, bookmarks get archive-wide names,
 * internal hyperlinks are rewritten to those names, and linked topics not yet imported are loaded
 * in a recursive pass, with warnings going to the document properties when they exist.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.core.model.words.internal.ByteUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.model.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.model.words.refs.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

final class ChmDocumentImporter implements Measurer
{
    private ChmArchive chmFile;
    private BlockDecompressor decompressor;
    private BinaryReader reader;
    private DocumentBuilder2 builder;
    /**
     * Base position added to every uncompressed entry's start sector in readEntry; importAll sets
     * it from the header's directory length.
     */
    private long dataOffset;
    /**
     * Paths already imported; checked before each import and before queueing a linked topic, so a
     * path is imported once even if listed or linked many times.
     */
    private NodeArrayList<String> importedPaths;
    /**
     * Bookmark starts that must not be renamed: the topic markers added by attachTopicHandlers and
     * bookmarks already renamed once.
     */
    private NodeArrayList<NamedNode> bookmarkHandlers;
    /**
     * Maps a topic path to its generated chmtopic name; topic markers and rewritten links both use
     * it, so they agree on the name.
     */
    private HashMap<String, String> topicNames = new HashMap<String, String>();
    /**
     * Maps a 'path#bookmark' key to its generated chmbookmark name.
     */
    private HashMap<String, String> bookmarkNames = new HashMap<String, String>();
    private NamedStyle importContext;
    /**
     * Path of the topic HtmlImporter is reading, used by measure to resolve relative URIs; null
     * outside that read.
     */
    private String currentPath;
    /**
     * Created lazily in measure; caches entry bytes by normalized path, including the empty array
     * stored after a failed read.
     */
    private HashMap<String, byte[]> contentCache;
    
    ChmDocumentImporter(Document3 stream, Document2 document, NamedStyle context) throws Exception
    {
        // chmFile and decompressor stay null until importAll runs, and measure relies on chmFile,
        // so importAll must come first.
        this.reader = new BinaryReader(stream);
        this.builder = new DocumentBuilder2(document);
        this.importedPaths = new NodeArrayList<String>();
        this.bookmarkHandlers = new NodeArrayList<NamedNode>();
        this.importContext = context;
    }
    
    final void importAll() throws Exception
    {
        ChmHeader header;
        header = ChmHeader.read(this.reader);
        this.reader.getBaseStream().seek(header.getDirectoryOffset());
        // Must be set before initDecompressor and collectTopicFiles, because every readEntry of an
        // uncompressed entry adds it.
        this.dataOffset = header.getDirectoryLength();
        DirectoryHeader directory;
        directory = DirectoryHeader.read(this.reader);
        this.chmFile = ChmArchive.open(this.reader, directory);
        // Leaves decompressor null when the reset table or control data is missing; compressed
        // entries then fail in readEntry.
        this.initDecompressor();
        ArrayList<String> topicFiles = this.collectTopicFiles(header.getLocale());
        int topicsImported = 0;
        String language = this.builder.getDocument().getDefaultLanguage();
        Measurer previous = this.builder.getDocument().getPageSettings();
        try
        {
            // The language is cleared and this importer installed as measurer only for the import;
            // the finally block restores both even when an import throws.
            this.builder.getDocument().setDefaultLanguage("");
            this.builder.getDocument().setPageSettings(this);
            // The count includes topics pulled in through links. A shortfall against the archive's
            // topic count only logs a warning; for example, 3 imported of 5 logs the message once.
            if ((topicsImported = this.importTopicList(topicFiles)) < this.chmFile.getTopicCount())
            {
                this.logMessage(1, "Some topic files were not imported, because they are not referenced by the table of contents or by other topic files.");
            }
        }
        finally
        {
            this.builder.getDocument().setDefaultLanguage(language);
            this.builder.getDocument().setPageSettings(previous);
        }
    }
    
    @Override
    public final int measure(ResourceData resource) throws Exception
    {
        // Relative resource URIs resolve against the topic being imported; normalizing the result
        // keeps cache keys consistent.
        String path = UriUtils.resolveRelative(this.currentPath, resource.getUri());
        path = StringUtil.normalize(path);
        DirectoryEntry entry;
        // A missing entry gives null data, and findEntry has already logged it, yet the same code
        // 2 is returned as for a hit.
        if ((entry = this.findEntry(path)) == null)
        {
            resource.setData(null);
            return 2;
        }
        if (this.contentCache == null)
        {
            this.contentCache = new HashMap<String, byte[]>();
        }
        ValueHolder<byte[]> cached = new ValueHolder<byte[]>(null);
        // Each path is read from the archive at most once; later requests reuse the cached bytes.
        boolean missing = !ArchiveUtil.tryGetValue(this.contentCache, path, cached);
        byte[] data = cached.get();
        if (missing)
        {
            try
            {
                data = this.readEntry(entry);
            }
            catch (IllegalStateException ex)
            {
                // A read failure (a compressed entry with no decompressor, or an invalid length)
                // is rethrown unless the resource type is 0. For type 0, the empty array is used
                // and cached, so the read is not retried.
                if (resource.getResourceType() != 0)
                {
                    throw ex;
                }
                data = ByteUtil.emptyBytes();
            }
            
            ArchiveUtil.put(this.contentCache, path, data);
        }
        
        resource.setData(data);
        return 2;
    }
    
    private void initDecompressor() throws Exception
    {
        GlyphOffsets resetTable;
        ControlData controlData;
        // Control data is read only when a reset table was found, because && short-circuits.
        if ((resetTable = this.readResetTable()) != null && (controlData = this.readControlData()) != null)
        {
            this.decompressor = new BlockDecompressor(controlData, resetTable, this.reader);
        }
    }
    
    private ArrayList<String> collectTopicFiles(CharsetInfo charset) throws Exception
    {
        String defaultTopic = null;
        String contentsPath = null;
        DirectoryEntry systemEntry;
        // The #system entry supplies the default topic (its alternate name) and the contents path
        // (its name).
        if ((systemEntry = this.findEntry("#system")) != null)
        {
            byte[] data;
            FontNames2 names;
            names = FontNames2.parseNames(data = this.readEntry(systemEntry), charset);
            defaultTopic = names.getAltName();
            contentsPath = names.getName();
        }
        
        // The #windows entry, with #strings and both required, fills in only whichever value is
        // still blank or not a .hhc path.
        if (!StringUtils.hasText(defaultTopic) || !ChmDocumentImporter.isContentsFile(contentsPath))
        {
            DirectoryEntry windowsEntry = this.findEntry("#windows");
            DirectoryEntry stringsEntry = this.findEntry("#strings");
            if (windowsEntry != null && stringsEntry != null)
            {
                FontNamePair pair;
                pair = FontNamePair.fromBytes(this.readEntry(windowsEntry), this.readEntry(stringsEntry), charset);
                if (!StringUtils.hasText(defaultTopic))
                {
                    defaultTopic = pair.getSecondaryName();
                }
                if (!ChmDocumentImporter.isContentsFile(contentsPath))
                {
                    contentsPath = pair.getPrimaryName();
                }
            }
            
        }
        
        ArrayList<String> topics;
        topics = new ArrayList<String>();
        // The default topic goes first, so it is imported first. Contents entries follow in the
        // order ContentParser appends them, and a repeat that resolves to the same path is skipped
        // by importTopicList.
        if (StringUtils.hasText(defaultTopic))
        {
            ListUtil.add(topics, defaultTopic);
        }
        
        if (ChmDocumentImporter.isContentsFile(contentsPath))
        {
            this.parseContents(contentsPath, topics, charset);
        }
        
        return topics;
    }
    
    private int importTopicList(ArrayList<String> topicList) throws Exception
    {
        // Recursive calls pass only non-empty lists, so this warning can come only from the
        // top-level call.
        if (topicList.size() == 0)
        {
            this.logMessage(16777216, "No topic files were found in the CHM document.");
            return 0;
        }
        
        int importedCount = 0;
        ResourceLoader loader = new ResourceLoader(this, this.builder.getDocument().getDocumentProperties());
        // True only when nothing has been imported yet, so topics in recursive passes are always
        // separated by a new paragraph.
        boolean firstTopic = this.importedPaths.getCount() == 0;
        // importedFiles and topicStarts grow together, one entry per imported topic, and
        // findLinkedTopics pairs them by index.
        ArrayList<String> importedFiles = new ArrayList<String>();
        ArrayList<Node2> topicStarts = new ArrayList<Node2>();
        for (String topic : topicList)
        {
            String path = HyperlinkUtil.resolveTopicPath("", topic);
            DirectoryEntry entry;
            // Already imported paths are skipped before lookup, so they cause no 'not found'
            // warning.
            if (!this.importedPaths.contains(path) && (entry = this.findEntry(path)) != null)
            {
                // The suffix test accepts, for example, 'intro.htm' and rejects 'style.css'.
                // Skipped paths are not added to importedPaths.
                if (!StringUtil.endsWith(path, "html", MatchOptions.ORDINAL) && !StringUtil.endsWith(path, "htm", MatchOptions.ORDINAL))
                {
                    this.logMessage(1, StringUtil.format("The topic file '{0}' was skipped, because it is not a HTML document.", path));
                    continue;
                }
                else
                {
                    byte[] bytes = this.readEntry(entry);
                    // Every topic after the first starts in a fresh paragraph, so consecutive
                    // topics do not merge.
                    if (!firstTopic)
                    {
                        this.builder.insertParagraph();
                    }
                    
                    this.importedPaths.add(path);
                    ListUtil.add(importedFiles, path);
                    Node2 documentStartMarker;
                    Paragraph2 orphanNode;
                    Node2 terminator;
                    // The cursor paragraph and its next sibling are remembered before the import,
                    // to find afterwards where this topic's content begins.
                    documentStartMarker = (orphanNode = this.builder.getCursorParagraph()).getNextSibling();
                    terminator = orphanNode;
                    // currentPath must be set during readDocument so measure resolves this topic's
                    // resources; the finally block clears it even if the import throws.
                    this.currentPath = path;
                    try
                    {
                        HtmlImporter importer;
                        importer = new HtmlImporter(this.importContext.toPayload(), 53, loader);
                        importer.readDocument(new ByteBuffer2(bytes), this.importContext.getRenderContext(), this.builder, false);
                        ++importedCount;
                    }
                    finally
                    {
                        this.currentPath = null;
                    }
                    
                    this.builder.moveCursorTo(this.builder.getCursorParagraph().getRunProperties().getRow().getEndNode());
                    // If the import detached the remembered paragraph, the current cursor
                    // paragraph stands in for it.
                    if (orphanNode.getParentNode() == null)
                    {
                        orphanNode = this.builder.getCursorParagraph();
                    }
                    
                    // When the import placed a new node of type 5 right after the paragraph (not
                    // the sibling that was there before), it is handled as a FieldBegin. The
                    // handlers then go on its begin's first node, and the FieldBegin is recorded
                    // as the topic's start.
                    if (orphanNode.getNextSibling() != documentStartMarker && orphanNode.getNextSibling() != null && orphanNode.getNextSibling().getNodeType() == 5)
                    {
                        FieldBegin fieldBegin;
                        fieldBegin = ((FieldBegin)orphanNode.getNextSibling());
                        orphanNode = fieldBegin.getBegin().getFirst().getNode();
                        terminator = fieldBegin;
                    }
                    
                    this.attachTopicHandlers(orphanNode, path);
                    ListUtil.add(topicStarts, terminator);
                    firstTopic = false;
                }
            }
            
        }
        
        ArrayList<String> discoveredLinks;
        // Links found in this batch are imported recursively. Only unimported archive files are
        // queued, so recursion ends once a batch yields no new targets.
        if ((discoveredLinks = this.findLinkedTopics(importedFiles, topicStarts)).size() > 0)
        {
            importedCount += this.importTopicList(discoveredLinks);
        }
        
        return importedCount;
    }
    
    private void attachTopicHandlers(Paragraph2 paragraph, String topicPath)
    {
        // The name comes from the shared map, so hyperlinks rewritten to this path by rewriteLinks
        // carry the same name as this marker.
        String topicId = this.nextTopicName(topicPath);
        // Both nodes are inserted right after the first child, so the NamedNode added next ends up
        // before the SmartArtNode.
        paragraph.insertAfter(new SmartArtNode(this.builder.getDocument(), topicId), paragraph.getFirstChild());
        NamedNode marker = new NamedNode(this.builder.getDocument(), topicId, 0);
        paragraph.insertAfter(marker, paragraph.getFirstChild());
        // Registered so that renameBookmarks leaves this marker's name alone.
        this.bookmarkHandlers.add(marker);
    }
    
    private ArrayList<String> findLinkedTopics(ArrayList<String> processedFiles, ArrayList<Node2> startingMarkers) throws Exception
    {
        ArrayList<String> linkedTopics = new ArrayList<String>();
        for (int i = 0; i < processedFiles.size(); i++)
        {
            String currentFile = processedFiles.get(i);
            Node2 current = startingMarkers.get(i);
            // The walk for file i ends at file i+1's recorded start; for the last file it runs
            // until the sibling chain ends.
            Node2 stopAt = i + 1 < startingMarkers.size() ? startingMarkers.get(i + 1) : null;
            while (current != null && current != stopAt)
            {
                // Only composite nodes are scanned for bookmarks and fields.
                if (current.isComposite())
                {
                    BookmarkCollection bookmarks;
                    if ((bookmarks = new BookmarkCollection(current)).getCount() > 0)
                    {
                        this.renameBookmarks(bookmarks, currentFile);
                    }
                    
                    FieldCollection fields;
                    if ((fields = new FieldCollection(current)).getCount() > 0)
                    {
                        this.rewriteLinks(fields, currentFile, linkedTopics);
                    }
                }
                
                ColumnNode2 cell;
                // At the first node inside a type-2 ancestor that has a previous sibling, the walk
                // jumps to that sibling's row node instead of ending.
                if (current.getPreviousSibling() == null && (cell = (ColumnNode2)current.getAncestorByType(2)) != null && cell.getPreviousSibling() != null)
                {
                    current = ((ColumnNode2)cell.getPreviousSibling()).getRow().getNode();
                }
                else
                {
                    current = current.getPreviousSibling();
                }
            }
        }
        return linkedTopics;
    }
    
    private void renameBookmarks(BookmarkCollection bookmarks, String topicPath) throws Exception
    {
        if (this.builder.getDocument().getDefaultLanguage() != null && topicPath.length() > 1)
        {
            for (Bookmark bookmark : bookmarks)
            {
                // Each bookmark is renamed at most once, because its start is recorded right after
                // renaming and topic markers are already recorded. For example, bookmark 'top' in
                // 'a.htm' gets the name stored under 'a.htm#top'.
                if (!this.bookmarkHandlers.contains(bookmark.getStart()))
                {
                    bookmark.setName(this.nextBookmarkName(topicPath, bookmark.getStart().getName()));
                    this.bookmarkHandlers.add(bookmark.getStart());
                }
            }
            
        }
    }
    
    private void rewriteLinks(FieldCollection fields, String currentFile, ArrayList<String> discoveredLinks)
    {
        for (Field2 field : fields)
        {
            Field2 f = field;
            FieldBeginNode marker;
            // Only fields of type 88 whose begin node's raw previous sibling has node type 21 are
            // handled; that sibling is cast to Run and its text parsed as the hyperlink field
            // code.
            if (f.getType() == 88 && (marker = f.getTableFormat()).getPreviousSiblingRaw().getNodeType() == 21)
            {
                Run run;
                HyperlinkField3 fr;
                fr = HyperlinkField3.parse((run = (Run)marker.getPreviousSiblingRaw()).getText());
                // A link without an address stays inside the current file, so its location becomes
                // the scoped bookmark name for currentFile.
                if (!StringUtils.hasText(fr.getAddress()))
                {
                    fr.setLocation(this.nextBookmarkName(currentFile, fr.getLocation()));
                }
                else
                {
                    // The address is normalized, unescaped and stripped of its fragment before the
                    // archive lookup.
                    String target = CodeMapper.unescape(StringUtil.normalize(fr.getAddress()));
                    String url = HyperlinkUtil.stripFragment(target);
                    if (StringUtils.hasText(url) && !HyperlinkUtil.isExternal(url))
                    {
                        String t = UriUtils.joinPath(currentFile, url);
                        // Only targets present in the archive, not yet imported and longer than
                        // one character are queued. The list may hold duplicates, which
                        // importTopicList skips after the first import.
                        if (this.chmFile.hasFile(t) && !this.importedPaths.contains(t) && t.length() > 1)
                        {
                            ListUtil.add(discoveredLinks, t);
                        }
                        
                        // The location becomes the target's scoped bookmark name, or its topic
                        // name when there is no location, matching the names from renameBookmarks
                        // and attachTopicHandlers. Clearing the address leaves only that location.
                        fr.setLocation(StringUtils.hasText(fr.getLocation()) ? this.nextBookmarkName(t, fr.getLocation()) : this.nextTopicName(t));
                        fr.setAddress("");
                    }
                }
                
                // The run text is rewritten for every matching field, including external links
                // whose parts were left as parsed.
                run.setText(fr.toFieldCode());
            }
        }
        
    }
    
    private GlyphOffsets readResetTable() throws Exception
    {
        DirectoryEntry resetTable = this.findEntry("::dataspace/storage/mscompressed/transform/{7fc28940-9d31-11d0-9b27-00a0c91e9c7c}/instancedata/resettable");
        DirectoryEntry content = this.findEntry("::dataspace/storage/mscompressed/content");
        DirectoryEntry controlData = this.findEntry("::dataspace/storage/mscompressed/controldata");
        
        // All three entries must exist and be non-stream entries, because they are read directly
        // by offset while the decompressor does not exist yet.
        if (resetTable != null && !resetTable.isStreamEntry() && content != null && !content.isStreamEntry() && controlData != null && !controlData.isStreamEntry())
        {
            byte[] resetTableBytes;
            GlyphOffsets glyphOffsets;
            if ((resetTableBytes = this.readEntry(resetTable)) == null)
            {
                glyphOffsets = null;
            }
            else
            {
                glyphOffsets = GlyphOffsets.parse(resetTableBytes, this.dataOffset, content.getStartSector());
            }
            
            return glyphOffsets;
        }
        
        return null;
    }
    
    private ControlData readControlData() throws Exception
    {
        DirectoryEntry controlEntry;
        if ((controlEntry = this.findEntry("::dataspace/storage/mscompressed/controldata")) == null)
        {
            return null;
        }
        
        byte[] controlDataBytes;
        ControlData controlData;
        if ((controlDataBytes = this.readEntry(controlEntry)) == null)
        {
            controlData = null;
        }
        else
        {
            controlData = ControlData.fromBytes(controlDataBytes);
        }
        
        return controlData;
    }
    
    private DirectoryEntry findEntry(String path)
    {
        DirectoryEntry entry;
        // Every miss logs a warning, including probes for optional entries such as #windows or
        // #strings.
        if ((entry = this.chmFile.lookupEntry(path)) == null)
        {
            this.logMessage(1, StringUtil.format("The file '{0}' wasn't found in the CHM document.", path));
        }
        
        return entry;
    }
    
    private byte[] readEntry(DirectoryEntry entry) throws Exception
    {
        // Non-stream entries are stored raw at dataOffset plus their start sector; stream entries
        // need the decompressor.
        if (!entry.isStreamEntry())
        {
            return this.readRange(dataOffset + entry.getStartSector(), entry.getSize());
        }
        
        if (this.decompressor == null)
        {
            // This exception, and the one in readRange, is what measure catches for resources of
            // type 0.
            throw new IllegalStateException("Found a compressed entry in an uncompressed CHM file.");
        }
        
        return this.decompressor.read(entry);
    }
    
    private byte[] readRange(long startSector, long sectorCount) throws Exception
    {
        // The size must fit the int passed to readBytes; for example, a negative size or
        // 2147483648 is rejected.
        if (sectorCount < 0 || sectorCount > 2147483647)
        {
            throw new IllegalStateException("Directory entry has invalid length.");
        }
        
        this.reader.getBaseStream().seek(startSector);
        return this.reader.readBytes((int)sectorCount);
    }
    
    private void parseContents(String path, ArrayList<String> discoveredRecords, CharsetInfo charset) throws Exception
    {
        ChmDocumentImporter.isContentsFile(path);
        DirectoryEntry entry;
        byte[] data;
        // The contents path is converted to an entry path before lookup, and ContentParser.parse
        // appends what it finds to the caller's list.
        if ((entry = this.findEntry(HyperlinkUtil.toEntryPath("", path))) != null && (data = this.readEntry(entry)) != null)
        {
            ContentParser.parse(data, discoveredRecords, charset);
        }
        
    }
    
    private void logMessage(int warningType, String text)
    {
        // Without document properties the warning is dropped.
        if (this.builder.getDocument().getDocumentProperties() != null)
        {
            this.builder.getDocument().getDocumentProperties().append(new WarningInfo(warningType, 24, text));
        }
        
    }
    
    private static boolean isContentsFile(String path)
    {
        // Null or empty paths return false before the suffix is tested.
        if (StringUtils.hasText(path) && StringUtil.endsWith(path, ".hhc", MatchOptions.ORDINAL))
        {
            return true;
        }
        
        return false;
    }
    
    private String nextTopicName(String key)
    {
        ValueHolder<String> topicId = new ValueHolder<String>(null);
        boolean missing = !ArchiveUtil.tryGetValue(this.topicNames, key, topicId);
        String name = topicId.get();
        if (missing)
        {
            // Names are numbered from the map size, so the first new path gets 'chmtopic' plus the
            // formatted 1 and the second plus 2; a path seen before keeps its name.
            name = "chmtopic" + IntFormatter.format(this.topicNames.size() + 1);
            ArchiveUtil.put(this.topicNames, key, name);
        }
        
        return name;
    }
    
    private String nextBookmarkName(String topic, String bookmark)
    {
        // The key joins topic and bookmark with '#', so the same bookmark in different topics
        // ('a.htm#top', 'b.htm#top') gets different numbered names.
        String key = topic + "#" + bookmark;
        ValueHolder<String> scopedName = new ValueHolder<String>(null);
        boolean missing = !ArchiveUtil.tryGetValue(this.bookmarkNames, key, scopedName);
        String name = scopedName.get();
        if (missing)
        {
            name = "chmbookmark" + IntFormatter.format(this.bookmarkNames.size() + 1);
            ArchiveUtil.put(this.bookmarkNames, key, name);
        }
        
        return name;
    }
}
