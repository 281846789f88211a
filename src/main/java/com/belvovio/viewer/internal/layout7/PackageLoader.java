/*
 * Opens an Office Open XML package and loads it into the target document. The constructor picks a
 * part reader from the document's load format code, stores the source length as the "Bytes"
 * built-in property, and verifies digital signatures reachable from a package-level
 * signature-origin relationship. load() then runs a fixed sequence against the shared part reader:
 * conformance detection, custom XML, theme, fonts, main document conversion, task panes and
 * package relationships. Temporary storage is cleaned up when load() ends. The static helpers
 * detectFormat and hasDigitalSignature scan raw XML streams using the shared name table, without
 * building a loader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FlatPackageReader;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PackageReader;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.TempStorage;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.ZipPackageReader;

final class PackageLoader {
    /**
     * Chosen once in the constructor from the load format code; every later part lookup in this
     * class goes through it.
     */
    private PackageReader partReader;

    private Document2 document;
    private LoadOptions2 sourceOptions;

    // root part for the document
    private SignatureOrigin rootPart;
    /**
     * Created first in the constructor because the zip reader receives it; load() cleans it up in
     * its finally block.
     */
    private TempStorage tempStorage;

    // Data container for well known document content type.
    private static final NameIndex contentTypeTable = new NameIndex("Default", "Override",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml",
            "application/vnd.ms-word.document.macroEnabled.main+xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml",
            "application/vnd.ms-word.template.macroEnabledTemplate.main+xml",
            "Relationship");

    /**
     * Initializes a new instance of the <see cref="PackageLoader"/> class.
     *
     * @param source     The source.
     * @param doc        The document.
     * @param sourceOptions the source optionsvalue to load from.
     */
    PackageLoader(Document3 source, Document2 doc, LoadOptions2 sourceOptions) throws Exception {

        // Built before the reader switch so the same storage instance can be handed to
        // ZipPackageReader.
        tempStorage = new TempStorage(sourceOptions.getTempDirectory());

        // Codes 20 to 23 get a ZipPackageReader and codes 24 to 27 a FlatPackageReader; any other
        // code throws IllegalStateException, including the 255 that detectFormat returns when it
        // finds no match. Example: code 22 takes the zip branch.
        switch (doc.getLoadFormatCode()) {
            case 20:
            case 21:
            case 22:
            case 23: {
                ExtraMetadata metadata = null;
                // Extra metadata is built only when the document supplies a metadata source;
                // otherwise null is passed to the zip reader.
                if (doc.getMetadataSource() != null) {
                    metadata = new ExtraMetadata(doc.getMetadataSource());
                }

                partReader = new ZipPackageReader(source, sourceOptions.getReaderOptions(), metadata, tempStorage);
                break;
            }

            case 24:
            case 25:
            case 26:
            case 27: {
                partReader = new FlatPackageReader(source);
                break;
            }

            default:
                throw new IllegalStateException(StringUtil.format("Unexpected LoadFormat value {0}.", doc.getLoadFormatCode()));
        }

        // The fields are assigned before verifySignatures runs, because that method reads both
        // document and sourceOptions.
        this.document = doc;
        this.sourceOptions = sourceOptions;
        // The source length is narrowed to int before it is stored in the "Bytes" property.
        this.document.getBuiltInProperties().getProperty("Bytes").setValue((int) source.getLength());

        // Signature verification runs during construction, so an exception from it aborts
        // construction of the loader.
        verifySignatures();
    }

    /**
     * A null source part asks the reader for package-level relationships. Each relationship of the
     * signature-origin part is resolved to a target part, and that part's stream is verified
     * against the document variables and the file format.
     */
    private void verifySignatures() throws Exception {
        // Load *.rels for package-level *.rels file and open digital-signature-origin part if present.
        PartRef signatureOriginPart = partReader.findRelatedPart(
                null, "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        // Packages without a signature-origin relationship skip verification entirely.
        if (signatureOriginPart == null) {
            return;
        }

        for (RelationshipRef rel : signatureOriginPart.getRelationships()) {
            // Load digital-signature-origin related digital-signature parts.
            String targetUri = signatureOriginPart.getTarget(rel);
            // The target name comes from the origin part's own relationship, so each signature
            // part is looked up by its package name.
            PartRef signatureOriginTarget = partReader.getPartByName(targetUri);
            SignatureVerifier.verify(signatureOriginTarget.getStream(),
                                     new ResolverAdapter(partReader), document.getDocVariables(),
                                     sourceOptions.getFileFormat());
        }
    }

    // <summary>
    // Loads this instance.
    // </summary>

    final void load() throws Exception {
        // The finally block removes temporary files whether the load sequence completes or throws
        // partway through.
        try {
            // Conformance is checked first because it can reset the conformance settings and the
            // cached root part that the later readers and openDocument depend on.
            checkConformance();
            // Load CustomXmlHandler.
            CustomXmlReader.read(this);
            // Load ThemeReader.
            ThemeReader.read(this);
            // Load font.
            FontTableReader.read(this);
            // Load document.
            DocumentParser convertor = openDocument();
            // Load taskpanes.
            TaskPaneReader.readTaskPanes(convertor);
            // Load relations.
            PackageRelationships.collectRelationships(
                    partReader.getRelationships(), partReader, document.getListTable());
        } finally {
            // tempStorage is assigned in the constructor, so this check only guards against a null
            // result there.
            if (tempStorage != null)
                tempStorage.cleanup();
        }
    }

    /**
     * Two paths. If the current root part name exists in the package, that part is opened and
     * nothing else changes. Otherwise the cached root part and the conformance settings are reset,
     * the root part is rebuilt from the reset settings, and the "conformance" attribute of its
     * styles is read.
     */
    private void checkConformance() throws Exception {
        // Find conformance main document part.
        if (partReader.hasPart(getRootPart().getPartName())) {
            // The opened part is not used; only the part's existence decides which branch runs.
            partReader.openPart(null, getRootPart().getPartName());
        } else {
            // Clearing the cache makes the getRootPart calls below build a new part name from the
            // conformance state after reset.
            rootPart = null;
            document.getConformance().reset();

            // Load conformance.
            PartRef target = partReader.openPart(null, getRootPart().getPartName());
            // If even the rebuilt part cannot be opened, the conformance stays at its reset level.
            if (target != null) {
                DocumentParser styleConvertor =
                        ServiceRegistry.createReader(partReader, target, document, sourceOptions, document.getConformance());
                XmlNodeReader styleReader = styleConvertor.getStyles();
                String conformance = styleReader.getAttributeValue("conformance", "");
                // A missing attribute yields the default "", which, like "transitional", sets
                // level 1; only the exact value "strict" keeps the reset level.
                if (!"strict".equals(conformance)) {
                    document.getConformance().setLevel(1);
                }
            }
        }
    }

    /**
     * Opens the root part, gets a parser for it from ServiceRegistry and converts it into the
     * document. The parser is returned so that task panes can be read from it.
     */
    private DocumentParser openDocument() throws Exception {
        // Load document.
        PartRef target = partReader.openPart(null, getRootPart().getPartName());
        DocumentParser convertor =
                ServiceRegistry.createReader(partReader, target, document, sourceOptions, document.getConformance());
        convertor.convert();
        return convertor;
    }

    // <summary>
    // Gets the part.
    // </summary>
    // <param name="partName">The name of the part.</param>
    final StyledValue getPart(String partName) throws Exception {
        // Load *.rels for package-level *.rels file.
        PartRef part = partReader.findRelatedPart(null, partName);
        // Only package-level relationships are searched; null is returned when none has the
        // requested name.
        if (part != null) {
            return new StyledValue(part, document.getConformance());
        }

        return null;
    }

    /**
     * Finds the document format of an OOXML package.
     *
     * @param stream The input stream to parse.
     * @return The load format code indicating the detected format.
     */
    static
    int detectFormat(Document3 stream) throws Exception {
        // The reader walks the elements under Types. Each Default or Override entry has its
        // ContentType checked against table positions 2 to 5, and the first match maps to codes 20
        // to 23. Other elements are skipped, and 255 is returned when nothing matches.
        XmlNodeReader reader = new XmlNodeReader(stream);

        while (reader.seekElement("Types")) {
            // Table positions are 0 Default, 1 Override, 2 to 5 the four main-document content
            // types, and 6 Relationship; any other name gives a position with no case here.
            switch (contentTypeTable.indexOf(reader.getLocalName())) {
                case 0:    // Default
                case 1: {    // Override
                    // Detect main document type from the content type of main document part.
                    String contentType = reader.getAttributeValue("ContentType", "");
                    switch (contentTypeTable.indexOf(contentType)) {
                        // Example: the template main content type sits at position 4, so it maps
                        // to code 22.
                        case 2: return 20;
                        case 3: return 21;
                        case 4: return 22;
                        case 5: return 23;
                    }
                    // A Default or Override entry with an unlisted content type is passed over
                    // without skipElement, and the scan continues.
                    break;
                }

                default:
                    reader.skipElement();
                    break;
            }
        }

        // 255 matches no case in the constructor's switch.
        return 255;
    }

    // <summary>
    // Determines whether this document is digitally signed
    // </summary>
    static boolean hasDigitalSignature(Document3 stream) throws Exception {
        // Reads the elements under Relationships and returns true at the first Relationship (table
        // position 6) whose Type is the signature-origin URI; other elements are skipped.
        XmlNodeReader rootNodeReader = new XmlNodeReader(stream);
        while (rootNodeReader.seekElement("Relationships")) {
            switch (contentTypeTable.indexOf(rootNodeReader.getLocalName())) {
                case 6: { // Relationship
                    String kind = rootNodeReader.getAttributeValue("Type", "");
                    if ("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin".equals(kind))
                        return true;
                    break;
                }

                default:
                    rootNodeReader.skipElement();
                    break;
            }
        }

        return false;
    }

    /**
     * Gets the conformance part.
     *
     * @return The conformance part.
     */
    final SignatureOrigin getRootPart() {
        // Built lazily from the conformance stream; checkConformance clears it so that the next
        // call rebuilds it after a reset.
        if (rootPart == null) {
            rootPart = new SignatureOrigin(document.getConformance().getStream());
        }

        return rootPart;
    }

    /**
     * Returns the target document given to the constructor, not the load options.
     */
    final Document2 getOptions() {
        return document;
    }
}
