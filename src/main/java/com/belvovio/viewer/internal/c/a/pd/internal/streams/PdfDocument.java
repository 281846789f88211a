/*
 * Opens a PDF from a file path or a stream and loads just enough structure to resolve objects on
 * demand: the header version, an optional linearization dictionary, the cross-reference data, the
 * chain of trailers and each trailer's security handler. The constructor that parses an existing
 * file runs these steps in a fixed order: header check, version object, linearization probe, then
 * cross-reference loading. Trailers are read from the startxref offset and then back through each
 * Prev link, and every one is kept in the trailers list. The first entry of that list supplies the
 * security handler and, for parsed files, the trailer dictionary. The catalog, page tree, info, ID
 * and encryption accessors all read from these trailers, and the catalog and page tree are cached
 * on first use. Every read shares one random-access reader whose position and decryption flag many
 * methods change, so those methods save and restore that state around their reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.exceptions.InvalidPasswordException;
import com.belvovio.viewer.internal.c.a.pd.exceptions.InvalidFileFormatException;
import com.belvovio.viewer.internal.c.a.pd.exceptions.DocumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IntegerObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ParsedTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotImplementedException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves as the document context for its own objects: the factory calls, trailers and xref table
 * all receive this instance as the owner they read through.
 */
public final class PdfDocument
    implements
        PdfFile,
        XmpDocumentContext,
        com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryAware {
    /**
     * Trailer sections in the order they were read. readTrailerAt adds an entry before parsing it,
     * so an entry remains even when its parse throws. Index 0 is treated as the main trailer by
     * the security, encryption and trailer-dictionary accessors.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer> trailers;
    private com.belvovio.viewer.internal.c.a.pd.internal.model.Catalog catalog;
    private com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectCache objectCache;
    private com.belvovio.viewer.internal.c.a.pd.internal.reader.RandomAccessReader randomAccess;
    private Stream inputStream;
    private com.belvovio.viewer.internal.c.a.pd.internal.xref.XrefTable xrefTable;
    private com.belvovio.viewer.internal.c.a.pd.internal.model.PageTree pages;
    /**
     * Holds the last result of getVersionNumber, which recomputes it on every call rather than
     * reusing it.
     */
    private double cachedLength = 0;
    // Root node of pages tree
    private com.belvovio.viewer.internal.c.a.pd.internal.model.PageNode pageRoot;
    private com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfVersion pdfVersion;

    /**
     * First bytes of "startxref"/"startref" and "trailer". The backward scan in loadCrossReference
     * only calls the reader's matches check at bytes equal to one of these.
     */
    private static final byte sMarker = 's';
    private static final byte tMarker = 't';
    /**
     * Passed to KeywordSearch.findLast as its offset argument; a -1 result from that search means
     * the keyword was not found.
     */
    private static final int noOffset = -1;
    private static final Logger log = com.belvovio.viewer.internal.c.a.pd.internal.common.LoggerFactory.getLogger(PdfDocument.class.getName());
    /**
     * Holds the file name for the two password constructors. It stays empty for the single-path
     * constructor and the stream constructors.
     */
    private String uri = Strings.EMPTY;
    /**
     * Set only by initialize for newly created empty documents. When it is null,
     * getTrailerDictionary uses the first parsed trailer instead.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary trailerDict;
    /**
     * When true, a failed header check and dispose both close the input stream; the value is also
     * passed to the reader factory.
     */
    private boolean ownsStream = false;

    /**
     * Set to true only by loadLinearized, when the first object's L entry equals the file length.
     */
    private boolean linearized;

    /**
     * Initializes a new instance of the {@link PdfDocument} class.
     *
     * @param filename A path to the file.
     */
    public PdfDocument(String filename, String startupPassword) {
        // Both password constructors hand the path to the main stream constructor with ownership,
        // so dispose closes the file stream.
        this(new FileStream(filename, 3, 1), filename, true);
    }

    /**
     * Initializes a new instance of the {@link PdfDocument} class.
     *
     * @param filename A path to the file.
     */
    public PdfDocument(String filename, String startupPassword, boolean verifyDocDeeply) {
        this(new FileStream(filename, 3, 1), filename, true);
    }

    /**
     * Initializes a new instance of the {@link PdfDocument} class.
     *
     * @param filename A path to the file.
     */
    public PdfDocument(String filename) {
        this(openFile(filename), Strings.EMPTY, true);
    }

    // Opens the file read-write; falls back to read-only when that fails with an I/O error on an existing file.
    private static FileStream openFile(String path) {
        FileStream inputStream = null;
        try {
            inputStream = new FileStream(path, 3, 3);
        } catch (Exception exception) {
            log.log(Level.INFO, "Exception occur", exception);
            // The read-only retry happens only for an IOException on a path that exists. A missing
            // file and any other failure are rethrown wrapped in InvalidOperationException, after
            // being logged.
            if (exception instanceof IOException &&
                new File(path).exists()) {
                inputStream = new FileStream(path, 3, 1);
            } else {
                throw new InvalidOperationException(exception);
            }
        }

        return inputStream;
    }

    /**
     * Initializes a new instance of the {@link PdfDocument} class.
     *
     * @param input A stream.
     */
    public PdfDocument(Stream input) {
        this(input, Strings.EMPTY, false);
    }

    /**
     * Order matters: the trailer dictionary must exist before the header version is set and before
     * the trailer wrapping it is added as the only trailer. Only then does the factory build the
     * rest of the empty document.
     */
    private void initialize(int pdfVerMajor) {
        trailerDict = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createTrailerDictionary((com.belvovio.viewer.internal.c.a.pd.internal.objects.DocumentContext) this);
        com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.setHeaderVersion(this,
                                                  com.belvovio.viewer.internal.c.a.pd.internal.common.VersionFormatter.format(pdfVerMajor));
        trailers.addItem(com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createTrailer(this, trailerDict));
        com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.initializeDocument(this);
    }

    /**
     * Empty PDF document of a specified version.
     */
    public PdfDocument(Stream input, int pdfVerMajor) {
        // Builds an empty document and skips the header check and cross-reference loading. The
        // reader always owns the stream here, and the version object is created from the text
        // "PDF-" plus the formatted major version.
        inputStream = input;
        objectCache = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createObjectCache();
        randomAccess = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createReader(input, true);
        xrefTable = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createXrefTable(this, randomAccess);
        trailers = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer>();
        pdfVersion = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createVersion(Strings.format("PDF-{0}",
                                                                                     new Object[] {com.belvovio.viewer.internal.c.a.pd.internal.common.VersionFormatter.format(pdfVerMajor)}));
        initialize(pdfVerMajor);
    }

    /**
     * Reads the object that follows the header and marks the document linearized only if it is a
     * dictionary with both Linearized and L keys and L equals the reader length. For example, L
     * 50000 on a 50000-byte file sets the flag and the page root, but the same dictionary on a
     * 52000-byte file is ignored.
     */
    private void loadLinearized(String filename, boolean ownsStream, TextBuilder sb,
                                com.belvovio.viewer.internal.c.a.pd.internal.serialization.Deserializer deserializer) {
        // The probe runs only for files longer than 4096 bytes whose first 1024 characters contain
        // "Linearized". The deserializer continues from where the version parse stopped.
        if ((randomAccess.getLength() > 4096L) && Strings.contains(sb.toString(), "Linearized")) {
            try {
                com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectReference obj = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createReference((com.belvovio.viewer.internal.c.a.pd.internal.objects.DocumentContext) this);
                com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] objectRef = new com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] {obj};
                deserializer.deserialize(randomAccess, objectRef);
                com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject parsed = objectRef[0];
                com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject oDict =
                        ObjectResolver.resolve(parsed);
                com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary dict = oDict.toDictionary();
                if (oDict.isDictionary() && dict.containsKey("Linearized") && dict.containsKey("L")) {
                    final com.belvovio.viewer.internal.c.a.pd.internal.objects.NumberObject docLength =
                            dict.get("L").toNumber();
                    if (docLength != null && (docLength.getValue() == randomAccess.getLength())) {
                        com.belvovio.viewer.internal.c.a.pd.internal.model.PageNode pages =
                                com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createPageRoot(parsed.toReference());
                        setLinearized(true);
                        setPageRoot(pages);
                    }
                }
            } catch (RuntimeException exception) {
                com.belvovio.viewer.internal.c.a.pd.internal.common.Helpers.reportException(exception);
            }
        }

        // Cross-reference loading runs in every case, whether or not linearization was detected.
        loadCrossReference();

        // When the reader works directly on the input stream, rewind it.
        if (inputStream.equals(randomAccess)) {
            inputStream.seek(0L, 0);
        }
    }

    /**
     * Initializes a new instance of the {@link PdfDocument} class.
     *
     * @param inputStream A stream.
     * @param ownsStream A value indicating whether stream should be closed in
     *        {@link #dispose}.
     */
    public PdfDocument(Stream inputStream, String uri, boolean ownsStream) {
        // Ownership and uri are stored first because checkHeader reads ownsStream when it decides
        // whether to close the stream on failure.
        this.ownsStream = ownsStream;
        this.uri = uri;
        this.inputStream = inputStream;
        objectCache = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createObjectCache();
        randomAccess = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createReader(this.inputStream, ownsStream);
        xrefTable = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createXrefTable(this, randomAccess);
        trailers = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer>();

        // Test for the file header. Must be on the first 1024 bytes.
        checkHeader();
        // The first 1024 characters are kept as text only so that loadLinearized can look for
        // "Linearized" in them.
        randomAccess.seek(0L, 0);
        char[] buffer = new char[1024];
        randomAccess.readChars(buffer, 0, buffer.length);

        TextBuilder sb = new TextBuilder(1024);
        sb.append(buffer);

        // The reader is rewound so that the deserializer starts at the header. The one-element
        // array is an in/out slot, and the deserializer may place a different object in it.
        randomAccess.seek(0L, 0);
        com.belvovio.viewer.internal.c.a.pd.internal.serialization.Deserializer deserializer = com.belvovio.viewer.internal.c.a.pd.internal.serialization.DeserializerFactory.getDefault();
        final com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfVersion pdfObj = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createVersion("PDF-1.1");
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] objectRef = new com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] {pdfObj};

        try {
            deserializer.deserialize(randomAccess, objectRef);
            pdfVersion = com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(objectRef[0],
                                                                                          com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfVersion.class);
            loadLinearized(uri, ownsStream, sb, deserializer);
        } catch (RuntimeException ex) {
            log.log(Level.INFO, "Exception occur", ex);
            this.inputStream.close();
            throw ex;
        }
    }

    /**
     * Accepts a trailer's Root value and reports whether it names an object the xref table can
     * produce and whose dictionary has a Pages entry. A missing entry triggers one rebuild of the
     * table and a second lookup. Any runtime exception during the lookup is logged and counts as
     * invalid.
     */
    private boolean isValidTrailer(com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject trailer) {
        if (trailer == null) {
            return false;
        }

        com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectReference objRef = trailer.toReference();

        boolean rootObjValid = false;
        try {
            com.belvovio.viewer.internal.c.a.pd.internal.xref.XrefEntry entry = this.getXrefTable().getEntry(objRef.getObjectNumber(), objRef.getGeneration());

            if (entry == null) {
                com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(this.getXrefTable(),
                                                       com.belvovio.viewer.internal.c.a.pd.internal.xref.RebuildableXrefTable.class).rebuild();
                entry = this.getXrefTable().getEntry(objRef.getObjectNumber(), objRef.getGeneration());
            }

            // An entry of type 1 is switched to type 0 before the object is fetched.
            if (entry.getType() == 1) {
                entry.setType(0);
            }
            rootObjValid = getXrefTable().getObject(objRef.getObjectNumber(), objRef.getGeneration()) != null;

        } catch (RuntimeException exception) {
            log.log(Level.INFO, "Exception occur", exception);
        }

        if (!rootObjValid) {
            return false;
        }

        com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary catalog = trailer.toDictionary();
        if ((catalog == null) || (catalog.get("Pages") == null)) {
            return false;
        }

        return true;
    }

    /**
     * Looks for "%PDF-" at any offset within the first 1024 bytes, so leading bytes before the
     * header are tolerated. The flag is reset at each start position, so it ends true only after a
     * full match.
     */
    private void checkHeader() {
        // Some files contain garbage bytes at the beginning.
        randomAccess.seek(0L, 0);
        final int bufSize = 1024;
        byte[] buffer = new byte[bufSize];
        long bytesRead = randomAccess.read(buffer, 0, buffer.length);
        byte[] header = com.belvovio.viewer.internal.c.a.pd.internal.text.Encoding.getSingleByte().getBytes("%PDF-");
        boolean valid = false;
        // Start positions run below bytesRead minus the header length: with 1024 bytes read and a
        // 5-byte header, i stops at 1018. A file shorter than the header leaves the loop unentered
        // and fails the check.
        for (int i = 0; i < (bytesRead - header.length); i++) {
            valid = true;
            for (int j = 0; j < header.length; j++) {
                if ((buffer[i + j] & 0xff) != (header[j] & 0xff)) {
                    valid = false;
                    break;
                }
            }

            if (valid) {
                break;
            }
        }

        // The stream is closed before throwing only when this document owns it.
        if (!valid) {
            if (ownsStream) {
                inputStream.close();
            }
            throw new InvalidFileFormatException("Incorrect file header");
        }
    }

    /**
     * Reports whether pattern sits at the stream position as a separate token. If the position is
     * past 0, the byte before it must be whitespace; leading whitespace is then skipped and the
     * bytes must match exactly. The byte after the match must be whitespace or a value of zero or
     * below. The finally block always restores the original position, so callers see no movement.
     */
    static boolean isKeywordAt(Stream mem, String pattern) {
        byte[] buffer = new byte[pattern.length()];
        long current = mem.getPosition();
        try {
            if (current > 0L) {
                mem.seek(-1L, 1);
                if (!com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char.isWhiteSpace((char) mem.readByte())) {
                    return false;
                }
            }
            com.belvovio.viewer.internal.c.a.pd.internal.common.Helpers.skipWhitespace(mem);

            // A short read means the stream ends before a full pattern fits, so the match fails.
            if (mem.read(buffer, 0, buffer.length) < buffer.length) {
                return false;
            }

            for (int i = 0; i < buffer.length; i++) {
                if ((buffer[i] & 0xff) != ((byte) pattern.charAt(i) & 0xff)) {
                    return false;
                }
            }

            int next = mem.readByte();
            if (next > 0 && !com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char.isWhiteSpace((char) next)) {
                return false;
            }

            return true;
        } finally {
            mem.setPosition(current);
        }
    }

    // Searches backward from the current position; on success the stream is left at the start of the match.
    static boolean findBackward(Stream mem, String pattern) {
        // Works on 64 KiB windows, moving from the current position toward the start. After each
        // window is scanned, the position is moved forward by the pattern length, so the next
        // window overlaps the scanned one and a match across the boundary is still found. Trace
        // for position 100000 and a 5-byte pattern: the first window starts at 34464, and the next
        // starts at 0 after backing up min(65536, 34469). If that last window has no match, the
        // position is 0 and the method returns false.
        if (mem.getLength() < pattern.length()) {
            return false;
        }

        byte[] buffer = new byte[65536];
        boolean exists;
        do {
            // At most the current position is stepped back, so the window never starts before byte
            // 0. The read and the second seek leave the stream at the window start before
            // scanning.
            mem.seek(-MathHelper.min(buffer.length, mem.getPosition()), 1);
            int readed = mem.read(buffer, 0, buffer.length);
            mem.seek(-readed, 1);

            for (int i = readed - pattern.length() - 1; i >= 0; i--) {
                exists = true;
                for (int k = 0; k < pattern.length(); k++) {
                    if ((char) (buffer[i + k] & 0xff) != pattern.charAt(k)) {
                        exists = false;
                        break;
                    }
                }

                if (exists) {
                    mem.seek(i, 1);
                    return true;
                }
            }

            if (mem.getPosition() == 0L) {
                return false;
            }

            mem.seek(pattern.length(), 1);
        } while (true);
    }

    private void loadCrossReference() {
        // The header is checked again here, and the reader is repositioned before the end-of-file
        // search begins.
        checkHeader();

        boolean foundStartXref = false;
        // The search starts near the end of the file. The position of the last "trailer" keyword
        // is kept both as a fallback xref offset and as startTrailerSearchPos for the repair path
        // below.
        randomAccess.seek(-"%%EOF".length(), 2);
        long startXref =
                com.belvovio.viewer.internal.c.a.pd.internal.search.KeywordSearch.findLast(randomAccess, new String[] { "trailer" }, noOffset);
        long startTrailerSearchPos = startXref;
        String startKeyword = "startxref";

        // When startxref is present, bytes are scanned backward one per step: readByte moves
        // forward one and the seek of -2 moves back two. Each 't' that begins "trailer" updates
        // the fallback offset, and the scan stops at the first "startref" or "startxref" found.
        if (com.belvovio.viewer.internal.c.a.pd.internal.search.KeywordSearch.findLast(randomAccess, new String[] { "startxref" }, noOffset) != -1L) {
            do {
                byte b = randomAccess.readByte();
                if (b == sMarker) {
                    randomAccess.seek(-1L, 1);
                    if (randomAccess.matches("startref")) {
                        startKeyword = "startref";
                        foundStartXref = true;
                        break;
                    }

                    if (randomAccess.matches("startxref")) {
                        startKeyword = "startxref";
                        foundStartXref = true;
                        break;
                    }
                } else if (b == tMarker) {
                    randomAccess.seek(-1L, 1);
                    if (randomAccess.matches("trailer")) {
                        startXref = randomAccess.getPosition();
                    }
                    randomAccess.seek(1L, 1);
                }

                // The scan also stops at either end of the file. At that point a trailer offset
                // must have been found, otherwise the file is rejected.
                if ((randomAccess.getPosition() == randomAccess.getLength() - 1L) || (randomAccess.getPosition() == 1L)) {
                    if (startXref == -1L) {
                        throw new InvalidFileFormatException("Startxref not found");
                    }
                    break;
                }

                randomAccess.seek(-2L, 1);
            } while (true);
        } else {
            // With no startxref anywhere, the offset of the last trailer keyword is the only
            // candidate, and the file is rejected if there is none.
            if (startXref == -1L) {
                throw new InvalidFileFormatException("Startxref not found");
            }

            randomAccess.seek(1L, 0);
        }

        // The integer after the keyword is the declared xref offset.
        if (foundStartXref) {
            randomAccess.seek(startKeyword.length(), 1);
            IntegerObject startXrefReal = new IntegerObject();
            com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] objectRef =
                    new com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] {startXrefReal};
            com.belvovio.viewer.internal.c.a.pd.internal.serialization.DeserializerFactory.getDefault().deserialize(randomAccess, objectRef);
            final long tmp = ((com.belvovio.viewer.internal.c.a.pd.internal.objects.NumberObject) objectRef[0]).toLong();

            // A negative offset, or one past the current position, is replaced by that position.
            // For example, a declared 999999 in a 20000-byte file becomes the position just after
            // the number.
            if ((tmp < 0L) || (tmp > randomAccess.getPosition())) {
                startXref = randomAccess.getPosition();
            } else {
                startXref = tmp;
            }
        }

        // If "xref" is not at the offset, the code allows for bytes placed before the header. It
        // finds the last "%PDF-" and, if "xref" appears at the offset plus that header position,
        // uses the header position as the reader's base offset. For example, with the header at
        // 512 and a declared offset of 1000, finding "xref" at 1512 sets the base to 512.
        randomAccess.seek(startXref, 0);
        if (!isKeywordAt(randomAccess.getStream(), "xref")) {
            randomAccess.seek(0L, 2);
            String header = "%PDF-";
            findBackward(randomAccess.getStream(), header);
            if (randomAccess.matches(header)) {
                long offsetForRebuild = randomAccess.getPosition();
                randomAccess.seek(startXref + offsetForRebuild, 0);
                if (isKeywordAt(randomAccess.getStream(), "xref")) {
                    randomAccess.setBaseOffset(offsetForRebuild);
                }
            }
        }

        // Offsets of trailers already read. These stop Prev loops, and they are also handed to the
        // parser state.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Long> objProcessed =
                new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Long>();
        boolean xrefRepaired = false;

        do {
            com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer trailerDict = null;

            try {
                // If the first read fails, trailerDict stays null and the null check below throws
                // "Trailer not found". A failure after earlier trailers were read ends the loop
                // with what has already been loaded.
                trailerDict = readTrailerAt(startXref, objProcessed);
            } catch (RuntimeException exception) {
                log.log(Level.INFO, "Exception occur", exception);

                if (objProcessed.size() > 0) {
                    break;
                }
            }

            // The trailer leads back to an offset already processed: retry from the
            // position of the last "trailer" keyword unless that was tried already.
            if ((objProcessed.size() > 0) && (Convert.toInt64(objProcessed.get_Item(objProcessed.size() - 1)) ==
                                                      trailerDict.getOffset())) {
                // The repair is tried at most once: the loop stops if the trailer keyword position
                // was already the start offset or was already processed.
                if ((startXref == startTrailerSearchPos) || objProcessed.containsItem(startTrailerSearchPos)) {
                    break;
                }
                startXref = startTrailerSearchPos;
                xrefRepaired = true;
            }

            if (trailerDict == null) {
                throw new InvalidFileFormatException("Trailer not found");
            }

            // The offset is recorded before Prev is followed, so a Prev pointing back to it is
            // caught by the repeat check on the next pass.
            objProcessed.addItem(trailerDict.getOffset());

            com.belvovio.viewer.internal.c.a.pd.internal.objects.NumberObject prev = null;
            if (trailerDict.getDictionary().containsKey("Prev")) {
                prev = ObjectResolver.resolve(trailerDict.getDictionary().get("Prev")).toNumber();
            }

            // A Prev value at or beyond the file length is ignored, and the chain ends at the
            // current trailer.
            if ((prev != null) && (prev.toLong() < randomAccess.getLength())) {
                startXref = prev.toLong();
                continue;
            }

            // Validation always uses the first trailer in the list, not the one just read.
            com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer firstTrailer = trailers.get_Item(0);

            // Decryption is turned off while the handler is fetched and turned back on in the
            // finally block, even if the cast or the fetch throws.
            randomAccess.getSettings().setDecryptionEnabled(false);
            com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler encryptData;
            try {
                encryptData = com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(firstTrailer.getSecurityHandler(),
                                                             com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler.class);
            } finally {
                randomAccess.getSettings().setDecryptionEnabled(true);
            }

            // The chain counts as usable if the handler already has a key or if the first
            // trailer's Root validates.
            boolean decrypted = (encryptData.getKey() != null) || isValidTrailer(firstTrailer.getDictionary().get("Root"));

            if (!decrypted) {
                // Root could not be resolved: drop the trailers and xref entries read so far and load again.
                trailers.clear();
                xrefTable.getEntries().clear();
                xrefTable.reset();
                xrefRepaired = true;
                continue;
            }

            // After any repair only the first trailer is kept, and later trailers read in the
            // chain are dropped.
            if (xrefRepaired) {
                trailers.clear();
                trailers.addItem(firstTrailer);
            }

            break;
        } while (true);

        // Each trailer gets its handler loaded with decryption off. A wrong password only leaves
        // that trailer without a handler, and loading continues with the next one.
        boolean isRootValid = false;
        for (com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer trailer : trailers) {
            com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler encrypt = null;
            try {
                randomAccess.getSettings().setDecryptionEnabled(false);
                try {
                    encrypt = com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(trailer.getSecurityHandler(),
                                                                                          com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler.class);
                } finally {
                    randomAccess.getSettings().setDecryptionEnabled(true);
                }
            } catch (InvalidPasswordException exception) {
                log.log(Level.INFO, "Exception occur", exception);
                encrypt = null;
            }

            // A trailer with an Encrypt entry whose handler has no key yet gets its handler initialized.
            if ((encrypt != null) && (encrypt.getKey() == null) && trailer.getDictionary().containsKey("Encrypt")) {
                encrypt.setParameters(encrypt.getParameters());
                ((com.belvovio.viewer.internal.c.a.pd.internal.security2.StandardSecurityHandler) encrypt).initialize(encrypt.getKey());
            }

            // One trailer with a valid Root is enough; after that, trailers are only visited for
            // their handlers.
            if (!isRootValid && isValidTrailer(trailer.getDictionary().get("Root"))) {
                isRootValid = true;
            }
        }

        if (!isRootValid) {
            throw new InvalidOperationException("The root object missing or invalid");
        }

        // If the main handler has a key, the xref table is told the object number of the Encrypt
        // dictionary. The number is 0 when that dictionary has no reference.
        com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer mainTrailer = com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(trailers.get_Item(0),
                                                   com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer.class);
        com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler encrypt =
                com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(mainTrailer.getSecurityHandler(),
                                                 com.belvovio.viewer.internal.c.a.pd.internal.security.EncryptionHandler.class);
        if (encrypt.getKey() != null) {
            if (mainTrailer.getDictionary().getEncryptDictionary().getReference() != null) {
                xrefTable.setEncryptObjectNumber(mainTrailer.getDictionary().getEncryptDictionary().getReference().getObjectNumber());
            } else {
                xrefTable.setEncryptObjectNumber(0);
            }
        }

        // The table is marked loaded only after every step above has succeeded; any earlier throw
        // leaves it unmarked.
        xrefTable.setLoaded(true);
    }

    /**
     * Gives a trailer about to be parsed the direct ID value of the first trailer. The very first
     * trailer has nothing to copy, so it gets no ID here.
     */
    private void copyTrailerId(final com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer trailerDict) {
        if (trailers.size() > 0) {
            final com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer firstTrailer =
                    com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(trailers.get_Item(0),
                                                 com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer.class);
            if (firstTrailer.getDictionary().containsKey("ID")) {
                trailerDict.getDictionary().put("ID", firstTrailer.getDictionary().getDirect("ID"));
            }
        }
    }

    /**
     * The new trailer is added to the trailers list before parsing, so copyTrailerId and later
     * code see it even if the parse fails. The parser state receives objProcessed, and the
     * populated trailer object itself is returned rather than whatever the deserializer places in
     * the array slot.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer readTrailerAt(
            long pos,
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Long> objProcessed) {
        ParsedTrailer trailerRef = new ParsedTrailer(xrefTable, this);
        this.copyTrailerId(trailerRef);
        this.trailers.addItem(trailerRef);

        randomAccess.seek(pos, 0);
        // The buffer is reset after the seek so that data buffered from the previous position is
        // not reused.
        randomAccess.resetBuffer();
        com.belvovio.viewer.internal.c.a.pd.internal.serialization.Deserializer deserializer =
                com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createTrailerDeserializer();

        com.belvovio.viewer.internal.c.a.pd.internal.serialization.ParserState state =
                com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createParserState(5);
        state.setProcessedOffsets(objProcessed);

        this.randomAccess.getSettings().setParserState(state);

        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject t = trailerRef;
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] objectRef = new com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] {t};
        deserializer.deserialize(randomAccess, objectRef);
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject trailerTmp = objectRef[0];

        return trailerRef;
    }

    /**
     * Gets trailers of the document.
     *
     * @return Trailers.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.objects.Trailer> getTrailers() {
        return trailers;
    }

    /**
     * The dictionary created for an empty document takes priority. Otherwise the first parsed
     * trailer's dictionary is used, so setInfo and the other accessors write to and read from the
     * main trailer.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary getTrailerDictionary() {
        if (trailerDict != null) {
            return trailerDict;
        }
        return trailers.get_Item(0).getDictionary();
    }

    /**
     * Creates an object tagged with the tokenizer's current token start and fills it from the
     * reader's current position. The reader is left after the object and is not restored.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject readObject() {
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject obj =
                com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createObject(randomAccess.getTokenizer()
                                                                               .getTokenStart(),
                                         ((com.belvovio.viewer.internal.c.a.pd.internal.objects.DocumentContext) com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(this,
                                                                             com.belvovio.viewer.internal.c.a.pd.internal.objects.DocumentContext.class)));
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] objectRef = new com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject[] {obj};
        com.belvovio.viewer.internal.c.a.pd.internal.serialization.DeserializerFactory.getDefault().deserialize(randomAccess, objectRef);
        obj = objectRef[0];
        return obj;
    }

    /**
     * Reads lastObjOffset bytes from absolute offset index into buffer starting at objOffset, then
     * seeks back to the saved position. For example, index 2048, objOffset 0 and lastObjOffset 16
     * fill buffer[0..15] from file bytes 2048 to 2063.
     */
    @Override
    public int readBytes(byte[] buffer, int index, int objOffset, int lastObjOffset) {
        long curOffset = randomAccess.getPosition();
        randomAccess.seek(index, 0);

        int readed = randomAccess.read(buffer, objOffset, lastObjOffset);

        randomAccess.seek(curOffset, 0);

        return readed;
    }

    /**
     * The id argument is passed to seek as its origin, and the position is not restored
     * afterwards.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject readObjectAt(long offset, int id) {
        randomAccess.seek(offset, id);
        return readObject();
    }

    @Override
    public Stream getInputStream() {
        return inputStream;
    }

    @Override
    public Stream getReaderStream() {
        return randomAccess.getStream();
    }

    /**
     * Releases all resources used by this instance.
     */
    @Override
    public void dispose() {
        // The reader is closed whenever it exists, but the input stream is closed only if this
        // document owns it. The closed flag is left unchanged.
        if (randomAccess != null) {
            randomAccess.close();
        }

        pdfVersion = null;
        xrefTable = null;
        randomAccess = null;
        trailers = null;
        catalog = null;
        pages = null;
        pageRoot = null;
        if (this.ownsStream && (inputStream != null)) {
            inputStream.close();
        }
        inputStream = null;
        objectCache = null;
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

    /**
     * Changed only through setClosed; neither dispose nor loading touches it.
     */
    private boolean closed;

    @Override
    public final void setClosed(boolean value) {
        closed = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfVersion getPdfVersion() {
        return pdfVersion;
    }

    /**
     * Returns root catalog of document.
     *
     * @return Root catalog of document.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.model.Catalog getCatalog() {
        // Built from the trailer's Root reference on first use and cached. If Root is absent it
        // stays null and is looked up again on the next call.
        if (catalog == null) {
            com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject catObj = this.getTrailerDictionary().get("Root");
            if (catObj != null) {
                catalog = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createCatalog(catObj.toReference());
            }
        }
        return catalog;
    }

    /**
     * Gets the document information dictionary.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectReference getInfo() {
        // The main trailer is checked first, then trailers from index 1 on. An Info value is
        // returned only when it is both a dictionary and a reference, and the first such value
        // wins.
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject descriptor = this.getTrailerDictionary().get("Info");
        if (descriptor != null) {
            if ((descriptor.toDictionary() != null) && (descriptor.toReference() != null)) {
                return descriptor.toReference();
            }
        }

        // Check the other document trailers for an info dictionary.
        for (int index = 1; index < trailers.size(); index++) {
            com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject infoDictionary =
                    trailers.get_Item(index).getDictionary().get("Info");
            if (infoDictionary != null) {
                if ((infoDictionary.toDictionary() != null) && (infoDictionary.toReference() != null)) {
                    return infoDictionary.toReference();
                }
            }
        }

        return null;
    }

    /**
     * Sets the document information dictionary.
     *
     * @param value The reference.
     */
    @Override
    public void setInfo(com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectReference value) {
        // Writes to the main trailer dictionary only; a null value removes the Info entry.
        if (value != null) {
            getTrailerDictionary().putReference("Info", value);
        } else {
            getTrailerDictionary().remove("Info");
        }
    }

    /**
     * Gets file identifiers.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.ArrayObject getId() {
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject id = this.getTrailerDictionary().get("ID");
        if (id != null) {
            return id.toArray();
        }

        return null;
    }

    /**
     * Gets the encrypt information dictionary.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary getEncryption() {
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject descriptor = this.getTrailerDictionary().get("Encrypt");
        if (descriptor != null) {
            return descriptor.toDictionary();
        }

        return null;
    }

    /**
     * Returns the page tree of the document.
     *
     * @return Page tree.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.model.PageTree getPageTree() {
        // Built once from the catalog's Pages reference and cached for later calls.
        if (pages == null) {
            pages = com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory.createPageTree(this.getCatalog().getObject().toDictionary()
                                                                                  .get("Pages")
                                                                                  .toReference());
        }

        return pages;
    }

    /**
     * Returns the PDF version number of the document.
     *
     * @return The catalog's version if present, otherwise the header version.
     */
    @Override
    public final double getVersionNumber() {
        // A version in the catalog overrides the header version. For example, a 1.4 header with a
        // catalog Version of 1.7 gives 1.7, parsed with the invariant culture so the decimal point
        // is read the same in every locale.
        if (getCatalog().getVersion() != null) {
            // the catalog has its own version entry
            cachedLength = DoubleHelper.parse(getCatalog().getVersion().getValue(),
                                         com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo.getInvariantCulture());
        } else {
            // use the version from the file header
            cachedLength = getPdfVersion().getNumber();
        }

        return cachedLength;
    }

    /**
     * The root node of the page tree for this document, if any ( sort of cache).
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.model.PageNode getPageRoot() {
        // Set only by loadLinearized; it is null for files that are not linearized.
        return pageRoot;
    }

    private void setPageRoot(com.belvovio.viewer.internal.c.a.pd.internal.model.PageNode value) {
        pageRoot = value;
    }

    /**
     * Not supported by this document; always throws.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectReference getMetadata() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isLinearized() {
        return this.linearized;
    }

    @Override
    public void setLinearized(boolean value) {
        this.linearized = value;
    }

    @Override
    public boolean isPdfA() {
        if (getCatalog().getMetadata() != null) {
            final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream =
                    getCatalog().getMetadata().getStream().getDecodedData(); // Decoded version
            byte[] buffer = new byte[(int) stream.getLength()];
            stream.read(buffer, 0, buffer.length);

            // look for pdfaid contents (actual identification information)
            return Strings.contains(new String(buffer), "pdfaid:part");
        }

        return false;
    }

    @Override
    public boolean isSigned() {
        com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary acrofrom = getCatalog().getAcroForm();

        if (acrofrom != null && acrofrom.getDirect("Fields").toArray() != null) {
            return acrofrom.containsKey("SigFlags");
        }

        return false;
    }

    /**
     * Gets the document context.
     *
     * @return Document context.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.DocumentContext getContext() {
        return this;
    }

    /**
     * Xref table for this document.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.xref.XrefTable getXrefTable() {
        return xrefTable;
    }

    /**
     * Document identifier, given as a path or URI (if available).
     */
    @Override
    public String getUri() {
        return uri;
    }

    /**
     * Turns decryption off for the handler read and then restores whatever state was in place
     * before, rather than forcing it back on.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler getSecurityHandler() {
        boolean decryptionState = randomAccess.getSettings().isDecryptionEnabled();
        try {
            randomAccess.getSettings().setDecryptionEnabled(false);
            return trailers.get_Item(0).getSecurityHandler();
        } finally {
            randomAccess.getSettings().setDecryptionEnabled(decryptionState);
        }
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.Dictionary getEncryptDictionary() {
        return trailers.get_Item(0).getEncryptDictionary();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectCache getObjectCache() {
        return objectCache;
    }

    /**
     * Requires the first trailer to be a ParsedTrailer. If reading the handler throws
     * InvalidPasswordException, that trailer authenticates with ownerPassword and its handler is
     * returned.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler authenticate(String ownerPassword) {
        if (trailers.size() == 0) {
            throw new DocumentException("No trailers were found");
        }

        ParsedTrailer parsedTrailer = com.belvovio.viewer.internal.c.a.pd.internal.util.Cast.as(trailers.get_Item(0),
                                                                                         ParsedTrailer.class);
        if (parsedTrailer == null) {
            throw new DocumentException("No trailers were found");
        }

        // Without a valid password the handler cannot be read; the trailer then authenticates with the given password.
        boolean decryptionState = randomAccess.getSettings().isDecryptionEnabled();
        try {
            randomAccess.getSettings().setDecryptionEnabled(false);
            return getSecurityHandler();
        } catch (InvalidPasswordException exception) {
            log.log(Level.INFO, "Exception occur", exception);
            return parsedTrailer.authenticate(ownerPassword);
        } finally {
            randomAccess.getSettings().setDecryptionEnabled(decryptionState);
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void optimize() {
    }

    @Override
    public void release() {

    }

    @Override
    public void applyMemoryLimit() {
        // Pass the stream's remaining memory budget, in megabytes, to the memory manager.
        final com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryLimitedStream contentStream = com.belvovio.viewer.internal.c
                .a
                .pd
                .internal
                .util
                .Cast
                .as(inputStream, com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryLimitedStream.class);
        // The remaining budget is converted from bytes to megabytes: a 100 MiB limit with 36 MiB
        // used gives 64.0.
        double settingsMB = (contentStream.getLimit() - contentStream.getUsed()) / (1024.0 * 1024.0);

        // The memory manager is updated and the stream's usage reset only while some budget
        // remains.
        if (settingsMB > 0) {
            com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryManager.getInstance().setLimit(settingsMB);
            com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryManager.getInstance().reserve(1L, true);
            contentStream.resetUsage();
        }
    }
}
