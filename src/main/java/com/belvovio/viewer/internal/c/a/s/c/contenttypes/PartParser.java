/*
 * Base class for reading or writing the XML of one package part. To read, a subclass calls parse,
 * which opens the part's stream, rewrites namespaces for mapped packages, optionally sanitizes
 * comments, runs a markup-compatibility pass and exposes a validating XmlReader. To write, a
 * subclass calls beginWrite, writes through getXmlWriter and then calls endWrite, which stores the
 * buffered bytes back into the part. The parsingStarted flag allows one call to parse or
 * beginWrite per instance, and dispose releases the stream opened for reading.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.MarkupCompatibility;
import com.belvovio.viewer.internal.c.a.s.c.css2.PieceTable;
import com.belvovio.viewer.internal.c.a.s.c.css2.SegmentedReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlUtil;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextReader;
import com.belvovio.viewer.internal.c.a.s.c.text.Encoding;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public abstract class PartParser implements Disposable {
    private PackageMarker partInfo;
    private PartBase partType;
    /**
     * Set by the first call to parse or to beginWrite, so any later call to either of them throws.
     */
    private boolean parsingStarted = false;
    private PackagePart packagePart;
    private XmlReader xmlReader;
    private TransitionalUriWriter xmlWriter;
    private BufferStream buffer;
    /**
     * The stream read by the XmlReader. It is replaced when comments are sanitized and is released
     * by dispose.
     */
    private AsyncStream stream;

    @Override
    public final void dispose(){
        // Only the read stream is released here, because endWrite closes and disposes the writer
        // itself.
        if (stream != null)
            stream.dispose();
    }

    protected PackageMarker getPartInfo(){
        return partInfo;
    }

    protected PartBase getPartType(){
        return partType;
    }

    protected final XmlReader getXmlReader(){
        return xmlReader;
    }

    protected final TransitionalUriWriter getXmlWriter(){
        return xmlWriter;
    }

    protected PackagePart getPackagePart(){
        return packagePart;
    }

    /**
     * Each constructor sets either the package marker or the part type, and the getter for the
     * other one returns null.
     */
    protected PartParser(PackagePart packagePart, PackageMarker packageMarker){
        this.packagePart = packagePart;
        this.partInfo = packageMarker;
    }

    protected PartParser(PackagePart packagePart, PartBase partType){
        this.packagePart = packagePart;
        this.partType = partType;
    }

    protected abstract void parseContent(final String... currentMarkups);

    /**
     * Throws InvalidStateException if this instance has already parsed or started writing. The
     * schemas, namespaces, rootName and ignoreNotRecognizedContent go straight to
     * XmlUtil.parseXmlValidated, and includeComments only controls whether comments are sanitized
     * before parsing.
     */
    protected final void parse(final XmlSchemaSet schemas, final SortedDictionary2<String, String> namespaces, final String rootName, final boolean ignoreNotRecognizedContent, final boolean includeComments){
        if (parsingStarted)
            throw new InvalidStateException(StringExtensions.concat("Parsing must be started once time per instance of PartParser. ",
                    "One instance of PartParser corresponds to one part."));
        parsingStarted = true;
        xmlReader = XmlUtil.parseXmlValidated(openStream(schemas, includeComments), schemas, namespaces, rootName, ignoreNotRecognizedContent, false);
    }

    /**
     * Builds the reader in this order: namespace rewrite, optional comment sanitizing, then a
     * markup-compatibility pass that produces a PieceTable.
     */
    private TextReader openStream(final XmlSchemaSet schemas, final boolean includeComments){
        boolean ignoreAlternate = (schemas == null && false);
        this.stream = wrapWithNamespaces(getPackagePart().getSeekableStream());
        if (includeComments) {
            try {
                // The sanitized stream replaces the original, which is disposed in both cases:
                // after the swap succeeds, or before the exception is rethrown, so the opened
                // stream is not left open.
                AsyncStream newStream = MarkupCompatibility.sanitizeComments(this.stream);
                this.stream.dispose();
                this.stream = newStream;
            }
            catch (RuntimeException e) {
                this.stream.dispose();
                throw e;
            }
        }
        // The markup-compatibility pass consumes the stream, so the start position is saved and
        // restored. This lets SegmentedReader read the same bytes that the PieceTable was computed
        // from.
        long position = stream.getPosition();
        PieceTable pieceTable = MarkupCompatibility.parse(stream, ignoreAlternate);
        stream.seek(position, 0);
        return new SegmentedReader(stream, pieceTable);
    }

    protected void markDirty(){
        packagePart.setDirty(true);
    }

    /**
     * Throws PartException (not the InvalidStateException that parse throws) when the instance has
     * already been used. Output goes to an in-memory UTF-8 buffer with 4-space indents and an XML
     * declaration, and standalone is 1 when the package is loaded and 0 otherwise.
     */
    protected void beginWrite(){
        if (parsingStarted)
            throw new PartException(StringExtensions.concat("Parsing must be started once time per instance of PartParser. ",
                    "One instance of PartParser corresponds to one part."));
        parsingStarted = true;
        buffer = new BufferStream();
        xmlWriter = new TransitionalUriWriter(buffer, Encoding.getUTF8(), getPackagePart().getPackage().getState());
        xmlWriter.setIndentSize(4);
        xmlWriter.setStandalone(getPackagePart().getPackage().isLoaded() ? 1 : 0);
        xmlWriter.setWriteDeclaration(true);
    }

    /**
     * Must follow beginWrite. The writer is flushed and closed first so that all written XML is in
     * the buffer before its bytes are copied into the part.
     */
    protected void endWrite(){
        xmlWriter.flush();
        xmlWriter.close();
        xmlWriter.dispose();
        getPackagePart().setBytes(buffer.toArray());
    }

    /**
     * For mapped packages, reads the whole part as text, replaces each key of
     * OpenXmlPart.transitionalToStrictMap with its value, and returns a new UTF-8 buffer. Other
     * packages get the base stream back unchanged.
     */
    private AsyncStream wrapWithNamespaces(final AsyncStream baseStream){
        if (packagePart.getPackage().isMapped()) {
            TextReader textReader = new FileInfo2(baseStream);
            MutableString mString = new MutableString(textReader.readToEnd());
            Iterator enumerator = OpenXmlPart.transitionalToStrictMap.getPairEnumerator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair strictToTransitional = (KeyValuePair) enumerator.next();
                    mString.replaceString((String) strictToTransitional.getKey(), (String) strictToTransitional.getValue());
                }
            }
            finally {
                // The enumerator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            return new BufferStream(Encoding.getUTF8().getBytes(mString.toString()));
        }
        return baseStream;
    }
}
