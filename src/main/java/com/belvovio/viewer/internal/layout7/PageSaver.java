/*
 * Drives a page-by-page export. resolve builds render options and a property set from the source
 * document, hands the properties to writeBody, renders each page and passes it to emitPage, then
 * returns what createResult produces. Pages come either from the document's layout target split
 * into spans or from the page ranges of image export options. Subclasses supply the three abstract
 * steps and may override createOptions and usesPageFilter; resolve fixes the order body, pages,
 * result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DocumentInfo;
import com.belvovio.viewer.internal.layout7.internal.GrayscaleFilter;
import com.belvovio.viewer.internal.layout7.internal.PageModel;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.layout7.internal.ResourceOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class PageSaver implements NodeResolver {
    @Override
    public final MimeType2 resolve(PageContext pageContext) throws Exception {
        Document2 document = pageContext.sourceDocument;
        PageRenderer options = createOptions(pageContext);
        // The visibility flag decides whether a producer is recorded, and usesPageFilter decides
        // whether custom properties are copied.
        DocumentInfo properties = buildProperties(document.getBuiltInProperties(), document.getPageRenderer(), pageContext.saveOptions.isVisible(), usesPageFilter(pageContext.saveOptions));
        writeBody(pageContext, properties);
        // All pages are rendered only when the document's relations are enabled and supportsFlag
        // agrees; otherwise writeSelectedPages runs.
        boolean renderAllPages = document.getRelations().isEnabled() && supportsFlag(pageContext.saveOptions);
        if (renderAllPages) {
            writeAllPages(pageContext, options);
        } else {
            writeSelectedPages(pageContext, options);
        }

        return createResult();
    }

    /**
     * Only PdfSaveOptions and BinaryBase are checked, through their export-comments and use-cache
     * flags respectively; any other options type gives false.
     */
    private static boolean supportsFlag(SaveOptions options) {
        boolean supportsGrayscale = false;
        if (options instanceof PdfSaveOptions) {
            supportsGrayscale = ((PdfSaveOptions) options).isExportComments();
        } else if (options instanceof BinaryBase) {
            supportsGrayscale = ((BinaryBase) options).getUseCache();
        }

        return supportsGrayscale;
    }

    /**
     * True only for ImageExportOptions with grayscale set; this decides whether each page goes
     * through GrayscaleFilter.
     */
    private static boolean isSpecialPage(SaveOptions options) {
        ImageExportOptions imageOptions = ArchiveUtil.tryCast(options, ImageExportOptions.class);
        return imageOptions != null && imageOptions.isGrayscale();
    }

    private void writeAllPages(PageContext pageContext, PageRenderer options) throws Exception {
        Document2 document = pageContext.sourceDocument;
        LayoutTarget layoutOptions = document.getLayoutOptions().getTarget();
        // The page count is split into spans bounded by the target's range start and end; the same
        // start position and column count are passed for every span.
        PageSpan[] rangeArray = LayoutHelper.splitPages(document.getPageCount(), layoutOptions.getRangeStart(), layoutOptions.getRangeEnd());
        long pageIndex = LayoutHelper.getStartPosition(document);
        int columnCount = document.getLayoutOptions().getTarget().getColumnCount();
        for (PageSpan range : rangeArray) {
            PageModel pageInfo = document.renderSpan(range, pageIndex, columnCount, options);
            writePage(pageInfo, isSpecialPage(pageContext.saveOptions), document.getSaveSettings().isRemovePersonalInformation());
        }
    }

    private void writeSelectedPages(PageContext pageContext, PageRenderer options) throws Exception {
        // This path needs the save options to be ImageExportOptions; any other type makes the cast
        // throw ClassCastException. Page indexes come from its page ranges, resolved against the
        // document's page count.
        ImageExportOptions imageOptions = (ImageExportOptions) pageContext.saveOptions;
        PageRanges2 range = imageOptions.getPixelFormat2();
        Document2 document = pageContext.sourceDocument;
        for (int pageIndex : range.getRangeImpl().getPages(document.getPageCount())) {
            PageModel pageInfo = document.renderPage(pageIndex, options);
            writePage(pageInfo, isSpecialPage(pageContext.saveOptions), document.getSaveSettings().isRemovePersonalInformation());
        }
    }

    private void writePage(PageModel pageInfo, boolean allowEncoding, boolean removePersonalInfo) throws Exception {
        // The filter receives the remove-personal-information setting, and its result is cast back
        // to PageModel.
        PageModel page = allowEncoding ? (PageModel) GrayscaleFilter.apply(pageInfo, removePersonalInfo) : pageInfo;
        emitPage(page);
    }

    /**
     * Defaults to false, so custom properties are left out unless a subclass overrides this.
     */
    protected boolean usesPageFilter(SaveOptions options) throws Exception {
        return false;
    }

    protected PageRenderer createOptions(PageContext pageContext) {
        return new PageRenderer();
    }

    protected abstract void writeBody(PageContext pageContext, DocumentInfo properties) throws Exception;

    protected abstract void emitPage(PageModel model) throws Exception;

    protected abstract MimeType2 createResult() throws Exception;

    /**
     * Copies built-in properties field by field; comments become the description, and the revision
     * number is stored as decimal text, so revision 3 becomes "3".
     */
    private static DocumentInfo buildProperties(DocumentProperties2 properties, StyleHolder5 properties2, boolean defaultValue, boolean isScanningNeeded) {
        DocumentInfo mappedProperties = new DocumentInfo();
        mappedProperties.setTitle(properties.getTitle());
        mappedProperties.setSubject(properties.getSubject());
        mappedProperties.setAuthor(properties.getAuthor());
        mappedProperties.setKeywords(properties.getKeywords());
        mappedProperties.setDescription(properties.getComments());
        mappedProperties.setLastModifiedBy(properties.getLastSavedBy());
        mappedProperties.setRevision(Integer.toString(properties.getRevisionNumber()));
        mappedProperties.setCategory(properties.getCategory());
        mappedProperties.setLastPrinted(properties.getLastPrinted());
        mappedProperties.setCreatedTime(properties.getCreateTime());
        mappedProperties.setModifiedTime(properties.getLastSavedTime());
        mappedProperties.setApplication(properties.getNameOfApplication());
        // Custom properties come from the second holder and are added by name and value in
        // iteration order.
        if (isScanningNeeded) {
            for (Property prop : properties2) {
                mappedProperties.getCustomProperties().add(prop.getName(), prop.getValue());
            }
        }

        // The producer is set to a fixed string only when defaultValue is true; otherwise it is
        // not touched here.
        if (defaultValue) {
            mappedProperties.setProducer("Aspose.Words for Java 23.6.0");
        }

        return mappedProperties;
    }

    /**
     * Fills in a missing folder alias and an empty folder from the source file name, then writes
     * both back. The alias is derived from the folder as passed in, so an empty folder gives an
     * alias of the bare file name. Example: source /docs/report.docx with no folder and no alias
     * gives alias report and a folder combined from /docs and report.
     */
    protected static void resolveResources(ResourceOptions resourceSaveOptions, String sourceDocumentFileName) throws Exception {
        String resourcesFolder = resourceSaveOptions.getResourcesFolder();
        String resourcesFolderAlias = resourceSaveOptions.getResourcesFolderAlias();
        // An alias that is already set, even to an empty string, is kept; only null is replaced.
        if (resourceSaveOptions.getResourcesFolderAlias() == null) {
            if (StringUtils.isNotEmpty(resourceSaveOptions.getResourcesFolder())) {
                resourcesFolderAlias = resourceSaveOptions.getResourcesFolder();
            } else if (StringUtils.isNotEmpty(sourceDocumentFileName)) {
                resourcesFolderAlias = PathUtil.getFileNameWithoutExtension(sourceDocumentFileName);
            }
        }

        if (!StringUtils.isNotEmpty(resourceSaveOptions.getResourcesFolder()) && StringUtils.isNotEmpty(sourceDocumentFileName)) {
            resourcesFolder = PathUtil.combine(PathUtil.getDirectoryName(sourceDocumentFileName), PathUtil.getFileNameWithoutExtension(sourceDocumentFileName));
        }

        resourceSaveOptions.setResourcesFolder(resourcesFolder);
        resourceSaveOptions.setResourcesFolderAlias(resourcesFolderAlias);
    }
}
