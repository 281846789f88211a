/*
 * Opens a binary word-processing document held in a compound archive and exposes its parsed
 * streams and tables. load reads the header record (fib) from the WordDocument stream and rejects
 * the old format. For encrypted files it then checks the password before opening the main, table
 * and data streams and building every table from them. All tables are parsed eagerly, in a fixed
 * order, from header offsets and the table stream, and kept in fields that the getters hand out
 * unchanged. reopen repeats the whole load on the same archive with a different encryption
 * argument.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.words.layout.internal.CodePageLookup;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class DocumentReader
{
    /**
     * The archive that load was last called with; reopen reads from it again.
     */
    private ArchiveWriter document;
    private BinaryReader mainStream;
    private CharsetInfo encoding;
    /**
     * Either a separate stream named by the header or the main stream itself, depending on the
     * header flags.
     */
    private BinaryReader tableStream;
    /**
     * Null when the header flags call for separate streams and the archive has no Data entry.
     */
    private BinaryReader dataStream;
    private RecordHeader5 fib;
    private PieceTable styleSheet;
    private ListTable listTable;
    private QsCollection paragraphProps;
    private CharacterProps characterProps;
    private FieldPlcRegistry fieldTable;
    private TableCellRanges bookmarks;
    private DocumentTables mainStory;
    private DocumentTables headerStory;
    private BookmarkTable shapeTable;
    private ProtectionTable fonts;
    private NoteSettings footnotes;
    private NoteSettings endnotes;
    private CommentsWriter docProperties;
    private AnnotationTable annotations;
    private SlotList lists;
    private PartRenderer tables;
    private ShapeVisitor log;
    private static boolean loaded = false;

    DocumentReader(ArchiveWriter portal, String password, ShapeVisitor log) throws Exception
    {
        // The third load argument is 0 on first open; reopen supplies its own value.
        load(portal, password, 0, log);
    }

    final ArchiveWriter getDocument()
    {
        return document;
    }

    final BinaryReader getMainStream()
    {
        return mainStream;
    }

    final BinaryReader getTableStream()
    {
        return tableStream;
    }

    final BinaryReader getDataStream()
    {
        return dataStream;
    }

    final RecordHeader5 getFib()
    {
        return fib;
    }

    final PieceTable getStyleSheet()
    {
        return styleSheet;
    }

    final FieldPlcRegistry getFieldTable()
    {
        return fieldTable;
    }

    final TableCellRanges getBookmarks()
    {
        return bookmarks;
    }

    final BookmarkTable getShapeTable()
    {
        return shapeTable;
    }

    final ProtectionTable getFonts()
    {
        return fonts;
    }

    final NoteSettings getFootnotes()
    {
        return footnotes;
    }

    final NoteSettings getEndnotes()
    {
        return endnotes;
    }

    final CommentsWriter getDocProperties()
    {
        return docProperties;
    }

    final ListTable getListTable()
    {
        return listTable;
    }

    final QsCollection getParagraphProps()
    {
        return paragraphProps;
    }

    final CharacterProps getCharacterProps()
    {
        return characterProps;
    }

    final AnnotationTable getAnnotations()
    {
        return annotations;
    }

    final SlotList getLists()
    {
        return lists;
    }

    final PartRenderer getTables()
    {
        return tables;
    }

    /**
     * Only type 0 (main story) and type 2 (header story) are built; any other value throws
     * IllegalStateException.
     */
    final DocumentTables getSubdocument(int type)
    {
        switch (type) {
            case 0:
                return this.mainStory;
            case 2:
                return this.headerStory;
        }
        throw new IllegalStateException("Unexpected subdocument type.");
    }

    protected final void reopen(int encryption, String password) throws Exception
    {
        // A null log is passed, so warnings raised during the reload are not sent to the original
        // log; every field is replaced with freshly read objects.
        load(document, password, encryption, null);
    }

    final CharsetInfo getEncoding()
    {
        return this.encoding;
    }

    final void setEncoding(CharsetInfo value)
    {
        this.encoding = value;
    }

    private void load(ArchiveWriter portal, String password, int isPasswordVisible, ShapeVisitor log) throws Exception
    {
        // The null check happens before any field is assigned, so a failed call leaves the
        // previous state intact.
        if (portal == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: fs");

        this.document = portal;
        this.log = log;

        // Read FIB and validate password
        BinaryReader wordReader = new BinaryReader(document.getRoot().getStream("WordDocument"), CodePages.getEncoding(true));
        this.fib = new RecordHeader5(wordReader, log, isPasswordVisible);
        if (this.fib.isPreWord6())
            throw new FormatException2("This document is in the pre-Word6.0 format and it is not currently supported.");
        if (this.fib.encrypted) {
            if (this.fib.obfuscated) {
                // A password without text fails here with ModelException before any key work.
                if (!StringUtils.hasText(password))
                    throw new ModelException("The document password is not set.");

                PasswordProtector.applyPasswordProtection(
                        document, this.fib.keyData, this.fib.getTableStreamName(), password);
            } else {
                WordEncryption encryption = new WordEncryption();
                encryption.verifyPassword(document, this.fib.getTableStreamName(), password);
            }
        }

        // The main reader is built only after the password step, from a freshly fetched stream.
        ByteBuffer2 wordStream = document.getRoot().getStream("WordDocument");
        this.mainStream = new BinaryReader(wordStream, CodePages.getEncoding(true));
        // Encoding is resolved before fib.read, from the flags and code page that the header
        // constructor already read.
        this.encoding = this.resolveEncoding();
        this.fib.read(this.mainStream, isPasswordVisible);

        // When the flag is set, all three readers are the same object, so seeking one moves the
        // others.
        if (RecordHeader5.hasFlag(this.fib.flags)) {
            this.tableStream = this.mainStream;
            this.dataStream = this.mainStream;
        } else {
            this.tableStream = new BinaryReader(
                    document.getRoot().getStream(this.fib.getTableStreamName()),
                    CharsetInfo.getDefault()
            );
            // The Data stream is optional; a null from tryGetStream becomes a null dataStream.
            ByteBuffer2 dataEntry = document.getRoot().tryGetStream("Data");
            this.dataStream = dataEntry != null
                    ? new BinaryReader(dataEntry, CharsetInfo.getDefault())
                    : null;
        }

        // Construction order matters where one table depends on another: bookmarks take
        // listTable's count, so listTable must be built first.
        this.styleSheet = new PieceTable(this.fib, this.tableStream, true);
        this.listTable = new ListTable(this.fib, this.mainStream, this.tableStream);
        // Paragraph and character property pages are read from the main stream, and these two
        // calls reposition it.
        this.readParagraphProps();
        this.readCharacterProps();
        this.fieldTable = new FieldPlcRegistry(this.fib, this.tableStream);
        this.bookmarks = new TableCellRanges(this.fib, this.tableStream, this.listTable.getCount());
        this.mainStory = new DocumentTables(0, this.fib, this.tableStream);
        this.headerStory = new DocumentTables(2, this.fib, this.tableStream);
        this.shapeTable = new BookmarkTable(this.fib, this.tableStream);
        this.fonts = new ProtectionTable(this.fib, this.tableStream);
        this.footnotes = new NoteSettings(0, this.fib, this.tableStream);
        this.endnotes = new NoteSettings(1, this.fib, this.tableStream);
        this.docProperties = new CommentsWriter(this.fib, this.tableStream);
        this.annotations = new AnnotationTable(this.fib, this.tableStream, log);
        this.lists = new SlotList(this.fib, this.tableStream);
        this.tables = new PartRenderer(this.fib, this.tableStream);
    }

    private CharsetInfo resolveEncoding()
    {
        // With the flag set, the header's code page is mapped through CodePageLookup; otherwise
        // CodePages supplies the encoding for false.
        return RecordHeader5.hasFlag(this.fib.flags)
                ? CharsetInfo.forCodePage(CodePageLookup.lookup(this.fib.codePage))
                : CodePages.getEncoding(false);
    }

    private void readParagraphProps() throws Exception
    {
        this.paragraphProps = new QsCollection();

        ShapeTable plcf;

        (plcf = new ShapeTable(this.fib.flags)).load(this.tableStream, this.fib.plcfRefs.paragraphOffset);
        for (int i = 0; i < plcf.getCount(); ++i)
        {
            this.mainStream.getStream().seek(plcf.getOffset(i), 0);
            // An offset past the stream end stops the loop after one warning, so pages already
            // read are kept and the rest are dropped.
            if (this.mainStream.getStream().getPosition() > this.mainStream.getStream().getLength()) {
                // referenced page lies beyond the end of the stream
                NodeHelper.warn(
                        this.log, 1, 10, "Invalid PlcfBtePapx structure, paragraph properties are lost."
                );
                break;
            }
            // Each page gets its own reader, and all of them feed the one shared paragraphProps
            // collection.
            ArtBlipReader blipReader = new ArtBlipReader(this.mainStream, this.fib.flags);
            blipReader.setHandler(this.paragraphProps);
        }
    }

    private void readCharacterProps() throws Exception
    {
        this.characterProps = new CharacterProps();

        ShapeTable plcf;

        (plcf = new ShapeTable(this.fib.flags)).load(this.tableStream, this.fib.plcfRefs.characterOffset);
        for (int i = 0; i < plcf.getCount(); ++i)
        {
            mainStream.getStream().seek(plcf.getOffset(i), 0);
            if (this.mainStream.getStream().getPosition() > this.mainStream.getStream().getLength()) {
                // referenced page lies beyond the end of the stream
                NodeHelper.warn(
                        this.log, 1, 10, "Invalid PlcfBteChpx structure, character properties are lost."
                );
                break;
            }
            FormatDataReader reader = new FormatDataReader(this.mainStream);
            reader.setHandler(this.characterProps);
        }
    }
}
