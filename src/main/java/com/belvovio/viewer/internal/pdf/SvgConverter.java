/*
 * Converts between PDF and SVG in both directions. convert prepares the document's pages and
 * repoints glyph fonts and images that have an external source at per-page SVG file names. It then
 * renders each page to SVG text and writes the results either as files under a base path or into a
 * given stream. convertStream goes the other way: it reads SVG text from a stream into a single
 * page, then either sets that page on the document or writes it through the base class.
 * SvgImageResolver writes out resources while pages render, optionally consulting a user-supplied
 * formatter.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Helper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarker.SvgLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.svgexport.ResourceCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.svg2.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.io.File;
import java.util.Iterator;

class SvgConverter extends DocumentSaveHelper {
    static void convert(PdfDocument2 document, String fileName, Stream stream, SvgLayoutOptions options) {
        String baseFolderPath = null;
        // With no target stream, output goes to files, so the folder part of fileName becomes the
        // base path.
        if (stream == null) {
            baseFolderPath = PathUtils2.getDirectoryName(fileName);
            // When the options are visible, any file at that path is deleted and a directory is
            // created in its place. The base path then gains the folder's own name; for example,
            // out/doc.svg gives out, which becomes out/out.
            if (options.isVisible()) {
                if (File2.exists(baseFolderPath)) {
                    File2.delete(baseFolderPath);
                }

                if (!Directory3.exists(baseFolderPath)) {
                    Directory3.create(baseFolderPath);
                }

                baseFolderPath = StringHelper.concat(new String[]{baseFolderPath, File.separator, PathUtils2.getFileNameWithoutExtension(baseFolderPath)});
            }
        }

        PdfPageRenderer pageRenderer = null;

        try {
            // One-element arrays act as out parameters; the renderer and skipped-page count are
            // read back from them after prepareListInternal returns.
            PdfPageRenderer[] renderers = new PdfPageRenderer[]{pageRenderer};
            int[] skippedPages = new int[]{0};
            // The last argument is true only when the document has a font list.
            ItemSequence pageEnumeration = prepareListInternal(document, renderers, options, skippedPages, document.getFontList() != null);
            pageRenderer = renderers[0];
            int offset = skippedPages[0];
            GenericList pageList = new GenericList();

            Page2 page;
            // Each page has its external SVG references rewritten before it is appended to
            // pageList, which then replaces the original enumeration.
            for (Iterator pages = toList(pageEnumeration).iterator(); pages.hasNext(); pageList.addItem(page)) {
                page = (Page2) pages.next();
                rewriteImageRefs(page, PathUtils2.getBaseName(baseFolderPath));
            }

            pageEnumeration = new ItemSequence(pageList);
            applyOptions(toList(pageEnumeration), options, false);
            pageEnumeration = buildPages(pageEnumeration, baseFolderPath, options);
            // File output saves the entries under the base path; otherwise every entry is written
            // into the given stream.
            if (stream == null) {
                saveEntries(pageEnumeration, baseFolderPath, options.isEnabled());
            } else {
                saveEntriesToStream(pageEnumeration, stream, options.isEnabled());
            }
        } finally {
            // Runs even when conversion throws. Annotation flags are applied only if a renderer
            // was obtained and it is PDF/X compliant, and the text caches are always cleared.
            if (pageRenderer != null && pageRenderer.isPdfxCompliant()) {
                pageRenderer.applyAnnotationFlags();
            }

            TextElement2.clearAllCaches();
        }
    }

    private static ItemSequence<DocumentSaveHelper.ResourceEntry> buildPages(ItemSequence<Page2> pages, String baseFileName, SvgLayoutOptions options) {
        ItemSequence result = new ItemSequence();
        int pageIndex = 0;
        // The extension is .svg when the options are enabled; otherwise it is taken from
        // baseFileName.
        String extension = options.isEnabled() ? ".svg" : PathUtils2.getExtension(baseFileName);
        String fileName = StringHelper.concat(new String[]{PathUtils2.getFileName(baseFileName), File.separator, PathUtils2.getBaseName(baseFileName), extension});

        // Drains the queue, so an empty sequence yields an empty result.
        while (pages.size() > 0) {
            // pages after the first get a numeric suffix
            if (++pageIndex >= 2) {
                fileName = StringHelper.concat(new String[]{PathUtils2.getFileName(baseFileName), File.separator, PathUtils2.getBaseName(baseFileName), "_", Int32Helper.toString(pageIndex), extension});
            }

            Page2 page = pages.dequeue();
            Page2[] pageList = new Page2[]{page};
            String svgDocument = renderPage(pageList, baseFileName, options);
            page = pageList[0];
            // The SVG text is encoded with Encoding2's default encoding before it is stored as an
            // entry.
            byte[] bytes = Encoding2.getDefault().getBytes(svgDocument);
            result.add(new DocumentSaveHelper.ResourceEntry(fileName, bytes));
        }

        return result;
    }

    private static String renderPage(Page2[] pageList, String baseFileName, SvgLayoutOptions options) {
        String resultSvg = StringHelper.EMPTY;
        // With a formatter set, the page goes to SvgWriter together with an image resolver, and
        // the returned text stays empty. Otherwise the page array is exported to a string using a
        // deep clone of Rectangle2.EMPTY, so the shared constant is never passed in.
        if (hasSvgHandler(options)) {
            SvgConverter.SvgImageResolver imageResolver = createResourceHandler(baseFileName, options);
            SvgWriter.renderPage(pageList[0], true, imageResolver);
        } else {
            resultSvg = SvgWriter.exportToString(pageList, true, Rectangle2.EMPTY.deepClone(), options.isUseDefault());
        }

        return resultSvg;
    }

    private static SvgConverter.SvgImageResolver createResourceHandler(String baseFileName, SvgLayoutOptions options) {
        // The resolver's base is the name of the directory that contains baseFileName.
        String svgFileName = PathUtils2.getFileName(PathUtils2.getDirectoryName(baseFileName));
        SvgConverter.SvgImageResolver resourceHandler = new SvgConverter.SvgImageResolver(svgFileName);
        resourceHandler.resourceOptions = options.getFormatter();
        return resourceHandler;
    }

    // points embedded SVG sources of glyphs and images at the per-page file names
    private static void rewriteImageRefs(DeferredEntry group, String fileName) {
        for (int i = 0; i < group.count(); ++i) {
            ApsNode element = group.item(i);
            // Nested groups are walked recursively, so references at any depth are rewritten.
            if (TypeHelper.isInstance(element, DeferredEntry.class)) {
                rewriteImageRefs(TypeHelper.cast(element, DeferredEntry.class), fileName);
            } else {
                GlyphsNode glyphShapes;
                if (TypeHelper.isInstance(element, GlyphsNode.class)) {
                    glyphShapes = TypeHelper.cast(element, GlyphsNode.class);
                    // Only fonts of kind 7 with a non-empty source are repointed.
                    if (glyphShapes.getFont() != null && glyphShapes.getFont().getKind() == 7 && !StringHelper.isNullOrEmpty(glyphShapes.getFont().getSource())) {
                        // A depth of 2 or more adds a suffix: with fileName doc, depth 3 gives
                        // doc_3.svg and depth 1 gives doc.svg.
                        String fileRef = glyphShapes.getFont().getDepth() >= 2 ? StringHelper.concat(new String[]{"_", Int32Helper.toString(glyphShapes.getFont().getDepth())}) : "";
                        glyphShapes.getFont().setSource(StringHelper.format("{0}{1}.svg", new Object[]{ fileName, fileRef }));
                    }
                } else if (TypeHelper.isInstance(element, Image2.class)) {
                    Image2 image = TypeHelper.cast(element, Image2.class);
                    // Images follow the same kind, source and depth rule, applied through their
                    // source object.
                    if (image.getSource() != null && image.getSource().getKind() == 7 && !StringHelper.isNullOrEmpty(image.getSource().getSource())) {
                        String fileRef = image.getSource().getDepth() >= 2 ? StringHelper.concat(new String[]{"_", Int32Helper.toString(image.getSource().getDepth())}) : "";
                        image.getSource().setSource(StringHelper.format("{0}{1}.svg", new Object[]{ fileName, fileRef }));
                    }
                }
            }
        }

    }

    private static boolean hasSvgHandler(SvgLayoutOptions options) {
        // A formatter on the options is what switches renderPage to the resolver path.
        return options.getFormatter() != null;
    }

    static void convertStream(Stream stream, PdfDocument2 document, SvgExportOptions options) {
        GenericList pages = loadPages(stream, options);
        // When isLicenseValid accepts the page-settings flag, the loaded pages replace the
        // document's pages directly. Otherwise they are written through writePages, and the
        // document is converted with a fixed creator string and the current UTC time.
        if (isLicenseValid(document.getPageSettingsFlag())) {
            document.setPages(pages);
        } else {
            writePages(pages, document, options);
            convertPdfFromSvg(document, "Aspose.PDF.SvgToPdfConverter", DateTime.getNow().toUniversalTime());
        }
    }

    static GenericList<Page2> loadPages(Stream stream, SvgExportOptions options) {
        // The whole stream is read as text using the default encoding, and the options' output
        // path is passed on as the page location.
        return loadPagesFromString(options, readStreamText(stream, Encoding2.getDefault()), options.getOutputPath());
    }

    static GenericList<Page2> loadPagesFromString(SvgExportOptions options, String svgValue, String pathInfo) {
        SvgLoader loader = createLoader(options, (Stream) null);
        return loadPage(svgValue, loader, pathInfo);
    }

    private static SvgLoader createLoader(SvgExportOptions options, Stream stream) {
        String filePath = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(options.getOutputPath())) {
            options.getOutputPath();
        } else if (TypeHelper.isInstance(stream, FileStream2.class)) {
            TypeHelper.cast(stream, FileStream2.class).close();
        }

        // Each call builds its loader on a new ResourceLoader.
        DocumentSaveHelper.ResourceLoader resources = new DocumentSaveHelper.ResourceLoader();
        return new SvgLoader(resources);
    }

    private static GenericList<Page2> loadPage(String svgValue, SvgLoader loader, String pathInfo) {
        // pathInfo is resolved against the current working directory. The trailing slash makes
        // that directory itself the base, because relative URI resolution otherwise drops the last
        // path segment.
        Page2 page = loader.load(svgValue, new Uri(new Uri(StringHelper.concat(new String[]{Environment2.getCurrentDirectory(), "/"})), pathInfo));
        // The result is always a list holding exactly one page.
        GenericList pages = new GenericList();
        pages.addItem(page);
        return pages;
    }

    /**
     * Writes SVG resources relative to baseUri. When resourceOptions is set, typed resources are
     * first offered to its formatter, which may supply the name to use instead.
     */
    static class SvgImageResolver extends DocumentSaveHelper.ResourceWriter implements ResourceCallback {
        private String baseUri;
        /**
         * Set by createResourceHandler from the layout options; while it is null, every resource
         * is written directly.
         */
        SvgLayoutOptions.Formatter2 resourceOptions;

        private SvgImageResolver() {
            this.baseUri = StringHelper.EMPTY;
            this.resourceOptions = null;
        }

        SvgImageResolver(String baseUri) {
            this.baseUri = StringHelper.EMPTY;
            this.resourceOptions = null;
            this.baseUri = baseUri;
        }

        /**
         * Each interface method delegates to a public Impl method, which a subclass can override
         * to change that behaviour.
         */
        @Override
        public String writeSvgCopy(byte[] sourceContent, String name) {
            return this.writeSvgCopyImpl(sourceContent, name);
        }

        @Override
        public String writeTypedSvg(byte[] sourceContent, int originalSvgType, String name) {
            return this.writeTypedSvgImpl(sourceContent, originalSvgType, name);
        }

        @Override
        public String writeSvg(byte[] sourceContent, String fileName) {
            return this.writeSvgImpl(sourceContent, fileName);
        }

        @Override
        public final String writeSvgFromPath(String content, String name) {
            // String content is encoded with the default encoding and then written exactly like
            // byte content.
            byte[] bytes = Encoding2.getDefault().getBytes(content);
            return this.writeSvgImpl(bytes, name);
        }

        public String writeSvgImpl(byte[] sourceContent, String name) {
            this.writeFile(sourceContent, name, this.baseUri);
            // Returns the name that was given, not the path computed for writing.
            return name;
        }

        public String writeSvgCopyImpl(byte[] svgContent, String svgName) {
            this.writeFile(svgContent, svgName, this.baseUri);
            return svgName;
        }

        public String writeTypedSvgImpl(byte[] svgContent, int svgType, String svgName) {
            if (this.resourceOptions == null) {
                this.writeFile(svgContent, svgName, this.baseUri);
                return svgName;
            } else {
                // let the user formatter handle the resource; fall back to writing it ourselves
                SvgLayoutOptions.Dimensions request = this.createRequest(svgContent, svgType, svgName);
                String[] svgNames = new String[]{null};
                // resolveImage returns 0 together with the formatter's name when the request is
                // not embedded. Any other result makes this method write the bytes itself under
                // the original name.
                int flags = this.resolveImage(request, svgNames);
                String resultSvgName = svgNames[0];
                if (flags == 0) {
                    return resultSvgName;
                } else {
                    this.writeFile(svgContent, svgName, this.baseUri);
                    return svgName;
                }
            }
        }

        private void writeFile(byte[] svgContent, String svgName, String baseUri) {
            // The target path comes from PathUtils2.getRelativePath applied to baseUri and
            // svgName.
            String fileName = PathUtils2.getRelativePath(baseUri, svgName);
            this.writeBytesToFile(svgContent, fileName);
        }

        private SvgLayoutOptions.Dimensions createRequest(byte[] svgContent, int originalSvgType, String svgName) {
            SvgLayoutOptions.Dimensions request = new SvgLayoutOptions.Dimensions();
            request.setBytes(svgContent);
            // An unknown type throws from mapImageType at this point, so no request is returned.
            request.setSize(this.mapImageType(originalSvgType));
            request.setName(svgName);
            return request;
        }

        private int resolveImage(SvgLayoutOptions.Dimensions request, String[] svgName) {
            // The formatter's result is stored even when the request turns out to be embedded; in
            // that case the caller ignores it.
            svgName[0] = this.resourceOptions.format(request);
            if (!request.isEmbedded()) {
                this.adjustResourceName(svgName);
                return 0;
            } else {
                return 1;
            }
        }

        private int mapImageType(int originalSvgType) {
            // Types 0 to 5 map to themselves; any other value is rejected with a
            // CorruptedFileException.
            switch (originalSvgType) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                default:
                    throw new CorruptedFileException("Unexpected SVG external image type detected!");
            }
        }
    }
}
