/*
 * Reads an OFD package from a stream and writes each document body listed in OFD.xml into a PDF
 * document. read wraps the stream in a DocumentSource, and parsePages hands each doc body to a
 * TemplateDocumentConverter, which calls back into this reader for catalogs, page and template
 * elements, resources, annotations and fonts. Catalogs, both resource sets, annotation page lists
 * and fonts are cached per doc root, with fonts also keyed by font id, so repeated lookups from
 * the converter read each item from the container once. dispose releases the container that every
 * loader reads from.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.OfdLoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.annot.PageAnnotations;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.annotlist.PageEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.annotlist.PageList;
import com.belvovio.viewer.internal.c.a.pd.internal.resources4.MediaObject;
import com.belvovio.viewer.internal.c.a.pd.internal.resources4.Resources;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ExternalFormRef;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.LocatedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.page.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class OfdReader implements Disposable {

    private final DocumentSource container;
    /**
     * Caches the parsed catalog of each document body, keyed by its doc root path.
     */
    private final Dictionary3<String, Catalog> documents = new Dictionary3<String, Catalog>();
    private final Dictionary3<String, Resources> pageResources = new Dictionary3<String, Resources>();
    private final Dictionary3<String, Resources> templateResources = new Dictionary3<String, Resources>();
    /**
     * Holds the annotation page list of each doc root; a null is stored when the catalog names no
     * annotation file.
     */
    private final Dictionary3<String, PageList> fontEntries = new Dictionary3<String, PageList>();
    /**
     * Keyed by the doc root followed directly by the decimal font id.
     */
    private final Dictionary3<String, Font2> fonts = new Dictionary3<String, Font2>();


    OfdReader(Stream stream) {
        this.container = DocumentSource.fromStream(stream);
    }

    /**
     * Builds a reader over the stream and converts every document body of the package into the
     * given PDF.
     */
    public static void read(Document2 pdf, Stream stream, OfdLoadOptions options) {
        OfdReader reader = new OfdReader(stream);
        reader.parsePages(pdf);
    }


    final com.belvovio.viewer.internal.c.a.pd.internal.ofd.OfdDocument getOfdXml() {
        return com.belvovio.viewer.internal.c.a.pd.internal.ofd.OfdDocument.open(this.container, "OFD.xml");
    }

    /**
     * The one-element array is the out slot that tryGetValue fills on a cache hit; on a miss the
     * catalog is opened from the doc root and cached.
     */
    public final Catalog getDocument(com.belvovio.viewer.internal.ofd.OfdContainer docBody) {
        Catalog[] document = new Catalog[1];
        if (documents.tryGetValue(docBody.getDocRoot(), document))
            return document[0];

        document[0] = Catalog.open(this.container, docBody.getDocRoot());
        documents.set_Item(docBody.getDocRoot(), document[0]);

        return document[0];
    }

    public final Page2 getPageElement(com.belvovio.viewer.internal.ofd.OfdContainer docBody, LocatedObject page) {
        return Page2.loadFromResource(this.container, page.getBaseLocation(), docBody.getDocRoot());
    }

    final Page2 getTemplateElement(com.belvovio.viewer.internal.ofd.OfdContainer docBody, Layer2 layer) {
        return Page2.loadFromResource(this.container, layer.getBaseLocation(), docBody.getDocRoot());
    }

    /**
     * Loads only the first file in the catalog's resource name list. If the list is missing or
     * empty, nothing is cached and null is returned, so the next call checks the catalog again.
     */
    final Resources getPageResources(com.belvovio.viewer.internal.ofd.OfdContainer docBody) {
        String docRoot = docBody.getDocRoot();
        Resources pageResources[] = new Resources[1];
        if (this.pageResources.tryGetValue(docRoot, pageResources))
            return pageResources[0];

        Catalog document = this.getDocument(docBody);
        if (document.getCommonData() != null && document.getCommonData().getResourceNames() != null) {
            for (String file : document.getCommonData().getResourceNames()) {
                pageResources[0] = Resources.load(this.container, file, docBody.getDocRoot());
                this.pageResources.set_Item(docRoot, pageResources[0]);
                // only the first listed resource file is used
                break;
            }
        }

        return pageResources[0];
    }

    /**
     * The id arrives in a one-element array; an empty slot or a document without page resources
     * gives null instead of a lookup.
     */
    final ExternalFormRef getPageContentAt(com.belvovio.viewer.internal.ofd.OfdContainer docBody, Long[] resId) {
        if (resId[0] == null)
            return null;

        Resources resources = this.getPageResources(docBody);
        if (resources == null)
            return null;

        return resources.findImage(resId[0]);
    }

    /**
     * Same caching as getPageResources but driven by the catalog's font name list, and cached in
     * its own map, so the two resource sets are never mixed up.
     */
    final Resources getTemplateResources(com.belvovio.viewer.internal.ofd.OfdContainer docBody) {
        String docRoot = docBody.getDocRoot();
        Resources pageResources[] = new Resources[1];
        if (this.templateResources.tryGetValue(docRoot, pageResources))
            return pageResources[0];

        Catalog document = this.getDocument(docBody);
        if (document.getCommonData() != null && document.getCommonData().getFontNames() != null) {
            for (String file : document.getCommonData().getFontNames()) {
                pageResources[0] = Resources.load(this.container, file, docBody.getDocRoot());
                this.templateResources.set_Item(docRoot, pageResources[0]);
                // only the first listed resource file is used
                break;
            }
        }

        return pageResources[0];
    }

    /**
     * The resource is copied fully into a memory stream so the returned stream stays readable
     * after the container stream is disposed in the finally block.
     */
    public final Stream getResourceStream(com.belvovio.viewer.internal.ofd.OfdContainer docBody, long resId) {
        Resources resources = this.getTemplateResources(docBody);
        MediaObject resource = resources.findMultiMedia(resId);
        if (resource == null)
            return null; // resource not found

        MemoryStream2 memoryStream = new MemoryStream2();
        Stream streamOfResource = this.openResourceStream(docBody, resources, resource);
        try {
            streamOfResource.copyTo(memoryStream);
        } finally {
            if (streamOfResource != null)
                streamOfResource.dispose();
        }

        return memoryStream;
    }

    final Stream openResourceStream(com.belvovio.viewer.internal.ofd.OfdContainer docBody, Resources resources, MediaObject resource) {
        // The path joins the doc root's directory, the resource base location and the object id
        // with slashes, e.g. doc root "Doc_0/Document.xml", base "Res" and id "a.png" give
        // "Doc_0/Res/a.png".
        String path = StringHelper.concat(new Object[]{PathUtils2.getDirectoryName(docBody.getDocRoot()), Character.valueOf('/'), resources.getBaseLoc(), Character.valueOf('/'), resource.getObjectId()});

        return GeometryUtils.openResource(this.container, path).toStream();
    }

    /**
     * Finds the annotation file for one page by matching its id in the document's annotation page
     * list, then loads it relative to the annotations path.
     */
    public final PageAnnotations getFontEntry(com.belvovio.viewer.internal.ofd.OfdContainer docBody, LocatedObject page) {
        Catalog document = this.getDocument(docBody);

        PageList[] pageLists = new PageList[1];
        // The list is cached even when it stays null, so a document without annotations is not
        // looked up again on each page.
        if (!this.fontEntries.tryGetValue(docBody.getDocRoot(), pageLists)) {
            if (!StringHelper.isNullOrEmpty(document.getAnnotations())) {
                pageLists[0] = PageList.open(this.container, document.getAnnotations(), docBody.getDocRoot());
            }

            this.fontEntries.set_Item(docBody.getDocRoot(), pageLists[0]);
        }
        if (pageLists[0] == null)
            return null;

        // The first entry whose id matches wins; later duplicates are ignored.
        for (PageEntry item : pageLists[0].getPages()) {
            // Only the low 32 bits of each id are compared, e.g. ids 4294967297 and 1 both reduce
            // to 1 and match.
            if ((item.getPageId() & 0xFFFFFFFFL) == (page.getId() & 0xFFFFFFFFL))
                return PageAnnotations.load(this.container, item.getName(), docBody.getDocRoot(), document.getAnnotations());
        }

        return null;
    }

    public final Font2 getFontResource(com.belvovio.viewer.internal.ofd.OfdContainer docBody, long fontId) {

        // Every font requested through this method is created with this family name.
        String fontName = "SimSun"; // default
        return this.loadFont(docBody, fontId, fontName);
    }

    final Font2 loadFont(com.belvovio.viewer.internal.ofd.OfdContainer docBody, long fontId, String fontName) {
        // For doc root "Doc_0/Document.xml" and id 5 the key is "Doc_0/Document.xml5".
        String fontKey = StringHelper.concat(new String[]{docBody.getDocRoot(), Int64Formatter.format(fontId)});

        Font2[] font = new Font2[1];
        if (this.fonts.tryGetValue(fontKey, font))
            return font[0];

        Resources resources = this.getPageResources(docBody);

        com.belvovio.viewer.internal.c.a.pd.internal.res.FontResource[] prototype = new com.belvovio.viewer.internal.c.a.pd.internal.res.FontResource[1];
        // An id not present in the page resources yields null and is not cached, so a later call
        // repeats the lookup.
        if (!resources.getFontsById().tryGetValue(fontId, prototype)) {
            return null;
        }

        font[0] = GeometryUtils.createFont(this.container, docBody, prototype[0], fontName);
        this.fonts.set_Item(fontKey, font[0]);
        return font[0];
    }

    /**
     * Each document body is converted in turn into the same PDF, so pages from all bodies land in
     * one output.
     */
    final void parsePages(Document2 pdf) {
        com.belvovio.viewer.internal.c.a.pd.internal.ofd.OfdDocument ofd = this.getOfdXml();
        for (com.belvovio.viewer.internal.ofd.OfdContainer docBody : ofd.getDocBodies()) {
            TemplateDocumentConverter converter = new TemplateDocumentConverter(this, docBody);
            converter.convert(pdf);
        }
    }


    @Override
    public final void dispose() {
        // Only the container is released; the caches keep their objects.
        this.container.dispose();
    }
}
