/*
 * Rebuilds a slide shape from an embedded blob package and, in the other direction, packs an
 * existing shape into such a package. restoreContent gets a shape from resolveFirst, which turns
 * the package's chart parts into shape elements, and attaches it to the loader's handler. When
 * isAltBlobValid holds, it then writes the stored text back into the shape's runs, reattaching
 * hyperlinks paired up by collectHyperlinks and replacing subset fonts through
 * applyFontSubstitutes, mapFontSubstitute and lookupFont. If that branch is not taken, or its text
 * pass throws, the shape is finished from the record data instead. restoreShapes exports a shape
 * into a new package holding a part chosen by the shape's type plus a down-rev part, and may store
 * the package bytes as a raw record in the item's options record.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.platform.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DownRevPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DrawingShapePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DrsConnectorPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.GraphicFrameDocPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.InkXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PictureXmlContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.shapes3.core.records.NamedProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.shapes3.core.records.OrderedRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordVisitor;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextListContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidControlException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

import java.util.Iterator;

class ContentRestorer
{
    /**
     * Returns null, with loader and handler untouched, when there is no blob package, the loader
     * kind is 4, or resolveFirst finds no shape; otherwise the returned shape is the one set on
     * the handler, with the steps below applied to it.
     */
    static Shape5 restoreContent(ShapeLoader shapeLoader)
    {
        if (shapeLoader.getBlobPackage() == null)
        {
            return null;
        }
        if (shapeLoader.getKind() == 4)
        {
            return null;
        }
        Shape5 shape = resolveFirst(shapeLoader);
        if (shape == null)
        {
            return null;
        }
        // The handler receives the shape before getShapeData and getPaths are read from it below;
        // the loader's group id is then taken from the rebuilt shape, while the shape takes over
        // the loader's shape id.
        ShapeContext2 ctx = shapeLoader.getHandler();
        ctx.setShape(shape);
        shapeLoader.setGroupId(shape.getShapeIdCode2());
        shape.assignShapeId(shapeLoader.getShapeId());
        // Bounds are recomputed from the loader's data container only for a placeholder-grouped
        // shape whose slide has a previous shape; computeBounds reports through one-element arrays
        // used as out-parameters, slot 0 of each is copied back into the locals, and setBounds
        // receives copies of those.
        if (shape.isPlaceholderGrouped() && shape.getSlideRef().getPreviousShape() != null)
        {
            PointD pos = new PointD();
            PointD lenPoint = new PointD();
            TextSpacingState state = new TextSpacingState();

            PointD[] posRef = new PointD[]{pos};
            PointD[] lenRef = new PointD[]{lenPoint};
            TextSpacingState[] stateRef = new TextSpacingState[]{state};
            ShapeGeometry2.computeBounds(shapeLoader.getDataContainer(), posRef, lenRef, stateRef);
            posRef[0].copyTo(pos);
            lenRef[0].copyTo(lenPoint);
            stateRef[0].copyTo(state);

            shape.setBounds(pos.copy(), lenPoint.copy(), state.copy());
        }
        PresentationContext presCtx = ctx.getShapeData();
        // Set only when the text pass below throws; it makes the record-based finishing after this
        // branch run as well, so such a shape goes through both paths.
        boolean skipAutoShape = false;
        if (shapeLoader.isAltBlobValid())
        {
            FontDescriptor[] descriptors = ctx.getPaths();
            // Caches the substitute chosen for each subset font name across all runs of this
            // shape, a null value marking a name with no match in the handler's font list.
            Dictionary2<String, FontSpec3> subsetMap = new Dictionary2<String, FontSpec3>();
            AutoShape autoShape = TypeUtil.cast(shape, AutoShape.class);
            if (autoShape != null && presCtx.getTextBody() != null && presCtx.getTextBody().getCharacters() != null)
            {
                // remaining is the stored text still to be handed out; each run takes its share
                // from the front, and a leading carriage return marks the end of the current
                // paragraph.
                String remaining = presCtx.getTextBody().getCharacters();
                int charIndex = 0;
                int hyperlinkIdx = 0;
                String spaces = "";
                // Pairs of text position and style record in text-item order; the scan below only
                // ever moves forward through this list.
                ItemList<KeyValuePair2<Integer, ShapeStyleRecord>> hyperlinks = collectHyperlinks(presCtx);
                try
                {
                    for (int pIdx = 0; pIdx < autoShape.getTextFrame().getParagraphs().getCount(); pIdx++)
                    {
                        Paragraph2 paragraph = (Paragraph2) autoShape.getTextFrame().getParagraphs().getItem(pIdx);
                        for (int rIdx = 0; rIdx < paragraph.getRuns().getCount(); rIdx++)
                        {
                            TextPortion run = (TextPortion) paragraph.getRuns().getItem(rIdx);
                            if (TypeUtil.isInstance(shape.getParentSlide(), Slide3.class))
                            {
                                applyFontSubstitutes(descriptors, subsetMap, run.getFormatInternal());
                            }
                            // The run's length is clipped to the text left: a run showing 5
                            // characters with 3 left takes 3 and charIndex grows by 3, so
                            // charIndex is always the end offset of this run.
                            int charLen = MathUtils.minInt(run.getDisplayText().length(), remaining.length());
                            charIndex += charLen;
                            // Only runs with a fill format get a hyperlink, namely the first entry
                            // whose key is at or past the run's end; the index is not advanced
                            // after a match, so a later run may reuse it. Example: keys 3 and 10,
                            // two such runs ending at 4 and 12: the first skips 3 and takes 10,
                            // the second skips 10, runs out and throws, ending the pass.
                            if (run.getEffectiveFormat().getFillFormat() != null)
                            {
                                // If the list was already used up before this run, the run simply
                                // gets no hyperlink and nothing is thrown.
                                if (hyperlinkIdx < hyperlinks.size())
                                {
                                    // skip hyperlinks that start before the current text position
                                    while (hyperlinkIdx < hyperlinks.size() &&
                                            hyperlinks.get_Item(hyperlinkIdx).getKey() < charIndex)
                                    {
                                        hyperlinkIdx++;
                                    }
                                    if (hyperlinkIdx >= hyperlinks.size())
                                    {
                                        throw new InvalidStateException("Hyperlink restoring for MetroBlob went wrong");
                                    }
                                    run.getEffectiveFormat().setHyperlink(HyperlinkMapper.toHyperlinkResult(
                                            hyperlinks.get_Item(hyperlinkIdx).getValue(), ctx));
                                }
                            }
                            // Once the stored text is used up, later runs keep their current text
                            // and add nothing to charIndex, since charLen is then 0.
                            if (!StringUtil.isEmpty(remaining))
                            {
                                // A non-empty run made only of underscores and spaces acts as a
                                // mask: a new character at a position where the old text had '_'
                                // goes through spacesToUnderscores, one at any other old position
                                // through normalizeChar, and characters past the old text's end
                                // are appended unchanged. Example: old "_ " with new chunk "xyz"
                                // sends x through spacesToUnderscores, y through normalizeChar and
                                // appends z as is.
                                if (!StringUtil.isEmpty(run.getText()) &&
                                        "".equals(StringUtil.replace(StringUtil.replace(run.getText(), "_", ""), " ", "")))
                                {
                                    String newChunk = StringUtil.substring(remaining, 0, charLen);
                                    String oldChunk = run.getText();
                                    MutableString appendable = new MutableString();

                                    for (int cIdx = 0; cIdx < newChunk.length(); cIdx++)
                                    {
                                        if (cIdx < oldChunk.length())
                                        {
                                            if (oldChunk.charAt(cIdx) == '_')
                                            {
                                                appendable.appendString(StringUtil.spacesToUnderscores(
                                                        CharUtils.charToString(newChunk.charAt(cIdx))));
                                            }
                                            else
                                            {
                                                appendable.appendString(StringUtil.normalizeChar(
                                                        CharUtils.charToString(newChunk.charAt(cIdx))));
                                            }
                                        }
                                        else
                                        {
                                            appendable.appendChar(newChunk.charAt(cIdx));
                                        }
                                    }
                                    run.setText(appendable.toString());
                                }
                                else
                                {
                                    run.setText(StringUtil.substring(remaining, 0, charLen));
                                }
                                // The consumed characters are removed; if a carriage return now
                                // leads, the paragraph's remaining runs are left as they are and
                                // the loop moves to the next paragraph.
                                remaining = StringUtil.removeRange(remaining, 0, charLen);
                                if (remaining.startsWith("\r"))
                                {
                                    break;
                                }
                            }
                        }
                        // Exactly one carriage return is dropped per paragraph, so the next
                        // paragraph starts reading at its own text.
                        if (remaining.startsWith("\r"))
                        {
                            remaining = StringUtil.removeRange(remaining, 0, 1);
                        }
                    }
                }
                catch (RuntimeException e)
                {
                    skipAutoShape = true;
                }
                // Runs whether or not the text pass failed: with numbering starting at 1 and the
                // nested context allowing it, the text style and text-body effects are reset, and
                // the effects and geometry objects too where present.
                if (autoShape.getPageSetup().getNumbering().getFirstIndex() == 1 &&
                        ctx.getNestedContext().isAllowed())
                {
                    ((TextStyleImpl) autoShape.getTextStyle()).reset();
                    ((EffectFormatImpl) autoShape.getTextBody()).removeEffects();
                    if (autoShape.getEffects() != null)
                    {
                        ((DefaultBlock) autoShape.getEffects()).resetIfNotDefault();
                    }
                    if (autoShape.getGeometry() != null)
                    {
                        ((ParagraphFormatImpl) autoShape.getGeometry()).resetEffective();
                    }
                }
            }
            // Applies to every shape type, not just AutoShape: an entry named AS_UNIQUEID sets the
            // shape's id from its text, and every other name/value pair becomes a custom property
            // on the shape's fill format.
            if (presCtx != null && presCtx.getChildRecord8() != null &&
                    presCtx.getChildRecord8().getHyperlinkInfo() != null)
            {
                for (int i = 0; i < presCtx.getChildRecord8().getHyperlinkInfo().getEntries().length; i++)
                {
                    NamedProperty prop = presCtx.getChildRecord8().getHyperlinkInfo().getEntries()[i];
                    if ("AS_UNIQUEID".equals(prop.getName().getText()))
                    {
                        shape.setIdFromText(prop.getValue().getText());
                    }
                    else
                    {
                        shape.getFillFormat().getCustomProperties().setProperty(prop.getName().getText(), prop.getValue().getText());
                    }
                }
            }
            // The refresh comes after all text and formatting changes above, and only a wrap mode
            // of 1 triggers it.
            if (autoShape != null && autoShape.getTextFrame().getTextInfo().getWrapMode() == 1)
            {
                autoShape.refresh();
            }
        }
        // Taken when isAltBlobValid is false or the text pass threw; finishShape works from the
        // handler that already holds the shape.
        if (!shapeLoader.isAltBlobValid() || skipAutoShape)
        {
            ShapeAdjuster.finishShape(ctx);
            AutoShape autoShape = TypeUtil.cast(shape, AutoShape.class);
            // Property 191 is masked to an unsigned long, so the test reduces to whether bit value
            // 2 is clear. Example: 5 gives 5 & 2 = 0, so transform and extent are recomputed from
            // presCtx; 6 gives 2 and the shape keeps its current placement.
            if (autoShape != null &&
                    presCtx.getChildRecord3().getPropertyTable().get(191) != null &&
                    (((IntProperty) presCtx.getChildRecord3().getPropertyTable().get(191)).getValue() & 0xFFFFFFFFL & 2 & 0xFFFFFFFFL) != 2)
            {
                PointD pos = new PointD();
                PointD lenPoint = new PointD();
                TextSpacingState state = new TextSpacingState();
                PointD[] posRef = new PointD[]{pos};
                PointD[] lenRef = new PointD[]{lenPoint};
                TextSpacingState[] stateRef = new TextSpacingState[]{state};
                ShapeGeometry2.computeBounds(presCtx, posRef, lenRef, stateRef);
                posRef[0].copyTo(pos);
                lenRef[0].copyTo(lenPoint);
                stateRef[0].copyTo(state);
                autoShape.setTransform(new ElementPlacement(pos.x, pos.y, state.spacing,
                        state.underlineEnabled ? (byte) 1 : 0,
                        state.strikeEnabled ? (byte) 1 : 0));
                autoShape.setExtent(lenPoint.copy());
            }
            // Names are resolved only on this branch, so a shape restored fully by the text pass
            // above never reaches this call.
            ShapeNameResolver.resolveNames(shapeLoader);
        }
        return shape;
    }

    /**
     * Each of the four font slots is handled alike: a subset font gets a cache entry keyed by its
     * name, matched through the effective font of the same slot, and is replaced by lookupFont's
     * result when that is non-null. The effective style is fetched at most once per call, and only
     * when a slot still lacks a cache entry.
     */
    private static void applyFontSubstitutes(FontDescriptor[] paths, Dictionary2<String, FontSpec3> subsetMap, PortionFormat format)
    {
        FontDescriptor latinFont = format.getLatinFont();
        FontDescriptor eastAsia = format.getEastAsiaFont();
        FontDescriptor complexFont = format.getComplexFont();
        FontDescriptor symbol = format.getSymbolFont();
        ShapeTextStyle cachedStyle = null;
        if (isSubsetFont(latinFont))
        {
            if (!subsetMap.containsKey(latinFont.getFontName()))
            {
                if (cachedStyle == null)
                {
                    cachedStyle = format.getEffectiveData();
                }
                mapFontSubstitute(paths, subsetMap, latinFont, cachedStyle.getLatinFont());
            }
            FontSpec3 map = lookupFont(subsetMap, latinFont);
            if (map != null)
            {
                format.setLatinFont(map);
            }
        }
        if (isSubsetFont(eastAsia))
        {
            if (!subsetMap.containsKey(eastAsia.getFontName()))
            {
                if (cachedStyle == null)
                {
                    cachedStyle = format.getEffectiveData();
                }
                mapFontSubstitute(paths, subsetMap, eastAsia, cachedStyle.getEastAsiaFont());
            }
            FontSpec3 map = lookupFont(subsetMap, eastAsia);
            if (map != null)
            {
                format.setEastAsiaFont(map);
            }
        }
        if (isSubsetFont(complexFont))
        {
            if (!subsetMap.containsKey(complexFont.getFontName()))
            {
                if (cachedStyle == null)
                {
                    cachedStyle = format.getEffectiveData();
                }
                mapFontSubstitute(paths, subsetMap, complexFont, cachedStyle.getComplexFont());
            }
            FontSpec3 map = lookupFont(subsetMap, complexFont);
            if (map != null)
            {
                format.setComplexFont(map);
            }
        }
        if (isSubsetFont(symbol))
        {
            if (!subsetMap.containsKey(symbol.getFontName()))
            {
                if (cachedStyle == null)
                {
                    cachedStyle = format.getEffectiveData();
                }
                mapFontSubstitute(paths, subsetMap, symbol, cachedStyle.getSymbolFont());
            }
            FontSpec3 map = lookupFont(subsetMap, symbol);
            if (map != null)
            {
                format.setSymbolFont(map);
            }
        }
    }

    /**
     * A subset font is non-null, has pitch low byte 1 or family low byte 0, and contains '+' in
     * its name; the casts mean any non-null descriptor passed in must be a FontSpec3, or a
     * ClassCastException is thrown.
     */
    private static boolean isSubsetFont(FontDescriptor name)
    {
        return name != null &&
                (((((FontSpec3) name).getPitch() & 0xFF) == 1) || ((((FontSpec3) name).getFamily() & 0xFF) == 0)) &&
                StringUtil.contains(name.getFontName(), "+");
    }

    /**
     * Stores under the subset font's name the first entry in paths whose name equals the effective
     * font's name, or null when none does; callers only come here when the name is not yet a key,
     * so this class never adds a duplicate key.
     */
    private static void mapFontSubstitute(FontDescriptor[] paths, Dictionary2<String, FontSpec3> subsetMap, FontDescriptor name, FontDescriptor otherName)
    {
        for (FontDescriptor path : paths)
        {
            if (StringUtil.equals(path.getFontName(), otherName.getFontName()))
            {
                subsetMap.addItem(name.getFontName(), (FontSpec3) path);
                return;
            }
        }
        subsetMap.addItem(name.getFontName(), null);
    }

    /**
     * A hit yields a new spec that keeps the subset font's name and weight but takes pitch, family
     * and panose from the matched entry; a null cache value means the format is left unchanged.
     */
    private static FontSpec3 lookupFont(Dictionary2<String, FontSpec3> subsetMap, FontDescriptor name)
    {
        FontSpec3 spec = subsetMap.get_Item(name.getFontName());
        if (spec == null)
        {
            return null;
        }

        return new FontSpec3(name.getFontName(), spec.getPitch(), spec.getFamily(), ((FontSpec3) name).getWeight(), spec.getPanose());
    }

    /**
     * Works in two passes over the same text items: the first gathers every ShapeStyleRecord child
     * of every TextListContainer in order, the second pairs each OrderedRecord of record type 0
     * with the next gathered record, keyed by its order value. The match is purely positional, so
     * the n-th such ordered record gets the n-th style record; a null context or missing text
     * items give an empty list.
     */
    private static ItemList<KeyValuePair2<Integer, ShapeStyleRecord>> collectHyperlinks(PresentationContext ctx)
    {
        ItemList<KeyValuePair2<Integer, ShapeStyleRecord>> map = new ItemList<KeyValuePair2<Integer, ShapeStyleRecord>>();
        ItemList<ShapeStyleRecord> records = new ItemList<ShapeStyleRecord>();
        int i = 0;
        if (ctx != null)
        {
            if (ctx.getTextBody() != null && ctx.getTextBody().getTextItems() != null)
            {
                Iterator itemIterator = ctx.getTextBody().getTextItems().getItems().getEnumerator();
                try
                {
                    while (itemIterator.hasNext())
                    {
                        RecordVisitor rec = (RecordVisitor) itemIterator.next();
                        if (TypeUtil.isInstance(rec, TextListContainer.class))
                        {
                            Iterator childIterator = ((TextListContainer) rec).getChildren().getEnumerator();
                            try
                            {
                                while (childIterator.hasNext())
                                {
                                    Record child = (Record) childIterator.next();
                                    if (TypeUtil.isInstance(child, ShapeStyleRecord.class))
                                    {
                                        records.addItem((ShapeStyleRecord) child);
                                    }
                                }
                            }
                            finally
                            {
                                // Iterators that implement Disposable are disposed in finally
                                // blocks, so they are released even when a loop throws; every
                                // iterator in this class is closed this way.
                                if (TypeUtil.implementsInterface(childIterator, Disposable.class))
                                {
                                    ((Disposable) childIterator).dispose();
                                }
                            }
                        }
                    }
                }
                finally
                {
                    if (TypeUtil.implementsInterface(itemIterator, Disposable.class))
                    {
                        ((Disposable) itemIterator).dispose();
                    }
                }
                Iterator orderIterator = ctx.getTextBody().getTextItems().getItems().getEnumerator();
                try
                {
                    while (orderIterator.hasNext())
                    {
                        OrderedRecord indexed = TypeUtil.cast((RecordVisitor) orderIterator.next(), OrderedRecord.class);
                        if (indexed != null)
                        {
                            if (indexed.getRecordType() == 0)
                            {
                                map.addItem(
                                        new KeyValuePair2<Integer, ShapeStyleRecord>(
                                                indexed.getOrder(), records.get_Item(i++)));
                            }
                        }
                    }
                }
                finally
                {
                    if (TypeUtil.implementsInterface(orderIterator, Disposable.class))
                    {
                        ((Disposable) orderIterator).dispose();
                    }
                }
            }
        }
        return map;
    }

    /**
     * Returns the first shape produced from the package's chart parts, trying the parts in order
     * and, within a part, passing each series holder to createShape until one yields a non-null
     * element.
     */
    private static Shape5 resolveFirst(ShapeLoader shapeLoader)
    {
        GroupShape2 parent = shapeLoader.getParent().getRootGroup();
        ItemList<RelationshipOwnerPart> blobs = shapeLoader.getBlobPackage().getChartParts();
        ObjectRegistry registry = shapeLoader.getContext().getRegistry();
        SlideCopyHelper.writeGeneratorHeader(null, null, registry.getOptions());

        Iterator blobIterator = blobs.getEnumerator();
        try
        {
            while (blobIterator.hasNext())
            {
                RelationshipOwnerPart blob = (RelationshipOwnerPart) blobIterator.next();
                PptxSlideExporter converter = new PptxSlideExporter(blob, registry.getOptions());
                ChartGroup2 chart = null;
                try
                {
                    chart = converter.createShapeExporter(registry);
                }
                catch (InvalidControlException e)
                {
                    CommonUtil.ignoreException(e);
                }

                // A part with no chart stops the search with null, so later parts are not tried,
                // whereas a part whose chart yields no shape moves on to the next part.
                if (chart == null)
                {
                    return null;
                }
                // The part's relationships are registered with the shared options before its
                // holders are turned into shapes.
                registry.getOptions().registerRelationships(blob.getRelationships());
                Iterator holderIterator = chart.getSeriesList().getEnumerator();
                try
                {
                    while (holderIterator.hasNext())
                    {
                        ShapeElement resolved = ShapeTreeSerializer.createShape((ElementHolder) holderIterator.next(), parent, registry);
                        if (resolved != null)
                        {
                            return (Shape5) resolved;
                        }
                    }
                }
                finally
                {
                    if (TypeUtil.implementsInterface(holderIterator, Disposable.class))
                    {
                        ((Disposable) holderIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.implementsInterface(blobIterator, Disposable.class))
            {
                ((Disposable) blobIterator).dispose();
            }
        }
        return null;
    }

    /**
     * Nothing happens when the helper has no source. uniqueId starts true for OwnedChartItem and
     * PresentationItem items; for any other item it becomes true only if the shape export below
     * succeeds, and only then are the package bytes stored.
     */
    static void restoreShapes(ShapeFormatBase shapeItem)
    {
        SlideContext ctx = shapeItem.getParent().getDocument();
        OptionsRecord options = shapeItem.getContainer().getChildRecord5();
        Shape5 parent = shapeItem.getParentShape();
        if (parent == null)
        {
            parent = shapeItem.findShape();
        }
        if (shapeItem.getHelper().getSource() != null)
        {
            boolean uniqueId = TypeUtil.isInstance(shapeItem, OwnedChartItem.class) ||
                    TypeUtil.isInstance(shapeItem, PresentationItem.class);
            PresentationParts blobPackage = new PresentationParts();
            shapeItem.getParent().getDocument().getContext().getExportOptions().attachPackage(blobPackage.getPackage());
            RelationshipOwnerPart blob = null;
            // The type tests run in order and the first match picks the part; a null parent or an
            // unmatched type creates no shape part, but the down-rev part is still written.
            if (parent != null)
            {
                if (TypeUtil.isInstance(parent, AutoShape.class))
                {
                    blob = blobPackage.createPart("/drs/shapexml.xml", null, new DrawingShapePart());
                }
                else if (TypeUtil.isInstance(parent, Portion.class) || TypeUtil.isInstance(parent, TableModel.class) ||
                        TypeUtil.isInstance(parent, GroupWrapper.class))
                {
                    blob = blobPackage.createPart("/drs/e2oDoc.xml", null, new GraphicFrameDocPart());
                }
                else if (TypeUtil.isInstance(parent, PageSetup2.class))
                {
                    blob = blobPackage.createPart("/drs/connector.xml", null, new DrsConnectorPart());
                }
                else if (TypeUtil.isInstance(parent, ShapeFrame.class))
                {
                    blob = blobPackage.createPart("/drs/picturexml.xml", null, new PictureXmlContentType());
                }
                else if (TypeUtil.isInstance(parent, OperationContainer.class))
                {
                    blob = blobPackage.createPart("/drs/inkxml.xml", null, new InkXmlPart());
                }
            }
            if (blob != null)
            {
                blobPackage.getPackage().addRootPart(blob);
                PptxSlideExporter exporter = new PptxSlideExporter(blob, ctx.getContext().getExportOptions());
                if (exporter.exportShape(parent, ctx.getShapeCollection()))
                {
                    Iterator relIterator = blob.getRelationships().iterateRelationships();
                    try
                    {
                        // Each relationship target is compared with every part name in the
                        // document's export package, and each match is added to the blob package,
                        // so the package carries the parts the shape refers to.
                        while (relIterator.hasNext())
                        {
                            Relationship rel = (Relationship) relIterator.next();
                            for (RelationshipOwnerPart part : ctx.getContext().getExportOptions().getPackage().getAllParts())
                            {
                                if (StringUtil.equals(part.getPartName(), rel.getTarget()))
                                {
                                    blobPackage.addPart(part);
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (TypeUtil.implementsInterface(relIterator, Disposable.class))
                        {
                            ((Disposable) relIterator).dispose();
                        }
                    }
                    uniqueId = true;
                }
            }

            // The down-rev part is created and exported for every item with a source, whether or
            // not a shape part was written.
            RelationshipOwnerPart part = blobPackage.createPart("/drs/downrev.xml", null, new DownRevPart());
            blobPackage.getPackage().addRootPart(part);
            DownRevExporter downRevExporter = new DownRevExporter(part, ctx.getContext().getExportOptions());
            downRevExporter.export(parent, shapeItem);

            if (uniqueId)
            {
                // The whole package is turned into bytes after both parts are written and appended
                // to the options properties as a raw record with code 937.
                RawDataRecord rec = new RawDataRecord(937, blobPackage.toByteArray());
                options.getProperties().add(rec);
            }
        }
    }
}
