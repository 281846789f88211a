/*
 * Loads comma-separated text into a single string-typed table, either from a caller's stream or
 * from a file the loader opens itself. loadTable picks the input, parseCsv reads it, buildTable
 * defines columns from the first record or header and fillRows copies each record. The table is
 * built when the object is constructed and getData returns it.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRow;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataTable;
import com.belvovio.viewer.internal.dataset.NullValue;

public final class CsvTableLoader implements TableDataSource {
    private DataTable table;

    public CsvTableLoader(String inputFilePath, CsvLoadOptions document) throws Exception {
        StringUtil.isNullOrEmpty(inputFilePath);
        table = CsvTableLoader.loadTable(inputFilePath, null, document);
    }

    public CsvTableLoader(Document3 stream, CsvLoadOptions document) throws Exception {
        table = CsvTableLoader.loadTable(null, stream, document);
    }

    @Override
    public final Object getData() {
        return table;
    }

    private static DataTable loadTable(String inputFilePath, Document3 stream, CsvLoadOptions document) throws Exception {
        // A supplied stream takes precedence; the file path is opened only when no stream is
        // given.
        Document3 input = stream != null ? stream : ArchiveUtil.openFile(inputFilePath);
        // leaveOpen is true only for a caller's stream, so the caller keeps ownership of it, while
        // a file opened here is closed after parsing.
        DataSet dataset = CsvTableLoader.parseCsv(input, input == stream, document);
        // The dataset holds one table, created by buildTable, so index 0 is that table.
        return dataset.getTables().get(0);
    }

    private static DataSet parseCsv(Document3 stream, boolean leaveOpen, CsvLoadOptions document) throws Exception {
        DataSet dataset = new DataSet();
        WordDecoder streamReader = new WordDecoder(stream);
        try {
            CsvReader csv = new CsvReader(streamReader, document.hasHeaders(), document.getDelimiter(), document.getQuoteChar(), document.getQuoteChar(), document.getCommentChar(), true);
            try {
                DataTable table = CsvTableLoader.buildTable(dataset, csv);
                CsvTableLoader.fillRows(csv, table);
            } catch (CsvCorruptException e) {
                // Parse errors surface as unchecked IllegalStateException, with the reader's
                // message appended and the original kept as cause.
                throw new IllegalStateException("There is an error on parsing the CSV data. " + e.getMessage(), e);
            } finally {
                if (!leaveOpen)
                    csv.dispose();
            }
        } finally {
            if (!leaveOpen)
                streamReader.close();
        }
        // Runs after the readers are released, on the fully filled dataset.
        ValueBinder.bindAll(dataset);
        return dataset;
    }

    /**
     * Each field becomes a String column. A blank or absent header gets a generated name, and the
     * counter advances only for those: headers id, "", name, "" become id, Column1, name, Column2.
     */
    private static DataTable buildTable(DataSet dataset, CsvReader csv) throws Exception {
        DataTable table = dataset.getTables().add("Table");
        String[] headers;
        headers = csv.hasHeaderRow() ? csv.getHeaders() : null;
        int additionColumnIndex = 1;
        for (int i = 0; i < csv.getFieldCount(); i++) {
            String columnName;
            if (headers != null && StringUtils.hasText(headers[i])) {
                columnName = headers[i];
            } else {
                columnName = StringUtil.format("Column{0}", additionColumnIndex);
                additionColumnIndex++;
            }
            DataColumn column = new DataColumn(columnName, String.class);
            table.getColumns().add(column);
        }
        return table;
    }

    /**
     * Reads records until the reader reports none left, reading as many fields as the table has
     * columns. Null or empty fields are stored as NullValue.VALUE rather than as empty strings.
     */
    private static void fillRows(CsvReader csv, DataTable table) throws Exception {
        while (csv.readNextRecord()) {
            DataRow row = table.newRow();
            for (int i = 0; i < table.getColumns().getCount(); i++) {
                String value;
                value = csv.getField(i);
                if (!StringUtil.isNullOrEmpty(value)) {
                    row.set(i, value);
                } else {
                    row.set(i, NullValue.VALUE);
                }
            }
            table.getRows().add(row);
        }
    }
}
