/*
 * Reads a package of related parts into a document: convert runs the part readers in a fixed
 * order, builds the root, registers each style, then runs deferred passes such as reference
 * resolution, altChunk replacement, paragraph merging and numbering. The current part reader is
 * pageContext, with earlier readers saved on readerStack; pushReader and enterPartReader save the
 * current one and popReader restores it, so each push needs a matching pop. Relationship ids
 * resolve through the current reader's owner part into parts of the resolver. AltChunks queued
 * during reading are spliced into the tree by replaceAltChunks once all parts are read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ImageHelper;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PartPathUtil;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.PartResolver;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract class XamlConverterBase extends Reader2 implements ValueSource {
   /**
    * Readers saved by pushReader and enterPartReader; the top is the reader popReader returns to.
    */
   private NodeStack<StyledValue> readerStack = new NodeStack<>();
   private PartResolver resourceResolver;
   private PartRef rootPart;
   /**
    * Comments keyed by revision; applyElement keeps only the first one registered per key.
    */
   private PrCache<Comment2> elementsById = new PrCache<>();
   private StyleSheetReader2 imageHandler;
   private NumberingXmlReader xmlReader;
   private RootBuilder rootBuilder;
   private StyledValue pageContext;
   private LookupCache lookupCache;
   private IdMapping layerStack;
   private ArrayList<RenderTask> pendingAltChunks = new ArrayList<>();
   private ArrayList<Integer> pendingIndices = new ArrayList<>();
   /**
    * Image bytes keyed by part name, so repeated requests for a part reuse the bytes loaded the
    * first time.
    */
   private HashMap<String, byte[]> imageBytesCache = new HashMap<>();
   /**
    * Its lookup returns 0 for txbxContent, the one child processTextbox handles.
    */
   private static final NameIndex textboxTagMatcher = new NameIndex("txbxContent");

   protected XamlConverterBase(PartResolver resolver, PartRef mainPart, BaseDocument document, LoadOptions2 loadOptions, ListState2 listState, StyleSheetReader2 styleSheetReader, BodyElementHandler bodyElementHandler, NumberingXmlReader numberingReader, SectionPropertiesHandler sectionHandler) throws Exception {
      super(document, loadOptions, 9, listState, bodyElementHandler, sectionHandler);
      this.resourceResolver = resolver;
      this.rootPart = mainPart;
      this.imageHandler = styleSheetReader;
      this.xmlReader = numberingReader;
      // The initial reader is for the main part; it becomes the bottom entry once other readers
      // are pushed.
      this.pageContext = new StyledValue(this.rootPart, loadOptions.getFileFormat(), 9, listState);
      this.layerStack = new IdMapping();
   }

   /**
    * The part readers run before RootBuilder is created and before initializeDocument builds the
    * tree, so the deferred passes below work on the complete tree.
    */
   final void convert() throws Exception {
      FootnoteReader.read(this);
      SettingsReader.read(this);
      ThemeReader.read(this);
      this.imageHandler.read(this);
      this.xmlReader.read(this);
      PeoplePartParser.read(this);
      CommentsExParser.read(this);
      CommentIdsReader.read(this);
      CommentsExtensibleParser.read(this);
      MarkupReaders.read(this);
      this.rootBuilder = new RootBuilder(this);
      this.initializeDocument();
      Iterator styles = this.getResources().getStyleSheet().iterator();

      while(styles.hasNext()) {
         Style style = (Style)styles.next();
         StyleRegistry.register(style);
      }

      // Layer data gathered while reading is cleared before the reference and altChunk passes.
      this.resetLayers();
      this.resolveNamedItemLinks();
      this.attachOrphanGroups();
      this.resolvePendingReferences();
      this.finalizeReferences();
      this.replaceAltChunks();
      // The paragraph collection is bracketed by beginUpdate and endUpdate around the merge,
      // numbering, field-finishing and hyperlink passes.
      this.getResources().getParagraphs().beginUpdate();
      this.mergeAllElements();
      this.ensureNumbering();
      this.finishPendingItems();
      this.remapHyperlinkTargets();
      this.getResources().getParagraphs().endUpdate();
      this.applyCollectedStyles();
   }

   final void adjustLayer(int id, int layer) {
      this.layerStack.register(id, layer);
   }

   final void assignListLevel(int level, Cell cell) {
      // A cell with an ancestor of node type 19 gets its level remapped through the layer mapping
      // and is bound under the new level; any other cell keeps the level passed in.
      boolean nested = cell.getAncestorByType(19) != null;
      if (nested) {
         level = this.layerStack.allocateParaId(level);
      }

      cell.setListLevel(level);
      if (nested) {
         this.layerStack.bind(level, cell);
      }

   }

   final void setLayerState(int id, int layer, boolean state) {
      this.layerStack.setParagraph(id, layer, state);
   }

   final LayerFrame getLayerFrame(int id) {
      return this.layerStack.findItem(id);
   }

   final LookupCache getLookupCache() {
      // Created on first use from the options' nested flag and reused afterwards, so later changes
      // to that flag do not reach it.
      if (this.lookupCache == null) {
         this.lookupCache = new LookupCache(this.getOptions().isNested());
      }

      return this.lookupCache;
   }

   /**
    * Runs mergeElement on each paragraph of the resource collection.
    */
   private void mergeAllElements() {
      ParagraphCollection paragraphs = this.getResources().getParagraphs();
      Iterator iterator = paragraphs.iterator();

      while(iterator.hasNext()) {
         Paragraph paragraph = (Paragraph)iterator.next();
         this.mergeElement(paragraph);
      }

   }

   // Follows the base links until an item has no style or shares its level with its base; null if a base is missing.
   private Paragraph findMergeTarget(Paragraph paragraph) {
      // For example, a styled item at level 2 whose base is at level 1, whose own base is also at
      // level 1, returns that first level-1 base; a null argument returns null.
      while(paragraph != null) {
         if (paragraph.getStyle() == null) {
            return paragraph;
         }

         Paragraph baseParagraph = this.getResources().getParagraphs().findById(paragraph.getStyle().getParagraphProps().getBaseId());
         if (baseParagraph == null) {
            return null;
         }

         if (baseParagraph.getLevel() == paragraph.getLevel()) {
            return paragraph;
         }

         paragraph = baseParagraph;
      }

      return null;
   }

   /**
    * Only styles of type 4 whose style index is not 12 are adjusted; a level style value that
    * names no style leaves the paragraph unchanged.
    */
   private void mergeElement(Paragraph paragraph) {
      Style style = this.getResources().getStyleSheet().find(paragraph.getLevelStyle().getValue(), false);
      if (style != null) {
         if (style.getType() == 4 && style.getStyleIndex() != 12) {
            Paragraph baseParagraph = this.getResources().getParagraphs().findById(style.getParagraphProps().getBaseId());
            // When the base chain has no merge target, including when the base paragraph itself is
            // missing, the paragraph's level is cleared from the style's properties.
            if (this.findMergeTarget(baseParagraph) == null) {
               style.getParagraphProps().clearLevel(paragraph.getLevel());
            }

            // A base paragraph whose level style value is 12 passes that value on to this
            // paragraph.
            if (baseParagraph != null && baseParagraph.getLevelStyle().getValue() == 12) {
               paragraph.getLevelStyle().setValue(12);
            }
         }

      }
   }

   // Moves the content of each collected altChunk into this document and removes the altChunk node.
   private void replaceAltChunks() throws Exception {
      // The style sheet is prepared for import only when at least one chunk is queued.
      if (this.pendingAltChunks.size() > 0) {
         this.getResources().getStyleSheet().prepareForImport();

         for(int index = 0; index < this.pendingAltChunks.size(); ++index) {
            RenderTask task = this.pendingAltChunks.get(index);
            Document2 sourceDocument = task.getOptions();
            AltChunk altChunk = task.getSource();
            Element4 target = task.getTarget();
            int pageIndex = task.getPageIndex();
            boolean fitToPage = task.isFitToPage();
            boolean isFirstInSection = false;
            Element4 parent;
            // isFirstInSection is true only when the chunk's parent has node type 3 and the chunk
            // is that parent's first child.
            if ((parent = altChunk.getParentNode()) != null && parent.getNodeType() == 3) {
               isFirstInSection = ArchiveUtil.isSame(((Section)parent).getFirstChild(), altChunk);
            }

            // Case choice, for example a two-section source whose chunk is not first in its
            // section: the merged-chunk pass runs, the content is imported by the fit-to-page or
            // plain path, and transformTail is skipped because it needs both conditions.
            if (isFirstInSection || sourceDocument.getSections().getCount() > 1) {
               transformMergedChunk(sourceDocument, altChunk, pageIndex);
            }

            if (fitToPage) {
               replaceAltChunk(sourceDocument, altChunk, target);
            } else {
               transformAltChunk(sourceDocument, altChunk, pageIndex);
            }

            if (isFirstInSection && sourceDocument.getSections().getCount() > 1) {
               transformTail(sourceDocument, altChunk, pageIndex);
            }

            // Once the content is placed, the source list table is added to this document's list
            // table, the chunk node is removed and an event is reported for each chunk.
            this.getResources().getListTable().add(sourceDocument.getListTable());
            altChunk.remove();
            this.reportEvent(1, 9, "The altChunk is replaced with its content.");
         }

         // Clearing the queue makes a second call do nothing until new chunks are added.
         this.pendingAltChunks.clear();
      }
   }

   /**
    * Imports the chunk's content, then merges the Cell now preceding the following Cell into it:
    * its children move over, the following Cell takes deep clones of its attributes and paragraph
    * properties, and it is removed.
    */
   private static void replaceAltChunk(Document2 sourceDocument, AltChunk altChunk, Element4 target) throws Exception {
      // Both nodes are looked up before the import, so the import cannot change which nodes they
      // refer to.
      Cell nextCell = (Cell)ArchiveUtil.findNode(altChunk.getNextNonComposite(), Cell.class);
      ColumnNode2 nextColumn = (ColumnNode2)ArchiveUtil.findNode(altChunk.getNextNonComposite(), ColumnNode2.class);
      transformAltChunk(sourceDocument, altChunk, 0);
      if (nextCell != null) {
         Cell previousCell;
         if ((previousCell = (Cell)ArchiveUtil.findNode(nextCell.getPreviousNonComposite(), Cell.class)) != null) {
            copyShapeFlags(nextCell, previousCell);
         }

         // The paragraph format is reset even when no preceding Cell exists.
         nextCell.getParagraphFormat().resetFormatting();
         if (previousCell != null) {
            nextCell.setAttributes((ParagraphProps)previousCell.getAttributes().deepClone());
            nextCell.setParagraphProperties((AttributeMap)previousCell.getParagraphProperties().deepClone());

            // Moves every child of the preceding Cell by repeatedly taking its last child until it
            // is empty.
            while(previousCell.hasChildNodes()) {
               nextCell.appendNode(previousCell.getLastChild(), target);
            }

            nextCell.insertAfterSibling(nextCell.getNextSibling(), previousCell, target);
            previousCell.remove();
         }
      }

      Cell previousCell;
      // The same folding for a following column node: the Cell before the column's parent gives up
      // its children and is removed, and its first style is applied to the enclosing Cell when
      // that style has type 1.
      if (nextColumn != null && (previousCell = (Cell)ArchiveUtil.findNode(nextColumn.getParentNode().getPreviousNonComposite(), Cell.class)) != null) {
         while(previousCell.hasChildNodes()) {
            nextColumn.appendNode(previousCell.getLastChild(), target);
         }

         nextColumn.insertAfterSibling(nextColumn.getParentNode().getNextSibling(), previousCell, target);
         Cell parentCell = (Cell)ArchiveUtil.findNode(nextColumn.getParentNode(), Cell.class);
         if (parentCell != null && previousCell.getStyleAt(0).getType() == 1) {
            parentCell.getParagraphFormat().setStyle(previousCell.getStyleAt(0));
         }

         previousCell.remove();
      }

   }

   /**
    * The secondary keys are copied only when the target, after the primary copy, contains the
    * primary keys.
    */
   private static void copyShapeFlags(Cell target, Cell source) {
      target.getAttributes().add(source.getAttributes(), ParagraphProps.PRIMARY_KEYS);
      if (target.getAttributes().contains(ParagraphProps.PRIMARY_KEYS)) {
         target.getAttributes().add(source.getAttributes(), ParagraphProps.SECONDARY_KEYS);
      }

   }

   /**
    * Lays out the body returned by getSection, then imports the range from the first section
    * body's first child to that body's last child at the chunk, through an adapter bound to the
    * chunk's resources and page index.
    */
   private static void transformAltChunk(Document2 sourceDocument, AltChunk altChunk, int pageIndex) throws Exception {
      Section lastBody;
      (lastBody = sourceDocument.getSection().getBody()).layout();
      ContentRange2 range = new ContentRange2(sourceDocument.getFirstSection().getBody().getFirstChild(), lastBody.getLastChild());
      RenderingAdapter adapter = new RenderingAdapter(sourceDocument, altChunk.getResources(), pageIndex);
      NodeImporter.importContent(range, altChunk, adapter, null, 0);
   }

   /**
    * Copies the first source section's body items into the chunk's enclosing section (ancestor
    * type 2), replacing items of the same shape type; with several source sections and a following
    * section, the items of each visible source section other than the first are appended to that
    * following section.
    */
   private static void transformMergedChunk(Document2 sourceDocument, AltChunk altChunk, int pageIndex) throws Exception {
      RunCopier copier = new RunCopier(sourceDocument, altChunk.getResources(), pageIndex);
      SectionNode section = (SectionNode)altChunk.getAncestorByType(2);
      if (sourceDocument.getFirstSection().getBodyItems().getCount() > 0) {
         mergeRunList(sourceDocument.getFirstSection().getBodyItems(), section, copier, true);
      }

      if (sourceDocument.getSections().getCount() > 1 && section.getNextSibling() != null) {
         // This copier takes the two documents in the opposite order to the one above.
         RunCopier reverseCopier = new RunCopier(altChunk.getResources(), sourceDocument, pageIndex);
         SectionNode nextSection = (SectionNode)section.getNextSibling();
         Iterator iterator = sourceDocument.getSections().iterator();

         while(iterator.hasNext()) {
            SectionNode sourceSection = (SectionNode)iterator.next();
            if (!sourceSection.isHidden() && !sourceSection.isFirstChildOfParent()) {
               mergeRunList(nextSection.getBodyItems(), sourceSection, reverseCopier, false);
            }
         }
      }
   }

   /**
    * Copies the body items of the section returned by getSection into the chunk's enclosing
    * section, replacing items of the same shape type.
    */
   private static void transformTail(Document2 sourceDocument, AltChunk altChunk, int pageIndex) throws Exception {
      SectionNode section = (SectionNode)altChunk.getAncestorByType(2);
      RunCopier copier = new RunCopier(sourceDocument, altChunk.getResources(), pageIndex);
      mergeRunList(sourceDocument.getSection().getBodyItems(), section, copier, true);
   }

   /**
    * For each source item, an existing item of the same shape type either has its text cleared and
    * the source content copied in (replace), or gets an empty Cell followed by the imported copy's
    * children; with no match the imported copy is added. The copy is made even when the replace
    * path does not use it.
    */
   private static void mergeRunList(ShapeCollection sourceItems, SectionNode section, RunCopier copier, boolean replace) throws Exception {
      Iterator iterator = sourceItems.iterator();

      while(iterator.hasNext()) {
         ShapeNode4 sourceItem = (ShapeNode4)iterator.next();
         ShapeNode4 copiedItem = (ShapeNode4)copier.importNode(sourceItem, true);
         ShapeNode4 existingItem;
         if ((existingItem = section.getBodyItems().findShapeByType(sourceItem.getShapeType())) != null) {
            if (replace) {
               existingItem.setText("");
               copier.copyContent(sourceItem, existingItem);
            } else {
               existingItem.add(new Cell(existingItem.getResources()));

               while(copiedItem.hasChildNodes()) {
                  existingItem.add(copiedItem.getFirstChild());
               }
            }
         } else {
            section.getBodyItems().add(copiedItem);
         }
      }

   }

   private void resetLayers() {
      this.layerStack.clearParagraphs();
      this.layerStack.clearItems();
   }

   protected abstract void initializeDocument() throws Exception;

   /**
    * Loops while seekElement finds another element under the current local name, caching each
    * stream; sectPr closes the current section and any other element goes to the image loader.
    * Text left in the reader's buffer is then flushed into a final Cell.
    */
   protected final void readBodyElements(BaseDocument document) throws Exception {
      SourceCache cache = new SourceCache(document, this.getEnvironment());
      this.ensureParagraphs(document);
      String localName = this.pageContext.getLocalName();

      while(this.pageContext.seekElement(localName)) {
         Document3 stream = this.pageContext.getStream();
         cache.storeItem(stream, false);
         if ("sectPr".equals(this.pageContext.getLocalName())) {
            this.finalizeWith(true);
         } else {
            ServiceRegistry.getImageLoader().load(this);
         }
      }

      if (this.pageContext.getTextBuffer().length() > 0) {
         this.startSection(this.getResources());
      }

   }

   /**
    * Opens a SectionNode and a Section only when the current node is not already of type 3, so
    * repeated calls do not nest sections.
    */
   protected final void ensureParagraphs(BaseDocument document) {
      if (this.getCurrentNode().getNodeType() != 3) {
         this.addNodeTo(new SectionNode(document));
         this.addNodeTo(new Section(document));
      }

   }

   protected final void appendTrailingNode() {
      if (this.getCurrentNode().getNodeType() == 3) {
         // Pops the type-3 node first so that the current node is the SectionNode the cast
         // expects; it receives tempStyles when any exist, otherwise the pending styles, and is
         // then popped.
         this.popNode(3);
         ((SectionNode)this.getCurrentNode()).setItems(this.tempStyles.getCount() > 0 ? this.tempStyles : this.getPendingStyles());
         this.popNode(2);
      }

   }

   @Override
   public final OoxmlAttributeReader getStyles() {
      return this.pageContext;
   }

   /**
    * Returns null when the id resolves to a name without text; otherwise asks the resolver for the
    * named part.
    */
   private PartRef findPart(String relationshipId) {
      String partName;
      return StringUtils.hasText(partName = this.resolveName(relationshipId)) ? this.resourceResolver.getPart(partName) : null;
   }

   /**
    * The stream is rewound before the archive check; an archive part becomes an embedded object
    * over the archive root, and any other part becomes a SpreadsheetPart carrying the stream,
    * content type and name.
    */
   @Override
   public final EmbeddedData getImageStream(String relationshipId) throws Exception {
      PartRef part;
      if ((part = this.findPart(relationshipId)) == null) {
         return null;
      } else {
         part.getStream().seek(0L);
         if (ArchiveWriter.isArchive(part.getStream())) {
            ArchiveWriter archive = new ArchiveWriter(part.getStream());
            return new OleEmbeddedObject(archive.getRoot());
         } else {
            return new SpreadsheetPart(part.getStream(), part.getContentType(), part.getName());
         }
      }
   }

   /**
    * Looks up the cache by part name and loads only on a miss, so all unresolved ids share one
    * entry. The content type reported by loadImageBytes is not used here.
    */
   @Override
   public byte[] getImageBytes(String relationshipId) throws Exception {
      PartRef part = this.findPart(relationshipId);
      String partName = part == null ? "" : part.getName();
      byte[] bytes;
      if ((bytes = ArchiveUtil.get(this.imageBytesCache, partName)) == null) {
         ValueHolder<String> contentType = new ValueHolder<>(null);
         bytes = this.loadImageBytes(part, contentType);
         contentType.get();
         ArchiveUtil.put(this.imageBytesCache, partName, bytes);
      }

      return bytes;
   }

   /**
    * Adds a Cell with an empty attribute map as its paragraph format and closes it at once by
    * popping node type 8.
    */
   final void startSection(BaseDocument document) {
      this.addNodeTo(new Cell(document));
      ParagraphFormat.attach(this, new AttributeMap());
      this.popNode(8);
   }

   /**
    * Three outcomes: parts that isEmbeddable rejects give ImageUtil.emptyBytes; with resource
    * loading enabled and an image extension, the part is rendered to PNG at a resolution computed
    * from its horizontal and vertical resolution; otherwise the raw bytes are read, unpacked for
    * image/x-pcz and decompressed when compressed. Every result passes through internBytes.
    */
   private byte[] loadImageBytes(PartRef part, ValueHolder<String> contentType) throws Exception {
      contentType.set("");
      byte[] bytes;
      if (isEmbeddable(part)) {
         if (this.getEnvironment().isResourceLoadingEnabled() && ImageUtil.isImage(PartPathUtil.toExtension(part.getExtension()))) {
            ImageSize size;
            long resolution = FloatBits.computeResolution((float)(size = ImageUtil.toImageSize(ArchiveUtil.openStream(part.getStream()))).getHorizontalResolution(), (float)size.getVerticalResolution());
            contentType.set("image/png");
            // The stream is rewound after the size probe so that rendering reads it from the
            // start.
            part.getStream().seek(0L);
            Document3 stream = ArchiveUtil.openStream(part.getStream());

            try {
               bytes = ImageHelper.renderToBytes(stream, resolution, null);
            } finally {
               // The rendering stream is closed even when rendering throws.
               if (stream != null) {
                  stream.close();
               }

            }
         } else {
            contentType.set(part.getContentType());
            // Reads the whole part into an array sized from the stream length.
            bytes = new byte[(int)part.getStream().length()];
            part.getStream().seek(0L);
            part.getStream().read(bytes, 0, bytes.length);
            if ("image/x-pcz".equals(contentType.get())) {
               bytes = ValueConverter.unpackPcz(bytes);
            }

            if (ImageUtil.isCompressed(bytes)) {
               bytes = ImageUtil.decompress(bytes, ImageUtil.getCodec(bytes));
            }
         }
      } else {
         bytes = ImageUtil.emptyBytes();
      }

      return this.internBytes(bytes);
   }

   /**
    * Returns null for an unresolved id, otherwise all bytes of the part's stream.
    */
   final byte[] getPartBytes(String relationshipId) {
      PartRef part;
      return (part = this.findPart(relationshipId)) == null ? null : ArchiveUtil.readAllBytes(part.getStream());
   }

   @Override
   public String resolveName(String relationshipId) {
      return this.pageContext.getOwner().resolveName(relationshipId);
   }

   /**
    * True both when the id has no relationship and when the relationship is external.
    */
   @Override
   public final boolean isExternalOrMissing(String relationshipId) {
      RelationshipRef relationship;
      return (relationship = this.pageContext.getOwner().getRelationships().find(relationshipId)) == null || relationship.isExternal();
   }

   /**
    * Unlike isExternalOrMissing, the id must exist in the current owner's relationships, because
    * the lookup result is used directly.
    */
   final boolean isExternalTarget(String relationshipId) {
      RelationshipRef relationship = this.pageContext.getOwner().getRelationships().find(relationshipId);
      return relationship.isExternal();
   }

   @Override
   public final void clear() {
   }

   /**
    * Visits each child of the textbox element: txbxContent is processed as the shape inside a
    * resolver scope that is ended afterwards, and other children are skipped. Always returns
    * false.
    */
   @Override
   public final boolean processTextbox(ShapeBase2 shape) throws Exception {
      while(this.pageContext.seekElement("textbox")) {
         switch(textboxTagMatcher.lookup(this.pageContext.getLocalName())) {
         case 0:
            this.resolver.beginScope();
            ServiceRegistry.getImageLoader();
            this.processShape(shape);
            this.resolver.endScope();
            continue;
         default:
            this.pageContext.skipElement();
         }
      }

      return false;
   }

   @Override
   final Footnote createDescriptor(int id, int type) {
      return this.rootBuilder.createDescriptor(id, type);
   }

   /**
    * Keeps the first comment per revision; later ones with the same revision are ignored.
    */
   @Override
   final void applyElement(Comment2 element) {
      if (!this.elementsById.containsKey(element.getRevision())) {
         this.elementsById.put(element.getRevision(), element);
      }

   }

   @Override
   final Comment2 readElement(int id) {
      return (Comment2)this.elementsById.get(id);
   }

   /**
    * Both this and isReady2 throw IllegalStateException, so callers must not invoke them on this
    * converter.
    */
   @Override
   final boolean hasPendingWork() {
      throw new IllegalStateException("Not expected to call this.");
   }

   @Override
   final boolean isReady2() {
      throw new IllegalStateException("Not expected to call this.");
   }

   /**
    * Saves the current reader and makes a reader for the part named by the relationship id
    * current; pair it with popReader to restore.
    */
   final StyledValue enterPartReader(String relationshipId) throws Exception {
      PartRef part = this.getPartByName(this.resolveName(relationshipId));
      this.readerStack.push(this.pageContext);
      this.pageContext = new StyledValue(part, this.pageContext.getWarningSink(), 9, this.getOptions());
      return this.pageContext;
   }

   StyledValue openRelatedPart(String relationshipType) throws Exception {
      return this.openPartReader(this.rootPart, relationshipType);
   }

   /**
    * Returns null without pushing when the source part has no related part of that type, so only a
    * non-null result needs a popReader.
    */
   final StyledValue openPartReader(PartRef sourcePart, String relationshipType) throws Exception {
      PartRef part;
      return (part = this.findRelatedPart(sourcePart, relationshipType)) == null ? null : this.pushReader(new StyledValue(part, this.getEnvironment().getFileFormat(), 9, this.getOptions()));
   }

   /**
    * Restores the last saved reader, or sets the current reader to null when nothing is saved; the
    * new current reader is also returned.
    */
   final StyledValue popReader() {
      this.pageContext = this.readerStack.size() > 0 ? (StyledValue)this.readerStack.pop() : null;
      return this.pageContext;
   }

   final StyledValue pushReader(StyledValue reader) {
      this.readerStack.push(this.pageContext);
      this.pageContext = reader;
      return this.pageContext;
   }

   /**
    * Pushes a reader over the given content and namespace map, owned by the current reader's owner
    * part.
    */
   final StyledValue pushNewReader(String content, Map<String, String> namespaces) {
      return this.pushReader(new StyledValue(this.pageContext.getOwner(), this.getOptions(), content, namespaces));
   }

   @Override
   final boolean isNested() {
      return true;
   }

   final PartRef findRelatedPart(PartRef sourcePart, String relationshipType) {
      return this.resourceResolver.findRelated(sourcePart, relationshipType);
   }

   final PartRef getPartByName(String partName) {
      return this.resourceResolver.lookupPart(partName);
   }

   final PartRef getPart(String partName) {
      return this.resourceResolver.getPart(partName);
   }

   @Override
   public final ShapeBase2 readDrawingShape() throws Exception {
      DrawingReader reader;
      return (reader = new DrawingReader()).readDrawing(this);
   }

   /**
    * Queued chunks are processed and then cleared by replaceAltChunks during convert.
    */
   final void addPendingAltChunk(RenderTask task) {
      ListUtil.add(this.pendingAltChunks, task);
   }

   protected final PartResolver getPackage() {
      return this.resourceResolver;
   }

   final PartRef getMainPart() {
      return this.rootPart;
   }

   final ArrayList<Integer> getPendingIndices() {
      return this.pendingIndices;
   }

   final ArrayList<RenderTask> getPendingAltChunks() {
      return this.pendingAltChunks;
   }

   final boolean isPartProcessable(String relationshipId) throws Exception {
      return isEmbeddable(this.findPart(relationshipId));
   }

   /**
    * Null parts and XML parts, by content type or extension, are rejected;
    * application/octet-stream is accepted even when empty; any other part is accepted only when
    * its stream is not empty.
    */
   private static boolean isEmbeddable(PartRef part) throws Exception {
      if (part == null) {
         return false;
      } else if (!"application/xml".equals(part.getContentType()) && !"xml".equals(part.getExtension())) {
         return "application/octet-stream".equals(part.getContentType()) ? true : part.getStream().length() != 0L;
      } else {
         return false;
      }
   }

   /**
    * Each item in paragraphs must be a FieldBegin, because every one is cast and finished.
    */
   private void finishPendingItems() {
      Iterator iterator = this.paragraphs.iterator();

      while(iterator.hasNext()) {
         FieldBegin fieldBegin = (FieldBegin)iterator.next();
         fieldBegin.finish();
      }

   }

}
