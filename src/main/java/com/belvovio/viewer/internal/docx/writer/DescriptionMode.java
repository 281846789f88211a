/*
 * Loads and saves a WordprocessingML (.docx) package, holding its main body, numbering, font table
 * and style sheet as parsed objects. loadDocument takes zip entries from a file path, a byte
 * source or an open archive, and parses document.xml, numbering.xml and styles.xml into those
 * objects. createPackage writes them back out, together with settings, theme, web settings, media
 * images and content types, into a ZipArchive. saveToBytes then serializes that archive into a
 * byte buffer. setMember, getMember, invoke and enumerateMembers expose fields and methods by
 * string name, handle their own names and pass every other name on to DocumentPackage.
 */
package com.belvovio.viewer.internal.docx.writer;

import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteArrayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteOutputBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.files.FileOpener;
import com.belvovio.viewer.internal.c.a.pd.internal.files.ZipSource;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.SpreadsheetOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.LayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.linked.EntryNode;
import com.belvovio.viewer.internal.officeprops.DocumentPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.PackageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.ZipReader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.wordml.DocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.wordml.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.wordml.SettingsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.wordml.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.wordml.WebSettings;

public class DescriptionMode
extends DocumentPackage {
    /**
     * loadDocument never reads word/fontTable.xml, so this holds whatever initialize or setMember
     * placed here; createPackage writes it out as word/fontTable.xml.
     */
    FontTable fontTable;
    /**
     * Parsed body of the document; createPackage also reads its numbering, images, header and
     * footer id lists and relationship visitor from here.
     */
    DocumentWriter document;
    public StyleSheet styles;

    // The given options are not used; the base always receives the empty options.
    public DescriptionMode(EmptyOptions options) {
        super(EmptyOptions.EMPTY);
    }

    public DescriptionMode(String path, ByteSource bytes, ZipArchive archive) {
        super(EmptyOptions.EMPTY);
        DescriptionMode.initialize(this, path, bytes, archive);
    }

    /**
     * Runs the base initialization first, then creates an empty writer, a layout visitor over that
     * writer, a font table and a style sheet. Loading happens only when at least one source is
     * non-null, so new DescriptionMode(null, null, null) yields an empty package that is ready for
     * writing.
     */
    protected static void initialize(DescriptionMode descriptionMode, String path, ByteSource bytes, ZipArchive archive) {
        DocumentPackage.initialize(descriptionMode);
        descriptionMode.document = new DocumentWriter();
        // Must follow the assignment of document, because the visitor is built over that writer
        // instance.
        descriptionMode.layoutVisitor = new LayoutVisitor(descriptionMode.document);
        descriptionMode.fontTable = new FontTable();
        descriptionMode.styles = new StyleSheet();
        if (path != null || bytes != null || archive != null) {
            descriptionMode.loadDocument(path, bytes, archive);
        }
    }

    public String getDocumentXML() {
        return this.document.toXml();
    }

    /**
     * Reflects whatever word/numbering.xml parsed into the document's numbering, or the empty
     * numbering if none was loaded.
     */
    public String getNumberingXML() {
        return this.document.numbering.toXml();
    }

    public StyleSheet getStyles() {
        return this.styles;
    }

    // Reads the package from a file path, from raw bytes or from an open archive, in that order of preference.
    public void loadDocument(String path, ByteSource bytes, ZipArchive archive) {
        EntryNode node;
        ZipEntryList entries;
        // Preference order: a non-null path wins even when bytes or archive are also given, and
        // bytes win over the archive.
        if (path != null) {
            ZipSource source = FileOpener.open(path, null);
            entries = ZipReader.readEntries(source);
            // The file is closed as soon as the entry list has been read.
            source.close();
        } else if (bytes != null) {
            entries = ZipReader.readEntries(new ByteArrayReader(bytes, null, null));
        } else {
            entries = archive.getEntryList(false);
        }
        // Walks the linked entry list, advancing to next before the current entry is handled.
        node = entries.head;
        while (node != null) {
            String entryName;
            Object entry = node.value;
            node = node.next;
            entryName = ValueConverter.toStringValue(ValueConverter.getProperty(entry, "fileName", true));
            // Entry data is read for every entry, including the ones the switch ignores.
            ByteSource data = ZipReader.readEntry(entry);
            if (entryName != null) {
                // Only document.xml, numbering.xml and styles.xml are parsed; the other listed
                // names are matched and dropped. A name that matches no case, such as
                // word/settings.xml, is skipped as well.
                switch (entryName) {
                    case "word/_rels/document.xml.rels": {
                        break;
                    }
                    case "word/fontTable.xml": {
                        break;
                    }
                    case "[Content_Types].xml": {
                        break;
                    }
                    case "word/document.xml": {
                        this.document.parse((Object) data);
                        break;
                    }
                    case "docProps/core.xml": {
                        break;
                    }
                    case "word/numbering.xml": {
                        this.document.numbering.parse((Object) data);
                        break;
                    }
                    case "docProps/app.xml": {
                        break;
                    }
                    case "word/styles.xml": {
                        this.styles.parse(data);
                        break;
                    }
                    case "_rels/.rels": {
                        break;
                    }
                    case "word/theme/theme1.xml": {
                        break;
                    }
                }
            }
        }
    }

    public ZipArchive createPackage(SpreadsheetOptions2 options) {
        int index;
        DocumentFormat format = DocumentFormat.DOCX;
        // Registers the six application statistics, characters through words, each with the value
        // 0.0.
        SettingsWriter.addProperties((Object) new PropertyBag(new String[0], new Object[0], new String[]{"characters", "charactersWithSpaces", "lines", "pages", "paragraphs", "words"}, new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0}));
        // The base class builds the archive for the DOCX format; the word parts below are then
        // added to it one by one.
        ZipArchive stream = this.buildPackage(format);
        stream.addEntry("word/", "document.xml", this.document.buildXml(), null);
        stream.addEntry("word/", "fontTable.xml", this.fontTable.toXml(), null);
        // The document relationships come from the layout visitor held by the document writer.
        stream.addEntry("word/_rels/", "document.xml.rels", this.document.layoutVisitor.toXml(), null);
        stream.addEntry("word/", "settings.xml", new SettingsWriter().toXml(options), null);
        stream.addEntry("word/", "styles.xml", this.styles.toXml(), null);
        stream.addEntry("word/theme/", "theme1.xml", ThemeWriter.getThemeXML(format), null);
        stream.addEntry("word/", "webSettings.xml", new WebSettings().toXml(), null);
        stream.addEntry("word/", "numbering.xml", this.document.numbering.toXml(), null);
        // Extensions already registered as content types.
        ObjectList extensions = new ObjectList<>();
        ObjectList images = this.document.images;
        for (index = 0; index < images.size; ++index) {
            PageGraphic pageGraphic = (PageGraphic) images.get(index);
            // Vector graphics get neither a media entry nor an extension registration.
            if (pageGraphic.isVector) continue;
            // Stored as binary bytes rather than text. For example, imageNumber 3 with extention
            // png becomes word/media/image3.png.
            stream.addEntry("word/media/", "image" + pageGraphic.imageNumber + "." + pageGraphic.extention, null, pageGraphic.bytes);
            if (extensions.indexOf((Object) pageGraphic.extention, (Object) null) != -1) continue;
            StyleSheet.addExtension(pageGraphic.extention);
            extensions.add((Object) pageGraphic.extention);
        }
        ObjectList headerIds = this.document.headerIds;
        for (index = 0; index < headerIds.size; ++index) {
            ValueConverter.toInt(headerIds.get(index));
        }
        ObjectList footerIds = this.document.footerIds;
        // Each footer id is converted to an int and passed to StyleSheet.removeAt.
        for (index = 0; index < footerIds.size; ++index) {
            int footerId = ValueConverter.toInt(footerIds.get(index));
            StyleSheet.removeAt(footerId);
        }
        // Written last so that the content types include every extension registered by the image
        // loop above.
        stream.addEntry("", "[Content_Types].xml", StyleSheet.buildContentTypes(format), null);
        return stream;
    }

    /**
     * Builds the package, writes its stream with the base encoding through a PackageWriter into an
     * in-memory buffer, calls releaseResources, and returns the buffered bytes.
     */
    public ByteSource saveToBytes(SpreadsheetOptions2 options) {
        ByteOutputBuffer byteOutputBuffer = new ByteOutputBuffer();
        PackageWriter packageWriter = new PackageWriter(byteOutputBuffer);
        ZipArchive stream = this.createPackage(options);
        packageWriter.write(stream.toStream(this.encoding));
        this.releaseResources();
        return byteOutputBuffer.toBytes();
    }

    public void releaseResources() {
    }

    /**
     * The three own names assign their field through a cast, so a value of the wrong type throws
     * ClassCastException, and the value is returned. Any other name, including null, goes to the
     * base class.
     */
    @Override
    public Object setMember(String name, Object value, boolean strict) {
        boolean delegate = true;
        if (name != null) {
            switch (name) {
                case "fontTable": {
                    this.fontTable = (FontTable) value;
                    delegate = false;
                    break;
                }
                case "styles": {
                    this.styles = (StyleSheet) value;
                    delegate = false;
                    break;
                }
                case "document": {
                    this.document = (DocumentWriter) value;
                    delegate = false;
                    break;
                }
            }
        }
        if (delegate) {
            return super.setMember(name, value, strict);
        }
        return value;
    }

    /**
     * Method names return a MethodReference bound to this object, while property names return the
     * value itself. Styles returns the style sheet directly, whereas get_Styles returns a callable
     * reference. The name getFlowEntryList maps to createPackage, and saveToBytesAndClose maps to
     * saveToBytes.
     */
    @Override
    public Object getMember(String name, boolean strict, boolean bind, boolean checkOwn) {
        boolean delegate = true;
        if (name != null) {
            switch (name) {
                case "close": {
                    delegate = false;
                    return new MethodReference(this, "close");
                }
                case "open": {
                    delegate = false;
                    return new MethodReference(this, "open");
                }
                case "Styles": {
                    delegate = false;
                    return this.getStyles();
                }
                case "get_Styles": {
                    delegate = false;
                    return new MethodReference(this, "get_Styles");
                }
                case "document": {
                    delegate = false;
                    return this.document;
                }
                case "styles": {
                    delegate = false;
                    return this.styles;
                }
                case "fontTable": {
                    delegate = false;
                    return this.fontTable;
                }
                case "getFlowEntryList": {
                    delegate = false;
                    return new MethodReference(this, "getFlowEntryList");
                }
                case "getDocumentXML": {
                    delegate = false;
                    return new MethodReference(this, "getDocumentXML");
                }
                case "getNumberingXML": {
                    delegate = false;
                    return new MethodReference(this, "getNumberingXML");
                }
                case "saveToBytesAndClose": {
                    delegate = false;
                    return new MethodReference(this, "saveToBytesAndClose");
                }
            }
        }
        if (delegate) {
            return super.getMember(name, strict, bind, checkOwn);
        }
        return null;
    }

    /**
     * Arguments are read by position. open accepts fewer than three arguments and fills the
     * missing ones with null. getFlowEntryList and saveToBytesAndClose read args[0] directly, so
     * an empty array throws ArrayIndexOutOfBoundsException. close and open return null.
     */
    @Override
    public Object invoke(String name, Object[] args) {
        boolean delegate = true;
        if (name != null) {
            switch (name) {
                case "close": {
                    delegate = false;
                    this.releaseResources();
                    break;
                }
                case "open": {
                    delegate = false;
                    // The first argument is converted to a string, while the second and third are
                    // cast, so a value of the wrong type throws ClassCastException.
                    this.loadDocument(ValueConverter.toStringValue(args.length > 0 ? args[0] : null),
                            (ByteSource) (args.length > 1 ? args[1] : null),
                            (ZipArchive) (args.length > 2 ? args[2] : null));
                    break;
                }
                case "get_Styles": {
                    delegate = false;
                    return this.getStyles();
                }
                case "getFlowEntryList": {
                    delegate = false;
                    return this.createPackage((SpreadsheetOptions2) args[0]);
                }
                case "getDocumentXML": {
                    delegate = false;
                    return this.getDocumentXML();
                }
                case "getNumberingXML": {
                    delegate = false;
                    return this.getNumberingXML();
                }
                case "saveToBytesAndClose": {
                    delegate = false;
                    return this.saveToBytes((SpreadsheetOptions2) args[0]);
                }
            }
        }
        if (delegate) {
            return super.invoke(name, args);
        }
        return null;
    }

    /**
     * Adds the four property names ahead of the base members; the method names answered by
     * getMember are not listed here.
     */
    @Override
    public void enumerateMembers(ObjectList<String> members) {
        members.add("styles");
        members.add("document");
        members.add("fontTable");
        members.add("Styles");
        super.enumerateMembers(members);
    }
}
