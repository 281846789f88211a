/*
 * Renders a DocumentSource to XPS, HTML or image output, choosing the renderer from the type of
 * the options object. SubjectBlock gives an XpsRenderer, ConstructorLoader an HtmlDocumentRenderer
 * and ImageSaveOptions an ImageRenderer. Each file-path overload wraps the path in a
 * FileStreamProvider and delegates to the stream-provider overload. That overload creates the
 * renderer, passes it to renderDocument and disposes of it afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.HtmlDocumentRenderer;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.StreamHtmlConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.html.rendering.xps.XpsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.streams3.FileStreamProvider;

public final class DocumentRenderer implements DecoyBlock {

  @Override
  public final OperationResult render(DocumentSource source, SubjectBlock options, String filePath) {
    return render(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult render(final DocumentSource source, final SubjectBlock options, ICreateStreamProvider streamProvider) {
    // The finally block disposes of the renderer even when conversion throws; the same pattern
    // repeats below for the HTML and image renderers.
    final XpsRenderer xpsRenderer = new XpsRenderer(options, streamProvider);
    try {
      return renderDocument(source, xpsRenderer);
    } finally {
      if (xpsRenderer != null) {
        xpsRenderer.dispose();
      }
    }
  }

  @Override
  public final OperationResult render(DocumentSource source, ConstructorLoader options, String filePath) {
    return render(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult render(final DocumentSource source, final ConstructorLoader options, ICreateStreamProvider streamProvider) {
    final HtmlDocumentRenderer htmlRenderer = new HtmlDocumentRenderer(options, streamProvider);
    try {
      return renderDocument(source, htmlRenderer);
    } finally {
      if (htmlRenderer != null) {
        htmlRenderer.dispose();
      }
    }
  }

  @Override
  public final OperationResult render(DocumentSource source, ImageSaveOptions options, String filePath) {
    return render(source, options, new FileStreamProvider(filePath));
  }

  @Override
  public final OperationResult render(final DocumentSource source, final ImageSaveOptions options, ICreateStreamProvider streamProvider) {
    final ImageRenderer imageRenderer = new ImageRenderer(options, streamProvider);
    try {
      return renderDocument(source, imageRenderer);
    } finally {
      if (imageRenderer != null) {
        imageRenderer.dispose();
      }
    }
  }

  /**
   * Streams the source's input through a StreamHtmlConverter into the given renderer, using the
   * source's configuration. The converter's finally runs first, so the converter is disposed of
   * before the caller disposes of the renderer. This method returns the shared Success result, and
   * a failed conversion surfaces as an exception rather than as an invalid result.
   */
  private OperationResult renderDocument(final DocumentSource source, final RenderContext2 renderer) {
    final StreamHtmlConverter converter = new StreamHtmlConverter();
    try {
      converter.convert(renderer, source.getSourceStream(), source.getConfiguration());
    } finally {
      if (converter != null) {
        converter.dispose();
      }
    }
    return OperationResult.Success;
  }
}
