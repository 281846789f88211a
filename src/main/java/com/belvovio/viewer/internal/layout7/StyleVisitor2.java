/*
 * Walks a document model and hands every formatting property set it meets to four abstract hooks,
 * so a subclass only has to implement those hooks. accept visits the document-level font and run
 * styles, then lets the model drive the node visit methods, then each numbering item, and finally
 * the relations. Node visit methods pass the direct properties and, when present, the value held
 * behind them, and return 0.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

abstract class StyleVisitor2 extends NodeVisitor3 {
   /**
    * The order fixes what subclasses see: document defaults first, then body nodes, then
    * numbering, then the table-style hook.
    */
   protected final void accept(DocumentModel model) throws Exception {
      this.visitFontStyle(model.getPageList().getFontProperties());
      this.visitRunStyle(model.getPageList().getRunStyle());
      model.accept(this);
      this.visitChildren(model);
      this.visitTableStyle(model.getRelations());
   }

   protected abstract void visitFontStyle(AttributeMap properties);

   protected abstract void visitShapeStyle(CellStyle style);

   protected abstract void visitRunStyle(PageBreakBox style);

   protected abstract void visitTableStyle(DocumentOptions options);

   @Override
   public int visitParagraph2(Paragraph2 paragraph) {
      this.visitRunStyle(paragraph.getAttributes());
      this.visitFontStyle(paragraph.getParagraphProperties());
      if (paragraph.getAttributes().isPresent()) {
         this.visitRunStyle((PageBreakBox)paragraph.getAttributes().getHolder().getValue());
      }

      if (paragraph.getParagraphProperties().isPresent()) {
         this.visitFontStyle((AttributeMap)paragraph.getParagraphProperties().getHolder().getValue());
      }

      return 0;
   }

   @Override
   public int visitRun(Run run) {
      // Both the direct run properties and any held value reach visitFontStyle.
      this.visitFontStyle(run.getRunProperties());
      if (run.getRunProperties().isPresent()) {
         this.visitFontStyle((AttributeMap)run.getRunProperties().getHolder().getValue());
      }

      return 0;
   }

   @Override
   public int visitParagraph4(Paragraph4 paragraph) {
      this.visitShapeStyle(paragraph.getProperties());
      return 0;
   }

   @Override
   public int visitCharNode(CharNode node) {
      this.visitFontStyle(node.getRunProperties());
      return 0;
   }

   @Override
   public int visitFootnote(Footnote footnote) {
      this.visitFontStyle(footnote.getNoteProperties());
      return 0;
   }

   @Override
   public int visitFieldBeginNode(FieldBeginNode node) {
      this.visitFontStyle(node.getRunProperties());
      return 0;
   }

   @Override
   public int visitFieldSeparatorNode(FieldSeparatorNode node) {
      this.visitFontStyle(node.getRunProperties());
      return 0;
   }

   @Override
   public int visitToggleNode(ToggleNode node) {
      this.visitFontStyle(node.getRunProperties());
      return 0;
   }

   @Override
   public int visitFormField(FormField field) {
      this.visitFontStyle(field.getRunProperties());
      return 0;
   }

   @Override
   public int visitStructuredDocumentTag(StructuredDocumentTag tag) {
      // Both the content and the shadow content go through the font hook.
      this.visitFontStyle(tag.getContent());
      this.visitFontStyle(tag.getShadowContent());
      return 0;
   }

   @Override
   public int visitShapeNode5(ShapeNode5 shape) {
      this.visitFontStyle(shape.getPropertiesMap());
      return 0;
   }

   /**
    * Each numbering item accepts this visitor, so its properties reach the same hooks as body
    * nodes.
    */
   private void visitChildren(DocumentModel model) throws Exception {
      Iterator iterator = model.getNumbering().iterator();

      while(iterator.hasNext()) {
         NumberingItem item;
         (item = (NumberingItem)iterator.next()).accept(this);
      }

   }
}
