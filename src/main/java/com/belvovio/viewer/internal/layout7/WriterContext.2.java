/*
 * Declares what a writer is given: the document, style names by index, an attribute writer,
 * compact and indent settings, keyed string storage, nextSequence, calls that write glyphs,
 * content or a nested context with attributes, and prefix and suffix text.
 */
package com.belvovio.viewer.internal.layout7;

abstract interface WriterContext
{
  public abstract DocumentModel getDocument();
  
  public abstract String getStyleName(int index);
  
  public abstract XmlAttributeWriter getAttributeWriter();
  
  public abstract boolean isCompact();
  
  public abstract int getIndentLevel();
  
  public abstract void putValue(int key, String value) throws Exception;
  
  public abstract int nextSequence();
  
  public abstract void writeGlyph(ShapeNode4 glyph) throws Exception;
  
  public abstract void writeContent(Disposable content, boolean flag) throws Exception;
  
  public abstract void writeWith(WriterContext context, AttributeMap attributes) throws Exception;
  
  public abstract String getPrefix();
  
  public abstract String getSuffix();
}
