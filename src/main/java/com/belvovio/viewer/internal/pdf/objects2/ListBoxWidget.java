/*
 * Produces a choice-field widget whose options, selected index and font come from a legend
 * element. The constructor widens the bounds first and then builds the single appearance stream,
 * which shows only the selected option's text over the standard background. writeExtra then emits
 * /Opt, /V, /DA and a /N reference to that appearance. The selected index must be a valid position
 * in the options list, because both /V and the appearance read the item there.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.Legend;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

/// <summary>
/// PDF widget emitted for a list-style form field.
/// </summary>
class ListBoxWidget extends FormWidgetBase {
    private final int selectedIndex;
    private ItemList<String> options;
    private FormAppearance appearanceForm;
    private final TextMeasure fontRef;
    private final Color2 fillColor = Color2.Black;

    ListBoxWidget(PdfPage page, Legend legend) {
        super(page, legend);

        this.selectedIndex = legend.getIndex();
        this.options = legend.getItems();
        this.fontRef = legend.getFont();

        // adjustBounds must run before buildAppearance, because the appearance bounds and text
        // position are taken from the adjusted rect.
        adjustBounds();
        buildAppearance();
    }

    @Override
    protected int fieldType() {
        // Field type 2 is mapped to its /FT name by PdfNameTables.
        return 2;
    }

    @Override
    protected int computeFlags() {
        // Adds 0x00020000, the combo-box field flag, to the base hidden bit. The result is never
        // zero, so /Ff is always written for this widget.
        return 0x00020000 | super.computeFlags();
    }

    @Override
    protected void writeExtra(PdfObjectWriter writer) {
        writer.writeRaw("/Opt [");
        // Each option is written as a hex string followed by a space, in list order.
        for (int i = 0; i < options.size(); i++) {
            writer.writeHexString(options.get_Item(i));
            writer.writeSpace();
        }

        writer.writeRaw("]");
        writer.writeHexStringEntry("/V", options.get_Item(selectedIndex));
        writer.writeStringEntry("/DA", buildDefaultAppearance(fontRef, fillColor), false);
        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeToken("/N");
        writer.writeRaw(appearanceForm.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        appearanceForm.write(writer);
    }

    private void adjustBounds() {
        // Widens the rectangle by 10 on the right and 2 at the bottom, clamped to the page size.
        // For example, right 605 on a 612-wide page becomes 615 and is cut back to 612.
        float right = getRect().getRight() + 10;
        float bottom = getRect().getBottom() + 2;
        if (bottom > page.getHeight()) {
            bottom = page.getHeight();
        }

        if (right > page.getWidth()) {
            right = page.getWidth();
        }

        copyRectTo(FloatRectangle.ofCorners(getRect().getLeft(), getRect().getTop(), right, bottom));
    }

    private void buildAppearance() {
        this.appearanceForm = new FormAppearance(document);
        appearanceForm.setBounds(
                new FloatRectangle(
                        0,
                        0,
                        getRect().getWidth(),
                        getRect().getHeight()
                )
        );
        appearanceForm.setOutput(buildSelectionContent());
    }

    private ByteStream buildSelectionContent() {
        ByteStream buffer = new ByteStream();
        PdfStreamWriter stream = new PdfStreamWriter(buffer);
        drawBackground(stream, appearanceForm.getBounds());
        beginTextBlock(stream);
        setFillColor(stream, fillColor);
        PdfFont font = setFont(stream, fontRef);
        // Places the text origin at the rect height minus the font size minus 1; for example, 20 -
        // 12 - 1 = 7.
        setFontSize(stream, getRect().getHeight() - fontRef.getSize() - 1);
        moveTo(stream, 0, 0);
        showText(stream, options.get_Item(selectedIndex), font);
        endTextBlock(stream);
        return buffer;
    }
}
