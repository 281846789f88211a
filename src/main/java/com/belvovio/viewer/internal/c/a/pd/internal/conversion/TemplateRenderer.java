/*
 * Merges an HtmlTemplate with data and either saves the result to a path or returns it as a
 * document. Both render overloads choose the data source the same way: inline content wins over a
 * data path, and with neither they return a failed result instead of throwing. For a file, the
 * lowercased extension without its dot becomes the format. DocumentLoader combines the template's
 * document and the configuration, and load(data, format, loadOptions) produces the merged
 * document. After a successful load, releaseSource disposes the template's document if the
 * template is flagged for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.templating.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public final class TemplateRenderer implements ITemplateRenderer {
    @Override
    public final OperationResult render(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions, String saveToPath) {
        // When both inline content and a path are set, the path is ignored.
        if (options.getContentOptions() != null) {
            return renderContent(template, configuration, options, loadOptions, saveToPath);
        }

        if (!StringExtensions.isNullOrEmpty(options.getDataPath())) {
            return renderFile(template, configuration, options, loadOptions, saveToPath);
        }

        // An invalid TemplateOptions gives a result with success false rather than an exception.
        return new OperationResult("Non valid TemplateOptions data", false);
    }

    @Override
    public final TypedOperationResult<HTMLDocument> render(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions) {
        if (options.getContentOptions() != null) {
            return renderContentToDocument(template, configuration, options, loadOptions);
        }

        if (!StringExtensions.isNullOrEmpty(options.getDataPath())) {
            return renderFileToDocument(template, configuration, options, loadOptions);
        }

        return new TypedOperationResult<HTMLDocument>("Non valid TemplateOptions data", false);
    }

    private OperationResult renderFile(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions, String saveToPath) {
        String fullPath = PathUtils.getFullPath(options.getDataPath());

        // For example, "data/Orders.JSON" gives ".JSON", which becomes ".json" and then "json" on
        // the next line.
        String fileFormat = StringExtensions.toLowerCase(PathUtils.getExtension(fullPath));
        fileFormat = StringExtensions.replace(fileFormat, ".", "");

        DocumentLoader loader = new DocumentLoader(template.getDocumentHtml(), configuration);

        LineReader reader = new LineReader(fullPath);
        try {
            // The merged document is saved at once with fresh HTML save options. releaseSource
            // sits inside try, so if load or save throws, the template document is left alone
            // while the reader is still disposed.
            loader.load(reader.readToEnd(), fileFormat, loadOptions).save(saveToPath, createSaveOptions());
            releaseSource(template);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return OperationResult.Success;
    }

    /**
     * A new options object is built for each save, so the depth limit of 1 cannot carry over
     * between calls.
     */
    private HTMLSaveOptions createSaveOptions() {
        HTMLSaveOptions saveOptions = new HTMLSaveOptions();
        saveOptions.getResourceHandlingOptions().setMaxHandlingDepth(1);
        return saveOptions;
    }

    private OperationResult renderContent(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions, String saveToPath) {
        DocumentLoader loader = new DocumentLoader(template.getDocumentHtml(), configuration);

        String content = options.getContentOptions().getDataContent();
        // content type 0 means no format was given
        if (options.getContentOptions().getContentType() != 0) {

            loader.load(content, options.getContentOptions().getFormat(), loadOptions).save(saveToPath, createSaveOptions());
        } else {
            // This early return comes before releaseSource, so a rejected format leaves the
            // template document undisposed.
            return new TypedOperationResult<HTMLDocument>("Non valid template data format", false);
        }
        releaseSource(template);

        return OperationResult.Success;
    }

    private TypedOperationResult<HTMLDocument> renderContentToDocument(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions) {
        String content = options.getContentOptions().getDataContent();
        TypedOperationResult<HTMLDocument> result;

        // content type 0 means no format was given
        if (options.getContentOptions().getContentType() != 0) {
            DocumentLoader loader = new DocumentLoader(template.getDocumentHtml(), configuration);
            // The merged document is returned to the caller, who must dispose it; only the
            // template's document is released here.
            result = new TypedOperationResult<HTMLDocument>(loader.load(content, options.getContentOptions().getFormat(), loadOptions));
        } else {
            return new TypedOperationResult<HTMLDocument>("Non valid template data format", false);
        }
        // The template is released only after the loader has built the result, because loading
        // reads template.getDocumentHtml().
        releaseSource(template);

        return result;
    }

    private TypedOperationResult<HTMLDocument> renderFileToDocument(HtmlTemplate template, Configuration configuration, TemplateOptions options, LoadOptions loadOptions) {
        TypedOperationResult<HTMLDocument> result;

        String fullPath = PathUtils.getFullPath(options.getDataPath());

        // Same format derivation as renderFile: the lowercased extension with its dot removed.
        String fileFormat = StringExtensions.toLowerCase(PathUtils.getExtension(fullPath));
        fileFormat = StringExtensions.replace(fileFormat, ".", "");

        LineReader reader = new LineReader(fullPath);
        try {
            DocumentLoader loader = new DocumentLoader(template.getDocumentHtml(), configuration);
            result = new TypedOperationResult<HTMLDocument>(loader.load(reader.readToEnd(), fileFormat, loadOptions));
            releaseSource(template);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return result;
    }

    /**
     * Disposes only when isShouldBeDisposed is true; otherwise the document is left to its owner.
     * Once disposed, the same template cannot be rendered again.
     */
    private static void releaseSource(HtmlTemplate template) {
        HTMLDocument document = template.getDocumentHtml();
        if (template.isShouldBeDisposed()) {
            document.dispose();
        }
    }

}
