/*
 * Contract for elements that create paragraphs for a table context and expose text, depth and
 * document.
 */
package com.belvovio.viewer.internal.layout7;

interface StyleContext2 {

  public ParagraphInfo createParagraph(TableContext tableCtx);

  public ShapeText getText();

  public void setText(ShapeText value);

  public int getDepth();

  public DocumentModel getDocument();

  public boolean isVisible();

  public boolean isEnabled();
}
