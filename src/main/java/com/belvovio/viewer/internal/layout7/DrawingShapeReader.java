/*
 * Reads DrawingML shape properties and non-visual properties from the OoxmlAttributeReader held by
 * a XamlConverterBase and stores the parsed parts on holder objects. Most methods work the same
 * way: they read the attributes of the current element first, then loop while seekElement finds
 * another child inside a bounding element name. Each child's local name is mapped through tagIndex
 * to a switch case, and the reader is handed to a specialised parser (TransformParser, FillReader,
 * EffectParser2, Scene3dReader and others) that consumes that child. Children with no case go to
 * skipUnexpectedTag, and unknown attributes only raise warnUnexpectedTag. readConnections
 * dispatches to readConnector and readNonVisualProperties, which in turn reach readHyperlinks,
 * readEffectFlags and readConnectionSite.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class DrawingShapeReader extends ShapeTags {
    /**
     * Local names shared by the methods below; the switch case labels are positions in this list,
     * for example 0 is xfrm, 1 to 6 are the fill elements, 11 is bwMode, 22 is cNvPr and 35 to 48
     * are the lock attributes. Inserting a name anywhere but at the end shifts every later case.
     */
    private static final NameIndex tagIndex = new NameIndex("xfrm", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "effectLst", "effectDag", "scene3d", "extLst", "bwMode", "custGeom", "prstGeom", "ln", "sp3d", "cNvCxnSpPr", "cNvGraphicFramePr", "cNvGrpSpPr", "cNvPicPr", "cNvSpPr", "cNvContentPartPr", "cNvPr", "cxnSpLocks", "graphicFrameLocks", "grpSpLocks", "picLocks", "spLocks", "cpLocks", "stCxn", "endCxn", "cNvCnPr", "cNvFrPr", "hlinkClick", "hlinkHover", "noAdjustHandles", "noChangeArrowheads", "noChangeAspect", "noChangeShapeType", "noEditPoints", "noGrp", "noUngrp", "noMove", "noResize", "noRot", "noSelect", "noCrop", "noTextEdit", "noDrilldown");

    /**
     * Reads a group's grpSpPr: the reader must already sit on that element, because its attribute
     * is read before the child loop starts. When the shape type is 9 or 3, holder must be a
     * GroupShape or the cast fails.
     */
    static void readGroupProperties(XamlConverterBase drawingShapeContext, CompositeShape holder) throws Exception {
        OoxmlAttributeReader reader = drawingShapeContext.getStyles();
        ListState2 state = drawingShapeContext.getListState();

        // bwMode falls back to "auto" when the attribute is absent.
        if (holder.getShapeType() == 9 || holder.getShapeType() == 3) {
            ((GroupShape)holder).setAlpha2(AttributeParser.parseBlackWhiteMode(reader.getAttributeValue("bwMode", "auto")));
        }

        // The loop ends at the close of grpSpPr; geometry, ln and sp3d children (12 to 15) have no
        // case here, so they are skipped as unexpected.
        while(reader.seekElement("grpSpPr")) {
            switch(tagIndex.indexOf(reader.getLocalName())) {
                case 0:
                    holder.setTransform(TransformParser.parseXfrm(reader, state));
                    break;
                // All six fill element names share one FillReader call.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    holder.setFill(FillReader.readFill(drawingShapeContext));
                    break;
                case 7:
                    holder.setFill(EffectParser2.parseEffectList(drawingShapeContext, false, false));
                    break;
                case 8:
                    holder.setFill(EffectParser2.parseEffectList(drawingShapeContext, false, true));
                    break;
                case 9:
                    holder.setScene3d(Scene3dReader.readScene3d(drawingShapeContext, state));
                    break;
                case 10:
                    holder.setFill(FillParser.parseFill(drawingShapeContext));
                    break;
                default:
                    skipUnexpectedTag(reader);
            }
        }

    }

    /**
     * Reads spPr: bwMode is the only attribute kept, and it is stored via setCount, while any
     * other attribute only raises a warning. Fill and ln children cast holder to StyleHolder2, so
     * a holder of another type fails with ClassCastException as soon as such a child appears.
     */
    static void readShapeProperties(XamlConverterBase ctx, ElementHolder holder) throws Exception {
        OoxmlAttributeReader reader = ctx.getStyles();
        ListState2 state = ctx.getListState();

        while(reader.hasNextAttribute()) {
            switch(tagIndex.indexOf(reader.getLocalName())) {
                case 11:
                    holder.setCount(AttributeParser.parseBlackWhiteMode(reader.getValue()));
                    break;
                default:
                    warnUnexpectedTag(reader);
            }
        }

        // Unlike the group reader, this loop also accepts custGeom and prstGeom (both feed
        // setSection), ln, and sp3d (which shares setItems2 with scene3d).
        while(reader.seekElement("spPr")) {
            switch(tagIndex.indexOf(reader.getLocalName())) {
                case 0:
                    // Shape transforms go through parseTxXfrm, whereas the group reader uses
                    // parseXfrm.
                    holder.setTemplate(TransformParser.parseTxXfrm(reader, state));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    ((StyleHolder2)holder).setFirstStyle(FillReader.readFill(ctx));
                    break;
                case 7:
                    holder.setStyle(EffectParser2.parseEffectList(ctx, false, false));
                    break;
                case 8:
                    holder.setStyle(EffectParser2.parseEffectList(ctx, false, true));
                    break;
                case 9:
                    holder.setItems2(Scene3dReader.readScene3d(ctx, state));
                    break;
                case 10:
                    holder.setHeader(FillParser.parseFill(ctx));
                    break;
                case 12:
                    holder.setSection(PresetShapes.readGeometry(reader, state));
                    break;
                case 13:
                    holder.setSection(PresetShapes.readGeometry(reader, state));
                    break;
                case 14:
                    ((StyleHolder2)holder).setSecondStyle(LineStyleParser.parse(ctx));
                    break;
                case 15:
                    holder.setItems2(Scene3dReader.readShape3d(ctx, state));
                    break;
            default:
                skipUnexpectedTag(reader);
            }
        }

    }

    /**
     * Reads a non-visual wrapper element: the local name that is current on entry bounds the loop,
     * so the reader must be positioned on that wrapper. The six cNv...Pr kinds (16 to 21) become
     * fill info through readConnector, and cNvPr becomes line info.
     */
    static void readConnections(CloneableStyle holder, XamlConverterBase ctx) throws Exception {
        OoxmlAttributeReader reader = ctx.getStyles();
        String targetTag = reader.getLocalName();
        while (reader.seekElement(targetTag)) {
            switch (tagIndex.indexOf(reader.getLocalName())) {
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    holder.setFillInfo(readConnector(ctx));
                    break;
                case 22:
                    holder.setLineInfo(readNonVisualProperties(ctx));
                    break;
                default:
                    skipUnexpectedTag(reader);
            }
        }
    }

    /**
     * Builds the info object for the current element, whose tag picks the subclass through
     * createConnector, then walks its children. Kind-specific attributes are read while the reader
     * is still on the start tag, before advance() is called.
     */
    static CloneableState readConnector(XamlConverterBase connectorContext) throws Exception {
        OoxmlAttributeReader connectorContext1 = connectorContext.getStyles();
        String localName = connectorContext1.getLocalName();
        CloneableState info = createConnector(localName);

        // Style index 4 reads txBox (default false) and index 5 reads isComment (default true);
        // both casts assume createConnector produced the matching class.
        if (info.getStyleIndex() == 4) {
            ((BooleanFlagNode)info).setFlag(connectorContext1.getBooleanAttribute("txBox", false));
        }

        if (info.getStyleIndex() == 3) {
            connectorContext1.getBooleanAttribute("preferRelativeResize", true);
        }

        if (info.getStyleIndex() == 5) {
            ((CommentShapeProperties)info).setComment(connectorContext1.getBooleanAttribute("isComment", true));
        }

        connectorContext1.advance();

        // The child loop is bounded by the local name read after advance(), not by the name the
        // method started on.
        localName = connectorContext1.getLocalName();
        while (connectorContext1.seekElement(localName)) {
            switch(tagIndex.indexOf(connectorContext1.getLocalName())) {
            case 10:
                info.setFill(FillParser.parseFill(connectorContext));
                break;
            // All six lock elements are read by readHyperlinks into the info's state data.
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                readHyperlinks(info.getStateData(), connectorContext);
                break;
            // stCxn and endCxn cast info to ValuePair, which createConnector returns only for
            // cNvCxnSpPr and cNvCnPr, so under any other kind they throw ClassCastException. stCxn
            // fills the secondary value and endCxn the primary one.
            case 29:
                ((ValuePair)info).setSecondaryValue(readConnectionSite(connectorContext1));
                break;
            case 30:
                ((ValuePair)info).setPrimaryValue(readConnectionSite(connectorContext1));
                break;
            default:
                skipUnexpectedTag(connectorContext1);
            }
        }

        return info;
    }

    /**
     * Reads a connection reference: id goes into width and idx into height, each 0 when missing,
     * so id="5" idx="2" gives width 5 and height 2. advance and finishElement then consume the
     * element, so the caller's loop resumes at the next sibling.
     */
    private static Size2 readConnectionSite(OoxmlAttributeReader context) {
        Size2 site = new Size2();
        site.setWidth(context.getIntAttributeOrZero("id", 0));
        site.setHeight(context.getIntAttributeOrZero("idx", 0));
        context.advance();
        context.finishElement();
        return site;
    }

    /**
     * Maps a non-visual tag name to its info class; 16 and 31 share ValuePair, and 17 and 32 share
     * ElementTypeOneNode. Any other name, cNvPr for example, throws IllegalArgumentException.
     */
    private static CloneableState createConnector(String tagName) {
        switch(tagIndex.indexOf(tagName)) {
            case 16:
            case 31:
                return new ValuePair();
            case 17:
            case 32:
                return new ElementTypeOneNode();
            case 18:
                return new ContentLevelTwo();
            case 19:
                return new GroupProperties();
            case 20:
                return new BooleanFlagNode();
            case 21:
                return new CommentShapeProperties();
            default:
                throw new IllegalArgumentException("Unexpected connector properties type.");
        }
    }

    /**
     * Reads cNvPr: descr, name and title become UI name, name and basedOn, each an empty string
     * when absent; hidden defaults to false and id to 0.
     */
    static StyleDefinition readNonVisualProperties(XamlConverterBase ctx) throws Exception {
        StyleDefinition info = new StyleDefinition();
        OoxmlAttributeReader ctx1 = ctx.getStyles();
        info.setUiName(ctx1.getAttributeValue("descr", ""));
        info.setName(ctx1.getAttributeValue("name", ""));
        info.setBasedOn(ctx1.getAttributeValue("title", ""));
        info.setHidden(ctx1.getBooleanAttribute("hidden", false));
        info.setStyleId(ctx1.getIntAttribute("id", 0));
        while(ctx1.seekElement("cNvPr")) {
            switch(tagIndex.indexOf(ctx1.getLocalName())) {
            case 10:
                info.setFill(FillParser.parseFill(ctx));
                break;
            case 33:
                info.setHyperlink(HyperlinkReader2.parse(ctx));
                break;
            // hlinkHover is skipped as unsupported, whereas any other unknown child is skipped as
            // unexpected.
            case 34:
                skipUnsupportedTag(ctx1);
                break;
            default:
                skipUnexpectedTag(ctx1);
            }
        }

        return info;
    }

    /**
     * Reads a lock element: its boolean attributes go to flags through readEffectFlags first, and
     * after advance() only extLst children are kept.
     */
    private static void readHyperlinks(ValueList2 list, XamlConverterBase ctx) throws Exception {
        OoxmlAttributeReader reader = ctx.getStyles();
        readEffectFlags(list, reader);
        reader.advance();
        String target = reader.getLocalName();

        while(reader.seekElement(target)) {
            switch(tagIndex.indexOf(reader.getLocalName())) {
            case 10:
                list.setFlag(FillParser.parseFill(ctx));
                break;
            default:
                skipUnexpectedTag(reader);
            }
        }

    }

    /**
     * Maps each lock attribute to a fixed flag slot in the ValueList2; the slots do not follow
     * list order, so noGrp (40) sets slot 0 and noMove (42) sets slot 4. A new attribute needs
     * both a tagIndex name and its own case here.
     */
    private static void readEffectFlags(ValueList2 list, OoxmlAttributeReader r) {
        while(r.hasNextAttribute()) {
            switch(tagIndex.indexOf(r.getLocalName())) {
            case 35:
                list.setFlag(7, r.getValueAsBoolean());
                break;
            case 36:
                list.setFlag(8, r.getValueAsBoolean());
                break;
            case 37:
                list.setFlag(3, r.getValueAsBoolean());
                break;
            case 38:
                list.setFlag(9, r.getValueAsBoolean());
                break;
            case 39:
                list.setFlag(6, r.getValueAsBoolean());
                break;
            case 40:
                list.setFlag(0, r.getValueAsBoolean());
                break;
            case 41:
                list.setFlag(11, r.getValueAsBoolean());
                break;
            case 42:
                list.setFlag(4, r.getValueAsBoolean());
                break;
            case 43:
                list.setFlag(5, r.getValueAsBoolean());
                break;
            case 44:
                list.setFlag(2, r.getValueAsBoolean());
                break;
            case 45:
                list.setFlag(1, r.getValueAsBoolean());
                break;
            case 46:
                list.setFlag(12, r.getValueAsBoolean());
                break;
            case 47:
                list.setFlag(13, r.getValueAsBoolean());
                break;
            case 48:
                list.setFlag(10, r.getValueAsBoolean());
                break;
            // Unknown attributes are only warned about and are never stored.
            default:
                warnUnexpectedTag(r);
            }
        }

    }
}
