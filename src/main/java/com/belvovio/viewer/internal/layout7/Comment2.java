package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

/**
 * Comment node holding the author, initial, resolved state and its body content.
 */
public final class Comment2 extends NodeList4 implements NodeIdentifiable, Span {
  private int revisionId;
  private int index = -1;
  private String initial = "";
  private String author = "";
  private FixedDecimal status = FixedDecimal.DEFAULT;
  private FixedDecimal sourceStatus = FixedDecimal.DEFAULT;
  private int level;
  private boolean done;
  private boolean resolved;

  Comment2(DocumentModel document, AttributeMap runPr) {
    super(document, runPr);
    this.revisionId = document.nextSequence();
  }

  public Comment2(DocumentModel document) {
    this(document, "", "", FixedDecimal.DEFAULT);
  }

  private Comment2(DocumentModel document, String author, String initial, FixedDecimal status) {
    this(document, new AttributeMap());
    this.setAuthor(author);
    this.setInitial(initial);
    this.status = status;
    this.getLayoutCache().applyKey(39);
  }

  /**
   * Gets the node type.
   */
  @Override
  public final int getNodeType() {
    return 19;
  }

  /**
   * Gets the node category.
   */
  public final int getTypeCode() {
    return 4;
  }

  /**
   * Gets the comment id.
   */
  public final int getRevision() {
    return this.revisionId;
  }

  /**
   * Gets the comment id.
   */
  @Override
  @Deprecated
	public final int getRevisionId() {
    return this.revisionId;
  }

  /**
   * Sets the comment id.
   */
  @Override
  @Deprecated
	public final void setRevisionId(int value) {
    this.revisionId = value;
    if (this.getDocument() != null) this.getDocument().incrementChangeCount();
  }

  @Override
  @Deprecated
	public final int getIndexOld() {
    return this.getIndex();
  }

  @Override
  @Deprecated
	public final void setIndexOld(int value) {
    this.setIndex(value);
  }

  public final String getInitial() {
    return this.initial;
  }

  public final void setInitial(String value) {
    ArchiveUtil.checkArgument(value, "Initial");
    this.initial = value;
  }

  final FixedDecimal getStatus() {
    return this.status;
  }

  final void setStatus(FixedDecimal value) {
    this.status = value;
  }

  final FixedDecimal getSourceStatus() {
    return this.sourceStatus;
  }

  final void setSourceStatus(FixedDecimal value) {
    this.sourceStatus = value;
  }

  public final String getAuthor() {
    return this.author;
  }

  public final void setAuthor(String value) {
    ArchiveUtil.checkArgument(value, "Author");
    this.author = value;
  }

  /**
   * Accepts a visitor.
   */
  @Override
  public final boolean accept(NodeVisitor3 visitor) throws Exception {
    return acceptChildren(visitor);
  }

  @Override
  final int beginVisit(NodeVisitor3 visitor) throws Exception {
    return visitor.visitComment(this);
  }

  @Override
  final int endVisit(NodeVisitor3 visitor) throws Exception {
    return visitor.visitCommentEnd(this);
  }

  /**
   * Gets the comment's resolved flag.
   */
  public final boolean isResolved() {
    return this.resolved;
  }

  /**
   * Sets the comment's resolved flag.
   */
  public final void setResolved(boolean value) {
    this.resolved = value;
  }

  final int getIndex() {
    return this.index;
  }

  final void setIndex(int value) {
    this.index = value;
    if (this.getDocument() != null) this.getDocument().incrementChangeCount();
  }

  final int getLevel() {
    return this.level;
  }

  final void setLevel(int value) {
    this.level = value;
  }

  final boolean isDone() {
    return this.done;
  }

  final void setDone(boolean value) {
    this.done = value;
  }

  @Override
  @Deprecated
	public final IndexedClone getStart() {
    return this.getRunPropertiesInternal().getFirstIndexedClone();
  }

  @Override
  @Deprecated
	public final void setStart(IndexedClone value) {
    this.getRunPropertiesInternal().setAttribute(13, value);
  }

  @Override
  @Deprecated
	public final IndexedClone getEnd() {
    return this.getRunPropertiesInternal().getSecondIndexedClone();
  }

  @Override
  @Deprecated
	public final void setEnd(IndexedClone value) {
    this.getRunPropertiesInternal().setAttribute(15, value);
  }

  @Override
  @Deprecated
	public final void reset() {
    this.getRunPropertiesInternal().remove(13);
    this.getRunPropertiesInternal().remove(15);
  }

  /**
   * Gets the text of the node, without a leading U+0005 character.
   */
  final String toPlainText() {
    StringBuilder builder = new StringBuilder();
    this.appendText(builder);
    if (builder.length() > 0 && builder.charAt(0) == '\u0005') builder.delete(0, 1);
    return builder.toString();
  }
}
