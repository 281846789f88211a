/*
 * Walks the document and removes the same seven attribute keys from the property maps of
 * paragraphs, toggles, separators, field begins, form fields, paragraph runs, runs and structured
 * document tags. Each visit strips the keys first and then returns the base visitor's result, so
 * traversal continues as the base decides. Field begins and tags are handled on their end visit.
 */
package com.belvovio.viewer.internal.layout7;

final class ObsoleteAttributeRemover extends NodeVisitor3 {
  @Override
  public final int visit(Paragraph2 paragraph) throws Exception {
    removeTrackingAttributes(paragraph.getParagraphProperties());
    return super.visit(paragraph);
  }

  @Override
  public final int visit(ToggleNode toggle) throws Exception {
    removeTrackingAttributes(toggle.getProperties());
    return super.visit(toggle);
  }

  @Override
  public final int visit(FieldSeparatorNode separator) throws Exception {
    removeTrackingAttributes(separator.getProperties());
    return super.visit(separator);
  }

  @Override
  public final int visitEnd(FieldBeginNode begin) throws Exception {
    removeTrackingAttributes(begin.getProperties());
    return super.visitEnd(begin);
  }

  @Override
  public final int visit(FormField field) throws Exception {
    removeTrackingAttributes(field.getProperties());
    return super.visit(field);
  }

  @Override
  public final int visit(Paragraph paragraph) throws Exception {
    removeTrackingAttributes(paragraph.getRunProperties());
    return super.visit(paragraph);
  }

  @Override
  public final int visit(Run run) throws Exception {
    removeTrackingAttributes(run.getProperties());
    return super.visit(run);
  }

  @Override
  public final int visitEnd(StructuredDocumentTag tag) throws Exception {
    // A structured document tag has both content and shadow content, so both are cleared.
    removeTrackingAttributes(tag.getContent());
    removeTrackingAttributes(tag.getShadowContent());
    return super.visitEnd(tag);
  }

  private static void removeTrackingAttributes(AttributeMap attributes) {
    attributes.remove(830);
    attributes.remove(810);
    attributes.remove(825);
    attributes.remove(840);
    attributes.remove(820);
    attributes.remove(835);
    attributes.remove(815);
  }
}
