package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.DataException;
import com.belvovio.viewer.internal.converted.lib.slides.FillState;
import com.belvovio.viewer.internal.shapes3.PresentationException;
import com.belvovio.viewer.internal.shapes3.PresentationFill;
import com.belvovio.viewer.internal.shapes3.PresentationFormatOwner;
import com.belvovio.viewer.internal.shapes3.RenderException;
import com.belvovio.viewer.internal.shapes3.ValidationException;
import com.belvovio.viewer.internal.shapes3.ViewerException;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.DirectoryEntry;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.StorageEntry;
import com.belvovio.viewer.internal.converted.lib.slides.engine.encoding.StringEncoder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.SignedPresentationWarning;
import com.belvovio.viewer.internal.c.a.s.c.css2.SourceException;
import com.belvovio.viewer.internal.converted.lib.slides.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

// 
// The internal logic provides the opportunity to analize and explore 
// Microsoft PowerPoint 97-2003 (*.ppt) file format.
//

public final class PowerPointFile {
    private ItemList<byte[]> xmlSignatures;
    private byte[] summaryInformation;
    private byte[] documentSummaryInformation;
    private PicturesStream pictures;
    private CurrentUserRecord currentUser;
    private DocumentContainer3 powerPointDocument;
    private boolean encrypted;

    public final byte[] getSummaryInformation() {
        return summaryInformation;
    }

    public final void setSummaryInformation(byte[] value) {
        summaryInformation = value;
    }

    public final byte[] getDocumentSummaryInformation() {
        return documentSummaryInformation;
    }

    public final void setDocumentSummaryInformation(byte[] value) {
        documentSummaryInformation = value;
    }

    public final PicturesStream getPictures() {
        return pictures;
    }

    public final CurrentUserRecord getCurrentUser() {
        return currentUser;
    }

    public final DocumentContainer3 getPowerPointDocument() {
        return powerPointDocument;
    }

    public final ItemList<byte[]> getXmlSignatures() {
        return xmlSignatures;
    }

    public final void setXmlSignatures(ItemList<byte[]> value) {
        xmlSignatures = value;
    }

    public static boolean isEncryptedDocument(CfbFileSystem cfb) {
        DocumentAnchor anchor = DocumentAnchor.load(cfb);
        byte[] documentData = ((PropertySetStream) cfb.getRoot().findChildByName("PowerPoint Document")).getData();

        BufferStream userEditStream = new BufferStream(documentData);
        DocumentContainer3 powerpointDocument = new DocumentContainer3();

        UserEditAtom userEdit = (UserEditAtom) readRecord(userEditStream, anchor.getUserEditOffset() & 0xFFFFFFFFL,
                                                          powerpointDocument);
        PersistDirectoryAtom persistDir = (PersistDirectoryAtom) readRecord(
                userEditStream, userEdit.getPersistDirectoryOffset(), powerpointDocument);

        Iterator<RecordLink> enumerator = persistDir.getEntries().getIterator();
        try {
            while (enumerator.hasNext()) {
                RecordLink entry = enumerator.next();
                long offset = entry.getTargetOffset() & 0xFFFFFFFFL;

                // The record type follows the 2-byte version/instance field of the record header
                int recordType = ByteUtils.readUInt16Le(documentData, (int) (offset + 2)) & 0xFFFF;
                if (recordType == 12052) {
                    return true;
                }
            }
        } finally {
            if (TypeUtil.canCast(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return false;
    }

    public final void save(CfbFileSystem cfb) {
        StorageEntry root = cfb.getRoot();

        updateHeaders();
        writePictures(cfb);
        writePowerPointDocument(cfb);
        writeSummaryInformation(cfb);
        writeCurrentUser(cfb);

        if (getXmlSignatures() != null && getXmlSignatures().size() > 0) {
            StorageEntry xmlSignatures = new StorageEntry("_xmlsignatures");
            root.addChild(xmlSignatures);

            Iterator<byte[]> enumerator = getXmlSignatures().getIterator();
            try {
                while (enumerator.hasNext()) {
                    byte[] xmlSignature = enumerator.next();

                    PropertySetStream signatureStream = new PropertySetStream();
                    signatureStream.setData(xmlSignature);
                    xmlSignatures.addChild(signatureStream);
                }
            } finally {
                if (TypeUtil.canCast(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
    }

    private void updateHeaders() {
        long oldPersistDirOffset = getPowerPointDocument().getPersistDirectoryPosition();

        // set UserEditAtom header
        getPowerPointDocument().getLastUserEdit().setPreviousUserEditOffset(0L);
        getPowerPointDocument().getLastUserEdit()
                               .setPersistDirectoryOffset(getPowerPointDocument().getOffsetBeforePersistDir());
        getPowerPointDocument().getLastUserEdit()
                               .setDocumentPersistId((oldPersistDirOffset & 0xFFFFFFFFL) + 0x02L & 0xFFFFFFFFL);

        // set CurrentUserAtom
        getCurrentUser().getCurrentUserAtom().setOffsetToLastEdit(getPowerPointDocument().getOffsetBeforeUserEdit() & 0xFFFFFFFFL);
    }

    private void writePictures(CfbFileSystem cfb) {
        if (pictures.getChildren().size() > 0) {
            byte[] data = new byte[pictures.getDataSize()];
            BufferStream stream = new BufferStream(data);
            RecordWriter writer = new RecordWriter(stream);
            for (int index = 0; index < pictures.getChildren().size(); index++) {
                pictures.getChild(index).write(writer);
            }

            PropertySetStream picturesStream = new PropertySetStream("Pictures");
            picturesStream.setData(data);
            cfb.getRoot().addChild(picturesStream);
        }
    }

    private void writePowerPointDocument(CfbFileSystem cfb) {
        int dataSize = powerPointDocument.getDataSize();
        byte[] data = new byte[dataSize];
        BufferStream stream = new BufferStream(data);
        RecordWriter writer = new RecordWriter(stream);

        powerPointDocument.writeBody(writer);
        for (int index = (int) writer.getStream().getPosition(); index < dataSize; index++) {
            data[index] = 0;
        }

        PropertySetStream powerPointDocumentStream = new PropertySetStream("PowerPoint Document");
        powerPointDocumentStream.setData(data);
        cfb.getRoot().addChild(powerPointDocumentStream);
    }

    private void writeSummaryInformation(CfbFileSystem cfb) {
        if (summaryInformation != null) {
            PropertySetStream summaryInformationStream = new PropertySetStream(
                    "\u0005SummaryInformation");
            summaryInformationStream.setData(summaryInformation);
            cfb.getRoot().addChild(summaryInformationStream);
        }
        if (documentSummaryInformation != null) {
            PropertySetStream documentSummaryInformationStream = new PropertySetStream(
                    "\u0005DocumentSummaryInformation");
            documentSummaryInformationStream.setData(documentSummaryInformation);
            cfb.getRoot().addChild(documentSummaryInformationStream);
        }
    }

    private void writeCurrentUser(CfbFileSystem cfb) {
        byte[] data = new byte[8 + currentUser.getCurrentUserAtom().getDataSize() +
                (currentUser.getCurrentUserAtom().getUserName().length() << 1)];
        BufferStream stream = new BufferStream(data);
        RecordWriter writer = new RecordWriter(stream);

        currentUser.getCurrentUserAtom().write(writer);
        writer.writeBytes(
                new StringEncoder()
                    .encode(StringUtil.toChars(currentUser.getCurrentUserAtom().getUserName())));

        PropertySetStream currentUserStream = new PropertySetStream("Current User");
        currentUserStream.setData(data);
        cfb.getRoot().addChild(currentUserStream);
    }

    public PowerPointFile() {
        powerPointDocument = new DocumentContainer3();
        powerPointDocument.setExpanded(true);

        pictures = new PicturesStream();
        currentUser = new CurrentUserRecord();
        encrypted = false;
    }

    public PowerPointFile(CfbFileSystem cfb, PresentationFormatOwner owner) {
        // Extract additional documents
        StorageEntry root = cfb.getRoot();

        boolean[] tempEncrypted;
        tempEncrypted = new boolean[1];
        tempEncrypted[0] = encrypted;
        validateFormat(cfb, owner, tempEncrypted);
        encrypted = tempEncrypted[0];

        PropertySetStream summaryInformationStream = (PropertySetStream) root
                .findChildByName("\u0005SummaryInformation");
        if (summaryInformationStream != null) {
            summaryInformation = summaryInformationStream.getData();
        }

        PropertySetStream documentSummaryInformationStream = (PropertySetStream) root
                .findChildByName("\u0005DocumentSummaryInformation");
        if (documentSummaryInformationStream != null) {
            documentSummaryInformation = documentSummaryInformationStream.getData();
        }

        if (isEncrypted()) {
            return;
        }

        pictures = new PicturesStream(cfb);

        StorageEntry xmlSignaturesStream = TypeUtil.as(root.findChildByName("_xmlsignatures"),
                                                       StorageEntry.class);
        if (xmlSignaturesStream != null) {
            ItemList<byte[]> xmlSignatures = null;

            Iterator<DirectoryEntry> enumerator = xmlSignaturesStream.getChildren().getIterator();
            try {
                while (enumerator.hasNext()) {
                    DirectoryEntry entry = enumerator.next();
                    if (TypeUtil.is(entry, PropertySetStream.class)) {
                        byte[] data = TypeUtil.as(entry, PropertySetStream.class).getData();
                        if (xmlSignatures == null) {
                            xmlSignatures = new ItemList<byte[]>();
                        }
                        xmlSignatures.addItem(data);
                    }
                }
            } finally {
                if (TypeUtil.canCast(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            setXmlSignatures(xmlSignatures);
        }

        if (xmlSignaturesStream != null || (root.findChildByName("_signatures") != null)) {
            if (owner != null && owner.getFill() != null) {
                checkResult(owner.getFill(), new SignedPresentationWarning());
            }

            if (xmlSignaturesStream != null) {
                root.removeChild(xmlSignaturesStream);
            }
            DirectoryEntry signaturesStorage = root.findChildByName("_signatures");
            if (signaturesStorage != null) {
                root.removeChild(signaturesStorage);
            }
        }

        // Parse PowerPoint 97-2003 format
        parseDocument(cfb);

        resolveSlideLayouts();
    }

    private static void validateFormat(CfbFileSystem cfb, PresentationFormatOwner owner, boolean[] encrypted) {
        boolean persistentStorage;
        boolean[] tempPersistentStorage;
        tempPersistentStorage = new boolean[1];
        boolean dualStorage;
        boolean[] tempDualStorage;
        tempDualStorage = new boolean[1];
        scanStorages(cfb, tempPersistentStorage, tempDualStorage, encrypted);
        persistentStorage = tempPersistentStorage[0];
        dualStorage = tempDualStorage[0];

        if (persistentStorage) {
            if (dualStorage) {
                throw new ValidationException(
                        "Dual Microsoft PowerPoint 97-2002 and 95 presentation format is not supported.");
            } else {
                throw new ValidationException("Microsoft PowerPoint 95 presentation format is not supported.");
            }
        }

        if (encrypted[0] && owner != null && !owner.hasPassword()) {
            throw new PresentationException("The password could not be null or empty");
        }
    }

    public static boolean hasEncryptionSummary(CfbFileSystem cfb) {
        if (cfb == null) {
            throw new ArgumentNullException("fileSystem");
        }

        Iterator<DirectoryEntry> enumerator = cfb.getRoot().getChildren().getIterator();
        try {
            while (enumerator.hasNext()) {
                DirectoryEntry entry = enumerator.next();

                if ("EncryptedSummary".equals(entry.getName())) {
                    return true;
                }
            }
        } finally {
            if (TypeUtil.canCast(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return false;
    }

    public static boolean isEncryptedStream(CfbFileSystem cfb, PropertySetStream stream) {
        if (stream == null) {
            return false;
        }

        boolean[] tempEncrypted;
        tempEncrypted = new boolean[1];
        boolean encrypted = tempEncrypted[0];
        validateFormat(cfb, null, tempEncrypted);
        encrypted = tempEncrypted[0];

        BufferStream userEditStream = new BufferStream(stream.getData());
        try {
            DocumentAnchor anchor = DocumentAnchor.load(cfb);
            UserEditAtom userEdit = (UserEditAtom) readRecord(userEditStream, anchor.getUserEditOffset()
                                                                                      & 0xFFFFFFFFL, null);
            return (userEdit.getEncryptSessionPersistId() & 0xFFFFFFFFL) != 0;
        } finally {
            userEditStream.dispose();
        }
    }

    public static void scanStorages(CfbFileSystem cfb, boolean[] persistentStorage, boolean[] dualStorage,
                                    boolean[] encrypted) {
        persistentStorage[0] = false;
        dualStorage[0] = false;
        encrypted[0] = hasEncryptionSummary(cfb);

        Iterator<DirectoryEntry> enumerator = cfb.getRoot().getChildren().getIterator();
        try {
            while (enumerator.hasNext()) {
                DirectoryEntry entry = enumerator.next();

                if (TypeUtil.is(entry, PropertySetStream.class) &&
                        "PersistentStorage Directory".equals(entry.getName())) {
                    persistentStorage[0] = true;
                }
                if (TypeUtil.is(entry, StorageEntry.class) &&
                        "PP97_DUALSTORAGE".equals(entry.getName())) {
                    dualStorage[0] = true;
                }
            }
        } finally {
            if (TypeUtil.canCast(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public static Record readRecord(BufferStream stream, long position, Record parent) {
        BinaryReader reader = new BinaryReader(stream);
        reader.getBaseStream().setPosition(position);
        return RecordFactory.readRecord(reader, parent);
    }

    private Record readPersistedRecord(AsyncStream stream, long position, boolean usePersistId, Record parent) {
        stream.setPosition(position);
        // skip the version/instance field of the record header
        ByteUtils.readInt16Le(stream);
        short recordType = ByteUtils.readInt16Le(stream);

        // Return to the start of the record header
        stream.setPosition(stream.getPosition() - 4);
        // Records of these types are only read when their persist id is referenced
        boolean isPersistId = recordType == 1000 || recordType == 1006 || recordType == 1016;

        if (isPersistId && !usePersistId) {
            return null;
        }

        // Читаем объект
        return RecordFactory.readRecord(new BinaryReader(stream), null, parent);
    }

    private void parseDocument(CfbFileSystem cfb) {
        DocumentAnchor anchor = DocumentAnchor.load(cfb);
        currentUser = new CurrentUserRecord(anchor);
        powerPointDocument = new DocumentContainer3();

        ItemList<Record> children = powerPointDocument.getChildren();

        try {
            BufferStream userEditStream = new BufferStream(((PropertySetStream) cfb.getRoot()
                                        .findChildByName("PowerPoint Document")).getData());

            Presentation presentation;

            UserEditAtom initialUserEdit = (UserEditAtom) readRecord(userEditStream,
                                                              anchor.getUserEditOffset() & 0xFFFFFFFFL,
                                                              powerPointDocument);

            PersistDirectoryAtom initialPersistDir = (PersistDirectoryAtom) readRecord(
                    userEditStream, initialUserEdit.getPersistDirectoryOffset(), powerPointDocument);

            SortedDictionary2<Long, Record> objects = new SortedDictionary2<Long, Record>();
            ItemList<RecordLink> links = initialPersistDir.getEntries();

            // Read objects from the list of PersistDir (user edit atom's records)
            Iterator<RecordLink> iter = links.getIterator();
            try {
                while (iter.hasNext()) {
                    RecordLink entry = iter.next();

                    if (entry.getTargetOffset() == 0xFFFFFFFFL) {
                        continue;
                    }

                    Record fillObj = readRecord(userEditStream, entry.getTargetOffset() & 0xFFFFFFFFL,
                                                powerPointDocument);

                    // Link the persist entry and the record
                    if (TypeUtil.is(fillObj, FlyThroughFill.class)) {
                        ((FlyThroughFill) fillObj).setPersistId(entry.getSourceOffset());
                        entry.setReferencedRecord((FlyThroughFill) fillObj);
                    }

                    if (objects.containsKey(entry.getSourceOffset())) {
                        objects.removeItemByKey(entry.getSourceOffset());
                    }

                    objects.addItem(entry.getSourceOffset(), fillObj);
                }
            } finally {
                if (TypeUtil.canCast(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }

            presentation = (Presentation) objects.get_Item(initialUserEdit.getDocumentPersistId());

            // Persist ids referenced by the paragraph sections of the presentation are kept
            Dictionary2<Long, Long> relatedRecords = new Dictionary2<Long, Long>();

            // this will allow root record to pass
            relatedRecords.set_Item(initialUserEdit.getDocumentPersistId(), 0L);

            Iterator<Record> recordIter = presentation.getChildren().getIterator();
            try {
                while (recordIter.hasNext()) {
                    Record record = recordIter.next();

                    if (TypeUtil.is(record, ParagraphSection.class)) {
                        ItemList<ArgbPacker> paragraphs = TypeUtil.as(record, ParagraphSection.class)
                                                                  .getParagraphs().getItems();

                        if (paragraphs != null) {
                            Iterator<ArgbPacker> iterator = paragraphs.getIterator();
                            try {
                                while (iterator.hasNext()) {
                                    ArgbPacker item = iterator.next();
                                    relatedRecords.set_Item(item.getPersistId(), 0L);
                                }
                            } finally {
                                if (TypeUtil.canCast(iterator, Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.canCast(recordIter, Disposable.class)) {
                    ((Disposable) recordIter).dispose();
                }
            }

            UserEditAtom userEdit = initialUserEdit;
            PersistDirectoryAtom persistDir = null;

            while ((userEdit.getLastUserEditOffset() & 0xFFFFFFFFL) > 0) {
                UserEditAtom previousUserEdit = userEdit;
                userEdit = (UserEditAtom) readRecord(userEditStream,
                                                     previousUserEdit.getLastUserEditOffset() & 0xFFFFFFFFL,
                                                     powerPointDocument);
                persistDir = (PersistDirectoryAtom) readRecord(userEditStream,
                                                               userEdit.getPersistDirectoryOffset(),
                                                               powerPointDocument);

                Iterator<RecordLink> linkIter = persistDir.getEntries().getIterator();
                try {
                    while (linkIter.hasNext()) {
                        RecordLink entry = linkIter.next();

                        if (initialPersistDir.findEntry(entry.getSourceOffset()) == null) {
                            // Read the object
                            Record obj = readPersistedRecord(
                                    userEditStream, entry.getTargetOffset() & 0xFFFFFFFFL,
                                    relatedRecords.containsKey(entry.getSourceOffset()), powerPointDocument);

                            if (obj != null) {
                                // Skip raw records
                                if (TypeUtil.is(obj, RawRecord.class)) {
                                    continue;
                                }

                                // Add persistId
                                RecordLink persistIdLink = new RecordLink(
                                        entry.getSourceOffset(), entry.getTargetOffset());
                                links.addItem(persistIdLink);
                                persistIdLink.setReferencedRecord((FlyThroughFill) obj);

                                ((FlyThroughFill) obj).setPersistId(entry.getSourceOffset());

                                objects.addItem(entry.getSourceOffset(), obj);
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.canCast(linkIter, Disposable.class)) {
                        ((Disposable) linkIter).dispose();
                    }
                }

                // The chain of user edits must not point to itself
                if (previousUserEdit.getLastUserEditOffset() == userEdit.getLastUserEditOffset()) {
                    throw new DataException();
                }
            }

            // Every record that is not a Presentation, ShapeOptions or ANSI_ENCODING record is kept
            Iterator<KeyValuePair2<Long, Record>> pairIter = objects.getEnumerator();
            try {
                while (pairIter.hasNext()) {
                    KeyValuePair2<Long, Record> kvp = pairIter.next();

                    if (!TypeUtil.is(kvp.getValue(), Presentation.class)
                            && !TypeUtil.is(kvp.getValue(), ShapeOptions.class)
                            && !TypeUtil.is(kvp.getValue(), ANSI_ENCODING.class)) {
                        relatedRecords.set_Item(kvp.getKey(), 0L);
                    }
                }
            } finally {
                if (TypeUtil.canCast(pairIter, Disposable.class)) {
                    ((Disposable) pairIter).dispose();
                }
            }

            // Add the kept records to the document
            Iterator<KeyValuePair2<Long, Record>> keptIter = objects.getEnumerator();
            try {
                while (keptIter.hasNext()) {
                    KeyValuePair2<Long, Record> kvp = keptIter.next();

                    if (relatedRecords.containsKey(kvp.getKey())) {
                        children.addItem(kvp.getValue());
                    }
                }
            } finally {
                if (TypeUtil.canCast(keptIter, Disposable.class)) {
                    ((Disposable) keptIter).dispose();
                }
            }

            children.addItem(initialPersistDir);
            children.addItem(initialUserEdit);
        } catch (ViewerException ve) {
            throw ve;
        } catch (RuntimeException e) {
            throw new RenderException("Couldn't read \"PowerPoint Document\" record.", e);
        }
    }

    private void resolveSlideLayouts() {
        Presentation documentAtom = powerPointDocument.getOrCreateDocumentAtom();
        if (documentAtom != null) {
            Iterator<Record> iterator = powerPointDocument.getChildren().getIterator();
            try {
                while (iterator.hasNext()) {
                    Record item = iterator.next();

                    SectionContainer section = TypeUtil.as(item, SectionContainer.class);
                    if (section != null) {
                        RecordSet recordSet = (RecordSet) documentAtom.findRecord(section.getHandle()).get_Item(0);

                        section.setTimestamp(recordSet.getMainRecord().getTimestamp());
                    }
                }
            } finally {
                if (TypeUtil.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    private static void checkResult(PresentationFill presentationFill, FillState fillState) {
        boolean cancel = false;

        if (presentationFill != null) {
            try {
                // A result of 1 aborts loading
                cancel = presentationFill.evaluate(fillState) == 1;
            } catch (RuntimeException ex) {
                CommonUtil.ignoreException(ex);
            }
        }
        if (cancel) {
            throw new SourceException(fillState);
        }
    }
}
