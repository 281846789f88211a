/*
 * Saves an HTML document as HTML, MHTML, Markdown, generic save options, XPS or images, picking
 * the route from the options type. Overloads that take a plain HTMLDocument wrap it in a
 * DocumentSource2 that does not own it, so the caller's document survives the save. MHTML,
 * Markdown and SaveOptions saves call the document's own save method. HTML, XPS and image saves
 * draw the document through an ElementRenderer into a renderer built from the options and stream
 * provider. After a save returns, disposeSource releases the document only if the source owns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.HtmlDocumentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.ElementRenderer;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.html.rendering.xps.XpsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.streams3.FileStreamProvider;

public final class HtmlSaver implements ISaver {
  @Override
  public final OperationResult save(HTMLDocument document, ConstructorLoader options, String filePath) {
    // Goes straight to the stream-provider overload with a FileStreamProvider, skipping the
    // DocumentSource2 path overload; both routes end in the same call.
    return save(new DocumentSource2(document), options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(DocumentSource2 source, ConstructorLoader options, String filePath) {
    return save(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(final DocumentSource2 source, final ConstructorLoader options, ICreateStreamProvider streamProvider) {
    // Disposed of in finally whether or not saveDocument throws. On success, saveDocument has
    // already disposed of an owned source document by this point.
    final HtmlDocumentRenderer renderer = new HtmlDocumentRenderer(options, streamProvider);
    try {
      return saveDocument(source, renderer);
    } finally {
      if (renderer != null) {
        renderer.dispose();
      }
    }
  }

  @Override
  public final OperationResult save(HTMLDocument document, MHTMLSaveOptions options, String filePath) {
    return save(new DocumentSource2(document), options, filePath);
  }

  @Override
  public final OperationResult save(DocumentSource2 source, MHTMLSaveOptions options, String filePath) {
    // The document writes itself straight to the path with these options; no renderer or stream
    // provider is used.
    source.getDocumentHtml().save(filePath, options);
    // Disposal comes after the save finishes, since the document must stay usable while it is
    // written.
    disposeSource(source);
    return OperationResult.Success;
  }

  @Override
  public final OperationResult save(HTMLDocument document, MarkdownSaveOptions options, String filePath) {
    return save(new DocumentSource2(document), options, filePath);
  }

  @Override
  public final OperationResult save(DocumentSource2 source, MarkdownSaveOptions options, String filePath) {
    source.getDocumentHtml().save(filePath, options);
    disposeSource(source);
    return OperationResult.Success;
  }

  @Override
  public final OperationResult save(HTMLDocument document, SaveOptions options, String filePath) {
    return save(new DocumentSource2(document), options, filePath);
  }

  @Override
  public final OperationResult save(DocumentSource2 source, SaveOptions options, String filePath) {
    source.getDocumentHtml().save(filePath, options);
    disposeSource(source);
    return OperationResult.Success;
  }

  @Override
  public final OperationResult save(HTMLDocument document, SubjectBlock options, String filePath) {
    return save(new DocumentSource2(document), options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(DocumentSource2 source, SubjectBlock options, String filePath) {
    return save(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(final DocumentSource2 source, final SubjectBlock options, ICreateStreamProvider streamProvider) {
    final XpsRenderer renderer = new XpsRenderer(options, streamProvider);
    try {
      return saveDocument(source, renderer);
    } finally {
      if (renderer != null) {
        renderer.dispose();
      }
    }
  }

  @Override
  public final OperationResult save(HTMLDocument document, ImageSaveOptions options, String filePath) {
    return save(new DocumentSource2(document), options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(DocumentSource2 source, ImageSaveOptions options, String filePath) {
    return save(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult save(final DocumentSource2 source, final ImageSaveOptions options, ICreateStreamProvider streamProvider) {
    final ImageRenderer renderer = new ImageRenderer(options, streamProvider);
    try {
      return saveDocument(source, renderer);
    } finally {
      if (renderer != null) {
        renderer.dispose();
      }
    }
  }

  /**
   * Renders the source document into the given render context, disposes of the element renderer,
   * then releases an owned source document. The caller still owns the render context and disposes
   * of it.
   */
  private OperationResult saveDocument(final DocumentSource2 source, final RenderContext2 renderer) {
    final ElementRenderer elementRenderer = new ElementRenderer();
    try {
      elementRenderer.render(renderer, source.getDocumentHtml());
    } finally {
      if (elementRenderer != null) {
        elementRenderer.dispose();
      }
    }
    disposeSource(source);
    return OperationResult.Success;
  }

  // Releases the document only when the source created it itself.
  private static void disposeSource(DocumentSource2 source) {
    // For example, a source built from a URL or from markup has the flag set, so its document is
    // disposed of here. A source wrapping a caller's document has the flag clear, and nothing
    // happens.
    HTMLDocument documentHtml = source.getDocumentHtml();
    if (source.isShouldBeDisposed()) {
      documentHtml.dispose();
    }
  }
}
