/*
 * Reads tagged records until a type-0 header appears. DocumentContext records (type 3) are stored
 * by id and FontRecord records (type 4) by size in the workbook reader. Every other type is
 * skipped using the length in its header.
 */
package com.belvovio.viewer.internal.shapes;

class EntryReader {
    static void readEntries(RecordReader4 reader, WorkbookReader workbookReader) {
        while (true) {
            Point2 record = reader.readRecordHeader();
            switch (record.x) {
                case 0: {
                    return;
                }
                case 3: {
                    DocumentContext context = DocumentContext.read(reader);
                    workbookReader.entriesById.put(context.id, context);
                    continue;
                }
                case 4: {
                    FontRecord font = FontRecord.read(reader);
                    workbookReader.frameCache.put(font.size, font);
                    continue;
                }
                default: {
                    reader.skip(record.y);
                    continue;
                }
            }
        }
    }
}
