/*
 * Holds a zip archive as an in-memory list of entries that can be read from a file, stream or byte
 * array, changed by adding, updating and removing entries, prepared for extraction, and written
 * back out. Reading looks for the end-of-central-directory record by searching backwards from the
 * end of a seekable stream and then walks the central directory. If the stream cannot seek, or no
 * record is found, it scans the local entry headers in order instead. Saving writes each entry,
 * then the central directory, an optional ZIP64 record and locator, and the end record; a named
 * archive is written to a temp file that then replaces the target. The dirty flag is set by adds,
 * removals and comment changes and cleared after a read or save, so save can skip an unchanged
 * archive. Progress, error and cancel events go through single-slot handlers fired under one lock,
 * and the save and extract loops poll the cancel flags those handlers set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.shared.common.engine.io.file.TextStreamWriter;
import com.belvovio.viewer.internal.shared.common.engine.runtime.binary.FloatPixelWriter;
import com.belvovio.viewer.internal.shared.common.engine.runtime.casting.Casts;
import com.belvovio.viewer.internal.shared.common.engine.runtime.collections.Enumerable;
import com.belvovio.viewer.internal.shared.common.engine.runtime.collections.Enumerator;
import com.belvovio.viewer.internal.shared.common.engine.runtime.collections.ObjectStack;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.LocalFilePath;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.shared.common.engine.runtime.io2.StatusWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Version;
import com.belvovio.viewer.internal.shared.common.engine.runtime.reflection2.ZipContainer;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;

/**
 * Implements Enumerable by handing out the entry list's own iterator, so iterating this object
 * walks the entries in stored order: insertion order for added entries, read order for loaded
 * ones.
 */
public class ZipFile2 implements ZipContainer, Enumerable {
    /**
     * When true, openInternal fills the list by scanning local headers in order instead of reading
     * the central directory; checkZip and fixZipDirectory set it before calling initialize so the
     * scan decides the entry list.
     */
    private boolean fullScan;
    private int codecBufferSize;
    private boolean flattenFoldersOnExtract;
    private int compressionLevel;
    /**
     * Assigned IBM437 in the static block. The read overloads without an encoding use it, and
     * readComment tries it first when decoding the archive comment.
     */
    public static final Charsets DEFAULT_ENCODING;
    private int extractExistingFile;
    private int zipErrorAction;
    private DateTime readTwiceOnInflation;
    private CellRange wantCompression;
    private StatusWriter statusMessageWriter;
    private boolean caseSensitiveRetrieval;
    private OutputSink readStream;
    private OutputSink writeStream;
    private boolean disposed;
    private ObjectStack entries;
    private boolean forceNoCompression;
    private String name;
    private String comment;
    /**
     * Copied onto each entry by addFile and addEntry and again before extraction; setPassword also
     * adjusts encryption from whether it is null.
     */
    String _Password;
    private boolean emitTimesInWindowsFormat = true;
    private boolean emitTimesInUnixFormat;
    private int strategy = 0;
    /**
     * Stream position where reading began. seekFromOrigin adds it and getRelativeOffset subtracts
     * it, so stored offsets stay relative to the archive start even when the archive sits partway
     * into a larger stream.
     */
    private long baseOffset;
    /**
     * Set once the archive has been read from or saved to its named file; save uses it to decide
     * whether the old file must be deleted before the temp file is moved into place.
     */
    private boolean existsOnDisk;
    /**
     * Set by getWriteStream when a named archive is saved, and cleared by cleanupTempStreams at
     * the end of that save.
     */
    private String tempFileName;
    /**
     * Starts true from openInternal, is cleared by a completed seekable read or a save, and is set
     * again by any add, removal or comment change; save returns without writing while it is false.
     */
    private boolean dirty;
    private boolean saved;
    private String tempFileFolder;
    /**
     * Decides whether dispose and a failed read close readStream; only read(OutputSink...) sets it
     * false, so a stream supplied by the caller stays under the caller's control.
     */
    private boolean ownsReadStream = true;
    /**
     * Every event method builds and dispatches its event while holding this lock, so handler calls
     * from different threads run one at a time.
     */
    private final Object eventLock = new Object();
    /**
     * Sticky cancel flag for saving: save clears it at the start, and any save or error handler
     * that cancels sets it, after which the save loop stops.
     */
    private boolean saveCanceled;
    /**
     * Set when an extract handler cancels; extractInternal stops its loop on it, and the extract
     * callbacks return it to their callers.
     */
    private boolean extractCanceled;
    private int encryption;
    /**
     * Set after a successful save; reset() then re-reads the written file and merges its entry
     * data into the live entries before clearing it.
     */
    private boolean needsReload;
    private boolean useZip64Output;
    /**
     * Stays -1 until readIntoInstance finds the end record; the readers seek back to it only when
     * it is positive.
     */
    private long endOfCentralDirOffset = -1L;
    private byte outputUsedZip64;
    /**
     * True only while extractInternal runs, and restored in its finally block even when an entry
     * throws.
     */
    boolean _inExtractAll;
    /**
     * Encoding used for entry names and the archive comment when the default does not fit; it is
     * copied onto each new entry and used to encode the comment on save.
     */
    private Charsets alternateEncoding = ValueFactory.fromString("IBM437");
    private int bufferSize = 8192;
    /**
     * Zip64 policy value: save refuses 65535 or more entries while it is 0, writeCentralDirectory
     * throws if ZIP64 output is needed while it is 0, and a value of 2 forces ZIP64 output.
     */
    int _zip64 = 0;
    ValueHandler saveHandler;
    /**
     * Holds one handler, not a list: add replaces whatever was registered, and remove clears the
     * slot only when given that same handler, so removing a stale handler leaves the current one
     * in place.
     */
    public final DelegateList<ValueHandler> SaveProgress = new DelegateList<ValueHandler>() {
        @Override
        public void add(final ValueHandler handler) {
            ZipFile2.this.saveHandler = handler;
        }

        @Override
        public void remove(final ValueHandler handler) {
            if (ZipFile2.this.saveHandler == handler) {
                ZipFile2.this.saveHandler = null;
            }
        }
    };
    ValueHandler readHandler;
    /**
     * Same single-slot rule as SaveProgress; the read methods register their readProgress argument
     * here before reading, so the read events reach it.
     */
    public final DelegateList<ValueHandler> ReadProgress = new DelegateList<ValueHandler>() {
        @Override
        public void add(final ValueHandler handler) {
            ZipFile2.this.readHandler = handler;
        }

        @Override
        public void remove(final ValueHandler handler) {
            if (ZipFile2.this.readHandler == handler) {
                ZipFile2.this.readHandler = null;
            }
        }
    };
    /**
     * The value -99 means not yet computed; getStreamLength caches the file length here, or -1
     * when this instance does not own the read stream.
     */
    private long streamLength = -99L;
    ValueHandler extractHandler;
    /**
     * Same single-slot rule as SaveProgress, for the extract events and the extract cancel flag.
     */
    public final DelegateList<ValueHandler> ExtractProgress = new DelegateList<ValueHandler>() {
        @Override
        public void add(final ValueHandler handler) {
            ZipFile2.this.extractHandler = handler;
        }

        @Override
        public void remove(final ValueHandler handler) {
            if (ZipFile2.this.extractHandler == handler) {
                ZipFile2.this.extractHandler = null;
            }
        }
    };
    ValueHandler addHandler;
    /**
     * Same single-slot rule as SaveProgress, for the add-started, add-entry and add-finished
     * events.
     */
    public final DelegateList<ValueHandler> AddProgress = new DelegateList<ValueHandler>() {
        @Override
        public void add(final ValueHandler handler) {
            ZipFile2.this.addHandler = handler;
        }

        @Override
        public void remove(final ValueHandler handler) {
            if (ZipFile2.this.addHandler == handler) {
                ZipFile2.this.addHandler = null;
            }
        }
    };
    ValueHandler errorHandler;
    /**
     * Same single-slot rule as SaveProgress; a handler registered here can cancel a save through
     * onZipErrorSaving.
     */
    public final DelegateList<ValueHandler> ZipError = new DelegateList<ValueHandler>() {
        @Override
        public void add(final ValueHandler handler) {
            ZipFile2.this.errorHandler = handler;
        }

        @Override
        public void remove(final ValueHandler handler) {
            if (ZipFile2.this.errorHandler == handler) {
                ZipFile2.this.errorHandler = null;
            }
        }
    };
    
    public boolean getFullScan() {
        return this.fullScan;
    }
    
    public void setFullScan(final boolean value) {
        this.fullScan = value;
    }
    
    public int getBufferSize() {
        return this.bufferSize;
    }
    
    public void setBufferSize(final int value) {
        this.bufferSize = value;
    }
    
    public int getCodecBufferSize() {
        return this.codecBufferSize;
    }
    
    public void setCodecBufferSize(final int value) {
        this.codecBufferSize = value;
    }
    
    public boolean getFlattenFoldersOnExtract() {
        return this.flattenFoldersOnExtract;
    }
    
    public void setFlattenFoldersOnExtract(final boolean value) {
        this.flattenFoldersOnExtract = value;
    }
    
    public int getStrategy() {
        return this.strategy;
    }
    
    public void setStrategy(final int value) {
        this.strategy = value;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String value) {
        this.name = value;
    }
    
    public int getCompressionLevel() {
        return this.compressionLevel;
    }
    
    public void setCompressionLevel(final int value) {
        this.compressionLevel = value;
    }
    
    public String getComment() {
        return this.comment;
    }
    
    /**
     * Marks the archive dirty so the next save rewrites it. readComment also calls this, and
     * readIntoInstance clears dirty once a seekable read completes, so a comment that was just
     * read does not count as a change.
     */
    public void setComment(final String value) {
        this.comment = value;
        this.dirty = true;
    }
    
    public boolean getEmitTimesInWindowsFormatWhenSaving() {
        return this.emitTimesInWindowsFormat;
    }
    
    public void setEmitTimesInWindowsFormatWhenSaving(final boolean value) {
        this.emitTimesInWindowsFormat = value;
    }
    
    public boolean getEmitTimesInUnixFormatWhenSaving() {
        return this.emitTimesInUnixFormat;
    }
    
    public void setEmitTimesInUnixFormatWhenSaving(final boolean value) {
        this.emitTimesInUnixFormat = value;
    }
    
    /**
     * Verbose output is on exactly when a status writer is set; every status line this class
     * writes is guarded by this check.
     */
    boolean getVerbose() {
        return this.statusMessageWriter != null;
    }
    
    public boolean getCaseSensitiveRetrieval() {
        return this.caseSensitiveRetrieval;
    }
    
    public void setCaseSensitiveRetrieval(final boolean value) {
        this.caseSensitiveRetrieval = value;
    }
    
    public boolean getUseUnicodeAsNecessary() {
        // Compares by reference with the value ValueFactory.fromString returns for UTF-8, so it
        // reports true only when that value is the one stored in alternateEncoding.
        return this.alternateEncoding == ValueFactory.fromString("UTF-8");
    }
    
    public void setUseUnicodeAsNecessary(final boolean value) {
        // Passing false restores DEFAULT_ENCODING, which also discards any other encoding set
        // through setProvisionalAlternateEncoding.
        this.alternateEncoding = (value ? ValueFactory.fromString("UTF-8") : ZipFile2.DEFAULT_ENCODING);
    }
    
    public int getUseZip64WhenSaving() {
        return this._zip64;
    }
    
    public void setUseZip64WhenSaving(final int value) {
        this._zip64 = value;
    }
    
    /**
     * Returns 1 when the count alone exceeds 65534. Once the archive is saved and unchanged, it
     * returns 1 if any entry's Zip64 flag is 1 and 0 otherwise. In every other case, before a save
     * or after changes since one, it returns -1.
     */
    public byte getRequiresZip64() {
        if (this.entries.size() > 65534) {
            return 1;
        }
        if (this.saved && !this.dirty) {
            for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
                if (e.getZip64Flag() == 1) {
                    return 1;
                }
            }
            return 0;
        }
        return -1;
    }
    
    public byte getOutputUsedZip64() {
        return this.outputUsedZip64;
    }
    
    public Charsets getProvisionalAlternateEncoding() {
        return this.alternateEncoding;
    }
    
    public void setProvisionalAlternateEncoding(final Charsets value) {
        this.alternateEncoding = value;
    }
    
    public StatusWriter getStatusMessageTextWriter() {
        return this.statusMessageWriter;
    }
    
    public void setStatusMessageTextWriter(final StatusWriter value) {
        this.statusMessageWriter = value;
    }
    
    public boolean getForceNoCompression() {
        return this.forceNoCompression;
    }
    
    public void setForceNoCompression(final boolean value) {
        this.forceNoCompression = value;
    }
    
    public String getTempFileFolder() {
        return this.tempFileFolder;
    }
    
    /**
     * A null folder is accepted and makes getWriteStream place the temp file beside the archive; a
     * non-null folder that does not exist throws FileLoadException.
     */
    public void setTempFileFolder(final String value) {
        this.tempFileFolder = value;
        if (value == null) {
            return;
        }
        if (!Directory2.exists(value)) {
            throw new FileLoadException(Strings.format("That directory ({0}) does not exist.", new Object[]{value}));
        }
    }
    
    /**
     * A null password sets encryption to 0. A non-null password raises encryption from 0 to 1, and
     * any other encryption already chosen is kept.
     */
    public void setPassword(final String value) {
        this._Password = value;
        if (this._Password == null) {
            this.setEncryption(0);
        }
        else if (this.encryption == 0) {
            this.setEncryption(1);
        }
    }
    
    public int getExtractExistingFile() {
        return this.extractExistingFile;
    }
    
    public void setExtractExistingFile(final int value) {
        this.extractExistingFile = value;
    }
    
    public int getZipErrorAction() {
        return this.zipErrorAction;
    }
    
    public void setZipErrorAction(final int value) {
        this.zipErrorAction = value;
    }
    
    public int getEncryption() {
        return this.encryption;
    }
    
    /**
     * The value 4 is rejected with InvalidOperationException2; any other value is stored as given,
     * and addFile and addEntry copy it onto entries created later.
     */
    public void setEncryption(final int value) {
        if (value == 4) {
            throw new InvalidOperationException2("You may not set Encryption to that value.");
        }
        this.encryption = value;
    }
    
    public DateTime willReadTwiceOnInflation() {
        return this.readTwiceOnInflation;
    }
    
    public void willReadTwiceOnInflation(final DateTime value) {
        this.readTwiceOnInflation = value;
    }
    
    public CellRange getWantCompression() {
        return this.wantCompression;
    }
    
    public void setWantCompression(final CellRange value) {
        this.wantCompression = value;
    }
    
    @Override
    public String toString() {
        return Strings.format("ZipFile/{0}", new Object[]{this.name});
    }
    
    public static Version getLibraryVersion() {
        return RuntimeProvider.getInstance().getDescriptor().getVersion();
    }
    
    /**
     * Marks the archive dirty; without this, save would return early and write nothing.
     */
    void notifyEntryChanged() {
        this.dirty = true;
    }
    
    /**
     * Opens the named file on first use and marks the stream as owned, so dispose will close it.
     * An IoException becomes a ZipException2. With no name and no stream set, it returns null.
     */
    OutputSink getReadStream() {
        if (this.readStream == null && this.name != null) {
            try {
                this.readStream = FileOperations.openFileReader(this.name);
                this.ownsReadStream = true;
            }
            catch (IoException ex) {
                throw new ZipException2("Error opening the file", ex);
            }
        }
        return this.readStream;
    }
    
    public void setReadStream(final OutputSink value) {
        this.readStream = value;
    }
    
    /**
     * Runs only after a save has set needsReload: reads the named file into a scratch instance
     * that uses the same encoding, then merges each re-read entry into every live entry with the
     * exact same name, so the live entries pick up data produced by the save.
     */
    void reset() {
        if (this.needsReload) {
            final ZipFile2 t = new ZipFile2();
            t.name = this.name;
            t.alternateEncoding = this.alternateEncoding;
            readIntoInstance(t);
            for (final ZipEntry2 e1 : (Iterable<ZipEntry2>) t) {
                for (final ZipEntry2 e2 : (Iterable<ZipEntry2>) this) {
                    if (Strings.equalsExact(e1.getFileName(), e2.getFileName())) {
                        e2.mergeFrom(e1);
                    }
                }
            }
            this.needsReload = false;
        }
    }
    
    /**
     * Opens the path through openInternal and wraps any runtime failure in a ZipException2 that
     * names the path.
     */
    public ZipFile2(final String path) {
        try {
            this.openInternal(path, null);
        }
        catch (RuntimeException exc1) {
            throw new ZipException2(Strings.format("{0} is not a valid zip file", new Object[]{path}), exc1);
        }
    }
    
    public ZipFile2(final OutputSink value) {
        this((OutputSink)value, (Charsets)null);
    }
    
    /**
     * Keeps the stream as the save destination, not as a source: openInternal gets a null name, so
     * nothing is read and the archive starts empty. The encoding is stored before openInternal,
     * which does not touch it; the one-argument form passes null through.
     */
    public ZipFile2(final OutputSink value, final Charsets encoding) {
        try {
            this.writeStream = value;
            this.alternateEncoding = encoding;
            this.openInternal((String)null, (StatusWriter)null);
        }
        catch (RuntimeException exc1) {
            throw new ZipException2("unable to initialize zip stream", exc1);
        }
    }
    
    /**
     * The encoding is assigned only after openInternal returns, so an existing file is read with
     * the encoding already in the field, which is IBM437 from its initializer.
     */
    public ZipFile2(final String path, final Charsets encoding) {
        try {
            this.openInternal((String)path, (StatusWriter)null);
            this.alternateEncoding = encoding;
        }
        catch (RuntimeException exc1) {
            throw new ZipException2(Strings.format("{0} is not a valid zip file", new Object[]{path}), exc1);
        }
    }
    
    /**
     * Creates an empty, unnamed archive; save(String) or save(OutputSink) must then supply a
     * destination.
     */
    public ZipFile2() {
        this.openInternal((String)null, (StatusWriter)null);
    }
    
    public ZipFile2(final Charsets encoding) {
        this.openInternal((String)null, (StatusWriter)null);
        this.alternateEncoding = encoding;
    }
    
    public ZipFile2(final String path, final StatusWriter msgWriter) {
        try {
            this.openInternal(path, msgWriter);
        }
        catch (RuntimeException exc1) {
            throw new ZipException2(Strings.format("{0} is not a valid zip file", new Object[]{path}), exc1);
        }
    }
    
    public ZipFile2(final String path, final StatusWriter msgWriter, final Charsets encoding) {
        try {
            this.openInternal(path, msgWriter);
            this.alternateEncoding = encoding;
        }
        catch (RuntimeException exc1) {
            throw new ZipException2(Strings.format("{0} is not a valid zip file", new Object[]{path}), exc1);
        }
    }
    
    /**
     * Re-runs openInternal on an existing instance and replaces the entry list. checkZip and
     * fixZipDirectory rely on this, because they must set fullScan first and a constructor would
     * already have read the file with fullScan still false.
     */
    public void initialize(final String name) {
        try {
            this.openInternal(name, null);
        }
        catch (RuntimeException exc1) {
            throw new ZipException2(Strings.format("{0} is not a valid zip file", new Object[]{name}), exc1);
        }
    }
    
    /**
     * Resets the instance to an empty, dirty archive with compression level 6, then reads the
     * named file only if it exists. A name for a file not yet on disk gives an empty archive that
     * save will create. existsOnDisk is set only after a successful read.
     */
    private void openInternal(final String name, final StatusWriter sw) {
        this.name = name;
        this.statusMessageWriter = sw;
        this.dirty = true;
        this.compressionLevel = 6;
        this.entries = new ObjectStack();
        if (!Strings.isNullOrEmpty(this.name) && FileOperations.fileExists(this.name)) {
            if (this.fullScan) {
                readEntriesSequential(this);
            }
            else {
                readIntoInstance(this);
            }
            this.existsOnDisk = true;
        }
    }
    
    /**
     * Index lookup goes straight to the list, so the index follows the current stored order.
     */
    public ZipEntry2 get_Item(final int index) {
        return (ZipEntry2)this.entries.get_Item(index);
    }
    
    /**
     * Accepts only null, which removes the entry at that index; any non-null value throws
     * ZipException2.
     */
    public void set_Item(final int index, final ZipEntry2 value) {
        if (value != null) {
            throw new ZipException2("You may not set this to a non-null ZipEntry value.", new ArgumentException2("this[int]"));
        }
        this.removeEntry((ZipEntry2)this.entries.get_Item(index));
    }
    
    /**
     * Returns the first entry in list order whose name matches fileName in any of several forms,
     * and null when none matches; caseSensitiveRetrieval picks exact comparison or
     * StreamUtils.stringEquals.
     */
    public ZipEntry2 get_Item(final String fileName) {
        for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
            if (this.caseSensitiveRetrieval) {
                if (Strings.equalsExact(e.getFileName(), fileName)) {
                    return e;
                }
                // Also matches when the name built by Strings.concat from one side, the platform
                // separator and a slash equals the other side, checked in both directions.
                if (Strings.equalsExact(Strings.concat(fileName, CharHelper.charToString(PathUtils2.separatorChar), "/"), e.getFileName())) {
                    return e;
                }
                if (Strings.equalsExact(Strings.concat(e.getFileName(), CharHelper.charToString(PathUtils2.separatorChar), "/"), fileName)) {
                    return e;
                }
                // Names ending in a slash are directory entries. They also match with the slash
                // trimmed, so a stored "docs/" is found by a lookup for "docs".
                if (Strings.endsWith(e.getFileName(), "/")) {
                    final String alt = Strings.trimEnd(e.getFileName(), Strings.toCharArray("/"));
                    if (Strings.equalsExact(alt, fileName)) {
                        return e;
                    }
                    if (Strings.equalsExact(Strings.concat(fileName, CharHelper.charToString(PathUtils2.separatorChar), "/"), alt)) {
                        return e;
                    }
                    if (!Strings.equalsExact(Strings.concat(alt, CharHelper.charToString(PathUtils2.separatorChar), "/"), fileName)) {
                        continue;
                    }
                    return e;
                }
            }
            else {
                // Same sequence of checks as the case-sensitive branch, but each comparison goes
                // through StreamUtils.stringEquals instead of exact equality.
                if (StreamUtils.stringEquals(e.getFileName(), fileName)) {
                    return e;
                }
                if (StreamUtils.stringEquals(Strings.concat(fileName, CharHelper.charToString(PathUtils2.separatorChar), "/"), e.getFileName())) {
                    return e;
                }
                if (StreamUtils.stringEquals(Strings.concat(e.getFileName(), CharHelper.charToString(PathUtils2.separatorChar), "/"), fileName)) {
                    return e;
                }
                if (Strings.endsWith(e.getFileName(), "/")) {
                    final String alt = Strings.trimEnd(e.getFileName(), Strings.toCharArray("/"));
                    if (StreamUtils.stringEquals(alt, fileName)) {
                        return e;
                    }
                    if (StreamUtils.stringEquals(Strings.concat(fileName, CharHelper.charToString(PathUtils2.separatorChar), "/"), alt)) {
                        return e;
                    }
                    if (!StreamUtils.stringEquals(Strings.concat(alt, CharHelper.charToString(PathUtils2.separatorChar), "/"), fileName)) {
                        continue;
                    }
                    return e;
                }
            }
        }
        return null;
    }
    
    public void set_Item(final String fileName, final ZipEntry2 value) {
        if (value != null) {
            throw new ArgumentException2("You may not set this to a non-null ZipEntry value.");
        }
        this.removeEntry(fileName);
    }
    
    /**
     * Builds a new list of names at call time; later changes to the archive do not update it.
     */
    public ObjectStack getEntryFileNames() {
        final ObjectStack list = new ObjectStack();
        for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
            list.addItem((Object)e.getFileName());
        }
        return list;
    }
    
    /**
     * Returns the live list, not a copy; adding or removing through it skips ensureUniqueEntry and
     * does not mark the archive dirty.
     */
    public ObjectStack getEntries() {
        return this.entries;
    }
    
    public int getCount() {
        return this.entries.size();
    }
    
    /**
     * Throws ArgumentException2 when the list's contains check fails for this object; otherwise
     * removes it and marks the archive dirty.
     */
    public void removeEntry(final ZipEntry2 entry) {
        if (!this.entries.contains((Object)entry)) {
            throw new ArgumentException2("The entry you specified does not exist in the zip archive.");
        }
        this.entries.removeItem((Object)entry);
        this.dirty = true;
    }
    
    /**
     * Normalizes the name through ZipEntry2.StringPair with no archive directory, looks it up with
     * get_Item's matching rules, and throws ArgumentException2 when nothing matches.
     */
    public void removeEntry(final String fileName) {
        final ZipEntry2 e = this.get_Item(ZipEntry2.StringPair(fileName, null));
        if (e == null) {
            throw new ArgumentException2("The entry you specified was not found in the zip archive.");
        }
        this.removeEntry(e);
    }
    
    @Override
    public void dispose() {
        // Releases the streams through dispose(true) before handing this instance to Sink.consume.
        this.dispose(true);
        Sink.consume(this);
    }
    
    /**
     * The disposed flag makes repeated calls do nothing. The read stream is closed only when this
     * instance owns it. The write stream is closed only when it is this instance's temp file for a
     * named archive, so a stream passed to save(OutputSink) or to a constructor is left open.
     */
    protected void dispose(final boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.ownsReadStream && this.readStream != null) {
                    this.readStream.close();
                    this.readStream = null;
                }
                if (this.tempFileName != null && this.name != null && this.writeStream != null) {
                    this.writeStream.close();
                    this.writeStream = null;
                }
            }
            this.disposed = true;
        }
    }
    
    /**
     * Creates the temp output file the first time a named archive is saved. It is placed under the
     * bare temp name when tempFileFolder is ".", inside tempFileFolder when that is set, and
     * otherwise in the archive's own directory. With no name and no stream it returns null, which
     * save reports as an error.
     */
    private OutputSink getWriteStream() {
        if (this.writeStream == null && this.name != null) {
            if (".".equals(this.tempFileFolder)) {
                this.tempFileName = BlendSpec.createTempName();
            }
            else if (this.tempFileFolder != null) {
                this.tempFileName = PathUtils2.combine(this.tempFileFolder, BlendSpec.createTempName());
            }
            else {
                this.tempFileName = PathUtils2.combine(PathUtils2.getDirectoryName(this.name), BlendSpec.createTempName());
            }
            this.writeStream = (OutputSink)new FileStream2(this.tempFileName, 1);
        }
        return this.writeStream;
    }
    
    /**
     * Accepts only null and just drops the reference, so callers close the stream first, as save
     * does.
     */
    private void setWriteStream(final OutputSink value) {
        if (value != null) {
            throw new ZipException2("Whoa!", new ArgumentException2("Cannot set the stream to a non-null value.", "value"));
        }
        this.writeStream = null;
    }
    
    /**
     * Decides by what exists on disk: a file goes through addFile, a directory is added
     * recursively through addDirectory, and a path that is neither throws FileLoadException.
     */
    public ZipEntry2 addItem(final String fileOrDirectoryName) {
        return this.addItem(fileOrDirectoryName, null);
    }
    
    public ZipEntry2 addItem(final String fileOrDirectoryName, final String directoryPathInArchive) {
        if (FileOperations.fileExists(fileOrDirectoryName)) {
            return this.addFile(fileOrDirectoryName, directoryPathInArchive);
        }
        if (Directory2.exists(fileOrDirectoryName)) {
            return this.addDirectory(fileOrDirectoryName, directoryPathInArchive);
        }
        throw new FileLoadException(Strings.format("That file or directory ({0}) does not exist!", new Object[]{fileOrDirectoryName}));
    }
    
    public ZipEntry2 addFile(final String fileName) {
        return this.addFile(fileName, null);
    }
    
    /**
     * Copies the archive-wide settings onto the new entry as they stand at this moment.
     * ensureUniqueEntry runs before the add, so a duplicate name throws and leaves the list
     * unchanged; the add event then reports a count that already includes the new entry.
     */
    public ZipEntry2 addFile(final String fileName, final String directoryPathInArchive) {
        final ZipEntry2 ze = ZipEntry2.create(fileName, ZipEntry2.StringPair(fileName, directoryPathInArchive));
        ze.setForceNoCompression(this.forceNoCompression);
        ze.setExtractExistingFile(this.extractExistingFile);
        ze.setZipErrorAction(this.zipErrorAction);
        ze.setReadTwiceOnInflation(this.willReadTwiceOnInflation());
        ze.setCompressionWant(this.wantCompression);
        ze.setAlternateEncoding(this.alternateEncoding);
        ze.owner = this;
        ze.setEncryption(this.encryption);
        ze.setPassword(this._Password);
        ze.setEmitTimesInWindowsFormat(this.emitTimesInWindowsFormat);
        ze.setEmitTimesInUnixFormat(this.emitTimesInUnixFormat);
        if (this.getVerbose()) {
            this.statusMessageWriter.writeLine("adding {0}...", fileName);
        }
        this.ensureUniqueEntry(ze);
        this.entries.addItem((Object)ze);
        this.afterAddEntry(ze);
        this.dirty = true;
        return ze;
    }
    
    /**
     * Each item may be a ZipEntry2 or a name; an item that casts to neither is skipped. A name or
     * entry that is not in the archive makes removeEntry throw, and that stops the loop partway
     * through.
     */
    public void removeEntries(final ObjectStack entriesToRemove) {
        for (final Object item : entriesToRemove) {
            final ZipEntry2 ze = Casts.cast(item, ZipEntry2.class);
            if (ze != null) {
                this.removeEntry(ze);
            }
            else {
                final String s = Casts.cast(item, String.class);
                if (s == null) {
                    continue;
                }
                this.removeEntry(s);
            }
        }
    }
    
    public void addFiles(final ObjectStack fileNames) {
        this.addFiles(fileNames, null);
    }
    
    public void updateFiles(final ObjectStack fileNames) {
        this.updateFiles(fileNames, null);
    }
    
    public void addFiles(final ObjectStack fileNames, final String directoryPathInArchive) {
        this.addFiles(fileNames, false, directoryPathInArchive);
    }
    
    /**
     * Wraps the whole batch in one add-started and add-finished pair; a duplicate name throws from
     * addFile and ends the batch before the finished event fires.
     */
    public void addFiles(final ObjectStack fileNames, final boolean preserveDirHierarchy, final String directoryPathInArchive) {
        this.fireAddStarted();
        if (preserveDirHierarchy) {
            for (final String fileName : (Iterable<String>) fileNames) {
                if (directoryPathInArchive != null) {
                    // Example: archive path "docs" with file "src/a.txt" combines to "docs/src"
                    // before normalizePath, so the file keeps its folder under docs. With a null
                    // archive path, each file is added exactly as addFile(fileName, null) would
                    // add it.
                    String p = BlendSpec.normalizePath(PathUtils2.combine(directoryPathInArchive, PathUtils2.getDirectoryName(fileName)));
                    this.addFile(fileName, p);
                }
                else {
                    this.addFile(fileName, null);
                }
            }
        }
        else {
            for (final String f : (Iterable<String>) fileNames) {
                this.addFile(f, directoryPathInArchive);
            }
        }
        this.fireAddFinished();
    }
    
    /**
     * Same event bracketing as addFiles, but each name goes through updateFile, so files already
     * in the archive are replaced instead of rejected.
     */
    public void updateFiles(final ObjectStack fileNames, final String directoryPathInArchive) {
        this.fireAddStarted();
        for (final String f : (Iterable<String>) fileNames) {
            this.updateFile(f, directoryPathInArchive);
        }
        this.fireAddFinished();
    }
    
    public ZipEntry2 updateFile(final String fileName) {
        return this.updateFile(fileName, null);
    }
    
    /**
     * Replace step: any entry matching the normalized name is removed first so addFile's
     * uniqueness check passes; a name not yet present is simply added.
     */
    public ZipEntry2 updateFile(final String fileName, final String directoryPathInArchive) {
        final String AEntryToRemove = ZipEntry2.StringPair(fileName, directoryPathInArchive);
        if (this.get_Item(AEntryToRemove) != null) {
            this.removeEntry(AEntryToRemove);
        }
        return this.addFile(fileName, directoryPathInArchive);
    }
    
    public ZipEntry2 updateDirectory(final String directoryName) {
        return this.updateDirectory(directoryName, null);
    }
    
    /**
     * Passes action 1, so files in the tree go through updateFile and replace any same-named
     * entries instead of throwing.
     */
    public ZipEntry2 updateDirectory(final String directoryName, final String directoryPathInArchive) {
        return this.addOrUpdateDirectory(directoryName, directoryPathInArchive, 1);
    }
    
    public void updateItem(final String itemName) {
        this.updateItem(itemName, null);
    }
    
    /**
     * Same file-then-directory dispatch as addItem, using the update variants.
     */
    public void updateItem(final String itemName, final String directoryPathInArchive) {
        if (FileOperations.fileExists(itemName)) {
            this.updateFile(itemName, directoryPathInArchive);
        }
        else {
            if (!Directory2.exists(itemName)) {
                throw new FileLoadException(Strings.format("That file or directory ({0}) does not exist!", new Object[]{itemName}));
            }
            this.updateDirectory(itemName, directoryPathInArchive);
        }
    }
    
    @Deprecated
    public ZipEntry2 addFileFromStream(final String entryName, final String directoryPathInArchive, final OutputSink input) {
        return this.addEntry(entryName, directoryPathInArchive, input);
    }
    
    @Deprecated
    public ZipEntry2 addFileStream(final String entryName, final String directoryPathInArchive, final OutputSink input) {
        return this.addEntry(entryName, directoryPathInArchive, input);
    }
    
    /**
     * Content text defaults to UTF-8 encoding.
     */
    public ZipEntry2 addEntry(final String entryName, final String directoryPathInArchive, final String content) {
        return this.addEntry(entryName, directoryPathInArchive, content, Charsets.getUtf8());
    }
    
    /**
     * Encodes the text into an in-memory stream that becomes the entry's data source.
     */
    public ZipEntry2 addEntry(final String entryName, final String directoryPathInArchive, final String content, final Charsets contentEncoding) {
        final ByteStream ms = new ByteStream();
        final TextStreamWriter sw = new TextStreamWriter((OutputSink)ms, contentEncoding);
        sw.write(content);
        sw.flush();
        // Rewinds to the start; without this the entry would begin reading where the writer left
        // off, at the end, and get no data.
        ms.seek(0L, 0);
        return this.addEntry(entryName, directoryPathInArchive, (OutputSink)ms);
    }
    
    /**
     * Same settings copy, uniqueness check, add event and dirty marking as addFile, but the entry
     * takes its data from input instead of a disk file.
     */
    public ZipEntry2 addEntry(final String entryName, final String directoryPathInArchive, final OutputSink input) {
        final ZipEntry2 ze = ZipEntry2.createForStream(entryName, ZipEntry2.StringPair(entryName, directoryPathInArchive), true, input);
        ze.setForceNoCompression(this.forceNoCompression);
        ze.setExtractExistingFile(this.extractExistingFile);
        ze.setZipErrorAction(this.zipErrorAction);
        ze.setReadTwiceOnInflation(this.willReadTwiceOnInflation());
        ze.setCompressionWant(this.wantCompression);
        ze.setAlternateEncoding(this.alternateEncoding);
        ze.owner = this;
        ze.setEncryption(this.encryption);
        ze.setPassword(this._Password);
        ze.setEmitTimesInWindowsFormat(this.emitTimesInWindowsFormat);
        ze.setEmitTimesInUnixFormat(this.emitTimesInUnixFormat);
        if (this.getVerbose()) {
            this.statusMessageWriter.writeLine("adding {0}...", entryName);
        }
        this.ensureUniqueEntry(ze);
        this.entries.addItem((Object)ze);
        this.afterAddEntry(ze);
        this.dirty = true;
        return ze;
    }
    
    @Deprecated
    public ZipEntry2 addFileFromString(final String fileName, final String directoryPathInArchive, final String content) {
        return this.addEntry(fileName, directoryPathInArchive, content, Charsets.getUtf8());
    }
    
    public ZipEntry2 updateEntry(final String entryName, final String directoryPathInArchive, final String content) {
        return this.updateEntry(entryName, directoryPathInArchive, content, Charsets.getUtf8());
    }
    
    /**
     * Removes any entry with the same normalized name first, so the following add cannot fail on a
     * duplicate.
     */
    public ZipEntry2 updateEntry(final String entryName, final String directoryPathInArchive, final String content, final Charsets contentEncoding) {
        final String AEntryToRemove = ZipEntry2.StringPair(entryName, directoryPathInArchive);
        if (this.get_Item(AEntryToRemove) != null) {
            this.removeEntry(AEntryToRemove);
        }
        return this.addEntry(entryName, directoryPathInArchive, content, contentEncoding);
    }
    
    public ZipEntry2 updateEntry(final String entryName, final String directoryPathInArchive, final OutputSink input) {
        final String AEntryToRemove = ZipEntry2.StringPair(entryName, directoryPathInArchive);
        if (this.get_Item(AEntryToRemove) != null) {
            this.removeEntry(AEntryToRemove);
        }
        return this.addEntry(entryName, directoryPathInArchive, input);
    }
    
    @Deprecated
    public ZipEntry2 updateFileStream(final String entryName, final String directoryPathInArchive, final OutputSink input) {
        return this.updateEntry(entryName, directoryPathInArchive, input);
    }
    
    public ZipEntry2 addEntry(final String entryName, final String directoryPathInArchive, final byte[] byteContent) {
        // Null content is rejected before it can be wrapped in a ByteStream.
        if (byteContent == null) {
            throw new ArgumentException2("bad argument", "byteContent");
        }
        return this.addEntry(entryName, directoryPathInArchive, (OutputSink)new ByteStream(byteContent));
    }
    
    public ZipEntry2 updateEntry(final String entryName, final String directoryPathInArchive, final byte[] byteContent) {
        final String AEntryToRemove = ZipEntry2.StringPair(entryName, directoryPathInArchive);
        if (this.get_Item(AEntryToRemove) != null) {
            this.removeEntry(AEntryToRemove);
        }
        return this.addEntry(entryName, directoryPathInArchive, byteContent);
    }
    
    /**
     * Compares the normalized new name with each stored name by exact equality whatever
     * caseSensitiveRetrieval says, and throws ArgumentException2 on the first match.
     */
    private void ensureUniqueEntry(final ZipEntry2 ze1) {
        for (final ZipEntry2 ze2 : (Iterable<ZipEntry2>) this.entries) {
            if (Strings.equalsExact(BlendSpec.normalizeName(ze1.getFileName()), ze2.getFileName())) {
                throw new ArgumentException2(Strings.format("The entry '{0}' already exists in the zip archive.", new Object[]{ze1.getFileName()}));
            }
        }
    }
    
    public ZipEntry2 addDirectory(final String directoryName) {
        return this.addDirectory(directoryName, null);
    }
    
    public ZipEntry2 addDirectory(final String directoryName, final String directoryPathInArchive) {
        return this.addOrUpdateDirectory(directoryName, directoryPathInArchive, 0);
    }
    
    /**
     * Creates a directory entry that exists only in the archive, with no disk source. Unlike
     * addFile, it copies none of the archive-wide settings, though it still checks uniqueness and
     * fires the add event.
     */
    public ZipEntry2 addDirectoryByName(final String directoryNameInArchive) {
        final ZipEntry2 dir = ZipEntry2.create(directoryNameInArchive, directoryNameInArchive);
        dir.setDirectory();
        dir.entryType = 2;
        dir.owner = this;
        this.ensureUniqueEntry(dir);
        this.entries.addItem((Object)dir);
        this.afterAddEntry(dir);
        this.dirty = true;
        return dir;
    }
    
    /**
     * A null root becomes the empty string so the recursive step can test its length.
     */
    private ZipEntry2 addOrUpdateDirectory(final String directoryName, final String rootDirectoryPathInArchive, final int actionOverall) {
        final String p = (rootDirectoryPathInArchive == null) ? Strings.EMPTY : rootDirectoryPathInArchive;
        return this.addOrUpdateDirectoryRecursive(directoryName, p, actionOverall, 0);
    }
    
    /**
     * Adds one disk directory and everything beneath it. Each call adds that directory's files
     * with addFile or updateFile, depending on actionOverall, then recurses into the
     * subdirectories; it returns the directory entry it created or reused, or null at the top when
     * no root path was given.
     */
    private ZipEntry2 addOrUpdateDirectoryRecursive(final String directoryName, final String rootDirectoryPathInArchive, final int actionOverall, final int level) {
        if (this.getVerbose()) {
            final String action = (actionOverall == 0) ? "adding" : "Adding or updating";
            this.statusMessageWriter.writeLine("{0} {1}...", action, directoryName);
        }
        // Events fire only at level 0, so one started and finished pair wraps the whole tree.
        if (level == 0) {
            this.fireAddStarted();
        }
        String dirInArchive = rootDirectoryPathInArchive;
        ZipEntry2 baseDir = null;
        // Keeps the last "level" path segments. Example: "C:/data/a/b" at level 2 finds the
        // slashes at index 9, then index 7, so the substring from 8 is "a/b", which is then
        // combined under the root.
        if (level > 0) {
            // Keep the last "level" path segments of the directory name.
            int n = directoryName.length();
            for (int i = level; i > 0; --i) {
                n = Strings.lastIndexOfAny(directoryName, Strings.toCharArray("/\\"), n - 1, n - 1);
            }
            final String s = Strings.substring(directoryName, n + 1);
            dirInArchive = PathUtils2.combine(rootDirectoryPathInArchive, s);
        }
        // A directory entry is made for each subdirectory, and for the top directory only when a
        // root path was given. If an entry with that name already exists it is reused, with no add
        // event and no uniqueness error.
        if (level > 0 || rootDirectoryPathInArchive.length() != 0) {
            baseDir = ZipEntry2.create(directoryName, dirInArchive);
            baseDir.setAlternateEncoding(this.alternateEncoding);
            baseDir.setDirectory();
            baseDir.owner = this;
            if (this.get_Item(baseDir.getFileName()) == null) {
                this.entries.addItem((Object)baseDir);
                this.dirty = true;
            }
            // Files in this directory are placed under the entry's normalized name rather than the
            // raw combined path.
            dirInArchive = baseDir.getFileName();
        }
        final String[] filenames = Directory2.getFiles(directoryName);
        String[] array;
        for (int length = (array = filenames).length, j = 0; j < length; ++j) {
            final String filename = array[j];
            // In add mode, a file whose name is already in the archive throws from
            // ensureUniqueEntry and stops the walk.
            if (actionOverall == 0) {
                this.addFile(filename, dirInArchive);
            }
            else {
                this.updateFile(filename, dirInArchive);
            }
        }
        final String[] subdirs = Directory2.getDirectories(directoryName);
        String[] array2;
        for (int length2 = (array2 = subdirs).length, k = 0; k < length2; ++k) {
            final String dir = array2[k];
            // Each subdirectory recurses with the original root and level + 1, so it recomputes
            // its archive path from the end of its own disk path instead of extending the parent's
            // path.
            this.addOrUpdateDirectoryRecursive(dir, rootDirectoryPathInArchive, actionOverall, level + 1);
        }
        if (level == 0) {
            this.fireAddFinished();
        }
        return baseDir;
    }
    
    /**
     * Checks without fixing and discards the mismatch messages, returning only the verdict.
     */
    public static boolean checkZip(final String zipFileToCheck) {
        final ObjectStack[] temp = { null };
        final boolean b = checkZip(zipFileToCheck, false, temp);
        final ObjectStack messages = temp[0];
        return b;
    }
    
    /**
     * Reads the file twice, once by sequential local-header scan and once through the central
     * directory, and compares same-named entries field by field. Any difference clears the result
     * and adds a message, and the caller's messages[0] receives the list only when no exception
     * escapes.
     */
    public static boolean checkZip(final String zipFileToCheck, final boolean fixIfNecessary, final ObjectStack[] messages) {
        final ObjectStack output = new ObjectStack();
        ZipFile2 zip1 = null;
        boolean OK = true;
        try {
            zip1 = new ZipFile2();
            // fullScan must be set before initialize so this copy reflects the local headers
            // rather than the directory.
            zip1.fullScan = true;
            zip1.initialize(zipFileToCheck);
            final ZipFile2 zip2 = read(zipFileToCheck);
            for (final ZipEntry2 e1 : (Iterable<ZipEntry2>) zip1) {
                for (final ZipEntry2 e2 : (Iterable<ZipEntry2>) zip2) {
                    if (!Strings.equalsExact(e1.getFileName(), e2.getFileName())) {
                        continue;
                    }
                    if (e1.relativeOffset != e2.relativeOffset) {
                        OK = false;
                        output.addItem((Object)Strings.format("{0}: mismatch in RelativeOffsetOfLocalHeader  (0x{1:X16} != 0x{2:X16})", new Object[]{e1.getFileName(), e1.relativeOffset, e2.relativeOffset}));
                    }
                    if (e1.compressedSize != e2.compressedSize) {
                        OK = false;
                        output.addItem((Object)Strings.format("{0}: mismatch in CompressedSize  (0x{1:X16} != 0x{2:X16})", new Object[]{e1.getFileName(), e1.compressedSize, e2.compressedSize}));
                    }
                    if (e1.uncompressedSize != e2.uncompressedSize) {
                        OK = false;
                        output.addItem((Object)Strings.format("{0}: mismatch in UncompressedSize  (0x{1:X16} != 0x{2:X16})", new Object[]{e1.getFileName(), e1.uncompressedSize, e2.uncompressedSize}));
                    }
                    if (e1.getCompressionMethod() != e2.getCompressionMethod()) {
                        OK = false;
                        output.addItem((Object)Strings.format("{0}: mismatch in CompressionMethod  (0x{1:X4} != 0x{2:X4})", new Object[]{e1.getFileName(), e1.getCompressionMethod(), e2.getCompressionMethod()}));
                    }
                    if (e1.getCrc32() != e2.getCrc32()) {
                        OK = false;
                        output.addItem((Object)Strings.format("{0}: mismatch in Crc32  (0x{1:X4} != 0x{2:X4})", new Object[]{e1.getFileName(), e1.getCrc32(), e2.getCrc32()}));
                    }
                    // Only the first same-named entry in the second copy is compared.
                    break;
                }
            }
            zip2.dispose();
            String fixedName = null;
            // The repaired copy comes from the scan-based instance and is saved under the input
            // name without its extension plus "_fixed.zip", e.g. "archive.zip" becomes
            // "archive_fixed.zip".
            if (!OK && fixIfNecessary) {
                final String basename = PathUtils2.getFileNameWithoutExtension(zipFileToCheck);
                fixedName = Strings.format("{0}_fixed.zip", new Object[]{basename});
                zip1.save(fixedName);
            }
        }
        finally {
            if (zip1 != null) {
                zip1.dispose();
            }
        }
        messages[0] = output;
        return OK;
    }
    
    /**
     * Rebuilds the entry list from a sequential scan and saves it over the same file, so the
     * central directory written out matches the local headers.
     */
    public static void fixZipDirectory(final String zipFileToFix) {
        final ZipFile2 zip1 = new ZipFile2();
        try {
            zip1.fullScan = true;
            zip1.initialize(zipFileToFix);
            zip1.save(zipFileToFix);
        }
        finally {
            zip1.dispose();
        }
    }
    
    /**
     * Label used in events; an archive with no name reports "(stream)".
     */
    private String displayName() {
        return (this.name != null) ? this.name : "(stream)";
    }
    
    /**
     * Reports per-block save progress and returns the sticky cancel flag, which stays true for the
     * rest of this save once any handler cancels.
     */
    boolean onSaveBlock(final ZipEntry2 entry, final long bytesWritten, final long totalBytesToWrite) {
        if (this.saveHandler != null) {
            synchronized (this.eventLock) {
                final ContextFactory e = ContextFactory.blockSaveContext(this.displayName(), entry, bytesWritten, totalBytesToWrite);
                this.saveHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.saveCanceled = true;
                }
            }
        }
        return this.saveCanceled;
    }
    
    /**
     * Sent before and after each entry is written; save checks saveCanceled after each call and
     * stops the loop.
     */
    private void fireSaveEntryEvent(final int entriesSaved, final ZipEntry2 entry, final boolean before) {
        if (this.saveHandler != null) {
            synchronized (this.eventLock) {
                final ContextFactory e = new ContextFactory(this.displayName(), before, this.entries.size(), entriesSaved, entry);
                this.saveHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.saveCanceled = true;
                }
            }
        }
    }
    
    /**
     * Sends a bare progress code with no entry; save passes fixed codes after the central
     * directory and around the file replacement.
     */
    private void fireSaveProgress(final int highWaterMark) {
        if (this.saveHandler != null) {
            synchronized (this.eventLock) {
                final ContextFactory e = new ContextFactory(this.displayName(), highWaterMark);
                this.saveHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.saveCanceled = true;
                }
            }
        }
    }
    
    /**
     * Start and finish events carry no cancel check, so a handler cannot stop a save from these.
     */
    private void fireSaveStarted() {
        if (this.saveHandler != null) {
            synchronized (this.eventLock) {
                final ContextFactory e = ContextFactory.saveStartContext(this.displayName());
                this.saveHandler.handle(this, e);
            }
        }
    }
    
    private void fireSaveFinished() {
        if (this.saveHandler != null) {
            synchronized (this.eventLock) {
                final ContextFactory e = ContextFactory.saveFinishContext(this.displayName());
                this.saveHandler.handle(this, e);
            }
        }
    }
    
    private void fireReadStarted() {
        if (this.readHandler != null) {
            synchronized (this.eventLock) {
                final ArcTo e = ArcTo.readStartedContext(this.displayName());
                this.readHandler.handle(this, e);
            }
        }
    }
    
    private void fireReadFinished() {
        if (this.readHandler != null) {
            synchronized (this.eventLock) {
                final ArcTo e = ArcTo.readFinishedContext(this.displayName());
                this.readHandler.handle(this, e);
            }
        }
    }
    
    /**
     * Reports the current read position against the stream length cached by getStreamLength.
     */
    void onReadBytes(final ZipEntry2 entry) {
        if (this.readHandler != null) {
            synchronized (this.eventLock) {
                final ArcTo e = ArcTo.readBytesContext(this.displayName(), entry, this.getReadStream().getPosition(), this.getStreamLength());
                this.readHandler.handle(this, e);
            }
        }
    }
    
    /**
     * The before form carries only the current entry count; the after form also carries the entry.
     */
    void onReadEntry(final boolean before, final ZipEntry2 entry) {
        if (this.readHandler != null) {
            synchronized (this.eventLock) {
                final ArcTo e = before ? ArcTo.entriesReadContext(this.displayName(), this.entries.size()) : ArcTo.readEntryContext(this.displayName(), entry, this.entries.size());
                this.readHandler.handle(this, e);
            }
        }
    }
    
    /**
     * Computed once. An owned stream is measured through the file named by name, and any other
     * stream is reported as -1.
     */
    private long getStreamLength() {
        if (this.streamLength == -99L) {
            if (this.ownsReadStream) {
                this.streamLength = new LocalFilePath(this.name).getLength();
            }
            else {
                this.streamLength = -1L;
            }
        }
        return this.streamLength;
    }
    
    /**
     * A cancel from either the before or the after call sets extractCanceled, which
     * extractInternal checks after the after call.
     */
    private void fireExtractEntryEvent(final int currentEntry, final boolean before, final ZipEntry2 curEntry, final String extractLocation) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = new ArchiveException(this.displayName(), before, this.entries.size(), currentEntry, curEntry, extractLocation);
                this.extractHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.extractCanceled = true;
                }
            }
        }
    }
    
    /**
     * Each extract callback returns the sticky extractCanceled flag so its caller can stop.
     */
    boolean onExtractBlock(final ZipEntry2 entry, final long bytesWritten, final long totalBytesToWrite) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = ArchiveException.extractBlockContext(this.displayName(), entry, bytesWritten, totalBytesToWrite);
                this.extractHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.extractCanceled = true;
                }
            }
        }
        return this.extractCanceled;
    }
    
    boolean onSingleEntryExtract(final ZipEntry2 entry, final String path, final boolean before) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = before ? ArchiveException.entryExtractContext(this.displayName(), entry, path) : ArchiveException.singleExtractContext(this.displayName(), entry, path);
                this.extractHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.extractCanceled = true;
                }
            }
        }
        return this.extractCanceled;
    }
    
    boolean onExtractExisting(final ZipEntry2 entry, final String path) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = ArchiveException.extractExistingContext(this.displayName(), entry, path);
                this.extractHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.extractCanceled = true;
                }
            }
        }
        return this.extractCanceled;
    }
    
    private void fireExtractStarted(final String extractLocation) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = ArchiveException.extractStartedContext(this.displayName(), extractLocation);
                this.extractHandler.handle(this, e);
            }
        }
    }
    
    private void fireExtractFinished(final String extractLocation) {
        if (this.extractHandler != null) {
            synchronized (this.eventLock) {
                final ArchiveException e = ArchiveException.extractFinishedContext(this.displayName(), extractLocation);
                this.extractHandler.handle(this, e);
            }
        }
    }
    
    private void fireAddStarted() {
        if (this.addHandler != null) {
            synchronized (this.eventLock) {
                final BitWriter e = BitWriter.addStartedContext(this.displayName());
                this.addHandler.handle(this, e);
            }
        }
    }
    
    private void fireAddFinished() {
        if (this.addHandler != null) {
            synchronized (this.eventLock) {
                final BitWriter e = BitWriter.addFinishedContext(this.displayName());
                this.addHandler.handle(this, e);
            }
        }
    }
    
    /**
     * Fired after the entry has been added, so the count it carries includes that entry.
     */
    void afterAddEntry(final ZipEntry2 entry) {
        if (this.addHandler != null) {
            synchronized (this.eventLock) {
                final BitWriter e = BitWriter.addEntryContext(this.displayName(), entry, this.entries.size());
                this.addHandler.handle(this, e);
            }
        }
    }
    
    /**
     * Lets the error handler see a failed entry; a cancel here sets saveCanceled, the same flag
     * the save loop polls. This event passes name instead of displayName, so an archive written to
     * a stream reports null rather than "(stream)".
     */
    boolean onZipErrorSaving(final ZipEntry2 entry, final RuntimeException exception) {
        if (this.errorHandler != null) {
            synchronized (this.eventLock) {
                final MaskSpec e = MaskSpec.zipErrorContext(this.name, entry, exception);
                this.errorHandler.handle(this, e);
                if (e.isCanceled()) {
                    this.saveCanceled = true;
                }
            }
        }
        return this.saveCanceled;
    }
    
    public void extractAll(final String path) {
        this.extractInternal(path, true);
    }
    
    @Deprecated
    public void extractAll(final String path, final boolean overwrite) {
        // Maps true to 1 and false to 0 and stores the result archive-wide, so it also affects
        // later operations that read extractExistingFile.
        this.extractExistingFile = (overwrite ? 1 : 0);
        this.extractInternal(path, true);
    }
    
    public void extractAll(final String path, final int overwrite) {
        this.extractExistingFile = overwrite;
        this.extractInternal(path, true);
    }
    
    /**
     * For each entry in order: prints a listing row when verbose, pushes the archive password and,
     * when removePath is true, the overwrite setting, and passes path to setExtractDirectory
     * between the before and after entry events. A second pass gives directory-like entries their
     * paths under path.
     */
    private void extractInternal(final String path, final boolean removePath) {
        boolean header = this.getVerbose();
        this._inExtractAll = true;
        try {
            this.fireExtractFinished(path);
            for (int n = 0; n < this.entries.size(); ++n) {
                final ZipEntry2 e = (ZipEntry2)this.entries.get_Item(n);
                // The column header is printed once, before the first entry.
                if (header) {
                    this.statusMessageWriter.writeLine("\n{1,-22} {2,-8} {3,4}   {4,-8}  {0}", "Name", "Modified", "Size", "Ratio", "Packed");
                    this.statusMessageWriter.writeLine(Strings.repeat('-', 72));
                    header = false;
                }
                if (this.getVerbose()) {
                    this.statusMessageWriter.writeLine("{1,-22} {2,-8} {3,4:F0}%   {4,-8} {0}", e.getFileName(), e.getLastModified().format("yyyy-MM-dd HH:mm:ss"), e.getUncompressedSize(), e.getRatio(), e.getCompressedSize());
                    if (e.getComment() != null && e.getComment().length() > 0) {
                        this.statusMessageWriter.writeLine("  Comment: {0}", e.getComment());
                    }
                }
                // The password is pushed at this point so a password set after the entries were
                // added still applies.
                e.setPassword(this._Password);
                this.fireExtractEntryEvent(n, true, e, path);
                if (removePath) {
                    e.setExtractExistingFile(this.extractExistingFile);
                }
                e.setExtractDirectory(path);
                this.fireExtractEntryEvent(n + 1, false, e, path);
                // Stops after the current entry once a handler has cancelled.
                if (this.extractCanceled) {
                    break;
                }
            }
            for (final ZipEntry2 e2 : (Iterable<ZipEntry2>) this.entries) {
                if (e2.isEntryFlagged() || Strings.endsWith(e2.getFileName(), "/")) {
                    // A leading slash is dropped before combining, so "/docs/" under "out" becomes
                    // the combination of "out" and "docs/" instead of an absolute path.
                    final String filename = Strings.startsWith(e2.getFileName(), "/") ? PathUtils2.combine(path, Strings.substring(e2.getFileName(), 1)) : PathUtils2.combine(path, e2.getFileName());
                    e2.setExtractPath(filename, false);
                }
            }
            this.fireExtractStarted(path);
        }
        finally {
            this._inExtractAll = false;
        }
    }
    
    @Deprecated
    public void extract(final String entryName) {
        final ZipEntry2 e = this.get_Item(entryName);
        // Only a non-zero archive setting overrides the entry's own, so 0 leaves the entry's
        // current mode.
        if (this.extractExistingFile != 0) {
            e.setExtractExistingFile(this.extractExistingFile);
        }
        e.setPassword(this._Password);
        e.extractEntry();
    }
    
    @Deprecated
    public void extract(final String entryName, final String extractLocation) {
        final ZipEntry2 e = this.get_Item(entryName);
        if (this.extractExistingFile != 0) {
            e.setExtractExistingFile(this.extractExistingFile);
        }
        e.setPassword(this._Password);
        e.setExtractDirectory(extractLocation);
    }
    
    @Deprecated
    public void extract(final String entryName, final boolean extractExistingFile) {
        final ZipEntry2 e = this.get_Item(entryName);
        e.setExtractExistingFile(extractExistingFile ? 1 : 0);
        e.setPassword(this._Password);
        e.setExtractDirectory(Directory2.getCurrentDirectory());
    }
    
    @Deprecated
    public void extract(final String entryName, final int extractExistingFile) {
        final ZipEntry2 e = this.get_Item(entryName);
        e.setExtractExistingFile(extractExistingFile);
        e.setPassword(this._Password);
        e.setExtractDirectory(Directory2.getCurrentDirectory());
    }
    
    @Deprecated
    public void extract(final String entryName, final String extractLocation, final boolean flag) {
        final ZipEntry2 e = this.get_Item(entryName);
        e.setPassword(this._Password);
        e.setExtractExistingFile(flag ? 1 : 0);
        e.setExtractDirectory(extractLocation);
    }
    
    @Deprecated
    public void extract(final String entryName, final String extractLocation, final int flag) {
        final ZipEntry2 e = this.get_Item(entryName);
        e.setExtractExistingFile(flag);
        e.setPassword(this._Password);
        e.setExtractDirectory(extractLocation);
    }
    
    @Deprecated
    public void extract(final String entryName, final OutputSink outputStream) {
        // Checks that the stream is writable before checking the name, so a bad stream is reported
        // first even when the name is also empty.
        if (outputStream != null && outputStream.canWrite()) {
            if (entryName != null && entryName.length() != 0) {
                final ZipEntry2 e = this.get_Item(entryName);
                e.setPassword(this._Password);
                e.setOutputStream(outputStream);
                return;
            }
            throw new ZipException2("Cannot extract.", new ArgumentException2("The file name must be neither null nor empty.", "entryName"));
        }
        else {
            throw new ZipException2("Cannot extract.", new ArgumentException2("The OutputStream must be a writable stream.", "outputStream"));
        }
    }
    
    /**
     * The read overloads all funnel into the four-argument forms, filling in DEFAULT_ENCODING and
     * null writer or handler as needed.
     */
    public static ZipFile2 read(final String zipFileName) {
        return read(zipFileName, null, ZipFile2.DEFAULT_ENCODING);
    }
    
    public static ZipFile2 read(final String zipFileName, final ValueHandler readProgress) {
        return read(zipFileName, null, ZipFile2.DEFAULT_ENCODING, readProgress);
    }
    
    public static ZipFile2 read(final String zipFileName, final StatusWriter sw) {
        return read(zipFileName, sw, ZipFile2.DEFAULT_ENCODING);
    }
    
    public static ZipFile2 read(final String zipFileName, final StatusWriter sw, final ValueHandler readProgress) {
        return read(zipFileName, sw, ZipFile2.DEFAULT_ENCODING, readProgress);
    }
    
    public static ZipFile2 read(final String zipFileName, final Charsets encoding) {
        return read(zipFileName, null, encoding);
    }
    
    public static ZipFile2 read(final String zipFileName, final Charsets encoding, final ValueHandler readProgress) {
        return read(zipFileName, null, encoding, readProgress);
    }
    
    public static ZipFile2 read(final String zipFileName, final StatusWriter sw, final Charsets encoding) {
        return read(zipFileName, sw, encoding, null);
    }
    
    public static ZipFile2 read(final String zipFileName, final StatusWriter sw, final Charsets encoding, final ValueHandler readProgress) {
        // The no-argument constructor gives an empty, unnamed archive with default settings, and
        // the fields are then set directly so no read happens until readIntoInstance.
        final ZipFile2 zf = new ZipFile2();
        zf.alternateEncoding = encoding;
        zf.statusMessageWriter = sw;
        zf.name = zipFileName;
        if (readProgress != null) {
            // Registered before reading so the read events reach it.
            zf.ReadProgress.add(readProgress);
        }
        if (zf.getVerbose()) {
            zf.statusMessageWriter.writeLine("reading from {0}...", zipFileName);
        }
        try {
            readIntoInstance(zf);
            zf.existsOnDisk = true;
            return zf;
        }
        catch (RuntimeException ex1) {
            String msg = Strings.format("{0} could not be read", new Object[]{zipFileName});
            throw new ZipException2(msg, ex1);
        }
    }
    
    public static ZipFile2 read(final OutputSink zipStream) {
        return read(zipStream, null, ZipFile2.DEFAULT_ENCODING);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final ValueHandler readProgress) {
        return read(zipStream, null, ZipFile2.DEFAULT_ENCODING, readProgress);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final StatusWriter sw) {
        return read(zipStream, sw, ZipFile2.DEFAULT_ENCODING);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final StatusWriter sw, final ValueHandler readProgress) {
        return read(zipStream, sw, ZipFile2.DEFAULT_ENCODING, readProgress);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final Charsets encoding) {
        return read(zipStream, null, encoding);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final Charsets encoding, final ValueHandler readProgress) {
        return read(zipStream, null, encoding, readProgress);
    }
    
    public static ZipFile2 read(final OutputSink zipStream, final StatusWriter sw, final Charsets encoding) {
        return read(zipStream, sw, encoding, null);
    }
    
    /**
     * Reads from the caller's stream at its current position; the stream is marked as not owned,
     * so neither dispose nor a failed read closes it. Exceptions here propagate without wrapping.
     */
    public static ZipFile2 read(final OutputSink zipStream, final StatusWriter sw, final Charsets encoding, final ValueHandler readProgress) {
        if (zipStream == null) {
            throw new ZipException2("Cannot read.", new ArgumentException2("The stream must be non-null", "zipStream"));
        }
        final ZipFile2 zf = new ZipFile2();
        zf.alternateEncoding = encoding;
        if (readProgress != null) {
            zf.ReadProgress.add(readProgress);
        }
        zf.statusMessageWriter = sw;
        zf.readStream = zipStream;
        zf.ownsReadStream = false;
        if (zf.getVerbose()) {
            zf.statusMessageWriter.writeLine("reading from stream...");
        }
        readIntoInstance(zf);
        return zf;
    }
    
    public static ZipFile2 read(final byte[] buffer) {
        return read(buffer, null, ZipFile2.DEFAULT_ENCODING);
    }
    
    public static ZipFile2 read(final byte[] buffer, final StatusWriter sw) {
        return read(buffer, sw, ZipFile2.DEFAULT_ENCODING);
    }
    
    /**
     * The wrapping ByteStream is owned by the archive, so dispose closes it.
     */
    public static ZipFile2 read(final byte[] buffer, final StatusWriter sw, final Charsets encoding) {
        final ZipFile2 zf = new ZipFile2();
        zf.statusMessageWriter = sw;
        zf.alternateEncoding = encoding;
        zf.readStream = (OutputSink)new ByteStream(buffer);
        zf.ownsReadStream = true;
        if (zf.getVerbose()) {
            zf.statusMessageWriter.writeLine("reading from byte[]...");
        }
        readIntoInstance(zf);
        return zf;
    }
    
    /**
     * Convenience form that discards the computed offset.
     */
    protected static void readIntoInstance(final ZipFile2 zf) {
        final long[] offset = { 0L };
        readIntoInstance(zf, offset);
        final long finalN = offset[0];
    }
    
    public ZipEntry2 createEntry() {
        return new ZipEntry2();
    }
    
    /**
     * Loads entries from the read stream. A seekable stream is searched backwards for the end
     * record and read through its central directory, with offset[0] set to the extra bytes found
     * before the archive; otherwise entries are scanned in order. On any failure an owned stream
     * is closed before rethrowing.
     */
    protected static void readIntoInstance(final ZipFile2 zf, final long[] offset) {
        offset[0] = 0L;
        final OutputSink s = zf.getReadStream();
        try {
            // A stream that cannot seek cannot be searched from the end, so it can only be scanned
            // forward.
            if (!s.canSeek()) {
                readEntriesSequential(zf);
                return;
            }
            zf.fireReadStarted();
            // Everything later is measured from this starting position.
            zf.baseOffset = s.getPosition();
            // The stream starts with the end-of-central-directory signature.
            if ((readUnsignedInt(s) & 0xFFFFFFFFL) == 101010256L) {
                // The list stays empty in this case.
                return;
            }
            int nTries = 0;
            boolean readEndRecord = false;
            // The search starts 64 bytes before the end and gives up after stepping back past
            // 16384 bytes from the end, or past position 10 for short streams; for a 100000-byte
            // stream it starts at 99936 and stops at 83616.
            long posn = s.getLength() - 64L;
            long maxSeekback = MathOps.max(s.getLength() - 16384L, 10L);
            // Search backwards from the end of the stream for the end-of-central-directory signature.
            while (true) {
                s.seek(posn, 0);
                if (BlendSpec.findSignature(s, 101010256) != -1L) {
                    readEndRecord = true;
                }
                else {
                    ++nTries;
                    // The step grows with each miss: 64, then 192, then 384 bytes, so the
                    // positions tried are end minus 64, 128, 320, 704 and so on, clamped at 0.
                    posn -= (long)(32 * (nTries + 1) * nTries);
                    if (posn < 0L) {
                        posn = 0L;
                    }
                }
                if (readEndRecord || posn <= maxSeekback) {
                    break;
                }
            }
            if (readEndRecord) {
                // Backs up over the four signature bytes so the stored offset points at the start
                // of the record.
                zf.endOfCentralDirOffset = s.getPosition() - 4L;
                final byte[] block2 = new byte[16];
                // Reads the rest of the record after its signature: the central directory size
                // sits at index 8 and its start offset at index 12, both little-endian.
                zf.getReadStream().read(block2, 0, block2.length);
                int i = 12;
                // Little-endian assembly: bytes 00 10 00 00 give 0x1000, that is 4096; the mask
                // keeps the result unsigned.
                final long StartOfCentralDirectory = (block2[i++] & 0xFF) + (block2[i++] & 0xFF) * 256 + (block2[i++] & 0xFF) * 256 * 256
                        + (block2[i] & 0xFF) * 256 * 256 * 256 & 0xFFFFFFFFL;
                int j = 8;
                final long SizeOfCentralDirectory = (block2[j++] & 0xFF) + (block2[j++] & 0xFF) * 256 + (block2[j++] & 0xFF) * 256 * 256
                        + (block2[j] & 0xFF) * 256 * 256 * 256 & 0xFFFFFFFFL;
                // Bytes found between the central directory's stated end and the record itself
                // mean data sits before the archive. Example: record at 5000, directory start 3000
                // and size 1500 give 500, so the directory is read from 3500.
                offset[0] = MathOps.maxUnsigned(((zf.endOfCentralDirOffset & 0xFFFFFFFFL) - (StartOfCentralDirectory & 0xFFFFFFFFL) & 0xFFFFFFFFL) - (SizeOfCentralDirectory & 0xFFFFFFFFL)
                        & 0xFFFFFFFFL, 0L);
                long AdjustedStartOfCentralDirectory = (StartOfCentralDirectory & 0xFFFFFFFFL) + (offset[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                // 0xFFFFFFFF means the offset has to be taken from the ZIP64 end-of-central-directory record.
                if ((AdjustedStartOfCentralDirectory & 0xFFFFFFFFL) == 4294967295L) {
                    // Otherwise a ZIP64 central directory is located instead of seeking to the
                    // placeholder offset.
                    seekZip64Directory(zf);
                }
                else {
                    zf.seekFromOrigin(AdjustedStartOfCentralDirectory & 0xFFFFFFFFL);
                }
                readEntriesSeekable(zf);
            }
            else {
                // No end record found: rewind to the start and scan local headers instead.
                s.seek(zf.baseOffset, 0);
                readEntriesSequential(zf);
            }
        }
        catch (Throwable ex) {
            if (zf.ownsReadStream && zf.readStream != null) {
                zf.readStream.close();
                zf.readStream = null;
            }
            throw ex;
        }
        // Cleared here so comment and entry reads during loading do not count as unsaved changes.
        zf.dirty = false;
    }
    
    /**
     * Called right after the 16 bytes following the end record's signature were read, so the
     * stream is 20 bytes into that record. Stepping back 40 lands 20 bytes before the record,
     * where the 16 bytes read hold the ZIP64 record's offset at index 8.
     */
    private static void seekZip64Directory(final ZipFile2 zf) {
        final OutputSink s = zf.getReadStream();
        final byte[] block = new byte[16];
        s.seek(-40L, 1);
        s.read(block, 0, 16);
        final long offset64 = BitConverter2.readLong(block, 8);
        zf.seekFromOrigin(offset64);
        final long TCount = BlendSpec.readInt32(s) & 0xFFFFFFFFL;
        if ((TCount & 0xFFFFFFFFL) != 101075792L) {
            throw new ZipFormatException(Strings.format("  ZipFile::Read(): Bad signature (0x{0:X8}) looking for ZIP64 EoCD Record at position 0x{1:X8}", new Object[]{TCount, s.getPosition()}));
        }
        s.read(block, 0, 8);
        final long Size = BitConverter2.readLong(block, 0);
        // The size must cover the fixed 44 bytes and fit in what remains of the stream before a
        // buffer of that size is allocated.
        if (Size < 44L || Size > s.getLength() - s.getPosition()) {
            throw new ZipException2("Bad DataSize in the ZIP64 Central Directory.");
        }
        final byte[] Buffer = new byte[(int)Size];
        s.read(Buffer, 0, Buffer.length);
        // Index 36 of the record body, past the version, disk and count fields, holds the central
        // directory's start offset.
        final long DataOffset = BitConverter2.readLong(Buffer, 36);
        zf.seekFromOrigin(DataOffset);
    }
    
    /**
     * Masks to 32 bits so a signature with the top bit set compares as a positive value.
     */
    private static long readUnsignedInt(final OutputSink s) {
        return BlendSpec.readInt32(s) & 0xFFFFFFFFL;
    }
    
    /**
     * Reads central-directory entries until ZipEntry2.AiEntry returns null, then returns to the
     * end record to read the archive comment.
     */
    private static void readEntriesSeekable(final ZipFile2 zf) {
        ZipEntry2 e;
        while ((e = ZipEntry2.AiEntry(zf)) != null) {
            e.finishRead();
            // Fired with a null entry, so handlers get the count-only form before each entry is
            // added.
            zf.onReadEntry(true, null);
            if (zf.getVerbose()) {
                zf.statusMessageWriter.writeLine("entry {0}", e.getFileName());
            }
            zf.entries.addItem((Object)e);
        }
        // Seeks back to the end record only when its position was found.
        if (zf.endOfCentralDirOffset > 0L) {
            zf.seekFromOrigin(zf.endOfCentralDirOffset);
        }
        readEndOfCentralDirectory(zf);
        if (zf.getVerbose() && zf.comment != null && zf.comment.length() > 0) {
            zf.statusMessageWriter.writeLine("Zip file Comment: {0}", zf.comment);
        }
        if (zf.getVerbose()) {
            zf.statusMessageWriter.writeLine("read in {0} entries.", zf.entries.size());
        }
        zf.fireReadFinished();
    }
    
    /**
     * Replaces the entry list with entries read from consecutive local headers, then reads the
     * central directory only to copy comments and directory flags onto the scanned entries, and
     * finally reads the end record.
     */
    private static void readEntriesSequential(final ZipFile2 zf) {
        zf.fireReadStarted();
        zf.entries = new ObjectStack();
        if (zf.getVerbose()) {
            if (zf.name == null) {
                zf.statusMessageWriter.writeLine("Reading zip from stream...");
            }
            else {
                zf.statusMessageWriter.writeLine("Reading zip {0}...", zf.name);
            }
        }
        boolean firstEntry = true;
        ZipEntry2 e;
        // Only the first call gets true, so ZipEntry2 can treat the archive's opening header
        // differently.
        while ((e = ZipEntry2.readLocalEntry(zf, firstEntry)) != null) {
            if (zf.getVerbose()) {
                zf.statusMessageWriter.writeLine("  {0}", e.getFileName());
            }
            zf.entries.addItem((Object)e);
            firstEntry = false;
        }
        // Take comments and directory flags from the central directory.
        while ((e = ZipEntry2.AiEntry(zf)) != null) {
            for (final ZipEntry2 e2 : (Iterable<ZipEntry2>) zf.entries) {
                // Matching is by exact name, and only the first match is updated.
                if (Strings.equalsExact(e2.getFileName(), e.getFileName())) {
                    e2.comment = e.getComment();
                    if (e.isDirectory()) {
                        e2.setDirectory();
                    }
                    break;
                }
            }
        }
        if (zf.endOfCentralDirOffset > 0L) {
            zf.seekFromOrigin(zf.endOfCentralDirOffset);
        }
        readEndOfCentralDirectory(zf);
        if (zf.getVerbose() && zf.comment != null && zf.comment.length() > 0) {
            zf.statusMessageWriter.writeLine("Zip file Comment: {0}", zf.comment);
        }
        zf.fireReadFinished();
    }
    
    /**
     * Reads the end record at the current position. When it starts with the ZIP64
     * end-of-central-directory record signature, it skips that record and the following 20-byte
     * structure to reach the end record. It then skips the 16 fixed bytes and reads the comment.
     */
    private static void readEndOfCentralDirectory(final ZipFile2 zf) {
        final OutputSink s = zf.getReadStream();
        int signature = BlendSpec.readSignature(s);
        if (signature == 101075792L) {
            // 52 bytes are the 8-byte size field plus the 44 fixed bytes that the size counts.
            byte[] block = new byte[52];
            s.read(block, 0, block.length);
            final long DataSize = BitConverter2.readLong(block, 0);
            if (DataSize < 44L) {
                throw new ZipException2("Bad DataSize in the ZIP64 Central Directory.");
            }
            // Any extension data beyond the 44 fixed bytes is skipped in chunks of at most 52; a
            // read that returns nothing ends with an error instead of looping forever.
            long leftoverDataLength = DataSize - 44L;
            while (leftoverDataLength > 0L) {
                final int chunk = (int)MathOps.min(leftoverDataLength, (long)block.length);
                final int got = s.read(block, 0, chunk);
                if (got <= 0) {
                    throw new ZipException2("Bad DataSize in the ZIP64 Central Directory.");
                }
                leftoverDataLength -= got;
            }
            signature = BlendSpec.readSignature(s);
            // The record must be followed by this second signature, or the metadata is rejected.
            if (signature != 117853008L) {
                throw new ZipException2("Inconsistent metadata in the ZIP64 Central Directory.");
            }
            block = new byte[16];
            s.read(block, 0, block.length);
            signature = BlendSpec.readSignature(s);
        }
        if (signature != 101010256L) {
            // Steps back over the bad signature so the reported position points at it.
            s.seek(-4L, 1);
            throw new ZipFormatException(Strings.format("  ZipFile::Read(): Bad signature ({0:X8}) at position 0x{1:X8}", new Object[]{signature, s.getPosition()}));
        }
        // Skips the disk, count, size and offset fields, which the central-directory path has
        // already used, to reach the comment length.
        final byte[] block2 = new byte[16];
        zf.getReadStream().read(block2, 0, block2.length);
        readComment(zf);
    }
    
    /**
     * Reads a 2-byte little-endian length and that many comment bytes, and stores the result
     * through setComment.
     */
    private static void readComment(final ZipFile2 zf) {
        final byte[] block = new byte[2];
        zf.getReadStream().read(block, 0, block.length);
        // Example: bytes 05 00 give a length of 5.
        final short commentLength = (short)((block[0] & 0xFF) + (block[1] & 0xFF) * 256);
        if (commentLength > 0) {
            final byte[] commentBytes = new byte[commentLength];
            zf.getReadStream().read(commentBytes, 0, commentBytes.length);
            final String comment = ZipFile2.DEFAULT_ENCODING.getString(commentBytes, 0, commentBytes.length);
            // Use the default encoding only if it round-trips the comment bytes.
            if (bytesEqual(commentBytes, ZipFile2.DEFAULT_ENCODING.getBytes(comment))) {
                zf.setComment(comment);
            }
            else {
                // When the alternate encoding is itself code page 437, IBM437 is used directly;
                // otherwise the alternate encoding decodes the bytes.
                final Charsets decoder = (zf.alternateEncoding.getCodePage() == 437) ? Charsets.getIbm437() : zf.alternateEncoding;
                zf.setComment(decoder.getString(commentBytes, 0, commentBytes.length));
            }
        }
    }
    
    /**
     * Compares lengths first, then each byte as an unsigned value.
     */
    private static boolean bytesEqual(final byte[] a1, final byte[] a2) {
        if (a1.length != a2.length) {
            return false;
        }
        for (int i = 0; i < a1.length; ++i) {
            if ((a1[i] & 0xFF) != (a2[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Example: with baseOffset 100, seekFromOrigin(20) moves to absolute position 120.
     */
    public void seekFromOrigin(final long offset) {
        this.getReadStream().seek(offset + this.baseOffset, 0);
    }
    
    long getRelativeOffset() {
        return this.getReadStream().getPosition() - this.baseOffset;
    }
    
    public static boolean isZipFile(final String fileName) {
        return isZipFile(fileName, false);
    }
    
    /**
     * Returns false for a missing file and for any runtime failure while opening or reading; the
     * file stream is disposed whether or not the check succeeds.
     */
    public static boolean isZipFile(final String fileName, final boolean testExtract) {
        boolean result = false;
        try {
            if (!FileOperations.fileExists(fileName)) {
                return false;
            }
            final FileStream2 s = FileOperations.openFileWithFlags(fileName, 3, 1, 3);
            try {
                result = isZipFile((OutputSink)s, testExtract);
            }
            finally {
                if (s != null) {
                    s.dispose();
                }
            }
        }
        catch (RuntimeException ex) {}
        return result;
    }
    
    /**
     * Reads the archive with IBM437; since read(OutputSink...) marks the stream as not owned,
     * disposing tmp leaves the caller's stream open, though its position has moved.
     */
    public static boolean isZipFile(final OutputSink stream, final boolean testExtract) {
        boolean result = false;
        try {
            if (!stream.canRead()) {
                return false;
            }
            final OutputSink ms = OutputSink.NULL;
            final ZipFile2 tmp = read(stream, null, ValueFactory.fromString("IBM437"));
            try {
                // With testExtract, each entry whose isEntryFlagged is false is also handed to
                // setOutputStream with OutputSink.NULL.
                if (testExtract) {
                    for (final ZipEntry2 e : (Iterable<ZipEntry2>) tmp) {
                        if (!e.isEntryFlagged()) {
                            e.setOutputStream(ms);
                        }
                    }
                }
            }
            finally {
                tmp.dispose();
            }
            result = true;
        }
        catch (RuntimeException ex) {}
        return result;
    }
    
    /**
     * Writes every entry and then the central directory to the write stream; for a named archive
     * it then replaces the file on disk with the temp file. A handler cancel stops it early, and
     * the finally block always cleans up any temp file.
     */
    public void save() {
        try {
            boolean makeDirty = false;
            this.saveCanceled = false;
            this.fireSaveStarted();
            // This call also creates the temp file for a named archive, so it must run before the
            // dirty check.
            if (this.getWriteStream() == null) {
                throw new DefaultState("You haven't specified where to save the zip.");
            }
            if (this.name != null && Strings.endsWith(this.name, ".exe")) {
                throw new DefaultState("You specified an EXE for a plain zip file.");
            }
            // Returning here still runs the finally block, which removes the temp file just
            // created.
            if (!this.dirty) {
                return;
            }
            if (this.getVerbose()) {
                this.statusMessageWriter.writeLine("saving....");
            }
            // A count that does not fit the end record's 2-byte fields needs ZIP64, which a _zip64
            // value of 0 does not allow.
            if (this.entries.size() >= 65535 && this._zip64 == 0) {
                throw new ZipException2("The number of entries is 65535 or greater. Consider setting the UseZip64WhenSaving property on the ZipFile instance.");
            }
            int n = 0;
            for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
                this.fireSaveEntryEvent(n, e, true);
                e.writeData(this.getWriteStream());
                if (this.saveCanceled) {
                    break;
                }
                // The owner is set again after writing so each written entry points at this
                // archive.
                e.owner = this;
                n++;
                this.fireSaveEntryEvent(n, e, false);
                if (this.saveCanceled) {
                    break;
                }
                // makeDirty records whether any entry written in ZIP64 form reports mode 1; the
                // result feeds outputUsedZip64.
                if (e.isZip64Entry()) {
                    makeDirty |= e.getZip64Mode() == 1;
                }
            }
            // After a cancel, no central directory is written, and the finally block discards the
            // temp file.
            if (this.saveCanceled) {
                return;
            }
            this.writeCentralDirectory(this.getWriteStream());
            this.fireSaveProgress(12);
            this.saved = true;
            this.dirty = false;
            this.outputUsedZip64 = (byte)((makeDirty | this.useZip64Output) ? 1 : 0);
            if (this.tempFileName != null && this.name != null) {
                this.getWriteStream().close();
                this.setWriteStream(null);
                if (this.saveCanceled) {
                    return;
                }
                // The original file is still open for reading, so it is closed before it is
                // deleted.
                if (this.existsOnDisk && this.readStream != null) {
                    this.readStream.close();
                    this.readStream = null;
                }
                // An existing file is deleted first so the temp file can be moved onto its name.
                if (this.existsOnDisk) {
                    FileOperations.deleteFile(this.name);
                    this.fireSaveProgress(13);
                    FileOperations.moveFile(this.tempFileName, this.name);
                    this.fireSaveProgress(14);
                }
                else {
                    FileOperations.moveFile(this.tempFileName, this.name);
                }
                this.existsOnDisk = true;
            }
            this.fireSaveFinished();
            // Marks the in-memory entries for reset() to merge in the data that was written.
            this.needsReload = true;
        }
        finally {
            this.cleanupTempStreams();
        }
    }
    
    /**
     * A failure to delete is reported only in verbose mode and otherwise ignored.
     */
    private void deleteTempFile() {
        try {
            if (FileOperations.fileExists(this.tempFileName)) {
                FileOperations.deleteFile(this.tempFileName);
            }
        }
        catch (RuntimeException ex3) {
            if (this.getVerbose()) {
                this.statusMessageWriter.writeLine("ZipFile::Save: could not delete temp file: {0}.", ex3.getMessage());
            }
        }
    }
    
    /**
     * Applies only to saves that used a temp file. After a successful move the temp file no longer
     * exists, so only the name is cleared; after a failure or cancel the temp file is deleted.
     */
    private void cleanupTempStreams() {
        if (this.tempFileName != null && this.name != null) {
            if (this.writeStream != null) {
                try {
                    this.writeStream.close();
                }
                catch (RuntimeException ex) {}
                try {
                    this.writeStream.close();
                }
                catch (RuntimeException ex2) {}
            }
            this.writeStream = null;
            this.deleteTempFile();
            this.tempFileName = null;
        }
    }
    
    public void save(final String fileName) {
        if (this.name == null) {
            // An unnamed archive may still hold a stream from a constructor or save(OutputSink);
            // dropping it lets getWriteStream create a temp file for the new name.
            this.writeStream = null;
        }
        this.name = fileName;
        // A directory path is rejected, because the save would try to replace it with a file.
        if (Directory2.exists(this.name)) {
            throw new ZipException2("Bad Directory", new ArgumentException2("That name specifies an existing directory. Please specify a filename.", "fileName"));
        }
        this.dirty = true;
        // Recomputed here so save deletes the old file only when one is really there.
        this.existsOnDisk = FileOperations.fileExists(this.name);
        this.save();
    }
    
    /**
     * Wraps the caller's stream in a PositionStream and clears the name, so no temp file is used
     * and dispose will not close the caller's stream.
     */
    public void save(final OutputSink outputStream) {
        if (!outputStream.canWrite()) {
            throw new ArgumentException2("The outputStream must be a writable stream.");
        }
        this.name = null;
        this.writeStream = new PositionStream(outputStream);
        this.dirty = true;
        this.existsOnDisk = false;
        this.save();
    }
    
    /**
     * Writes a record for each entry whose isZip64Entry is true, measures the directory's start
     * and end, and then writes the ZIP64 record and locator when needed, followed by the end
     * record.
     */
    private void writeCentralDirectory(final OutputSink s) {
        final PositionStream pos = Casts.cast(s, PositionStream.class);
        // A PositionStream supplies its computed position, which works for output streams whose
        // own position cannot be read.
        final long Start = (pos != null) ? pos.getComputedPosition() : s.getPosition();
        for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
            if (e.isZip64Entry()) {
                e.writeEntry(s);
            }
        }
        final long Finish = (pos != null) ? pos.getComputedPosition() : s.getPosition();
        // ZIP64 output is needed when _zip64 is 2, when 65535 or more entries are counted, or when
        // the directory's size or start offset exceeds 4294967295, the largest value the end
        // record's 4-byte fields hold.
        this.useZip64Output = (this._zip64 == 2 || this.countEntriesWithFlag() >= 65535 || Finish - Start > 4294967295L || Start > 4294967295L);
        if (this.useZip64Output) {
            // A _zip64 value of 0 forbids ZIP64 output, so the save fails here instead of writing
            // an unreadable end record.
            if (this._zip64 == 0) {
                throw new ZipException2("The archive requires a ZIP64 Central Directory. Consider setting the UseZip64WhenSaving property.");
            }
            this.writeZip64EndOfCentralDirectory(s, Start, Finish);
        }
        this.writeEndOfCentralDirectory(s, Start, Finish);
    }
    
    private int countEntriesWithFlag() {
        int count = 0;
        for (final ZipEntry2 e : (Iterable<ZipEntry2>) this.entries) {
            if (e.isZip64Entry()) {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * Builds the ZIP64 record and its locator in one 76-byte buffer: 56 bytes of record, that is
     * signature, size, two version fields, disk numbers, two entry counts, directory size and
     * start, followed by a 20-byte locator.
     */
    private void writeZip64EndOfCentralDirectory(final OutputSink s, final long Start, final long Finish) {
        final byte[] bytes = new byte[76];
        int i = 0;
        FloatPixelWriter.INSTANCE.writeUInt32(101075792L, bytes, i);
        i += 4;
        // The size field counts the 44 bytes that follow it, which is what
        // readEndOfCentralDirectory expects.
        FloatPixelWriter.INSTANCE.writeInt64(44L, bytes, i);
        i += 8;
        // Two 2-byte version fields, each set to 45.
        bytes[i++] = 45;
        bytes[i++] = 0;
        bytes[i++] = 45;
        bytes[i++] = 0;
        for (int j = 0; j < 8; ++j) {
            bytes[i++] = 0;
        }
        final long Zip64Count = this.countEntriesWithFlag();
        FloatPixelWriter.INSTANCE.writeInt64(Zip64Count, bytes, i);
        i += 8;
        FloatPixelWriter.INSTANCE.writeInt64(Zip64Count, bytes, i);
        i += 8;
        FloatPixelWriter.INSTANCE.writeInt64(Finish - Start, bytes, i);
        i += 8;
        FloatPixelWriter.INSTANCE.writeInt64(Start, bytes, i);
        i += 8;
        // The locator begins here: signature, four zero disk bytes, the record's offset, then a
        // disk count of 1.
        FloatPixelWriter.INSTANCE.writeUInt32(117853008L, bytes, i);
        i += 4;
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;
        // Finish is where the central directory ended, which is exactly where this ZIP64 record
        // begins, so the locator points back at it.
        FloatPixelWriter.INSTANCE.writeInt64(Finish, bytes, i);
        i += 8;
        bytes[i++] = 1;
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;
        s.write(bytes, 0, i);
    }
    
    /**
     * Writes the classic end record: signature, zero disk numbers, entry counts, directory size
     * and start, and then the comment length and bytes. A field that overflows is filled with 0xFF
     * bytes so readers fall back to the ZIP64 record.
     */
    private void writeEndOfCentralDirectory(final OutputSink s, final long Start, final long Finish) {
        int j = 0;
        // 24 bytes cover the 22 fixed bytes of the record with room to spare; the comment's
        // encoded length is added on top.
        int i = 24;
        short commentLength = 0;
        byte[] encodedComment = null;
        if (this.comment == null || this.comment.length() == 0) {
            encodedComment = null;
            commentLength = 0;
        }
        else {
            // The comment is encoded with alternateEncoding, not DEFAULT_ENCODING.
            encodedComment = this.alternateEncoding.getBytes(this.comment);
            commentLength = (short)encodedComment.length;
        }
        i += commentLength;
        final byte[] block = new byte[i];
        int n = 0;
        FloatPixelWriter.INSTANCE.writeUInt32(101010256L, block, n);
        n += 4;
        block[n++] = 0;
        block[n++] = 0;
        block[n++] = 0;
        block[n++] = 0;
        // The same count fills both 2-byte count fields.
        if (this.countEntriesWithFlag() < 65535 && this._zip64 != 2) {
            j = this.countEntriesWithFlag();
            // Little-endian: 300 is written as 0x2C then 0x01.
            block[n++] = (byte)(j & 0xFF);
            block[n++] = (byte)((j & 0xFF00) >> 8);
            block[n++] = (byte)(j & 0xFF);
            block[n++] = (byte)((j & 0xFF00) >> 8);
        }
        else {
            for (int k = 0; k < 4; ++k) {
                block[n++] = -1;
            }
        }
        final long SizeOfCentralDirectory = Finish - Start;
        // Size and start each get 4 little-endian bytes, or all 0xFF when either value is too
        // large for 4 bytes.
        if (SizeOfCentralDirectory < 4294967295L && Start < 4294967295L) {
            block[n++] = (byte)(SizeOfCentralDirectory & 0xFFL);
            block[n++] = (byte)((SizeOfCentralDirectory & 0xFF00L) >> 8);
            block[n++] = (byte)((SizeOfCentralDirectory & 0xFF0000L) >> 16);
            block[n++] = (byte)((SizeOfCentralDirectory & 0xFF000000L) >> 24);
            block[n++] = (byte)(Start & 0xFFL);
            block[n++] = (byte)((Start & 0xFF00L) >> 8);
            block[n++] = (byte)((Start & 0xFF0000L) >> 16);
            block[n++] = (byte)((Start & 0xFF000000L) >> 24);
        }
        else {
            for (int k = 0; k < 8; ++k) {
                block[n++] = -1;
            }
        }
        if (this.comment == null || this.comment.length() == 0) {
            block[n++] = 0;
            block[n++] = 0;
        }
        else {
            // Caps the comment at the space left in the block.
            if (commentLength + n + 2 > block.length) {
                commentLength = (short)(block.length - n - 2);
            }
            block[n++] = (byte)(commentLength & 0xFF);
            block[n++] = (byte)((commentLength & 0xFF00) >> 8);
            if (commentLength != 0) {
                for (j = 0; j < commentLength && n + j < block.length; ++j) {
                    block[n + j] = encodedComment[j];
                }
                n += j;
            }
        }
        // Writes only the n bytes filled. Example: a 2-byte comment gives a 26-byte block of which
        // 24 bytes are written, 22 fixed bytes plus the comment.
        s.write(block, 0, n);
    }
    
    @Override
    public Enumerator iterator() {
        // The returned iterator walks the live list, so the entries seen reflect adds and removals
        // already made.
        return this.entries.iterator();
    }
    
    /**
     * Same live iterator as iterator().
     */
    public Enumerator getNewEnum() {
        return this.entries.iterator();
    }
    
    static {
        // IBM437 is the encoding used when no other is given.
        DEFAULT_ENCODING = ValueFactory.fromString("IBM437");
    }
}
