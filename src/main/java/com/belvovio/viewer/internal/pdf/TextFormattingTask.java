/*
 * Holds a paragraph with its target rectangle, page and layout options, and apply lays the
 * paragraph out. apply first replaces placeholders in the text using the page, then builds a
 * fragment layout from the updated paragraph and adds it to a new writer for that page.
 */
package com.belvovio.viewer.internal.pdf;

class TextFormattingTask
{
    private Paragraph text;
    private Rectangle3 settings;
    private Page2 layout;
    private boolean keepWhitespace;
    private TextAlignment alignment;
    private VerticalAlignment spacing;
    private boolean wrap;

    public void apply()
    {
        EvaluationTextWriter writer=new EvaluationTextWriter(layout);
        // This overwrites the paragraph's text, so it must run before buildLayout reads it, and a
        // second apply works on the already replaced text.
        text.setText(FragmentLayouter.replacePlaceholders(text.getText(),layout));
        writer.addRotatedFragment(FragmentLayouter.buildLayout(text,settings,layout,keepWhitespace,alignment,spacing,wrap));
    }

    public TextFormattingTask(Paragraph text,Rectangle3 settings,Page2 layout,boolean keepWhitespace,TextAlignment alignment,VerticalAlignment spacing,boolean wrap)
    {
        this.text = text;
        this.settings = settings;
        this.layout = layout;
        this.keepWhitespace = keepWhitespace;
        this.alignment = alignment;
        this.spacing = spacing;
        this.wrap = wrap;
    }
}
