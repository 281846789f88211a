package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.IndexedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

import java.util.logging.Logger;

/// <summary>
/// Represents base class of all importers.
/// </summary>
public abstract class Importer {
    private static final Logger logger = Diagnostics.createLogger(Importer.class.getName());
    
    /// <summary>
    /// Gets the import format
    /// </summary>
    protected IndexedResource format = null;

    protected Importer(IndexedResource format) {
        this.format = format;
    }

    /// <summary>
    /// Converts input content to pdf.
    /// </summary>
    /// <param name="inputStream">Input stream.</param>
    /// <param name="format">Input format.</param>
    /// <param name="outputStream">Output stream of result PDF.</param>
    public static void convert(Stream inputStream, IndexedResource format, Stream outputStream) {
        // Both streams are checked before the format is looked at, so a missing stream fails with
        // ArgumentNullException2 naming the parameter, even for an unsupported format.
        Importer.checkNotNull(inputStream, "inputStream");
        Importer.checkNotNull(outputStream, "outputStream");

        Importer importer = Importer.create(format);
        importer.process(inputStream, outputStream);
    }

    /// <summary>
    /// Processes inputStream to outputStream.
    /// </summary>
    /// <param name="inputStream">Input stream.</param>
    /// <param name="outputStream">Output stream of result PDF.</param>
    abstract void process(Stream inputStream, Stream outputStream);

    /// <summary>
    /// helper method sets specific importer depending on format of input file. 
    /// </summary>
    /// <param name="format">Format of input file.</param>
    /// <returns>Concrete importer.</returns>
    public static Importer create(IndexedResource format) {
        // Only index 1 is supported and yields a PdfPageConverter. Any other index throws
        // ArgumentException3, and a null format throws NullPointerException from getIndex().
        Importer importer = null;
        if (1 == format.getIndex()) {
            importer = new PdfPageConverter(format);
        } else {
            throw new ArgumentException3("Invalid import format.");
        }

        return importer;
    }

    private static void checkNotNull(Object obj, String paramName) {
        // An identity check against null: only a real null reference is rejected.
        if (ObjectHelper.referenceEquals(obj, null)) {
            throw new ArgumentNullException2(paramName);
        }
    }
}
