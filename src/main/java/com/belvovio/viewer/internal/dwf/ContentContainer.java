package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.Drawing;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerNode;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * This class represents a drawing object container.
 */
class ContentContainer implements Drawing {
  /**
   * The collection of drawing objects.
   */
  private TableRow nodes = new NodeList2();

  /**
   * The drawing objects annotations.
   */
  private LayerNode annotations = new ElementList();

  /**
   * The drawing objects resources.
   */
  private LayerHolder resources = new ResourceList();

  /**
   * Gets the resources.
   */
  @Override
  public final LayerHolder getOutline() {
    // Returns the live list, so changes made by the caller affect this container.
    return this.resources;
  }

  /**
   * Accepts the specified visitor with the specified writer.
   */
  @Override
  public final void accept(LayerVisitor visitor, OutputSink writer) {
    // A null visitor or a null writer ends the call silently.
    if (visitor == null) {
      return;
    }

    if (writer == null) {
      return;
    }

    if (!visitor.enter(this, writer)) {
      return;
    }

    // Children are visited in the order nodes, annotations, resources; the node and resource lists
    // clear themselves when visited.
    nodes.accept(visitor);
    annotations.accept(visitor);
    resources.accept(visitor);
  }

  /**
   * Accepts the specified element collector.
   */
  @Override
  public final void accept(LayerCollector collector) {
    if (collector == null) {
      return;
    }

    collector.visit(this);
    // Empty children are skipped, so for an empty drawing the collector sees only this container.
    if (!nodes.isEmpty()) {
      nodes.visitAll(collector);
    }

    if (!annotations.isEmpty()) {
      annotations.visitAll(collector);
    }

    if (!resources.isEmpty()) {
      resources.visitAll(collector);
    }
  }
}
