/*
 * Declares a factory contract that turns document model nodes into layout commands. Each create
 * method takes a node, such as a document, page, outline part, table part, rich text, image or
 * attached file, and returns a LayoutCommand typed by the record it builds. Alongside the builders
 * it exposes a list-items context, five ObjectStateProvider accessors that each hold a different
 * value type, a begin and end pair, and registerObjectId, which takes an ObjectId and returns one.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.BitmapRecord;
import com.belvovio.viewer.internal.records2.BlockRecord;
import com.belvovio.viewer.internal.layout4.internal.records2.CharacterStyleRecord;
import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.records2.GroupRecord;
import com.belvovio.viewer.internal.layout4.internal.records2.ImageRecord;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ListFormat;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.RowInfo;
import com.belvovio.viewer.internal.records2.ShapeProperties;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord3;
import com.belvovio.viewer.internal.records2.TableInfo;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;

/**
 * Package-private, so only types in this package can implement or call it.
 */
interface ElementFactory2
{
    LayoutCommand<BitmapRecord> createRoot(final Document p0);
    
    LayoutCommand<BlockRecord> createBlock(final Document p0, final PageRange p1);
    
    LayoutCommand<ListFormat> createListFormat(final Document p0, final IGenericEnumerable<Page2> p1);
    
    /**
     * Three page-level builders take a page plus an ObjectId; the shape builder instead takes a
     * page and a boolean flag.
     */
    LayoutCommand<PropertyContainer> createPropertyContainer(final Page2 p0, final ObjectId p1);
    
    /**
     * Yields a StyleRecord2 command for the page and ObjectId pair.
     */
    LayoutCommand<StyleRecord2> createFontStyleRecord(final Page2 p0, final ObjectId p1);
    
    LayoutCommand<GroupRecord> createGroupRecord(final Page2 p0, final ObjectId p1);
    
    LayoutCommand<ShapeRecord2> createShapeRecord(final Page2 p0, final boolean p1);
    
    LayoutCommand<FrameFormat2> createFrameFormat(final TitleNode p0);
    
    LayoutCommand<LineRecord> createLineRecord(final OutlineGroup p0);
    
    LayoutCommand<StyleRecord> createStyleRecord(final OutlineContainer p0);
    
    LayoutCommand<ParagraphStyle> createParagraphStyle(final OutlineElement p0);
    
    LayoutCommand<TableInfo> createTableInfo(final TableSection p0);
    
    LayoutCommand<RowInfo> createRowInfo(final TableRow p0);
    
    /**
     * Table cells map to StyleRecord3 commands.
     */
    LayoutCommand<StyleRecord3> createCellInfo(final TableCell p0);
    
    LayoutCommand<ParagraphFormat2> createParagraphFormat(final RichText p0);
    
    /**
     * Despite its name, this builder takes an ImageElement and yields an ImageRecord command.
     */
    LayoutCommand<ImageRecord> createTextStyle(final ImageElement p0);
    
    LayoutCommand<ShapeProperties> createShapeProperties(final AttachedFileNode p0);
    
    /**
     * The only builder that takes three arguments: a TextStyle, an ObjectId and an int.
     */
    LayoutCommand<CharacterStyleRecord> createCharacterStyle(final TextStyle p0, final ObjectId p1, final int p2);
    
    ListItemsProvider getContext();
    
    ObjectStateProvider<String> getNames();
    
    ObjectStateProvider<FontSettings> getStyles();
    
    ObjectStateProvider<TextStyle2> getDefaults();
    
    ObjectStateProvider<Labeled> getBorders();
    
    ObjectStateProvider<TextStyle> getSpacings();
    
    void begin();
    
    void end();
    
    ObjectId registerObjectId(final ObjectId p0);
}
