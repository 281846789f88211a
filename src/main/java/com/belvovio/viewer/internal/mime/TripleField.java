/*
 * A ContentLine holding up to three semicolon-separated parts. setValue splits the text on ';'
 * into first, second and third, and getValue joins the non-null ones back with ';'.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class TripleField extends ContentLine {
    private String first;
    private String second;
    private String third;

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    public TripleField() {
        super(TRIPLE_FIELD_NAME);
    }

    public TripleField(final HeaderList transform, final String data) {
        super(TRIPLE_FIELD_NAME, transform);
        setValue(data);
    }

    @Override
    protected void setValue(String data) {
        // Tokens beyond the third are dropped, and a field with no token keeps its earlier value.
        // For example, setValue("a;b") and then setValue("c") leaves first "c" and second "b".
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(data, ";");

        if (tokenizer.hasMoreTokens()) {
            first = tokenizer.nextToken();
        }

        if (tokenizer.hasMoreTokens()) {
            second = tokenizer.nextToken();
        }

        if (tokenizer.hasMoreTokens()) {
            third = tokenizer.nextToken();
        }
    }


    @Override
    protected String getValue() {
        // Only non-null fields are written, and each field after first gets a leading ';'. For
        // example, first "x", second null and third "z" give "x;z", and a null first with second
        // "y" gives ";y".
        StringBuilderWrapper value = new StringBuilderWrapper();
        if (getFirst() != null) {
            value.append(getFirst());
        }

        if (getSecond() != null) {
            value.appendChar(';');
            value.append(getSecond());
        }

        if (getThird() != null) {
            value.appendChar(';');
            value.append(getThird());
        }

        return value.toString();
    }
}
