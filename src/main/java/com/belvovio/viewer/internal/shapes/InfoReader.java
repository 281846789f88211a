/*
 * Walks tagged records in three levels, resetting the reader at each level. Tag 1 parses insets.
 * Tag 2 opens a section whose tag-3 items each parse font elements. When an item ends at tag 0,
 * the handler from its last tag-2 record applies its fonts to the document's font settings.
 * Unknown tags are skipped by length.
 */
package com.belvovio.viewer.internal.shapes;

class InfoReader {
  private ChartDocument context;
  private Insets2 info;

  InfoReader(ChartDocument context) {
    this.context = context;
  }

  void read(RecordReader4 reader) {
    reader.reset();
    while (true) {
      Point2 tag = reader.nextTag();
      switch (tag.x) {
        case 0:
          return;
        case 1:
          this.info = Insets2.parseFrom(reader);
          break;
        case 2:
          this.readSection(reader);
          break;
        default:
          reader.skip(tag.y);
          break;
      }
    }
  }

  private void readSection(RecordReader4 reader) {
    reader.reset();
    while (true) {
      Point2 tag = reader.nextTag();
      switch (tag.x) {
        case 0:
          return;
        case 3:
          this.readItem(reader);
          break;
        default:
          reader.skip(tag.y);
          break;
      }
    }
  }

  private void readItem(RecordReader4 reader) {
    FontElementHandler handler = null;

    reader.reset();
    while (true) {
      Point2 tag = reader.nextTag();

      switch (tag.x) {
        case 0:
          // An item with no tag-2 record applies nothing.
          if (handler != null)
            handler.applyFonts(context.fontSettings);
          return;

        case 2:
          handler = new FontElementHandler(context, context.reader);
          handler.parse(reader, context.options);
          break;

        default:
          reader.skip(tag.y);
          break;
      }
    }
  }
}
