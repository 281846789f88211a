/*
 * An attribute under TEXT whose value is kept as a TextContent; setValue replaces the whole
 * object, and getValue returns its toString.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class TextProperty4 extends AttributeBase
{
    private TextContent text;

    public TextContent getText()
    {
        return this.text;
    }

    /**
     * The no-argument form creates a TextContent at once, so getText is not null before any
     * setValue.
     */
    public TextProperty4() {
        super(TEXT);
        this.text = new TextContent();
    }

    public TextProperty4(HeaderList headers, String displayText) {
        super(TEXT, headers);
        setValue(displayText);
    }

    @Override
    protected void setValue(String value) {
        this.text = new TextContent(value);
    }

    @Override
    protected String getValue() {
        return getText().toString();
    }
}
