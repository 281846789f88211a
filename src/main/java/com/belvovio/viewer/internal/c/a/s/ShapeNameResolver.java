/*
 * Reads shape data from id-keyed record containers into Shape5 objects, and writes Shape5 and
 * Shape2 shapes back into record containers. On the read side, applyShapeProperties makes sure the
 * loader's handler holds a Shape5. It then fills the shape's id, alternative text, name, hidden
 * flag, connectors, custom data, styles and position from the container's child records. On the
 * write side, writeShapeFormat (and writeWrapper for a Shape2) sets container flags, appends
 * property records to the paragraph format list, then writes bounds, client data, timing, links
 * and custom properties. Both sides use ids 896 for the name, 897 for alternative text and the
 * AS_UNIQUEID custom entry, so what one side writes the other reads back.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.encoding6.ArchiveException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hj.FallbackImageHandler;
import com.belvovio.viewer.internal.c.a.s.c.hj.ImageHashKey;

class ShapeNameResolver
{
    /**
     * Fills the loader's handler with a Shape5 built from the loader's container records. The fill
     * must exist and be stored in the context before the helpers run, because each helper fetches
     * it again through loader.getHandler().getFill() and casts it to Shape5. The text, link and
     * style steps run before applyGeometry, and ShapeStyleHelper.applyProperties runs last.
     */
    static void applyShapeProperties(ShapeLoader loader)
    {
        ShapeContext2 shapeContext = loader.getHandler();
        Shape5 shape;
        if (shapeContext.getFill() != null)
        {
            shape = (Shape5)shapeContext.getFill();
        }
        else
        {
            // No fill yet: a shape is created through the context's factory and stored with
            // setFill so that later getFill calls in the helpers return this same object.
            shape = shapeContext.getFillFactory().createShape();
            shapeContext.setFill(shape);
        }

        shape.assignShapeId(loader.getShapeId());

        // Cleared before applyTextBindings so that a container without record 897 leaves the shape
        // with empty alternative text.
        shape.setAlternativeText("");

        applyTextBindings(loader);
        applyLinksAndNames(loader);
        applyStyles(shape.getTextStyles(), loader.getDataContainer());

        applyGeometry(loader);
        ShapeStyleHelper.applyProperties(loader);
    }

    /**
     * Reads alternative text (id 897), name (id 896) and the hidden flag (id 959) from the
     * property list of child record 3. The method returns without changes when that child is
     * absent. Each lookup goes through TypeUtil.cast, and a null result just skips that step.
     */
    private static void applyTextBindings(ShapeLoader loader)
    {
        com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord recordContainer = loader.getDataContainer();

        if (recordContainer.getChildRecord3() == null)
        {
            return;
        }

        Shape5 shape = (Shape5)loader.getHandler().getFill();

        com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord altText = TypeUtil.cast(recordContainer.getChildRecord3().getList().getById(897), com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord.class);

        if (altText != null)
        {
            setAltTextFromRecord(shape, altText);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord name = TypeUtil.cast(recordContainer.getChildRecord3().getList().getById(896), com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord.class);

        if (name != null)
        {
            setNameFromRecord(shape, name);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.IntProperty intProperty = TypeUtil.cast(recordContainer.getChildRecord3().getList().getById(959), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);

        if (intProperty != null)
        {
            // Only the bit with value 2 of the 32-bit value decides visibility: for example 6
            // (binary 110) hides the shape and 5 (binary 101) does not.
            shape.setHidden(((intProperty.getValue()&0xffffffffL) & (2L & 0xffffffffL) & 0xffffffffL) != 0);
        }
    }

    /**
     * The decoded text passes through CommonUtil.removeSpecialChars and is set without the null
     * check that setNameFromRecord makes.
     */
    private static void setAltTextFromRecord(Shape5 shape, com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord rawDataRecord)
    {
        shape.setAlternativeText(com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.removeSpecialChars(decodeName(rawDataRecord.getData())));
    }

    /**
     * A record that decodes to null (empty data or no characters) leaves the shape's current name
     * unchanged.
     */
    private static void setNameFromRecord(Shape5 shape, com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord rawDataRecord)
    {
        String name = decodeName(rawDataRecord.getData());
        if (name != null)
        {
            shape.setName(name);
        }
    }

    /**
     * Maps client data (child record 8) onto the shape. LinkA becomes the end connector and LinkB
     * the start connector, each only when its inner record is present. LinkC may be registered in
     * the context's item collection, and the client items are merged into the shape's custom data.
     * The method returns with no change when there is no client data.
     */
    static void applyLinksAndNames(ShapeLoader loader)
    {
        com.belvovio.viewer.internal.c.a.s.c.records.ClientData clientData = loader.getDataContainer().getChildRecord8();
        if (clientData == null)
        {
            return;
        }

        Shape5 shape = (Shape5)loader.getHandler().getFill();
        if (clientData.getLinkA() != null)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeStyleRecord shapeStyleRecord = clientData.getLinkA().getRecord();
            if (shapeStyleRecord != null)
            {
                shape.setEndConnector(HyperlinkMapper.toHyperlinkResult(shapeStyleRecord, loader.getHandler()));
            }
        }
        if (clientData.getLinkB() != null)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeStyleRecord shapeStyleRecord = clientData.getLinkB().getRecord();
            if (shapeStyleRecord != null)
            {
                shape.setStartConnector(HyperlinkMapper.toHyperlinkResult(shapeStyleRecord, loader.getHandler()));
            }
        }

        // LinkC is registered only for shapes that are not grouped as placeholders and only when
        // the low byte of its settings value is nonzero: 0x0100 has a low byte of 0 and is
        // skipped, while 0x0101 is registered.
        if (clientData.getLinkC() != null && !shape.isPlaceholderGrouped() && (clientData.getLinkC().getSettings().getValue() & 0xFF) != 0)
        {
            loader.getContext().getItemCollection().addItem(shape, clientData.getLinkC());
        }

        // AS_UNIQUEID is the entry that writeCustomProperties emits from the shape id. Here it is
        // turned back into the id and removed, so it is not carried along as an ordinary custom
        // attribute.
        ItemUtils.addEntry(shape.getCustomData(), clientData.getItems());
        if (shape.getCustomData().getAttributes().contains("AS_UNIQUEID"))
        {
            shape.setIdFromText(shape.getCustomData().getAttributes().getItem("AS_UNIQUEID"));
            shape.getCustomData().getAttributes().remove("AS_UNIQUEID");
        }
    }

    /**
     * Copies child records 2 to 5 onto the style set as font, pen, fill and stroke styles, then
     * the client data styles when child record 8 exists. applyShapeProperties calls this with the
     * shape's text styles.
     */
    protected static void applyStyles(DrawingStyleSet unsupportedProps, com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord recordContainer)
    {
        unsupportedProps.setFontStyle(recordContainer.getChildRecord2());
        unsupportedProps.setPenStyle(recordContainer.getChildRecord3());
        unsupportedProps.setFillStyle(recordContainer.getChildRecord4());
        unsupportedProps.setStrokeStyle(recordContainer.getChildRecord5());

        if (recordContainer.getChildRecord8() != null)
        {
            applyClientStyles(unsupportedProps, recordContainer.getChildRecord8());
        }
    }

    /**
     * Copies each client data style slot onto the set. LinkC and LinkB add their parts only when
     * present, and hatch and mark only when the items and that entry exist. Either argument being
     * null throws ArgumentNullException3.
     */
    private static void applyClientStyles(DrawingStyleSet unsupportedProps, com.belvovio.viewer.internal.c.a.s.c.records.ClientData clientData)
    {
        if (unsupportedProps == null)
        {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("unsupportedProps");
        }
        if (clientData == null)
        {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("clientData");
        }

        unsupportedProps.setShadowStyle(clientData.getShadowStyle());
        unsupportedProps.setGlowStyle(clientData.getGlowStyle());
        // The border style comes from LinkA, the same link that applyLinksAndNames turns into the
        // end connector.
        unsupportedProps.setBorderStyle(clientData.getLinkA());
        unsupportedProps.setTransformStyle(clientData.getTransformStyle());
        unsupportedProps.setOpacityStyle(clientData.getOpacityStyle());
        unsupportedProps.setClipStyle(clientData.getClipStyle());
        unsupportedProps.setGradientStyle(clientData.getGradientStyle());

        if (clientData.getLinkC() != null)
        {
            unsupportedProps.setLineStyle(clientData.getLinkC().getSettings().getLineStyle());
            unsupportedProps.setIndex(clientData.getLinkC().getSettings().getIndex());
            unsupportedProps.setFlags(clientData.getLinkC().getSettings().getFlagBits());
        }

        if (clientData.getLinkB() != null)
        {
            unsupportedProps.setTextStyle(clientData.getLinkB().getTextStyle());
        }

        if (clientData.getItems() != null)
        {
            if (clientData.getItems().getHatch() != null)
            {
                unsupportedProps.setHatchStyle(clientData.getItems().getHatch().getValue());
            }

            if (clientData.getItems().getMark() != null)
            {
                unsupportedProps.setMarkStyle(clientData.getItems().getMark().getMarkValue());
            }
        }
    }

    /**
     * Reads the container's anchor into the shape's position. ShapeTarget.prepare runs before the
     * fill is fetched, and a null container skips everything.
     */
    private static void applyGeometry(ShapeLoader loader)
    {
        com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord recordContainer = loader.getDataContainer();
        if (recordContainer == null)
        {
            return;
        }

        ShapeTarget.prepare(loader);
        Shape5 shape = (Shape5)loader.getHandler().getFill();
        PointD offset = new PointD();
        PointD size = new PointD();
        TextSpacingState state = new TextSpacingState();

        // One-element arrays act as out parameters: readAnchor may put new objects into them, and
        // copyTo below moves the results back into the locals.
        PointD[] offsetRef = new PointD[]{offset};
        PointD[] sizeRef = new PointD[]{size};
        TextSpacingState[] stateRef = new TextSpacingState[]{state};

        ShapeGeometry2.readAnchor(recordContainer, offsetRef, sizeRef, stateRef);

        offsetRef[0].copyTo(offset);
        sizeRef[0].copyTo(size);
        stateRef[0].copyTo(state);

        shape.setPosition(offset.copy(), size.copy(), state.copy());
    }

    /**
     * Encodes a name with the shared encoding and appends two zero bytes. It returns null for a
     * name that StringUtil.isEmpty reports as empty. For example, an encoder output of 4 bytes
     * gives a 6-byte result whose last two bytes are 0.
     */
    static byte[] toEncodedBytes(String name)
    {
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(name))
        {
            return null;
        }

        byte[] tempBuffer = com.belvovio.viewer.internal.encoding6.Encoding3.getEncoding().encode(com.belvovio.viewer.internal.arrays2.StringUtil.toChars(name));
        // two trailing zero bytes terminate the encoded string
        byte[] result = new byte[tempBuffer.length + 2];
        // Only the encoded bytes are copied. The last two bytes stay 0 because Java zero-fills a
        // new byte array.
        com.belvovio.viewer.internal.arrays2.ArrayCopier.copy(com.belvovio.viewer.internal.arrays2.SystemArray.wrap(tempBuffer), 0, com.belvovio.viewer.internal.arrays2.SystemArray.wrap(result), 0, tempBuffer.length);
        return result;
    }

    /**
     * Decodes bytes such as toEncodedBytes produces and drops at most one trailing zero character:
     * {'A','b',0} gives "Ab", {'A','b'} gives "Ab", and {'A',0,0} keeps one 0 after "A". It
     * returns null for null or empty data, or when decoding yields no characters.
     */
    static String decodeName(byte[] data)
    {
        if (data == null || data.length == 0)
        {
            return null;
        }

        ArchiveException encoding = new ArchiveException();
        char[] chars = encoding.decode(data);

        if (chars != null && chars.length > 0)
        {
            if (chars[chars.length - 1] == 0)
            {
                return com.belvovio.viewer.internal.arrays2.StringUtil.fromChars(chars, 0, chars.length - 1);
            }
            else
            {
                return com.belvovio.viewer.internal.arrays2.StringUtil.fromAllChars(chars);
            }
        }

        return null;
    }

    /**
     * Writes a Shape2 held by a ShapeWrapper. It sets flags (needsCustomFlags true, the others
     * false), fixed header options, property 127, the picture fill and pen properties, unrotated
     * bounds, and a value record computed by OleShapeConverter. refresh runs last, after all
     * records are in place.
     */
    static void writeWrapper(ShapeWrapper shapeWrapper)
    {
        Shape2 sourceShape = shapeWrapper.getShape();
        ImportLog importLog = shapeWrapper.getDocument().getLog();
        com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeContainer = shapeWrapper.getContainer();

        writeFlags(shapeContainer, sourceShape.getTransform(), true, false, false);

        com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2 flagRecord2 = shapeContainer.getFlags();
        // Set after writeFlags, on the same FlagRecord2, adding header options and option 12 to
        // the flags already written.
        flagRecord2.setHeaderOptions(0xC9);
        flagRecord2.setOption12(true);

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder paragraphFormat = shapeWrapper.getParagraphFormat();

        paragraphFormat.getList().add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(127, (long)0x40000));

        if (sourceShape.getPictureFill() != null)
        {
            FillFormatWriter.applyPictureFill((PictureFillFormat)sourceShape.getPictureFill(), paragraphFormat, importLog);

            // Once the picture fill is applied, a ShapeFlagsRecord is added only when no record
            // with id 319 is present, so an existing one is not duplicated; writePictureFill does
            // the same.
            if (paragraphFormat.getList().getById(319) == null)
            {
                com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord sf = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord();
                paragraphFormat.getList().add(sf);
            }
        }

        if (sourceShape.getTextData().getPenStyle() != null)
        {
            copyPropertyFlags(paragraphFormat, sourceShape.getTextData().getPenStyle());
        }

        Rectangle2 transform = sourceShape.getTransform();

        TextSpacingState geometry = new TextSpacingState();

        // A spacing of 0 keeps applyShapeGeometry on its unswapped branch. The flip flags match
        // those that writeFlags took from the same transform.
        geometry.spacing = 0;
        geometry.underlineEnabled = transform.getFlipH() == 1;
        geometry.strikeEnabled = transform.getFlipV() == 1;

        applyShapeGeometry(shapeContainer, transform, geometry);

        com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord svr = new com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord();
        // The record is attached to the container before its value is computed and set.
        shapeContainer.getProperties().add(svr);
        svr.setValue(OleShapeConverter.computeValue(sourceShape, shapeWrapper));

        shapeWrapper.refresh();
    }

    /**
     * Writes a Shape5 from the export context into the container. In order, it writes flags, fill
     * mode, property 127, style and geometry conversion, lock flags, the group image or picture
     * fill, fill and line formats, direct and referenced styles, 3-D format, rotation, pen
     * properties, name and alt text, bounds, and client data for OLE, video and audio, followed by
     * timing, connectors and custom properties. Detached exports pass flag3 as false and write
     * frame-based bounds; attached ones write location and offset bounds.
     */
    static void writeShapeFormat(ShapeExportContext shapeExport)
    {
        ImportLog importLog = shapeExport.getDocument().getLog();

        Shape5 sourceShape = shapeExport.findShape();
        com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeContainer = shapeExport.getContainer();

        OleObject ole = TypeUtil.cast(sourceShape, OleObject.class);
        boolean isOle = ole != null;
        boolean isPageSetup = TypeUtil.isInstance(sourceShape, PageSetup2.class);

        writeFlags(shapeContainer, sourceShape.getShapeFrame(), isOle, isPageSetup, !shapeExport.isDetached());

        ShapeGeometryConverter.applyFillMode(shapeExport);

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder paragraphFormat = shapeExport.getParagraphFormat();

        paragraphFormat.getList().add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(127, (long)0x40000));

        com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord effectsFormat = shapeExport.getEffectsFormat();

        // Group shapes get an enabled GroupFlagsRecord in the effects format.
        if (TypeUtil.isInstance(sourceShape, GroupWrapper.class))
        {
            com.belvovio.viewer.internal.c.a.s.c.records.GroupFlagsRecord stfg = new com.belvovio.viewer.internal.c.a.s.c.records.GroupFlagsRecord();
            stfg.setEnabled(true);
            effectsFormat.getProperties().add(stfg);
        }

        ShapeStyleHelper.applyStyle(shapeExport);

        ShapeGeometryConverter.convertGeometry(shapeExport);

        if (sourceShape.isLocked())
        {
            // Locked shapes get a DocumentFlags record that is both enabled and visible.
            com.belvovio.viewer.internal.c.a.s.c.records.DocumentFlags df = new com.belvovio.viewer.internal.c.a.s.c.records.DocumentFlags();
            paragraphFormat.getList().add(df);
            df.setEnabled(true);
            df.setVisible(true);
        }

        // For groups, the property with id 0x0104 is registered in the import log together with
        // the presentation image that getOrCreate keys by text taken from rendering the shape.
        // Other shapes write their picture fill instead.
        if (TypeUtil.isInstance(sourceShape, GroupWrapper.class))
        {
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty longsss = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(0x0104, true, 0x0L);
            paragraphFormat.getList().add(longsss);

            String nameImage = extractText(sourceShape);

            ImageKey imageKey= new ImageKey(nameImage);

            importLog.register(longsss, sourceShape.getPresentation().getImages().getOrCreate(imageKey));
        }
        else
        {
            writePictureFill(shapeExport);
        }

        boolean isPathShape = TypeUtil.isInstance(sourceShape, PathShape.class) && (((PathShape)sourceShape).getFormat() != null);

        FillFormat3 fillFormat = null;
        ColorScheme2 textLayout = sourceShape.getTextLayout();

        // A new FillFormat3 built from the text layout is written when the layout exists and the
        // shape is either a PathShape with a format or has a fill opacity of -1. Otherwise the
        // shape's own fill format is written.
        if (textLayout != null && (isPathShape || sourceShape.getFillFormat().getOpacity() == -1))
        {
            fillFormat = new FillFormat3(sourceShape);
            fillFormat.applyFormat(textLayout);
        }
        else
        {
            fillFormat = (FillFormat3)sourceShape.getFillFormat();
        }
        FillSerializer.applyFillSettings(fillFormat, shapeExport);

        LineFormat4 lineFormat = null;
        EffectiveLineData textFrame = sourceShape.getTextFrame();

        // The same choice is made for the line format, but the opacity test reads the fill format
        // of getGroupFrameOfShape, which is also the fallback line format.
        if (textFrame != null && (isPathShape || ((sourceShape.getGroupFrameOfShape().getFillFormat()).getOpacity() == -1)))
        {
            lineFormat = new LineFormat4(sourceShape);
            lineFormat.assignEffective(textFrame);
        }
        else
        {
            lineFormat = (LineFormat4)sourceShape.getGroupFrameOfShape();
        }

        PathShape pathShape = TypeUtil.cast(sourceShape, PathShape.class);

        // A value of -1 reaches saveLineFormat for shapes that are not a PathShape. Path shapes
        // pass the code that OperandCodes gives for their path count.
        byte geometryRule = (byte)-1;

        if (pathShape != null)
        {
            geometryRule = OperandCodes.getCode(pathShape.getPathCount());
        }

        if (lineFormat != null)
        {
            LineFormatConverter.saveLineFormat(lineFormat, shapeContainer, geometryRule, importLog);
        }

        ShapeStyleApplier2.applyStyleDirect(shapeExport);

        ShapeStyleApplier2.applyStyleReference(shapeExport);

        ThreeDSerializer.writeThreeDFormat(sourceShape.getFrameCacheOfShape(), paragraphFormat, effectsFormat, importLog);

        // The adjusted rotation also becomes geometry.spacing below, so it decides which bounds
        // branch is taken.
        float rotation = sourceShape.getShapeTransform().getRotation();

        // Rotations no larger than 0.000001 in magnitude write no rotation property and reach the
        // bounds unchanged.
        if (com.belvovio.viewer.internal.arrays2.MathUtils.absFloat(sourceShape.getShapeTransform().getRotation()) > 0.000001)
        {
            // The sign flips when the two alignments differ, and negative angles then wrap into
            // 0..360: 30 becomes -30, then 330.
            if (sourceShape.getShapeTransform().getHorizontalAlignment() != sourceShape.getShapeTransform().getVerticalAlignment())
            {
                rotation = -rotation;
            }

            if (rotation < 0)
            {
                rotation += 360;
            }

            long angle = TypeUtil.toUInt(Float.valueOf(rotation), 13);

            // The whole-degree angle, taken modulo 360, is shifted left by 16 bits: 330 gives 330
            // * 65536 = 21626880, and 360 gives 0.
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty rotationProperty = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(4, false, ((angle & 0xFFFFFFFFL) % 360 & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL); // * 0x10000
            paragraphFormat.getList().add(rotationProperty);
        }

        if (sourceShape.getTextStyles().getPenStyle() != null)
        {
            copyPropertyFlags(paragraphFormat, sourceShape.getTextStyles().getPenStyle());
        }

        writeShapeName(shapeExport);
        writeShapeAltText(shapeExport);

        ShapeTransform2 shapeTransform = sourceShape.getShapeTransform();

        TextSpacingState geometry = new TextSpacingState();
        // Alignments equal to 1 set the two flags that the bounds helpers store as options 7 and
        // 8. These replace the frame-flip values that writeFlags wrote earlier.
        geometry.spacing = rotation;
        geometry.underlineEnabled = shapeTransform.getHorizontalAlignment() == 1;
        geometry.strikeEnabled = shapeTransform.getVerticalAlignment() == 1;

        if (!shapeExport.isDetached())
        {
            applyConnectorGeometry(shapeContainer, shapeTransform.getLocation().copy(), sourceShape.getOffset().copy(), geometry.copy());
        }
        else
        {
            applyShapeGeometry(shapeContainer, sourceShape.getShapeFrame(), geometry.copy());
        }

        com.belvovio.viewer.internal.c.a.s.c.records.ClientData clientData = shapeExport.getTextFrameData();

        // OLE shapes get a value record in the text frame data. It is added first and then given
        // the result of OleShapeConverter.createOleObject.
        if (isOle)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord svr = new com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord();
            clientData.add(svr);
            svr.setValue(OleShapeConverter.createOleObject(ole, shapeExport));
        }

        if (TypeUtil.isInstance(sourceShape, VideoShape.class))
        {
            // A video is written into a freshly built shape tree, and the value recorded is that
            // tree's options record count minus one: for example, 3 gives 2.
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree parent = importLog.getSource().getBuilder().getFrameBuilder().build();
            VideoWriter.writeVideo(TypeUtil.cast(sourceShape, VideoShape.class), parent, shapeExport);

            com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord svr = new com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord();
            svr.setValue(((parent.getOptionsRecord().getCount()&0xffffffffL) - 1) & 0xffffffffL);

            clientData.add(svr);
        }

        // Audio shapes are written into a built tree through OleFrameConverter but add no value
        // record.
        if (TypeUtil.isInstance(sourceShape, AudioShape.class))
        {
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree parent = importLog.getSource().getBuilder().getFrameBuilder().build();
            OleFrameConverter.writeOleObjectShape(TypeUtil.cast(sourceShape, AudioShape.class), parent, shapeExport);
        }

        TimingWriter.writeTiming(shapeExport);

        // The start connector is written with true and the end connector with false; both must be
        // SlideHyperlink instances for the casts.
        if (sourceShape.getStartConnector() != null)
        {
            HyperlinkMapper.writeLinkToSlide((SlideHyperlink)sourceShape.getStartConnector(), true, shapeExport);
        }

        if (sourceShape.getEndConnector() != null)
        {
            HyperlinkMapper.writeLinkToSlide((SlideHyperlink)sourceShape.getEndConnector(), false, shapeExport);
        }

        writeCustomProperties(shapeExport);
    }

    /**
     * Writes the shape name into the paragraph format. When the shape has a name, this is a
     * TextBuffer with id 896 holding the encoded name; otherwise it is the TextBuffer found under
     * 959 in the pen style properties, if any. Whenever a record is written, the DocumentFlags
     * under 959 is fetched or added and then enabled. The parent shape is used first and the found
     * shape second; when neither exists nothing is written.
     */
    static void writeShapeName(ShapeExportContext shapeExport)
    {
        Shape5 shape = shapeExport.getParentShape();
        if (shape == null)
        {
            shape = shapeExport.findShape();
        }

        if (shape == null)
        {
            return;
        }

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder shapeProperties = shape.getTextStyles().getPenStyle();
        com.belvovio.viewer.internal.c.a.s.c.records.TextBuffer nameRecord = null;

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(shape.getName()))
        {
            byte[] nameBytes = toEncodedBytes(shape.getName());
            nameRecord = new com.belvovio.viewer.internal.c.a.s.c.records.TextBuffer(896, nameBytes);
        }
        else if (shapeProperties != null)
        {
            nameRecord = TypeUtil.cast(shapeProperties.getList().getById(959), com.belvovio.viewer.internal.c.a.s.c.records.TextBuffer.class);
        }

        if (nameRecord != null)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder paragraphFormatRecord = shapeExport.getParagraphFormat();
            paragraphFormatRecord.getList().add(nameRecord);
            com.belvovio.viewer.internal.c.a.s.c.records.DocumentFlags sf = TypeUtil.cast(paragraphFormatRecord.getList().getById(959), com.belvovio.viewer.internal.c.a.s.c.records.DocumentFlags.class);
            if (sf == null)
            {
                sf = new com.belvovio.viewer.internal.c.a.s.c.records.DocumentFlags();
                paragraphFormatRecord.getList().add(sf);
            }

            sf.setEnabled(true);
        }
    }

    /**
     * Writes alternative text as a RawDataRecord with id 897, the id applyTextBindings reads.
     * Empty text writes nothing, which reads back as "" because applyShapeProperties clears it.
     * The parent and found shape are chosen as in writeShapeName.
     */
    static void writeShapeAltText(ShapeExportContext shapeExport)
    {
        Shape5 shape = shapeExport.getParentShape();
        if (shape == null)
        {
            shape = shapeExport.findShape();
        }

        if (shape == null)
        {
            return;
        }

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(shape.getAlternativeText()))
        {
            byte[] altTextBytes = toEncodedBytes(shape.getAlternativeText());
            com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord altTextRecord = new com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord(897, altTextBytes);
            shapeExport.getParagraphFormat().getList().add(altTextRecord);
        }
    }

    /**
     * Chooses the picture source. A PictureFrame uses its own fill. Otherwise an OLE object uses
     * its main container, switching to its icon container when the object is linked and the main
     * picture has image data. Shapes that are neither return without writing.
     */
    static void writePictureFill(ShapeExportContext shapeExport)
    {
        PictureFillFormat pictureFillFormat = null;

        PictureFrame pictureFrame = TypeUtil.cast(shapeExport.findShape(), PictureFrame.class);
        if (pictureFrame == null)
        {
            OleObject oleObject = TypeUtil.cast(shapeExport.findShape(), OleObject.class);
            if (oleObject == null)
            {
                return;
            }

            pictureFillFormat = oleObject.mainContainer;

            ImageData img = (ImageData)pictureFillFormat.getPicture().getImageData();
            if (oleObject.isLinked() && img != null)
            {
                pictureFillFormat = oleObject.getIconContainer();
            }
        }
        else
        {
            pictureFillFormat = (PictureFillFormat)pictureFrame.getPictureFillFormat();
        }

        if (pictureFillFormat == null)
        {
            return;
        }

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder paragraphFormat = shapeExport.getParagraphFormat();
        FillFormatWriter.applyPictureFill(pictureFillFormat, paragraphFormat, shapeExport.getParent().getDocument().getLog());

        if (paragraphFormat.getList().getById(319) == null)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord sf = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord();
            paragraphFormat.getList().add(sf);
        }
    }

    /**
     * Builds bounds from the shape's own x, y, width and height and extracts text within them.
     */
    static String extractText(Shape5 shape)
    {
        com.belvovio.viewer.internal.c.a.s.c.I.FloatRect bounds = new com.belvovio.viewer.internal.c.a.s.c.I.FloatRect(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());

        return extractTextInRect(shape, bounds);
    }

    /**
     * Renders the shape into an SvgSlideRenderer sized to the bounds. The output is shifted by the
     * negative bounds origin so that the bounds' top-left lands at 0,0. The drawing goes into an
     * in-memory stream, and the string returned comes from FileInfo2.getInternalArgument over that
     * stream. The renderer, the FileInfo2 and the stream are each disposed in finally blocks, even
     * when rendering throws.
     */
    static String extractTextInRect(Shape5 shape, com.belvovio.viewer.internal.c.a.s.c.I.FloatRect bounds)
    {
        String shapeText = "";
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream imageStream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();

        try
        {
            int boundsBoxWidth = TypeUtil.toInt(bounds.getWidth(), 13);
            int boundsBoxHeight = TypeUtil.toInt(bounds.getHeight(), 13);

            SvgSlideRenderer renderer = new SvgSlideRenderer(boundsBoxWidth, boundsBoxHeight, 72, 72, 72, new TextSplitter(), null);
            try
            {
                renderer.offset(-bounds.getX(), -bounds.getY());

                ShapeRenderContext shapeRenderContext = new ShapeRenderContext(shape.getRenderer(), new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class), new ShapeStyle5());

                shape.getContext().render(renderer, shapeRenderContext, LockGuard.getEmptyInstance());

                renderer.drawImage(imageStream, true);
            }
            finally
            {
                if (renderer != null)
                {
                    renderer.dispose();
                }
            }

            // Rewinds the stream so FileInfo2 reads the rendered output from its start.
            imageStream.setPosition(0);

            com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2 svgFileInfo = new com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2(imageStream);
            try
            {
                shapeText = svgFileInfo.getInternalArgument();
            }
            finally
            {
                if (svgFileInfo != null)
                {
                    svgFileInfo.dispose();
                }
            }
        }
        finally
        {
            if (imageStream != null)
            {
                imageStream.dispose();
            }
        }

        return shapeText;
    }

    /**
     * Copies selected records from the source properties into the target by id. Ids 255, 197, 192,
     * 191 and 133 are added whenever the source has them. Ids 447, 385 and 511 are added only when
     * the target has no record with that id, so a record already in the target wins. A null source
     * throws ArgumentNullException3.
     */
    private static void copyPropertyFlags(com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder target, com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder source)
    {
        if (source == null)
        {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("source");
        }

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyList sourceProperties = source.getList();
        com.belvovio.viewer.internal.c.a.s.c.records.StyleFlags fd = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.StyleFlags>cast(sourceProperties.getById(255), com.belvovio.viewer.internal.c.a.s.c.records.StyleFlags.class);
        if (fd != null)
        {
            target.getList().add(fd);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.TextProperty text = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.TextProperty>cast(sourceProperties.getById(197), com.belvovio.viewer.internal.c.a.s.c.records.TextProperty.class);

        if (text != null)
        {
            target.getList().add(text);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.KeyedRecord kr = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.KeyedRecord>cast(sourceProperties.getById(192), com.belvovio.viewer.internal.c.a.s.c.records.KeyedRecord.class);

        if (kr != null)
        {
            target.getList().add(kr);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord2 rts = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord2>cast(sourceProperties.getById(447), com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord2.class);

        if (target.getList().containsId(447) == false && rts != null)
        {
            target.getList().add(rts);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.LineRecord lineRecord = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.LineRecord>cast(sourceProperties.getById(385), com.belvovio.viewer.internal.c.a.s.c.records.LineRecord.class);

        if (target.getList().containsId(385) == false && lineRecord != null)
        {
            target.getList().add(lineRecord);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags shapeFlags = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags>cast(sourceProperties.getById(511), com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags.class);

        if (target.getList().containsId(511) == false && shapeFlags != null)
        {
            target.getList().add(shapeFlags);
            // After the add, the ShapeFlags found under 511 in the target has its option set to
            // true.
            TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags>cast(target.getList().getById(511), com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags.class).setOption(true);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.PropertyFlags flags = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.PropertyFlags>cast(sourceProperties.getById(191), com.belvovio.viewer.internal.c.a.s.c.records.PropertyFlags.class);

        if (flags != null)
        {
            target.getList().add(flags);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.FontRecord font = TypeUtil.<com.belvovio.viewer.internal.c.a.s.c.records.FontRecord>cast(sourceProperties.getById(133), com.belvovio.viewer.internal.c.a.s.c.records.FontRecord.class);
        if (font != null)
        {
            target.getList().add(font);
        }
    }

    /**
     * Converts location and size into a GeometryRecord, scaling by 12700 and rounding half-even.
     * Unrotated, offset (1,2) and size (3,4) give 12700, 25400, 38100, 50800. With spacing 90,
     * offset (10,20) and size (100,40) give 508000, -127000, 508000, 1270000: the same center
     * (60,40) with width and height exchanged.
     */
    private static void applyConnectorGeometry(com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeContainer, PointD offset, PointD size, TextSpacingState state)
    {
        double offsetX, offsetY, sizeX, sizeY;

        // near 90 or 270 degrees the stored box is swapped around its center
        if ((state.spacing >= 45 && state.spacing < 135) || (state.spacing >= 225 && state.spacing < 315))
        {
            offsetX = 12700 * (offset.x - (size.y - size.x) / 2);
            offsetY = 12700 * (offset.y - (size.x - size.y) / 2);
            sizeX = 12700 * (size.y);
            sizeY = 12700 * (size.x);

            shapeContainer.getFlags().setOption7(state.underlineEnabled);
            shapeContainer.getFlags().setOption8(state.strikeEnabled);
        }
        else
        {
            offsetX = 12700 * (offset.x);
            offsetY = 12700 * (offset.y);
            sizeX = 12700 * (size.x);
            sizeY = 12700 * (size.y);

            shapeContainer.getFlags().setOption7(state.underlineEnabled);
            shapeContainer.getFlags().setOption8(state.strikeEnabled);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.GeometryRecord geometry = new com.belvovio.viewer.internal.c.a.s.c.records.GeometryRecord();
        geometry.setRect(
                new com.belvovio.viewer.internal.c.a.s.c.I.IntRect(
                        TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(offsetX), 14),
                        TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(offsetY), 14),
                        TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(sizeX), 14),
                        TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(sizeY), 14)));

        shapeContainer.add(geometry);
    }

    /**
     * Converts a frame into a BoundsRecord2 in the same way, but scales by 8; right and bottom
     * actually hold the width and height. Unrotated, frame (5,10,20,6) gives 40, 80, 160, 48. At
     * spacing 90 it gives 96, 24, 48, 160, keeping the center while swapping the sides.
     */
    private static void applyShapeGeometry(com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeContainer, Rectangle2 frame, TextSpacingState state)
    {
        float left, top, right, bottom;

        left = frame.getX();
        top = frame.getY();
        right = frame.getWidth();
        bottom = frame.getHeight();

        double offsetX, offsetY, sizeX, sizeY;

        // near 90 or 270 degrees the stored box is swapped around its center
        if ((state.spacing >= 45 && state.spacing < 135) || (state.spacing >= 225 && state.spacing < 315))
        {
            offsetX = 8f * (left - (bottom - right) / 2);
            offsetY = 8f * (top - (right - bottom) / 2);
            sizeX = 8f * (bottom);
            sizeY = 8f * (right);

            shapeContainer.getFlags().setOption7(state.underlineEnabled);
            shapeContainer.getFlags().setOption8(state.strikeEnabled);
        }
        else
        {
            offsetX = 8f * (left);
            offsetY = 8f * (top);
            sizeX = 8f * (right);
            sizeY = 8f * (bottom);

            shapeContainer.getFlags().setOption7(state.underlineEnabled);
            shapeContainer.getFlags().setOption8(state.strikeEnabled);
        }

        com.belvovio.viewer.internal.c.a.s.c.records.BoundsRecord2 bounds = new com.belvovio.viewer.internal.c.a.s.c.records.BoundsRecord2();
        bounds.setBounds(new com.belvovio.viewer.internal.c.a.s.c.I.IntRect(
                TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(offsetX), 14),
                TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(offsetY), 14),
                TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(sizeX), 14),
                TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(sizeY), 14)));

        shapeContainer.add(bounds);
    }

    /**
     * Sets the option flags on the container's FlagRecord2. Options 1, 3 and 4 are cleared and 10
     * is set. Options 7 and 8 follow a flip value of 1, and the rest come from the arguments. The
     * bounds helpers later overwrite options 7 and 8.
     */
    static void writeFlags(com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeContainer, Rectangle2 transform, boolean needsCustomFlags, boolean flag2, boolean flag3)
    {
        com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2 flagRecord2 = shapeContainer.getFlags();

        flagRecord2.setOption1(false);
        flagRecord2.setOption2(flag3);
        flagRecord2.setOption3(false);
        flagRecord2.setOption4(false);
        flagRecord2.setOption5(needsCustomFlags);
        flagRecord2.setOption7(transform.getFlipH() == 1);
        flagRecord2.setOption8(transform.getFlipV() == 1);
        flagRecord2.setOption9(flag2);
        flagRecord2.setOption10(true);
    }

    /**
     * Writes custom data into the text frame data as a ShapeContainerRecord holding one
     * GroupItemRecord per entry, each with a key TextString tagged 0 and a value TextString tagged
     * 1. When the log option is enabled, an AS_UNIQUEID entry carrying the shape id formatted with
     * the invariant culture comes first; applyLinksAndNames consumes it on reading. The method
     * returns early when the option is off and there are no attributes.
     */
    private static void writeCustomProperties(ShapeExportContext shapeExport)
    {
        ImportLog importLog = shapeExport.getParent().getDocument().getLog();
        com.belvovio.viewer.internal.c.a.s.c.records.ClientData clientData = shapeExport.getTextFrameData();

        Shape5 shape = shapeExport.findShape();

        if (importLog.getOptions().isEnabled() != true && shape.getCustomData().getAttributes().size() == 0)
        {
            return;
        }

        com.belvovio.viewer.internal.c.a.s.c.records.ShapeContainerRecord shapeContainerRecord = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeContainerRecord();

        if (importLog.getOptions().isEnabled() == true)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.GroupItemRecord itemRecord = new com.belvovio.viewer.internal.c.a.s.c.records.GroupItemRecord();
            shapeContainerRecord.getChildren().addItem(itemRecord);

            com.belvovio.viewer.internal.c.a.s.c.records.TextString key = new com.belvovio.viewer.internal.c.a.s.c.records.TextString("AS_UNIQUEID", (short)0);
            itemRecord.getChildren().addItem(key);

            com.belvovio.viewer.internal.c.a.s.c.records.TextString val = new com.belvovio.viewer.internal.c.a.s.c.records.TextString(com.belvovio.viewer.internal.arrays2.UInt32.formatWithProvider(shape.getShapeIdLong(), com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariant()), (short)1);
            itemRecord.getChildren().addItem(val);
        }

        String[] keys = shape.getCustomData().getAttributes().getKeys();
        for (int i = 0; i < keys.length; i++)
        {
            com.belvovio.viewer.internal.c.a.s.c.records.GroupItemRecord itemRecord = new com.belvovio.viewer.internal.c.a.s.c.records.GroupItemRecord();
            shapeContainerRecord.getChildren().addItem(itemRecord);

            com.belvovio.viewer.internal.c.a.s.c.records.TextString key = new com.belvovio.viewer.internal.c.a.s.c.records.TextString(keys[i], (short)0);
            itemRecord.getChildren().addItem(key);

            com.belvovio.viewer.internal.c.a.s.c.records.TextString val = new com.belvovio.viewer.internal.c.a.s.c.records.TextString(shape.getCustomData().getAttributes().getItem(keys[i]), (short)1);
            itemRecord.getChildren().addItem(val);
        }

        // The container record is attached only when it received at least one item.
        if (shapeContainerRecord.getChildren().size() > 0)
        {
            clientData.add(shapeContainerRecord);
        }
    }
}
