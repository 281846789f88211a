/*
 * Renders one page of a project document to JPEG by building a ProjectImageRenderOptions from the
 * document's page width, time scale and render date range plus the view options, then handing it
 * with the caller's stream to the document instance's render call.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout6.ProjectImageRenderOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;
import java.util.ArrayList;

public class JpgCompositeConverter extends JpgConverterBase {
    private final ProjectDocument compositeDocument = castDocument(ProjectDocument.class);

    public JpgCompositeConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public ProjectDocument getCompositeDocument() {
        return compositeDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        final ProjectImageRenderOptions compositeOptions = createCompositeOptions(pageNumber);
        this.getCompositeDocument().getInstance().render(stream, compositeOptions);
    }

    private ProjectImageRenderOptions createCompositeOptions(final int pageNumber) {
        // The options start from the constructor argument 5 and take the quality from the view
        // options unmasked, unlike the converters in this package that apply & 0xFF.
        final ProjectImageRenderOptions compositeOptions = new ProjectImageRenderOptions(5);
        compositeOptions.setQuality(this.viewOptions.getQuality());
        compositeOptions.OY(false);
        compositeOptions.setPages(new ArrayList<>());
        compositeOptions.setPageWidthIndex(this.getCompositeDocument().getPageWidth());
        compositeOptions.setTimeScale(this.getCompositeDocument().getTimeScale());
        compositeOptions.NZ(true);
        compositeOptions.setFrom(this.getCompositeDocument().getRenderFromDate());
        compositeOptions.setTo(this.getCompositeDocument().getRenderToDate());

        //set default font name if need
        if (!StringExtensions.isNullOrEmpty(this.viewOptions.getDefaultFontName())) {
            compositeOptions.setDefaultFontName(this.viewOptions.getDefaultFontName());
            // Only when a non-empty default font name is given are both setDefaultFontName and
            // Oa(false) applied; with a null or empty name neither call is made.
            compositeOptions.Oa(false);
        }

        // The pages list ends up holding just the requested page number, passed as given rather
        // than shifted to a zero-based index, so page 3 adds 3.
        compositeOptions.getPages().clear();
        compositeOptions.getPages().add(pageNumber);

        return compositeOptions;
    }

}
