package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.CounterMap;
import com.belvovio.viewer.internal.layout7.internal.FlatPackage;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.NameMap;
import com.belvovio.viewer.internal.layout7.internal.PackageContainer;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TempStorage;
import com.belvovio.viewer.internal.layout7.internal.XmlFormatter;
import com.belvovio.viewer.internal.layout7.internal.ZipArchive;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Writes a document as an OOXML package.
 */
final class OoxmlDocumentWriter implements NodeResolver {

    private PageContext document;
    private PackageContainer packageContainer = new ZipArchive();
    private NameMap<String> hashNames = new NameMap<String>();
    private CounterMap idCounters = new CounterMap();
    private TempStorage archive;
    private CoreProps coreProps;
    private OoxmlNamespaces2 customProps;

    /**
     * Package root. Relations whose target is this folder belong to the package itself, so no
     * part-level relationship is written for them.
     */
    private static String rootPath = "/";

    /**
     * Converts the compression level to a deflate level.
     *
     * @param compressionLevel The compression level.
     * @return A level for deflate.
     */
    private static int toDeflateLevel(int compressionLevel) {
        // Maps levels 0, 1, 2 and 3 to deflate levels 5, 9, 3 and 1. Any other value throws, so a
        // new level has to be added here.
        switch (compressionLevel) {
            case 0:
                return 5;
            case 1:
                return 9;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a value indicating whether the specified save format is a compressed format, such as Docx, Docm, and so on.
     *
     * @param saveFormat Save format.
     * @return Whether is compressed format
     */
    private static boolean isCompressedFormat(int saveFormat) {
        // These four codes are the ones resolve packs into a ZipArchive. Codes 24 to 27 are their
        // flat XML counterparts and share their content types in pairs.
        return
            saveFormat == 20 ||
                saveFormat == 21 ||
                saveFormat == 22 ||
                saveFormat == 23;
    }

    /**
     * Copies the source document's package parts related to the specified folder.
     *
     * @param folder The folder for relations.
     * @param names  The document parts.
     */
    private void copyRelations(String folder, Collection<String> names) throws Exception {
        // Copies the source relations whose target URI equals folder. Each copied part then
        // recurses with its own name, so the tree below folder is copied depth first.
        for (PackagePart rel : this.document.sourceDocument.getListTable()) {

            if (StringUtil.areEqual(rel.getTargetUri(), folder)) {

                // Rename conflicting parts with the same name, but different content type
                if (names.contains(rel.getName())) {
                    // The "1" goes before the first dot, e.g. "/word/theme.xml" becomes
                    // "/word/theme1.xml". The rename is stored on the source relation, so it
                    // persists.
                    int dot = StringUtil.indexOf(rel.getName(), ".", MatchOptions.ORDINAL);
                    rel.setName(StringUtil.insert(rel.getName(), dot, "1"));
                }

                // An external relation only gets a package-level relationship, even below the
                // root, and never a part.
                if (rel.isExternal()) {
                    this.packageContainer.getRelationships().addRelationship(
                        rel.getRelationshipType(),
                        rel.getName(),
                        /* isExternal */ true);
                    continue;
                }

                String targetUri = rel.getTargetUri();
                // Root-level relations have no owning part. writeRelationship then writes nothing
                // and addPart receives null.
                PartRef part = StringUtil.areEqual(targetUri, rootPath) ? null : this.packageContainer.getPart(targetUri);

                writeRelationship(part, rel);

                // A name already in the package is neither copied again nor descended into, which
                // also ends the recursion on repeated names.
                if (!this.packageContainer.getParts().contains(rel.getName())) {
                    PartRef newPart = this.packageContainer.addPart(part,
                        rel.getName(),
                        rel.getContentType(),
                        rel.getRelationshipType());

                    newPart.setData(new ByteBuffer2(
                        rel.getData(), 0, rel.getData().length, true, true));

                    // check for children
                    this.copyRelations(newPart.getName(), names);
                }
            }
        }
    }

    /**
     * Adds a relationship from the part to the copied part.
     */
    private static void writeRelationship(PartRef part, PackagePart rel) {
        // Package-level (null part) and external relations are handled by the caller.
        if (part == null || rel.isExternal()) {
            return;
        }

        // The target is stored relative to the owning part, and the source relationship id is kept
        // unchanged.
        String targetUri = PackageContainer.getRelativeUri(part.getName(), rel.getName());
        part.getRelationships().addRelationshipWithId(rel.getRelationshipId(),
            rel.getRelationshipType(),
            targetUri,
            rel.isExternal());
    }

    /**
     * Gets the office document properties.
     */
    final CoreProps getCoreProps() {
        if (this.coreProps == null) {
            // Created lazily, so the version flag comes from the document and options that are
            // current at the first call.
            this.coreProps = new CoreProps(getVersion() == 2);
        }

        return this.coreProps;
    }

    /**
     * Get the custom properties.
     */
    final OoxmlNamespaces2 getCustomProps() {
        if (this.customProps == null) {
            this.customProps = new OoxmlNamespaces2(getVersion() == 2);
        }

        return this.customProps;
    }

    /**
     * Gets the package.
     */
    final PackageContainer getPackage() {
        return this.packageContainer;
    }

    final Document2 getWordModel() {
        return this.document.sourceDocument;
    }

    /**
     * Gets the current document.
     */
    final PageContext getDocument() {
        return this.document;
    }

    /**
     * Sets the current document.
     */
    final void setDocument(PageContext d) {
        this.document = d;
    }

    /**
     * Gets the next value for a counter with the specified key.
     */
    final int nextCounter(String key) {
        // A missing key counts as 0 before the increment, so the first call for any key returns 1.
        int value = this.idCounters.get(key);
        if (CounterMap.isMissing(value))
            value = 0;

        value++;
        this.idCounters.set(key, value);

        return value;
    }

    /**
     * Gets the part name by the hash of the corresponding image data.
     */
    final String getHashName(byte[] data) {
        // Lookup only. A name is found only after putHashName was called with equal data.
        String hash = ArchiveUtil.computeHash(data);
        return this.hashNames.get(hash);
    }

    /**
     * Links hash of the binary data with the part name.
     */
    final void putHashName(byte[] data, String name) {
        String hash = ArchiveUtil.computeHash(data);
        this.hashNames.put(hash, name);
    }

    final ShapeVisitor getTheme() {
        return this.document.sourceDocument.getDocumentProperties();
    }

    private ExportOptions2 getSaveOptions() {
        return (ExportOptions2) this.document.saveOptions;
    }

    private int getVersion() {
        return
            ListState2.resolveVersion(this.document.sourceDocument.getCompliance(), getSaveOptions());
    }

    /**
     * Saves the document as an OOXML package.
     *
     * @return The content type of the saved document.
     */
    @Override
    public final MimeType2 resolve(PageContext document) throws Exception {
        // Stored first because checkMacros, getVersion and the part writers all read
        // this.document.
        this.document = document;

        // Fail early if macros cannot be saved in the chosen format
        checkMacros();

        // Replaces the default ZipArchive. The zip codes read their compression level through the
        // ExportOptions2 cast.
        switch (document.saveOptions.getSaveFormat()) {
            // zipped packages
            case 20:
            case 21:
            case 22:
            case 23:
                int level = ((ExportOptions2) document.saveOptions).getCompressionLevel();
                this.packageContainer = new ZipArchive(new PartOrderComparator(), toDeflateLevel(level));
                break;
            // flat XML packages
            case 24:
            case 25:
            case 26:
            case 27:
                this.packageContainer = new FlatPackage();
                break;
            default:
                throw new IllegalStateException(
                    StringUtil.format("Unexpected SaveFormat value {0}.",
                        new Object[]{document.saveOptions.getSaveFormat()}));
        }

        this.archive = new TempStorage(document.saveOptions.getCompressedName());

        // The main part is written first, then registration, core properties and the remaining
        // parts. Source relations are copied last, so they can be checked against the names
        // already taken.
        DocumentPartsWriter mainPart = createMainPart();
        MainPartExporter.export(mainPart);
        WriterRegistrar.register(this);

        writeCoreProperties();
        NodeHelper.writeParts(this);

        // Snapshot of the part names written so far. copyRelations renames source parts that
        // collide with these names.
        ArrayList<String> names = new ArrayList<String>();
        for (PartRef p : this.packageContainer.getParts()) {
            ListUtil.add(names, p.getName());
        }
        copyRelations(rootPath, names);

        // -----------------------------------------------------------
        // Save package, optionally encrypted and cleanup
        // -----------------------------------------------------------

        // open xml formatting
        ArchiveUtil.applyPrettyFormat(packageContainer, getSaveOptions().getPrettyFormat());

        // Only zip packages get this pass. The cast holds because codes 20 to 23 always create a
        // ZipArchive above.
        if (isCompressedFormat(document.saveOptions.getSaveFormat())) {
            XmlFormatter.format((ZipArchive) this.packageContainer, getSaveOptions().getPrettyFormat());
        }

        ExportOptions2 options;
        // With a password, the package is saved to memory first and the encryption writer then
        // saves to the target. Without one, it saves directly.
        if ((options = ArchiveUtil.safeCast(document.saveOptions, ExportOptions2.class)) != null &&
            StringUtils.isNotEmpty(options.getPassword())) {
            ByteBuffer2 buffer = new ByteBuffer2();
            this.packageContainer.save(buffer);

            ArchiveWriter encryption = EncryptionReader.create(buffer, options.getPassword());
            encryption.save(document.resourceSet);
        }

        else this.packageContainer.save(document.resourceSet);

        // Reached only when saving succeeded; an exception above skips the cleanup.
        this.archive.cleanup();
        return new MimeType2(getContentType());
    }

    /**
     * Checks whether the document's macros can be saved in the chosen format.
     */
    private void checkMacros() {
        // A document without macros can be saved in any format.
        if (!this.document.sourceDocument.hasMacros()) {
            return;
        }

        // Codes 20, 22, 24 and 26 are the macro-free ones and throw here, before anything is
        // written. Unknown codes also throw.
        switch (this.document.saveOptions.getSaveFormat()) {
            // macro-free formats
            case 20:
            case 22:
            case 24:
            case 26:
                String msg = "This document contains macros (VBA project) " +
                    "and you are attempting to save it in a Macro-Free format. " +
                    "Such document will be invalid if created. You need to either save it in a " +
                    "Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using " +
                    "the Document.RemoveMacros method.";

                throw new IllegalStateException(msg);
            // macro-enabled formats
            case 21:
            case 23:
            case 25:
            case 27:
                break;
            default:
                throw new IllegalStateException("Unexpected save format.");
        }
    }

    /**
     * Gets the content type for the package part of the current document.
     */
    private String getContentType() {
        // Zip and flat codes share a content type in pairs: 20/24, 21/25, 22/26 and 23/27.
        switch (this.document.saveOptions.getSaveFormat()) {
            case 20:
            case 24:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 21:
            case 25:
                return "application/vnd.ms-word.document.macroEnabled.12";
            case 22:
            case 26:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
            case 23:
            case 27:
                return "application/vnd.ms-word.template.macroEnabled.12";
        }

        throw new IllegalStateException("Unexpected save format.");
    }

    /**
     * Creates and writes the main document part.
     *
     * @return Main document part writer
     */
    private DocumentPartsWriter createMainPart() throws Exception {
        this.document.resetPositions();

        DocumentPartsWriter mainPart = new DocumentPartsWriter(this, this.archive);
        mainPart.write();

        return mainPart;
    }

    /**
     * Writes the core document properties part.
     */
    private void writeCoreProperties() throws Exception {
        // Docx standard location
        XmlPart xml = createPart(
            "/docProps/core.xml",
            "application/vnd.openxmlformats-package.core-properties+xml",
            getCoreProps().getRelationshipType());

        DocumentProperties2 docProps = this.document.sourceDocument.getBuiltInProperties();

        ArchiveUtil.writeCoreProperties(
            xml,
            docProps.getTitle(),
            docProps.getSubject(),
            docProps.getAuthor(),
            docProps.getKeywords(),
            docProps.getComments(),
            docProps.getLastSavedBy(),
            Integer.toString(docProps.getRevisionNumber()),
            docProps.getLastPrinted(),
            docProps.getCreateTime(),
            docProps.getLastSavedTime(),
            docProps.getCategory(),
            docProps.getContentStatus(),
            docProps.getProperty("Language").getValue().toString(),
            docProps.getProperty("DocumentVersion").getValue().toString()
        );
    }

    /**
     * Creates an XML part in the package.
     *
     * @param partName The part address.
     * @return Xml part.
     */
    final XmlPart createPart(String partName, String contentType, String relationshipType) throws Exception {
        // A null parent, as for root-level relations in copyRelations.
        PartRef part = this.packageContainer.addPart(null, partName, contentType, relationshipType);
        return new XmlPart(part, getSaveOptions().getPrettyFormat(), getVersion(), 0, getTheme());
    }
}
