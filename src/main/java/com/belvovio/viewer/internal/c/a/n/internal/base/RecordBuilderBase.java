/*
 * Holds the revision context for builder subclasses, which use it for allocation and compression.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

abstract class RecordBuilderBase<TRevisionObject extends Object> implements RecordBuilder<TRevisionObject> {

  protected final IRevisionContext context;

  protected RecordBuilderBase(IRevisionContext context) {
    this.context = context;
  }

}
