package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.ParentObjectIdProperty;
import com.belvovio.viewer.internal.document.property.SizeProperty;
import com.belvovio.viewer.internal.document.property.TitleProperty;
import com.belvovio.viewer.internal.common.api.cad.drawing.tree2.ParagraphBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * This class represents the base resource.
 */
class BaseResource extends ParagraphBase
    implements Identified, ParentObjectIdProperty, SizeProperty, TitleProperty {
  /**
   * The label.
   */
  private String label;

  /**
   * The title.
   */
  private String title;

  /**
   * The path.
   */
  private String path;

  /**
   * The URI.
   */
  private String uri;

  /**
   * Gets the label.
   */
  @Override
  public final String getLabel() {
    return label;
  }

  /**
   * Sets the label.
   */
  @Override
  public final void setLabel(String value) {
    label = value;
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
   * Gets the path.
   */
  @Override
  public final String getPath() {
    return path;
  }

  /**
   * Sets the path.
   */
  @Override
  public final void setPath(String value) {
    path = value;
  }

  /**
   * Gets the URI.
   */
  @Override
  public final String getUri() {
    return uri;
  }

  /**
   * Sets the URI.
   */
  @Override
  public final void setUri(String value) {
    uri = value;
  }

  /**
   * Accepts the specified node visitor.
   */
  @Override
  protected boolean accept(ElementVisitor visitor) {
    // Four views of this resource are offered in a fixed order: title, identity, size, then parent
    // id. The collector overload below uses the same order.
    visitor.visit(TypeHelper.as(this, TitleProperty.class));
    visitor.visit(TypeHelper.as(this, Identified.class));
    visitor.visit(TypeHelper.as(this, SizeProperty.class));
    visitor.visit(TypeHelper.as(this, ParentObjectIdProperty.class));

    // The result comes only from the base class; whatever the four visits above return is ignored.
    return super.accept(visitor);
  }

  /**
   * Accepts the specified node visitor.
   */
  @Override
  protected void accept(ElementVisitorBase visitor) {
    // Mirrors the visitor overload, so both traversals report these properties in the same
    // sequence before the base class adds its own.
    visitor.collect(TypeHelper.as(this, TitleProperty.class));
    visitor.collect(TypeHelper.as(this, Identified.class));
    visitor.collect(TypeHelper.as(this, SizeProperty.class));
    visitor.collect(TypeHelper.as(this, ParentObjectIdProperty.class));

    super.accept(visitor);
  }
}
