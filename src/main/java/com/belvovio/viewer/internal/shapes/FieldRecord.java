package com.belvovio.viewer.internal.shapes;

class FieldRecord {
    /**
     * Stays -1 when no inner record with ID 1 is read.
     */
    int recordId = -1;
    String str1;
    String str2;

    // Парсинг секции Field: вложенные записи читаются до записи с ID 0
    void readRecords(RecordReader4 recordReader) {
        recordReader.beginRecord();

        // The loop ends only on a header with ID 0. Any other unknown ID is skipped by its length
        // pair.y, so added record kinds don't stop parsing.
        while (true) {
            Point2 pair = recordReader.readHeader();

            switch (pair.x) { // ID записи
                case 0: // Это End of RecordType
                    return;
                case 1:
                    readFields(recordReader);
                    break;

                default:
                    recordReader.skip(pair.y); // Неизвестная запись просто пропускается
                    break;
            }
        }
    }

    /**
     * Reads the inner field block. If an ID repeats, the later value overwrites the earlier one.
     */
    private void readFields(RecordReader4 recordReader) {
        recordReader.beginRecord();

        while (true) {
            Point2 pair = recordReader.readHeader();

            switch (pair.x) {
                case 0: // Это End of RecordType
                    return;
                case 1:
                    recordId = recordReader.readInt();
                    break;
                case 2: // Первая нода с текстом
                    str1 = recordReader.readString();
                    break;
                case 3: // Вторая нода с текстом
                    str2 = recordReader.readString();
                    break;

                default:
                    recordReader.skip(pair.y); // Неизвестная запись просто пропускается
                    break;
            }
        }
    }
}
