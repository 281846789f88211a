/*
 * Loads a workbook from a zip package into the given Workbook2, using a WorkbookContext shared by
 * all the part readers. The constructor clears the existing sheets and installs fresh metadata
 * tables. load then works in a fixed order: encryption check, meta.xml, address formatter, basic
 * entries, styles.xml, a first content pass, settings.xml, and a deferred content pass. It then
 * restores the default active sheet and makes sure a visible sheet exists. A FormatException2 is
 * reported through the renderer rather than thrown, and the archive is closed in every case.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.shapes.archive.writer.ZipWriter;
import com.belvovio.viewer.internal.shapes.platform.runtime.io.ByteStream;

import java.util.HashMap;
import java.util.Iterator;

class DocumentLoader {
    private Workbook2 document = null;
    private ZipArchive archive = null;
    private WorkbookContext context = null;

    DocumentLoader(Workbook2 document, LoadOptions2 options) {
        this.document = document;
        this.context = new WorkbookContext(document, options);
        this.document.metadata = new LookupTables2();

        document.getSheets().clear();
    }

    void load(ZipArchive archive) throws Exception {
        this.archive = archive;

        // The context keeps its own archive reference, and handleEncryption replaces both it and
        // the field when the package is encrypted.
        context.archive = archive;

        try {
            handleEncryption();
            readMetadata();

            context.addressFormatter = RangeAddressFormatter.create(document.getTheme().getOptions());

            new BasicEntryLoader(archive, document).load();

            readStyles();
            // The content is read in two passes, and only the deferred one runs after settings.xml
            // has been read.
            writeContent(false);
            readSettings();
            writeContent(true);

            if (context.defaultSheet != null) {
                // Activate original default sheet
                context.book.getSheets().setActiveSheetName(context.defaultSheet.host.getName());
            }

            ensureVisibleTab();
        } catch (FormatException2 ex) {
            document.getSettings().getRenderer().report(ErrorResult.fromException(ex));
        } finally {
            // This closes whichever archive the field holds, which after decryption is the rebuilt
            // in-memory one.
            this.archive.close();
        }
    }

    private void ensureVisibleTab() {
        // Spaces in defined-name text become underscores, so "Sales Total" becomes "Sales_Total";
        // the lookup is then cleared so that nothing built from the old text remains.
        for (CellData2 data : (Iterable<CellData2>) context.book.getSheets().getDefinedNames()) {
            data.info.text = data.info.text.replace(' ', '_');
        }

        context.book.getSheets().getDefinedNames().lookup = null;

        // A workbook with no sheets gets one added, so the visibility check below always has a
        // sheet to work on.
        if (context.book.getSheets().getCount() == 0) {
            context.book.getSheets().addBlock();
        }

        boolean hasValid = false;
        Iterator iterator = context.book.getSheets().iterator();
        while (iterator.hasNext()) {
            if (((Worksheet2) iterator.next()).isVisible()) {
                hasValid = true;
                break;
            }
        }

        if (!hasValid) {
            // Show last sheet
            context.book.getSheets().getAt(context.book.getSheets().getCount() - 1).setVisible(true);
        }
    }

    /**
     * Set by handleEncryption from the detected file info.
     */
    boolean encrypted;

    private void handleEncryption() throws Exception {
        Blend blend = new Blend();
        blend.detect(archive);
        this.context.manifest = blend.manifest;
        FileInfo2 info = blend.getFileInfo();
        // Only the format types 55, 59 and 60 are copied to the document; any other value leaves
        // document.fileFormat as it was.
        switch (info.fileFormatType) {
            case 55:
            case 59:
            case 60:
                document.fileFormat = info.fileFormatType;
                break;

            default:
                break;
        }

        this.encrypted = info.isEncrypted();
        // The original archive is closed before being replaced by the decrypted copy, and the
        // context is pointed at the same new archive.
        if (info.isEncrypted()) {
            // Create new archive with decrypted streams.
            ZipArchive entries = reencryptArchive(blend.getEncryptedEntries());
            archive.close();
            archive = entries;

            this.context.archive = entries;
        }
    }

    private void readMetadata() throws Exception {
        MetaReader loader = new MetaReader(this.context);

        // Skip when the archive has no meta.xml
        if (archive.checkEntry("meta.xml", true) == -1) {
            return;
        }

        // An empty reader is disposed, and metadata reading is skipped.
        XmlReader reader = XmlReaderFactory.openPackageEntry(this.archive, "meta.xml", false);
        if (reader.isEmpty()) {
            reader.dispose();
            return;
        }

        loader.read(reader);
        reader.close();
    }

    private void writeContent(boolean deferred) throws Exception {
        new ContentReader(document, context, deferred).read(archive);
    }

    private void readSettings() throws Exception {
        SettingsReader loader = new SettingsReader(context);
        // This preparation runs even when settings.xml is absent, because it comes before the null
        // check.
        FrameWalker.prepare(document);

        XmlReader reader = XmlReaderFactory.openPackageEntry(this.archive, "settings.xml", false);
        if (reader == null) {
            return;
        }

        loader.read(reader);
    }

    private void readStyles() throws Exception {
        StylesReader loader = new StylesReader(context);

        XmlReader reader = XmlReaderFactory.openPackageEntry(this.archive, "styles.xml", false);
        if (reader == null) {
            return;
        }

        loader.read(reader);
        reader.close();
    }

    /**
     * Rebuilds the package in memory under the same entry names, skipping directory entries.
     * Entries that have no decrypted counterpart are copied unchanged, while content.xml,
     * settings.xml and styles.xml are decrypted with deflate false and every other encrypted entry
     * with deflate true.
     */
    private ZipArchive reencryptArchive(HashMap decrypted) throws Exception {
        ByteStream outputStream = new ByteStream();
        ZipWriter store = new ZipWriter(outputStream);
        store.setMethod(2);
        store.setLevel(0);

        for (ZipEntry2 entry : (Iterable<ZipEntry2>) archive) {
            if (entry.isDirectory()) {
                continue;
            }

            store.putNextEntry(entry.getName());
            EncryptedEntry content = (EncryptedEntry) decrypted.get(entry.getName());
            if (content == null) {
                // Not encrypted, copied as is
                ArchiveEntries.copyEntry(archive, entry, store);
            } else {
                boolean deflate = true;
                if (entry.getName().equals("content.xml") || entry.getName().equals("settings.xml") || entry.getName().equals("styles.xml")) {
                    deflate = false;
                }

                byte[] buffer = content.decrypt(document.getSettings().getPassword(), deflate);
                store.write(buffer, 0, buffer.length);
            }

            store.closeEntry();
        }

        store.finish();
        // The stream is rewound so that ZipArchive.open reads the new archive from its first byte.
        outputStream.setPosition(0L);

        return ZipArchive.open(outputStream);
    }
}
