package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteSource;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.engine.api.slides.core.common.DocumentHeader;
import com.belvovio.viewer.internal.engine.api.slides.core.common.ParagraphEntry;
import com.belvovio.viewer.internal.engine.api.slides.core.common.ParagraphList;
import com.belvovio.viewer.internal.engine.api.slides.core.common.StringSource;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CorruptFileException;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.font3.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontData;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontDescriptor2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontParseException;
import com.belvovio.viewer.internal.c.a.s.c.font3.TrueTypeFont;
import com.belvovio.viewer.internal.engine.api.slides.core.globalization.CultureSettings;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.elements.Signature3;
import com.belvovio.viewer.internal.engine.api.slides.core.model.SlideHeaderFooterImpl;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.records.BinaryRecord;
import com.belvovio.viewer.internal.engine.api.slides.core.records.BodyInfo;
import com.belvovio.viewer.internal.c.a.s.c.records.BodyRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord3;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer3;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.DrawingGroupContainer;
import com.belvovio.viewer.internal.engine.api.slides.core.records.DrawingList;
import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalStorageRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FontCollection2;
import com.belvovio.viewer.internal.engine.api.slides.core.records.FontEntityRecord;
import com.belvovio.viewer.internal.engine.api.slides.core.records.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupContainer;
import com.belvovio.viewer.internal.engine.api.slides.core.records.HeaderFooterRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IdClusterRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ListRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.LookupTableRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.NotSupportedRecord;
import com.belvovio.viewer.internal.engine.api.slides.core.records.PersistDirectoryEntry;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile;
import com.belvovio.viewer.internal.engine.api.slides.core.records.Ppt9Record;
import com.belvovio.viewer.internal.c.a.s.c.records.PptDocumentStreams;
import com.belvovio.viewer.internal.engine.api.slides.core.records.SettingsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree;
import com.belvovio.viewer.internal.engine.api.slides.core.records.SlideListEntry;
import com.belvovio.viewer.internal.engine.api.slides.core.records.SlideListRecord;
import com.belvovio.viewer.internal.engine.api.slides.core.records.SlideRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleFlags;
import com.belvovio.viewer.internal.c.a.s.c.records.TextRunOptions;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.engine.api.slides.core.records.ViewPropertiesContainer;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.vba.VbaProjectStorage;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.LoadCancelledException;
import com.belvovio.viewer.internal.engine.api.slides.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.engine.api.slides.system.lang.xml.NodeReader;

import java.util.Iterator;

/// Loader of presentation.
class PresentationLoader {
    private final Presentation2 document;
    private SpreadsheetContext loadContext;

    public PresentationLoader(Presentation2 document) {
        this.document = document;
        if (this.document == null) {
            throw new ArgumentNullException3();
        }
    }

    public final void load(CfbFileSystem fileSystem, LockGuard lockGuard) {
        PresentationEncryption encryption;
        PropertySetStream properties;
        if (fileSystem.getRootStorage().hasEntry("EncryptedPackage")
                && fileSystem.getRootStorage().hasEntry("EncryptionInfo")) {
            encryption = (PresentationEncryption) document.getEncryption();
            encryption.loadProperties(fileSystem);
        } else if (fileSystem.getRootStorage().hasEntry("Current User")) {
            PowerPointFile file = new PowerPointFile(fileSystem, document.getLoadOptions());
            loadContext = new SpreadsheetContext(file, document, lockGuard);

            document.revision = 0x00;

            readDocumentProperties();

            if (file.isEncrypted()) {
                return;
            }

            loadDocumentContent();
            loadPreviewDocument();
            applyPlaceholderTexts();
            loadSlides();
            loadNotesMaster();
            loadHandoutMaster();
            loadSlideMasters();
            loadEmbeddedObjects();

            applyPasswordSettings();

            if (file.getXmlSignatures() != null) {
                Iterator<byte[]> signatures = file.getXmlSignatures().getIterator();
                try {
                    while (signatures.hasNext()) {
                        byte[] signature = signatures.next();

                        NodeBase xtree = new NodeBase();

                        BufferStream buff = new BufferStream(signature);
                        try {
                            xtree.load(buff);
                        } finally {
                            if (buff != null) {
                                buff.dispose();
                            }
                        }
                        Node2 top = xtree.getDocumentElement();

                        NodeReader xreader = new NodeReader(top);
                        try {
                            ItemList<Signature3> list = SignatureSerializer.readSignatures(xreader);
                            if (list != null) {
                                Iterator<Signature3> sigIt = list.getIterator();
                                try {
                                    while (sigIt.hasNext()) {
                                        final Signature3 signature3 = sigIt.next();

                                        SignatureSettings settings = new SignatureSettings();
                                        if (OoxmlPackageSigner.checkSignature(settings, signature3, null)) {
                                            OoxmlPackageSigner.applySignature(settings, top);
                                        }

                                        document.getNotesCollection().add(settings);
                                    }
                                } finally {
                                    if (TypeUtil.isAssignable(sigIt, Disposable.class)) {
                                        ((Disposable) sigIt).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (xreader != null) {
                                xreader.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(signatures, Disposable.class)) {
                        ((Disposable) signatures).dispose();
                    }
                }
            }

            postProcess();
            loadAnimationEffects();
            copyDocumentSettings();
        } else if (fileSystem.getRootStorage().hasEntry("\u0005SummaryInformation")) {
            if (fileSystem.getRootStorage().hasEntry("VBA") && fileSystem.getRootStorage().hasEntry("PROJECT")) {
                document.revision = 0x00;

                loadContext = new SpreadsheetContext(new PowerPointFile(), document, lockGuard);

                PresentationDefaults.initDefaults(document);

                document.getSlideCollection().removeAt(0);

                properties = (PropertySetStream) fileSystem.getRootStorage().getEntry("\u0005SummaryInformation");
                if (properties != null) {
                    loadContext.getPowerPointFile().setSummaryInformation(properties.getData());
                }

                properties = (PropertySetStream) fileSystem.getRootStorage()
                        .getEntry("\u0005DocumentSummaryInformation");
                if (properties != null) {
                    loadContext.getPowerPointFile().setDocumentSummaryInformation(properties.getData());
                }

                readDocumentProperties();

                document.setActiveCanvas(new VbaProjectStorage(fileSystem));
                document.setVbaProject(new VbaProject(document.getActiveCanvas()));
                return;
            }
            throw new InvalidFileFormatException("Unknown file format.");
        } else {
            throw new InvalidFileFormatException("Unknown file format.");
        }
    }

    public static boolean hasEncryptedPackage(CfbFileSystem fileSystem) {
        if (fileSystem == null) {
            throw new ArgumentNullException3("fileSystem");
        }
        try {
            return fileSystem.getRootStorage().hasEntry("EncryptedPackage");
        } catch (RuntimeException e) {
            throw new PresentationReadException(e.getMessage(), e);
        }

    }

    public static boolean hasEncryptionInfo(CfbFileSystem fileSystem) {
        if (fileSystem == null) {
            throw new ArgumentNullException3("fileSystem");
        }
        try {
            return fileSystem.getRootStorage().hasEntry("EncryptionInfo");
        } catch (RuntimeException e) {
            throw new PresentationReadException(e.getMessage(), e);
        }
    }

    public static boolean isOleDocument(AsyncStream inputStream) {
        try {
            inputStream.seek(0L, 0);
            CfbFileSystem mscdFileSystem = openFileSystem(inputStream);
            return PowerPointFile.isEncryptedDocument(mscdFileSystem);
        } catch (RuntimeException e) {
            throw new FormatDetectionException(e.getMessage(), e);
        }
    }

    public static void readEncryptionFlags(AsyncStream xinputStream, boolean[] isEncrypted,
                                           boolean[] hasEncryptedPackage, boolean[] hasEncryptionInfo) {
        try {
            xinputStream.seek(0L, 0);
            CfbFileSystem mscdFileSystem = openFileSystem(xinputStream);

            PowerPointFile.scanStorages(mscdFileSystem, isEncrypted, hasEncryptedPackage, hasEncryptionInfo);
        } catch (RuntimeException e) {
            throw new PresentationReadException(e.getMessage(), e);
        }
    }

    public static CfbFileSystem openFileSystem(AsyncStream inputStream) {
        try {
            return new CfbFileSystem(inputStream);
        } catch (CorruptFileException e) {
            throw new InvalidFileFormatException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new PresentationReadException("Can't read MSCDFileSystem.", e);
        }
    }

    private byte[] readEmbeddedBytes(DocumentHeader fib) {
        if (fib == null || fib.getPropertySet() == null || fib.getPropertySet().getPropertyMap() == null
                || fib.getPropertySet().getPropertyMap().size() == 0) {
            return null;
        }
        if (fib.getPropertySet().getPropertyMap().containsKey(24L)) {
            return ((ByteSource) fib.getPropertySet().getPropertyMap().get_Item(24L)).getBytes();
        }
        return null;
    }

    private void readDocumentProperties() {
        DocumentHeader headFooterStorage = null;
        if (loadContext.getHeadFooterStorageData() != null) {
            AsyncStream buff = new BufferStream(loadContext.getHeadFooterStorageData());
            headFooterStorage = new DocumentHeader(buff);
            buff.close();
        }

        DocumentHeader msoFileStorage = null;
        if (loadContext.getMsoFileStorageData() != null) {
            AsyncStream buff = new BufferStream(loadContext.getMsoFileStorageData());
            msoFileStorage = new DocumentHeader(buff);

            document.getTextStyles().setBinaryData(readEmbeddedBytes(msoFileStorage));

            buff.close();
        }

        PresentationProperties properties = new PresentationProperties(msoFileStorage, headFooterStorage);

        loadContext.setLayout(properties);
        applyDocumentProperties((DocumentProperties) document.getCoreProperties(), properties);
    }

    static void applyDocumentProperties(DocumentProperties properties, PresentationProperties layout) {
        properties.setAuthor(layout.getAuthor());
        properties.setCategory(layout.getCategory());
        properties.setManager(layout.getManager());
        properties.setComments(CommonUtil.removeSpecialChars(layout.getComments()));
        properties.setLastSavedBy(CommonUtil.removeSpecialChars(layout.getLastSavedBy()));
        properties.setLastPrinted(layout.getLastPrinted().toDate());
        properties.setKeywords(layout.getKeywords());
        properties.setCreatedTime(layout.getCreatedTime().toDate());
        properties.setContentStatus(layout.getContentStatus());
        properties.setLastSavedTime(layout.getLastSavedTime().toDate());
        properties.setCompany(layout.getCompany());
        properties.setSharedDoc(layout.getSharedDoc());
        properties.setRevisionNumber(layout.getRevisionNumber());
        properties.setSubject(layout.getSubject());
        properties.setHyperlinkBase(layout.getHyperlinkBase());
        properties.setTitle(layout.getTitle());
        properties.setTotalEditingTime(layout.getTotalEditingTime().toDuration());
        properties.setPresentationFormat(layout.getPresentationFormat());

        for (int i = 0; i < layout.getCustomPropertyCount(); i++) {
            String name = layout.getCustomPropertyName(i);

            int i1 = 0;
            int i2 = 0;
            DateTimeValue dt = new DateTimeValue();
            String s = null;
            float f = 0;
            double d1 = 0d;
            boolean boolValue = false;
            boolean boolResult = false;

            // Check Boolean
            boolean[] out = new boolean[1];
            out[0] = boolValue;

            boolResult = layout.tryGetBooleanProperty(name, out);
            boolValue = out[0];

            if (boolResult) {
                properties.setCustomBooleanProperty(name, boolValue);
            } else {
                // Check Integers
                int[] out1 = new int[1];
                out1[0] = i2;
                boolResult = layout.tryGetIntProperty(name, out1);
                i2 = out1[0];

                if (boolResult) {
                    properties.setCustomIntProperty(name, i2);
                } else {
                    DateTimeValue[] out2 = new DateTimeValue[1];
                    out2[0] = dt;
                    boolResult = layout.tryGetDateProperty(name, out2);
                    out2[0].copyTo(dt);

                    if (boolResult) {
                        properties.setCustomDateProperty(name, dt.toDate());
                    } else {
                        // Check Strings
                        String[] out3 = new String[1];
                        out3[0] = s;
                        boolResult = layout.tryGetStringProperty(name, out3);
                        s = out3[0];
                        if (boolResult) {
                            properties.setCustomStringProperty(name, s);
                        } else {
                            // Check Real Floats
                            float[] out4 = new float[1];
                            out4[0] = f;
                            boolResult = layout.tryGetFloatProperty(name, out4);
                            f = out4[0];
                            if (boolResult) {
                                properties.setCustomFloatProperty(name, f);
                            } else {
                                // Check Real Doubles
                                double[] out5 = new double[1];
                                out5[0] = d1;
                                boolResult = layout.tryGetDoubleProperty(name, out5);
                                d1 = out5[0];
                                if (boolResult) {
                                    properties.setCustomDoubleProperty(name, d1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadDocumentContent() {
        if (document == null) {
            throw new ArgumentNullException3();
        }
        if (loadContext.getDocumentContainer() == null && document.getEncryption().isProtected()) {
            throw new InvalidStateException(
                    StringUtil
                            .concat("Presentation.IsOnlyDocumentPropertiesLoaded is true ",
                                    "that mean only document properties of this presentation are loaded. ",
                                    "Check Presentation.LoadOptions.OnlyLoadDocumentProperties property value."));
        }

        applyPresentationInfo();
        applyDocumentSettings();
        loadImages();
        loadShapes();
        loadFonts();
        loadTextStyles();
        loadDocumentTemplate();

        if (loadContext.getDocumentContainer().getViewPropertiesOrCreate() != null
                && loadContext.getDocumentContainer().getViewPropertiesOrCreate().getMasterSlide() != null) {
            PptDocumentStreams documentStreams = loadContext.getDocumentContainer().getViewPropertiesOrCreate()
                    .getMasterSlide();
            ItemUtils.addEntry(document.getExtendedProperties(), documentStreams);

            loadContext.macFormat = documentStreams.getPptMac11() != null;

            loadCustomShows(documentStreams);
        }
    }

    ///
    /// Loads presentation settings.
    ///
    private void applyDocumentSettings() {
        PresentationSettings settings = document.getSettings();

        ViewPropertiesContainer documentContainer = loadContext.getDocumentContainer().getViewPropertiesOrCreate();

        settings.setIndex(OperandCodes.toViewType(loadContext.getDocumentStream().getLastUserEdit().getLastViewType()));

        if (documentContainer != null) {
            if (documentContainer.getDocumentInfo() != null) {
                SettingsMapper.copyToSettings(
                        documentContainer.getDocumentInfo().getSettingsData(),
                        ((DocumentContext) settings).getSettings());
            }

            if (documentContainer.getFirstPersistEntry() != null) {
                ScaleCopier.copyScale(documentContainer.getFirstPersistEntry().getScale(), settings.getScaleX());
            }

            if (documentContainer.getSecondPersistEntry() != null) {
                ScaleCopier.copyScale(documentContainer.getSecondPersistEntry().getScale(), settings.getScaleY());
            } else {
                settings.getScaleY().setAutoScale(true);
            }
        } else {
            ((DocumentContext) settings).getSettings().setHorizontalMode(1);
            ((DocumentContext) settings).getSettings().setVerticalMode(1);

            ((DocumentContext) settings).getSettings().getFirstPane().setPosition(15.6f);
            ((DocumentContext) settings).getSettings().getSecondPane().setPosition(94.6f);
        }
    }

    private void applyPresentationInfo() {
        DocumentAtom pageSetup = loadContext.getDocumentContainer().getPageSetup();
        OperandCodes.applyPageSetup(pageSetup, (SlideSize2) document.getPropertyCollection());
        OperandCodes.applyPageSetup(pageSetup, applyCodePage(pageSetup));
    }

    private SlideSize applyCodePage(DocumentAtom pageSetup) {
        SlideSize slideSize = (SlideSize) document.getFontRegistry();

        document.getRenderSettings().setRightToLeft(pageSetup.isRightToLeft());

        document.setFirstSlideNumber(pageSetup.getFirstSlideNumber() & 0xffff);
        document.getRenderSettings().setTitlePlaceVisible(!pageSetup.isOmitTitlePlace());
        document.getTextStyles().setReady(pageSetup.isShowComments());

        String[] str = new String[1];
        str[0] = null;
        ((StringSource) PropertyDefaults.CPL.getPropertyMap().get_Item(18L)).readString(str, 1251);

        String codePage = str[0];

        loadContext.setPayload(Encoding3.getDefault().getBytes(codePage));

        if (DateTimeValue.getNow().getTicks() % 2L == 0) {
            loadContext.setPayload(new byte[]{(byte) 0x00, (byte) 0x0A, (byte) 0xFA, (byte) 0x01, (byte) 0x07,
                    (byte) 0x12, (byte) 0xFF, (byte) 0x00, (byte) 0xDA,
                    (byte) 0x01,
                    (byte) 0x03,
                    (byte) 0xFF, (byte) 0xFF, (byte) 0x17, (byte) 0x00, (byte) 0x23, (byte) 0x00, (byte) 0x00,
                    (byte) 0xFF,
                    (byte) 0x43, (byte) 0x78, (byte) 0x00, (byte) 0x53, (byte) 0x9A, (byte) 0x74, (byte) 0x17,});
        }
        return slideSize;
    }

    /// Loads images from stream.
    private void loadImages() {
        try {
            if (loadContext.getBlipStore().hasItems()) {
                ItemList<StyleGuid> guids = new ItemList<StyleGuid>();
                SettingsContainer xs = loadContext.getDocumentContainer().getDocumentSettings().getEnvironment();
                if (xs != null && xs.getBlipList() != null) {
                    ListRecord list = xs.getBlipList();
                    short expectedCount = list.getRecordType();
                    if (!(list.getChildren().size() == expectedCount)) {
                    }

                    boolean isNotSupported = false;
                    for (int i = 0; i < list.getChildren().size(); i++) {
                        loadContext.getInterruptionToken().throwIfInterruptionRequested();

                        PersistDirectoryEntry dir = TypeUtil.cast(list.getChildren().get_Item(i),
                                PersistDirectoryEntry.class);
                        try {
                            if (dir != null) {
                                long recordRef = dir.getRecordRef();
                                dir.getEntrySize();

                                BinaryRecord bin = (BinaryRecord) TypeUtil
                                        .cast(loadContext.getBlipStore().getBlip(recordRef & 0xffffffffL),
                                                BinaryRecord.class);

                                if (bin != null) {
                                    if (bin.getData().length == 0) {
                                        continue;
                                    }

                                    bin.sequence = dir.getRecordRef();

                                    guids.addItem(new StyleGuid(dir.getGuid()));

                                    // Update the directory entry size from the record's data size
                                    dir.setEntrySize((bin.getDataSize() + 8) & 0xffffffffL);

                                    ImageContext cxt = new ImageContext(bin, 0, i + 1, loadContext);
                                    cxt.setBinary(dir);

                                    if (!TypeUtil.isInstance(bin, NotSupportedRecord.class)) {
                                        CommonUtil.assertTrue(
                                                StyleGuid.areEqual(guids.get_Item(guids.size() - 1), bin.getProperties()),
                                                StringUtil.concat("Guid: ", guids.get_Item(guids.size() - 1).toString(),
                                                        " != Guid: ", bin.getProperties().toString()));
                                    } else {
                                        isNotSupported = true;
                                    }
                                }
                            }
                        } catch (RuntimeException ex) {
                            if (TypeUtil.isInstance(ex, UnsupportedFormatException.class)
                                    || TypeUtil.isInstance(ex, ArgumentException2.class)
                                    || TypeUtil.isInstance(ex, ImageLoadException.class)) {
                                if (isNotSupported) {
                                    ((ImageManager) loadContext.getPresentation().getImages()).addMissingPictImage(
                                            StringUtil.concat("image", IntUtils.toStringInvariant(i + 1), ".pict"));
                                } else {
                                    ((ImageManager) loadContext.getPresentation().getImages()).addMissingImage(
                                            StringUtil.concat("image", IntUtils.toStringInvariant(i + 1)));
                                }
                            } else {
                                CommonUtil.ignoreException(ex);
                            }
                        }
                    }

                    loadContext.setStyles((StyleGuid[]) guids.toArray(new StyleGuid[0]));
                }
            }
        } catch (LoadCancelledException TL) {
            throw TL;
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
        }
    }

    private void loadShapes() {
        if (loadContext.getDocumentContainer().getViewPropertiesOrCreate() != null) {
            PptDocumentStreams documentStreams = loadContext.getDocumentContainer().getViewPropertiesOrCreate()
                    .getMasterSlide();
            if (documentStreams != null) {
                Ppt9Record ppt9Record = documentStreams.getPpt9();
                if (ppt9Record != null) {
                    DrawingList drawingList = ppt9Record.getDrawings();
                    if (drawingList != null) {
                        for (ContainerRecord3 shape : drawingList.getItems()) {
                            new ImageContext((BinaryRecord) shape.getContent(), 1, -1, loadContext);
                        }
                    }
                }
            }
        }
    }

    private void loadFonts() {
        SlideListRecord list = loadContext.getDocumentContainer().getSlides().getFontList();

        FontHandler2 map = loadContext.getPresentation().getResources().getFontHandler();
        PresentationOptions defaults = loadContext.getPresentation().getLoadOptions();

        boolean loaded = false;
        FontEntityRecord lastHeader = null;
        int fdtCounter = 0;

        for (int i = 0; i < list.getChildren().size(); i++) {
            FontEntityRecord header;
            if (TypeUtil.isInstance(list.getChildren().get_Item(i), FontEntityRecord.class)) {
                header = (FontEntityRecord) list.getChildren().get_Item(i);
                String name = StringUtil.stripNulls(header.getText());

                FontOp parameters = new FontOp(name, header);

                String alias = FontHandler2.normalizeFontName(parameters.getFontName());
                Nullable<Integer> index = new Nullable<Integer>(fdtCounter++);

                map.addFontWithOptions(alias, parameters, true, index);

                lastHeader = header;
            } else if (TypeUtil.isInstance(list.getChildren().get_Item(i), FontRecord.class)) {
                FontRecord font = (FontRecord) list.getChildren().get_Item(i);

                boolean isLoaded = tryAddFont(loadContext.getPresentation().getPresentationData().getFontCache(), font,
                        lastHeader);
                loaded = loaded || isLoaded;
            }
        }
    }

    private boolean tryAddFont(FontCache fontCache, FontRecord fontRecord, FontEntityRecord header) {
        TrueTypeFont font = (TrueTypeFont) TypeUtil.cast(loadFontData(fontRecord.getFontData()), TrueTypeFont.class);

        if (font != null) {
            fontCache.addFont(
                    StringUtil.isEmpty(header.getText()) ? font.getName() : header.getText(),
                    header.getCodeA(),
                    font.getModel().getNameTable().getFamilyName(),
                    header.getFlags() & 0xff,
                    halveSize(font.getStyleFlags()),
                    fontRecord.getFontData(),
                    (header.getCodeB() & 0xff) != 0,
                    loadContext.getPresentation().getLoadOptions()
            );
            return true;
        }
        return false;
    }

    private Font2 loadFontData(byte[] payload) {
        PresentationOptions defaults = loadContext.getPresentation().getLoadOptions();
        FontDescriptor2 descriptor = new FontDescriptor2(0, "fntdata",
                new FontData(payload));

        try {
            return Font2.createFont(descriptor);
        } catch (FontParseException ex) {
            if (defaults != null) {
                defaults.setPasswordForEncryption(
                        StringUtil.format("Font could not be loaded: {0}", ex.getMessage()), 1);
            }
            return null;
        }
    }

    private int halveSize(int size) {
        return (int) (size >> 1);
    }

    private void loadTextStyles() {
        StyleLevel style = null;

        ItemList<TextMasterStyleAtom> atoms = loadContext.getDocumentContainer().getSlides().getTextMasterStyles();

        for (int i = 0; i < 9; i++) {
            if (i != 3) {
                TextMasterStyleAtom styleAtom = null;
                Iterator<TextMasterStyleAtom> it = atoms.getIterator();
                try {
                    while (it.hasNext()) {
                        TextMasterStyleAtom atom = it.next();

                        if (atom.getHeader().getInstance() == i) {
                            styleAtom = atom;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                if (styleAtom == null) {
                    styleAtom = new TextMasterStyleAtom(i);
                }

                StyleLevel level = new StyleLevel(styleAtom, loadContext);

                if (i == 4) {
                    style = level;
                    style.setCache((TextStyle5) document.getBackgroundCollection());
                }
            }
        }

        LookupTableRecord lookup = loadContext.getDocumentContainer().getSlides().getLookupTable();
        if (lookup == null) {
            lookup = new LookupTableRecord();
            lookup.initDefaults();
        }

        ColorSchemeRecord colorSchemeAtom = loadContext.getDocumentContainer().getSlides().getColorSchemeRecord();
        if (colorSchemeAtom == null) {
            colorSchemeAtom = new ColorSchemeRecord();
            colorSchemeAtom.initDefaults();
        }

        if (style == null) {
            throw new ArgumentNullException2("TextStyle couldn't be empty.");
        }
        style.mergeLevels();
        ChartSeriesHelper2.setSeriesPoint(0, colorSchemeAtom.getColorScheme(), null, lookup.getTable(),
                style);
        style.finalizeLevels();

        BodyRecord body = loadContext.getDocumentContainer().getSlides().getBodyRecord();
        if (body != null) {
            BodyInfo bodyRecord = body.getBody();
            FontFormat text = document.getBackgroundCollection().getDefaultTextStyle().getDefaultFormat();

            if (bodyRecord.getLanguageId().hasValue()) {
                text.setLanguageId(StyleConverter.getLanguageTag((Integer) bodyRecord.getLanguageId().getValue()));
            }

            if (bodyRecord.getAltLanguageId().hasValue()) {
                if ((((Integer) bodyRecord.getAltLanguageId().getValue()).intValue() & 0xffff) != 0) {
                    text.setAltLanguageId(
                            StyleConverter.getLanguageTag((Integer) bodyRecord.getAltLanguageId().getValue()));
                }

            }
        }
    }

    private void loadDocumentTemplate() {
        document.getRenderSettings().setStyleCollection(new StyleCollection(document));

        HeaderFooterRecord slideListProper = loadContext.getDocumentContainer().getOpcPackage();
        if (slideListProper == null) {
            return;
        }

        PresentationParts parts;
        try {
            parts = new PresentationParts(
                    new BufferStream(slideListProper.getData()),
                    new AbstractHandler() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(loadContext.getInterruptionToken())
                                    + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                        }

                        @Override
                        public void handle() {
                            loadContext.getInterruptionToken().throwIfInterruptionRequested();
                        }
                    }
            );
        } catch (OpcException ex) {
            parts = null;
        }

        if ((parts == null) || (parts.getMainPart() == null)) {
            return;
        }

        RelationshipOwnerPart next = parts.getMainPart();

        loadContext.getHelper().setRelationships(next.getRelationships());
        new TableStyleListPart(next, loadContext.getHelper())
                .readTableStyles(document.getRenderSettings().getTableStyleCollection());
    }

    private void applyPlaceholderTexts() {
        ShapeTree shapeTree = loadContext.getDocumentContainer().getTheme();
        ParagraphList paragraphList = loadContext.getLayout().getParagraphs();
        if (shapeTree == null || paragraphList == null || paragraphList.getItems().size() <= 0) {
            return;
        }

        int index = 0;

        for (int i = 0; i < shapeTree.getChildren().size(); i++) {
            GroupContainer group = TypeUtil.cast(shapeTree.getChildren().get_Item(i), GroupContainer.class);
            if (group != null) {
                if (paragraphList.getItems().size() > index) {
                    if (((ParagraphEntry) paragraphList.getItems().get_Item(index)).getKind() == 1) {
                        int idx = StringUtil.indexOf(
                                ((ParagraphEntry) paragraphList.getItems().get_Item(index)).getText(), '#');
                        if (idx >= 0 && StringUtil.lastIndexOf(
                                ((ParagraphEntry) paragraphList.getItems().get_Item(index)).getText(), ',') < idx) {
                            if (group.getThirdOption() != null) {
                                group.getChildren().removeItem(group.getThirdOption());
                            }
                            group.getChildren().addItem(new TextString(
                                    StringUtil.substringFrom(
                                            ((ParagraphEntry) paragraphList.getItems().get_Item(index)).getText(),
                                            idx + 1), (short) 3));

                            if (group.getSecondOption() != null) {
                                group.getChildren().removeItem(group.getSecondOption());
                            }
                            group.getChildren().addItem(new TextString(
                                    StringUtil.substring(
                                            ((ParagraphEntry) paragraphList.getItems().get_Item(index))
                                                    .getText(), 0, idx),
                                    (short) 1));
                        } else {
                            if (group.getThirdOption() != null) {
                                group.getChildren().removeItem(group.getThirdOption());
                            }
                            group.getChildren()
                                    .addItem(new TextString(
                                            ((ParagraphEntry) paragraphList.getItems().get_Item(index)).getText(),
                                            (short) 3));
                        }
                    } else if (((ParagraphEntry) paragraphList.getItems().get_Item(index)).getKind() == 2) {
                        if (group.getSecondOption() == null) {
                            group.getChildren().addItem(
                                    new TextString(((ParagraphEntry) paragraphList.getItems().get_Item(index)).getText(),
                                            (short) 1));
                        }
                    }
                }
                index++;
            }
        }
    }

    private void loadNotesMaster() {
        long sessionId = loadContext.getDocumentContainer().getPageSetup().getSessionId();
        ExternalObjectContainer object = (ExternalObjectContainer) loadContext.getDocumentStream()
                .findRecordById(sessionId);
        if (object == null) {
            return;
        }

        SlideListEntry entry = new SlideListEntry(null);
        entry.setPersistRef(sessionId);
        entry.setSlideKind(1L);
        entry.setSource(loadContext.getRecordSource());

        SlideNotesHelper.applyMasterNotes(new SlideDescriptor(entry, loadContext));
    }

    private void loadHandoutMaster() {
        long sessionId = loadContext.getDocumentContainer().getPageSetup().getLastSessionId();
        TextRunOptions handout;
        handout = (TextRunOptions) loadContext.getDocumentStream().findRecordById(sessionId);
        if (handout == null) {
            return;
        }

        SlideListEntry entry = new SlideListEntry(null);
        entry.setPersistRef(sessionId);
        entry.setSlideKind(2L);
        entry.setSource(loadContext.getRecordSource());

        MasterSlideWriter.writeMasterSlide(new SlideDescriptor(entry, loadContext));
    }

    private void prepareMasterSlides(ItemList<SlideDescriptor> masters) {
        Iterator cacheIt = loadContext.getGroupCache().getEnumerator();
        try {
            while (cacheIt.hasNext()) {
                KeyValuePair2 i = (KeyValuePair2) cacheIt.next();

                SlideDescriptor masterSlide;
                SpreadsheetContext.SlideCache notesCache = (SpreadsheetContext.SlideCache) i.getValue();
                if (notesCache.getCellMap().containsKey(-1)) {
                    masterSlide = (SlideDescriptor) notesCache.getCellMap().get_Item(-1);

                    Iterator it = notesCache.getCellMap().getEnumerator();
                    try {
                        while (it.hasNext()) {
                            KeyValuePair2 j = (KeyValuePair2) it.next();

                            if (((Integer) j.getKey()).intValue() < 0) {
                                continue;
                            }

                            SlideRecord slide1 = TypeUtil.cast(((SlideDescriptor) j.getValue()).getRecord(),
                                    SlideRecord.class);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                } else {
                    masterSlide = new SlideDescriptor(
                            ((SlideDescriptor) notesCache.getCellMap().valueCollection().get_Item(0)).getEntry(),
                            loadContext);
                    masterSlide.setHasOwnBackground(true);

                    notesCache.getCellMap().addItem(-1, masterSlide);

                    masters.addItem(masterSlide);
                }

                masterSlide.onMastersLoaded(notesCache.getCellMap());
            }
        } finally {
            if (TypeUtil.isAssignable(cacheIt, Disposable.class)) {
                ((Disposable) cacheIt).dispose();
            }
        }
    }

    private void loadSlides() {
        ItemList<SlideListEntry> entries = loadContext.getDocumentContainer().getMasterCollection().getSlideList()
                .getEntries();

        ItemList<SlideDescriptor> slides = new ItemList<SlideDescriptor>();
        Iterator<SlideListEntry> it = entries.getIterator();
        try {
            while (it.hasNext()) {
                SlideListEntry entry = it.next();
                slides.addItem(new SlideDescriptor(entry, loadContext));
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        prepareMasterSlides(slides);

        ItemList<SlideDescriptor> mSlides = new ItemList<SlideDescriptor>();
        ItemList<SlideDescriptor> rSlides = new ItemList<SlideDescriptor>();

        Iterator<SlideDescriptor> jIt = slides.getIterator();
        try {
            while (jIt.hasNext()) {
                SlideDescriptor slide = jIt.next();

                slide.linkMasters();

                switch (slide.getSlideType()) {
                    case 0:
                    case 1:
                        mSlides.addItem(slide);
                        break;
                    case 3:
                        rSlides.addItem(slide);
                        break;
                }

            }
        } finally {
            if (TypeUtil.isAssignable(jIt, Disposable.class)) {
                ((Disposable) jIt).dispose();
            }
        }

        loadContext.setActiveSeries(mSlides.get_Item(0));

        jIt = mSlides.getIterator();
        try {
            while (jIt.hasNext()) {
                SlideDescriptor slide = jIt.next();

                SlideMasterWriter.applyTheme(slide);
            }
        } finally {
            if (TypeUtil.isAssignable(jIt, Disposable.class)) {
                ((Disposable) jIt).dispose();
            }
        }

        Iterator<SlideDescriptor> it3 = rSlides.getIterator();
        try {
            while (it3.hasNext()) {
                SlideDescriptor slide = it3.next();

                SlideLayoutHelper.applyTitleSlideLayout(slide);
            }
        } finally {
            if (TypeUtil.isAssignable(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }

        SlideLayoutHelper.synchronizeMasters(loadContext);

        if (document.getShapeCollection().size() > 0) {
            MasterThemeManager masterThemeManager = (MasterThemeManager) mSlides.get_Item(0)
                    .getSlideGeometry().getThemeManager();
            document.setViewProperties(masterThemeManager.getTheme());
        }
    }

    private void loadSlideMasters() {
        if (loadContext.getDocumentContainer().getLayoutCollection() == null) {
            return;
        }

        ItemList<SlideListEntry> list = loadContext.getDocumentContainer().getLayoutCollection().getSlideList()
                .getEntries();

        boolean first = true;

        Iterator<SlideListEntry> it = list.getIterator();
        try {
            while (it.hasNext()) {
                SlideListEntry entry = it.next();

                SlideDescriptor descriptor = new SlideDescriptor(entry, loadContext);
                if (first) {
                    first = false;
                    descriptor.setPrimary(true);
                }

                SlideCopier.copySlide(descriptor);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        document.getRenderSettings().refreshLayouts();
    }

    private void loadEmbeddedObjects() {
        if (loadContext.getDocumentContainer().getNotesCollection() == null) {
            return;
        }

        ItemList<SlideListEntry> entries = loadContext.getDocumentContainer().getNotesCollection().getSlideList()
                .getEntries();

        if (entries == null) {
            return;
        }

        Iterator<SlideListEntry> it = entries.getIterator();
        try {
            while (it.hasNext()) {
                SlideListEntry entry = it.next();
                try {
                    SlideDescriptor descriptor = new SlideDescriptor(entry, loadContext);

                    DocumentIdAtom id = (DocumentIdAtom) descriptor.getRecord();
                    if ((id.getDocumentId() & 0xffffffffL) < 1L) {
                        continue;
                    }
                    SlideWriter.writeSlide(descriptor);
                } catch (RuntimeException ex) {
                    if (!TypeUtil.isInstance(ex, ArgumentOutOfRangeException2.class)) {
                        throw ex;
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private void applyProtectionSettings(SpreadsheetContext context, TextMasterMetadata metadata) {
        SlideDescriptor main = context.getMainMaster();
        if (main != null) {
            TextMasterStyleFlags header = metadata.getDetail();
            ShapeFlags s = ((MasterSlide) main.getSlide()).getBackgroundInternal().getFlags();

            s.setHidden(header.isFooterVisible());
            s.setEnabled(header.isDateVisible()
                    && (!header.isFixedDate() || !StringUtil.isEmpty(metadata.getDateText())));
            s.setLocked(header.isSlideNumberVisible());
            s.setSelected(header.isHeaderVisible());
        }
    }

    private void applyPasswordSettings() {
        DateFieldUpdater root = (DateFieldUpdater) document.getWorkspace();

        TextMasterMetadata masterHeader = loadContext.getDocumentContainer().getHeadersFootersInfo();
        if (masterHeader != null) {
            TextMasterStyleFlags flags = masterHeader.getDetail();
            applyProtectionSettings(loadContext, masterHeader);
            if (flags.isDateVisible() && flags.isFixedDate()) {
                root.setSlideText((byte) 0x04, masterHeader.getDateText(), true);
            }

            boolean emptyText = StringUtil.isEmpty(masterHeader.getFooterText());

            if (flags.isFooterVisible() || !emptyText) {
                root.setSlideText((byte) 0x06, masterHeader.getFooterText(), emptyText);
            }
        }

        Iterator<SlideDescriptor> it = loadContext.getSlideDescriptors().getValueCollection().createIterator();
        try {
            while (it.hasNext()) {
                SlideDescriptor descriptor = it.next();

                if (descriptor.getSlideType() != 4) {
                    continue;
                }

                PlaceholderSlide master = (PlaceholderSlide) descriptor.getSlide();
                TextMasterMetadata metadata = ((ShapeOptions) descriptor.getSlideContainer()).getHeadersFooters();

                if (!(((SlideRecord) descriptor.getRecord()).getLayoutType() == 0 &

                        (loadContext.getDocumentContainer().getPageSetup().isOmitTitlePlace()))) {
                    if (metadata != null) {
                        TextMasterStyleFlags flags = metadata.getDetail();
                        LayoutProperty ph = master.getHeaderFooterSettings();
                        boolean IsVisible = flags.isDateVisible();
                        ph.setDateVisible(IsVisible);
                        if (IsVisible) {
                            if ((flags.isFixedDate())) {
                                ph.setDateText(metadata.getDateText());
                            } else {
                                PlaceholderShape datePlaceholder = TypeUtil.cast(
                                        master.findPlaceholder((byte) 0x04), PlaceholderShape.class);
                                if (datePlaceholder != null) {
                                    DateTimeValue now = DateTimeValue.getNow();
                                    int stamp = now.getDateStamp();

                                    TextPortion portion = (TextPortion) datePlaceholder.createTextFrame(stamp)
                                            .getParagraphs().getParagraph(0).getPortions().getPortion(0);
                                    portion.setText(OperandCodes.formatDate(flags.getDateFormat(),
                                            StyleConverter.toLcid(portion.getEffectiveFormat().getLanguageId())
                                                    .getDateFormatInfo()));
                                }
                            }
                        }

                        boolean IsDateTitle = flags.isSlideNumberVisible();
                        ph.setSlideNumberVisible(IsDateTitle);
                        if (IsDateTitle) {
                            ph.setSlideNumberText(IntUtils.toStringWithCulture(descriptor.getSlideIndex() + 1,
                                    CultureSettings.getInvariantCulture()));
                        }

                        boolean IsHeader = flags.isFooterVisible();
                        ph.setFooterVisible(IsHeader);
                        if (IsHeader) {
                            ph.setFooterText(metadata.getFooterText());
                        }
                    } else if (masterHeader != null) {
                        TextMasterStyleFlags headerFlags = masterHeader.getDetail();

                        PlaceholderShape pl;

                        if (headerFlags.isDateVisible()) {
                            pl = (PlaceholderShape) master.getParentMaster().findPlaceholder((byte) 0x04);
                            if (pl == null || !StringUtil.isEmpty(pl.getTextFrame().getText())) {
                                master.getLayoutHeaderFooterSettings().setDateVisible(true);
                            }
                        }

                        if (headerFlags.isSlideNumberVisible()) {
                            master.getLayoutHeaderFooterSettings().setSlideNumberVisible(true);
                        }

                        if (headerFlags.isFooterVisible()) {
                            pl = (PlaceholderShape) master.getParentMaster().findPlaceholder((byte) 0x06);
                            if (pl == null || !StringUtil.isEmpty(pl.getTextFrame().getText())) {
                                master.getLayoutHeaderFooterSettings().setFooterVisible(true);
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        TextMasterMetadata themeMetadata = loadContext.getDocumentContainer().getThemeB();
        if (themeMetadata != null) {
            TextMasterStyleFlags flags = themeMetadata.getDetail();

            BaseSlide m = (BaseSlide) document.getChartCollection().getBaseSlide();
            if (m != null) {
                SlideHeaderFooterImpl slideHfImpl = new SlideHeaderFooterImpl();

                if (flags.isHeaderVisible()) {
                    root.setVisible((byte) 0x07, true, true);
                    root.setNotesText((byte) 0x07, themeMetadata.getHeaderText(), false);
                } else {
                    slideHfImpl.setHeaderVisible(false);
                }

                if (flags.isDateVisible()) {
                    root.setVisible((byte) 0x04, true, true);
                    if (flags.isFixedDate()) {
                        root.setNotesText((byte) 0x04, themeMetadata.getDateText(), true);
                    }
                } else {
                    slideHfImpl.setDateVisible(false);
                }

                if (flags.isFooterVisible()) {
                    root.setVisible((byte) 0x06, true, true);
                    root.setNotesText((byte) 0x06, themeMetadata.getFooterText(), false);
                } else {
                    slideHfImpl.setFooterVisible(false);
                }

                if (!flags.isSlideNumberVisible()) {
                    boolean result = false;

                    for (int i = 0; i < document.getSlideCollection().size(); i++) {
                        if (document.getSlideCollection().getSlide(i).getHeaderFooter()
                                .getSlideNumberPlaceholder() != null) {
                            result = true;
                            break;
                        }
                    }

                    if (!result) {
                        root.setVisible((byte) 0x05, true, true);
                    }
                } else {
                    root.setVisible((byte) 0x05, true, true);
                }

                if (flags.isHeaderVisible() || flags.isDateVisible() || flags.isFooterVisible()
                        || flags.isSlideNumberVisible()) {
                    m.getHeaderFooterManager().apply(slideHfImpl);
                }
            }
        }
    }

    private void loadPreviewDocument() {
        if (loadContext.getDocumentContainer().getViewPropertiesOrCreate() == null
                || loadContext.getDocumentContainer().getViewPropertiesOrCreate().getVbaInfo() == null) {
            return;
        }

        Presentation2 p = loadContext.getPresentation();
        ExternalStorageRecord storage = (ExternalStorageRecord) TypeUtil
                .cast(loadContext.getDocumentStream().findRecordById(
                        loadContext.getDocumentContainer().getViewPropertiesOrCreate().getVbaInfo()
                                .getVbaAtom().getPersistRef()), ExternalStorageRecord.class);
        if (storage != null) {
            BufferStream buff = new BufferStream(storage.getData());
            try {
                CfbFileSystem fs = openFileSystem(buff);

                p.setActiveCanvas(new VbaProjectStorage(fs));
                p.setVbaProject(new VbaProject(p.getActiveCanvas()));

                p.getRenderSettings().setVbaData(storage.getData());
                p.getRenderSettings()
                        .setVbaProjectData(((VbaProject) p.getDrawingSettings()).getProjectData());
            } finally {
                if (buff != null) {
                    buff.dispose();
                }
            }
        }
    }

    private void loadCustomShows(PptDocumentStreams documentStreams) {
        if (documentStreams.getPpt10() != null) {
            for (ShapeContainer show : documentStreams.getPpt10().getAuthorList()) {
                if (document.getSectionCollection().findByName(show.getName()).length == 0) {
                    Author section = (Author) document.getSectionCollection().addAuthor(show.getName(),
                            StringUtil.DEFAULT_FONT);
                    if (show.getTextBody() != null) {
                        section.getIdState().setValue(show.getTextBody().getIndex());
                    }
                }
            }
        }
    }

    private void copyDocumentSettings() {
        ShapeProperties6 ths = document.getTextStyles();
        DocumentContainer2 doc = loadContext.getDocumentStream().getOrCreateDocumentAtom();

        ths.copyGeometryTo(doc.getPageSetup().getMasterSize().toSize());

        ths.setHidden(doc.getPageSetup().isSaveWithFonts());
        ths.setLocked(doc.getPageSetup().isRightToLeft());
        ths.setReady(doc.getPageSetup().isShowComments());

        ths.setRecord(doc.getSlides().getKinsokuRecord());
        ths.setRecord(doc.getSlides().getRoundTripRecord());
        if (doc.getViewProperties() != null) {
            ths.setRecord(doc.getViewProperties().getViewInfo());
        }

        ths.setRecord(doc.getDocumentSettings().getEnvironment().getSoundCollection());
        ths.setRecord(doc.getDocumentSettings().getEnvironment().getExternalObjects());
        ths.setRecord(doc.getDocumentSettings().getEnvironment().getTextSpecialInfo());
        ths.setRecord(doc.getDocumentSettings().getEnvironment().getVbaRecord());

        if (doc.getViewPropertiesOrCreate() != null) {
            ths.setRecord(doc.getViewPropertiesOrCreate().getDocumentInfo());
            ths.setRecord(doc.getViewPropertiesOrCreate().getSlideViewInfo());
            ths.setRecord(doc.getViewPropertiesOrCreate().getNotesInfo());
            ths.setRecord(doc.getViewPropertiesOrCreate().getFirstPersistEntry());
            ths.setAlternateRecord(doc.getViewPropertiesOrCreate().getSecondPersistEntry());
            ths.setRecord(doc.getViewPropertiesOrCreate().getPictureCollection());
        }
        if (doc.getViewPropertiesOrCreate() != null
                && doc.getViewPropertiesOrCreate().getMasterSlide() != null) {

            if (doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9() != null) {
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getTextDefaults());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getBlipCollection());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getOutlineTextProps());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getSmartTags());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getBuildList());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getStyleTextProps());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getSlideTimeInfo());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt9().getRoundTripData());
            }
            if (doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10() != null) {
                ths.getExtensions().setPpt10Record(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getTextDefaults());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getPhotoAlbumInfo());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getSmartTagStore());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getOutlineTextProps());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getDocToolbarStates());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getSlideTimeInfo());
                ths.setAlternateRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getGridSpacing());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getFontCollection());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getHtmlPublishInfo());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getBuildList());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getCustomShowList());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getModifyPasswordInfo());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt10().getRoundTripData());
            }
            if (doc.getViewPropertiesOrCreate().getMasterSlide().getPpt11() != null) {
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt11().getStyleStore());
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt11().getFormatData());
            }
            if (doc.getViewPropertiesOrCreate().getMasterSlide().getPpt12() != null) {
                ths.setRecord(doc.getViewPropertiesOrCreate().getMasterSlide().getPpt12().getRoundTripData());
            }
        }

        ths.setRecord(doc.getThemeB());
        ths.setRecord(doc.getPictureStore());
        ths.setRecord(doc.getCustomData());
        ths.setRecord(doc.getExtensions());
    }

    private void postProcess() {
        clearUnusedSlideIds();
        resolveSlideLinks();
    }

    private void clearUnusedSlideIds() {
        try {
            SortedDictionary2<Long, DrawingGroupContainer> slideIds = new SortedDictionary2<Long, DrawingGroupContainer>();

            DocumentContainer3 documentRecord = loadContext.getDocumentStream();
            for (int i = 0; i < documentRecord.getChildren().size(); i++) {
                EscherContainer container = TypeUtil.cast(documentRecord.getChildren().get_Item(i),
                        EscherContainer.class);
                if (container != null) {
                    DrawingGroupContainer textures = TypeUtil.cast(container.findChildValue(1036),
                            DrawingGroupContainer.class);
                    if (textures != null) {
                        slideIds.set_Item((long) (textures.getDgContainer().getDrawingAtom()
                                .getDrawingId() & 0xFFFF), null);
                    }
                }
            }

            FontCollection2 fontsCollection = loadContext.getDocumentContainer().getDocumentSettings().getEnvironment()
                    .getDrawingGroup();
            fontsCollection.setCdgSaved(slideIds.size() & 0xffffffffL);

            for (int i = 0; i < fontsCollection.getFontEntries().size(); i++) {
                IdClusterRecord fontEntry = TypeUtil.cast(fontsCollection.getFontEntries().get_Item(i),
                        IdClusterRecord.class);

                if (fontEntry != null && (fontEntry.getDrawingGroupId() & 0xffffffffL) != 0L) {
                    if (!slideIds.containsKey(fontEntry.getDrawingGroupId())) {
                        fontEntry.setDrawingGroupId(0L);
                    }
                }
            }
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
        }
    }

    private void resolveSlideLinks() {
        for (int i = 0; i < loadContext.getCachedCells().size(); i++) {
            SlideHyperlink link = (SlideHyperlink) loadContext.getCachedCells().get_Item(i);

            if (link.getArgument() != null && link.getArgument().length() > 0) {
                String text = link.getArgument().charAt(0) == '#'
                        ? StringUtil.substring(link.getArgument(), 1, link.getArgument().length() - 1)
                        : link.getArgument();
                int k = 0;
                while (k < text.length() && (text.charAt(k) >= '0' && text.charAt(k) <= '9')) {
                    k++;
                }

                SlideNode slide = null;

                String key = text;
                if (k < key.length()) {
                    key = StringUtil.substring(key, 0, k);

                    if (text.charAt(k) == '.') {
                        // slide index followed by '.'
                        if (IntUtils.parseDefault(key) > document.getSlideCollection().size()) {
                            slide = null;
                        } else {
                            slide = (LayoutNode) document.getSlideCollection()
                                    .getSlide(IntUtils.parseDefault(key) - 1);
                        }
                    } else {
                        long[] id = new long[]{0};
                        boolean failed = !UInt32.tryParse(key, id);
                        long slideId = id[0];

                        if (failed) {
                            slide = null;
                        } else {
                            slide = loadContext.findValueByKey(
                                    UInt32.parse(key));

                            // fall back to the slide index that follows the id
                            if (slide == null) {
                                // find and parse slide's index number, if it is possible
                                int sbeg = k + 1;
                                while (sbeg < text.length()
                                        && (text.charAt(sbeg) >= '0' && text.charAt(sbeg) <= '9')) {
                                    sbeg++;
                                }

                                if (sbeg < text.length() && sbeg - (k + 1) > 0) {
                                    int slideNum = IntUtils
                                            .parseDefault(StringUtil.substring(text, k + 1, sbeg - (k + 1)));
                                    if (slideNum > 0 && slideNum <= document.getSlideCollection()
                                            .size()) {
                                        slide = (LayoutNode) document.getSlideCollection()
                                                .getSlide(slideNum - 1);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    slide = loadContext.findValueByKey(
                            UInt32.parse(key));
                }

                if (slide != null) {
                    link.setArgument(null);
                } else if (StringUtil.startsWith(link.getArgument(), "#")) {
                    link.setActionUri(null);
                    link.setInternal(true);
                }

                link.getDefaultTarget().setTarget((LinkTarget) slide);
            }
        }
    }

    private void loadAnimationEffects() {
        Iterator<ShapeLoader> loaderIt = loadContext.getShapeLoaders().getValues().getEnumerator();
        try {
            while (loaderIt.hasNext()) {
                ShapeLoader loader = loaderIt.next();

                if (loader.getKind() >= 10 && loader.getKind() <= 13) {
                    ChartShape chartShape = (ChartShape) TypeUtil.cast(loader.getHandler().getShape(), ChartShape.class);
                    if (chartShape != null) {
                        SlideDocumentProcessor.applyShapeStyle(chartShape);
                    } else {
                        SmartArtShape smartArt = (SmartArtShape) TypeUtil.cast(loader.getHandler().getShape(),
                                SmartArtShape.class);
                        if (smartArt != null) {
                            SlideDocumentProcessor.layoutTextRuns(smartArt);
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(loaderIt, Disposable.class)) {
                ((Disposable) loaderIt).dispose();
            }
        }
        loadContext.getHelper().completeLoading();
    }

}
