/*
 * Parses one tag-delimited message from a ChartReader. Each field number listed in parse stores
 * one RecordSource. Field 1 opens a section with a page number and a list of records. Field 3
 * opens a group of entries whose records go into indexMap under a group id. Each nested reader
 * calls beginMessage first and returns on tag 0. A repeated single field keeps the last value
 * read, while entries and map additions build up.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.Dictionary;

import java.util.ArrayList;

class ProtoReader {
  RecordSource field2;
  RecordSource field4;
  RecordSource field5;
  RecordSource field6;
  RecordSource field12;
  RecordSource field22;
  RecordSource field11;
  RecordSource field16;
  RecordSource field13;
  RecordSource field15;
  RecordSource field17;
  RecordSource field18;
  RecordSource field19;
  RecordSource field20;
  long pageNumber;
  /**
   * Filled by parseSection in the order the records appear.
   */
  ArrayList entries = new ArrayList();
  /**
   * Filled by parseEntry, keyed by the group id that was read before each record.
   */
  Dictionary indexMap;

  ProtoReader() {
    this.indexMap = new Dictionary();
  }

  // Reads tagged fields until the end tag (0); unknown fields are skipped.
  static ProtoReader parse(final ChartReader reader) {
    final ProtoReader protoReader = new ProtoReader();
    reader.beginMessage();
    while (true) {
      final Point2 tag = reader.readTag();
      // tag.x is the field number and tag.y is passed to skipField for unknown fields.
      switch (tag.x) {
        case 2: {
          protoReader.field2 = RecordSource.read(reader);
          continue;
        }
        case 4: {
          protoReader.field4 = RecordSource.read(reader);
          continue;
        }
        case 5: {
          protoReader.field5 = RecordSource.read(reader);
          continue;
        }
        case 6: {
          protoReader.field6 = RecordSource.read(reader);
          continue;
        }
        case 12: {
          protoReader.field12 = RecordSource.read(reader);
          continue;
        }
        case 22: {
          protoReader.field22 = RecordSource.read(reader);
          continue;
        }
        case 11: {
          protoReader.field11 = RecordSource.read(reader);
          continue;
        }
        case 16: {
          protoReader.field16 = RecordSource.read(reader);
          continue;
        }
        case 13: {
          protoReader.field13 = RecordSource.read(reader);
          continue;
        }
        case 15: {
          protoReader.field15 = RecordSource.read(reader);
          continue;
        }
        case 17: {
          protoReader.field17 = RecordSource.read(reader);
          continue;
        }
        case 1: {
          parseSection(protoReader, reader);
          continue;
        }
        case 3: {
          parseGroup(protoReader, reader);
          continue;
        }
        case 18: {
          protoReader.field18 = RecordSource.read(reader);
          continue;
        }
        case 19: {
          protoReader.field19 = RecordSource.read(reader);
          continue;
        }
        case 20: {
          protoReader.field20 = RecordSource.read(reader);
          continue;
        }
        case 0: {
          // This break leaves only the switch; the break after the switch then ends the loop.
          break;
        }
        default: {
          reader.skipField(tag.y);
          continue;
        }
      }
      break;
    }
    return protoReader;
  }

  /**
   * Known fields continue the loop. Unknown ones fall out of the switch to the skipField call, and
   * tag 0 returns.
   */
  private static void parseSection(ProtoReader protoRec, ChartReader r) {
    r.beginMessage();
    while (true) {
      Point2 tag = r.readTag();
      switch (tag.x) {
        case 1: {
          // A later page-number tag replaces an earlier one.
          protoRec.pageNumber = r.readLong();
          continue;
        }
        case 2: {
          protoRec.entries.add(RecordSource.read(r));
          continue;
        }
        case 0: {
          return;
        }
        default: {
          break;
        }
      }
      r.skipField(tag.y);
    }
  }

  /**
   * Each field-1 item is a nested entry message that parseEntry reads whole.
   */
  private static void parseGroup(ProtoReader protoRec, ChartReader r) {
    r.beginMessage();
    while (true) {
      Point2 tag = r.readTag();
      switch (tag.x) {
        case 1: {
          parseEntry(protoRec, r);
          continue;
        }
        case 0: {
          return;
        }
        default: {
          break;
        }
      }
      r.skipField(tag.y);
    }
  }

  private static void parseEntry(ProtoReader protoRec, ChartReader r) {
    r.beginMessage();
    // Resets to 0 for each entry. A record that comes before any id tag is filed under 0, and
    // several records after one id all go under that id.
    int groupId = 0;
    while (true) {
      Point2 tag = r.readTag();
      switch (tag.x) {
        case 0: {
          return;
        }
        case 1: {
          groupId = r.readInt();
          continue;
        }
        case 2: {
          protoRec.indexMap.add(groupId, RecordSource.read(r));
          continue;
        }
        default: {
          break;
        }
      }
      r.skipField(tag.y);
    }
  }
}
