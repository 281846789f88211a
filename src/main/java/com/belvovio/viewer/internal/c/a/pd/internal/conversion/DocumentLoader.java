/*
 * Merges data given as JSON or XML text into a working copy of an HTML document and returns that
 * copy. The stream overload reads all input into a string and, when no format is given, detects
 * one from the text. It then hands off to the string overload, which builds a format reader and
 * runs a DataMergeProcessor over the held document. XML gets an XPathNavigator reader, while JSON
 * is recognised but throws as not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.merging.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute2;

public class DocumentLoader implements IDocumentLoader {
  private HTMLDocument document;
  private String errorMessage;
  private static final NameIndex formats = new NameIndex("json", "xml");

  /**
   * The format is lowercased before lookup, so "XML" and "xml" both pick index 1. Index 0 and
   * index 1 match the json and xml entries of formats. Any format that indexOf maps to neither
   * throws UnsupportedFormatException.
   */
  private TemplateMerger createFormatReader(String format) {
    switch (formats.indexOf(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper
        .toLower(format))) {
      case 0:
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
      case 1:
        return new XPathNavigator(getDocument());
      default:
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedFormatException("Unsupported data format");
    }
  }

  // Guesses the data format from the first non-blank character.
  private String detectFormat(String dataString) {
    // Trimming first lets leading spaces or newlines sit before the marker character. For example,
    // "  <root/>" gives "xml" and " [1,2]" gives "json", while text starting with anything else
    // gives the empty string.
    dataString =
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.trim(dataString);
    if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.startsWith(dataString,
        "<")) {
      return "xml";
    } else {
      if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.startsWith(dataString, "{")
          || com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.startsWith(dataString, "[")) {
        return "json";
      }
    }
    return "";
  }

  /**
   * Rebuilds the document from the outer HTML of its document element and its base URI, under the
   * given configuration. Merges therefore change this new copy rather than the caller's document.
   */
  public DocumentLoader(HTMLDocument document, Configuration configuration) {
    this.document =
        new HTMLDocument(document.getDocumentElement().getOuterHTML(), document
            .getBaseURI(), configuration);
  }

  @Override
  public final HTMLDocument load(Stream stream, String format, GradientStopComparator options) {
    String dataString;
    final LineReader reader2 = new LineReader(stream);
    try {
      dataString = reader2.readToEnd();
    } finally {
      if (reader2 != null) {
        reader2.dispose();
      }
    }

    // An explicit format always wins; only a null or empty one triggers detection from the text.
    if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper
        .isNullOrEmpty(format)) {
      format = detectFormat(dataString);
    }
    return load(dataString, format, options);
  }

  @Override
  public final HTMLDocument load(String dataString, String dataFormat,
      GradientStopComparator options) {
    // Returns the held document itself, so every call on this loader returns the same instance.
    writeOutput(dataString, dataFormat, options);
    return document;
  }

  private void writeOutput(String dataString, String dataFormat, GradientStopComparator options) {
    // The processor is constructed before createFormatReader runs, so an unsupported format throws
    // before merge is called.
    new DataMergeProcessor(getDocument()).merge(createFormatReader(dataFormat), dataString, options);
  }

  @PropertyAttribute2(name = "ErrorMessage")
  public final String getErrorMessage() {
    return errorMessage;
  }

  @PropertyAttribute2(name = "ErrorMessage")
  private void setErrorMessage(String value) {
    errorMessage = value;
  }

  @PropertyAttribute2(name = "Document")
  public final HTMLDocument getDocument() {
    return document;
  }
}
