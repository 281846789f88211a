/*
 * Matches nodes that carry formatting content. When a parent is set, only that node or one of its
 * ancestors can match. Matching checks the node's cache store first, then the direct and paragraph
 * properties of a paragraph, then the content and shadow content of a structured document tag.
 */
package com.belvovio.viewer.internal.layout7;

final class ColorValue extends SelectorCondition {
  private Node2 parentNode;

  @Override
  final boolean matches(Node2 node) {
    // The scope test uses node.isAncestorOf(parentNode), so descendants of the set parent are
    // rejected.
    if (this.parentNode != null && this.parentNode != node &&
      !node.isAncestorOf(this.parentNode))
      return false;
    boolean found = false;
    CachedObjectStore store;
    if ((store = NodeHelper.cacheOf(node)) != null)
      found = (store.hasAnyContent() || store.hasSessionOnly());
    if (!found && node instanceof Paragraph2) {
      Paragraph2 paragraph = (Paragraph2)node;
      // The non-short-circuit | evaluates both operands every time.
      found = paragraph.hasDirectFormatting() | paragraph.getParagraphProperties().hasSessionOnly();
    }
    if (!found && node instanceof StructuredDocumentTag) {
      StructuredDocumentTag tag = (StructuredDocumentTag)node;
      found = (tag.getContent().hasAnyContent() || tag.getShadowContent().hasAnyContent()) | tag.getShadowContent().hasSessionOnly();
    }
    return found;
  }

  @Override
  final boolean isUniversal() {
    return false;
  }

  final void setParent(Node2 node) {
    this.parentNode = node;
  }
}
