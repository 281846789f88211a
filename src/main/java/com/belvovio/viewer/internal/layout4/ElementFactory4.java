/*
 * Hands out one layout command per node or record kind. Most commands get this factory, so they
 * can build nested commands and share its stores. Five per-run object stores hold names, defaults,
 * styles, borders and spacings; begin empties them and end releases them. A color id map sits
 * alongside them, and begin and end leave it alone, so mappings last as long as the factory. Most
 * builder methods just pair the given node with a new command object.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.BitmapRecord;
import com.belvovio.viewer.internal.records2.BlockRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records2.ColumnRecord;
import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.records2.GroupRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records2.ImageRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records2.LayoutDocument;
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

class ElementFactory4 implements ElementFactory2 {
   /**
    * Four of the stores are ObjectStateCache instances, while the spacing store below is a
    * ReusablePool. They are exposed through getNames, getStyles, getDefaults, getBorders and
    * getSpacings.
    */
   private final ObjectStateProvider<String> stringStore = new ObjectStateCache();
   private final ObjectStateProvider<TextStyle2> nodeStore = new ObjectStateCache();
   private final ObjectStateProvider<FontSettings> styleStore = new ObjectStateCache();
   private final ObjectStateProvider<Labeled> sectionStore = new ObjectStateCache();
   private final ObjectStateProvider<TextStyle> listStore = new ReusablePool();
   /**
    * Maps each incoming color id to the id made for it, so repeated requests get the same
    * replacement.
    */
   private final Dictionary<ObjectId, ObjectId> colorMap = new Dictionary();

   @Override
   public LayoutCommand<BitmapRecord> createRoot(Document document) {
      return new DocumentInfoConverter(document);
   }

   /**
    * The save options are turned into a page range spec before the collector gets them.
    */
   public LayoutCommand<LayoutDocument> createTableBuilder(Document document, SaveOptions options) {
      return new PageLayoutCollector(document, this, PageRangeSpec.fromOptions(options));
   }

   /**
    * The given PageRange is converted with Range.fromSource before it reaches the converter.
    */
   @Override
   public LayoutCommand<BlockRecord> createRunBuilder(Document document, PageRange range) {
      return new ParagraphGroupConverter(document, this, Range.fromSource(range));
   }

   @Override
   public LayoutCommand<ListFormat> createListBuilder(Document document, IGenericEnumerable<Page2> pages) {
      return new NodeListConverter(document, pages, this);
   }

   @Override
   public LayoutCommand<PropertyContainer> createPropertyBuilder(Page2 page, ObjectId id) {
      return new CellStyleProvider(page, id, this);
   }

   /**
    * Unlike most builders here, the section properties builder is not given the factory.
    */
   @Override
   public LayoutCommand<StyleRecord2> createSectionStyleBuilder(Page2 page, ObjectId id) {
      return new SectionPropertiesBuilder(page, id);
   }

   @Override
   public LayoutCommand<GroupRecord> createBlockBuilder(Page2 section, ObjectId id) {
      return new ItemListBuilder(section, id, this);
   }

   @Override
   public LayoutCommand<ShapeRecord2> createImageBuilder(Page2 block, boolean flag) {
      return new SectionBuilder(block, this);
   }

   @Override
   public LayoutCommand<FrameFormat2> createFrameBuilder(TitleNode picture) {
      return new ShapeNodeWriter(picture, this);
   }

   @Override
   public LayoutCommand<LineRecord> createOutlineBuilder(OutlineGroup shapes) {
      return new ContainerNodeBuilder(shapes, this);
   }

   @Override
   public LayoutCommand<StyleRecord> createBorderStyleBuilder(OutlineContainer border) {
      return new ShapeBuilder(border, this);
   }

   @Override
   public LayoutCommand<ParagraphStyle> createParagraphStyleBuilder(OutlineElement shapeSize) {
      return new ImportedNodeMapper(shapeSize, this);
   }

   @Override
   public LayoutCommand<TableInfo> createParagraphBuilder(TableSection paragraph) {
      return new TableWriter(paragraph, this);
   }

   @Override
   public LayoutCommand<RowInfo> createStyleBuilder(TableRow style) {
      return new ContainerWriter(style, this);
   }

   @Override
   public LayoutCommand<StyleRecord3> createLineBuilder(TableCell cell) {
      return new RowWriter(cell, this);
   }

   @Override
   public LayoutCommand<ParagraphFormat2> createPageBuilder(RichText page) {
      return new ParagraphConverter(page, this);
   }

   @Override
   public LayoutCommand<ImageRecord> createFontBuilder(ImageElement foreground) {
      return new NodeDescriptorImpl(foreground, this);
   }

   @Override
   public LayoutCommand<ShapeProperties> createSpanBuilder(AttachedFileNode font) {
      return new ImageNodeBuilder2(font, this);
   }

   @Override
   public LayoutCommand<ColumnRecord> createColumnBuilder(TextStyle period, ObjectId id, int index) {
      return new ItemProvider(period, id, index, this);
   }

   /**
    * Each call returns a new ByteSink bound to this factory, not a shared instance.
    */
   @Override
   public MailAddress getContext() {
      return new ByteSink(this);
   }

   @Override
   public ObjectStateProvider<String> getNames() {
      return this.stringStore;
   }

   @Override
   public ObjectStateProvider<FontSettings> getStyles() {
      return this.styleStore;
   }

   @Override
   public final ObjectStateProvider<TextStyle2> getDefaults() {
      return this.nodeStore;
   }

   @Override
   public final ObjectStateProvider<Labeled> getBorders() {
      return this.sectionStore;
   }

   @Override
   public ObjectStateProvider<TextStyle> getSpacings() {
      return this.listStore;
   }

   /**
    * Clears every object store so a new run starts without cached entries; the color map is not
    * cleared.
    */
   @Override
   public void begin() {
      this.stringStore.clear();
      this.nodeStore.clear();
      this.styleStore.clear();
      this.sectionStore.clear();
      this.listStore.clear();
   }

   /**
    * Releases the same five stores that begin clears.
    */
   @Override
   public void end() {
      this.stringStore.release();
      this.nodeStore.release();
      this.styleStore.release();
      this.sectionStore.release();
      this.listStore.release();
   }

   /**
    * Example: the first call with color A stores A to a new id N and returns N, and each later
    * call with A returns N again. Distinct inputs always get distinct new ids.
    */
   @Override
   public final ObjectId mapColor(ObjectId color) {
      Object defaultValue = null;
      ObjectId[] res = new ObjectId[]{null};
      // tryGetValue writes into the one-element array as an out parameter and reports whether the
      // key was present.
      boolean isAdded = !this.colorMap.tryGetValue(color, res);
      ObjectId mapped = res[0];
      if (isAdded) {
         mapped = ObjectId.createNew();
         this.colorMap.addItem(color, mapped);
      }

      return mapped;
   }
}
