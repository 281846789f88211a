/*
 * Exposes static entry points that turn HTML templates, HTML and SVG documents, URLs, strings and
 * input streams into rendered or saved output, or load them as HTMLDocument objects. Each public
 * overload follows the same path: it wraps its input in a source object, passes that object with
 * the options and a target (an output path, an ICreateStreamProvider or a collection of streams)
 * to one of five shared service objects, and passes the returned OperationResult to checkResult,
 * which throws on failure. The template methods also wrap the Configuration in
 * SecurityFlagsProperty for the length of the call and dispose it in finally. Collection overloads
 * adapt the streams into a MemoryStreamProvider and then delegate or save directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.io.MemoryStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MetafileSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SvgSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ValueWatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.templates.ContentOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Every member is static, and the only state is the five service objects built once by the static
 * initializer. Because of that, every call on every thread goes through the same service
 * instances. Overloads differ only in how the source is wrapped, which service is called, and
 * whether the wrapper is disposed.
 */
public class DocumentConverter {
    /**
     * The renderer for both renderTemplate (which writes to a path) and renderTemplateToDocument
     * (which returns a document). No other method group calls it.
     */
    private static ITemplateRenderer pageRenderer;
    /**
     * The HtmlSaver behind every saveDocument overload. Its save method takes a caller's
     * HTMLDocument, a DocumentSource2 or a built HTMLDocument, together with options and either a
     * path or a stream provider.
     */
    private static ISaver documentWriter;
    /**
     * A DocumentSaver used only by the saveStream overloads. It always receives a DocumentSource,
     * which those methods dispose after the call.
     */
    private static IDocumentSaver streamWriter;
    /**
     * An SvgDocumentSaver used only by the saveSvg overloads. It receives either the caller's
     * SVGDocument or an SvgMergeDocument wrapper, and the field name does not reflect that use.
     */
    private static SvgSaverContract markdownWriter;
    /**
     * A DocumentRenderer used only by the saveSource overloads, through render rather than save.
     * The field name does not reflect that use.
     */
    private static IDocumentRenderer mhtmlWriter;
    /**
     * Used only by loadDocument, through load(stream), and by loadAndSave, through load(stream,
     * outputPath). Being final, it must be assigned exactly once, which the static initializer
     * does.
     */
    private final static IFileLoader fileLoader;

    static {
        // Runs once, when the class is first initialized. If any of these constructors throws,
        // class initialization fails with ExceptionInInitializerError, and later uses of the class
        // get NoClassDefFoundError, so no public method can run with a partially built set of
        // services.
        pageRenderer = new TemplateRenderer();
        documentWriter = new HtmlSaver();
        mhtmlWriter = new DocumentRenderer();
        markdownWriter = new SvgDocumentSaver();
        streamWriter = new DocumentSaver();

        // fileLoader is the only final service field, so this assignment is required for the class
        // to compile. The other four are assigned only here, and nothing in this class reassigns
        // them.
        fileLoader = new HtmlDocumentLoader();
    }

    /**
     * Renders a template built from an existing HTMLDocument and writes the output to targetPath.
     * A fresh Configuration is created per call, and because HtmlTemplate is built from the
     * document alone, the configuration reaches only the renderer. An invalid result becomes an
     * exception thrown by checkResult after the finally block has disposed the flag wrapper.
     */
    public static void renderTemplate(HTMLDocument source, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final Configuration config = new Configuration();
        // The wrapper is created before the try. If its constructor throws, no template is built
        // and no dispose is attempted, because there is nothing to dispose.
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            // Building the template inside the try means a constructor failure here still runs the
            // finally block, so the flag wrapper is disposed on every path once it exists.
            HtmlTemplate template = new HtmlTemplate(source);

            // The render call and the result check happen before the finally block. A render that
            // returns an invalid result therefore still has its wrapper disposed before the
            // exception from checkResult leaves the method.
            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                // Reached on normal completion and on any exception from template construction,
                // rendering or checkResult.
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * Here the template is built from the URL together with the new Configuration, so the same
     * configuration object is seen both by template loading and by rendering.
     */
    public static void renderTemplate(Url source, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final Configuration config = new Configuration();
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The caller's own Configuration is passed to SecurityFlagsProperty, so the getter and setter
     * closures act on the caller's object for the length of the call. The overloads without a
     * config parameter act on a private one instead.
     */
    public static void renderTemplate(Url source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The string is handed to HtmlTemplate unchanged. Whether it is read as content or as an
     * address is decided by that constructor, not here.
     */
    public static void renderTemplate(String source, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final Configuration config = new Configuration();
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * Same flow as the string overload above, with the caller's Configuration used for the
     * template, the renderer and the flag wrapper.
     */
    public static void renderTemplate(String source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The base URI comes first and the source string second, matching the HtmlTemplate
     * constructor. Swapping two plain strings still compiles, so argument order is the only guard
     * here.
     */
    public static void renderTemplate(String baseUri, String source, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final Configuration config = new Configuration();
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(baseUri, source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The caller-supplied configuration variant of the base-URI overload. The wrapper, template
     * and renderer all share the one Configuration passed in.
     */
    public static void renderTemplate(String baseUri, String source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions, String targetPath) {
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(baseUri, source, config);

            checkResult(pageRenderer.render(template, config, templateOptions, contentOptions, targetPath));
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * Renders a template built from an HTMLDocument and returns the resulting document instead of
     * writing a file. The return value is computed before the finally block runs, so the flag
     * wrapper is already disposed when the caller receives the document.
     */
    public static HTMLDocument renderTemplateToDocument(HTMLDocument source, TemplateOptions templateOptions, ContentOptions contentOptions) {
        final Configuration config = new Configuration();
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            HtmlTemplate template = new HtmlTemplate(source);
            // renderToDocument returns a typed result. It is checked before it is read, so an
            // invalid result throws and the cast below is never reached.
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            // If getResult is not an HTMLDocument, the cast throws ClassCastException, which is
            // also after dispose. A null result passes the cast and is returned as null.
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * Unlike the renderTemplate overloads, this one builds the template before the flag wrapper
     * exists. If HtmlTemplate throws, the method exits with no wrapper created and nothing to
     * dispose.
     */
    public static HTMLDocument renderTemplateToDocument(Url source, TemplateOptions templateOptions, ContentOptions contentOptions) {
        final Configuration config = new Configuration();
        // Because this constructor runs before SecurityFlagsProperty is constructed, it sees the
        // Configuration exactly as new Configuration() left it.
        HtmlTemplate template = new HtmlTemplate(source, config);

        // The wrapper spans only the render, check and cast. Its finally block covers those three
        // steps and not the template construction above.
        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * Uses the caller's Configuration. As in the URL overload above, the template is built before
     * the wrapper, so template construction uses the caller's flags as they were on entry.
     */
    public static HTMLDocument renderTemplateToDocument(Url source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions) {
        HtmlTemplate template = new HtmlTemplate(source, config);

        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The string variant of the document-returning render. The order of steps matches the URL
     * overload: template first, then wrapper, then render, check and cast.
     */
    public static HTMLDocument renderTemplateToDocument(String source, TemplateOptions templateOptions, ContentOptions contentOptions) {
        final Configuration config = new Configuration();
        HtmlTemplate template = new HtmlTemplate(source, config);

        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The string source with the caller's Configuration. The same object is used for template
     * construction, for the wrapper's reads and writes, and for the renderer.
     */
    public static HTMLDocument renderTemplateToDocument(String source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions) {
        HtmlTemplate template = new HtmlTemplate(source, config);

        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The base URI and content overload. A private Configuration is created, used for the
     * template, and then wrapped for the render.
     */
    public static HTMLDocument renderTemplateToDocument(String baseUri, String source, TemplateOptions templateOptions, ContentOptions contentOptions) {
        final Configuration config = new Configuration();
        HtmlTemplate template = new HtmlTemplate(baseUri, source, config);

        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The base URI and content overload with the caller's Configuration. It returns the rendered
     * document, or throws if the render result is invalid or is not an HTMLDocument.
     */
    public static HTMLDocument renderTemplateToDocument(String baseUri, String source, Configuration config, TemplateOptions templateOptions, ContentOptions contentOptions) {
        HtmlTemplate template = new HtmlTemplate(baseUri, source, config);

        final SecurityFlagsProperty securityFlagsProperty = new SecurityFlagsProperty(config);
        try {
            TypedOperationResult result = pageRenderer.renderToDocument(template, config, templateOptions, contentOptions);
            checkResult(result);
            return (HTMLDocument) result.getResult();
        } finally {
            if (securityFlagsProperty != null) {
                securityFlagsProperty.dispose();
            }
        }
    }

    /**
     * The caller's document is passed to the saver directly, with no wrapper and no dispose, so
     * the caller keeps ownership of it. Failure is reported only through the exception from
     * checkResult.
     */
    public static void saveDocument(HTMLDocument source, ImageSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * A URL source is wrapped in DocumentSource2 with no Configuration. Any loading the save needs
     * is left to the saver and the wrapper.
     */
    public static void saveDocument(Url source, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The same as the URL overload, with the caller's Configuration given to the DocumentSource2
     * wrapper.
     */
    public static void saveDocument(Url source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The string is given to DocumentSource2 unchanged. How it is read is decided by that
     * constructor.
     */
    public static void saveDocument(String source, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The string source plus the caller's Configuration, both carried by the wrapper into save.
     */
    public static void saveDocument(String source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The base URI comes before the source string, following the DocumentSource2 constructor's
     * order.
     */
    public static void saveDocument(String baseUri, String source, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * Combines a base URI, a source string and the caller's Configuration in one wrapper.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * Unlike the path overload above, where the document is passed as is, here the caller's
     * HTMLDocument is wrapped in DocumentSource2 before saving, because this save call takes a
     * wrapper together with a stream provider.
     */
    public static void saveDocument(HTMLDocument source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * Adapts a caller-supplied stream collection into a MemoryStreamProvider and delegates to the
     * stream-provider overload. reset is reached only if that delegate returns, so a failed save
     * propagates its exception and skips reset.
     */
    public static void saveDocument(HTMLDocument source, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        // Overload resolution picks the ICreateStreamProvider variant because streamProvider's
        // static type is MemoryStreamProvider.
        saveDocument(source, options, streamProvider);
        // Runs after a successful save, so the provider is reset only once all output has been
        // written through it.
        streamProvider.reset();
    }

    /**
     * A URL source goes to a stream provider, wrapped in DocumentSource2 with no configuration.
     */
    public static void saveDocument(Url source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * Like the URL overload above, with the caller's Configuration carried by the wrapper.
     */
    public static void saveDocument(Url source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * A URL source with a stream collection. It delegates to the stream-provider URL overload and
     * resets the provider only when that call returns normally.
     */
    public static void saveDocument(Url source, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * The configured variant of the collection adapter. Config and options are forwarded unchanged
     * to the stream-provider overload.
     */
    public static void saveDocument(Url source, Configuration config, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, config, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * A string source for the stream-provider image save. There is no collection adapter for
     * string sources with image options.
     */
    public static void saveDocument(String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI comes first, as in the path overloads, and the output goes to the provider.
     */
    public static void saveDocument(String baseUri, String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(String baseUri, String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * The MHTML overload for a caller-owned HTMLDocument, passed directly without a wrapper and
     * never disposed here.
     */
    public static void saveDocument(HTMLDocument source, MHTMLSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * Unlike the image, Markdown, SVG-via-HTML and metafile groups, the MHTML overloads for URL
     * and string sources build a full HTMLDocument instead of a DocumentSource2. The MHTML group
     * in this class writes only to paths.
     */
    public static void saveDocument(Url source, MHTMLSaveOptions options, String outputPath) {
        // The document is built with no Configuration. It is disposed before this method returns.
        HTMLDocument src = new HTMLDocument(source);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            src.dispose();
        }
    }

    /**
     * The HTMLDocument constructor runs before the try. If it throws, nothing was created, so
     * skipping dispose leaves nothing behind.
     */
    public static void saveDocument(Url source, Configuration config, MHTMLSaveOptions options, String outputPath) {
        HTMLDocument src = new HTMLDocument(source, config);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            // The document built here is never returned, so this dispose is its only release, and
            // it happens on success, on an invalid result and on a save exception alike.
            src.dispose();
        }
    }

    /**
     * A string source is parsed into an HTMLDocument by its constructor, then saved and disposed
     * within this call.
     */
    public static void saveDocument(String source, MHTMLSaveOptions options, String outputPath) {
        HTMLDocument src = new HTMLDocument(source);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            src.dispose();
        }
    }

    /**
     * The same as the string overload above, with the caller's Configuration used to build the
     * temporary document.
     */
    public static void saveDocument(String source, Configuration config, MHTMLSaveOptions options, String outputPath) {
        HTMLDocument src = new HTMLDocument(source, config);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            src.dispose();
        }
    }

    /**
     * The base URI and content build the temporary document. The base URI parameter is first,
     * matching the HTMLDocument constructor.
     */
    public static void saveDocument(String baseUri, String source, MHTMLSaveOptions options, String outputPath) {
        HTMLDocument src = new HTMLDocument(baseUri, source);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            src.dispose();
        }
    }

    /**
     * The fullest MHTML form: base URI, content and Configuration. The temporary document is
     * disposed in finally.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, MHTMLSaveOptions options, String outputPath) {
        HTMLDocument src = new HTMLDocument(baseUri, source, config);
        try {
            checkResult(documentWriter.save(src, options, outputPath));
        } finally {
            src.dispose();
        }
    }

    /**
     * Markdown output, with the caller's document passed directly. This class has only path
     * targets for Markdown.
     */
    public static void saveDocument(HTMLDocument source, MarkdownSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for Markdown is wrapped in DocumentSource2 without configuration, the same way
     * as the image path overloads.
     */
    public static void saveDocument(Url source, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(Url source, Configuration config, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String source, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * A string source with the caller's Configuration, carried by the wrapper into the Markdown
     * save.
     */
    public static void saveDocument(String source, Configuration config, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The base URI, content and Configuration overload for Markdown. The wrapper carries all three
     * into the saver.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, MarkdownSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * SVG output from an HTMLDocument, through the same documentWriter as the other saveDocument
     * formats. It is distinct from saveSvg, which starts from SVG documents.
     */
    public static void saveDocument(HTMLDocument source, SvgSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for SVG-from-HTML output, wrapped in DocumentSource2 with no configuration.
     */
    public static void saveDocument(Url source, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(Url source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String source, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * A string source with the caller's Configuration for SVG-from-HTML output to a path.
     */
    public static void saveDocument(String source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The stream-provider SVG save wraps the caller's HTMLDocument in DocumentSource2, as the
     * image stream overload does, rather than passing it directly.
     */
    public static void saveDocument(HTMLDocument source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * Collection adapter for SVG-from-HTML output. It delegates to the overload above and resets
     * the provider only after a successful save.
     */
    public static void saveDocument(HTMLDocument source, SvgSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * A URL source writing SVG through a provider. The wrapper has no configuration.
     */
    public static void saveDocument(Url source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(Url source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * A string source with the caller's Configuration for SVG provider output.
     */
    public static void saveDocument(String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(String baseUri, String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI, content and Configuration overload for SVG written through a stream provider.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * HTML output from a caller-owned document, passed directly. This class offers only path
     * targets for HTMLSaveOptions.
     */
    public static void saveDocument(HTMLDocument source, HTMLSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for HTML output, wrapped in DocumentSource2 without configuration.
     */
    public static void saveDocument(Url source, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(Url source, Configuration config, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String source, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * A string source with the caller's Configuration for HTML output to a path.
     */
    public static void saveDocument(String source, Configuration config, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * The base URI, content and Configuration overload for HTML output.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, HTMLSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * Metafile output from a caller-owned document, passed directly to the saver.
     */
    public static void saveDocument(HTMLDocument source, MetafileSaveOptions options, String outputPath) {
        checkResult(documentWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for metafile output to a path, wrapped without configuration.
     */
    public static void saveDocument(Url source, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(Url source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String source, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    public static void saveDocument(String baseUri, String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, outputPath));
    }

    /**
     * Metafile output through a provider wraps the caller's document in DocumentSource2, matching
     * the image and SVG stream overloads.
     */
    public static void saveDocument(HTMLDocument source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * Collection adapter for metafile output from a document. It delegates, then resets the
     * provider on success only.
     */
    public static void saveDocument(HTMLDocument source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, options, streamProvider);
        streamProvider.reset();
    }

    public static void saveDocument(Url source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(Url source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * A URL source with a collection. It delegates to the metafile URL stream-provider overload.
     */
    public static void saveDocument(Url source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * A URL source, Configuration and collection. Configuration and options pass through unchanged
     * to the delegate.
     */
    public static void saveDocument(Url source, Configuration config, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, config, options, streamProvider);
        streamProvider.reset();
    }

    public static void saveDocument(String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * The only collection adapter in saveDocument that takes a string source. It delegates to the
     * string stream-provider overload below.
     */
    public static void saveDocument(String source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveDocument(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * A string source with the caller's Configuration for metafile provider output.
     */
    public static void saveDocument(String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    public static void saveDocument(String baseUri, String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI, content and Configuration overload for metafile provider output.
     */
    public static void saveDocument(String baseUri, String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource2 src = new DocumentSource2(baseUri, source, config);
        checkResult(documentWriter.save(src, options, streamProvider));
    }

    /**
     * SVG to SVG through the SVG saver, with the caller's SVGDocument passed directly and left
     * undisposed, so ownership stays with the caller.
     */
    public static void saveSvg(SVGDocument source, SvgSaveOptions options, String outputPath) {
        checkResult(markdownWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for the SVG saver is wrapped in SvgMergeDocument with no configuration.
     */
    public static void saveSvg(Url source, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The same as the URL overload above, with the caller's Configuration given to
     * SvgMergeDocument.
     */
    public static void saveSvg(Url source, Configuration config, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * A string source is given to SvgMergeDocument unchanged. How it is read is decided by that
     * constructor.
     */
    public static void saveSvg(String source, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String source, Configuration config, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The base URI comes first, then the source string, matching SvgMergeDocument's constructor.
     */
    public static void saveSvg(String baseUri, String source, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String baseUri, String source, Configuration config, SvgSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * Unlike the path overload for SVGDocument, this wraps the caller's document in
     * SvgMergeDocument before saving to a stream provider.
     */
    public static void saveSvg(SVGDocument source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * A URL source writing SVG through a provider. The wrapper has no configuration.
     */
    public static void saveSvg(Url source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(Url source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * A string source with the caller's Configuration for provider output.
     */
    public static void saveSvg(String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String baseUri, String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI, content and Configuration overload for SVG provider output.
     */
    public static void saveSvg(String baseUri, String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * Image output from a caller-owned SVGDocument, passed directly to the SVG saver.
     */
    public static void saveSvg(SVGDocument source, ImageSaveOptions options, String outputPath) {
        checkResult(markdownWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for SVG-to-image output, wrapped in SvgMergeDocument with no configuration.
     */
    public static void saveSvg(Url source, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(Url source, Configuration config, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String source, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * A string source with the caller's Configuration for SVG-to-image output to a path.
     */
    public static void saveSvg(String source, Configuration config, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String baseUri, String source, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The base URI, content and Configuration overload for SVG-to-image output to a path.
     */
    public static void saveSvg(String baseUri, String source, Configuration config, ImageSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The caller's SVGDocument is wrapped in SvgMergeDocument because the target is a stream
     * provider.
     */
    public static void saveSvg(SVGDocument source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * Collection adapter that delegates to the SVGDocument stream-provider image overload. If the
     * save throws, reset is skipped.
     */
    public static void saveSvg(SVGDocument source, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveSvg(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * A URL source for image output through a provider, wrapped without configuration.
     */
    public static void saveSvg(Url source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(Url source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * A string source with the caller's Configuration for image provider output.
     */
    public static void saveSvg(String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String baseUri, String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI, content and Configuration overload for image provider output.
     */
    public static void saveSvg(String baseUri, String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * Metafile output from a caller-owned SVGDocument, passed directly.
     */
    public static void saveSvg(SVGDocument source, MetafileSaveOptions options, String outputPath) {
        checkResult(markdownWriter.save(source, options, outputPath));
    }

    /**
     * A URL source for SVG-to-metafile output to a path, wrapped without configuration.
     */
    public static void saveSvg(Url source, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(Url source, Configuration config, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String source, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    public static void saveSvg(String baseUri, String source, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The base URI, content and Configuration overload for SVG-to-metafile output to a path.
     */
    public static void saveSvg(String baseUri, String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, outputPath));
    }

    /**
     * The caller's SVGDocument is wrapped in SvgMergeDocument for metafile output through a
     * provider.
     */
    public static void saveSvg(SVGDocument source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * Collection adapter for SVG-to-metafile output. It delegates, then resets the provider only
     * after the save succeeds.
     */
    public static void saveSvg(SVGDocument source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveSvg(source, options, streamProvider);
        streamProvider.reset();
    }

    public static void saveSvg(Url source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * A URL source with the caller's Configuration for metafile provider output.
     */
    public static void saveSvg(Url source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    public static void saveSvg(String baseUri, String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * The base URI, content and Configuration overload for metafile provider output.
     */
    public static void saveSvg(String baseUri, String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        SvgMergeDocument src = new SvgMergeDocument(baseUri, source, config);
        checkResult(markdownWriter.save(src, options, streamProvider));
    }

    /**
     * Collection adapter for SVG-to-SVG output. It delegates to the SVGDocument stream-provider
     * overload at the top of the saveSvg group.
     */
    public static void saveSvg(SVGDocument source, SvgSaveOptions options, Collection<InputStream> streams) throws IOException {
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        saveSvg(source, options, streamProvider);
        streamProvider.reset();
    }

    /**
     * Saves through the DocumentSaver. The DocumentSource built here is owned by this method and
     * disposed in finally, so it never outlives the call, whatever the result.
     */
    public static void saveStream(InputStream source, SvgSaveOptions options, String outputPath) {
        // The raw InputStream is passed to DocumentSource directly. The collection overloads
        // further down convert it with Stream.fromJava first.
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            // An invalid result becomes an exception inside the try, so dispose still runs before
            // the exception reaches the caller.
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A string source for SVG output, wrapped in a DocumentSource that is disposed after the save.
     */
    public static void saveStream(String source, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A URL source for SVG output, with the same build, save, check and dispose order as the
     * stream overload.
     */
    public static void saveStream(Url source, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration, both given to DocumentSource.
     */
    public static void saveStream(InputStream source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A URL source with the caller's Configuration for SVG output to a path.
     */
    public static void saveStream(Url source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source for SVG output through a provider. The wrapper is disposed in finally.
     */
    public static void saveStream(InputStream source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and stream provider, the most general non-collection SVG
     * saveStream form.
     */
    public static void saveStream(InputStream source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for SVG output. The source goes through Stream.fromJava before
     * DocumentSource, unlike the plain InputStream overloads. The provider is created after the
     * document wrapper, outside the try.
     */
    public static void saveStream(InputStream source, SvgSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            // The result is held in a local variable so that reset can run before it is checked.
            // Here the provider is reset even when the result is invalid, and it is skipped only
            // if save itself throws.
            OperationResult result = streamWriter.save(svgDocument, options, streamProvider);
            streamProvider.reset();
            // Runs after reset, so an invalid result is reported only after the provider has been
            // reset. dispose then runs through finally.
            checkResult(result);
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Image output from an InputStream to a path through the DocumentSaver, with the wrapper
     * disposed in finally.
     */
    public static void saveStream(InputStream source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A string source for image output to a path. It follows the same order as the stream
     * overload.
     */
    public static void saveStream(String source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration for image output to a path.
     */
    public static void saveStream(InputStream source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A URL source with the caller's Configuration for image output to a path.
     */
    public static void saveStream(Url source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source for image output through a provider.
     */
    public static void saveStream(InputStream source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and provider for image output.
     */
    public static void saveStream(InputStream source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for image output. It follows the SVG collection overload above:
     * Stream.fromJava conversion, then save, reset before the check, and dispose in finally.
     */
    public static void saveStream(InputStream source, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            OperationResult result = streamWriter.save(svgDocument, options, streamProvider);
            // Reset runs whether or not the result is valid, as long as save returned normally.
            streamProvider.reset();
            checkResult(result);
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Metafile output from an InputStream to a path, with the wrapper disposed in finally.
     */
    public static void saveStream(InputStream source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration for metafile output to a path.
     */
    public static void saveStream(InputStream source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source for metafile output through a provider.
     */
    public static void saveStream(InputStream source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and provider for metafile output.
     */
    public static void saveStream(InputStream source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveStream(Url source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(streamWriter.save(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for metafile output, with the same order as the other saveStream
     * collection overloads: save, reset, then check.
     */
    public static void saveStream(InputStream source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            OperationResult result = streamWriter.save(svgDocument, options, streamProvider);
            // Because reset precedes checkResult, an invalid metafile result still leaves the
            // provider reset.
            streamProvider.reset();
            checkResult(result);
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Renders through the DocumentRenderer's render method rather than a saver. The DocumentSource
     * wrapper is owned and disposed here, as in saveStream.
     */
    public static void saveSource(InputStream source, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            // The renderer's result goes through the same checkResult as the save paths, so
            // failures surface as the exception carried by the result.
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * A string source rendered to SVG at a path. The wrapper is disposed in finally.
     */
    public static void saveSource(String source, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration, rendered to SVG at a path.
     */
    public static void saveSource(InputStream source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, SvgSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source rendered to SVG through a provider.
     */
    public static void saveSource(InputStream source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and provider for SVG render output.
     */
    public static void saveSource(InputStream source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, SvgSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source rendered to an image at a path.
     */
    public static void saveSource(InputStream source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration, rendered to an image at a path.
     */
    public static void saveSource(InputStream source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, ImageSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source rendered to an image through a provider.
     */
    public static void saveSource(InputStream source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and provider for image render output.
     */
    public static void saveSource(InputStream source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, ImageSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source rendered to a metafile at a path.
     */
    public static void saveSource(InputStream source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source with the caller's Configuration, rendered to a metafile at a path.
     */
    public static void saveSource(InputStream source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, MetafileSaveOptions options, String outputPath) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, outputPath));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream source rendered to a metafile through a provider.
     */
    public static void saveSource(InputStream source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * An InputStream, Configuration and provider for metafile render output.
     */
    public static void saveSource(InputStream source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(String source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    public static void saveSource(Url source, Configuration config, MetafileSaveOptions options, ICreateStreamProvider streamProvider) {
        DocumentSource svgDocument = new DocumentSource(source, config);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for image rendering. Unlike saveStream, reset comes after checkResult, so
     * an invalid result throws before reset and leaves the provider as the render left it.
     */
    public static void saveSource(InputStream source, ImageSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
            // Reached only when render returned a valid result. dispose of the document wrapper
            // follows through finally.
            streamProvider.reset();
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for SVG rendering, with the same check-then-reset order as the image
     * overload above.
     */
    public static void saveSource(InputStream source, SvgSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
            streamProvider.reset();
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Collection target for metafile rendering, with the check-then-reset order of the other
     * saveSource collection overloads.
     */
    public static void saveSource(InputStream source, MetafileSaveOptions options, Collection<InputStream> streams) throws IOException {
        DocumentSource svgDocument = new DocumentSource(Stream.fromJava(source));
        MemoryStreamProvider streamProvider = new MemoryStreamProvider(streams);
        try {
            checkResult(mhtmlWriter.render(svgDocument, options, streamProvider));
            streamProvider.reset();
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
    }

    /**
     * Loads an HTMLDocument from an InputStream with the given base URI. The UrlSourceStream
     * wrapper is disposed before return, so only the loaded document reaches the caller.
     */
    public static HTMLDocument loadDocument(InputStream source, String baseUri) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri);
        try {
            // load with a single argument returns a typed result that carries the document. The
            // two-argument load used by loadAndSave returns a plain OperationResult.
            TypedOperationResult loadResult = fileLoader.load(stream);
            checkResult(loadResult);
            // The result is checked first, so an invalid load throws and this cast is not
            // attempted. A non-HTMLDocument result throws ClassCastException after the finally
            // block has run.
            return (HTMLDocument) loadResult.getResult();
        } finally {
            if (stream != null) {
                // Runs after the return value is computed, on success and on every exception path
                // from load, checkResult or the cast.
                stream.dispose();
            }
        }
    }

    /**
     * Takes the library's own Stream type instead of java.io.InputStream. The flow is otherwise
     * the same as the overload above.
     */
    public static HTMLDocument loadDocument(Stream source, String baseUri) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri);
        try {
            TypedOperationResult loadResult = fileLoader.load(stream);
            checkResult(loadResult);
            return (HTMLDocument) loadResult.getResult();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * An InputStream and base URI with the caller's Configuration, all given to the wrapper before
     * loading.
     */
    public static HTMLDocument loadDocument(InputStream source, String baseUri, Configuration config) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri, config);
        try {
            TypedOperationResult loadResult = fileLoader.load(stream);
            checkResult(loadResult);
            return (HTMLDocument) loadResult.getResult();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Loads and writes straight to outputPath in one loader call. Nothing is returned, and failure
     * is reported only by the exception from checkResult.
     */
    public static void loadAndSave(InputStream source, String baseUri, String outputPath) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri);
        try {
            OperationResult loadResult = fileLoader.load(stream, outputPath);
            checkResult(loadResult);

        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * A library Stream source for load-and-save, with the wrapper disposed in finally.
     */
    public static void loadAndSave(Stream source, String baseUri, String outputPath) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri);
        try {
            OperationResult loadResult = fileLoader.load(stream, outputPath);
            checkResult(loadResult);

        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * An InputStream, base URI and Configuration for load-and-save to a path.
     */
    public static void loadAndSave(InputStream source, String baseUri, Configuration config, String outputPath) {
        final UrlSourceStream stream = new UrlSourceStream(source, baseUri, config);
        try {
            OperationResult loadResult = fileLoader.load(stream, outputPath);
            checkResult(loadResult);

        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Loads from a single string with no base URI. How the string is read is decided by
     * UrlSourceStream.
     */
    public static HTMLDocument loadDocument(String source) {
        final UrlSourceStream stream = new UrlSourceStream(source);
        try {
            TypedOperationResult loadResult = fileLoader.load(stream);
            checkResult(loadResult);
            return (HTMLDocument) loadResult.getResult();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * A string source with the caller's Configuration, loaded into an HTMLDocument that is
     * returned after the wrapper is disposed.
     */
    public static HTMLDocument loadDocument(String source, Configuration config) {
        final UrlSourceStream stream = new UrlSourceStream(source, config);
        try {
            TypedOperationResult loadResult = fileLoader.load(stream);
            checkResult(loadResult);
            return (HTMLDocument) loadResult.getResult();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * A string source loaded and written to outputPath in one call.
     */
    public static void loadAndSave(String source, String outputPath) {
        final UrlSourceStream stream = new UrlSourceStream(source);
        try {
            OperationResult loadResult = fileLoader.load(stream, outputPath);
            checkResult(loadResult);

        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * A string source with the caller's Configuration for load-and-save to a path.
     */
    public static void loadAndSave(String source, Configuration config, String outputPath) {
        final UrlSourceStream stream = new UrlSourceStream(source, config);
        try {
            OperationResult loadResult = fileLoader.load(stream, outputPath);
            checkResult(loadResult);

        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * The single point where service results become control flow: a valid result returns silently,
     * and an invalid one throws the exception the result carries. Since no throws clause is
     * declared, getException's type must be unchecked. If it returns null, the throw statement
     * itself raises NullPointerException.
     */
    private static void checkResult(OperationResult result) {
        if (!result.isValid()) {
            throw result.getException();
        }
    }

    // Sets bit 0x80 in the configuration's security flags through a getter/setter pair.
    private static class SecurityFlagsProperty extends ValueWatcher<Integer> {
        /**
         * Passes ValueWatcher a getter over the configuration's security value, a setter back into
         * it, and a target value computed once here as the current flags ORed with 0x80. For
         * example, flags 0x05 give 0x85, and flags 0x85 stay 0x85. A null configuration fails with
         * NullPointerException while these constructor arguments are evaluated.
         */
        public SecurityFlagsProperty(Configuration configuration) {
            // The getter reads configuration.getSecurity() on every invoke rather than capturing a
            // value, so it always returns the current flags. The configuration parameter is
            // captured because it is effectively final.
            super(new AsyncFunc0() {
                      public Integer getSecurity() {
                          return configuration.getSecurity();
                      }

                      @Override
                      public Object invoke() {
                          // Returns the Integer from getSecurity as an Object, which is what
                          // AsyncFunc0's invoke signature requires.
                          return getSecurity();
                      }
                  },
                    new Action<Integer>() {
                        @Override
                        public void invoke(Integer integer) {
                            // Writes the supplied value straight back into the same Configuration
                            // the getter reads, so the getter and setter always act on one object.
                            configuration.setSecurity(integer);
                        }
                    }, configuration.getSecurity() | 0x80);
        }
    }
}
