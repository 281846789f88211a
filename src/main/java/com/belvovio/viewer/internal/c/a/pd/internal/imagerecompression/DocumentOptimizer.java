/*
 * Runs a chain of optional size-reduction passes over one PDF document, each switched on by a flag
 * in the options object, in a fixed order: PieceInfo removal from pages and forms, font and stream
 * collection, image recompression or downsampling, unused-resource removal, deduplication,
 * unreferenced-image removal and packing into object streams. Deduplication and image removal each
 * leave a map behind. At the end those maps are merged into the returned map of object numbers.
 * The whole run sits between PdfDocument.beginOperation and endOperation, and the end call is in a
 * finally block so it also runs when a pass throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.options.ArchiveException;

import java.util.Iterator;

public class DocumentOptimizer {
    private Document2 document;

    public DocumentOptimizer(Document2 document) {
        this.document = document;
    }

    /**
     * PieceInfo is stripped on every visit to a form. Recursion into a form's own resources
     * happens only the first time its object number appears in analyzedObjects, so forms that nest
     * or reference each other in a cycle are not descended into again.
     */
    private void collectResources(PageResources resources, Dictionary3<Integer, Integer> analyzedObjects) {
        // Removes PieceInfo from every form XObject, visiting each form once
        Iterator formIterator = (resources.getFormXObject()).iterator();
        while (formIterator.hasNext()) {
            AppearanceStream form = (AppearanceStream) formIterator.next();
            form.getEngineObject().asDictionary().remove("PieceInfo");

            if (!analyzedObjects.containsKey(form.getEngineObject().getNumber())) {
                analyzedObjects.set_Item(form.getEngineObject().getNumber(), 1);
                collectResources(form.getResources(), analyzedObjects);
            }
        }
    }

    /**
     * Optimize documents by using chosen compression algorithms such as image optimization, metadata elements removal, etc.
     *
     * @param options options for optimization
     * @return A {@link Dictionary3} that maps the xref number of each removed object to the number
     * of the object replacing it, or to zero.
     */
    public final Dictionary3<Integer, Integer> optimizeDocument(ArchiveException options) {
        PdfDocument.beginOperation();
        try {
            // Filled only at the very end, from the deduplication replacements and the removed
            // image ids.
            Dictionary3<Integer, Integer> updated = new Dictionary3<>();
            // Accumulates over every page in the find pass, then the whole set goes to every page
            // in the remove pass.
            Dictionary3<Integer, Integer> removedObj = new Dictionary3<>();
            Dictionary3<Integer, Integer> removedResources = null;

            LookupDictionary replacements = null;

            if (options.isRemovePieceInfo()) {
                // clear PieceInfo for all pages and the forms they use
                Dictionary3<Integer, Integer> analyzedObjects = new Dictionary3<>();
                // One analyzedObjects map serves all pages, so a form shared by many pages has its
                // resources descended into only once for the whole document.
                for (Page2 page : document.getMetadata()) {
                    TypeHelper.castTo(page.getPageObject(), PdfObject.class).asDictionary().remove("PieceInfo");

                    collectResources(page.getResources(), analyzedObjects);
                }
            }

            if (options.isOptimizeFonts()) {
                ResourceFactory.createFontCollector(document).execute();
            }

            if (options.isOptimizeStreams()) {
                ResourceFactory.createStreamCollector(document).execute((byte) 0);
            }

            if (options.getImageCompressionOptions().isCompressImages()) {
                // Picks the engine: a nonzero compression mode with downsampling off uses
                // ImageRecompressor2. Anything else goes to the downsampling ImageRecompressor,
                // e.g. mode 0, or mode 3 with downsampling on.
                if ((options.getImageCompressionOptions().getCompressionMode() != 0)
                        && !(options.getImageCompressionOptions().isDownsampling())) {
                    // Only mode 3 sets the recompress flag; other nonzero modes run with it false.
                    ImageRecompressor2 recompressor = new ImageRecompressor2();

                    // Set the desired compression quality.
                    recompressor.setQuality(options.getImageCompressionOptions().getImageQuality());

                    // Determine if the images must be recompressed.
                    recompressor.setRecompressImages(options.getImageCompressionOptions().getCompressionMode() == 3);

                    // Call the method that processes all images in the document.
                    recompressor.recompressDocument(document);
                } else {
                    ImageRecompressor downsampler = new ImageRecompressor();

                    // Setup sampling parameters
                    downsampler.setDownsampling(options.getImageCompressionOptions().isDownsampling());
                    downsampler.setQuality(options.getImageCompressionOptions().getImageQuality());
                    // The resolution threshold is read from the top-level options, not from the
                    // image compression options.
                    downsampler.setThreshold(options.getResolutionThreshold());
                    downsampler.setImageEncoding(options.getImageCompressionOptions().getImageEncoding());

                    // Do images replace
                    downsampler.processPages(document);

                    if (downsampler.getImageCache().size() > 0) {
                    }
                }

                // Both flags are written into the caller's options object, so they remain set
                // after this method returns.
                options.setRemoveUnusedObjects(true);
                options.setRemoveUnusedStreams(true);
            }

            if (options.isRemoveUnusedResources()) {
                PdfDictionary2 docResources = null;
                // docResources stays null when there is no Resources key, and in that case null is
                // what each page's search receives.
                PdfDictionary2 catalog = TypeHelper.castTo(document.getTrailer().getObjectStore(), PdfObject.class)
                        .asDictionary();
                if (catalog.containsKey("Resources")) {
                    docResources = catalog.get("Resources").asDictionary();
                }

                // First pass: every page records its unused resources into removedObj before any
                // page removes anything, so the removal pass works from the set gathered over all
                // pages. Pages are one-based, hence pageNumber + 1.
                for (int pageNumber = 0; pageNumber < document.getMetadata().size(); pageNumber++) {
                    Page2 page = document.getMetadata().getPage(pageNumber + 1);

                    page.findUnusedResources(removedObj, docResources);

                    page.validate();
                    document.getMetadata().validate();
                }

                // Validate the document before removing resources
                document.validate();

                // Second pass: each page removes what removedObj lists, then the page and the page
                // collection are validated.
                for (int pageNumber = 0; pageNumber < document.getMetadata().size(); pageNumber++) {
                    Page2 page = document.getMetadata().getPage(pageNumber + 1);

                    page.removeUnusedResources(removedObj);

                    page.validate();
                    document.getMetadata().validate();
                }
            }

            if (options.isDeduplicateResources()) {
                // One deduplicator serves every page, so its visited set and replacement table
                // carry across pages. A duplicate on a later page can therefore be mapped to an
                // object first met on an earlier page.
                ResourceDeduplicator deduplicator = new ResourceDeduplicator();
                deduplicator.setKeepContents(options.isKeepContents());

                for (int npage = 0; npage < document.getMetadata().size(); npage++) {
                    Page2 page = document.getMetadata().getPage(npage + 1);

                    deduplicator.deduplicate(TypeHelper.castTo(page.getPageObject(), PdfObject.class));

                    document.getMetadata().validate();
                    page.validate();
                }
                // Duplicate object number to the reference kept in its place. It stays null when
                // deduplication is off, which the merge below checks.
                replacements = deduplicator.getReplacements();
            }

            if (options.isRemoveUnreferencedImages()) {
                UnreferencedImageRemover remover = new UnreferencedImageRemover();

                remover.removeUnreferencedImages(document);
                removedResources = remover.getRemovedImageIds();
            }

            if (options.isUseObjectStreams()) {
                // Object streams need PDF version 1.5 or later, so older documents are left
                // unpacked.
                if (document.getTrailer().getVersion() >= 1.5) {
                    PageStreamPacker packer = new PageStreamPacker(document.getTrailer());
                    packer.packPages();
                }
            }

            // Put references into result object.
            if (replacements != null) {
                // Each duplicate number maps to the number of its replacement; e.g. key 42
                // replaced by object 17 gives 42 -> 17.
                for (Object key : replacements.getKeys()) {
                    int id = TypeHelper.unboxTo(key, int.class);
                    PdfReference reference = TypeHelper.castTo(replacements.getValue(id),
                            PdfReference.class);
                    updated.set_Item(id, reference.getNumber());
                }
            }

            if (removedResources != null) {
                for (Object key : removedResources.getKeys()) {
                    int resKey = TypeHelper.unboxTo(key, int.class);
                    // An id that is also a deduplication key keeps its replacement number instead
                    // of being overwritten with zero.
                    if (replacements != null && replacements.getValue(resKey) != null) {
                        continue;
                    }
                    // Zero marks an object that was removed with nothing in its place.
                    updated.set_Item(resKey, 0);
                }
            }

            return updated;
        }
        finally {
            // Closes the operation opened at the start, whether the passes complete or throw.
            PdfDocument.endOperation();
        }
    }
}
