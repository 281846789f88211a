/*
 * Serializes a Presentation into an OpenDocument presentation package, either as a zip archive or
 * as one flat XML stream. Each writer adds a named part to a shared PackageWriter, and most
 * register the part in manifestEntries, which writeManifest hands on to produce
 * META-INF/manifest.xml. The zip path writes meta, settings, styles and content first, then the
 * embedded pictures, OLE objects and media, then the mimetype and manifest. The embedding writers
 * iterate indexes held by documentState after styles and content have been written through that
 * same state. When the presentation is encrypted, each registered part is deflated, checksummed
 * and encrypted in place, and its manifest entry records how. An instance serves exactly one write
 * call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.components.office.presentation.common.contenttypes.PackageWriter;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncryptionKeyInfo;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncryptionManifest;
import com.belvovio.viewer.internal.c.a.s.c.elements.FileEntry;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.components.office.presentation.common.zlib.DeflateStream;
import com.belvovio.viewer.internal.components.office.presentation.common.zlib.ZipArchive;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.components.office.presentation.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class OdpSerializator {
    /**
     * Rebuilt at the start of each write call and passed to every part writer; its embedded-entry,
     * image, OLE, audio and video indexes are read by the later embedding writers.
     */
    private PresentationEmbeddings documentState;
    /**
     * Set before any part is written, so even a call that throws partway leaves the instance
     * unusable.
     */
    private boolean written = false;
    /**
     * Created only on the zip path, and only when the presentation reports itself encrypted; one
     * instance serves every part of the package.
     */
    private OpenDocumentEncryption encryptionData;
    /**
     * Collects one FileEntry per registered part, in the order the writers run; writeManifest
     * passes the finished list on.
     */
    private IList2<FileEntry> manifestEntries;


    public final void WritePresentationToZipFile2(Presentation presentation, ZipArchive archive,
                                                  boolean template, LockGuard lockGuard) {
        // A second call on the same instance fails here, whichever of the two write methods made
        // the first call.
        if (written)
            throw new ImageFormatException("OdpSerializator instance can call WritePresentationToZipFile() method only once.");

        written = true;
        PackageWriter packageWriter = new PackageWriter();
        documentState = new PresentationEmbeddings(presentation, lockGuard);
        manifestEntries = new ItemList<FileEntry>();

        // The password is read once, and the resulting encryption object is reused by every later
        // encryptManifestEntry call.
        if (presentation.getEncryption().isEncrypted())
            encryptionData = new OpenDocumentEncryption(presentation.getEncryption().getPassword());

        writeMeta(packageWriter, presentation);
        writeSettings(packageWriter, presentation);
        writeStylesAndContent(packageWriter, presentation);
        // The embedding writers run after writeStylesAndContent and read what documentState holds
        // by then.
        writePictureEntries(packageWriter, presentation);
        writeOleObjectEntries(packageWriter, presentation);
        writeMediaEntries(packageWriter, presentation);
        // The mimetype part gets no manifest entry and is never passed to encryption, because
        // writeMimetype does not call addManifestEntry.
        writeMimetype(packageWriter, template);
        // Runs last so that the manifest sees the entries added by every earlier step.
        writeManifest(packageWriter, presentation, template);

        packageWriter.writeZipFile(archive);
    }


    public final void WritePresentationToFlatXml2(Presentation presentation, AsyncStream stream,
                                                  LockGuard lockGuard) {
        // Same one-shot rule as the zip path, with its own message.
        if (written)
            throw new ImageFormatException("OdpSerializator instance can call WritePresentationToFlatXml() method only once.");

        written = true;
        PackageWriter packageWriter = new PackageWriter();
        documentState = new PresentationEmbeddings(presentation, lockGuard);
        // This is the only difference in state setup from the zip path; the flat output then stops
        // after styles and content, with no embeddings, mimetype or manifest.
        documentState.setMarked(true);
        manifestEntries = new ItemList<FileEntry>();

        writeMeta(packageWriter, presentation);
        writeSettings(packageWriter, presentation);
        writeStylesAndContent(packageWriter, presentation);

        packageWriter.writeFlatXml(stream);
    }


    private void writeMimetype(PackageWriter packageWriter, boolean template) {
        // For example, template=true selects the "-template" media type; the part's content is the
        // UTF-8 bytes of that same string.
        String mimetype = template ? "application/vnd.oasis.opendocument.presentation-template"
                : "application/vnd.oasis.opendocument.presentation";
        packageWriter.addPart("/mimetype", mimetype).setBytes(Encoding3.getUtf8().getBytes(mimetype));
    }


    private void writeManifest(PackageWriter packageWriter, Presentation presentation, boolean template) {
        // The manifest part itself is never added to manifestEntries, so it has no entry of its
        // own.
        NamedPart manifestPart = packageWriter.addPart("/META-INF/manifest.xml", "text/xml");
        OdpPresentationPart manifest = new OdpPresentationPart(manifestPart, documentState,
                manifestEntries);
        manifest.writeMimetype(presentation, template);
    }


    private void writeMeta(PackageWriter packageWriter, Presentation presentation) {
        // Formats to "/meta.xml"; the same "/{0}" pattern prefixes every part name in this class.
        NamedPart metaPart = packageWriter.addPart(StringUtil.format("/{0}", "meta.xml"), "text/xml");
        DocumentMetaSerializer metaSerializer = new DocumentMetaSerializer(metaPart, documentState);
        metaSerializer.writeDocumentMeta(presentation.getCoreProperties());

        addManifestEntry(metaPart, presentation);
    }


    private void writeSettings(PackageWriter packageWriter, Presentation presentation) {
        NamedPart settingsPart = packageWriter.addPart(StringUtil.format("/{0}", "settings.xml"), "text/xml");
        DocumentSettingsWriter commonDocumentSettingsWriter =
                new DocumentSettingsWriter(settingsPart, documentState);
        commonDocumentSettingsWriter.writeDocumentSettings(presentation);

        addManifestEntry(settingsPart, presentation);
    }


    private void writeStylesAndContent(PackageWriter packageWriter, Presentation presentation) {
        NamedPart stylesPart = packageWriter.addPart(StringUtil.format("/{0}", "styles.xml"), "text/xml");
        DocumentStylesReader stylesReader = new DocumentStylesReader(stylesPart, documentState);

        // The content part and its handler are created before writeStyles runs, because the styles
        // writer takes the content handler as an argument. Both manifest entries are added
        // afterwards, styles first.
        NamedPart contentPart = packageWriter.addPart(StringUtil.format("/{0}", "content.xml"), "text/xml");
        DocumentContentHandler documentContentHandler = new DocumentContentHandler(contentPart, documentState);
        stylesReader.writeStyles(presentation, documentContentHandler);

        addManifestEntry(stylesPart, presentation);
        addManifestEntry(contentPart, presentation);
    }


    /**
     * Writes pictures in two passes: first the embedded entries, then the image index under
     * object-replacement paths.
     */
    private void writePictureEntries(PackageWriter packageWriter, Presentation presentation) {
        Iterator<PresentationEmbeddings.EmbeddedEntry> entryIterator =
                documentState.getEmbeddedEntries().getEntries();
        try {
            while (entryIterator.hasNext()) {
                PresentationEmbeddings.EmbeddedEntry entry = entryIterator.next();
                // The lock is checked once per entry, so a lock taken during export stops it
                // between parts rather than mid-part.
                documentState.getContext().throwIfLocked();
                String picturePath = PresentationEmbeddings.buildPicturePath(entry.imageId, entry.contentType);
                NamedPart part = packageWriter.addPart(StringUtil.format("/{0}", picturePath), entry.contentType);
                // Stored bytes are used when present; otherwise the entry's loader is invoked to
                // produce them at this point.
                part.setBytes(entry.data != null ? entry.data : entry.loader.invoke());
                addManifestEntry(part, presentation);
            }
        } finally {
            // The finally block disposes the iterator if it implements Disposable, including when
            // the loop throws; every iterator loop below follows the same pattern.
            if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) (entryIterator)).dispose();
            }
        }

        Iterator<KeyValuePair2<Integer, ImageData>> imageIterator =
                documentState.getImageIndex().getEntries();
        try {
            while (imageIterator.hasNext()) {
                KeyValuePair2<Integer, ImageData> entry = imageIterator.next();
                documentState.getContext().throwIfLocked();
                ImageData imageData = entry.getValue();
                // The integer key of each image-index entry alone determines the part path.
                String picturePath = PresentationEmbeddings.buildObjectReplacementPath((Integer) entry.getKey());
                NamedPart part = packageWriter.addPart(StringUtil.format("/{0}", picturePath),
                        imageData.getContentType());
                part.setBytes(imageData.getBinaryData());
                // This builds the manifest entry by hand instead of calling addManifestEntry, so
                // its media type is StringUtil.DEFAULT_FONT rather than the part's content type.
                // Encryption and registration otherwise match addManifestEntry.
                FileEntry fileEntry = new FileEntry();
                fileEntry.setFullPath(picturePath);
                fileEntry.setMediaType(StringUtil.DEFAULT_FONT);

                if (presentation.getEncryption().isEncrypted())
                    encryptManifestEntry(part, fileEntry);

                manifestEntries.addItem(fileEntry);
            }
        } finally {
            if (TypeUtil.isAssignable(imageIterator, Disposable.class)) {
                ((Disposable) (imageIterator)).dispose();
            }
        }
    }


    private void writeOleObjectEntries(PackageWriter packageWriter, Presentation presentation) {
        Iterator<KeyValuePair2<byte[], Integer>> objectIterator =
                documentState.getOleIndex().getEntries();
        try {
            while (objectIterator.hasNext()) {
                KeyValuePair2<byte[], Integer> entry = objectIterator.next();
                documentState.getContext().throwIfLocked();
                // In the OLE index the raw object bytes are the key, and the integer value
                // determines the path.
                String objectPath = PresentationEmbeddings.buildObjectPath(entry.getValue());
                NamedPart part = packageWriter.addPart(StringUtil.format("/{0}", objectPath), "application/vnd.sun.star.oleobject");
                part.setBytes(entry.getKey());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (TypeUtil.isAssignable(objectIterator, Disposable.class)) {
                ((Disposable) (objectIterator)).dispose();
            }
        }
    }


    private void writeMediaEntries(PackageWriter packageWriter, Presentation presentation) {
        Iterator<KeyValuePair2<Color3, String>> audioIterator =
                documentState.getAudioNames().getEntries();
        try {
            while (audioIterator.hasNext()) {
                KeyValuePair2<Color3, String> entry = audioIterator.next();
                documentState.getContext().throwIfLocked();
                // The stored name is used directly as the part path, prefixed with "/".
                NamedPart part = packageWriter.addPart(StringUtil.format("/{0}", entry.getValue()),
                        "application/vnd.sun.star.media");
                part.setBytes(entry.getKey().getBinaryData());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (TypeUtil.isAssignable(audioIterator, Disposable.class)) {
                ((Disposable) (audioIterator)).dispose();
            }
        }

        Iterator<KeyValuePair2<MediaData, String>> videoIterator =
                documentState.getVideoNames().getEntries();
        try {
            while (videoIterator.hasNext()) {
                KeyValuePair2<MediaData, String> entry = videoIterator.next();
                documentState.getContext().throwIfLocked();
                NamedPart part = packageWriter.addPart(StringUtil.format("/{0}", entry.getValue()),
                        "application/vnd.sun.star.media");
                // Video entries get the same media type and handling as audio entries.
                part.setBytes(entry.getKey().getBinaryData());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (TypeUtil.isAssignable(videoIterator, Disposable.class)) {
                ((Disposable) (videoIterator)).dispose();
            }
        }
    }


    /**
     * Builds a manifest entry from the part's trimmed name and MIME type. When the presentation is
     * encrypted, the part's bytes are encrypted before the entry is appended.
     */
    private void addManifestEntry(NamedPart part, Presentation presentation) {
        FileEntry fileEntry = new FileEntry();
        fileEntry.setFullPath(part.getTrimmedName());
        fileEntry.setMediaType(part.getMimeType());

        if (presentation.getEncryption().isEncrypted())
            encryptManifestEntry(part, fileEntry);

        manifestEntries.addItem(fileEntry);
    }


    private void encryptManifestEntry(NamedPart part, FileEntry fileEntry) {
        // The mask widens the int length to a long without changing it, since array lengths are
        // never negative; 1500 bytes is recorded as 1500L. This is the size before compression.
        fileEntry.setSize(part.getBytes().length & 0xffffffffL);

        String checksumType = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k";
        String startKeyGenerationName = "http://www.w3.org/2000/09/xmldsig#sha256";

        byte[] checksum;
        byte[] salt;
        byte[] initVector;

        BufferStream bufferStream = new BufferStream();
        try {
            // The part is compressed first; checksum and encryption work on the compressed bytes.
            DeflateStream zlipStream = new DeflateStream(bufferStream, 0, true);
            try {
                zlipStream.write(part.getBytes(), 0, part.getBytes().length);
            } finally {
                // The deflate stream is disposed before bufferStream is rewound and read.
                // bufferStream stays in use afterwards, so it is disposed separately in the outer
                // finally.
                if (zlipStream != null) zlipStream.dispose();
            }

            // Rewinds to offset 0, so the checksum reads the compressed data from its start.
            bufferStream.seek(0L, 0);
            checksum = encryptionData.computeChecksum(bufferStream, checksumType);
            // A fresh salt and initialisation vector are drawn for each part, and both are stored
            // in that part's manifest entry below.
            salt = encryptionData.generateSalt();
            initVector = encryptionData.generateInitVector();
            encryptionData.setStartKeyGenerationName(startKeyGenerationName);
            // The part's bytes are replaced by the encrypted, compressed data, so later readers of
            // the part see ciphertext.
            part.setBytes(encryptionData.encrypt(bufferStream, salt, initVector));
        } finally {
            if (bufferStream != null) bufferStream.dispose();
        }

        EncryptionManifest encryptionManifest = fileEntry.getEncryptionManifest();
        encryptionManifest.setChecksumType(checksumType);
        // The checksum, IV and salt are stored as Base64 text in the manifest.
        encryptionManifest.setChecksum(ObjectConverter.toBase64String(checksum));

        encryptionManifest.getAlgorithm().setAlgorithmName("http://www.w3.org/2001/04/xmlenc#aes256-cbc");
        encryptionManifest.getAlgorithm().setInitialisationVector(ObjectConverter.toBase64String(initVector));

        encryptionManifest.getKeyDerivation().setKeyDerivationName("PBKDF2");
        // The key size and iteration count come from the shared encryption object, so they are the
        // same for every part.
        encryptionManifest.getKeyDerivation().setKeySize(encryptionData.getDerivedKeySize() & 0xffffffffL);
        encryptionManifest.getKeyDerivation().setIterationCount(encryptionData.getIterationCount() & 0xffffffffL);
        encryptionManifest.getKeyDerivation().setSalt(ObjectConverter.toBase64String(salt));

        EncryptionKeyInfo keyInfo = encryptionManifest.addStartKeyGeneration();
        keyInfo.setKeyGenerationName(startKeyGenerationName);
        // The start key length is masked to an unsigned long in the same way as the sizes above.
        keyInfo.setKeySize(encryptionData.getStartKeyLength() & 0xffffffffL);
        part.setExternal(true);
    }
}
