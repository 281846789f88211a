/*
 * Abstract base for a package part: load turns a stream into a Document, optionally copying it
 * first into an in-memory BufferStream, then calls the subclass hook parseContent, wrapping
 * failures in OpcException except ParseException. A static table maps purl.oclc.org/ooxml URIs to
 * their schemas.openxmlformats.org or schemas.microsoft.com counterparts; toStrictUri consults it
 * and sets the part's state to 2 on a hit, which isMapped reports. finishProgress calls whatever
 * handler load stored, so load must run first for a caller's handler to be used; until then the
 * no-op handler answers.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.core.api.shared.util.collections.StringDictionary;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ParseException;
import com.belvovio.viewer.internal.core.api.shared.common.documents.Document;
import com.belvovio.viewer.internal.c.a.s.c.zlib.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.text.support.NoOpHandlers;

public abstract class OpenXmlPart
{
    /**
     * Plain flag for callers; only setLoaded writes it, and load does not call setLoaded.
     */
    private boolean loaded;
    /**
     * Null until initDocument runs or a load gets past Document.load; each of those replaces the
     * previous document outright.
     */
    private Document document;
    /**
     * Starts as the no-op handler so finishProgress works on a part that was never loaded; load
     * overwrites it with whatever it is passed.
     */
    private AbstractHandler progressHandler = NoOpHandlers.EMPTY_HANDLER;
    /**
     * Starts at 0; toStrictUri sets it to 2 on a table hit and nothing here sets it back, so once
     * any URI maps, isMapped stays true unless setState changes it.
     */
    private int state;
    /**
     * Shared by every instance and filled once in the static block below; keys are
     * purl.oclc.org/ooxml URIs and values are schemas.openxmlformats.org or schemas.microsoft.com
     * URIs.
     */
    public static final StringDictionary<String, String> transitionalToStrictMap = new StringDictionary<String, String>();

    /**
     * A table is needed rather than a string rewrite because the targets follow no single pattern:
     * most land under officeDocument/2006/relationships, but some go to
     * package/2006/relationships, to presentationml, or to schemas.microsoft.com paths.
     */
    static
    {
        // Chart entries come first; the chartStyle key below maps to the same URI that
        // ChartStylePart declares as its relationship type.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartColorStyle", "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chart", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");
        // This one is the chart XML namespace rather than a relationship type; the table mixes
        // element namespaces with relationship types, and the closing entries do the same for
        // presentation, drawing, table and OLE namespaces.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/drawingml/chart", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartStyle", "http://schemas.microsoft.com/office/2011/relationships/chartStyle");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartEx", "http://schemas.microsoft.com/office/2014/relationships/chartEx");
        // Diagram entries; diagramDrawing further down maps into schemas.microsoft.com instead of
        // schemas.openxmlformats.org, so the diagram family can't share one rewrite rule.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tableStyles", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
        // Maps to the URI that ThemeOverridePart declares as its relationship type.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/theme", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramDrawing", "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/legacyDiagramText", "http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vmlDrawing", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
        // Presentation relationship types follow: comment authors, handout and notes masters,
        // slides, layouts, properties and tags.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/commentAuthors", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/handoutMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/notesMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/notesSlide", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/presProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slideLayout", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slideMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slide", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tags", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/viewProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/downRev", "http://schemas.microsoft.com/office/2006/relationships/downRev");
        // Part of a run from downRev through shapeXml whose values all sit under
        // schemas.microsoft.com; this target is the relationship type GraphicFrameDocPart
        // declares.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/graphicFrameDoc", "http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pictureXml", "http://schemas.microsoft.com/office/2006/relationships/pictureXml");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/shapeXml", "http://schemas.microsoft.com/office/2006/relationships/shapeXml");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/activeXControlBinary", "http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/control", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/control");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/audio", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");
        // The key sits under officeDocument/relationships/metadata, but the value moves to the
        // package/2006/relationships branch; thumbnail below does the same.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/core-properties", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/custom-properties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/customXml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
        // Worked case for the table: the key ends in relationships/origin, while the value ends in
        // package/2006/relationships/digital-signature/origin, adding a path segment that no
        // suffix swap would produce.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/origin", "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/extended-properties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/font", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/image", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/package", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/thumbnail", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProject", "http://schemas.microsoft.com/office/2006/relationships/vbaProject");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProjectSignature", "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/video", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/video");
        // Entries from here through worksheet cover spreadsheet relationship types such as
        // calcChain, sharedStrings, pivot caches and revisions.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/connections", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/drawing", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/sheetMetadata", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog");
        // Maps to the URI that UserNamesPart declares as its relationship type.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/usernames", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/styles", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/table", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/volatileDependencies", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/comments", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
        // A separate key from extended-properties above, differing only in spelling; each key maps
        // to the value with the same spelling.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extendedProperties");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
        // The bare relationships namespace itself, separate from the per-type keys above that
        // extend it.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // The key lives under officeDocument but the value under presentationml, another pairing
        // only an explicit entry can express.
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/officeDocument/oleObject", "http://schemas.openxmlformats.org/presentationml/2006/ole");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/presentationml/main", "http://schemas.openxmlformats.org/presentationml/2006/main");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/drawingml/main", "http://schemas.openxmlformats.org/drawingml/2006/main");
        transitionalToStrictMap.addItem("http://purl.oclc.org/ooxml/drawingml/table", "http://schemas.openxmlformats.org/drawingml/2006/table");
    }

    /**
     * Leaves every field at its initial value: not loaded, no document, state 0 and the no-op
     * progress handler.
     */
    public OpenXmlPart()
    {
    }

    /**
     * Called by load right after the document field is assigned, so implementations can read
     * getDocument; anything unchecked it throws goes through load's exception translation.
     */
    protected abstract void parseContent();

    /**
     * True only while state equals 2, the value toStrictUri stores on a hit; any other value
     * written through setState makes it report false.
     */
    public final boolean isMapped()
    {
        return this.state == 2;
    }

    /**
     * Returns the table's value for uri, or uri itself when there is no entry. Example: the
     * purl.oclc.org drawingml/main URI comes back as the schemas.openxmlformats.org
     * drawingml/2006/main URI and sets state to 2, while a schemas.openxmlformats.org URI has no
     * key and is returned as given, leaving state alone.
     */
    public final String toStrictUri(String uri)
    {
        String[] value = new String[]{null}; // holder for the out value
        boolean result = transitionalToStrictMap.tryGetValue(uri, value);
        String v = value[0];
        if (result)
        {
            // A hit marks the part as mapped; a later miss leaves the mark in place, so it records
            // whether any lookup on this part ever succeeded.
            this.state = 2;
            return v;
        }
        else
        {
            return uri;
        }
    }

    public final boolean isLoaded()
    {
        return this.loaded;
    }

    /**
     * The only writer of loaded; since load never calls it, callers mark parts as loaded
     * themselves.
     */
    public final void setLoaded(boolean value)
    {
        this.loaded = value;
    }

    public final Document getDocument()
    {
        return document;
    }

    /**
     * Gives the part a Document from the no-argument constructor without reading any stream,
     * discarding any earlier document.
     */
    protected final void initDocument()
    {
        this.document = new Document();
    }

    protected final void load(AsyncStream stream, boolean convertToSeekableStream, AbstractHandler progress)
    {
        // Stored before conversion and parsing, so finishProgress uses this handler even if
        // loading then fails.
        this.progressHandler = progress;

        // Buffering happens outside the try below, so an exception raised while copying the stream
        // escapes as is rather than as OpcException.
        if (convertToSeekableStream)
        {
            stream = toSeekableStream(stream);
        }

        try
        {
            // Assigned before parseContent runs so the hook sees the new document; if
            // Document.load throws, the field keeps its previous value.
            this.document = Document.load(stream);
            this.parseContent();
        }
        catch (ParseException e)
        {
            // Parse errors keep their own type and message; this handler comes before the
            // RuntimeException handler so they are not wrapped.
            throw e;
        }
        catch (ViewerException e)
        {
            // Reported as an unrecognized format, with the original exception kept as the cause.
            throw new OpcException("Unknown file format.", e);
        }
        catch (RuntimeException e)
        {
            // Any other unchecked failure, including one from parseContent, is wrapped in
            // OpcException with the original as cause.
            throw new OpcException("", e);
        }
    }

    /**
     * Runs whichever handler load stored, or the no-op default if load never ran; load's progress
     * argument must be non-null if this is called afterward.
     */
    protected final void finishProgress()
    {
        this.progressHandler.handle();
    }

    /**
     * Drains the source into an in-memory BufferStream and returns that copy positioned at its
     * start, so later reads get a seekable stream whatever the source was.
     */
    private AsyncStream toSeekableStream(AsyncStream stream)
    {
        byte[] buffer = new byte[4096];
        long bufferSize = 0;

        // Only a seekable source can report how many bytes remain; otherwise the size stays 0.
        if (stream.canSeek())
        {
            bufferSize = stream.getLength() - stream.getPosition();
        }

        // Keeps the size passed to BufferStream within 0 to 32767, which also makes the int cast
        // below lossless. Example: length 10000 at position 2000 gives 8000, while length 100000
        // at position 0 exceeds the limit and drops to 0, as does a negative result when the
        // position is past the length.
        if (bufferSize > Short.MAX_VALUE || bufferSize < 0)
        {
            bufferSize = 0;
        }

        BufferStream bufferedStream = new BufferStream((int) bufferSize);
        int bytesRead;

        // copy until the source reports no more bytes
        while ((bytesRead = stream.read(buffer, 0, buffer.length)) != 0)
        {
            // Writes only bytesRead bytes, so a short final read does not copy leftover bytes from
            // the previous chunk.
            bufferedStream.write(buffer, 0, bytesRead);
        }

        // Writing left the position at the end of the copied data; without this, Document.load
        // would begin reading after it.
        bufferedStream.seek(0, 0); // rewind to the start
        return bufferedStream;
    }

    /**
     * Raw state value; 2 is the only value this class interprets, through isMapped.
     */
    public final int getState()
    {
        return this.state;
    }

    /**
     * Lets callers set or clear the mapped mark directly; writing 2 makes isMapped true without
     * any lookup.
     */
    public final void setState(int value)
    {
        this.state = value;
    }

    /**
     * Abstract Delegate subtype whose concrete subclasses must supply getSize.
     */
    public static abstract class SizedPart extends Delegate
    {
        public abstract int getSize();
    }
}
