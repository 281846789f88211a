/*
 * Converts a group of shapes into VML-style XML elements: each group becomes a shape container
 * holding a diagram element, reusable shape-type definitions and one child element per supported
 * connector or auto shape. buildDrawing adds a note group to a shape collection and registers it
 * by shape id. writeShapes builds the container lazily through createGroupShape, writes the
 * group's properties and assigns it a page-based shape id. createGroupShape sends every child
 * through writeShape, writeLineShape or writeConnectorShape, which share writeShapeStyle for the
 * position string. The ensure methods write each preset shape-type definition once and record its
 * key in a list held by the render context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.CaseConverter.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormulaList;
import com.belvovio.viewer.internal.c.a.s.c.elements.Identified;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.OvalElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RectShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RoundRectElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunCollectionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeContainerElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeIdentifier;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeNodeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTypeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape2;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeProperties;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.BlobRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.ValueConverter;

/**
 * Stateless helper: every member is static, and the state shared between calls lives in the
 * ItemList taken from the render context and in the group's image cache.
 */
class VmlShapeBuilder
{
    /**
     * Adds a note group to the collection, copies the container's shape properties into it through
     * the registry, and returns the new group. The group is registered under its spid only when
     * the container's non-visual properties carry an identifier; otherwise it is returned unnamed.
     */
    public static GroupShapeBase buildDrawing(ShapeCollection6 shapeCollection, ShapeBase container, ObjectRegistry registry)
    {
        GroupShape3 gshp = shapeCollection.addNote();
        GraphicFrameSerializer.writeShapeProperties(gshp, container, registry);
        ShapeIdentifier nvProps = container.getGraphicData().getNonVisualProps().getIdentifier();
        if (nvProps != null)
        {
            // Lets later lookups by spid reach the new group through the registry.
            registry.addNamed(nvProps.getSpid(), gshp);
        }
        return gshp;
    }

    /**
     * The container element is built only when the group has none yet and does have a relation
     * table, so calling this again on the same group does not rebuild the element. The spid is
     * written last and comes from rc.registerPageNumber, so the D4 format pads it to four digits:
     * a result of 7 gives _x0000_s0007.
     */
    public static void writeShapes(GroupShape3 gshp, ShapeBase drawing, RenderContext3 rc)
    {
        if ((gshp.getShapeProperties().getShapeTypeElement() == null) && (gshp.getShapeProperties().getRelationTable() != null))
        {
            // createGroupShape reads the group's relation table and passes it to the diagram
            // element, which is why the relation-table check guards this call.
            gshp.getShapeProperties().setShapeTypeElement(createGroupShape(gshp, rc));
        }
        GraphicFrameSerializer.writeShapeProperties(gshp, drawing, rc.getViewport());
        drawing.getGraphicData().getNonVisualProps().getIdentifierForUpdate().setSpid(StringUtil.format("_x0000_s{0:D4}", rc.registerPageNumber(gshp)));
    }

    /**
     * Builds the container element from the group's canvas (getTransform19). Child 0 is treated as
     * the picture shape, and the loop then handles children 1 and up. Children are grouped by kind
     * (Connector or AutoShape) and then by path count; any other combination is skipped without
     * output. The diagram settings and all children are written only when the canvas's options
     * record has a property set. Without it, the method returns just the id, coordinates and
     * style. When the loop does run, the canvas must have at least one child for the get_Item(0)
     * call.
     */
    private static ShapeContainerElement createGroupShape(GroupShape3 gshp, RenderContext3 rc)
    {
        ShapeContainerElement gshape = new ShapeContainerElement();
        GroupShape2 gcanvas = gshp.getTransform19();
        PointD pos = gcanvas.getPosition().copy();
        PointD sz = gcanvas.getExtent().copy();
        // The formula attribute is "_s" followed by the id in unsigned form, so an id with the top
        // bit set is not written as a negative number.
        gshape.setFormula(StringUtil.concat("_s", UInt32.formatUnsigned(gcanvas.getIdHolder().getId())));
        gshape.setDescription(StringUtil.format("_x0000_s{0:D4}", gcanvas.getIdHolder().getId()));
        // Coordinates are converted from points to EMU (12700 per point).
        gshape.setCoordOrigin(StringUtil.concat(IntUtils.toStringInvariant(TypeUtil.toInt(pos.x * 12700.0, 14)) , "," , IntUtils.toStringInvariant(TypeUtil.toInt(pos.y * 12700.0, 14))));
        // Same conversion as the origin, applied to the extent: a 100 by 50 point canvas gives the
        // coordinate size 1270000,635000.
        gshape.setCoordSize(StringUtil.concat(IntUtils.toStringInvariant(TypeUtil.toInt(sz.x * 12700.0, 14)) , "," , IntUtils.toStringInvariant(TypeUtil.toInt(sz.y * 12700.0, 14))));
        StyleParser.writeStyle(gshape, gshp.getShapeFrame());
        // The diagram child is cast directly, so getChild("diagram") must return a
        // DiagramLayoutElement here or the cast throws.
        DiagramLayoutElement diagram = (DiagramLayoutElement) gshape.getChild("diagram").getElement();
        diagram.setVExt(2);
        OptionsRecord optsRec = gshp.getTransform19().getTextStyles().getOptionsRecord();
        if ((optsRec != null) && (optsRec.getProperties() != null))
        {
            // TypeUtil.cast yields null when property 1280 is missing or is not an IntProperty, so
            // each of the following blocks is skipped independently in that case.
            IntProperty intProp = TypeUtil.cast(optsRec.getProperties().getProperty(1280), IntProperty.class);
            if (intProp != null)
            {
                // Maps stored values 0 to 6 onto node types 1 to 7, and any other value to 0. A
                // stored 2 becomes node type 3, which later makes single-path connectors come out
                // as line elements instead of straight-arrow shapes.
                switch ((int) intProp.getValue())
                {
                    case 0:
                        gshape.setNodeType(1);
                        break;
                    case 1:
                        gshape.setNodeType(2);
                        break;
                    case 2:
                        gshape.setNodeType(3);
                        break;
                    case 3:
                        gshape.setNodeType(4);
                        break;
                    case 4:
                        gshape.setNodeType(5);
                        break;
                    case 5:
                        gshape.setNodeType(6);
                        break;
                    case 6:
                        gshape.setNodeType(7);
                        break;
                    default:
                        gshape.setNodeType(0);
                        break;
                }
            }
            // Properties 1281, 1285, 1286 and 1287 are copied as they are into the diagram's
            // style, horizontal scale, vertical scale and font size. A missing property leaves
            // that attribute unset.
            intProp = TypeUtil.cast(optsRec.getProperties().getProperty(1281), IntProperty.class);
            if (intProp != null)
            {
                diagram.setDgmStyle((int) intProp.getValue());
            }
            intProp = TypeUtil.cast(optsRec.getProperties().getProperty(1285), IntProperty.class);
            if (intProp != null)
            {
                diagram.setDgmScaleX((int) intProp.getValue());
            }
            intProp = TypeUtil.cast(optsRec.getProperties().getProperty(1286), IntProperty.class);
            if (intProp != null)
            {
                diagram.setDgmScaleY((int) intProp.getValue());
            }
            intProp = TypeUtil.cast(optsRec.getProperties().getProperty(1287), IntProperty.class);
            if (intProp != null)
            {
                diagram.setDgmFontSize((int) intProp.getValue());
            }
            // The relation table is set only inside this branch, so a group without an options
            // record gets a container with no diagram relation table.
            diagram.setRelationTable(gshp.getShapeProperties().getRelationTable());
            ArrayRecord dgmBounds = TypeUtil.cast(optsRec.getProperties().getProperty(1288), ArrayRecord.class);
            // Only the low 16 bits of the count are compared, and only an array of exactly four
            // entries is used. Any other count, or a missing or non-array property, falls back to
            // 0,0,0,0.
            if ((dgmBounds != null) && ((dgmBounds.getCount() & 0xFFFF) == 4))
            {
                String boundsStr = StringUtil.DEFAULT_FONT;
                for (int intC = 0; intC < (dgmBounds.getCount() & 0xFFFF); intC++)
                {
                    // A comma is added before every entry except the first, which is recognised
                    // because the string still equals its starting value. Entries 10, 20, 300 and
                    // 400 give 10,20,300,400.
                    if (!StringUtil.equals(boundsStr, StringUtil.DEFAULT_FONT))
                    {
                        boundsStr = StringUtil.joinWith(boundsStr, ",");
                    }
                    // Each entry's first four bytes are read as a little-endian 32-bit integer;
                    // any further bytes in an entry are ignored.
                    boundsStr = StringUtil.appendInt(boundsStr, ByteUtils.readInt32Le(dgmBounds.getEntry(intC), 0));
                }
                diagram.setConstrainBounds(boundsStr);
            }
            else
            {
                diagram.setConstrainBounds("0,0,0,0");
            }
            // Each shape type definition is written only once per group.
            boolean needArrowType32 = false;
            boolean needArrowType33 = false;
            boolean needArrowType34 = false;
            boolean needRightTriangleType = false;
            boolean needDonutType = false;
            boolean needCurvedConnectorType = false;
            // Relationship numbering for embedded text data starts at 1, so the first blob gets
            // rId1. writeShape increases the count through the one-element arrays below.
            int imgCounter = 1;
            // This list lives on the render context, so the ensure methods see keys added while
            // writing earlier groups and skip definitions already recorded there. The booleans
            // above only save repeated calls within this group.
            ItemList<String> disabledItems = rc.getTextRuns();
            ensurePictureShapeType(gshape, disabledItems);
            // The cast assumes the first child is a Shape5. It is written with the picture shape
            // type t75 whether or not it is really a picture.
            Shape5 shapeChild = (Shape5) gcanvas.getChildren().get_Item(0);
            ShapeNodeElement pict = (ShapeNodeElement) gshape.getChild("shape").getElement();
            pict.setFormula(StringUtil.concat("_s", UInt32.formatUnsigned(shapeChild.getIdHolder().getId())));
            pict.setDescription(StringUtil.format("_x0000_s{0:D4}", shapeChild.getIdHolder().getId()));
            pict.setId(StringUtil.concat("#", "_x0000_t75"));
            writeShapeStyle(pict, shapeChild);
            // The context overload also receives the group's shape properties, unlike the plain
            // writeShapeStyle overload used for connectors and lines.
            ShapeStyleConverter.writeShapeStyleWithContext(pict, shapeChild.getTextBody(), shapeChild.getGroupFrameOfShape(), gshp.getShapeProperties(), rc);
            for (int intC = 1; intC < gcanvas.getChildren().size(); intC++)
            {
                Shape5 child = ((Shape5) gcanvas.getChildren().get_Item(intC));
                // The holder is read once here but is passed on only to the connector writers;
                // auto shapes read their own holder inside writeShape.
                PropertyHolder holder = child.getTextStyles().getPropertyHolder();
                if (TypeUtil.isInstance(child, Connector.class))
                {
                    Connector conn = (Connector) child;
                    // Path counts other than 1, 97 and 98 have no case, so such connectors produce
                    // no element.
                    switch (conn.getPathCount())
                    {
                        case 1:
                        {
                            // Node type 3 comes from option value 2 in the switch above. Only then
                            // is a single-path connector written as a line with explicit from and
                            // to points.
                            if (gshape.getNodeType() == 3)
                            {
                                writeLineShape((LineShapeElement) gshape.getChild("line").getElement(), conn, holder, rc);
                            }
                            else
                            {
                                // The type definition is ensured before the first shape that
                                // points to it through its #id reference.
                                if (!needArrowType32)
                                {
                                    ensureStraightArrowShapeType(gshape, disabledItems);
                                    needArrowType32 = true;
                                }
                                ShapeNodeElement straight = (ShapeNodeElement) gshape.getChild("shape").getElement();
                                straight.setId(StringUtil.concat("#", "_x0000_t32"));
                                writeConnectorShape(straight, conn, holder, rc);
                            }
                        }
                        break;
                        case 97:
                        {
                            if (!needArrowType33)
                            {
                                ensureAngledArrowShapeType(gshape, disabledItems);
                                needArrowType33 = true;
                            }
                            ShapeNodeElement angled = (ShapeNodeElement) gshape.getChild("shape").getElement();
                            angled.setId(StringUtil.concat("#", "_x0000_t33"));
                            writeConnectorShape(angled, conn, holder, rc);
                        }
                        break;
                        case 98:
                        {
                            if (!needArrowType34)
                            {
                                ensureElbowShapeType(gshape, disabledItems);
                                needArrowType34 = true;
                            }
                            ShapeNodeElement elbow = (ShapeNodeElement) gshape.getChild("shape").getElement();
                            elbow.setId(StringUtil.concat("#", "_x0000_t34"));
                            writeConnectorShape(elbow, conn, holder, rc);
                        }
                        break;
                    }
                }
                else if (TypeUtil.isInstance(child, AutoShape.class))
                {
                    AutoShape autoShape = (AutoShape) child;
                    // Path count 5 maps to rect, 26 to roundrect, 35 to oval, 42 to the t23 type
                    // and 106 to the t42 type. Count 0 is handled only when the effect record's
                    // type is 8. Any other count is skipped.
                    switch (autoShape.getPathCount())
                    {
                        case 5:
                        {
                            RectShapeElement rect = (RectShapeElement) gshape.getChild("rect").getElement();
                            // Java has no by-reference ints, so the counter is wrapped in a
                            // one-element array and read back after the call.
                            int[] counterRef = {imgCounter};
                            writeShape(rect, autoShape, gshp, rc, counterRef);
                            imgCounter = counterRef[0];
                        }
                        break;
                        case 26:
                        {
                            RoundRectElement rounded = (RoundRectElement) gshape.getChild("roundrect").getElement();
                            int[] counterRef = {imgCounter};
                            writeShape(rounded, autoShape, gshp, rc, counterRef);
                            imgCounter = counterRef[0];
                        }
                        break;
                        case 35:
                        {
                            OvalElement oval = (OvalElement) gshape.getChild("oval").getElement();
                            int[] counterRef = {imgCounter};
                            writeShape(oval, autoShape, gshp, rc, counterRef);
                            imgCounter = counterRef[0];
                        }
                        break;
                        case 0:
                        {
                            // A path count of 0 produces output only when an effect record exists
                            // and its type is 8; that case becomes the triangle type t8.
                            // Everything else with count 0 is dropped.
                            if (child.getTextStyles().getEffectRecord() != null)
                            {
                                if (child.getTextStyles().getEffectRecord().getType() == 8)
                                {
                                    if (!needRightTriangleType)
                                    {
                                        ensureTriangleShapeType(gshape, disabledItems);
                                        needRightTriangleType = true;
                                    }
                                    ShapeNodeElement triangle = (ShapeNodeElement) gshape.getChild("shape").getElement();
                                    triangle.setId(StringUtil.concat("#", "_x0000_t8"));
                                    int[] counterRef = {imgCounter};
                                    writeShape(triangle, autoShape, gshp, rc, counterRef);
                                    imgCounter = counterRef[0];
                                }
                            }
                        }
                        break;
                        case 42:
                        {
                            if (!needDonutType)
                            {
                                ensureDonutShapeType(gshape, disabledItems);
                                needDonutType = true;
                            }
                            ShapeNodeElement donut = (ShapeNodeElement) gshape.getChild("shape").getElement();
                            donut.setId(StringUtil.concat("#", "_x0000_t23"));
                            int[] counterRef = {imgCounter};
                            writeShape(donut, autoShape, gshp, rc, counterRef);
                            imgCounter = counterRef[0];
                        }
                        break;
                        case 106:
                        {
                            if (!needCurvedConnectorType)
                            {
                                ensureCurvedConnectorShapeType(gshape, disabledItems);
                                needCurvedConnectorType = true;
                            }
                            ShapeNodeElement curved = (ShapeNodeElement) gshape.getChild("shape").getElement();
                            curved.setId(StringUtil.concat("#", "_x0000_t42"));
                            int[] counterRef = {imgCounter};
                            writeShape(curved, autoShape, gshp, rc, counterRef);
                            imgCounter = counterRef[0];
                        }
                        break;
                    }
                }
            }
        }
        return gshape;
    }

    // imgCounter is a single-element array so the incremented relationship number reaches the caller.
    private static void writeShape(AbstractChartNode shapeElement, Shape5 shapeChild, GroupShape3 gshp, RenderContext3 rc, int[] imgCounter)
    {
        // Shares the id scheme of the group element: "_s" plus the unsigned id for the formula,
        // and the padded _x0000_s form for the description.
        shapeElement.setFormula(StringUtil.concat("_s", UInt32.formatUnsigned(shapeChild.getIdHolder().getId())));
        shapeElement.setDescription(StringUtil.format("_x0000_s{0:D4}", shapeChild.getIdHolder().getId()));
        PropertyHolder holder = shapeChild.getTextStyles().getPropertyHolder();
        if (holder != null)
        {
            String shapeType = StringUtil.DEFAULT_FONT;
            // Properties 327 to 334 are read in order and each value found is appended with a
            // trailing comma; missing ones are skipped, so later values move left. If 327 is 5400
            // and 329 is 10800, the string is 5400,10800, before the last comma is removed.
            IntProperty adj1 = TypeUtil.cast(holder.getOptions().getProperty(327), IntProperty.class);
            if (adj1 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj1.getValue()) , ","));
            }
            IntProperty adj2 = TypeUtil.cast(holder.getOptions().getProperty(328), IntProperty.class);
            if (adj2 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj2.getValue()) , ","));
            }
            IntProperty adj3 = TypeUtil.cast(holder.getOptions().getProperty(329), IntProperty.class);
            if (adj3 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj3.getValue()) , ","));
            }
            IntProperty adj4 = TypeUtil.cast(holder.getOptions().getProperty(330), IntProperty.class);
            if (adj4 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj4.getValue()) , ","));
            }
            IntProperty adj5 = TypeUtil.cast(holder.getOptions().getProperty(331), IntProperty.class);
            if (adj5 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj5.getValue()) , ","));
            }
            IntProperty adj6 = TypeUtil.cast(holder.getOptions().getProperty(332), IntProperty.class);
            if (adj6 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj6.getValue()) , ","));
            }
            IntProperty adj7 = TypeUtil.cast(holder.getOptions().getProperty(333), IntProperty.class);
            if (adj7 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj7.getValue()) , ","));
            }
            IntProperty adj8 = TypeUtil.cast(holder.getOptions().getProperty(334), IntProperty.class);
            if (adj8 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj8.getValue()) , ","));
            }
            // Unchanged from its starting value means no adjustment was present, and then the type
            // attribute is left unset.
            if (!StringUtil.equals(shapeType, StringUtil.DEFAULT_FONT))
            {
                // Drop the trailing comma.
                shapeElement.setType(StringUtil.substring(shapeType, 0, shapeType.length() - 1));
            }
        }
        // The local style string is set first and then the converter is applied. The converter may
        // add to or replace parts of that style, so swapping the two calls could change the
        // result.
        writeShapeStyle(shapeElement, shapeChild);
        ShapeStyleConverter.writeShapeStyleWithContext(shapeElement, shapeChild.getTextBody(), shapeChild.getGroupFrameOfShape(), gshp.getShapeProperties(), rc);
        OptionsRecord optsChild = shapeChild.getTextStyles().getOptionsRecord();
        if ((optsChild != null) && (optsChild.getProperties() != null))
        {
            // Property 777 becomes the element's index and 778 its count; each is set only when
            // present as an IntProperty.
            IntProperty intProp777 = TypeUtil.cast(optsChild.getProperties().getProperty(777), IntProperty.class);
            if (intProp777 != null)
            {
                shapeElement.setIndex((int) intProp777.getValue());
            }
            IntProperty intProp778 = TypeUtil.cast(optsChild.getProperties().getProperty(778), IntProperty.class);
            if (intProp778 != null)
            {
                shapeElement.setCount((int) intProp778.getValue());
            }
        }
        // Only shapes with a blob record get the inset-free textbox and a relationship to embedded
        // data; other shapes leave the image counter unchanged.
        if (shapeChild.getTextStyles().getBlobRecord() != null)
        {
            ((ShapeElement) shapeElement.getChild("textbox").getElement()).setNamespaceDeclarations("<v:textbox inset=\"0,0,0,0\"/>");
            Identified relElem = (Identified) shapeElement.getChild("textdata").getElement();
            // The relationship id uses the current counter before it is increased, so successive
            // blobs in one group get rId1, rId2 and so on.
            relElem.setId(StringUtil.concat("rId", IntUtils.toStringInvariant(imgCounter[0])));
            BlobRecord bdaChild = shapeChild.getTextStyles().getBlobRecord();
            // The header type code is changed on the record itself before it is written, so the
            // record keeps the new code after this call.
            bdaChild.getHeader().setTypeCode(4130);
            // The buffer is sized as getLength11() plus getSize(), and the record is written into
            // it; the same bytes are then stored in the image cache.
            byte[] bytes = new byte[bdaChild.getLength11() + bdaChild.getSize()];
            BufferStream strm = new BufferStream(bytes);
            try
            {
                bdaChild.write(new RecordWriter(strm));
            }
            finally
            {
                if (strm != null)
                {
                    strm.dispose();
                }
            }
            // The bytes are stored under the relationship element, so the id set on relElem above
            // is what links the two.
            gshp.getShapeProperties().getImageCache().addItem(relElem, bytes);
            // The counter is increased only after the blob has been cached.
            imgCounter[0]++;
        }
    }

    /**
     * Writes a single-path connector as a line: the style holds only position, rotation and flip,
     * while the start and end points go into separate attributes in EMU. Width, height, left and
     * top are not written here, unlike writeShapeStyle.
     */
    private static void writeLineShape(AbstractChartNode line, Connector shp, PropertyHolder holder, RenderContext3 rc)
    {
        line.setFormula(StringUtil.concat("_s", UInt32.formatUnsigned(shp.getConnectorData().getId())));
        line.setDescription(StringUtil.format("_x0000_s{0:D4}", shp.getConnectorData().getId()));
        ElementPlacement pos = shp.getShapeTransform();
        MutableString name = new MutableString("position:absolute");
        // Rotation is written only when it is a number and not zero, so an unrotated line has no
        // rotation entry.
        if (!DoubleHelper.isNaN(pos.getRotation()) && (pos.getRotation() != 0))
        {
            name.appendFormat(";rotation:{0}", ValueConverter.formatFloat(pos.getRotation()));
        }
        // An alignment value of 1 marks a flip on that axis. Both flipped gives ;flip:xy, and
        // neither flipped adds no flip entry.
        if ((pos.getHorizontalAlignment() == 1) || (pos.getVerticalAlignment() == 1))
        {
            name.appendString(";flip:");
            if (pos.getHorizontalAlignment() == 1)
            {
                name.appendString("x");
            }
            if (pos.getVerticalAlignment() == 1)
            {
                name.appendString("y");
            }
        }
        line.setName(name.toString());
        // The start point is the shape's location: (10, 20) points gives 127000,254000.
        line.setNamespace(StringUtil.concat(ValueConverter.formatInt(TypeUtil.toInt(pos.getLocation().x * 12700.0, 14)) , "," , ValueConverter.formatInt(TypeUtil.toInt(pos.getLocation().y * 12700.0, 14))));
        // End point is the start location plus the connector offset.
        PointD p1 = PointD.multiply(PointD.add(pos.getLocation(), shp.getOffset()), 12700).copy();
        // Continuing the example, an offset of (30, 5) makes the end (40, 25) points, which is
        // written as 508000,317500.
        line.setText(StringUtil.concat(ValueConverter.formatInt(TypeUtil.toInt(p1.x, 14)) , "," , ValueConverter.formatInt(TypeUtil.toInt(p1.y, 14))));
        ShapeStyleConverter.writeShapeStyle(line, shp.getTextBody(), shp.getGroupFrameOfShape(), rc);
    }

    /**
     * Writes angled, elbow and straight-arrow connectors. Mode 3 is set on every connector
     * element, and at most three adjustment values (properties 327 to 329) are read, compared with
     * eight for auto shapes.
     */
    private static void writeConnectorShape(AbstractChartNode shapeElement, Connector shp, PropertyHolder holder, RenderContext3 rc)
    {
        shapeElement.setFormula(StringUtil.concat("_s", UInt32.formatUnsigned(shp.getConnectorData().getId())));
        shapeElement.setDescription(StringUtil.format("_x0000_s{0:D4}", shp.getConnectorData().getId()));
        shapeElement.setMode(3);
        if (holder != null)
        {
            // Builds the adjustment list the same way as writeShape: present values in id order,
            // each followed by a comma, with the last comma removed. No type is set when none is
            // present.
            String shapeType = StringUtil.DEFAULT_FONT;
            IntProperty adj1 = TypeUtil.cast(holder.getOptions().getProperty(327), IntProperty.class);
            if (adj1 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj1.getValue()) , ","));
            }
            IntProperty adj2 = TypeUtil.cast(holder.getOptions().getProperty(328), IntProperty.class);
            if (adj2 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj2.getValue()) , ","));
            }
            IntProperty adj3 = TypeUtil.cast(holder.getOptions().getProperty(329), IntProperty.class);
            if (adj3 != null)
            {
                shapeType = StringUtil.joinWith(shapeType, StringUtil.concat(IntUtils.toStringInvariant((int) adj3.getValue()) , ","));
            }
            if (!StringUtil.equals(shapeType, StringUtil.DEFAULT_FONT))
            {
                shapeElement.setType(StringUtil.substring(shapeType, 0, shapeType.length() - 1));
            }
        }
        writeShapeStyle(shapeElement, shp);
        ShapeStyleConverter.writeShapeStyle(shapeElement, shp.getTextBody(), shp.getGroupFrameOfShape(), rc);
    }

    /**
     * Builds the absolute-position style string shared by the picture child, auto shapes and
     * connectors. Each of left, top, width and height is left out when its value is NaN. A
     * location of (1.5, 2) and size of (100, 40) points give
     * position:absolute;left:19050;top:25400;width:1270000;height:508000.
     */
    private static void writeShapeStyle(AbstractChartNode shapeElement, Shape5 shp)
    {
        ElementPlacement pos = shp.getShapeTransform();
        // The size comes from the shape's offset rather than from a separate extent.
        PointD size = shp.getOffset().copy();
        MutableString style = new MutableString("position:absolute");
        if (!DoubleHelper.isNaN(pos.getLocation().x))
        {
            style.appendFormat(";left:{0}", ValueConverter.formatInt(TypeUtil.toInt(pos.getLocation().x * 12700.0, 14)));
        }
        if (!DoubleHelper.isNaN(pos.getLocation().y))
        {
            style.appendFormat(";top:{0}", ValueConverter.formatInt(TypeUtil.toInt(pos.getLocation().y * 12700.0, 14)));
        }
        if (!DoubleHelper.isNaN(size.x))
        {
            style.appendFormat(";width:{0}", ValueConverter.formatInt(TypeUtil.toInt(size.x * 12700.0, 14)));
        }
        if (!DoubleHelper.isNaN(size.y))
        {
            style.appendFormat(";height:{0}", ValueConverter.formatInt(TypeUtil.toInt(size.y * 12700.0, 14)));
        }
        if (!DoubleHelper.isNaN(pos.getRotation()) && (pos.getRotation() != 0))
        {
            style.appendFormat(";rotation:{0}", ValueConverter.formatFloat(pos.getRotation()));
        }
        if ((pos.getHorizontalAlignment() == 1) || (pos.getVerticalAlignment() == 1))
        {
            style.appendString(";flip:");
            if (pos.getHorizontalAlignment() == 1)
            {
                style.appendString("x");
            }
            if (pos.getVerticalAlignment() == 1)
            {
                style.appendString("y");
            }
        }
        // Text options are added only for auto shapes that have a text frame; connectors and
        // shapes without text get none.
        if (TypeUtil.isInstance(shp, AutoShape.class) && ((AutoShape)shp).getTextFrame() != null)
        {
            IFormatEffectiveSource props = ((AutoShape)shp).getTextFrame().getBodyProperties();
            // Wrap mode 0 turns wrapping off. Vertical anchor 1 gives middle and 2 gives bottom;
            // any other anchor adds nothing, so the reader's default applies.
            if (props.getWrapMode() == 0)
            {
                style.appendString(";mso-wrap-style:none");
            }
            switch (props.getVerticalAnchor())
            {
                case 1:
                    style.appendString(";v-text-anchor:middle");
                    break;
                case 2:
                    style.appendString(";v-text-anchor:bottom");
                    break;
            }
        }
        shapeElement.setName(style.toString());
    }

    /**
     * Writes the t75 picture shape type unless its key is already in the list. The key is added
     * only at the end, so a definition that fails partway is not marked as done. The other ensure
     * methods use the same guard-then-record pattern.
     */
    private static void ensurePictureShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t75"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t75");
        shapeType.setFloatValue(75.0f);
        shapeType.setAlignment(2);
        // The path refers to formulas by position (@4 is the fifth entry), so the formulas below
        // must stay in this order.
        shapeType.setStyle("m@4@5l@4@11@9@11@9@5xe");
        shapeType.setOrder(2);
        shapeType.setLevel(2);
        VmlShape2 stroke = (VmlShape2) shapeType.getChild("stroke").getElement();
        stroke.setJoinStyle((byte) 2);
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        // Twelve formulas in all; later entries such as sum @0 1 0 build on earlier ones, so
        // removing or reordering an entry changes every reference after it.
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
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setExtrusionOk(2);
        path.setGradientShapeOk(1);
        path.setConnectType(2);
        VmlShapeProperties lock = (VmlShapeProperties) shapeType.getChild("lock").getElement();
        lock.setVmlExt(2);
        lock.setAspectRatio(1);
        disabledItems.addItem("_x0000_t75");
    }

    /**
     * Straight-arrow type t32: it has no formulas or handles, and it is marked as a connector
     * through its lock element.
     */
    private static void ensureStraightArrowShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t32"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t32");
        shapeType.setFloatValue(32.0f);
        shapeType.setFlowDirection(1);
        shapeType.setStyle("m,l21600,21600e");
        shapeType.setOrder(2);
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setArrowOk(1);
        path.setFillOk(2);
        path.setConnectType(1);
        VmlShapeProperties lock = (VmlShapeProperties) shapeType.getChild("lock").getElement();
        lock.setVmlExt(2);
        lock.setShapeType(1);
        disabledItems.addItem("_x0000_t32");
    }

    /**
     * Angled-arrow type t33: it has the same settings as t32 but a different path and a stroke
     * join style.
     */
    private static void ensureAngledArrowShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t33"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t33");
        shapeType.setFloatValue(33.0f);
        shapeType.setFlowDirection(1);
        shapeType.setStyle("m,l21600,r,21600e");
        shapeType.setOrder(2);
        VmlShape2 stroke = (VmlShape2) shapeType.getChild("stroke").getElement();
        stroke.setJoinStyle((byte) 2);
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setArrowOk(1);
        path.setFillOk(2);
        path.setConnectType(1);
        VmlShapeProperties lock = (VmlShapeProperties) shapeType.getChild("lock").getElement();
        lock.setVmlExt(2);
        lock.setShapeType(1);
        disabledItems.addItem("_x0000_t33");
    }

    /**
     * Elbow type t34: it takes one adjustment value, 10800 by default, which its single formula
     * and handle refer to as #0.
     */
    private static void ensureElbowShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t34"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t34");
        shapeType.setFloatValue(34.0f);
        shapeType.setFlowDirection(1);
        shapeType.setType("10800");
        shapeType.setStyle("m,l@0,0@0,21600,21600,21600e");
        shapeType.setOrder(2);
        VmlShape2 stroke = (VmlShape2) shapeType.getChild("stroke").getElement();
        stroke.setJoinStyle((byte) 2);
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        // This formula becomes @0 and is used twice by the path above, so it must stay first.
        formulas.addFormula().setExpression("val #0");
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setArrowOk(1);
        path.setFillOk(2);
        path.setConnectType(1);
        RunCollectionElement handlesCollection = (RunCollectionElement) shapeType.getChild("handles").getElement();
        handlesCollection.addNewItem().addPositionHandle("#0,center");
        VmlShapeProperties lock = (VmlShapeProperties) shapeType.getChild("lock").getElement();
        lock.setVmlExt(2);
        lock.setShapeType(1);
        disabledItems.addItem("_x0000_t34");
    }

    /**
     * Triangle type t8: the default adjustment is 5400, and thirteen formulas derive points from
     * it. A position handle and a range handle of 0 to 10800 let #0 be adjusted.
     */
    private static void ensureTriangleShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t8"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t8");
        shapeType.setFloatValue(8.0f);
        shapeType.setType("5400");
        shapeType.setStyle("m0,0l@0,21600@1,21600,21600,0xe");
        VmlShape2 stroke = (VmlShape2) shapeType.getChild("stroke").getElement();
        stroke.setJoinStyle((byte) 2);
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        // These formulas are referenced as @0 to @12 in the path, the connection points and each
        // other, in the order they are added.
        formulas.addFormula().setExpression("val #0");
        formulas.addFormula().setExpression("sum width 0 #0");
        formulas.addFormula().setExpression("prod #0 1 2");
        formulas.addFormula().setExpression("sum width 0 @2");
        formulas.addFormula().setExpression("mid #0 width");
        formulas.addFormula().setExpression("mid @1 0");
        formulas.addFormula().setExpression("prod height width #0");
        formulas.addFormula().setExpression("prod @6 1 2");
        formulas.addFormula().setExpression("sum height 0 @7");
        formulas.addFormula().setExpression("prod width 1 2");
        formulas.addFormula().setExpression("sum #0 0 @9");
        formulas.addFormula().setExpression("if @10 @8 0");
        formulas.addFormula().setExpression("if @10 @7 height");
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setGradientShapeOk(1);
        path.setConnectType(4);
        path.setConnectLocs("@3,10800;10800,21600;@2,10800;10800,0");
        // Three text rectangles are given, separated by semicolons.
        path.setTextboxRect("1800,1800,19800,19800;4500,4500,17100,17100;7200,7200,14400,14400");
        RunCollectionElement handlesCollection = (RunCollectionElement) shapeType.getChild("handles").getElement();
        handlesCollection.addNewItem().addPositionHandle("#0,bottomRight");
        handlesCollection.addNewItem().addRangeHandle("0,10800");
        disabledItems.addItem("_x0000_t8");
    }

    /**
     * Donut type t23: the default adjustment is 5400, six formulas follow, and there are eight
     * connection points. The handle moves #0 within the range 0 to 10800.
     */
    private static void ensureDonutShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t23"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t23");
        shapeType.setFloatValue(23.0f);
        shapeType.setType("5400");
        shapeType.setStyle("m0,10800qy10800,,21600,10800,10800,21600,,10800xm@0,10800qy10800@2@1,10800,10800@0@0,10800xe");
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        // The path uses @0, @1 and @2, so the first three formulas must keep their positions.
        formulas.addFormula().setExpression("val #0");
        formulas.addFormula().setExpression("sum width 0 #0");
        formulas.addFormula().setExpression("sum height 0 #0");
        formulas.addFormula().setExpression("prod @0 2929 10000");
        formulas.addFormula().setExpression("sum width 0 @3");
        formulas.addFormula().setExpression("sum height 0 @3");
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setConnectType(4);
        path.setConnectLocs("10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
        path.setTextboxRect("3163,3163,18437,18437");
        RunCollectionElement handlesCollection = (RunCollectionElement) shapeType.getChild("handles").getElement();
        handlesCollection.addNewItem().addPositionHandle("#0,center");
        handlesCollection.addNewItem().addRangeHandle("0,10800");
        disabledItems.addItem("_x0000_t23");
    }

    /**
     * Curved-connector type t42: it has six adjustment values, each exposed as a formula in order.
     * Three position handles each pair two of these values.
     */
    private static void ensureCurvedConnectorShapeType(ShapeContainerElement gshape, ItemList<String> disabledItems)
    {
        if (disabledItems.containsItem("_x0000_t42"))
        {
            return;
        }
        ShapeTypeElement shapeType = (ShapeTypeElement) gshape.getChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setFormula("_x0000_t42");
        shapeType.setFloatValue(42.0f);
        // Six default adjustments, one for each of #0 to #5 in the formulas below; changing how
        // many there are breaks the formula and handle references.
        shapeType.setType("-10080,24300,-3600,4050,-1800,4050");
        shapeType.setStyle("m@0@1l@2@3@4@5nfem0,0l21600,,21600,21600,,21600nsxe");
        VmlShape2 stroke = (VmlShape2) shapeType.getChild("stroke").getElement();
        stroke.setJoinStyle((byte) 2);
        FormulaList formulas = (FormulaList) shapeType.getChild("formulas").getElement();
        // Each formula repeats an adjustment value unchanged, so @n equals #n for n from 0 to 5.
        formulas.addFormula().setExpression("val #0");
        formulas.addFormula().setExpression("val #1");
        formulas.addFormula().setExpression("val #2");
        formulas.addFormula().setExpression("val #3");
        formulas.addFormula().setExpression("val #4");
        formulas.addFormula().setExpression("val #5");
        VmlShape path = (VmlShape) shapeType.getChild("path").getElement();
        path.setArrowOk(1);
        path.setGradientShapeOk(1);
        path.setExtrusionOk(2);
        path.setConnectType(4);
        path.setConnectLocs("@0,@1;10800,0;10800,21600;0,10800;21600,10800");
        RunCollectionElement handlesCollection = (RunCollectionElement) shapeType.getChild("handles").getElement();
        // Each handle moves one pair of adjustments: #0 with #1, #2 with #3, and #4 with #5.
        handlesCollection.addNewItem().addPositionHandle("#0,#1");
        handlesCollection.addNewItem().addPositionHandle("#2,#3");
        handlesCollection.addNewItem().addPositionHandle("#4,#5");
        disabledItems.addItem("_x0000_t42");
    }
}
