/*
 * Converts OLE objects and OLE controls between the binary slide records and the shape model, in
 * both directions. On load, convertOleObject and convertOleControl check the container record and
 * storage record held by the shape loader's handler and copy frame, fill, line and naming data
 * onto the shape. For objects they then go on to embedOleObject or linkOleObject, chosen by the
 * container's record type. On save, createOleObject and createOleControl append a new container to
 * the document's external-object list, store the payload as a persisted storage record, and return
 * the next id taken from the list's seed. Values kept on load in the shape's style and document
 * contexts (relative path, draw aspect, update mode, corrupted-data flag) are the ones the save
 * path reads back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.core.formats.slides.common.platform.ModuleContext;
import com.belvovio.viewer.internal.core.formats.slides.common.records.BaseRecord;
import com.belvovio.viewer.internal.core.formats.slides.common.records.CompositeMoniker;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExControlContainer;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExObjListContainer;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleEmbedAtom;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleEmbedContainer;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleLinkAtom;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleLinkContainer;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleObjAtom;
import com.belvovio.viewer.internal.core.formats.slides.common.records.ExOleObjContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.FileMoniker;
import com.belvovio.viewer.internal.c.a.s.c.records.ItemMoniker;
import com.belvovio.viewer.internal.core.formats.slides.common.records.MonikerStream;
import com.belvovio.viewer.internal.core.formats.slides.common.records.NumericProperty;
import com.belvovio.viewer.internal.core.formats.slides.common.records.OleLinkStream;
import com.belvovio.viewer.internal.core.formats.slides.common.records.OleStorageRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.CorruptedStreamException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.MissingRecordException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ShapeCreationException;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.UnknownRecordException;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.UriScheme;

/**
 * Holds no instance state: every member is static, and the only field is the constant class-id
 * table.
 */
class OleShapeConverter extends ShapeBridge {
    /**
     * Class-id strings in the order the switch in getControlProgId expects. The position indexOf
     * finds selects the ProgId, so inserting or reordering an entry shifts every mapping after it.
     * getControlClassId repeats the same sixteen strings in the same order, and both must be kept
     * in step.
     */
    private final static StringIndexMap controlClassIds = new StringIndexMap(
            "6BF52A52-394A-11D3-B153-00C04F79FAA6",
            "D27CDB6E-AE6D-11CF-96B8-444553540000",
            "8BD21D10-EC42-11CE-9E0D-00AA006002F3",
            "8BD21D20-EC42-11CE-9E0D-00AA006002F3",
            "8BD21D30-EC42-11CE-9E0D-00AA006002F3",
            "8BD21D40-EC42-11CE-9E0D-00AA006002F3",
            "8BD21D50-EC42-11CE-9E0D-00AA006002F3",
            "8BD21D60-EC42-11CE-9E0D-00AA006002F3",
            "79176FB0-B7F2-11CE-97EF-00AA006D2776",
            "DFD181E0-5E2F-11CE-A449-00AA004A803D",
            "D7053240-CE69-11CD-A777-00DD01143C57",
            "978C9E23-D4B0-11CE-BF2D-00AA003F40D0",
            "4C599241-6926-101B-9992-00000B65C6F9",
            "EAE50EB0-4A62-11CE-BED6-00AA00611080",
            "6E182020-F460-11CE-9BCD-00AA00608E01",
            "C62A69F0-16DC-11CE-9E98-00AA00574A4F");

    /**
     * Loads an OLE object shape. The container record (getFirst) and the storage record
     * (getSecond) must both be present, and the target shape must be an OleObject. Otherwise a
     * MissingRecordException or ShapeCreationException stops the load before any shape field is
     * set.
     */
    static void convertOleObject(ShapeLoader shapeLoader) {
        final SeriesBinding oleObject = (SeriesBinding) shapeLoader.getHandler();
        if (oleObject.getFirst() == null) {
            throw new MissingRecordException("No linked ExOleContainer for OleObject shape!");
        }
        if (oleObject.getSecond() == null) {
            throw new MissingRecordException("No ExStg data for OleObject shape!");
        }
        OleObject shape = TypeUtil.cast(oleObject.getTargetShape(), OleObject.class);
        if (shape == null) throw new ShapeCreationException("OleObjectFrame isn't created!");

        // Shared shape processing runs first, and the OLE-specific state below is layered on top
        // of it.
        process(shapeLoader);
        ExOleObjContainer exOleContainer = (ExOleObjContainer) oleObject.getFirst();

        shape.mainContainer = new PictureFillFormat(shape);
        applyPictureFill(shape.mainContainer, oleObject);
        setOleFrameId(shape, oleObject);

        // Missing ProgId, name and menu-name atoms become empty strings rather than null.
        shape.setProgId(exOleContainer.getProgIdAtom() != null ? exOleContainer.getProgIdAtom().getText() : "");
        shape.setObjectName(exOleContainer.getNameAtom() != null ? exOleContainer.getNameAtom().getText() : "");
        // Linked is derived from the draw aspect, not from the container type: any draw aspect
        // other than 1 marks the shape linked. The raw aspect is also kept so createOleObject can
        // write it back unchanged.
        shape.setLinked(exOleContainer.getObjAtom().getDrawAspect() != 1);
        shape.getStyleContext().setDrawAspect(exOleContainer.getObjAtom().getDrawAspect());
        shape.getStyleContext().setMenuName(exOleContainer.getMenuNameAtom() != null ? exOleContainer.getMenuNameAtom().getText() : "");

        FillSerializer.applyFillStyle((FillFormat3) shape.getFillFormat(), oleObject);
        LineFormatConverter.loadLineFormat(shape.getLineFormat(), (byte) 2, false, oleObject);
        ShapeStyleApplier2.applyStyleFromContext(shape.getShapeStyle(), oleObject);

        // Only the low 16 bits of the record type are compared. 4044 goes to the embedded path,
        // which fills binary data, and 4046 goes to the linked path, which fills file paths. Any
        // other value throws, so a new container kind needs its own case here.
        switch (oleObject.getFirst().getRecordType() & 65535) {
            case 4044:
                embedOleObject(oleObject);
                break;
            case 4046:
                linkOleObject(oleObject);
                break;
            default:
                throw new UnknownRecordException("Unknown ExContainer for OleObjectFrame!");
        }

        // The preview picture is read after the branch above. For a linked shape with a
        // transparent cached image, the ImageUtils helpers pull a filename out of WMF or EMF data
        // through one-element arrays used as out parameters. Any other content type leaves the
        // name empty, and the image's content hash is stored alongside it.
        CachedImage bmp = (CachedImage) shape.getMainContainer().getPicture().getImage();
        if (shape.isLinked() && bmp != null && bmp.isTransparent()) {
            String iconFileName = "";
            String icon_filename = iconFileName;
            if ("image/x-wmf".equals(bmp.getContentType())) {
                String[] tempVar = new String[]{icon_filename};
                ImageUtils.applyFontSubstitution(bmp.getBinaryData(), tempVar);
                icon_filename = tempVar[0];
            } else if ("image/x-emf".equals(bmp.getContentType())) {
                String[] tempVar2 = new String[]{icon_filename};
                ImageUtils.applyFontFallback(bmp.getBinaryData(), tempVar2);
                icon_filename = tempVar2[0];
            }

            shape.iconFileName = icon_filename;
            shape.iconChecksum = bmp.getContentHash();
        }
    }

    /**
     * Loads an OLE control. As with objects, both the control container and its storage record
     * must exist. The ProgId atom is read directly, so the control container is expected to carry
     * one.
     */
    static void convertOleControl(ShapeLoader shapeLoader) {
        final LazyShapeHolder oleCtl = (LazyShapeHolder) shapeLoader.getHandler();

        if (oleCtl.getFirst() == null) {
            throw new MissingRecordException("No linked ExOleContainer for OleControl shape!");
        }
        if (oleCtl.getSecond() == null) {
            throw new MissingRecordException("No ExStg data for OleControl shape!");
        }

        Shape2 shape = oleCtl.getShape();
        ExControlContainer container = (ExControlContainer) oleCtl.getFirst();
        SeriesAttributes textData = shape.getTextData();

        ContainerRecord sp = shapeLoader.getDataContainer();

        // readBounds reports its three results through one-element arrays, and the values are
        // copied back into the local points and spacing state. These then build the frame: the x
        // and y of each point, the two flags turned into bytes of 0 or 1, and the spacing value.
        PointD t_97 = new PointD();
        PointD b_97 = new PointD();
        TextSpacingState r_97 = new TextSpacingState();
        PointD[] tempVar = new PointD[]{t_97};
        PointD[] tempVar2 = new PointD[]{b_97};
        TextSpacingState[] tempVar3 = new TextSpacingState[]{r_97};
        ShapeGeometry2.readBounds(sp, tempVar, tempVar2, tempVar3);
        tempVar[0].copyTo(t_97);
        tempVar2[0].copyTo(b_97);
        tempVar3[0].copyTo(r_97);

        shape.setTransform(new ShapeFrame2(t_97.x, t_97.y,
                b_97.x, b_97.y, (byte) (r_97.underlineEnabled ? 1 : 0), (byte) (r_97.strikeEnabled ? 1 : 0), r_97.spacing));

        // The control's data is the decompressed storage payload. Its identity is the class id
        // looked up by ProgId prefix, and an unknown ProgId gives the empty id.
        shape.setData(oleCtl.getSecond().getDecompressedData());
        shape.copyIdentityTo(getControlClassId(container.getProgIdAtom().getText()).cloneValue());

        applyPictureFill((PictureFillFormat) shape.getRenderer(), oleCtl);

        // With no name atom, the name falls back to StringUtil.DEFAULT_FONT, while a missing menu
        // name below falls back to an empty string.
        shape.setName(container.getNameAtom() != null ? container.getNameAtom().getText() : StringUtil.DEFAULT_FONT);

        // Text data receives the shape container's data, the object atom as its format, the ProgId
        // as label and the menu name as tooltip. createOleControl reads the label and tooltip back
        // when saving.
        applyContainerData(textData, sp);
        textData.setFormat(container.getObjAtom());
        textData.setLabel(container.getProgIdAtom().getText());
        textData.setTooltip(container.getMenuNameAtom() != null ? container.getMenuNameAtom().getText() : "");
        textData.setStyle(container.getStyle());
    }

    /**
     * Fills a linked object from its storage record. It parses the link stream, takes an absolute
     * file path and a relative path from its monikers, and copies the class id, update mode and
     * link data. The shape is flagged as modified before any parsing.
     */
    private static void linkOleObject(SeriesBinding shapeWithStyle) {

        ExOleLinkContainer exObjAtomWin = (ExOleLinkContainer) shapeWithStyle.getFirst();
        OleStorageRecord ole10Native = shapeWithStyle.getSecond();

        OleObject shape = TypeUtil.cast(shapeWithStyle.getTargetShape(), OleObject.class);
        shape.setModified(true);

        OleLinkStream oleObjectStream = null;
        // A corrupted link stream is not fatal. A warning is added, naming the slide number when
        // the current part is a Slide, and the stream stays null. The moniker block is then
        // skipped, but the update mode and link data at the end are still read.
        try {
            oleObjectStream = new OleLinkStream(ole10Native.getDecompressedData());
        } catch (CorruptedStreamException e) {
            String msg = "OleObject is corrupted: ";

            Slide sliderInfo = TypeUtil.cast(shapeWithStyle.getDocument().getCurrentSlide(), Slide.class);
            if (sliderInfo != null) {
                msg = StringUtil.concat3("OleObject on slide #", IntUtils.toStringInvariant(sliderInfo.getSlideNumber()), " is corrupted: ");
            }

            shapeWithStyle.getDocument().getPresentation().addWarning(StringUtil.concat(msg, e.getMessage()), 1);
        }

        if (oleObjectStream != null && oleObjectStream.getHeader() != null) {
            MonikerStream monikerLink = oleObjectStream.getHeader().getAbsoluteMoniker();
            // A file moniker supplies the path, preferring the Unicode form and falling back to
            // ANSI only when the Unicode path is null. Only this case records the path in the
            // style context, which the error handler below and createOleObject later read. A
            // composite moniker contributes its display name instead.
            FileMoniker o = TypeUtil.cast(monikerLink.getMoniker(), FileMoniker.class);
            if (o != null) {
                shape.filePath = o.getUnicodePath();
                if (shape.filePath == null) shape.filePath = o.getAnsiPath();
                shape.getStyleContext().setFilePath(shape.filePath);
            } else {
                CompositeMoniker m = TypeUtil.cast(monikerLink.getMoniker(), CompositeMoniker.class);
                if (m != null) shape.filePath = m.getDisplayName();
            }

            if (monikerLink.getMoniker() != null) shape.setDisplayText(monikerLink.getMoniker().getDisplayName());

            // The relative moniker is resolved into a path next to the source presentation. Here
            // an empty Unicode path also falls back to ANSI, unlike the absolute moniker above.
            try {
                MonikerStream monikerFull = oleObjectStream.getHeader().getRelativeMoniker();
                if (monikerFull != null) {
                    String targetPathString = StringUtil.DEFAULT_FONT;

                    FileMoniker consoleItem = TypeUtil.cast(monikerFull.getMoniker(), FileMoniker.class);
                    if (consoleItem != null) {
                        targetPathString = consoleItem.getUnicodePath();
                        if (StringUtil.isNullOrEmpty(targetPathString)) targetPathString = consoleItem.getAnsiPath();
                    } else {
                        CompositeMoniker fileItem = TypeUtil.cast(monikerFull.getMoniker(), CompositeMoniker.class);
                        if (fileItem != null) targetPathString = fileItem.getDisplayName();
                    }

                    // Rooted paths, empty paths and the "???" placeholder are left as they are;
                    // only a relative target is normalised and resolved.
                    if (!StringUtil.isNullOrEmpty(targetPathString)
                            && !PathUtils2.isPathRooted(targetPathString)
                            && !StringUtil.areEqual("???", targetPathString)) {
                        // On Mono or Unix, backslashes from the file are turned into the platform
                        // separator. This happens before the ".." check below.
                        if (ModuleContext.isMono || ModuleContext.isUnix) {
                            targetPathString = StringUtil.replace(targetPathString, '\\', PathUtils2.DIRECTORY_SEPARATOR);
                        }

                        // One leading ".." followed by the directory separator is dropped when
                        // something follows it. For example, "../Book.xls" (length 11) becomes
                        // "Book.xls". createOleObject adds ".." back with PathUtils2.combine, so
                        // the stored relative path is one level shallower than the moniker.
                        if (StringUtil.startsWith(targetPathString, StringUtil.concatObjects(new Object[]{"..",
                                Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR)})) && targetPathString.length() > 3) {
                            targetPathString = StringUtil.substringFrom(targetPathString, 3);
                        }

                        shape.getStyleContext().setRelativePath(targetPathString);

                        // The absolute path is rebuilt only when the source path is known. The
                        // target, with leading separators trimmed, is combined with the source
                        // file's directory and converted through UriScheme to a local path. This
                        // replaces the path taken from the absolute moniker.
                        if (!StringUtil.isNullOrEmpty(shapeWithStyle.getDocument().getPresentation().getSourceInfo().sourcePath)) {
                            String sourcePathString = PathUtils2.getDirectoryName(shapeWithStyle.getDocument().getPresentation().getSourceInfo().sourcePath);
                            String targetFileName = StringUtil.trimStart(targetPathString, PathUtils2.DIRECTORY_SEPARATOR);
                            shape.filePath = new UriScheme(PathUtils2.combine(sourcePathString, targetFileName)).getLocalPath();
                        }
                    }
                }
            } catch (ArgumentException argEx) {
                CommonUtil.ignoreException(argEx);
                shape.filePath = "???";
            } catch (RuntimeException ex) {
                CommonUtil.ignoreException(ex);
                if (!StringUtil.isNullOrEmpty(shape.getStyleContext().getFilePath())) {
                    shape.filePath = shape.getStyleContext().getFilePath();
                }
            }

            // The class id is taken from the stream header only when the stream parsed;
            // createOleObject puts it into the header it builds.
            shape.getStyleContext().setClassId(oleObjectStream.getHeader().getClassId().cloneValue());
        }

        // Update mode 1 loads as automatic and any other value as manual. createOleObject writes 1
        // for automatic and 3 otherwise.
        shape.autoUpdate = exObjAtomWin.getLinkAtom().getUpdateMode() == 1;
        shape.getStyleContext().setLinkData(exObjAtomWin.getLinkData());
    }

    /**
     * Fills an embedded object: decompresses its payload into the shape, lets OleEmbedHelper
     * interpret it, then copies the embed atom's flags and blip into the style context. Finally
     * the embedded data is defaulted to the raw payload, or replaced by a new EmbeddedFile when
     * there is no payload.
     */
    private static void embedOleObject(SeriesBinding shapeWithStyle) {

        ExOleEmbedContainer exOleObjAtom = (ExOleEmbedContainer) shapeWithStyle.getFirst();
        OleStorageRecord ole10Native = shapeWithStyle.getSecond();

        OleObject shape = TypeUtil.cast(shapeWithStyle.getTargetShape(), OleObject.class);

        // For an owner of kind 4 or 5, the rest of this method is skipped, so no binary data,
        // flags or blip are loaded for such shapes.
        if (shape.getOwner() != null && (shape.getOwner().getKind() == 4 || shape.getOwner().getKind() == 5)) {
            // Objects whose owner is of kind 4 or 5 are released and removed from the shape map
            shapeWithStyle.release();
            shapeWithStyle.getDocument().getShapeMap().removeItemByKey(shapeWithStyle.getShapeRecord().getShapeId());
            return;
        }

        // A zlib failure becomes a warning and is recorded with setDataCorrupted. createOleObject
        // checks that flag and writes an empty payload instead of saving the damaged data again.
        // The warning here does not include the exception message.
        try {
            shape.setBinaryData(ole10Native.getDecompressedData());
        } catch (InflateException ex_zlib) {
            String msg = "Embedded OLE-object is corrupted";

            Slide sliderInfo = TypeUtil.cast(shapeWithStyle.getDocument().getCurrentSlide(), Slide.class);
            if (sliderInfo != null) {
                msg = StringUtil.concat3("Embedded OLE-object on slide #", IntUtils.toStringInvariant(sliderInfo.getSlideNumber()), " is corrupted: ");
            }

            shapeWithStyle.getDocument().getPresentation().addWarning(msg, 1);

            (shape.getDocumentContext()).setDataCorrupted(true);
        }

        // Only a non-empty payload is handed to OleEmbedHelper. When the helper returns false, a
        // ProgId found in the registry (lower-cased) supplies the display label from its relation
        // type and the embedded part name. The stream is disposed whether or not the helper
        // throws.
        if (shape.getBinaryData3() != null && shape.getBinaryData3().length > 0) {
            BufferStream ms = new BufferStream(shape.getBinaryData3());
            try {
                if (!OleEmbedHelper.processEmbeddedStream(ms, shape, shapeWithStyle.getDocument().getLoadContext().getEmbeddingOptions())) {
                    String sProgId = StringUtil.toLowerInvariant(shape.getProgId());

                    if (ProgIdRegistry.getProgIdMap().containsKey(sProgId)) {
                        shape.setDisplayLabel(((PartInfo) ProgIdRegistry.getProgIdMap().get_Item(sProgId)).getRelType());
                        shape.getEmbeddedData().setName(((PartInfo) ProgIdRegistry.getProgIdMap().get_Item(sProgId)).getPartName());
                    }
                }
            } finally {
                if (ms != null) ms.dispose();
            }
        }

        // The embed atom's flags and blip are copied whether or not the payload decompressed.
        XmlReader3 ctx = shape.getStyleContext();

        ctx.setCantLockServer(exOleObjAtom.getFileAtom().isCantLockServer());
        ctx.setNoSizeToServer(exOleObjAtom.getFileAtom().isNoSizeToServer());
        ctx.setIsTable(exOleObjAtom.getFileAtom().isTable());
        ctx.setBlip(exOleObjAtom.getBlip());

        // These defaults come after the helper so they never replace what it set. The raw payload
        // becomes the embedded data only if no data was set, and the name becomes "bin" only if no
        // name was set.
        if (shape.getBinaryData3() != null) {
            if (shape.getEmbeddedData().getData() == null) {
                shape.getEmbeddedData().setData(shape.getBinaryData3());
            }
            if (StringUtil.isNullOrEmpty(shape.getEmbeddedData().getName())) {
                shape.getEmbeddedData().setName("bin");
            }
        } else {
            shape.setEmbeddedData(new EmbeddedFile());
        }
    }

    /**
     * Writes an OLE control into the binary document and returns its new object id. The container
     * is appended to the external-object list. The control data goes into a new storage record
     * registered as a persist object, and the object atom refers to that record by persist id.
     */
    static long createOleControl(Shape2 value, ShapeFormatBase oleSource) {
        SlideContext oleContext = oleSource.getParentSlide().getSlideContext();
        ShapeGeometry5 pContexts = oleContext.getContext();
        ExControlContainer binCntr = new ExControlContainer();
        ExObjListContainer root = pContexts.getBinaryDocument().getDocumentStream().getDocumentContainer().getExObjList();
        root.getObjects().addItem(binCntr);

        OleStorageRecord oleStorage = new OleStorageRecord();
        oleStorage.setData(value.getData());
        oleStorage.setPersistId(pContexts.getBinaryDocument().getDocumentStream().addPersistObject(oleStorage));

        ExOleObjAtom d = binCntr.getObjAtom();
        d.setDrawAspect(1);
        d.setType(2);
        // Ids come from the list atom's seed, which is advanced by one per call. A seed of 7 gives
        // this control the id 7 and leaves 8 for the next object.
        long recId = root.getListAtom().getObjIdSeed();
        root.getListAtom().setObjIdSeed(recId + 1);
        d.setObjId(recId);

        // Label and tooltip get defaults only when no label was set. The label comes from the
        // identity's class id. The tooltip is built from the second dot-separated part of the
        // label: "Forms.TextBox.1" gives "Microsoft Forms 2.0 TextBox". A label with no dot is
        // used whole, and an empty label gives an empty tooltip.
        if (value.getTextData().getLabel() == null) {
            value.getTextData().setLabel(getControlProgId(value.getIdentity().cloneValue()));
            if (value.getTextData().getTooltip() == null) {
                if (StringUtil.isNullOrEmpty(value.getTextData().getLabel())) {
                    value.getTextData().setTooltip("");
                } else {
                    String[] parts = StringUtil.split(value.getTextData().getLabel(), '.');
                    if (parts.length > 1) {
                        value.getTextData().setTooltip(StringUtil.concat("Microsoft Forms 2.0 ", parts[1]));
                    } else {
                        value.getTextData().setTooltip(StringUtil.concat("Microsoft Forms 2.0 ", parts[0]));
                    }
                }
            }
        }

        // The sub-type comes from the label through the same prefix table used for objects.
        // "Forms.*" labels match none of its prefixes and give 0, while "MPlayer" gives 15.
        d.setSubType(getOleEmbedType(value.getTextData().getLabel()));

        d.setPersistIdRef(oleStorage.getPersistId());
        binCntr.getNameAtom().setText(value.getName());
        binCntr.getProgIdAtom().setText(value.getTextData().getLabel());
        binCntr.getMenuNameAtom().setText(value.getTextData().getTooltip());

        // The control atom refers back to the slide that owns the shape.
        binCntr.getControlAtom().setSlideIdRef(oleContext.getSlideRef().getSlideId());

        return d.getObjId();
    }

    /**
     * Writes an OLE object and returns its new object id. A shape with an external link gets a
     * link container whose storage holds a freshly built link stream with monikers. Otherwise it
     * gets an embed container whose storage holds the object's bytes.
     */
    static long createOleObject(OleObject shape, ShapeFormatBase oleFormat) {
        SlideContext oleContext = oleFormat.getParentSlide().getSlideContext();
        ShapeGeometry5 pictContext = oleContext.getContext();
        ExObjListContainer root = pictContext.getBinaryDocument().getDocumentStream().getDocumentContainer().getExObjList();
        ExOleObjContainer exOleObjAtomRec;
        if (shape.hasExternalLink()) {
            exOleObjAtomRec = new ExOleLinkContainer();
        } else {
            exOleObjAtomRec = new ExOleEmbedContainer();
        }

        // The container is added to the list before its atoms are filled; the list holds the same
        // object that is configured below.
        root.getObjects().addItem((BaseRecord) exOleObjAtomRec);

        OleStorageRecord oleStorage;

        if (shape.hasExternalLink()) {
            OleLinkStream oleObject = new OleLinkStream();
            // Header flags are set to 1, and the class id comes from the style context, where
            // linkOleObject stores it on load.
            oleObject.getHeader().setFlags(1);
            oleObject.getHeader().setClassId(shape.getStyleContext().getClassId().cloneValue());
            String txt = "!";

            // The first '!' splits the display name into a file part and an item part. With no
            // '!', or with '!' at position 0, the whole name is kept as the file path.
            int index = StringUtil.indexOf(shape.getDisplayName(), txt);

            // When the style context already holds a file path, that path is written as it is into
            // a plain file moniker, and the display name is not used for the absolute moniker.
            boolean isPingOnly = !StringUtil.isNullOrEmpty(shape.getStyleContext().getFilePath());
            FileMoniker otelOleFileItem = null;
            ItemMoniker otelOlePointItem = null;

            //group 1 - always generate
            if (index > 0 && !isPingOnly) {
                {
                    // createEmbeddedStorage builds a two-part composite and returns its new file
                    // and item monikers through the one-element arrays. They are copied into the
                    // locals that are filled below.
                    FileMoniker[] tempVar = new FileMoniker[]{otelOleFileItem};
                    ItemMoniker[] tempVar2 = new ItemMoniker[]{otelOlePointItem};
                    oleObject.getHeader().setAbsoluteMoniker(new MonikerStream(createEmbeddedStorage(tempVar, tempVar2)));
                    otelOleFileItem = tempVar[0];
                    otelOlePointItem = tempVar2[0];
                }
            } else {
                // Without an item part, the absolute moniker is a single file moniker. It is
                // fetched back from the header so it can be filled below.
                oleObject.getHeader().setAbsoluteMoniker(new MonikerStream(new FileMoniker()));
                otelOleFileItem = (FileMoniker) oleObject.getHeader().getAbsoluteMoniker().getMoniker();
            }

            // Exactly one branch fills the moniker. For the split case, "a.xls!Sheet1" has '!' at
            // 5, so the file part is "a.xls". The item part starts at 6 and takes 12 - 5 - 1 = 6
            // characters, giving "Sheet1", stored with '!' as delimiter. "???", the placeholder
            // set by linkOleObject, contains no '!' and is written as an ANSI path.
            if (isPingOnly) {
                otelOleFileItem.setUnicodePath(shape.getStyleContext().getFilePath());
            } else if (StringUtil.areEqual("???", shape.getDisplayName())) {
                otelOleFileItem.setAnsiPath(shape.getDisplayName());
            } else if (index > 0) {
                String str1 = StringUtil.substring(shape.getDisplayName(), 0, index);
                otelOleFileItem.setUnicodePath(str1);

                String str2 = StringUtil.substring(shape.getDisplayName(), index + 1, shape.getDisplayName().length() - str1.length() - 1);
                otelOlePointItem.setDelimiter(txt);
                otelOlePointItem.setItem(str2);
            } else {
                otelOleFileItem.setUnicodePath(shape.getDisplayName());
            }

            //group 2 - generate only when contains something
            if (!StringUtil.isNullOrEmpty(shape.getStyleContext().getRelativePath())) {
                // The relative moniker is written only for a non-empty relative path. Its file
                // part gets ".." in front through PathUtils2.combine, which restores the prefix
                // linkOleObject removed. A '!' splits off an item part exactly as for the display
                // name.
                int tailIndex = StringUtil.indexOf(shape.getStyleContext().getRelativePath(), txt);
                if (tailIndex > 0) {
                    {
                        FileMoniker[] tempVar3 = new FileMoniker[]{otelOleFileItem};
                        ItemMoniker[] tempVar4 = new ItemMoniker[]{otelOlePointItem};
                        oleObject.getHeader().setRelativeMoniker(new MonikerStream(createEmbeddedStorage(tempVar3, tempVar4)));
                        otelOleFileItem = tempVar3[0];
                        otelOlePointItem = tempVar4[0];
                    }
                    String p1 = StringUtil.substring(shape.getStyleContext().getRelativePath(), 0, tailIndex);
                    otelOleFileItem.setAnsiPath(PathUtils2.combine("..", p1));

                    String p2 = StringUtil.substring(shape.getStyleContext().getRelativePath(), tailIndex + 1, shape.getStyleContext().getRelativePath().length() - p1.length() - 1);
                    otelOlePointItem.setDelimiter(txt);
                    otelOlePointItem.setItem(p2);
                } else {
                    // With no item part, the relative moniker is a single file moniker holding the
                    // combined path.
                    oleObject.getHeader().setRelativeMoniker(new MonikerStream(new FileMoniker()));
                    ((FileMoniker) oleObject.getHeader().getRelativeMoniker().getMoniker()).setAnsiPath(PathUtils2.combine("..", shape.getStyleContext().getRelativePath()));
                }
            }

            // The finished link stream is written to memory and becomes the storage record's data.
            // The memory stream is disposed even if writing throws, in which case oleStorage is
            // never assigned.
            BufferStream ms = new BufferStream();
            try {
                oleObject.writeTo(ms);
                oleStorage = new OleStorageRecord();
                oleStorage.setData(ms.toArray());
            } finally {
                if (ms != null) ms.dispose();
            }

        } else {
            oleStorage = new OleStorageRecord();
            // An embedded object whose data was flagged corrupted on load is saved with an empty
            // payload.
            if (shape.getDocumentContext().isDataCorrupted()) oleStorage.setData(new byte[0]);
            else oleStorage.setData(getOleBinaryData(shape));
        }

        // Registering the storage record yields its persist id, which the object atom refers to
        // below; this happens for both kinds.
        oleStorage.setPersistId(pictContext.getBinaryDocument().getDocumentStream().addPersistObject(oleStorage));

        ExOleObjAtom d = exOleObjAtomRec.getObjAtom();

        // A stored draw aspect above zero is written back as loaded; otherwise linked shapes get 4
        // and others get 1. Type is 1 for an external link and 0 for an embedding. The object id
        // is taken from the list seed as in createOleControl.
        d.setDrawAspect(shape.getStyleContext().getDrawAspect() > 0 ? shape.getStyleContext().getDrawAspect() : (shape.isLinked() ? 4 : 1));
        d.setType(shape.hasExternalLink() ? 1 : 0);
        long recId = root.getListAtom().getObjIdSeed();
        root.getListAtom().setObjIdSeed(recId + 1);
        d.setObjId(recId);

        d.setSubType(getOleEmbedType(shape.getProgId()));
        XmlReader3 ctx = shape.getStyleContext();

        d.setPersistIdRef(oleStorage.getPersistId());
        // Link-only fields are the owning slide's id and the update mode, 1 for automatic and 3
        // otherwise, which matches the check in linkOleObject. The embed branch copies the flags
        // embedOleObject loads, plus colour-follow.
        if (shape.hasExternalLink()) {
            ExOleLinkAtom exObObjAtomWin = ((ExOleLinkContainer) exOleObjAtomRec).getLinkAtom();

            exObObjAtomWin.setSlideIdRef(oleContext.getSlideRef().getSlideId());

            exObObjAtomWin.setUpdateMode(shape.isAutoUpdate() ? 1 : 3);
        } else {
            ExOleEmbedAtom fileAtom = ((ExOleEmbedContainer) exOleObjAtomRec).getFileAtom();

            fileAtom.setColorFollow(ctx.getColorFollow());
            fileAtom.setCantLockServer(ctx.isCantLockServer());
            fileAtom.setIsTable(ctx.isTable());
            fileAtom.setNoSizeToServer(ctx.isNoSizeToServer());
        }

        // Name, ProgId and menu name are written for both container kinds.
        exOleObjAtomRec.getNameAtom().setText(shape.getObjectName());
        exOleObjAtomRec.getProgIdAtom().setText(shape.getProgId());
        exOleObjAtomRec.getMenuNameAtom().setText(ctx.getMenuName());

        return d.getObjId();
    }

    /**
     * Prepares the picture fill of an OLE frame. The fill must be non-null, and the frame must
     * carry an external-object reference (getOleObjectFrame throws otherwise), before the Y offset
     * and line style are applied.
     */
    private static void applyPictureFill(PictureFillFormat pictureFillFormat, ShapeContext2 frame) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        // Throws when the frame holds no OLE object
        getOleObjectFrame(frame);

        pictureFillFormat.setOffsetY(1);
        // 4294967295L is the largest unsigned 32-bit value, passed here as a long.
        FillFormatWriter.applyLineStyle(pictureFillFormat, 4294967295L, frame);
    }

    /**
     * Copies numeric shape property 267 of the OLE frame into the style context as the picture id.
     * When the property is absent or not numeric, the picture id is left unchanged.
     */
    private static void setOleFrameId(OleObject pictureFillFormat, ShapeContext2 frame) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        NumericProperty cn = TypeUtil.cast(getOleObjectFrame(frame).getShapeOptions().getProperties().getProperty(267), NumericProperty.class);
        if (cn != null) {
            pictureFillFormat.getStyleContext().setPictureId(new Nullable<>(Long.valueOf(cn.getValue())));
        }

    }

    /**
     * Returns the frame's container record only when it has client data with an external-object
     * reference. convertOleObject and convertOleControl both reach this check through
     * applyPictureFill.
     */
    private static PresentationContext getOleObjectFrame(ShapeContext2 inputFrame) {
        PresentationContext frame = inputFrame.getContainerRecord();

        // Check frame is object frame or OLE control
        if (frame != null && frame.getClientData() != null && frame.getClientData().getExObjRef() != null) {
            return frame;
        }

        throw new ViewerException("Frame is not an OleObjectFrame_PPT.");
    }

    /**
     * Creates a composite moniker of exactly two parts, file first and item second. The new parts
     * go back through the one-element arrays, replacing what they held, so the caller can fill
     * them after the composite is attached to the header.
     */
    private static CompositeMoniker createEmbeddedStorage(FileMoniker[] otelOleFileItem, ItemMoniker[] otelOlePointItem) {
        CompositeMoniker oleItem = new CompositeMoniker();
        oleItem.setCount(2L);

        otelOleFileItem[0] = new FileMoniker();
        otelOlePointItem[0] = new ItemMoniker();

        oleItem.setItems(new MonikerStream[]{new MonikerStream(otelOleFileItem[0]), new MonikerStream(otelOlePointItem[0])});

        return oleItem;
    }

    /**
     * Chooses the bytes to store for an embedded object. If the embedded data is non-empty and as
     * long as the raw payload, and the ProgId is registered as an Open XML package with a known
     * class id, ProgIdRegistry.toOleStorage wraps the data into OLE storage. In every other case
     * the raw payload is stored unchanged.
     */
    private static byte[] getOleBinaryData(OleObject shape) {
        byte[] result = shape.getEmbeddedData().getData();
        if (result != null && result.length > 0 && result.length == shape.getBinaryData3().length) {
            PartInfo oleTargetType = null;
            String sProgId = StringUtil.toLower(shape.getProgId());
            PartInfo[] tempVar = new PartInfo[]{oleTargetType};
            boolean tempVar2 = ProgIdRegistry.getProgIdMap().tryGetValue(sProgId, tempVar);
            oleTargetType = tempVar[0];
            boolean isOpenXmlPackage = tempVar2 && tempVar[0].isOpenXml();

            if (isOpenXmlPackage) {
                // indexOfKey gives -1 when the class-id map lacks the ProgId; that case falls
                // through to the raw payload.
                int targetInf = ProgIdRegistry.getClassIdMap().indexOfKey(sProgId);
                if (targetInf != -1) {
                    return ProgIdRegistry.toOleStorage(result, sProgId,
                            ((StyleGuid) ProgIdRegistry.getClassIdMap().getValues().get_Item(targetInf)).cloneValue());
                }
            }
        }

        return shape.getBinaryData3();
    }

    /**
     * Maps a ProgId to an object sub-type by case-insensitive prefix, testing prefixes in this
     * order so the first match wins. For example, "Excel.Sheet.12" lower-cases to
     * "excel.sheet.12", starts with "excel.sheet" and gives 3. Null, StringUtil.DEFAULT_FONT and
     * unmatched ProgIds give 0, and several prefixes share 5 or 15.
     */
    private static int getOleEmbedType(String progId) {
        int type = 0;
        if (progId != null && !StringUtil.areEqual(progId, StringUtil.DEFAULT_FONT)) {
            String sProgId = StringUtil.toLower(progId);
            if (StringUtil.indexOf(sProgId, "word.document") == 0) {
                type = 2;
            } else if (StringUtil.indexOf(sProgId, "excel.sheet") == 0) {
                type = 3;
            } else if (StringUtil.indexOf(sProgId, "msgraph") == 0) {
                type = 4;
            } else if (StringUtil.indexOf(sProgId, "ogrchart") == 0) {
                type = 5;
            } else if (StringUtil.indexOf(sProgId, "msorgchart") == 0) {
                type = 5;
            } else if (StringUtil.indexOf(sProgId, "orgpluswopx") == 0) {
                type = 5;
            } else if (StringUtil.indexOf(sProgId, "equation") == 0) {
                type = 6;
            } else if (StringUtil.indexOf(sProgId, "mswordart") == 0) {
                type = 7;
            } else if (StringUtil.indexOf(sProgId, "soundrec") == 0) {
                type = 8;
            } else if (StringUtil.indexOf(sProgId, "msproject") == 0) {
                type = 12;
            } else if (StringUtil.indexOf(sProgId, "note") == 0) {
                type = 13;
            } else if (StringUtil.indexOf(sProgId, "excel.chart") == 0) {
                type = 14;
            } else if (StringUtil.indexOf(sProgId, "mplayer") == 0) {
                type = 15;
            } else if (StringUtil.indexOf(sProgId, "midfile") == 0) {
                type = 15;
            } else if (StringUtil.indexOf(sProgId, "avifile") == 0) {
                type = 15;
            } else if (StringUtil.indexOf(sProgId, "wordpad") == 0) {
                type = 16;
            } else if (StringUtil.indexOf(sProgId, "visio") == 0) {
                type = 17;
            } else if (StringUtil.indexOf(sProgId, "word.opendocument") == 0) {
                type = 18;
            } else if (StringUtil.indexOf(sProgId, "excel.opendocument") == 0) {
                type = 19;
            }
        }
        return type;
    }

    /**
     * Works the other way from getControlClassId. The upper-cased string form of the class id is
     * looked up in controlClassIds, and its position selects the ProgId. The empty id, or a
     * position outside 0 to 15, gives an empty string, which createOleControl turns into an empty
     * tooltip.
     */
    private static String getControlProgId(StyleGuid guid) {
        if (StyleGuid.areEqual(guid, StyleGuid.EMPTY)) {
            return "";
        }

        String guidStr = StringUtil.toUpperInvariant(guid.toString());

        switch (controlClassIds.indexOf(guidStr)) {
            case 0:
                return "MPlayer";

            case 1:
                return "ShockwaveFlash";

            // Forms
            case 2:
                return "Forms.TextBox.1";

            case 3:
                return "Forms.ListBox.1";

            case 4:
                return "Forms.ComboBox.1";

            case 5:
                return "Forms.CheckBox.1";

            case 6:
                return "Forms.OptionButton.1";

            case 7:
                return "Forms.ToggleButton.1";

            case 8:
                return "Forms.SpinButton.1";

            case 9:
                return "Forms.ScrollBar.1";

            case 10:
                return "Forms.CommandButton.1";

            case 11:
                return "Forms.Label.1";

            case 12:
                return "Forms.Image.1";

            case 13:
                return "Forms.TabStrip.1";

            case 14:
                return "Forms.Frame.1";

            case 15:
                return "Forms.Form.1";

            default:
                return "";
        }
    }

    /**
     * Maps a ProgId to a control class id by lower-cased prefix, using the same sixteen values as
     * controlClassIds in the same order. Null, StringUtil.DEFAULT_FONT and unknown ProgIds return
     * a copy of the empty id.
     */
    private static StyleGuid getControlClassId(String progId) {
        StyleGuid clsid = StyleGuid.EMPTY.cloneValue();

        if (progId == null || StringUtil.areEqual(progId, StringUtil.DEFAULT_FONT))
            return clsid;

        progId = StringUtil.toLower(progId);

        // Suffixed ProgIds match too: "MPlayer.2" lower-cases to "mplayer.2", which starts with
        // "mplayer", so it gets the first class id.
        if (StringUtil.indexOf(progId, "mplayer") == 0) {
            // Plug-in control: Media Player
            clsid = new StyleGuid("6BF52A52-394A-11D3-B153-00C04F79FAA6");
        } else if (StringUtil.indexOf(progId, "shockwaveflash") == 0)
        // Shockwave Flash Object (Flash Player)
        {
            clsid = new StyleGuid("D27CDB6E-AE6D-11CF-96B8-444553540000");
        } else if (StringUtil.indexOf(progId, "forms.textbox.1") == 0)
        // textbox
        {
            clsid = new StyleGuid("8BD21D10-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.listbox.1") == 0)
        // listbox
        {
            clsid = new StyleGuid("8BD21D20-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.combobox.1") == 0)
        // combobox
        {
            clsid = new StyleGuid("8BD21D30-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.checkbox.1") == 0)
        // Checkbox
        {
            clsid = new StyleGuid("8BD21D40-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.optionbutton.1") == 0)
        // Option Button
        {
            clsid = new StyleGuid("8BD21D50-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.togglebutton.1") == 0)
        // Toggle Button
        {
            clsid = new StyleGuid("8BD21D60-EC42-11CE-9E0D-00AA006002F3");
        } else if (StringUtil.indexOf(progId, "forms.spinbutton.1") == 0)
        // SpinButton
        {
            clsid = new StyleGuid("79176FB0-B7F2-11CE-97EF-00AA006D2776");
        } else if (StringUtil.indexOf(progId, "forms.scrollbar.1") == 0)
        // ScrollBar
        {
            clsid = new StyleGuid("DFD181E0-5E2F-11CE-A449-00AA004A803D");
        } else if (StringUtil.indexOf(progId, "forms.commandbutton.1") == 0)
        // CommandButton
        {
            clsid = new StyleGuid("D7053240-CE69-11CD-A777-00DD01143C57");
        } else if (StringUtil.indexOf(progId, "forms.label.1") == 0)
        // Label
        {
            clsid = new StyleGuid("978C9E23-D4B0-11CE-BF2D-00AA003F40D0");
        } else if (StringUtil.indexOf(progId, "forms.image.1") == 0)
        // Image
        {
            clsid = new StyleGuid("4C599241-6926-101B-9992-00000B65C6F9");
        } else if (StringUtil.indexOf(progId, "forms.tabstrip.1") == 0)
        // TabStrip (tab control)
        {
            clsid = new StyleGuid("EAE50EB0-4A62-11CE-BED6-00AA00611080");
        } else if (StringUtil.indexOf(progId, "forms.frame.1") == 0)
        // Frame (container control)
        {
            clsid = new StyleGuid("6E182020-F460-11CE-9BCD-00AA00608E01");
        } else if (StringUtil.indexOf(progId, "forms.form.1") == 0)
        // Form (container control)
        {
            clsid = new StyleGuid("C62A69F0-16DC-11CE-9E98-00AA00574A4F");
        }

        return clsid;
    }
}
