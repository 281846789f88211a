/*
 * Writes a .master-bg CSS rule whose background colour is the master slide's effective solid fill
 * colour, formatted as an RGBA string.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;

class MasterBackgroundCss extends ContentWriter<MasterSlide> {
    public MasterBackgroundCss(RecordSource2<MasterSlide> source, TextWriter writer) {
        super(source, writer);
    }

    @Override
    public void flush() {
        FillFormatEffectiveData fill =
                (FillFormatEffectiveData) getContent().getItem().getBackground().getFillFormat().getEffective();

        String bgc = RgbaFormatter.toRgbaString(fill.getSolidFillColor().getColor());

        // For a colour string S, the output is two CRLF breaks, then ".master-bg {", a line
        // "background-color: S;", and a closing brace.
        writeText("\r\n\r\n.master-bg {\r\n    background-color: ");
        writeLabel(bgc);
        writeText(";\r\n}");
    }
}
