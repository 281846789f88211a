/*
 * Loads an OpenDocument presentation package into a Presentation2. It gets an OpenPackage in one
 * of two ways: by splitting a single flat XML document into parts, or by wrapping the zip stream
 * with a handler that checks the lock token. It then reads the manifest, meta, pictures, objects,
 * settings, styles and content in a fixed order, and finally resolves hyperlinks. Parts flagged
 * external are encrypted: each is matched to its manifest entry, validated, decrypted,
 * checksum-checked, inflated and written back in place. The loaders share three fields: the
 * cipher, the manifest entries and the ImageLoader. Static helpers separately probe a zip stream's
 * mimetype and its encryption.
 */
package com.belvovio.viewer.internal.shapes3;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.shapes3.common.contenttypes.OpenPackage;
import com.belvovio.viewer.internal.c.a.s.c.css2.StreamUtils;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncryptionManifest;
import com.belvovio.viewer.internal.c.a.s.c.elements.FileEntry;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.common.zlib.InflateStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.shapes3.common.zlib.ViewerException;
import com.belvovio.viewer.internal.shapes3.common.zlib.ZipArchive;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.xml3.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.xml3.XmlAttribute;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.xml3.XmlElement;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.xml3.XmlOptions;

class OdpPresentationLoader {
    /**
     * Created only when the load options carry a password; decryptPart rejects encrypted parts
     * while this is null. Its settings are overwritten for each part it decrypts.
     */
    private OpenDocumentEncryption cipher;
    /**
     * Filled by loadManifest and searched by findPartByName, so the manifest must be read before
     * any part is decrypted.
     */
    private IList2<FileEntry> manifestParts;
    /**
     * Set at the start of load and handed to every part reader; it collects images, object and
     * media sources, and the hyperlinks resolved at the end.
     */
    private ImageLoader context;

    public final void load(Presentation2 presentation, AsyncStream stream, LockGuard token, boolean preloadPackage) {
        OpenPackage document = null;
        if (preloadPackage) {
            // A flat XML document already holds every part, so it is split in memory and no zip
            // archive is opened.
            document = buildPackage(stream);
        } else {
            final LockGuard token_ = token;
            // The handler lets the package reach the token, so a locked token can stop the load
            // while parts are being read.
            document = new OpenPackage(stream, new AbstractHandler() {
                @Override
                public String getDelegateId() {

                    // Adding the token's identity hash ties the id to this particular token
                    // instance.
                    return System.identityHashCode(token_) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void handle() {

                    token_.throwIfLocked();
                }
            });
        }

        // This is built before the manifest is read because every part reader, the manifest reader
        // included, receives it.
        context = new ImageLoader(presentation, token);
        presentation.revision = 2;
        presentation.getRenderSettings().setState(0);

        // Without a password the cipher stays null, and the first encrypted part fails in
        // decryptPart.
        if (presentation.getLoadOptions().hasPassword()) {
            cipher = new OpenDocumentEncryption(presentation.getLoadOptions().getPassword());
        }

        // The manifest goes first because the later steps look up encryption data in
        // manifestParts. Hyperlinks are resolved last, once content reading has collected them and
        // the slides exist.
        loadManifest(document, presentation);
        loadPageParts(document, presentation);
        loadPictures(document, presentation, context);
        loadObjects(document, presentation, context);
        loadHandoutParts(document, presentation);
        loadShapeParts(document, presentation);
        loadNotesParts(document, presentation);
        resolveHyperlinks(presentation);
    }

    // Splits a single flat XML document into the parts of an ODP package.
    public static OpenPackage buildPackage(AsyncStream stream) {
        OpenPackage document = new OpenPackage();

        try {
            NodeBase root = new NodeBase();
            root.setOptions((XmlOptions) null);
            root.load(stream);

            // The root office:document element must declare the presentation mimetype; any other
            // value, or none, is rejected as an unknown format.
            XmlAttribute attr2 = root.getElementsByTagName("office:document").item(0).getAttributes().getNamedItem("office:mimetype");
            if (attr2 == null || !StringUtil.equals("application/vnd.oasis.opendocument.presentation", attr2.getValue())) {
                throw new RenderFormatException("Unknown file format.");
            }

            // This empty document is used only to create the wrapper elements for each generated
            // part.
            NodeBase tmp = new NodeBase();
            tmp.setOptions((XmlOptions) null);

            NodeList2 ofMeta = root.getElementsByTagName("office:meta");
            if (ofMeta.getCount() > 0) {
                // The first office:meta element is wrapped in a document-meta root and stored
                // UTF-8 encoded as /meta.xml.
                Node2 root2 = tmp.createElement("document-meta");
                root2.setInnerXml(ofMeta.item(0).getOuterXml());
                document.addPart(StringUtil.format("/{0}", "meta.xml"), "text/xml", Encoding3.getUtf8().getBytes(root2.getOuterXml()));
            }

            NodeList2 ofSettings = root.getElementsByTagName("office:settings");
            if (ofSettings.getCount() > 0) {
                Node2 root2 = tmp.createElement("document-settings");
                root2.setInnerXml(ofSettings.item(0).getOuterXml());
                document.addPart(StringUtil.format("/{0}", "settings.xml"), "text/xml", Encoding3.getUtf8().getBytes(root2.getOuterXml()));
            }

            // Kept so the same automatic styles can also be put in front of the body in
            // content.xml. It is set only when office:styles exists, so without office:styles
            // content.xml gets no automatic styles.
            XmlElement ofAutomaticStyles = null;
            NodeList2 ofStyles = root.getElementsByTagName("office:styles");
            if (ofStyles.getCount() > 0) {
                // styles.xml joins office:styles, office:automatic-styles and office:master-styles
                // in that order, separated by line breaks, inside one document-styles root.
                MutableString styles = new MutableString(ofStyles.item(0).getOuterXml());

                NodeList2 ofAutomaticStyles2 = root.getElementsByTagName("office:automatic-styles");
                if (ofAutomaticStyles2.getCount() > 0) {
                    ofAutomaticStyles = ofAutomaticStyles2.item(0);
                    styles.appendLine();
                    styles.appendString(ofAutomaticStyles2.item(0).getOuterXml());
                }

                NodeList2 ofMasterStyles = root.getElementsByTagName("office:master-styles");
                if (ofMasterStyles.getCount() > 0) {
                    styles.appendLine();
                    styles.appendString(ofMasterStyles.item(0).getOuterXml());
                }

                Node2 root2 = tmp.createElement("document-styles");
                root2.setInnerXml(styles.toString());
                document.addPart(StringUtil.format("/{0}", "styles.xml"), "text/xml", Encoding3.getUtf8().getBytes(root2.getOuterXml()));
            }

            NodeList2 ofBody = root.getElementsByTagName("office:body");
            if (ofBody.getCount() > 0) {
                Node2 root2 = tmp.createElement("document-content");

                // content.xml holds the automatic styles, when captured above, followed by
                // office:body, inside a document-content root.
                MutableString body = new MutableString();
                if (ofAutomaticStyles != null) {
                    body.appendString(ofAutomaticStyles.getOuterXml());
                    body.appendLine();
                }

                body.appendString(ofBody.item(0).getOuterXml());
                root2.setInnerXml(body.toString());
                document.addPart(StringUtil.format("/{0}", "content.xml"), "text/xml", Encoding3.getUtf8().getBytes(root2.getOuterXml()));
            }
        }
        catch (RuntimeException ex) {
            // Format errors pass through unchanged; any other runtime failure, such as malformed
            // XML, is wrapped in RenderException2 with the original as its cause.
            if (TypeUtil.isInstance(ex, RenderFormatException.class)) {
                throw ex;
            } else {
                throw new RenderException2(ex.getMessage(), ex);
            }
        }

        return document;
    }

    private void loadManifest(OpenPackage document, Presentation2 presentation) {
        // A package without a manifest leaves manifestParts null.
        if (document.getManifestPart() == null) {
            return;
        }

        manifestParts = new ItemList<FileEntry>();
        new OdpPresentationPart(document.getManifestPart(), context, manifestParts).readManifest(presentation);
    }

    /**
     * Reads the meta part into the presentation's core properties, decrypting it first when it is
     * flagged external.
     */
    private void loadPageParts(OpenPackage document, Presentation2 presentation) {
        if (document.getMetaPart() == null) {
            return;
        }

        if (document.getMetaPart().isExternal()) {
            FileEntry manifest = findPartByName(document.getMetaPart().getPartName());
            decryptPart(document.getMetaPart(), manifest);
        }

        new DocumentMetaSerializer(document.getMetaPart(), context).readDocumentMeta(presentation.getCoreProperties());
    }

    /**
     * Reads the settings part into the presentation, decrypting it first when it is flagged
     * external.
     */
    private void loadHandoutParts(OpenPackage document, Presentation2 presentation) {
        if (document.getSettingsPart() == null) {
            return;
        }

        if (document.getSettingsPart().isExternal()) {
            FileEntry manifest = findPartByName(document.getSettingsPart().getPartName());
            decryptPart(document.getSettingsPart(), manifest);
        }

        new DocumentSettingsWriter(document.getSettingsPart(), context).readDocumentSettings(presentation);
    }

    /**
     * Reads the styles part into the presentation, decrypting it first when it is flagged
     * external.
     */
    private void loadShapeParts(OpenPackage document, Presentation2 presentation) {
        if (document.getStylesPart() == null) {
            return;
        }

        if (document.getStylesPart().isExternal()) {
            FileEntry manifest = findPartByName(document.getStylesPart().getPartName());
            decryptPart(document.getStylesPart(), manifest);
        }

        new DocumentStylesReader(document.getStylesPart(), context).readStyles(presentation);
    }

    /**
     * Reads the content part into the presentation, decrypting it first when it is flagged
     * external.
     */
    private void loadNotesParts(OpenPackage document, Presentation2 presentation) {
        if (document.getContentPart() == null) {
            return;
        }

        if (document.getContentPart().isExternal()) {
            FileEntry manifest = findPartByName(document.getContentPart().getPartName());
            decryptPart(document.getContentPart(), manifest);
        }

        new DocumentContentHandler(document.getContentPart(), context).readDocumentContent(presentation);
    }

    private void resolveHyperlinks(Presentation2 presentation) {
        for (int i = 0; i < context.getMediaSources().size(); i++) {
            // Each media source collected by the loader is treated as a SlideHyperlink; ones
            // without an argument are skipped.
            SlideHyperlink hlink = (SlideHyperlink) context.getMediaSources().get_Item(i);
            if (hlink.getArgument() == null || hlink.getArgument().length() <= 0) {
                continue;
            }

            // An argument made of two words, the second a number, refers to a slide by its 1-based number.
            LayoutNode slide = null;
            String[] tokens = StringUtil.split(hlink.getArgument(), ' ');
            if (tokens.length == 2) {
                int[] parsedNumber = {0};
                int slnum = 0;
                boolean b = IntUtils.tryParseDefault(tokens[1], parsedNumber);
                slnum = parsedNumber[0];
                // For example "Slide 3" gives slnum 3, valid when 3 - 1 is below the slide count,
                // and picks the slide at index 2; "Slide 0" and non-numeric text leave slide null.
                if (b && slnum > 0 && slnum - 1 < presentation.getSlideCollection().size()) {
                    slide = (LayoutNode) presentation.getSlideCollection().getSlide(slnum - 1);
                }
            }

            if (slide != null) {
                hlink.getDefaultTarget().setTargetSlide((BaseSlide) slide);
            } else if (StringUtil.startsWith(hlink.getArgument(), "#")) {
                hlink.setActionUri(null);
                hlink.setInternal(true);
            }
        }
    }

    /**
     * Returns whether detectFormat found a mimetype entry; the format code it produces is
     * discarded.
     */
    static boolean isPresentation(AsyncStream stream) {
        int[] formatHolder = {0};
        int format = 0;
        boolean result = detectFormat(stream, formatHolder);
        format = formatHolder[0];
        return result;
    }

    static boolean detectFormat(AsyncStream stream, int[] format) {
        // The stream is rewound because the zip directory is read from a seekable source starting
        // at position 0.
        AsyncStream seekableStream = StreamUtils.ensureSeekable(stream);
        seekableStream.seek(0, 0);

        try {
            {
                ZipArchive archive = ZipArchive.open(seekableStream);
                if (archive.getEntry("mimetype") != null) {
                    PositionTrackingStream stm = archive.getEntry("mimetype").openStream();
                    try {
                        // The entry length must fit an int, since it sizes a byte array and the
                        // read count.
                        if (stm.getLength() < 0 || stm.getLength() > Integer.MAX_VALUE) {
                            throw new ValidationException("Unknown file format.");
                        }

                        byte[] mimetype = new byte[(int) stm.getLength()];
                        stm.read(mimetype, 0, (int) stm.getLength());

                        // The mimetype bytes are decoded with code page 1252 and compared to the
                        // exact expected strings.
                        String str = Encoding3.getEncoding(1252).getString(mimetype);
                        if ("application/vnd.oasis.opendocument.presentation".equals(str)) {
                            // Writes 5 for a presentation and 10 for a presentation template; any
                            // other mimetype text throws.
                            format[0] = 5;
                        } else if ("application/vnd.oasis.opendocument.presentation-template".equals(str)) {
                            format[0] = 10;
                        } else {
                            throw new ValidationException("Not a Open Office presentation");
                        }

                        return true;
                    }
                    finally {
                        if (stm != null) stm.dispose();
                    }
                } else {
                    // A zip without a mimetype entry is not rejected: format[0] becomes 255 and
                    // the method returns false.
                    format[0] = 255;
                    return false;
                }
            }
        }
        catch (ViewerException ex) {
            // Zip errors are reported as an unknown file format.
            throw new ValidationException("Unknown file format.", ex);
        }
    }

    /**
     * Decides whether content.xml is encrypted by querying META-INF/manifest.xml; a zip without a
     * manifest returns false.
     */
    static boolean isEncrypted(AsyncStream stream) {
        try {
            NodeBase document = new NodeBase();
            document.setOptions((XmlOptions) null);

            stream.seek(0, 0);
            {
                ZipArchive archive = ZipArchive.open(stream);
                try {
                    PartSource manifest = archive.getEntry("META-INF/manifest.xml");
                    if (manifest == null) {
                        return false;
                    }

                    // The manifest is copied into memory and parsed there, so the archive can be
                    // disposed before the XPath query runs.
                    BufferStream buffer = new BufferStream();
                    try {
                        manifest.extractTo(buffer);
                        buffer.seek(0, 0);
                        document.load(buffer);
                    }
                    finally {
                        if (buffer != null) buffer.dispose();
                    }
                }
                finally {
                    if (archive != null) archive.dispose();
                }

                NamespaceManager nsmgr = new NamespaceManager(document.getNameTable());
                nsmgr.addNamespace("manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
                // Encrypted means the manifest entry for content.xml has a
                // manifest:encryption-data child.
                NodeList2 nodes = document.selectNodes("/manifest:manifest/manifest:file-entry[@manifest:full-path=\"content.xml\"]/manifest:encryption-data", nsmgr);
                return nodes != null && nodes.getCount() > 0;
            }
        }
        catch (RuntimeException ex) {
            // Any runtime failure while opening or parsing is reported as an
            // EmbeddingFormatException.
            throw new EmbeddingFormatException(ex.getMessage(), ex);
        }
    }

    private void loadPictures(OpenPackage document, Presentation pres, ImageLoader context) {
        // Images under /Pictures are always loaded. The /media folder is tried only when that pass
        // cached no image, and /ObjectReplacements is loaded in every case.
        for (NamedPart media : document.getParts("/Pictures")) {
            context.getContext().throwIfLocked();

            if (media.isExternal()) {
                FileEntry manifest = findPartByName(media.getPartName());
                decryptPart(media, manifest);
            }

            try {
                context.getImage(media);
            }
            catch (ArgumentException2 ex) {
                // A part that getImage rejects with ArgumentException2 is logged and skipped, so
                // one bad image does not stop the load.
                context.logMessage(StringUtil.format("Unexpected content: {0}", media.getPartName()), 99);
            }
        }

        if (context.getImageCache().size() == 0) {
            for (NamedPart media : document.getParts("/media")) {
                context.getContext().throwIfLocked();

                if (media.isExternal()) {
                    FileEntry manifest = findPartByName(media.getPartName());
                    decryptPart(media, manifest);
                }

                try {
                    context.getImage(media);
                }
                catch (ArgumentException2 ex) {
                    context.logMessage(StringUtil.format("Unexpected content: {0}", media.getPartName()), 99);
                }
            }
        }

        // This pass does not check the token, unlike the two passes above.
        for (NamedPart media : document.getParts("/ObjectReplacements")) {
            if (media.isExternal()) {
                FileEntry manifest = findPartByName(media.getPartName());
                decryptPart(media, manifest);
            }

            try {
                context.getImage(media);
            }
            catch (ArgumentException2 ex) {
                context.logMessage(StringUtil.format("Unexpected content: {0}", media.getPartName()), 99);
            }
        }
    }

    /**
     * Registers the parts under the "/Object " and "/Media" prefixes as image sources without
     * decoding them, decrypting encrypted ones first.
     */
    private void loadObjects(OpenPackage document, Presentation pres, ImageLoader context) {
        for (NamedPart media : document.getParts("/Object ")) {
            context.getContext().throwIfLocked();

            if (media.isExternal()) {
                FileEntry manifest = findPartByName(media.getPartName());
                decryptPart(media, manifest);
            }

            context.getImageSources().addItem(media);
        }

        for (NamedPart media : document.getParts("/Media")) {
            // Dirty media parts are not registered.
            if (media.isDirty()) {
                continue;
            }

            context.getContext().throwIfLocked();

            if (media.isExternal()) {
                FileEntry manifest = findPartByName(media.getPartName());
                decryptPart(media, manifest);
            }

            context.getImageSources().addItem(media);
        }
    }

    private FileEntry findPartByName(String name) {
        FileEntry partEntry = null;
        // Manifest full paths have no leading slash, so "/content.xml" is compared as
        // "content.xml". Requires loadManifest to have filled manifestParts.
        name = StringUtil.trimStart(name, '/');

        for (int i = 0; i < manifestParts.size(); i++) {
            partEntry = manifestParts.get_Item(i);
            if (StringUtil.equals(partEntry.getFullPath(), name)) {
                break;
            }
        }

        return partEntry;
    }

    /**
     * Turns an encrypted part into its plain bytes: it checks the manifest's encryption data,
     * configures the shared cipher, decrypts, verifies the checksum, inflates exactly the
     * manifest's size and stores the result back into the part.
     */
    private void decryptPart(NamedPart part, FileEntry manifest) {
        if (cipher == null) {
            throw new EmbeddingFormatException("Some file content was encrypted, a password is required.");
        }

        validateEncryption(manifest);

        EncryptionManifest encryption = manifest.getEncryptionData();
        // The manifest size is the expected length after inflating; it must fit an int because it
        // bounds the read loop.
        long expectedSize = manifest.getSize();
        if (expectedSize < 0 || expectedSize > Integer.MAX_VALUE) {
            throw new InvalidDataException(StringUtil.format("Data length is not match for the package part {0}.", part.getPartName()));
        }

        byte[] decryptedBytes;

        byte[] saltBytes = ObjectConverter.decodeBase64(encryption.getKeyDerivation().getSalt());
        byte[] ivBytes = ObjectConverter.decodeBase64(encryption.getAlgorithm().getInitialisationVector());

        // The key settings come from this part's own manifest entry, so the cipher is reconfigured
        // before every decryption.
        cipher.setStartKeyGeneration(encryption.getStartKeyGeneration().getStartKeyGenerationName());
        cipher.setKeySize((int) encryption.getKeyDerivation().getKeySize());
        cipher.setIterationCount((int) encryption.getKeyDerivation().getIterationCount());

        AsyncStream decryptedStream = cipher.decrypt(part.getBytes(), saltBytes, ivBytes);
        try {
            // The checksum is taken over the decrypted stream before it is inflated.
            verifyChecksum(decryptedStream, encryption.getChecksumType(), encryption.getChecksum(), manifest.getFullPath());

            InflateStream inflate = new InflateStream(decryptedStream, 1, true);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                long remaining = expectedSize;
                // Each read is capped at the bytes still expected. For example, a size of 20000
                // reads 8192, 8192 and then 3616. If the stream ends early, remaining stays above
                // zero and the length check throws.
                while (remaining > 0) {
                    int count = inflate.read(chunk, 0, (int) Math.min(chunk.length, remaining));
                    if (count <= 0) {
                        break;
                    }

                    output.write(chunk, 0, count);
                    remaining -= count;
                }

                if (remaining != 0) {
                    throw new InvalidDataException(StringUtil.format("Data length is not match for the package part {0}.", part.getPartName()));
                }

                decryptedBytes = output.toByteArray();
            }
            finally {
                if (inflate != null) inflate.dispose();
            }
        }
        finally {
            if (decryptedStream != null) decryptedStream.dispose();
        }

        // Clearing the external flag marks the part as plain, so the readers that run next use the
        // decrypted bytes.
        part.setBytes(decryptedBytes);
        part.setExternal(false);
    }

    private void validateEncryption(FileEntry manifest) {
        EncryptionManifest encryption = manifest.getEncryptionData();
        // The null checks come first so the later checks can dereference every section without
        // failing.
        if (encryption == null || encryption.getAlgorithm() == null || encryption.getKeyDerivation() == null || encryption.getStartKeyGeneration() == null) {
            throw new InvalidDataException(StringUtil.format("Encryption data is not found or not completed for decrypting the package part '{0}'.", manifest.getFullPath()));
        }

        // Only AES-256-CBC with PBKDF2 key derivation is accepted. Unsupported settings or a
        // missing start key name throw FontFormatException2; missing data, IV or salt throw
        // InvalidDataException.
        if (!"http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(encryption.getAlgorithm().getAlgorithmName())) {
            throw new FontFormatException2(StringUtil.format("Encryption algorithm '{0}' is not supported for decrypting the package part '{1}'.", new Object[] { encryption.getAlgorithm().getAlgorithmName(), manifest.getFullPath() } ));
        }

        if (StringUtil.isEmpty(encryption.getAlgorithm().getInitialisationVector())) {
            throw new InvalidDataException(StringUtil.format("Initialisation vector is not specified for decrypting the package part '{0}'.", manifest.getFullPath()));
        }

        if (StringUtil.isEmpty(encryption.getStartKeyGeneration().getStartKeyGenerationName())) {
            throw new FontFormatException2(StringUtil.format("Start key generation name is not specified for decrypting the package part '{0}'.", manifest.getFullPath()));
        }

        if (!"PBKDF2".equals(encryption.getKeyDerivation().getKeyDerivationName())) {
            throw new FontFormatException2(StringUtil.format("Key derivation name '{0}' is not supported for decrypting the package part '{1}'.", new Object[] { encryption.getKeyDerivation().getKeyDerivationName(), manifest.getFullPath() } ));
        }

        if (StringUtil.isEmpty(encryption.getKeyDerivation().getSalt())) {
            throw new InvalidDataException(StringUtil.format("Salt is not specified for decrypting the package part '{0}'.", manifest.getFullPath()));
        }
    }

    /**
     * The cipher computes a checksum of the decrypted stream for the given type; its Base64 form
     * must equal the manifest value exactly. The cipher is known to be non-null here because
     * decryptPart checks it first.
     */
    private void verifyChecksum(AsyncStream stream, String checksumType, String checksum, String fileName) {
        if (StringUtil.isEmpty(checksumType)) {
            throw new InvalidDataException(StringUtil.format("A checksum type is not specified for decrypting the package part '{0}'.", fileName));
        }

        if (StringUtil.isEmpty(checksum)) {
            throw new InvalidDataException(StringUtil.format("Checksum is not specified for decrypting the package part '{0}'.", fileName));
        }

        if (fileName == null) {
            throw new ArgumentNullException3("fileName");
        }

        if (StringUtil.equals(fileName, StringUtil.EMPTY)) {
            throw new ArgumentException2("A file name of a package part is not specified.", "fileName");
        }

        if (!StringUtil.equals(ObjectConverter.toBase64String(cipher.computeChecksum(stream, checksumType)), checksum)) {
            throw new InvalidDataException(StringUtil.format("Data checksum is not match for the package part {0}.", fileName));
        }
    }
}
