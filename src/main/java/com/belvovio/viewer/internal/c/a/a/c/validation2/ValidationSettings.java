/*
 * Holds a schema set, an owning FilterCriteria and a culture through plain accessors; the schema
 * starts as a new SchemaSet, the owner as null and the culture as AllocatorFactory.DEFAULT.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.text.AllocatorFactory;

public class ValidationSettings extends AbstractLayoutNode {
  private SchemaSet schema = new SchemaSet();

  public final SchemaSet getSchema() {
    return schema;
  }

  public final void setSchema(SchemaSet value) {
    schema = value;
  }

  private FilterCriteria owner;

  public final FilterCriteria getOwner() {
    return owner;
  }

  public final void setOwner(FilterCriteria value) {
    owner = value;
  }

  private AllocatorFactory culture = AllocatorFactory.DEFAULT;

  public final AllocatorFactory getCulture() {
    return this.culture;
  }

  public final void setCulture(AllocatorFactory value) {
    // A null culture is replaced by the default, so getCulture never returns null, unlike
    // getSchema after setSchema(null).
    this.culture = value == null ? AllocatorFactory.DEFAULT : value;
  }
}
