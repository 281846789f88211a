/*
 * Reads one tagged chart record into an element, and picks the element subclass for a numeric
 * kind. create maps a kind to a new subclass instance, then parse walks the record's tags: tag 1
 * fills index, tag 3 fills name, tag 4 fills layout, and the other known tags go to overridable
 * hooks that here just skip the tag's length. After the end tag, parse calls finish, which does
 * nothing in this class.
 */
package com.belvovio.viewer.internal.shapes;

class ChartElement {
    PropertySet layout;
    int index;
    String name;

    /**
     * Kinds 1, 2, 3, 4, 8, 10 and 11 each get their own subclass; any other kind, such as 5,
     * yields null, so callers must check the result.
     */
    static ChartElement create(int n) {
        switch (n) {
            case 11: {
                return new PropertyRecord();
            }
            case 1: {
                return new LineSeparatorFix();
            }
            case 2: {
                return new ImageDataHandler();
            }
            case 3: {
                return new ChartBlock();
            }
            case 4: {
                return new DictionaryEntryWriter();
            }
            case 8: {
                return new DataTable();
            }
            case 10: {
                return new ChartTitleBlock();
            }
        }
        return null;
    }

    /**
     * Each tag is a Point2 whose x is the tag id and whose y is its byte length; for example, tag
     * (7, 12) hits the default branch and skips 12 bytes.
     */
    void parse(RecordReader4 reader, WorkbookReader workbook, Output output) {
        reader.beginRecord();
        do {
            Point2 point = reader.nextTag();
            switch (point.x) {
                case 0: {
                    // Tag 0 ends the record: this break leaves the switch, and the break after the
                    // switch leaves the loop; every other case continues with the next tag.
                    break;
                }
                case 1: {
                    this.index = reader.readInt();
                    continue;
                }
                case 11: {
                    this.skipUnknown(reader, point);
                    continue;
                }
                case 5: {
                    this.skipWithContext(reader, point, workbook, output);
                    continue;
                }
                case 3: {
                    this.name = reader.readString();
                    continue;
                }
                case 6: {
                    this.skipWithStyle(reader, point, workbook);
                    continue;
                }
                case 9: {
                    this.skipItem(reader, point);
                    continue;
                }
                case 4: {
                    this.readLayout(reader, point);
                    continue;
                }
                case 10: {
                    this.skipData(reader, point);
                    continue;
                }
                default: {
                    reader.skip(point.y);
                    continue;
                }
            }
            break;
        } while (true);
        // Runs once per parse, after all tags are consumed, so an override sees index, name and
        // layout already set.
        this.finish(workbook, output);
    }

    private void readLayout(RecordReader4 reader, Point2 point) {
        this.layout = PropertySet.read(reader);
    }

    void skipWithContext(RecordReader4 reader, Point2 point,
            WorkbookReader workbook, Output output) {
        reader.skip(point.y);
    }

    void skipData(RecordReader4 reader, Point2 point) {
        reader.skip(point.y);
    }

    void skipWithStyle(RecordReader4 reader, Point2 point,
            WorkbookReader workbook) {
        reader.skip(point.y);
    }

    void skipItem(RecordReader4 reader, Point2 point) {
        reader.skip(point.y);
    }

    void skipUnknown(RecordReader4 reader, Point2 point) {
        reader.skip(point.y);
    }

    void finish(WorkbookReader workbook, Output output) {
    }
}
