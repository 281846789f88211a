/*
 * Builds an intermediate XML description of a slide in the inherited buffer: a section holding
 * pictures, text boxes, paragraph properties and text runs. It then transforms that XML with the
 * slide stylesheet into a package part. Callers open with beginSection and pair start and end
 * calls, writeTextBox with endTextBox and writeParagraphProperties with endParagraph. They close
 * with endSection so the writer is flushed, then call writeSlide or transform. The id counter and
 * the last run's size persist across calls on one instance, so element ids and space widths depend
 * on call order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.slidemodel.HyperlinkRun;
import com.belvovio.viewer.internal.c.a.pd.internal.slidemodel.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.slidemodel.PictureShape;
import com.belvovio.viewer.internal.c.a.pd.internal.slidemodel.TextBox;
import com.belvovio.viewer.internal.c.a.pd.internal.slidemodel.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlOutputTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlSourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XslTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XsltArguments;

class SlideXmlWriter   extends BaseSlideWriter 
{
    /**
     * The next element id. writePicture uses the value and then increments it, while writeTextBox
     * increments first, so from a fresh instance a first picture gets 1 and a first text box gets
     * 2.
     */
    private long id = 1;
    /**
     * The resolved size of the most recent run whose text is not a single space; it is added to
     * the spacing of a following space run.
     */
    private float lastRunSpacing = 0;
    public void beginSection() {
        writer.openDocument();
        writer.startElement("section");
    }

    public void  endSection() {
        writer.endElement();
        // Flushing pushes buffered output into the stream before the buffer is rewound and read.
        writer.flush();
    }

    public void writePicture(PictureShape picture,ActiveBlock activeBlock,PackagePart part) {
        writer.startElement("img");
        writer.writeAttribute("id", Int64Formatter.format( this.id++));
        writer.writeAttribute("x", List2.formatInt(picture.getOffset().getX()));
        writer.writeAttribute("y", List2.formatInt(picture.getOffset().getY()));
        writer.writeAttribute("cx", List2.formatInt(picture.getExtent().getWidth()));
        writer.writeAttribute("cy", List2.formatInt(picture.getExtent().getHeight()));

        if (null != picture.getHyperlink()) {
            String link = activeBlock.addHyperlinkRelationship(picture.getHyperlink().getTarget(), part);
            writer.writeAttribute("hyperlink", link);
        }

        // A one-slot array that addImageRelationship fills with the new image part, which then
        // receives the picture bytes.
        PackagePart[] imagePart = new PackagePart[1];
        String relationship = activeBlock.addImageRelationship(0,part, imagePart);
        writer.writeAttribute("rId", relationship);
        imagePart[0].setStream(new MemoryStream2(picture.getImage()));

        writer.endElement();
    }

    
    public void writeRun(TextRun run, FontCache fontCache) {
        // One-element arrays let resolveFontName hand back a style and a size; the values read
        // from them afterwards are the ones used.
        int[] style = new int[] { run.getFont().getStyle() };
        float[] fs = new float[] { run.getFontSize() };
        String name = fontCache.resolveFontName(run.getFont(), style, run.getText(), fs, run.getFont().getSize());
        float size = fs[0];

        // A run that is exactly one space is widened: its spacing gains its own size plus the last
        // non-space run's size. For example, spacing 0 and size 10 after a run of size 12 gives
        // 22.
        if (run.getText().equals(" ")) {
            run.setSpacing(run.getSpacing() + size + this.lastRunSpacing);
        } else {
            this.lastRunSpacing = size;
        }

        writer.startElement("r");
        // fSz takes the font object's own size; the resolved size in fs is used only for the space
        // widening above.
        writer.writeAttribute("fSz", List2.formatFloat(run.getFont().getSize()));
        // Spacing below 0.1 in magnitude is treated as none and omitted.
        if (Math.abs(run.getSpacing()) >= 0.1) {
            writer.writeAttribute("spc", List2.formatFloat(run.getSpacing()));
        }
        writer.writeAttribute("fName", name );

        // Bits of the resolved style as mapped below: 1 bold, 2 italic, 4 underline, 8 single
        // strike, 0x10 double strike.
        int fontStyle = style[0];

        if ((fontStyle & 1) != 0) {
            writer.writeAttribute("b", "1");
        }

        if ((fontStyle & 2) != 0) {
            writer.writeAttribute("i", "1");
        }

        if ((fontStyle & 8) != 0) {
            writer.writeAttribute("strike", "sngStrike");
        }

        if ((fontStyle & 0x10) != 0) {
            writer.writeAttribute("strike", "dblStrike");
        }

        if ((fontStyle & 4) != 0) {
            writer.writeAttribute("u", "sng");
        }

        // A nonzero baseline is scaled by 1000 for output, so 0.3 becomes 300; a zero baseline is
        // omitted.
        if (!FloatHelper.isEqual(run.getBaseline(), 0f)) {
            writer.writeAttribute("baseline", List2.formatFloat(run.getBaseline() * 1000f));
        }

        // Colors are written only when they differ from the automatic color or, for the highlight,
        // from transparent.
        if (!Color2.isEqual(run.getColor(), Color2.getAutomatic()))
            writer.writeAttribute("clr", List2.formatFloat(run.getColor().toRgb()));

        if (!Color2.isEqual(run.getHighlight(), Color2.getTransparent()))
            writer.writeAttribute("highlight", List2.formatFloat(run.getHighlight().toRgb()));

        writer.writeElement("t", run.getText());
        writer.endElement();
    }

  
    public void writeRun(HyperlinkRun run, FontCache fontCache) {
        // Only actions of type 1 with code 7, or of type 0 with code 0, become hyperlink elements;
        // every other action is written as a plain run.
        if (run.getAction().getType() != 1 || run.getAction().getCode() != 7) {
            if (run.getAction().getType() != 0 || run.getAction().getCode() != 0) {
                writeRun((TextRun) run, fontCache);
                return;
            }
        }

        writer.startElement("hyperlink");
        writer.writeAttribute("anchor", run.getAction().getTarget());
        // Of the two accepted cases only type 1 with code 7 has a nonzero code, so only that case
        // is marked as a slide jump.
        if (run.getAction().getCode() != 0) {
            writer.writeAttribute("action", "ppaction://hlinksldjump");
        }

        // The cast selects the TextRun overload, so the run is nested inside the hyperlink element
        // instead of recursing into this method.
        writeRun((TextRun) run, fontCache);
        writer.endElement();
    }

   
    public void writeParagraphProperties(ParagraphProperties paragraph) {

        // The pr element stays open until endParagraph closes it, so runs written in between nest
        // inside it.
        writer.startElement("pr");

        String algn = "l";

        // Alignment 1 maps to ctr, 2 maps to r, and any other value, including 0, maps to l.
        switch (paragraph.getAlignment()) {
            case 1:
                algn = "ctr";
                break;
            case 2:
                algn = "r";
                break;
        }

        writer.writeAttribute("align", algn);

        writer.writeAttribute("leftInd", List2.formatInt(paragraph.getLeftIndent()));
        writer.writeAttribute("rightInd", List2.formatInt(paragraph.getRightIndent()));
        writer.writeAttribute("lnIntrv", List2.formatFloat(paragraph.getLineSpacing()));
        writer.writeAttribute("before", List2.formatFloat(paragraph.getSpaceBefore()));
        writer.writeAttribute("after", List2.formatFloat(paragraph.getSpaceAfter()));
    }

   
    public void endParagraph() {
        writer.endElement();
    }

     
    public void writeTextBox(TextBox textBox) {
        // The tb element stays open for the box's paragraphs until endTextBox.
        writer.startElement("tb");
        writer.writeAttribute("id", Int64Formatter.format(++this.id));
        writer.writeAttribute("x", List2.formatInt(textBox.getBounds().getX()));
        writer.writeAttribute("y", List2.formatInt(textBox.getBounds().getY()));
        writer.writeAttribute("cx", List2.formatInt(textBox.getBounds().getWidth()));
        writer.writeAttribute("cy", List2.formatInt(textBox.getBounds().getHeight()));
    }

     
    public void endTextBox() {
        writer.endElement();
    }

    public void writeSlide(XslTransformer transformer, PackagePart part) {
        // Unlike transform, this uses a transformer the caller has already loaded, so one
        // stylesheet can serve many slides.
        writer.reset();
        part.setStream(new MemoryStream2());
        // Rewinds the buffer so the whole section XML is read from the start.
        this.stream.seek(0, 0);
        transformer.transform(new XmlSourceReader(XmlStreamReader.open(this.stream), 2).getReader(), 
                 new XmlOutputTarget(),
                 XsltArguments.fromStream(part.getStream()));
    }

    @Override 
    public String getXsltPath() {
        // Delegates to the static getter so the path is also available without an instance.
        return getSlideXsltPath();
    }

    public static String getSlideXsltPath() {
        return "/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/Slide.xslt";
    }
}
