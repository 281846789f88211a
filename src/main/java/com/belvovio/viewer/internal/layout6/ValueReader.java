/*
 * Builds a new PageMetrics from one LineRecord row: each column name is looked up in the static
 * fieldMap, and the returned code chooses which of six setters receives that column, read as an
 * int for width, height and offsets or as a string for name and label. extract delegates to
 * readValues for Extractor callers.
 */
package com.belvovio.viewer.internal.layout6;

final class ValueReader implements Extractor {
    private final String[] names;
    private static final com.belvovio.viewer.internal.reflection4.KeywordTable fieldMap = new com.belvovio.viewer.internal.reflection4.KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    ValueReader(String[] names) {
        this.names = names;
    }

    public final PageMetrics readValues(LineRecord row) {
        PageMetrics pageMetrics = new PageMetrics();
        // Starts at 1, so column 0 never reaches the metrics; names whose code matches no case are
        // ignored and leave those properties as the new object had them.
        for (int j = 1; j < names.length; j++) {
            switch (fieldMap.lookup(names[j])) {
                case 0:
                    pageMetrics.setWidth(row.getIntAt(j));
                    break;
                case 1:
                    pageMetrics.setHeight(row.getIntAt(j));
                    break;
                case 2:
                    pageMetrics.setOffsetY(row.getIntAt(j));
                    break;
                case 3:
                    pageMetrics.setName(row.getStringAt(j));
                    break;
                case 4:
                    pageMetrics.setOffsetX(row.getIntAt(j));
                    break;
                case 5:
                    pageMetrics.setLabel(row.getStringAt(j));
                    break;
            }
        }
        return pageMetrics;
    }

    @Override
    public Object extract(LineRecord row) {
        return readValues(row);
    }
}
