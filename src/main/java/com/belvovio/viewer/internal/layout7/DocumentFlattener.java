/*
 * Turns a drawing into a new drawing whose planes are built page by page from the laid-out source.
 * process creates a fresh instance, and run stores the arguments in fields before buildPages reads
 * them. buildPages replaces the stored document with the output of run collection, applies a
 * layout pass to it, and then converts it with either the given page rectangle or bounds measured
 * from the document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.ShapeLayoutPass;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;

final class DocumentFlattener {
    private DrawingShape document;
    private BoundsRect pages;
    private CurveFactory context;
    private StyleSheet options;

    /**
     * Each call uses its own instance, because run and buildPages keep state in fields.
     */
    static DrawingShape process(DrawingShape document,
                                ListData[] listData,
                                BoundsRect pageSize,
                                CurveFactory context,
                                StyleSheet options)
            throws Exception {
        DocumentFlattener pipeline;
        return (pipeline = new DocumentFlattener()).run(document, listData, pageSize, context, options);
    }

    private DrawingShape run(DrawingShape document,
                             ListData[] lists,
                             BoundsRect rect,
                             CurveFactory context,
                             StyleSheet options)
            throws Exception {
        // The fields must be set before buildPages, which reads pages, context and options from
        // them.
        this.document = document;
        pages = rect;
        this.context = context;
        this.options = options;
        DrawingShape flattenedDocument;
        (flattenedDocument = new DrawingShape())
                .setTransform(document.getTransform());
        document.setTransform((Matrix3) null);
        flattenedDocument.setPlanes(buildPages(lists));
        return flattenedDocument;
    }

    private DecorationRenderer[] buildPages(ListData[] listData) throws Exception {
        // The document field is replaced here, so the layout pass and the conversion work on the
        // collected copy and not on the caller's object.
        document = TextRunCollector2.collectRuns(document, true, context, options);
        ShapeLayoutPass.apply(document, true, false, false);
        // An empty page rectangle means the bounds are taken from the document itself
        return ShapeConverter3.convertWithStrategy(document,
                 pages.isEmpty() ? PathBoundsCalculator.computeBoundsOf(document)
                        : pages, listData, false);
    }

}
