package com.belvovio.viewer.internal.layout6;

/**
 * A piece of text with its width and length.
 */
public final class TextRun2 {
    private float width;

    private int length;

    /**
     * @param text The text.
     * @param width The width.
     */
    public TextRun2(String text, float width) {
        this.setText(text);
        this.setWidth(width);
    }

    /**
     * @param text The text.
     * @param width The width.
     * @param length The length.
     */
    public TextRun2(String text,float width,int length) {
		setText(text);
        setWidth(width);
        setLength(length);
    }

    /**
     * @param value The run whose text and width are copied.
     * @param length The length.
	 */
	public TextRun2(TextRun2 value, int length) {
        setText(value.getText());
        setWidth(value.getWidth());
        setLength(length);
    }

    private String text;

    public String getText() {
        return text;
    }

    private void setText(String value) {
        text = value;
    }

    public float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    public int getLength()
    {
        return length;
    }

    private void setLength(int value)
    {
        length = value;
    }
}
