/*
 * Writes one paragraph as a Row element: an IX attribute followed by a fixed sequence of named
 * values, each taken from one Paragraph getter. Each write method pairs one cell name with one
 * getter, so changing what a cell holds means editing only that method.
 */
package com.belvovio.viewer.internal.visio;

class Renderer
{
    private Paragraph props;
    private XmlWriter writer;

        Renderer(Paragraph props, XmlWriter writer)
        {
            this.props = props;
            this.writer = writer;
        }

        /**
         * All values must be written between the start and end of Row. The order of the calls sets
         * the output order, with HorzAlign written before SpAfter.
         */
        void writeRow() throws Exception
        {
            writer.writeStartElement("Row");
            writer.writeAttribute("IX", props.getIX());
            writeIndFirst();
            writeIndLeft();
            writeIndRight();
            writeSpLine();
            writeSpBefore();
            writeHorzAlign();
            writeSpAfter();
            writeBullet();
            writeBulletStr();
            writeBulletFont();
            writeBulletFontSize();
            writeNothing();
            writeTextPosAfterBullet();
            writeFlags();
            writer.writeEndElement();
        }

        /**
         * IndFirst comes from the paragraph's top margin; IndLeft, IndRight and SpLine take the
         * bottom, left and right margins in turn.
         */
        void writeIndFirst() throws Exception
        {
            writer.writeValue("IndFirst", props.getTopMargin());
        }

        void writeIndLeft() throws Exception
        {
            writer.writeValue("IndLeft", props.getBottomMargin());
        }

        void writeIndRight() throws Exception
        {
            writer.writeValue("IndRight", props.getLeftMargin());
        }

        void writeSpLine() throws Exception
        {
            writer.writeValue("SpLine", props.getRightMargin());
        }

        /**
         * SpBefore takes the first-line indent, and SpAfter takes the space before.
         */
        void writeSpBefore() throws Exception
        {
            writer.writeValue("SpBefore", props.getFirstLineIndent());
        }

        void writeSpAfter() throws Exception
        {
            writer.writeValue("SpAfter", props.getSpaceBefore());
        }

        /**
         * HorzAlign and Bullet pass the getUfe object and the value of the tab stops and the line
         * spacing separately, unlike the single-value cells.
         */
        void writeHorzAlign() throws Exception
        {
            writer.writeValue("HorzAlign", props.getTabStops().getUfe(), props.getTabStops().getValue());
        }

        void writeBullet() throws Exception
        {
            writer.writeValue("Bullet", props.getLineSpacing().getUfe(), props.getLineSpacing().getValue());
        }

        /**
         * BulletStr takes the style name, BulletFont the drop cap and BulletFontSize the space
         * after.
         */
        void writeBulletStr() throws Exception
        {
            writer.writeValue("BulletStr", props.getStyleName());
        }

        void writeBulletFont() throws Exception
        {
            writer.writeValue("BulletFont", props.getDropCap());
        }

        public void writeNothing()
        { }

        void writeBulletFontSize() throws Exception
        {
            writer.writeValue("BulletFontSize", props.getSpaceAfter());
        }

        /**
         * TextPosAfterBullet takes the line height, and Flags takes the keep-with-next value.
         */
        void writeTextPosAfterBullet() throws Exception
        {
            writer.writeValue("TextPosAfterBullet", props.getLineHeight());
        }

        void writeFlags() throws Exception
        {
            writer.writeValue("Flags", props.getKeepWithNext());
        }
}
