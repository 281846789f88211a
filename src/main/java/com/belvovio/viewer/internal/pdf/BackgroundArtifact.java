/*
 * Page artifact of subtype Background that paints either a solid color or an image over the whole
 * media box. Its operators come from getScale, and addTo inserts them near the start of the page's
 * operators so that later content is painted on top of them.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;

public class BackgroundArtifact extends PageArtifact {
    /**
     * Fill color; a rectangle is drawn with it only when its alpha is nonzero.
     */
    private Color2 graphicsState = Color2.empty();
    /**
     * Image source; when set, it takes the place of the color fill.
     */
    private Stream backgroundStream = null;

    @Override
    GenericList<AppearanceElement> createOperators() {
        GenericList<AppearanceElement> execList = new GenericList<AppearanceElement>();
        execList.addRange(getScale());
        return execList;
    }

    @Override
    void addTo(OperatorCollection operators) {
        // Inserted at position 1 rather than appended, so the background comes before the existing
        // drawing operators and is painted beneath them.
        operators.insertRange(1, buildContents());
    }

    public BackgroundArtifact() {
        super(ArtifactType.Pagination, ArtifactSubtype.Background);
    }

    @Override
    PageArtifact createCopy() {
        return new BackgroundArtifact();
    }

    @Override
    PageArtifact deepCopy() {
        BackgroundArtifact result = (BackgroundArtifact) super.deepCopy();
        // The copy gets the same stream reference and color value as this artifact rather than new
        // ones.
        result.backgroundStream = backgroundStream;
        result.graphicsState = graphicsState;
        return result;
    }

    BackgroundArtifact(ArtifactCollection page, PageArtifact.ArtifactContext context,
                       GenericList<AppearanceElement> operators, PdfDictionary2 parameters) {
        super(page, context, operators, parameters);
    }

    private GenericList<AppearanceElement> getScale() {
        GenericList<AppearanceElement> operators = new GenericList<AppearanceElement>();
        // A color with alpha 0 adds nothing; otherwise a rectangle from (0, 0) to the media box
        // width and height is filled with it as RGB.
        if (graphicsState.getAlpha() != 0) {
            operators.addItem(new RgbColorOperator2(graphicsState.toRgb()));
            operators.addItem(new RectangleOperator(0.0, 0.0, page.getPage().resolveMediaBox().getWidth(),
                    page.getPage().resolveMediaBox().getHeight()));
            operators.addItem(new FillOperator());
        }

        if (backgroundStream != null) {
            // The image operators replace the list built above, so when both a color and a stream
            // are set only the image is drawn.
            operators = page.getPage().createImageOperators(backgroundStream,
                    new Rectangle3(0.0, 0.0, page.getPage().resolveMediaBox().getWidth(),
                            page.getPage().resolveMediaBox().getHeight()),
                    null, false, false);
        }

        return operators;
    }

}
