package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharClassifier;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.TextSegment;
import com.belvovio.viewer.internal.layout7.internal.MetafileImage;
import com.belvovio.viewer.internal.layout7.internal.ByteInput;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ResolveEntry;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

public class DocumentBuilder2 implements SeriesItem, IndexedItems, ParagraphAttrSource, IndexedStore {
   private Document2 document;
   private AttributeMap runProperties;
   private NodeStack<AttributeMap> runPropertiesStack;
   private PageBreakBox fallbackParagraphProperties;
   private NodeStack<PageBreakBox> paragraphPropertiesStack;
   private ChartFormat headerFooter;
   private NodeStack<SavedState> sectionStack;
   private NodeStack<TableWriter> tableStack;
   private int newlineMode;
   private CellStyle defaultRunProperties;
   private RenderSettings5 defaultStyleProperties;
   private ParagraphFormat5 styleManager;
   private TextFont revisionManager;
   private Node2 cursorNode;
   private int cachedIndex;
   private Node2 cursorParent;
   private int pendingOffset;
   private boolean inStructuredTag;

   public DocumentBuilder2() throws Exception {
      this.newlineMode = 0;
      this.defaultRunProperties = CellStyle.createDefault();
      this.defaultStyleProperties = new RenderSettings5();
      this.cachedIndex = -1;
      this.setDocument(new Document2());
   }

   public DocumentBuilder2(Document2 document) {
      this.newlineMode = 0;
      this.defaultRunProperties = CellStyle.createDefault();
      this.defaultStyleProperties = new RenderSettings5();
      this.cachedIndex = -1;
      this.setDocument(document);
   }

   public void moveToDocumentStart() {
      this.moveToSection(0, 1, 0, 0);
   }

   public void moveToDocumentEnd() {
      this.moveToSection(-1, 1, -1, -1);
      Footnote footnote = (Footnote)this.getCursorParagraph().getAncestorByType(20);
      if (footnote != null) {
         this.moveCursorTo(footnote.getAnchorNode());
      }
   }

   private void moveToSection(int sectionIndex, int target, int paragraphIndex, int offset) {
      this.document.ensureMinimum();
      ColumnNode2 section = (ColumnNode2)this.document.getChild(2, sectionIndex, false);
      if (section == null) {
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: sectionIdx");
      } else {
         this.moveToSectionPart(section, 1, paragraphIndex, offset);
      }
   }

   private void moveToSectionPart(ColumnNode2 section, int target, int paragraphIndex, int offset) {
      section.ensureMinimum();
      int cix;
      ContainerNode2 container;
      if (target == 1) {
         container = section.getBody();
      } else {
         cix = CodeMapper.toStoryType(target);
         container = section.getStories().getByType(cix);
         if (container == null) {
            container = (ShapeNode4)section.addLast(new ShapeNode4(this.document, cix));
         }

         if (container.getFirstParagraph() == null) {
            container.addLast(new Paragraph2(this.document));
         }
      }

      this.moveToParagraph(container, paragraphIndex, offset);
   }

   private void moveToParagraph(ContainerNode2 container, int paragraphIndex, int offset) {
      Paragraph2 paragraph = (Paragraph2)container.getChild(8, paragraphIndex, true);
      if (paragraph == null) {
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: paraIdx");
      } else {
         this.moveToParagraphOffset(paragraph, offset);
      }
   }

   final void moveToParagraphOffset(Paragraph2 paragraph, int offset) {
      this.moveToCharIndex(paragraph, offset);
   }

   private void moveToNodeOrParagraph(Paragraph2 paragraph, Node2 node) {
      if (node != null) {
         this.moveCursorTo(node);
      } else {
         this.moveCursorTo(paragraph);
      }

   }

   public void moveCursorTo(Node2 node) {
      if (node == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: node");
      } else if (node.getDocument() != this.getDocument()) {
         throw new IllegalArgumentException("The node belongs to a different document.");
      } else if (node.getParentNode() == null) {
         throw new IllegalArgumentException("Parent cannot be null.");
      } else {
         if (node.getNodeType() == 8 || node.getNodeCategory() == 6) {
            this.setCursorNode(node);
         } else if (NodeHelper.isMarkupNodeType(node.getNodeType())) {
            Paragraph2 paragraph = NodeHelper.findAdjacentParagraph(node);
            if (paragraph == null) {
               throw new IllegalStateException("There is no paragraph next to the specified node.");
            }

            this.setCursorNode(paragraph.hasChildNodes() ? paragraph.getFirstChild() : paragraph);
         } else {
            if (!node.isComposite() || node.getNodeCategory() != 3) {
               throw new IllegalStateException("The node must be a block or an inline.");
            }

            Node2 block = ((CompositeNode)node).getChild(8, 0, true);
            if (block == null) {
               throw new IllegalStateException("The block level node doesn't contain paragraph.");
            }

            this.setCursorNode(block);
         }

         this.pendingOffset = 0;
         if (this.isCursorInParagraph()) {
            this.moveToParagraphEnd();
         } else if (!this.moveToNearestParagraph()) {
            this.moveToParagraphEnd();
         }

      }
   }

   private boolean moveToNearestParagraph() {
      Node2 node = this.getCursorNode();

      while(node != null && !(node instanceof ParagraphNode2)) {
         node = node.getPreviousSibling();
      }

      if (node == null && this.getCursorNode().getParentNode().getNodeType() == 28) {
         this.setRunProperties(((StructuredDocumentTag)this.getCursorNode().getParentNode()).getContentRunProperties(), true);
         return true;
      } else {
         if (node == null) {
            for(node = this.getCursorNode(); node != null && !(node instanceof ParagraphNode2); node = node.getNextSibling()) {
            }
         }

         if (node != null) {
            this.setRunProperties(((ParagraphNode2)node).getRunProperties(), true);
            return true;
         } else {
            return false;
         }
      }
   }

   private void moveToParagraphEnd() {
      this.setRunProperties(this.getCursorParagraph().getBreakRunProperties(), true);
   }

   public void write(String text) {
      this.writeText(text, false);
   }

   public void writeLine(String text) {
      this.writeText(text, true);
   }

   public void insertParagraphBreak() {
      this.insertParagraph();
   }

   public Paragraph2 insertParagraph() {
      if (this.getCursorNode() != null && this.getCursorNode().getNodeCategory() == 6 && (this.isCursorInStructuredTag() || this.getCursorNode().getParentNode() instanceof StructuredDocumentTag)) {
         throw new IllegalStateException("Cannot insert a node of this type at this location.");
      } else {
         this.applyPendingOffset();
         Paragraph2 previous = this.getCursorParagraph();
         ScopedHandle auto = new ScopedHandle(this.getDocument());

         Paragraph2 created;
         try {
            created = new Paragraph2(this.document, this.getParagraphProperties(), this.getRunProperties());
            if (previous == null && this.isCursorInStructuredTag()) {
               this.getCursorStructuredTag().addLast(created);
            } else {
               this.getCursorParagraph().getParentNode().insertAfter(created, this.getCursorParagraph());
            }

            if (this.isCursorInParagraph() || previous == null) {
               this.moveCursorTo(created);
            } else {
               created.insertRangeAt(this.getCursorNode(), null, created.getInsertionPoint());
            }
         } finally {
            auto.dispose();
         }

         if (this.getDocument().isTrackingRevisions()) {
            NodeHelper.markInsertRevision(previous != null ? previous : created, this.getDocument().getRevisionContext());
         }

         return this.getCursorParagraph();
      }
   }

   final Paragraph2 insertParagraphAfter() {
      this.applyPendingOffset();
      Node2 cursor = this.getCursorNode();
      Paragraph2 paragraph = this.getCursorParagraph();
      Run run1;
      if (this.isCursorInParagraph()) {
         run1 = paragraph.getLastRun(false);
      } else {
         run1 = (Run)cursor.getPreviousOfType(21);
      }

      if (run1 == null && ObjectUtil.areEqual(cursor, paragraph.getFirstRun())) {
         run1 = paragraph.getFirstRun();
      }

      AttributeMap attr;
      if (run1 != null) {
         attr = (AttributeMap)run1.getRunProperties().deepClone();
      } else {
         attr = (AttributeMap)paragraph.getBreakRunProperties().deepClone();
      }

      Paragraph2 created = new Paragraph2(this.document, this.getParagraphProperties(), attr);
      paragraph.getParentNode().insertBefore(created, paragraph);
      ScopedHandle auto = new ScopedHandle(this.document);

      try {
         Node2 startNode = this.isCursorInParagraph() ? null : cursor;
         created.insertRangeAt(paragraph.getFirstChild(), startNode, created.getInsertionPoint());
      } finally {
         auto.dispose();
      }

      return created;
   }

   public void insertBreak(int breakType) {
      this.insertBreakOfType(breakType, true);
   }

   final void insertBreakOfType(int breakType, boolean checkParagraphStart) {
      switch (breakType) {
         case 0:
            this.insertParagraph();
            return;
         case 1:
            if (!this.canInsertBreak(checkParagraphStart)) {
               return;
            }

            boolean pageBreakHeuristic = this.isAtParagraphStart() && !this.isCursorInParagraph();
            this.insertRun(Defaults.PAGE_BREAK);
            RenderOptions options = this.getDocument().getCompatibilityOptions();
            if (pageBreakHeuristic && (!options.isEnabled() || options.isForced())) {
               this.insertParagraph();
               return;
            }
            break;
         case 2:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertRun(Defaults.COLUMN_BREAK);
            }
            break;
         case 3:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertSectionBreak(0);
            }
            break;
         case 4:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertSectionBreak(1);
            }
            break;
         case 5:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertSectionBreak(2);
            }
            break;
         case 6:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertSectionBreak(3);
            }
            break;
         case 7:
            if (this.canInsertBreak(checkParagraphStart)) {
               this.insertSectionBreak(4);
            }
            break;
         case 8:
            this.insertRun(Defaults.LINE_BREAK);
            break;
         default:
            if (checkParagraphStart) {
               throw new IllegalStateException("Unknown break type.");
            }
      }

   }

   public Field2 insertField(String fieldCode) throws Exception {
      this.applyPendingOffset();
      return NodeHelper.insertField(fieldCode, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   public Field2 insertFieldWithArgs(String fieldCode, String args) {
      this.applyPendingOffset();
      return NodeHelper.insertFieldWithResult(fieldCode, args, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   public Field2 insertHyperlink(String displayText, String hrefOrBookmark, boolean isBookmark) {
      ObjectUtil.requireNotNull(displayText, "displayText");
      ObjectUtil.requireNotNull(hrefOrBookmark, "hrefOrBookmark");
      NodeTriple triple = this.buildHyperlinkField(hrefOrBookmark, isBookmark, "", "");
      this.write(displayText);
      triple.setEndNode(this.insertFieldOfType(88, true));
      return NodeHelper.createField(triple.getStartNode(), triple.getMiddleNode(), triple.getEndNode());
   }

   public FormField insertTextFormField(String name, int type, String defaultValue, String text, int maxLength) throws Exception {
      if (name == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
      } else if (defaultValue == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: format");
      } else if (text == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: fieldValue");
      } else if (maxLength < 0) {
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: maxLength");
      } else {
         this.insertFieldStart(70);
         if (StringUtils.hasText(name)) {
            this.insertBookmarkStart(name);
         }

         this.insertFieldCode(" FORMTEXT ");
         FieldSeparatorNode separatorNode = this.insertFieldSeparator(70);
         String value = StringUtils.hasText(text) ? text : FormField.emptyMarker;
         this.insertNode(new Run(this.document, value, this.getRunProperties()));
         Node2 endNode = this.insertFieldOfType(70, true);
         if (StringUtils.hasText(name)) {
            endNode = this.insertBookmarkEnd(name);
         }

         FormField newFormField = this.createFormField(separatorNode);
         newFormField.setName(name);
         newFormField.setTextInputType(type);
         newFormField.setTextInputFormat(defaultValue);
         newFormField.setValue(text);
         newFormField.setMaxLength(maxLength);
         Paragraph2 paragraph = (Paragraph2)endNode.getOutermostParent();
         this.moveToNodeOrParagraph(paragraph, endNode.getNextSibling());
         return newFormField;
      }
   }

   public FormField insertCheckBox(String name, boolean checked, int size) throws Exception {
      return this.insertCheckBoxField(name, checked, checked, size);
   }

   public FormField insertCheckBoxField(String name, boolean defaultValue, boolean checked, int size) throws Exception {
      if (name == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
      } else if (size < 0) {
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: size");
      } else {
         this.insertFieldStart(71);
         if (StringUtils.hasText(name)) {
            this.insertBookmarkStart(name);
         }

         this.insertFieldCode(" FORMCHECKBOX ");
         ToggleNode endNode = this.insertFieldOfType(71, false);
         if (StringUtils.hasText(name)) {
            this.insertBookmarkEnd(name);
         }

         FormField newFormField = this.createFormField(endNode);
         newFormField.setName(name);
         newFormField.setDefault(defaultValue);
         newFormField.setChecked(checked);
         if (size != 0) {
            newFormField.setCheckBoxExactSize(true);
            newFormField.setCheckBoxSize(size);
         } else {
            newFormField.setCheckBoxExactSize(false);
            newFormField.setCheckBoxSize(10.0D);
         }

         return newFormField;
      }
   }

   public FormField insertDropDownField(String name, String[] items, int selectedIndex) throws Exception {
      if (name == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
      } else if (items == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: items");
      } else if (items.length > 25) {
         throw new IllegalArgumentException("items");
      } else if (selectedIndex >= 0 && selectedIndex < items.length) {
         this.insertFieldStart(83);
         if (StringUtils.hasText(name)) {
            this.insertBookmarkStart(name);
         }

         this.insertFieldCode(" FORMDROPDOWN ");
         ToggleNode endNode = this.insertFieldOfType(83, false);
         if (StringUtils.hasText(name)) {
            this.insertBookmarkEnd(name);
         }

         FormField newFormField = this.createFormField(endNode);
         newFormField.setName(name);
         newFormField.setDropDownSelectedIndex(selectedIndex);

         for(int i = 0; i < items.length; ++i) {
            newFormField.getDropDownItems().add(items[i]);
         }

         return newFormField;
      } else {
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: selectedIndex");
      }
   }

   public Footnote insertStructuredTag(int type, String footnoteText, String customMark) {
      Footnote tag = new Footnote(this.document, type, !StringUtils.hasText(customMark), customMark, this.getRunProperties());
      Style style = this.getDocument().getStyles().getByIdentifier(NodeHelper.getReferenceStyleIdentifier(type));
      tag.getReferenceRunProperties().set(50, style.getStyleIndex());
      this.insertNode(tag);
      Paragraph2 paragraph = new Paragraph2(this.document);
      Style textStyle = this.getDocument().getStyles().getByIdentifier(NodeHelper.getTextStyleIdentifier(type));
      paragraph.getParagraphProperties().set(1000, textStyle.getStyleIndex());
      tag.getParagraphs().append(paragraph);
      ParagraphNode2 firstIn;
      if (tag.isAuto()) {
         firstIn = new CharNode(this.document, '\u0002', new AttributeMap());
      } else {
         firstIn = new Run(this.document, tag.getReferenceMark(), new AttributeMap());
      }

      firstIn.getRunProperties().set(50, style.getStyleIndex());
      paragraph.addLast(firstIn);
      if (StringUtils.hasText(footnoteText)) {
         Node2 oldCursor = this.getCursorNode();
         AttributeMap oldRunProperties = this.getRunProperties();
         this.moveCursorTo(paragraph);
         this.write(" ");
         this.write(footnoteText);
         this.setCursorNode(oldCursor);
         this.setRunProperties(oldRunProperties, false);
      }

      return tag;
   }

   final ShapeNode5 insertImageStream(Document3 stream) throws Exception {
      return this.insertImageStreamSized(stream, -1.0D, -1.0D);
   }

   public ShapeNode5 insertImage(byte[] imageBytes) throws Exception {
      return this.insertImageSized(imageBytes, -1.0D, -1.0D);
   }

   private ShapeNode5 insertImageStreamSized(Document3 stream, double width, double height) throws Exception {
      return this.insertImageStreamFull(stream, 2, 0.0D, 2, 0.0D, width, height, 0);
   }

   public ShapeNode5 insertImageSized(byte[] imageBytes, double width, double height) throws Exception {
      return this.insertImageFull(imageBytes, 2, 0.0D, 2, 0.0D, width, height, 0);
   }

   private ShapeNode5 insertImageStreamFull(Document3 stream, int anchorH, double offsetH, int anchorV, double offsetV, double width, double height, int wrapType) throws Exception {
      if (stream == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
      } else {
         byte[] bytes = ObjectUtil.readAllBytes(stream);
         return this.insertImageFull(bytes, anchorH, offsetH, anchorV, offsetV, width, height, wrapType);
      }
   }

   public ShapeNode5 insertImageFull(byte[] imageBytes, int anchorH, double offsetH, int anchorV, double offsetV, double width, double height, int wrapType) throws Exception {
      return this.insertImageInternal(imageBytes, anchorH, offsetH, anchorV, offsetV, width, height, wrapType, false);
   }

   final ShapeNode5 insertImageInternal(byte[] imageBytes, int anchorH, double offsetH, int anchorV, double offsetV, double width, double height, int wrapType, boolean numberingFloatFallback) throws Exception {
      if (imageBytes == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
      } else {
         boolean isWmf = false;
         if (ImageUtil.isMetafile(imageBytes)) {
            MetafileImage metafile = new MetafileImage(imageBytes);
            isWmf = true;
            metafile.dispose();
         }

         SizeD floatingDimensions = null;
         // Older compatibility versions (1..12) get a plain image shape; others get a DrawingML definition.
         boolean useDrawingMl = !(this.document.getCompatibilityOptions().getVersion() <= 12 && this.document.getCompatibilityOptions().getVersion() != 0);
         ShapeNode5 imageNode;
         if (useDrawingMl) {
            imageNode = new ShapeNode5(this.document, (byte)0);
            ExpressionCondition condition = new ExpressionCondition();
            condition.setGeometry(PresetShapes.fromName("rect"));
            condition.setExpression(new ShapeFill4());
            condition.getExpression().getContent().setDocument(this.document);
            FixedArityOperator operator = new FixedArityOperator();
            operator.setFirstOperand(new DocumentOperand(this.document.getThemeSource(), ""));
            operator.setSecondOperand(new EmptyOperand());
            condition.setOperator(operator);
            imageNode.setShapeType(75);
            imageNode.setDefinition(condition);
         } else {
            imageNode = new ShapeNode5(this.document, 75);
         }

         if (ImageUtil.requiresConversion(imageBytes)) {
            int format = useDrawingMl ? 6 : 2;
            byte[] newImageBytes = imageNode.getImageData().convertImage(imageBytes, new SizeD(this.getSectionProperties().getPageWidth(), this.getSectionProperties().getPageHeight()), new SizeD(width, height), format);
            if (useDrawingMl) {
               ImageDimensions dimensions = new ImageDimensions(ImageUtil.readSize(newImageBytes));
               this.embedImageBytes((ExpressionCondition)imageNode.getDefinition(), imageBytes, dimensions);
            }

            imageBytes = newImageBytes;
         }

         if (useDrawingMl && isWmf) {
            ((ExpressionCondition)imageNode.getDefinition()).getExpression().getContent().setImageBytes(imageBytes);
            ImageSize metafileSize = ImageUtil.getMetafileSize(imageBytes);
            floatingDimensions = new SizeD(metafileSize.getWidthPoints(), metafileSize.getHeightPoints());
         } else {
            imageNode.getImageData().setImageBytes(imageBytes);
         }

         imageNode.setRunProperties(this.getRunProperties());
         imageNode.setHorizontalAnchor(anchorH);
         imageNode.setHorizontalOffset(offsetH);
         imageNode.setVerticalAnchor(anchorV);
         imageNode.setVerticalOffset(offsetV);
         imageNode.setWrapType(wrapType);
         imageNode.setAspectRatioLocked(true);
         this.insertNode(imageNode);
         double rotation = 0.0D;
         if (!numberingFloatFallback && useDrawingMl && ImageUtil.hasOrientation(imageBytes)) {
            rotation = computeImageRotation(imageNode, imageBytes);
         }

         imageNode.applySize(width, height, floatingDimensions, rotation);
         if (rotation > 0.0D) {
            imageNode.setRotation(rotation);
         }

         return imageNode;
      }
   }

   private static double computeImageRotation(ShapeNode5 shape, byte[] imageBytes) throws Exception {
      int rotationCode = ImageUtil.getOrientation(imageBytes);
      if (rotationCode == 1) {
         return 0.0D;
      } else {
         int mask;
         if ((mask = NodeHelper.getFlipFlags(rotationCode)) != 0) {
            shape.setFlip(mask);
         }

         double rotation = NodeHelper.getRotationAngle(rotationCode);
         return rotation;
      }
   }

   private void embedImageBytes(ExpressionCondition condition, byte[] imageBytes, ImageDimensions imageDimensions) throws Exception {
      condition.getExpression().getContent().getExtensionMap();
      ByteInput input = new ByteInput(imageBytes);

      byte[] drawingArray;
      try {
         SceneSerializer renderer = NodeHelper.createRenderer(input, this.document);
         renderer.setPageSize(imageDimensions.getWidthInPoints(), imageDimensions.getHeightInPoints());
         renderer.render();
         drawingArray = renderer.toByteArray(true);
      } finally {
         input.close();
      }

      condition.getExpression().getContent().setExtensionMap(new Shading3<>());
      ContentNode content = ContentNode.fromBytes(drawingArray, this.document);
      condition.getExpression().getContent().getExtensionMap().put(content.getKey(), content);
   }

   final ShapeNode5 insertShapeImage(RecordSpec spec, Document3 stream) throws Exception {
      ShapeNode5 image = this.createImageFromStream(stream);
      image.setShapeType(201);
      image.setShapeAttr(4112, spec);
      return image;
   }

   public void insertDocumentFile(String fileName) throws Exception {
      this.insertDocument(fileName, 0);
   }

   public void insertDocument(String fileName, int loadFormat) throws Exception {
      this.applyPendingOffset();
      if (this.isInsideTextContainer()) {
         DocumentBuilder2 builder = new DocumentBuilder2();
         builder.insertDocumentFile(fileName);
         String plainText = builder.getDocument().toString(70);
         plainText = stripLineBreaks(plainText);
         this.write(plainText);
      } else {
         EncryptableDocument task = NodeHelper.createDocumentInserter(fileName, loadFormat, this);
         task.load();
      }

   }

   public ShapeNode5 insertEmptyShape() throws Exception {
      ShapeNode5 shape = ShapeNode5.createDefault(this.document);
      this.insertNode(shape);
      return shape;
   }

   private boolean isInsideTextContainer() {
      boolean inTextContainer = false;
      if (this.getCursorNode().getParentNode().getNodeType() == 28) {
         StructuredDocumentTag sdt = (StructuredDocumentTag)this.getCursorNode().getParentNode();
         switch(sdt.getSdtType()) {
         case 4:
         case 13:
            throw new IllegalStateException("Can not insert text into this StructuredDocumentTag.");
         case 5:
         case 6:
         case 12:
            inTextContainer = true;
            break;
         default:
            break;
         }
      }

      return inTextContainer;
   }

   private static String stripLineBreaks(String value) {
      StringBuilder builder = new StringBuilder();

      for(int i = 0; i < value.length(); ++i) {
         char c = value.charAt(i);
         if (c != 11 && c != '\n' && c != '\f' && c != '\r') {
            builder.append(c);
         }
      }

      return builder.toString();
   }

   public CellNode getCell() {
      this.applyPendingOffset();
      if (this.getCurrentTableBuilder() == null) {
         this.startTable();
      }

      if (this.getCurrentTableBuilder().getState() == 1) {
         this.getCurrentTableBuilder().startRow();
      }

      if (this.getCurrentTableBuilder().getState() == 3) {
         this.getCurrentTableBuilder().endCell();
      }

      return this.getCurrentTableBuilder().startCell();
   }

   public FieldBegin startTable() {
      this.tableStack.push(new TableWriter(this));
      return this.getCurrentTableBuilder().startTable();
   }

   public FieldBegin endTable() {
      if (this.getCurrentTableBuilder() == null) {
         throw new IllegalStateException("Cannot end a table while not building a table.");
      } else {
         FieldBegin fieldBegin = this.getCurrentTableBuilder().endTable();
         this.tableStack.pop();
         return fieldBegin;
      }
   }

   public Paragraph4 endRow() {
      if (this.getCurrentTableBuilder() == null) {
         throw new IllegalStateException("Cannot end a row while not building a table.");
      } else {
         Paragraph4 row = this.getCurrentTableBuilder().endRow();
         if (this.revisionManager != null && this.revisionManager.isHeadingFormat()) {
            row.getProperties().setHeadingFormat(true);
         }

         return row;
      }
   }

   public NamedNode insertBookmarkStart(String name) {
      NamedNode bookmarkStart = new NamedNode(this.document, name, 0);
      this.insertNode(bookmarkStart);
      return bookmarkStart;
   }

   public SmartArtNode insertBookmarkEnd(String name) {
      SmartArtNode bookmarkEnd = new SmartArtNode(this.document, name);
      this.insertNode(bookmarkEnd);
      return bookmarkEnd;
   }

   public Node2 importNode(Document2 srcDocument, int importFormatMode, StyleFlags4 options) {
      ObjectUtil.requireNotNull(options, "ImportFormatOptions");
      this.applyPendingOffset();
      return RangeInserter.insertDocument(this, srcDocument, importFormatMode, options);
   }

   public Document2 getDocument() {
      return this.document;
   }

   public void setDocument(Document2 value) {
      if (value == null) {
         throw new NullPointerException();
      } else if (value != this.document) {
         this.document = value;
         this.setCursorNode(null);
         this.runProperties = new AttributeMap();
         this.runPropertiesStack = null;
         this.paragraphPropertiesStack = null;
         this.revisionManager = null;
         this.tableStack = new NodeStack<>();
         this.moveToDocumentStart();
      }
   }

   public TextFont getRevisionManager() {
      if (this.revisionManager == null) {
         this.revisionManager = new TextFont(this, this.getDocument());
      }

      return this.revisionManager;
   }

   public void setTrackRevisions(boolean value) {
      this.getRevisionManager().setBold(value);
   }

   public void setShowRevisions(boolean value) {
      this.getRevisionManager().setItalic(value);
   }

   public ParagraphFormat5 getStyleManager() {
      if (this.styleManager == null) {
         this.styleManager = new ParagraphFormat5(this, this.getDocument().getStyles());
      }

      return this.styleManager;
   }

   public ParagraphListFormat getCursorFormat() {
      return this.getCursorParagraph() != null ? this.getCursorParagraph().getTabStops() : null;
   }

   public LayoutTarget getSectionProperties() {
      return this.getCursorBody().getPageSetup();
   }

   public ChartFormat getHeaderFooter() {
      if (this.headerFooter == null) {
         this.headerFooter = new ChartFormat(this);
      }

      return this.headerFooter;
   }

   final void insertNodeAtCursor(Node2 node) {
      this.getCursorParagraph().getParentNode().insertBefore(node, this.getCursorParagraph());
   }

   public void pushSectionState() {
      AttributeMap savedCursorProperties;
      if (this.getCursorParagraph() != null) {
         savedCursorProperties = (AttributeMap)this.getCursorParagraph().getBreakRunProperties().deepClone();
      } else {
         savedCursorProperties = this.getRunProperties();
      }

      this.getSectionStack().push(new SavedState(this.getRunProperties(), savedCursorProperties));
   }

   public void popSectionState() {
      if (this.getSectionStack().size() > 0) {
         DocumentBuilder2.SavedState savedState = (DocumentBuilder2.SavedState)this.getSectionStack().pop();
         this.setRunProperties(savedState.getSavedProperties(), false);
         if (this.getCursorParagraph() != null) {
            this.getCursorParagraph().setBreakRunProperties(savedState.getSavedCursorProperties());
         }
      }

   }

   final void pushRunProperties() {
      this.getRunPropertiesStack().push(this.getRunProperties());
   }

   final void popRunProperties() {
      if (this.getRunPropertiesStack().size() > 0) {
         this.setRunProperties((AttributeMap)this.getRunPropertiesStack().pop(), false);
      }

   }

   final void pushParagraphProperties() {
      this.getParagraphPropertiesStack().push(this.getParagraphProperties());
   }

   final void popParagraphProperties() {
      if (this.getParagraphPropertiesStack().size() > 0) {
         PageBreakBox paragraphProperties = (PageBreakBox)this.getParagraphPropertiesStack().pop();
         if (this.getCursorParagraph() != null) {
            this.getCursorParagraph().setParagraphProperties(paragraphProperties);
         }
      }

   }

   private NodeTriple buildHyperlinkField(String hrefOrBookmark, boolean isBookmark, String target, String screenTip) {
      FieldBeginNode fieldStart1 = this.insertFieldStart(88);
      HyperlinkField3 dataKey = new HyperlinkField3();
      dataKey.setTarget(target);
      dataKey.setScreenTip(screenTip);
      if (isBookmark) {
         dataKey.setSubAddress(hrefOrBookmark);
      } else {
         dataKey.setAddress(HyperlinkUtil.getAddress(hrefOrBookmark));
         dataKey.setSubAddress(HyperlinkUtil.getSubAddress(hrefOrBookmark));
      }

      this.insertFieldCode(dataKey.getFieldCode());
      FieldSeparatorNode fieldSeparatorNode = this.insertFieldSeparator(88);
      return new NodeTriple(fieldStart1, fieldSeparatorNode, null);
   }

   final NodeTriple buildHyperlinkWithName(String href, String target, String screenTip) {
      boolean isBookmark = HyperlinkUtil.isLocalReference(href);
      String bookmarkName;
      if (isBookmark) {
         bookmarkName = HyperlinkUtil.getSubAddress(href);
      } else {
         bookmarkName = href;
      }

      NodeTriple fieldNodes = this.buildHyperlinkField(bookmarkName, isBookmark, target, screenTip);
      return fieldNodes;
   }

   final NodeTriple buildFieldFromCode(HyperlinkField3 fieldCode) {
      FieldBeginNode fieldstart = this.insertFieldStart(88);
      this.insertFieldCode(fieldCode.getFieldCode());
      FieldSeparatorNode fieldSeparatorNode = this.insertFieldSeparator(88);
      return new NodeTriple(fieldstart, fieldSeparatorNode, null);
   }

   final ToggleNode getFieldEnd() {
      return this.insertFieldOfType(88, true);
   }

   final AttributeMap getRunProperties() {
      return (AttributeMap)this.runProperties.deepClone();
   }

   final PageBreakBox getParagraphProperties() {
      return (PageBreakBox)this.getParagraphPropertiesOrFallback().deepClone();
   }

   final CellStyle getDefaultRunProperties() {
      return (CellStyle)this.getRunPropertiesOrDefault().deepClone();
   }

   final RenderSettings5 getDefaultStyleProperties() {
      return (RenderSettings5)this.getStyleProperties().deepClone();
   }

   public boolean isAtParagraphStart() {
      if (this.getCursorParagraph() == null) {
         return false;
      } else {
         for(Node2 node = this.getCursorParagraph().getFirstChild(); node != null && node != this.getCursorNode(); node = node.getNextSibling()) {
            if (node.getNodeType() != 9 && node.getNodeType() != 10) {
               return false;
            }
         }

         return true;
      }
   }

   public boolean isCursorInParagraph() {
      return this.getCursorNode().getNodeType() == 8;
   }

   public boolean isCursorInStructuredTag() {
      return this.inStructuredTag && this.getCursorNode().getNodeType() == 28;
   }

   private void writeText(String text, boolean appendBreak) {
      if (text == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: text");
      } else {
         if (this.isCursorInStructuredTag()) {
            switch(((StructuredDocumentTag)this.getCursorNode()).getLevel()) {
            case 1:
               break;
            case 2:
               this.insertParagraph();
               appendBreak = false;
               break;
            default:
               throw new IllegalStateException("Cannot insert text at this cursor position.");
            }
         }

         String plainText = CodeMapper.normalizeLineBreaks(text);
         int seg = 0;

         while(true) {
            while(seg <= plainText.length()) {
               int CR = plainText.indexOf('\r', seg);
               int len;
               if (CR != -1) {
                  len = CR - seg;
                  if (len > 0) {
                     this.writeTextRun(plainText.substring(seg, seg + len));
                  }

                  switch(this.newlineMode) {
                  case 0:
                     this.insertParagraph();
                     break;
                  case 1:
                     this.insertRun(Defaults.SOFT_BREAK);
                     break;
                  default:
                     throw new IllegalArgumentException();
                  }

                  seg = CR + 1;
               } else {
                  len = plainText.length() - seg;
                  if (len > 0) {
                     this.writeTextRun(plainText.substring(seg, seg + len));
                  }

                  if (appendBreak) {
                     this.insertParagraph();
                  }

                  return;
               }
            }

            return;
         }
      }
   }

   public void insertNode(Node2 node) {
      this.applyPendingOffset();
      if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() == 1) {
         this.endTable();
      }

      if (this.isCursorInParagraph()) {
         this.getCursorParagraph().addLast(node);
      } else if (this.isCursorInStructuredTag()) {
         this.getCursorStructuredTag().addLast(node);
      } else {
         this.getCursorNode().getParentNode().insertBefore(node, this.getCursorNode());
      }

   }

   final void insertSectionBreakChecked(int breakType) {
      this.canInsertBreak(true);
      this.insertSectionBreak(breakType);
   }

   private void insertSectionBreak(int breakType) {
      this.insertParagraph();
      ScopedHandle auto = new ScopedHandle(this.getDocument());

      try {
         SectionSettings2 previousSettings = (SectionSettings2)this.getCursorBody().getSectionSettings().deepClone();
         ColumnNode2 newSection = new ColumnNode2(this.document, previousSettings);
         newSection.getPageSetup().setSectionStart(breakType);
         newSection.addLast(new Section(this.document));
         this.document.insertAfter(newSection, this.getCursorBody());
         newSection.getBody().insertRangeAt(this.getCursorParagraph(), null, newSection.getBody().getInsertionPoint());
      } finally {
         auto.dispose();
      }

   }

   final FieldBeginNode insertFieldStart(int fieldType) {
      this.applyPendingOffset();
      return NodeHelper.insertFieldStart(fieldType, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   final Run insertFieldCode(String text) {
      return NodeHelper.insertFieldCode(text, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   final ToggleNode insertFieldOfType(int fieldType, boolean isEnd) {
      return NodeHelper.insertFieldEnd(fieldType, isEnd, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   final FieldSeparatorNode insertFieldSeparator(int fieldType) {
      return NodeHelper.insertFieldSeparator(fieldType, this.getRunProperties(), this.getCursorParent(), this.getCursorNodeForInsertion(), this.getCursorNodeForInsertion() == null);
   }

   private FormField createFormField(Node2 start) {
      FormField formField = new FormField(this.document, new PropertyStore(), this.getRunProperties());
      CompositeNode parent = start == null ? this.getCursorParent() : start.getParentNode();
      parent.insertBefore(formField, start);
      return formField;
   }

   private boolean canInsertBreak(boolean isRequired) {
      boolean inHeaderFooter = this.getCursorSection().getIndex() != 1;
      boolean inTable = this.getCurrentTableBuilder() != null;
      if (isRequired) {
         if (inHeaderFooter) {
            throw new IllegalStateException("Cannot insert the requested break outside of the main story.");
         }

         if (inTable) {
            throw new IllegalStateException("Cannot insert the requested break inside a table.");
         }
      }

      return !isRequired && (inHeaderFooter || inTable) ? false : true;
   }

   private void writeTextRun(String text) {
      if (this.containsSpecialChars(text)) {
         ResolveEntry textRunSplitter = new ResolveEntry(text, this.getStyleManager().isSuppressAutoHyphens() ? 1 : 0, null);

         for(TextSegment segment : textRunSplitter.split(this.getStyleManager().isSuppressAutoHyphens())) {
            IndirectValue rtlDiff = IndirectValue.valueOf(segment.getDirection());
            AttributeMap props = this.getRunProperties();
            props.setAttr(265, rtlDiff);
            if (segment.isRightToLeft()) {
               props.setFlag(1037);
            }

            this.insertNode(new Run(this.document, segment.getText(), props));
         }
      } else {
         this.insertRun(text);
      }

   }

   private boolean containsSpecialChars(String text) {
      boolean suppressAutoHyphens = this.getRevisionManager().getFitText();

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         int unicodeGroup = CharClassifier.classify(c);
         boolean isPunctuation = unicodeGroup == 0;
         if (suppressAutoHyphens && isPunctuation || !suppressAutoHyphens && (unicodeGroup == 1 || unicodeGroup == 2)) {
            return true;
         }
      }

      return false;
   }

   final void setRunProperties(AttributeMap props, boolean directlyInsertBreaks) {
      this.runProperties = directlyInsertBreaks ? (AttributeMap)props.deepClone() : props;
   }

   final void clearRunProperties() {
      this.runProperties.clear();
   }

   final void syncParagraphProperties() {
      if (this.getCursorParagraphStyles() != null) {
         RenderSettings5 properties = (RenderSettings5)this.getCursorParagraphStyles().getCellFormat().deepClone();
         this.defaultStyleProperties = properties;
         this.getCursorParagraphStyles().getCellFormat().copyInto(properties);
      }

   }

   private ShapeNode5 createImageFromStream(Document3 stream) throws Exception {
      byte[] imageBytes = ObjectUtil.readAllBytes(stream);
      return this.createImageFromBytes(imageBytes);
   }

   private ShapeNode5 createImageFromBytes(byte[] imageBytes) throws Exception {
      if (imageBytes == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
      } else {
         ShapeNode5 newShape = new ShapeNode5(this.document, (byte)1);
         newShape.setShapeType(75);
         newShape.setRunProperties(this.getRunProperties());
         newShape.getImageData().setImageBytes(imageBytes);
         newShape.setHorizontalAnchor(2);
         newShape.setHorizontalOffset(0.0D);
         newShape.setVerticalAnchor(2);
         newShape.setVerticalOffset(0.0D);
         newShape.setWrapType(0);
         this.insertNode(newShape);
         ImageDimensions imageData = newShape.getImageData().getImageSize();
         newShape.setSize(imageData.getWidthInPoints(), imageData.getHeightInPoints());
         return newShape;
      }
   }

   private void moveToCharIndex(CompositeNode z, int charIndex) {
      if (charIndex >= 0) {
         this.moveForwardToCharIndex(z, charIndex);
      } else {
         this.moveBackwardToCharIndex(z, charIndex);
      }

   }

   private void moveForwardToCharIndex(CompositeNode z, int charIndex) {
      NodeCursor2 nodeCursor = NodeCursor2.startForward(z);
      Node2 node = null;

      while(node != z) {
         nodeCursor.moveTo(null, true, true, true, false, true);
         node = nodeCursor.getCurrentNode();
         if (!nodeCursor.isAtEnd() || node.isComposite() && node.getNodeCategory() == 6 && charIndex == 0) {
            int nodeTextLength;
            if (node.isComposite()) {
               nodeTextLength = ((CompositeNode)node).getText().length();
            } else {
               nodeTextLength = node.getTextLength();
            }

            if (!nodeCursor.isAtEnd() && nodeTextLength == 0 && node.isComposite() && node != z) {
               continue;
            }

            int savedIndex = charIndex;
            charIndex -= nodeTextLength;
            if (savedIndex == 0 || charIndex < 0) {
               if (!nodeCursor.isAtEnd() && node == z && z.getNodeType() == 28) {
                  this.moveIntoStructuredTag((StructuredDocumentTag)z);
                  return;
               }

               this.moveToNodeOrParagraph(null, node);
               this.pendingOffset = savedIndex;
               return;
            }
         }
      }

      throw new IllegalStateException("The character index is too large.");
   }

   private void moveIntoStructuredTag(StructuredDocumentTag structuredTag) {
      this.setCursorNode(structuredTag);
      this.inStructuredTag = true;
      this.pendingOffset = 0;
      AttributeMap newProps = structuredTag.getContentRunProperties();
      switch(structuredTag.getNodeCategory()) {
      case 3:
         Paragraph2 paragraph = (Paragraph2)structuredTag.getChild(8, -1, true);
         if (paragraph != null) {
            newProps = paragraph.getBreakRunProperties();
         }
         break;
      case 6:
         Node2 node;
         for(node = structuredTag.getLastChild(); node != null && !(node instanceof ParagraphNode2); node = node.getPreviousSibling()) {
         }

         if (node != null) {
            newProps = ((ParagraphNode2)node).getRunProperties();
         }
         break;
      default:
         return;
      }

      this.setRunProperties(newProps, true);
   }

   private void moveBackwardToCharIndex(CompositeNode z, int charIndex) {
      NodeCursor2 nodeCursor = NodeCursor2.startBackward(z);

      while(nodeCursor.getCurrentNode() != z || !nodeCursor.isAtEnd()) {
         Node2 node = nodeCursor.getCurrentNode();
         int nodeTextLength;
         if (node.isComposite()) {
            nodeTextLength = ((CompositeNode)node).getText().length();
         } else {
            nodeTextLength = node.getTextLength();
         }

         charIndex += nodeTextLength;
         if (charIndex >= 0) {
            this.moveToNodeOrParagraph(null, node);
            this.pendingOffset = charIndex;
            return;
         }

         while(nodeCursor.moveTo(null, false, true, true, false, true) && nodeCursor.isAtEnd() && nodeCursor.getCurrentNode() != z) {
         }
      }

      throw new IllegalStateException("The character index is too small.");
   }

   private void applyPendingOffset() {
      int offset = this.pendingOffset;
      if (offset != 0) {
         this.pendingOffset = 0;
         Run run = ObjectUtil.asType(this.getEditableNode(), Run.class);
         if (run != null) {
            run.splitLeft(offset);
         }

      }
   }

   private Run insertRun(String text) {
      Run run = new Run(this.document, text, this.getRunProperties());
      this.insertNode(run);
      return run;
   }

   final int getNewlineMode() {
      return this.newlineMode;
   }

   final void setNewlineMode(int value) {
      this.newlineMode = value;
   }

   public Node2 getEditableNode() {
      return !this.isCursorInParagraph() && !this.isCursorInStructuredTag() ? this.getCursorNode() : null;
   }

   public Paragraph2 getCursorParagraph() {
      return this.isCursorInParagraph() ? (Paragraph2)this.getCursorNode() : (Paragraph2)this.getCursorNode().getAncestorByType(8);
   }

   public StructuredDocumentTag getCursorStructuredTag() {
      return this.isCursorInStructuredTag() ? (StructuredDocumentTag)this.getCursorNode() : (StructuredDocumentTag)this.getCursorNode().getAncestorByType(28);
   }

   public ContainerNode2 getCursorSection() {
      return (ContainerNode2)this.getCursorNode().getAncestor(ContainerNode2.class);
   }

   public ColumnNode2 getCursorBody() {
      return (ColumnNode2)this.getCursorSection().getParentNode();
   }

   private TableWriter getCurrentTableBuilder() {
      return this.tableStack.size() > 0 ? this.tableStack.peek() : null;
   }

   private CellNode getCursorParagraphStyles() {
      return this.getCursorParagraph() == null ? null : this.getCursorParagraph().getTableNode();
   }

   private CompositeNode getCursorParent() {
      return !this.isCursorInParagraph() && !this.isCursorInStructuredTag() ? this.getCursorNode().getParentNode() : (CompositeNode)this.getCursorNode();
   }

   private Node2 getCursorNodeForInsertion() {
      return !this.isCursorInParagraph() && !this.isCursorInStructuredTag() ? this.getCursorNode() : null;
   }

   private NodeStack<AttributeMap> getRunPropertiesStack() {
      if (this.runPropertiesStack == null) {
         this.runPropertiesStack = new NodeStack<>();
      }

      return this.runPropertiesStack;
   }

   private NodeStack<PageBreakBox> getParagraphPropertiesStack() {
      if (this.paragraphPropertiesStack == null) {
         this.paragraphPropertiesStack = new NodeStack<>();
      }

      return this.paragraphPropertiesStack;
   }

   private NodeStack<DocumentBuilder2.SavedState> getSectionStack() {
      if (this.sectionStack == null) {
         this.sectionStack = new NodeStack<>();
      }

      return this.sectionStack;
   }

   @Override
   @Deprecated
   public Object fetch(int attrId) {
      return this.runProperties.fetchAttr(attrId);
   }

   @Override
   @Deprecated
   public Object fetchRange(int start, int count) {
      return this.runProperties.fetchAttrAt(start, count);
   }

   @Override
   @Deprecated
   public Object fetchInherited(int attrId) {
      Object value = this.getRevisionManager().getCharacterStyle().getCharacterProperty(attrId, false);
      return value != null ? value : this.getStyleManager().getStyle().getCharacterProperty(attrId, true);
   }

   @Override
   @Deprecated
   public void setRunAttr(int attrId, Object value) {
      this.runProperties.setAttr(attrId, value);
      if (this.getCursorParagraph() != null) {
         if (this.isCursorInParagraph() || this.getCursorParagraph().containsOnlyInlineNodes()) {
            this.getCursorParagraph().getBreakRunProperties().setAttr(attrId, value);
         }

      }
   }

   @Override
   @Deprecated
   public void removeAt(int attrId) {
      this.runProperties.remove(attrId);
   }

   @Override
   @Deprecated
   public void clearRunAttrs() {
      this.runProperties.clear();
      if (this.getCursorParagraph() != null) {
         if (this.isCursorInParagraph() || this.getCursorParagraph().containsOnlyInlineNodes()) {
            this.getCursorParagraph().getBreakRunProperties().clear();
         }

      }
   }

   @Override
   @Deprecated
   public Object fetchParagraphAttr(int attrId) {
      return this.getParagraphPropertiesOrFallback().fetchAttr(attrId);
   }

   @Override
   @Deprecated
   public Object fetchParagraphAttrRange(int start, int count) {
      return this.getParagraphPropertiesOrFallback().fetchAttrAt(start, count);
   }

   @Override
   @Deprecated
   public Object fetchInheritedParagraphAttr(int attrId) {
      return this.getCursorParagraph() != null ? this.getCursorParagraph().getEffectiveAttr(attrId, 0) : this.getDocument().getStyles().getDefaultParagraphFormat().fetchInheritedAttr(attrId);
   }

   @Override
   @Deprecated
   public Object fetchEffectiveParagraphAttr(int attrId) {
      ParagraphAttrSource source = this;
      Object value = this.fetchParagraphAttr(attrId);
      return value != null ? value : source.fetchInheritedParagraphAttr(attrId);
   }

   @Override
   @Deprecated
   public void setParagraphAttr(int attrId, Object value) {
      if (this.getCursorParagraph() != null) {
         this.getCursorParagraph().setParagraphAttr(attrId, value);
      } else {
         this.getParagraphPropertiesOrFallback().setAttr(attrId, value);
      }

   }

   @Override
   @Deprecated
   public void removeParagraphAttr(int attrId) {
      this.getParagraphPropertiesOrFallback().remove(attrId);
   }

   @Override
   @Deprecated
   public void clearParagraphAttrs() {
      this.getParagraphPropertiesOrFallback().clear();
   }

   @Override
   @Deprecated
   public Object fetchRowAttr(int attrId) {
      return this.getRunPropertiesOrDefault().fetchAttr(attrId);
   }

   @Override
   @Deprecated
   public Object fetchInheritedRowAttr(int attrId) {
      return this.getRunPropertiesOrDefault().fetchInheritedAttr(attrId);
   }

   @Override
   @Deprecated
   public Object fetchEffectiveRowAttr(int attrId) {
      return this.getRunPropertiesOrDefault().fetchEffectiveAttr(attrId);
   }

   @Override
   @Deprecated
   public void setRowAttr(int attrId, Object value) {
      this.getRunPropertiesOrDefault().setAttr(attrId, value);
   }

   @Override
   @Deprecated
   public void resetRowAttrs() {
      this.getRunPropertiesOrDefault().resetToDefaults();
   }

   @Override
   @Deprecated
   public void clearRowAttrs() {
      this.getRunPropertiesOrDefault().clear();
      CellStyle.createDefault().copyTo(this.getRunPropertiesOrDefault());
   }

   @Override
   @Deprecated
   public Object getItem(int attrId) {
      return this.getStyleProperties().fetchAttr(attrId);
   }

   @Override
   @Deprecated
   public Object getLabel(int attrId) {
      return this.getStyleProperties().fetchInheritedAttr(attrId);
   }

   @Override
   @Deprecated
   public Object getValue(int attrId) {
      return this.getStyleProperties().fetchEffectiveAttr(attrId);
   }

   @Override
   @Deprecated
   public void setItem(int attrId, Object value) {
      BorderInfo thisValue = ObjectUtil.asType(value, BorderInfo.class);
      if (thisValue != null) {
         thisValue.setOwner(this.getCursorParagraphStyles() != null ? this.getCursorParagraphStyles().getFormatOwner() : this.getHeaderFooter());
      }

      this.getStyleProperties().setAttr(attrId, value);
   }

   @Override
   @Deprecated
   public void clearCellAttrs() {
      this.getStyleProperties().clear();
   }

   private Node2 getCursorNode() {
      Node2 node;
      if (this.cursorNode != null && this.cursorNode.getParentNode() == null) {
         node = this.cursorParent;
      } else {
         node = this.cursorNode;
      }

      if (node != null && node.getNodeCategory() == 2) {
         Node2 firstParagraph = ((ContainerNode2)node).getFirstParagraph();
         if (firstParagraph == null) {
            node = ((ColumnNode2)node.getAncestorByType(2)).getBody().getFirstParagraph();
         } else {
            node = firstParagraph;
         }
      }

      if (node == null) {
         node = this.getDocument().getFirstSection().getBody().getFirstParagraph();
      }

      this.inStructuredTag = this.inStructuredTag && node != null && node.getNodeType() == 28;
      return node;
   }

   private void setCursorNode(Node2 value) {
      this.cursorNode = value;
      if (this.cursorNode != null) {
         this.cursorParent = this.cursorNode.getParentNode();
      }

      this.inStructuredTag = false;
   }

   private PageBreakBox getParagraphPropertiesOrFallback() {
      if (this.getCursorParagraph() != null) {
         return this.getCursorParagraph().getParagraphProperties();
      } else {
         if (this.fallbackParagraphProperties == null) {
            this.fallbackParagraphProperties = new PageBreakBox();
         }

         return this.fallbackParagraphProperties;
      }
   }

   private CellStyle getRunPropertiesOrDefault() {
      if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() == 1) {
         return this.defaultRunProperties;
      } else {
         return this.getCursorParagraph() != null && this.getCursorParagraph().isInTable() ? this.getCursorParagraph().getTableProperties().getProperties() : this.defaultRunProperties;
      }
   }

   private RenderSettings5 getStyleProperties() {
      if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() != 3) {
         return this.defaultStyleProperties;
      } else {
         return this.getCursorParagraph() != null && this.getCursorParagraph().isInTable() ? this.getCursorParagraph().getTableNode().getCellFormat() : this.defaultStyleProperties;
      }
   }

   static final class SavedState {
      private AttributeMap savedProperties;
      private AttributeMap savedCursorProperties;

      public SavedState(AttributeMap savedProperties, AttributeMap savedCursorProperties) {
         this.savedProperties = savedProperties;
         this.savedCursorProperties = savedCursorProperties;
      }

      public final AttributeMap getSavedProperties() {
         return this.savedProperties;
      }

      public final AttributeMap getSavedCursorProperties() {
         return this.savedCursorProperties;
      }
   }
}
