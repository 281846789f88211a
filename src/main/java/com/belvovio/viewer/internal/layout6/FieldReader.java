/*
 * Maps one LineRecord row onto a new PageSpan: the code fieldMap returns for each column name
 * picks which setter gets that column, read as an int or a string; extract just delegates to
 * readFields.
 */
package com.belvovio.viewer.internal.layout6;

final class FieldReader implements Extractor {
    private final String[] names;
    private static final com.belvovio.viewer.internal.reflection4.KeywordTable fieldMap = new com.belvovio.viewer.internal.reflection4.KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    FieldReader(String[] names) {
        this.names = names;
    }

    public final PageSpan readFields(LineRecord row) {
        PageSpan pageSpan = new PageSpan();
        // Column 0 is never read, and names whose code matches no case are ignored.
        for (int j = 1; j < names.length; j++) {
            switch (fieldMap.lookup(names[j])) {
                case 0:
                    pageSpan.setIndex(row.getIntAt(j));
                    break;
                case 1:
                    pageSpan.setTitle(row.getStringAt(j));
                    break;
                case 2:
                    pageSpan.setCount(row.getIntAt(j));
                    break;
            }
        }
        return pageSpan;
    }

    @Override
    public Object extract(LineRecord row) {
        return readFields(row);
    }
}
