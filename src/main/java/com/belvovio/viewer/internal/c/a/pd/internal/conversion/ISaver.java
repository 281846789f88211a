/*
 * Declares the save operations a saver offers, overloaded by the options type that selects the
 * output. Every options type accepts either an HTMLDocument or a DocumentSource2 with a file path.
 * ConstructorLoader, SubjectBlock and ImageSaveOptions also accept a DocumentSource2 with a stream
 * provider. MHTMLSaveOptions, MarkdownSaveOptions and SaveOptions accept file paths only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SubjectBlock;

public interface ISaver {
  OperationResult save(HTMLDocument document, ConstructorLoader options, String filePath);

  OperationResult save(DocumentSource2 source, ConstructorLoader options, String filePath);

  /**
   * A caller that needs a stream provider must hold a DocumentSource2; no stream-provider form
   * takes a bare HTMLDocument.
   */
  OperationResult save(DocumentSource2 source, ConstructorLoader options,
      ICreateStreamProvider streamProvider);

  /**
   * In HtmlSaver, the document writes these formats itself rather than going through a renderer.
   */
  OperationResult save(HTMLDocument document, MHTMLSaveOptions options, String filePath);

  OperationResult save(DocumentSource2 source, MHTMLSaveOptions options, String filePath);

  OperationResult save(HTMLDocument document, MarkdownSaveOptions options, String filePath);

  OperationResult save(DocumentSource2 source, MarkdownSaveOptions options, String filePath);

  OperationResult save(HTMLDocument document, SaveOptions options, String filePath);

  OperationResult save(DocumentSource2 source, SaveOptions options, String filePath);

  OperationResult save(HTMLDocument document, SubjectBlock options, String filePath);

  OperationResult save(DocumentSource2 source, SubjectBlock options, String filePath);

  OperationResult save(DocumentSource2 source, SubjectBlock options,
      ICreateStreamProvider streamProvider);

  OperationResult save(HTMLDocument document, ImageSaveOptions options, String filePath);

  OperationResult save(DocumentSource2 source, ImageSaveOptions options, String filePath);

  OperationResult save(DocumentSource2 source, ImageSaveOptions options,
      ICreateStreamProvider streamProvider);
}
