/*
 * Reads tagged records in two levels. Record 213 yields the child property sets, tagged 1. For
 * each child, record 212 is read under the context's current entry, and every tag-1 value is
 * stored in the name table under the child's mode. Tag 0 ends a level, and any other tag is
 * skipped by the length in tag.y. The reader helpers call reset only for a negative pass argument,
 * and both are called with 1.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class ChildReader {
  private WorkbookReader context;
  private ArrayList children;

  ChildReader(WorkbookReader Context) {
    this.context = Context;
    this.children = new ArrayList();
  }

  void readEntries(DocumentContext ctx, PropertySet obj) throws Exception {
    // A null reader means the record is absent, so no children are read.
    RecordReader4 reader = context.readRecord(obj.mode, 213, ctx, true);
    if (reader == null)
      return;

    this.readChildren(reader, 1);
    DocumentContext entry = context.currentEntry;
    Iterator node1 = children.iterator();
    while (node1.hasNext()) {
      PropertySet child = (PropertySet) node1.next();
      readEntry(entry, child);
    }
  }

  private void readChildren(RecordReader4 reader, int pass) {
    if (pass < 0)
      reader.reset();

    while (true) {
      Point2 tag = reader.nextTag();
      switch (tag.x) {
        case 0:
          return;
        case 1:
          PropertySet child = PropertySet.read(reader);
          this.children.add(child);
          break;
        default:
          reader.skip(tag.y);
          break;
      }
    }
  }

  private void readEntry(DocumentContext ent, PropertySet obj) throws Exception {
    RecordReader4 reader = context.readRecord(obj.mode, 212, ent, true);
    if (reader == null)
      return;

    this.readKeys(reader, 1, obj.mode);
  }

  private void readKeys(RecordReader4 reader, int thread, int id) {
    if (thread < 0)
      reader.reset();

    while (true) {
      Point2 tag = reader.nextTag();
      switch (tag.x) {
        case 0:
          return;
        case 1:
          // Every tag-1 value in the record is stored under the same id.
          context.nameTable.put(id, reader.readValue());
          break;
        default:
          reader.skip(tag.y);
          break;
      }
    }
  }
}
