/*
 * Choice widget built from a TextBlock2: its lines become the option list, and a selected index
 * picks the value that is shown. The constructor first enlarges the widget bounds, then builds one
 * appearance XObject that draws a bordered box and the selected text. writeAppearance emits /Opt,
 * /V, /DA and an /AP entry pointing to that object, and writeAppearanceStreams writes the object.
 * The bounds must be final before createAppearance runs, since the BBox and text position are
 * taken from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class ChoiceField extends WidgetAnnotation {
    private static final byte DEFAULT_VALUE = 17;
    private static final int WIDTH_PADDING = 10;
    private static final int HEIGHT_PADDING = 2;
    private final int selectedIndex;
    private final GenericList<String> options;
    private final TextFontMetrics font;
    private final Color2 fontStyle = Color2.Black;
    private AppearanceForm appearance;

    public ChoiceField(PdfPage page, TextBlock2 block) {
        super(page, block);
        // This value indexes options, both here and when writing /V. Outside
        // 0..options.size()-1 an empty value is used.
        this.selectedIndex = block.getLineCount();
        this.options = block.getLines();
        this.font = block.getFont();
        // computeBounds must come before createAppearance, because the appearance BBox and the
        // text baseline read getBounds.
        computeBounds();
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.CHOICE;
    }

    @Override
    protected int getReadOnlyFlags() {
        // ORs 0x20000 into the base flags; for example, a base value of 1 gives 0x20001 (131073).
        return 0x20000 | super.getReadOnlyFlags();
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        writer.writeRaw("/Opt [");
        for (int i = 0; i < options.size(); i++) {
            writer.writeUnicodeString(options.get_Item(i));
            writer.writeSpace();
        }
        writer.writeRaw("]");
        // Uses the same selectedValue as the drawn appearance, so /V and the visible text always
        // agree.
        writer.writeNameUnicodeText("/V", selectedValue());
        writer.writeNameText("/DA", buildDefaultAppearance(font, fontStyle), false);
        writer.writeRaw("/AP");
        writer.beginDictionary();
        {
            writer.writeToken("/N");
            writer.writeRaw(appearance.getReference());
        }
        writer.endDictionary();
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.write(writer);
    }

    /**
     * Extends the right edge by 10 and the top by 2, each clamped to the page width or height;
     * left and bottom are kept. For example, a right edge of 595 on a 600-wide page becomes 600
     * rather than 605.
     */
    private void computeBounds() {
        float right = getBounds().getRight() + WIDTH_PADDING;
        float top = getBounds().getTop() + HEIGHT_PADDING;

        if (top > page.getHeight()) {
            top = page.getHeight();
        }

        if (right > page.getWidth()) {
            right = page.getWidth();
        }

        setBounds(Rectangle2.create(
                getBounds().getLeft(),
                getBounds().getBottom(),
                right,
                top).normalize());
    }

    private void createAppearance() {
        appearance = new AppearanceForm(document);
        appearance.setBBox(new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContentStream(buildContentStream());
    }

    private MemoryStream2 buildContentStream() {
        MemoryStream2 stream = new MemoryStream2();
        PdfStreamWriter writer = new PdfStreamWriter(stream);
        {
            drawBorderedBox(writer, appearance.getBBox().normalize());
            beginTextBlock(writer);
            {
                setFillColor(writer, fontStyle);
                FontBase selectedFont = setFont(writer, font);
                // Puts the baseline one unit plus the font size below the top; for example, height
                // 20 and size 12 give 7.
                setTextMatrix(writer, getBounds().getHeight() - font.getSize() - 1);
                moveTextPosition(writer, 0, 0);
                writeText(writer, selectedValue(), selectedFont);
            }
            endTextBlock(writer);
        }
        return stream;
    }

    private String selectedValue() {
        return selectedIndex >= 0 && selectedIndex < options.size() ? options.get_Item(selectedIndex) : "";
    }
}
