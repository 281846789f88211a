/*
 * Reads a VML drawing part into slide objects and writes slide objects back out as VML. loadShapes
 * walks the XML reader and matches each v:shape and v:group to a registry object by its formula,
 * its shape id or the part of the id after "_s". A matched object is updated, and an unmatched
 * shape becomes a new picture or path shape on the slide. Group transforms are applied once every
 * group has been read. writeShapes works the other way from the context's page-number map: it
 * names each element "_x0000_s" plus its index and writes one shared picture shapetype before the
 * first shape. Group text data goes through legacy diagram text parts in both directions, matched
 * by relationship ids.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.LegacyDiagramTextPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorTransformElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormulaList;
import com.belvovio.viewer.internal.c.a.s.c.elements.Identified;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.PartReferenceElement;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.RecolorInfo;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.ShapeTypeElement;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.VmlGroupElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape2;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.VmlShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.formats.office.shapes3.platform.arrays2.xml3.XmlNode;

import java.util.Iterator;

/**
 * Both directions rely on the base class for the XML reader and writer and for the reset,
 * markDirty, beginWrite and endWrite calls.
 */
class VmlDrawingConverter extends ChartXmlElementBase {
    /**
     * Holds the spid values found anywhere in the page source, used as a set to tell whether an
     * unmatched shape is already described there; it stays null until first needed and is cleared
     * at the start of each loadShapes, so ids from an earlier load are never reused.
     */
    private Dictionary2<String, String> shapeIds;

    /**
     * Reads the top-level drawing elements, then resolves group transforms in two passes, because
     * each transform is applied with the full list of group elements, and that list only exists
     * after every group has been read.
     */
    final void loadShapes(SlideNode slide, ObjectRegistry registry) {
        reset();
        shapeIds = null;
        ItemList groups = new ItemList();

        // After a skipped element the reader already stands on the next node, so no read is needed then
        boolean repeat = false;
        // When repeat is set, the reader is not advanced unless it stands on an end tag; in that
        // case readNext moves past the end tag.
        while ((repeat && !getXmlReader().isEndOfElement()) || getXmlReader().readNext()) {
            repeat = false;
            // Only node type 1 is dispatched; every other node type is passed over by the next
            // read.
            if (getXmlReader().getNodeType() == 1) {
                // The index comes from elementNames, so the case numbers follow its order:
                // shapelayout and shapetype are skipped, shape and group are read, and xml (case
                // 3) is left open so that the following reads visit its children.
                switch (elementNames.indexOf(getXmlReader().getLocalName())) {
                    case 0:
                        getXmlReader().skipElement();
                        repeat = true;
                        break;
                    case 1:
                        getXmlReader().skipElement();
                        repeat = true;
                        break;
                    case 2:
                        readShape(slide, registry);
                        break;
                    case 4:
                        // A group with no matching GroupShape3 yields null and is left out of both
                        // transform passes.
                        GroupShape3 groupShape = readGroupShape(registry);
                        if (groupShape != null) {
                            groups.addItem(groupShape);
                        }
                        break;
                    case 3:
                        break;
                    default:
                        getXmlReader().skipElement();
                        repeat = true;
                        break;
                }
            }
        }

        // Every group's element is gathered first, so the second pass can give each transform the
        // complete list.
        ItemList groupContents = new ItemList();

        Iterator iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                groupContents.addItem(((GroupShape3) iterator.next()).getShapeProperties().getGroupElement());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // runs even if a cast inside the loop throws; every later loop follows this pattern.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                GroupShape3 groupShape = (GroupShape3) iterator.next();
                // applyTransform receives this group's own element together with the list that
                // also contains it.
                GroupTransformUtil.applyTransform(groupShape.getTransform19(), groupShape.getShapeProperties().getGroupElement(),
                        groupContents, registry.getOptions());

                RectangleF2 bounds = groupShape.getTransform19().copy().copy();

                // Writes the transform's position and size back from the rectangle read after
                // applyTransform has run.
                groupShape.getTransform19().setPositionFromPoint(new PointD(bounds.getX(), bounds.getY()));
                groupShape.getTransform19().setSizeFromPoint(new PointD(bounds.getWidth(), bounds.getHeight()));
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Flags the loaded content as changed once all shapes and groups have been processed.
        markDirty();
    }

    /**
     * The two constructors differ only in the context type handed to the base class.
     */
    public VmlDrawingConverter(RelationshipOwnerPart ownerPart, SlideRenderContext context) {
        super(ownerPart, context);
    }
    public VmlDrawingConverter(RelationshipOwnerPart ownerPart, SlideExportContext context) {
        super(ownerPart, context);
    }

    /**
     * Matches one v:shape to a registry object and applies it; any RuntimeException raised while
     * matching or applying is swallowed, so one bad shape does not stop the rest of the load.
     */
    private void readShape(SlideNode slide, ObjectRegistry registry) {
        VmlShapeElement vml = new VmlShapeElement(getXmlReader());
        try {
            String formula = vml.getFormula();
            // Missing names become empty strings so the checks below need no null tests; an empty
            // name is never looked up.
            if (formula == null) formula = "";

            String formulaName = formula;
            String shapeId = vml.getShapeId();
            if (shapeId == null) shapeId = "";

            String shapeIdName = shapeId;
            String suffixName = null;

            ObjectItem namedObject = null;
            // Stays 1, meaning the shape is applied, unless the shape is unmatched and one of its
            // names is already a spid in the page source.
            int unresolved = 1;
            if (!"".equals(formulaName)) {
                // tryGetValue reports its result through this one-element array; the formula is
                // tried first, and the shape id only when the formula finds nothing.
                ObjectItem[] out = {namedObject};
                registry.getNamedObjects().tryGetValue(formulaName, out);
                namedObject = out[0];
            }

            if (namedObject == null && !"".equals(shapeIdName)) {
                ObjectItem[] out = {namedObject};
                registry.getNamedObjects().tryGetValue(shapeIdName, out);
                namedObject = out[0];
                // Ids of the form "_x<digits>_s<rest>" are also looked up by the part after "_s"
                if (namedObject == null && StringUtil.startsWith(shapeIdName, "_x")) {
                    // Example: "_x0000_s1025" stops at k = 6 on '_', finds 's' at 7, and looks up
                    // "1025".
                    int k = 2;

                    while (k < shapeIdName.length() && shapeIdName.charAt(k) >= '0' && shapeIdName.charAt(k) <= '9') {
                        k++;
                    }

                    // The k + 2 test passes over an id that ends right after "_s", such as
                    // "_x12_s", so an empty suffix is never looked up.
                    if (k + 2 != shapeIdName.length() && shapeIdName.charAt(k) == '_' && shapeIdName.charAt(k + 1) == 's') {
                        k += 2;
                        suffixName = StringUtil.substringFrom(shapeIdName, k);
                        out[0] = namedObject;
                        registry.getNamedObjects().tryGetValue(suffixName, out);
                        namedObject = out[0];
                    }
                }
            }

            // Reached only when nothing matched and at least one name is present; a shape with no
            // names keeps unresolved at 1.
            if (namedObject == null && (!"".equals(formulaName) || !"".equals(shapeIdName))) {
                if (shapeIds == null) {
                    // Built from the page source on first need and reused for the rest of this
                    // load.
                    shapeIds = buildIdMap(registry.getPageSource());
                }
                // A hit for the formula, the shape id or the suffix sets unresolved to 0, and such
                // a shape is then neither created nor applied.
                unresolved = !shapeIds.containsKey(formulaName) && !shapeIds.containsKey(shapeIdName) && (suffixName == null || !shapeIds.containsKey(suffixName)) ? 1 : 0;
            }

            if (unresolved != 0) {
                // A matched object that is not a ShapeElement is treated as a Layer2; a
                // ShapeElement, or no match at all, goes to applyShape, where null means a new
                // slide shape is built.
                if (namedObject != null && !TypeUtil.isInstance(namedObject, ShapeElement.class)) {
                    applyLayoutShape((Layer2) namedObject, vml, getRenderContext());
                } else {
                    applyShape(slide, (ShapeElement) namedObject, vml, getRenderContext());
                }
            }
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
        }
    }

    /**
     * With no shape, builds a new picture or path shape on the slide from the VML; with an
     * OleShapeBase, updates that OLE object; any other existing shape is left unchanged.
     */
    private static void applyShape(SlideNode slide, ShapeElement shape, VmlShapeElement vml, SlideRenderContext context) {
        if (shape == null) {
            // Shapes carrying client data are not turned into slide shapes
            Iterator iterator = vml.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    if ("ClientData".equals(((ElementHolder) iterator.next()).getName())) {
                        return;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            ShapeCollection6 shapes = (ShapeCollection6) slide.getShapes();
            int shapeIndex = 0;
            boolean[] insertFlag = {false};
            // A non-null image leads to a picture frame, and null leads to a path shape;
            // insertFlag is an output that loadImage fills.
            ImageData image = ImageDataHelper.loadImage(slide, vml, context, insertFlag);
            boolean insertFirst = insertFlag[0];

            if (image != null) {
                PictureFrame picture = shapes.addPictureStub();
                picture.getPictureFillFormat().getFillFormat().setPicture(image);
                picture.getPictureFillFormat().setOffsetY(1);
                picture.setPathCount(5);

                // When loadImage sets the flag, the picture is also inserted at index 0 of the
                // slide's shapes.
                if (insertFirst) {
                    slide.getShapes().insertShape(0, picture);
                }

                StyleParser.applyStyle(picture, vml.getName());
                ImageDataHelper.applyImageLayout((PictureFillFormat) picture.getPictureFillFormat(), vml);
            } else {
                PathShape path = shapes.addEmptyShape();
                path.setPathCount(5);

                ShapeRef ref = path.getFormat();
                // When a format reference exists, its index, flags, value and byte are all set to
                // zero.
                if (ref != null) {
                    ref.setIndex(0);
                    ref.setFlagsShort((short) 0);
                    ref.setValue(0L);
                    ref.setByteValue((byte) 0);
                }

                StyleParser.applyStyle(path, vml.getName());
                // The first character is dropped before comparing, matching the "#_x0000_t75" id
                // that writeShape and writeNamedShape write; such shapes get zeroed text and line
                // style bytes instead of converted styles.
                if ("_x0000_t75".equals(StringUtil.substringFrom(vml.getId(), 1))) {
                    path.getTextStyle().setByteValue((byte) 0);
                    path.getEffects().getLineStyle().setByteValue((byte) 0);
                } else {
                    ShapeStyleConverter.applyStyle(path.getTextStyle(), path.getEffects(), vml, context);
                }
            }
        } else if (TypeUtil.isInstance(shape, OleShapeBase.class)) {
            OleObject oleObject = (OleObject) shape;
            // The VML style is applied only when the OLE object's size x is NaN; an object with a
            // numeric size keeps it.
            if (FloatUtil.isNaN(oleObject.getSize().getX())) {
                StyleParser.applyStyle(shape, vml.getName());
            }

            ShapeStyleConverter.applyStyleFlags(shape.getTextStyle(), shape.getEffects(), vml, false, false, context);
            ImageDataHelper.applyImageData((PictureFillFormat) oleObject.getMainContainer(), vml, context);
            // Recolor info is taken from the recolorinfo child and kept on the document context,
            // where writeShape reads it back.
            oleObject.getDocumentContext().setRecolorInfo((RecolorInfo) vml.getChildElement("recolorinfo"));
        }
    }

    /**
     * Used for a matched object that is not a ShapeElement: style and image data go onto the
     * layer, with its renderer treated as a PictureFillFormat.
     */
    private static void applyLayoutShape(Layer2 layer, VmlShapeElement vml, SlideRenderContext context) {
        StyleParser.applyStyle(layer, vml.getName());
        ImageDataHelper.applyImageData((PictureFillFormat) layer.getRenderer(), vml, context);
    }

    /**
     * Loads the whole page source as XML and returns its spid values as a map from each value to
     * itself, which readShape uses as a set.
     */
    private static Dictionary2<String, String> buildIdMap(RelationshipOwnerPart ownerPart) {
        NodeBase root = new NodeBase();

        BufferStream stream = ownerPart.getStream();
        try {
            root.load(stream);
        } finally {
            // The stream is disposed even if loading throws; a null stream skips disposal.
            if (stream != null) {
                stream.dispose();
            }
        }

        Dictionary2<String, String> ids = new Dictionary2();
        collectIds(ids, root.getRoot());
        return ids;
    }

    /**
     * A node with a non-empty spid is recorded and its children are not searched; only nodes
     * without one are descended into, and a repeated spid just overwrites its own entry.
     */
    private static void collectIds(Dictionary2<String, String> ids, Node2 node) {
        String spid = node.getAttribute("spid", "");

        if (!StringUtil.isEmpty(spid)) {
            ids.set_Item(spid, spid);
        } else {
            Iterator iterator = node.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    // Child nodes that are not Node2 cast to null and are passed over.
                    Node2 child = TypeUtil.cast((XmlNode) iterator.next(), Node2.class);
                    if (child != null)
                        collectIds(ids, child);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Matches a v:group to a registry GroupShape3, first by formula and then by shape id, binds
     * the parsed group element to it, and copies the bytes of each referenced legacy diagram text
     * part into the group's text data map; returns null when the match is missing or is not a
     * GroupShape3.
     */
    private GroupShape3 readGroupShape(ObjectRegistry registry) {
        VmlGroupElement group = new VmlGroupElement(getXmlReader());

        String formula = group.getFormula();
        String shapeId = group.getShapeId();

        ObjectItem namedObject = null;

        if (!StringUtil.isEmpty(formula)) {
            ObjectItem[] out = {namedObject};
            registry.getNamedObjects().tryGetValue(formula, out);
            namedObject = out[0];
        }

        if (namedObject == null && !StringUtil.isEmpty(shapeId)) {
            ObjectItem[] out = {namedObject};
            registry.getNamedObjects().tryGetValue(shapeId, out);
            namedObject = out[0];
        }

        // A match of another type casts to null and is treated like no match.
        GroupShape3 groupShape = TypeUtil.cast(namedObject, GroupShape3.class);
        if (groupShape != null) {
            GroupContent groupContent = groupShape.getShapeProperties();
            groupContent.setElement(group);
            ItemList ids = new ItemList();
            collectTextData(group, ids);

            if (ids.size() > 0) {
                // Relationship candidates are fetched only when at least one textdata element was
                // found.
                Relationship[] relationships = registry.getOptions().getRelationships().findRelatedPartsOfType(LegacyDiagramTextPart.LEGACY_DIAGRAM_TEXT_TYPE);
                Iterator iterator = ids.iterator();

                try {
                    while (iterator.hasNext()) {
                        Identified identified = (Identified) iterator.next();
                        Relationship relationship = null;

                        // The first relationship whose relId equals the textdata id is used;
                        // textdata with no matching relationship is skipped and gets no map entry.
                        for (Relationship candidate : relationships) {
                            if (StringUtil.equals(identified.getId(), candidate.getRelId())) {
                                relationship = candidate;
                                break;
                            }
                        }

                        if (relationship != null) {
                            groupContent.getTextDataMap().addItem(identified, relationship.resolvePart().getBytes());
                            // The resolved part is marked dirty once its bytes have been copied
                            // into the map.
                            relationship.resolvePart().setDirty(true);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return groupShape;
    }

    /**
     * Collects textdata elements depth-first in document order; a textdata element is added but
     * not searched further, and only children that are AbstractChartNode are descended into.
     */
    private static void collectTextData(AbstractChartNode node, ItemList<Identified> ids) {
        Iterator iterator = node.getChildren().iterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                if ("textdata".equals(holder.getName())) {
                    ids.addItem((Identified) holder.getElement());
                } else if (TypeUtil.isInstance(holder.getElement(), AbstractChartNode.class)) {
                    collectTextData((AbstractChartNode) holder.getElement(), ids);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes the VML drawing: namespace declarations first, then one element for each entry of the
     * context's page-number map, whose integer value becomes that element's "_x0000_s" name. The
     * current page is set to the relationship owner created here, and writeGroup resolves
     * relationship ids against it.
     */
    final void writeShapes(RenderContext3 context) {
        beginWrite();
        context.setCurrentPage(createRelationships());
        getXmlWriter().addRelationship(null, "xml", null);
        getXmlWriter().writeRelationship("xmlns", "v", null, "urn:schemas-microsoft-com:vml");
        getXmlWriter().writeRelationship("xmlns", "o", null, "urn:schemas-microsoft-com:office:office");
        getXmlWriter().writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
        getXmlWriter().writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        getXmlWriter().writeRelationship("xmlns", "wvml", null, "urn:schemas-microsoft-com:office:word");
        getXmlWriter().writeRelationship("xmlns", "x", null, "urn:schemas-microsoft-com:office:excel");
        getXmlWriter().writeRelationship("xmlns", "ppt", null, "urn:schemas-microsoft-com:office:powerpoint");

        // The shared shapetype is written at most once, just before the first OLE or plain shape,
        // because those shapes refer to it as "#_x0000_t75"; a drawing that holds only groups gets
        // none.
        boolean shapeTypeWritten = false;
        Iterator iterator = context.getPageNumbers().iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                ObjectItem key = (ObjectItem) entry.getKey();
                int intValue = ((Integer) entry.getValue()).intValue();
                // The type checks run in this order, so an entry that matches several types takes
                // the first branch; entries of none of these types are not written.
                if (TypeUtil.isInstance(key, OleObject.class)) {
                    if (!shapeTypeWritten) {
                        writeShapeType(getXmlWriter());
                        shapeTypeWritten = true;
                    }

                    writeShape((OleObject) key, intValue, getXmlWriter(), context);
                } else if (TypeUtil.isInstance(key, Shape2.class)) {
                    if (!shapeTypeWritten) {
                        writeShapeType(getXmlWriter());
                        shapeTypeWritten = true;
                    }

                    writeNamedShape((Shape2) key, intValue, getXmlWriter(), context);
                } else if (TypeUtil.isInstance(key, GroupShape3.class)) {
                    writeGroup((GroupShape3) key, intValue, getXmlWriter(), context);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        getXmlWriter().flush();
        endWrite();
    }

    /**
     * Writes an OLE object as a v:shape named from its index; for example, 7 gives "_x0000_s0007",
     * which readShape's "_x<digits>_s" handling would look up as "0007".
     */
    private static void writeShape(OleObject oleObject, int index, TransitionalUriWriter writer, RenderContext3 context) {
        VmlShapeElement vml = new VmlShapeElement();

        vml.setFormula(StringUtil.format("_x0000_s{0:D4}", Integer.valueOf(index)));
        vml.setId(StringUtil.concat("#", "_x0000_t75"));

        StyleParser.writeStyle(vml, oleObject.getTransform());
        ShapeStyleConverter.writeShapeStyle(vml, oleObject.getTextStyle(), oleObject.getEffects(), context);

        ImageData image;
        // The image is chosen in this order: the image store's default image when the main
        // container has no picture, the icon picture for a linked object, and otherwise the main
        // picture.
        if (oleObject.getMainContainer().getFillFormat().getPicture() == null) {
            image = ((ImageManager) context.getViewport().getPresentation().getImageStore()).getDefaultImage();
        } else if (oleObject.isLinked()) {
            image = oleObject.getIconContainer().getFillFormat().getPicture();
        } else {
            image = oleObject.getMainContainer().getFillFormat().getPicture();
        }

        ImageDataHelper.drawImageData(vml, image, context);
        LockPropertiesWriter.applyLockSettings(vml, oleObject.getLockProperties());

        RecolorInfo recolor = oleObject.getDocumentContext().getRecolorInfo();
        // Recolor info is written only when it exists and lists at least one color.
        if (recolor != null && recolor.getColors().length > 0) {
            RecolorInfo recolorOut = (RecolorInfo) vml.getChild("recolorinfo").getElement();

            // Recolor types 1 and 3 are both written as 1; any other type leaves the output's type
            // as it was created.
            if (recolor.getRecolorType() == 1 || recolor.getRecolorType() == 3) {
                recolorOut.setRecolorType(1);
            }

            recolorOut.setColorCount((long) recolor.getColors().length);
            // Each source color pair is copied into a new entry of the output, so the written
            // count matches the number of entries.
            for (ColorTransformElement source : recolor.getColors()) {
                ColorTransformElement target = recolorOut.addColor();
                target.setToColor(source.getToColor());
                target.setFromColor(source.getFromColor());
            }
        }

        vml.writeTo("v", writer, "shape");
    }

    /**
     * Writes a plain shape with its name in the formula and the indexed "_x0000_s" name in the
     * description, the reverse of writeShape; its style comes from the transform and its image
     * from the renderer's picture.
     */
    private static void writeNamedShape(Shape2 shape, int index, TransitionalUriWriter writer, RenderContext3 context) {
        VmlShapeElement vml = new VmlShapeElement();

        vml.setFormula(shape.getName());
        vml.setDescription(StringUtil.format("_x0000_s{0:D4}", Integer.valueOf(index)));
        vml.setId(StringUtil.concat("#", "_x0000_t75"));

        StyleParser.writeStyle(vml, shape.getTransform());
        ImageDataHelper.drawImageData(vml, shape.getRenderer().getFillFormat().getPicture(), context);
        vml.writeTo("v", writer, "shape");
    }

    /**
     * Before writing a group, creates a new legacyDiagramText part for each stored text data entry
     * and points every textdata id and part reference at the current page's relationship, so ids
     * read by readGroupShape are replaced by ids valid in the written package.
     */
    private static void writeGroup(GroupShape3 groupShape, int index, TransitionalUriWriter writer, RenderContext3 context) {
        RelationshipOwnerPart ownerPart = context.getCurrentPage();
        GroupContent groupContent = groupShape.getShapeProperties();
        PresentationParts2 presentationParts = context.getViewport().getSlideContext();
        Iterator iterator = groupContent.getTextDataMap().iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // The part name takes its number from nextRelationId, so a return of 3 gives
                // legacyDiagramText3.bin; the stored bytes become the part's content.
                RelationshipOwnerPart legacyPart = presentationParts.createPart(StringUtil.format("/ppt/drawings/legacyDiagramText{0}.bin", Integer.valueOf(context.getViewport().nextRelationId())), null, new LegacyDiagramTextPart(), (byte[]) entry.getValue());
                Relationship relationship = ownerPart.getRelationships().findRelationship(legacyPart);
                ((Identified) entry.getKey()).setId(relationship.getRelId());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        iterator = groupContent.getRelatedPartMap().iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // Each reference element in the related part map gets the relId of the current
                // page's relationship to its part.
                Relationship relationship = ownerPart.getRelationships().findRelationship((RelationshipOwnerPart) entry.getValue());
                ((PartReferenceElement) entry.getKey()).setPartRelId(relationship.getRelId());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The group's formula is replaced with its indexed "_x0000_s" name before it is written as
        // v:group.
        groupContent.getGroupElement().setFormula(StringUtil.format("_x0000_s{0:D4}", Integer.valueOf(index)));
        groupContent.getGroupElement().writeTo("v", writer, "group");
    }

    /**
     * Writes the single v:shapetype that written shapes point to with "#_x0000_t75", using a 21600
     * by 21600 coordinate space and fixed stroke, formula, path and lock settings.
     */
    private static void writeShapeType(TransitionalUriWriter writer) {
        ShapeTypeElement shapeType = new ShapeTypeElement();

        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t75");
        shapeType.setFloatValue(75.0F);
        shapeType.setAlignment(1);
        // This path string refers to formula results @4, @5, @9 and @11 by their position in the
        // list below, so the order of the addFormula calls must be kept.
        shapeType.setTextStyle("m@4@5l@4@11@9@11@9@5xe");
        shapeType.setOrder(2);
        shapeType.setLevel(2);

        ((VmlShape2) shapeType.getChild("stroke").getElement()).setJoinStyle((byte) 2);

        // Each formula may use results from earlier positions, such as @3 built from @2 and @4
        // from @3, so inserting or removing one shifts the meaning of every later reference.
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        formulas.addFormula().setExpression("if lineDrawn pixelLineWidth 0");
        formulas.addFormula().setExpression("sum @0 1 0");
        formulas.addFormula().setExpression("sum 0 0 @1");
        formulas.addFormula().setExpression("prod @2 1 2");
        formulas.addFormula().setExpression("prod @3 21600 pixelWidth");
        formulas.addFormula().setExpression("prod @3 21600 pixelHeight");
        formulas.addFormula().setExpression("sum @0 0 1");
        formulas.addFormula().setExpression("prod @6 1 2");
        formulas.addFormula().setExpression("prod @7 21600 pixelWidth");
        formulas.addFormula().setExpression("sum @8 21600 0");
        formulas.addFormula().setExpression("prod @7 21600 pixelHeight");
        formulas.addFormula().setExpression("sum @10 21600 0");

        VmlShape vmlShape = (VmlShape) shapeType.getChild("path").getElement();
        vmlShape.setExtrusionOk(2);
        vmlShape.setGradientShapeOk(1);
        vmlShape.setConnectType(2);

        VmlShapeProperties shapeProps = (VmlShapeProperties) shapeType.getChild("lock").getElement();
        shapeProps.setVmlExt(2);
        shapeProps.setAspectRatio(1);
        shapeType.writeTo("v", writer, "shapetype");
    }

    /**
     * The order fixes the indexes matched by the switch in loadShapes: shapelayout 0, shapetype 1,
     * shape 2, xml 3, group 4; any change here must also be made there.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("shapelayout", "shapetype", "shape", "xml", "group");
}
