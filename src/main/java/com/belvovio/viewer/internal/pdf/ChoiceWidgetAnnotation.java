/*
 * Produces a list-box style choice field. It writes the choice-field entries into the annotation
 * dictionary: /FT Ch, flags, an empty /Opt array, a zero-width solid border and a background
 * colour array. It also draws the normal appearance from the options and the selected indices.
 * Changing the selection and writing field values both call refreshAppearance.
 * regenerateAppearance replaces the /N stream's contents with what createAppearanceOperators
 * builds, between beginRender and endRender. The drawing puts a filled bar behind each selected
 * row, then one text line per option stepping down from the top of the box, each placed by the
 * field's horizontal alignment.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.operators.AppendRectangle;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginText;
import com.belvovio.viewer.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.operators.Fill;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.viewer.internal.c.a.pd.operators.SaveGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.operators.SelectFont;
import com.belvovio.viewer.internal.c.a.pd.operators.SetRgbColor;
import com.belvovio.viewer.internal.c.a.pd.operators.ShowText;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class ChoiceWidgetAnnotation extends RadioField {

    private static final Logger LOGGER2 = Diagnostics.createLogger(ChoiceWidgetAnnotation.class.getName());

    @Override
    public void setSelectedIndex(int value) {
        // The base class stores the selection first, so the appearance rebuilt next draws the bars
        // for the new indices.
        super.setSelectedIndex(value);
        refreshAppearance();
    }

    public ChoiceWidgetAnnotation() {

    }

    ChoiceWidgetAnnotation(PdfReference reference, Document2 container) {
        super(reference, container);
    }

    /**
     * Initializes a new instance of the ChoiceWidgetAnnotation class.
     * @param page The page.
     * @param rect The rect.
     */
    public ChoiceWidgetAnnotation(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    @Override
    void writeFieldValues(EngineObjectStore store)
    {
        super.writeFieldValues(store);
        getDictionary().put("FT", new PdfName("Ch"));
        // /F 4 sets the Print bit of the annotation flags.
        getDictionary().put("F", new PdfReal(4.0));

        getDictionary().put("Opt", new PdfArrayWrapper(store));

        // A solid border style of width 0, so no border line is drawn around the list.
        PdfDictionary bs = new PdfDictionary(store);
        bs.set("S", new PdfName("S"));
        bs.set("W", new PdfReal(0.0));
        getDictionary().put("BS", bs);

        PdfDictionary mk = new PdfDictionary(store);
        PdfArrayWrapper bg = new PdfArrayWrapper(store);
        // A one-entry /BG array is a grey level, so 1.0 gives a white background.
        mk.set("BG", bg);
        bg.add((PdfObject) new PdfReal(1.0));
        getDictionary().put("MK", mk);

        getOptions().add(getDictionary());

        // Rebuilds the appearance so it matches the entries just written.
        this.refreshAppearance();
    }	
	
    @Override
    void regenerateAppearance(AnnotationBase annot) {
        super.regenerateAppearance(annot);

        AppearanceStream apStream = annot.getAppearance().get("N");

        // The /N stream must already exist; its old operators are cleared so the new list replaces
        // them instead of being appended.
        apStream.getContents().clear();

        // endRender runs in finally so the render bracket closes even if building the operators
        // throws.
        PdfDocument.beginRender();
        try {
            apStream.getContents().addAll(this.createAppearanceOperators(new AnnotationBase.AppearanceKey("N"), annot));
        } finally {
            PdfDocument.endRender();
        }
    }

    @Override
    boolean isAppearanceRequired() {
        return true;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annot) {
        // Starts from the operators the base class builds and appends this field's drawing after
        // them.
        List<AppearanceElement> operators = this.buildAppearanceOperators(appearanceKey, annot);

        // Get the annotation rectangle.
        Rectangle3 rect = annot.getTransformedBounds();

        final String helv = "Helv";
        // Defaults are 12-point Helv on 14-unit rows. A default appearance with size 10 gives rows
        // 12 high; one with size 0 keeps size 12 and still sets rows to 14.
        double height = 14.0;
        double size = 12.0;
        String fontFamily = helv;
        if (getDefaultAppearance() != null)
        {
            if (getDefaultAppearance().getFontSize() > 0.0)
            {
                size = getDefaultAppearance().getFontSize();
            }

            // An empty or null font name keeps Helv.
            if (!StringHelper.equals(getDefaultAppearance().getFontName(), StringHelper.Empty) && getDefaultAppearance().getFontName() != null)
            {
                fontFamily = getDefaultAppearance().getFontName();
            }

            height = (size + 2.0);
        }

        operators.add(new SaveGraphicsState());

        operators.add(new BeginMarkedContent("Tx"));
        operators.add(new SelectFont(fontFamily, size));

        // Write the selection bars.
        operators.add(new SetRgbColor(Color.BLACK));
        // The border width, 0 without a border style, pads left- and right-aligned text.
        double selectionStart = 0.0;
        if (getBorderStyle() != null)
        {
            selectionStart = getBorderStyle().getWidth();
        }

        if (getSelectedIndices() != null)
        {
            for (int value : getSelectedIndices())
            {
                // An index of -1 means no selection and draws no bar.
                if (value == -1)
                {
                    continue;
                }

                // Rows count down from the top: a box 100 high, rows 14 high and index 2 put the
                // bar's bottom at 100 - 28 - 2 = 70.
                double position = rect.getHeight() - height * value - 2.0;
                operators.add(new SetRgbColor(0.6, 0.75, 0.8));
                operators.add(new AppendRectangle(0.0, position, rect.getWidth(), height));
                operators.add(new Fill());
            }
        }

        // The first baseline sits one row below the top and moves down one row after each option.
        double top = rect.getHeight() - height;
        operators.add(new SetRgbColor(Color.BLACK));
        Iterator iterator = getOptions().iterator();
        while (iterator.hasNext())
        {
            ChoiceOption option = (ChoiceOption) iterator.next();
            operators.add(new BeginText());
            Color fc = Color.BLACK;
            if (getColor() != null)
            {
                fc = getColor().toAwtColor();
            }
            // Font lookup runs through the /N appearance's font resources, then the AcroForm
            // default resources after a refresh, then the system Helvetica.
            Font2 font3 = null;
            if (this.getAppearanceMap().get("N") != null && this.getAppearanceMap().get("N").getResources().getFonts() != null
                    && this.getAppearanceMap().get("N").getResources().getFonts().contains(fontFamily))
            {
                font3 = this.getAppearanceMap().get("N").getResources().getFonts().getFont(fontFamily);
            } else
            {
                this.document.getAcroForm().refresh();
                if (this.document.getAcroForm().getDefaultResources().getFonts().contains(fontFamily))
                {
                    font3 = this.document.getAcroForm().getDefaultResources().getFonts().getFont(fontFamily);
                }

            }

            if (font3 == null)
            {
                // fontFamily stays Helv afterwards, so later options look up and select Helv too.
                fontFamily = helv;
                font3 = FontFactory.getSystemFont("Helvetica");
            }

            double labelWidth = measureTextWidth(option.getName(), font3, size);

            double offsetX = 0.0;
            switch (getAlignment())
            {
                case Left:
                    // Left: twice the border width plus 1, so a border of 1 puts text at x = 3.
                    offsetX = selectionStart * 2.0 + 1.0;
                    break;
                case Center:
                {
                    // Center: a 100-wide box and 40-wide text give x = 30.
                    double va = rect.getWidth() - labelWidth;
                    offsetX = va / 2.0;
                }
                break;
                case Right:
                {
                    // Right: text ends at the inner border edge; width 100, border 1 and text 40
                    // give x = 59.
                    double va = rect.getWidth() - selectionStart - labelWidth;
                    offsetX = va;
                }
                break;
                default:
                // Any other alignment aborts the whole appearance build.
                throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Unexpeted HorizontalAlignment value");
            }
            operators.add(new SetRgbColor(fc));
            operators.add(new SelectFont(fontFamily, size));
            // Each option has its own text block, so the move starts from the origin and offsetX
            // and top are box coordinates.
            operators.add(new MoveTextPosition(offsetX, top));
            operators.add(new ShowText(option.getName()));
            top -= height;
            operators.add(new EndText());
        }

        operators.add(new EndMarkedContent());		
        return operators;
    }	
    
    /**
     * Prefers the font's metrics and falls back to measure; a null font gives width 0.
     */
    private double measureTextWidth(String value, Font2 font, double fontSize)
    {
        double labelWidth=0;
        if (font != null)
        {
            if (font.getMetrics() != null)
            {
                labelWidth = font.getMetrics().getTextWidth(value, fontSize);
            } else
            {
                labelWidth = font.measure(value, (float) fontSize);
            }
        }

        return labelWidth;
    }
}
