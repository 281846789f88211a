/*
 * Wraps one text segment from a source page as a layout item and writes it back as a
 * self-contained text object at a new vertical position. The extent is a rectangle whose corner is
 * the segment's end location and whose size is the segment's bounds. On layout, the segment's font
 * is matched to or added to the target page's font resources. A text object is then written with
 * the state's spacing, color and flatness, a text matrix whose scale and rotation come from the
 * segment and whose translation is the segment's x and the requested top, and the font and size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.TextSegment;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.FlatnessOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class TextElement2 extends LayoutItem {
    TextSegment text;
    /**
     * Set once in the constructor and returned by getExtent.
     */
    private Rectangle3 bounds7;

    @Override
    public Rectangle3 getExtent() {
        return this.bounds7;
    }

    TextElement2(ElementCollector owner, TextSegment segment) {
        super(owner);
        this.text = segment;

        // The lower-left corner is the end location, and the width and height are added to it.
        // Example: end (100,50) with size 40 by 12 gives (100,50)-(140,62).
        this.bounds7 = new Rectangle3(this.text.getEndLocation().getX(), this.text.getEndLocation().getY(),
                this.text.getBounds().getWidth() + this.text.getEndLocation().getX(),
                this.text.getEndLocation().getY() + this.text.getBounds().getHeight());
    }

    /**
     * Returns the resource name to use with the font operator. It first tries to reuse a font
     * already on the page, then falls back to a new FontN entry.
     */
    private String addFont(Page2 page, Font2 font2) {
        PdfDictionary2 fonts;
        // When the page has no Font dictionary, an empty one is created as a new indirect object
        // with the next free object number.
        if (!PdfFactory.getResourceDictionary(page.getResources()).containsKey("Font")) {
            fonts = new PdfDictionary(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class));
            PdfFactory.getResourceDictionary(page.getResources()).set("Font",
                    new IndirectObject(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class),
                            TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class).getObjectCounter().nextNumber(), 0,
                            fonts));
        } else {
            fonts = PdfFactory.getResourceDictionary(page.getResources()).get("Font").asDictionary();
        }

        // Reuse a font already on the page when its name matches.
        for (String s : PdfFactory.getFontNames(page.getResources().getFontResources()).getEntries()) {
            if (StringHelper.equals(page.getResources().getFontResources().getFont(s).getFontName(), font2.getFontName()))
                return s;
        }
        int i = 1;
        final String pref = "Font";

        // Picks the smallest free number in the Font dictionary. Example: with Font1 taken, the
        // new entry is Font2.
        while (fonts.containsKey(StringHelper.concat(pref, IntParser.toString(i)))) {
            i++;
        }

        // The font object is fetched through the target document's object table before it is
        // stored under the new name.
        fonts.set(StringHelper.concat(pref, IntParser.toString(i)), page.getDocument().getPdfObjects().getObject(font2.getReference()));
        return StringHelper.concat(pref, IntParser.toString(i));
    }

    @Override
    protected void layout(Page2 page, double yTop) {
        text.getTextState().getFont();
        // addFont runs before the text object starts, because it may change the page's resources.
        String name = addFont(page, text.getTextState().getFont());
        page.getContentWriter().write(new BeginTextOperator());
        page.getContentWriter().write(new LineWidthOperator(this.text.getTextState().getCharacterSpacing()));
        page.getContentWriter().write(new RgbColorOperator2(PdfFactory.getFontsOfDocument(this.text.getTextState()).toRgb()));
        page.getContentWriter().write(new FlatnessOperator(this.text.getTextState().getFlatness()));

        final Matrix2 textMatrix = PdfFactory.getTextMatrix(this.text.getTextState());
        // The matrix of the font info's referenceable object is combined with the segment's text
        // matrix below.
        final AffineMatrix2 fontMatrix = PdfFactory.getFontInfo(this.text).getReferenceable().getMatrix();

        // Keep the scale/rotation part, replace the translation with the new position.
        Matrix2 combined = textMatrix.multiply(new Matrix2(fontMatrix.getA(), fontMatrix.getB(), fontMatrix.getC(), fontMatrix.getD(), fontMatrix.getE(), fontMatrix.getF()));
        // Only a to d of the product are kept; e and f become the segment's x and yTop. Example: a
        // product with e 72 and f 500, x 72 and yTop 300 gives a matrix with e 72 and f 300 and
        // the same scale.
        Matrix2 positioned = new Matrix2(combined.getA(), combined.getB(), combined.getC(), combined.getD(), this.text.getLocation().getX(), yTop);

        page.getContentWriter().write(new TextMatrixOperator(positioned));
        // Uses the name returned by addFont, which may differ from the name on the source page.
        page.getContentWriter().write(new SetFontOperator(name, PdfFactory.getFontSize(this.text.getTextState())));
        page.getContentWriter().write(this.getOwner().getPage().getContents()
                .append(PdfFactory.getFontInfo(this.text).getFontFile().getIdentifier()));
        // Closes the text object begun above, so the state set here does not carry past it.
        page.getContentWriter().write(new EndText());
    }
}
