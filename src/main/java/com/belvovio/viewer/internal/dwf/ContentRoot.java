package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Shape2;
import com.belvovio.viewer.internal.document.layout.Styled;
import com.belvovio.viewer.internal.document.layout.TableCell;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.layout.TextRun;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.common.api.cad.drawing.property.Referenced;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * This class represents a content root object.
 */
public class ContentRoot implements Shape2 {
  /**
   * The title.
   */
  private String title;

  /**
   * The type.
   */
  private String type;

  /**
   * The location.
   */
  private String location;

  /**
   * The source.
   */
  private String source;

  /**
   * The collection of objects.
   */
  private TableRow nodes = new NodeList2();

  /**
   * The dimensions.
   */
  private Styled dimensions = new Dimensions();

  /**
   * The resources.
   */
  private LayerHolder resources = new ResourceList();

  /**
   * Gets the source.
   */
  @Override
  public final String getSource() {
    return source;
  }

  /**
   * Sets the source.
   */
  @Override
  public final void setSource(String value) {
    source = value;
  }

  /**
   * Gets the type.
   */
  @Override
  public final String getType() {
    return type;
  }

  /**
   * Sets the type.
   */
  @Override
  public final void setType(String value) {
    type = value;
  }

  /**
   * Gets the location.
   */
  @Override
  public final String getLocation() {
    return location;
  }

  /**
   * Sets the location.
   */
  @Override
  public final void setLocation(String value) {
    location = value;
  }

  /**
   * Gets the title.
   */
  @Override
  public final String getTitle() {
    return title;
  }

  /**
   * Sets the title.
   */
  @Override
  public final void setTitle(String value) {
    title = value;
  }

  /**
   * Determines whether this root object has no type.
   */
  @Override
  public final boolean isEmpty() {
    // A root without a type counts as empty even when it holds nodes, dimensions or resources.
    return Strings.isNullOrEmpty(getType());
  }

  /**
   * Gets the resources.
   */
  @Override
  public final LayerHolder getResources() {
    return resources;
  }

  /**
   * Gets the dimension.
   */
  @Override
  public final Styled getBorder() {
    return dimensions;
  }

  /**
   * Adds the specified text to the first node, creating it when the list is empty.
   */
  @Override
  public final void addText(TextRun text) {
    // The first call on an empty list creates a cell, so index 0 always exists below and all text
    // lands in that one cell.
    if (nodes.size() <= 0) {
      nodes.addItem(nodes.getRowCells());
    }

    ((TableCell) nodes.get_Item(0)).addItem(text);
  }

  /**
   * Accepts the specified visitor with the specified writer.
   */
  @Override
  public final void accept(LayerVisitor visitor, OutputSink writer) {
    if (visitor == null) {
      return;
    }

    if (writer == null) {
      return;
    }

    if (!visitor.enter(this, writer)) {
      return;
    }

    // Traversal stops unless the visitor accepts the label view; the references, description,
    // identity and children below are then not visited.
    if (!visitor.accepts((Labelled) TypeHelper.as(this, Labelled.class))) {
      return;
    }

    visitor.visit(TypeHelper.as(this, Referenced.class));
    visitor.visit(TypeHelper.as(this, Described.class));
    visitor.visit(TypeHelper.as(this, Identified.class));

    // The node list clears itself when visited, so text added through addText is gone once this
    // runs.
    nodes.accept(visitor);
    // Dimensions are passed on here even when incomplete; their own visit decides whether to go
    // further.
    dimensions.visit(visitor);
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
    collector.collect((Labelled) TypeHelper.as(this, Labelled.class));
    collector.collect(TypeHelper.as(this, Referenced.class));
    collector.collect(TypeHelper.as(this, Identified.class));
    collector.collect(TypeHelper.as(this, Described.class));

    // Dimensions are collected only when width, height and unit are all non-empty; a root whose
    // height is "" contributes none.
    if (!dimensions.isIncomplete()) {
      dimensions.accept(collector);
    }

    if (!nodes.isEmpty()) {
      nodes.visitAll(collector);
    }

    // Unlike the nodes, resources are walked without an emptiness check; an empty list simply
    // yields nothing.
    resources.visitAll(collector);
  }
}
