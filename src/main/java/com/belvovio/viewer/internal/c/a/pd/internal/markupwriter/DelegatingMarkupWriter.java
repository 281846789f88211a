/*
 * Forwards every markup-writing call to another HtmlWriterBase, which is set in the constructor or
 * later through setDelegate, so a subclass can override only the calls it wants to change. Each
 * overridden method passes its arguments on unchanged and returns the delegate's result, except
 * writeChar, which turns the character into a string first. The delegate is the only state, and it
 * must be set before the first call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;

public abstract class DelegatingMarkupWriter extends HtmlWriterBase {
  /**
   * Target of every forwarded call; it stays null after the no-argument constructor until
   * setDelegate runs, and any forwarded call in that window throws NullPointerException.
   */
  private HtmlWriterBase delegate;

  protected DelegatingMarkupWriter(HtmlWriterBase delegate) {
    this.delegate = delegate;
  }

  protected DelegatingMarkupWriter() {
  }

  /**
   * Replaces the target outright, and every later call goes to the new writer, even one made
   * between startElement and endElement of the same element.
   */
  public void setDelegate(HtmlWriterBase delegate) {
    this.delegate = delegate;
  }

  @Override
  public void visitText(Text spec, SerializationContext comparer) {
    delegate.visitText(spec, comparer);

  }

  @Override
  public void visitEntity(Entity spec, SerializationContext comparer) {
    delegate.visitEntity(spec, comparer);
  }

  @Override
  public void visitEntityReference(EntityReference spec, SerializationContext comparer) {
    delegate.visitEntityReference(spec, comparer);
  }

  @Override
  public void visitNotation(Notation spec, SerializationContext comparer) {
    delegate.visitNotation(spec, comparer);
  }

  @Override
  public void visitProcessingInstruction(ProcessingInstruction spec, SerializationContext comparer) {
    delegate.visitProcessingInstruction(spec, comparer);
  }

  @Override
  public void visitComment(Comment spec, SerializationContext comparer) {
    delegate.visitComment(spec, comparer);
  }

  @Override
  public void visitDocumentType(DocumentType spec, SerializationContext comparer) {
    delegate.visitDocumentType(spec, comparer);
  }

  @Override
  public void visitCDATASection(CDATASection spec, SerializationContext comparer) {
    delegate.visitCDATASection(spec, comparer);
  }

  @Override
  public void visitElement(Element spec, SerializationContext comparer) {
    delegate.visitElement(spec, comparer);
  }

  @Override
  public void endElement(Element node, SerializationContext comparer) {
    delegate.endElement(node, comparer);
  }

  @Override
  public void startElement(Element element, SerializationContext comparer) {
    delegate.startElement(element, comparer);
  }

  @Override
  public boolean shouldWriteAttribute(Attr attribute, SerializationContext comparer) {
    // The delegate's verdict is returned as is, so the delegate alone decides whether the
    // attribute is written.
    return delegate.shouldWriteAttribute(attribute, comparer);
  }

  @Override
  public void writeAttribute(Attr attribute, SerializationContext comparer) {
    delegate.writeAttribute(attribute, comparer);
  }

  @Override
  public String formatAttributeValue(String attributeValue, SerializationContext comparer) {
    return delegate.formatAttributeValue(attributeValue, comparer);
  }

  @Override
  public void afterAttributes(Element element, SerializationContext comparer) {
    delegate.afterAttributes(element, comparer);
  }

  @Override
  public void writeString(String text) {
    delegate.writeString(text);
  }

  @Override
  public void writeChar(char ch) {
    // Routed through writeString rather than writeChar, so a delegate that overrides only
    // writeChar is not reached by characters written here.
    delegate.writeString(Char.toString(ch));
  }
}
