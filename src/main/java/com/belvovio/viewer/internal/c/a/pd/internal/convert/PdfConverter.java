/*
 * Runs PDF conversions as a Processor. process checks the runtime type of the options it receives
 * and hands them to one private method. That method opens the PDF from the options' data sources,
 * saves it to the save targets with settings taken from those options, and reports the targets in
 * a ProcessorResult: a TextItem for a path target (data type 0) and a StreamItem for a stream
 * target (data type 1). The converter keeps no instance state; the HTML stream path writes a
 * static field on PdfToHtmlConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.convert;

import com.belvovio.viewer.internal.pdf.DocumentWriter;
import com.belvovio.viewer.internal.pdf.ExcelSaveOptions;
import com.belvovio.viewer.internal.pdf.HtmlSaveSettings;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.processing.DataItem;
import com.belvovio.viewer.internal.pdf.internal.processing.Processor;
import com.belvovio.viewer.internal.pdf.internal.processing.ProcessorOptions;
import com.belvovio.viewer.internal.pdf.internal.processing.ProcessorResult;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.values.StreamItem;
import com.belvovio.viewer.internal.pdf.values.StreamValue;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;

import java.util.Iterator;
import java.util.List;

public class PdfConverter implements Processor, Disposable {
    /**
     * The options types are checked in a fixed order and the first match wins, so an object
     * matching more than one type takes the earlier branch. A null options object raises
     * ArgumentException3, and an object of no listed type raises InvalidOperationException2.
     */
    @Override
    public final ProcessorResult process(ProcessorOptions options) {
        if (options == null) {
            throw new ArgumentException3("Must not be null.", "options");
        }
        PdfToExcelOptions pdfConverterToExcelOptions = TypeHelper.as(options, PdfToExcelOptions.class);
        if (pdfConverterToExcelOptions != null) {
            return convertToExcel(pdfConverterToExcelOptions);
        }
        PdfToHtmlConverter pdfConverterHtmlToPdfOptions = TypeHelper.as(options, PdfToHtmlConverter.class);
        if (pdfConverterHtmlToPdfOptions != null) {
            ProcessorResult target;
            // Mode 2 takes the stream-oriented HTML path. Any other mode saves to the path read
            // from the first save target.
            if (pdfConverterHtmlToPdfOptions.getMode() == 2) {
                target = processHtmlOptions(pdfConverterHtmlToPdfOptions);
            } else {
                target = processDocOptions(pdfConverterHtmlToPdfOptions);
            }
            return target;
        }
        PdfToDocOptions pdfConverterToDocOptions = TypeHelper.as(options, PdfToDocOptions.class);
        if (pdfConverterToDocOptions != null) {
            return convertToDoc(pdfConverterToDocOptions);
        }
        PdfToHtmlOptions pdfConverterOptions = TypeHelper.as(options, PdfToHtmlOptions.class);
        if (pdfConverterOptions != null) {
            return convertToHtml(pdfConverterOptions);
        }
        throw new InvalidOperationException2("Processing PdfConverter assumes an options object of PdfConverterToDocOptions or PdfConverterHtmlToPdfOptions orPdfConverterToHtmlOptions or PdfConverterToExcelOptions type.");
    }

    /**
     * Converts only data source 0 and uses only save target 0. When that target is not a path
     * (data type other than 0), actualPath stays empty, and that empty string is both the save
     * path and the reported result.
     */
    private ProcessorResult processDocOptions(PdfToHtmlConverter options) {
        ProcessorResult target = new ProcessorResult();
        String actualPath = StringHelper.EMPTY;
        Stream stream = options.openDataSource(0);
        PdfDocument document = openDocument(stream);
        if (document == null) {
            return target;
        }
        DataItem savingdata = (DataItem) options.getSaveTargets().get_Item(0);
        if (savingdata.getDataType() == 0) {
            actualPath = TypeHelper.as(savingdata, StringValue.class).getString();
        }
        PdfDocument doc = document;
        try {
            // The finally block disposes the document even if saveAs throws. The TextItem below is
            // added only after a successful save.
            doc.saveAs(actualPath, options.getHtmlOptions());
        } finally {
            if (doc != null) {
                doc.dispose();
            }
        }
        target.getResults().add(new TextItem(actualPath));
        return target;
    }

    /**
     * Saves under a literal file name while a stream save target is passed through the static
     * PdfToHtmlConverter.outputStream field. That field is shared by every instance. The result
     * wraps whatever openSaveTarget(0) returns after the save.
     */
    private ProcessorResult processHtmlOptions(PdfToHtmlConverter options) {
        ProcessorResult target = new ProcessorResult();
        new MemoryStream2();
        Stream stream2 = options.openDataSource(0);
        PdfDocument document = openDocument(stream2);
        if (document == null) {
            return target;
        }
        String arg1 = "fake_path_out.html";
        DataItem data = (DataItem) options.getSaveTargets().get_Item(0);
        if (data.getDataType() == 1) {
            // Only a stream target (data type 1) sets the static field. For other targets it keeps
            // the value left by an earlier call.
            PdfToHtmlConverter.outputStream = TypeHelper.as(data, StreamValue.class).getStream();
        }
        PdfDocument doc = document;
        try {
            doc.saveAs(arg1, options.getHtmlOptions());
        } finally {
            if (doc != null) {
                doc.dispose();
            }
        }
        target.getResults().add(new StreamItem(options.openSaveTarget(0)));
        return target;
    }

    /**
     * Builds the document from the stream and runs PdfFactory.initDocument on it before returning.
     * convertToExcel makes the same initialisation call on the documents it opens.
     */
    private PdfDocument openDocument(Stream source) {
        PdfDocument pdf_document = new PdfDocument(source);
        PdfFactory.initDocument(pdf_document, 5);
        return pdf_document;
    }

    /**
     * Builds HtmlSaveSettings from the options, using the document-type constructor only when a
     * type is set. It loads data source 0 through its InputStream view with those settings and
     * writes the output to save target 0.
     */
    private ProcessorResult convertToHtml(PdfToHtmlOptions options) {
        ProcessorResult target = new ProcessorResult();
        HtmlSaveSettings settings = null;
        if (options.getDocumentType() != null) {
            settings = new HtmlSaveSettings(options.getDocumentType());
        } else {
            settings = new HtmlSaveSettings();
        }
        // These four values are copied unconditionally, so the options' values replace whatever
        // the settings constructor chose.
        settings.setEmbedResources(options.getEmbedResources());
        settings.setResolution(options.getResolution());
        settings.setPageLimit(options.getPageLimit());
        settings.setResourceStrategy(options.getResourceStrategy());
        Stream em = options.openDataSource(0);
        PdfDocument doc = new PdfDocument(em.toInputStream(), settings);
        Stream stream;
        try {
            // Initialisation, saving and, for a target that is not a stream, stream release all
            // happen inside the try, so the document is disposed even if one of them throws.
            PdfFactory.initDocumentAlt(doc, 5);
            stream = options.openSaveTarget(0);
            doc.saveToStream(stream);
            // A stream target stays open because it is handed back to the caller in the result.
            // Any other target stream is released here.
            if (((DataItem) options.getSaveTargets().get_Item(0)).getDataType() != 1) {
                disposeStream(stream);
            }
        } finally {
            if (doc != null) {
                doc.dispose();
            }
        }
        // The result entry follows the save target type. A path gives a TextItem, and a stream
        // gives a StreamItem over the same stream that was written. Any other type adds a null
        // entry.
        Object data = null;
        DataItem savingdata = (DataItem) options.getSaveTargets().get_Item(0);
        switch (savingdata.getDataType()) {
            case 0:
                data = new TextItem(TypeHelper.as(savingdata, StringValue.class).getString());
                break;
            case 1:
                data = new StreamItem(stream);
                break;
            default:
                break;
        }
        ((List) target.getResults()).add(data);
        return target;
    }

    /**
     * Maps the format number to the extension used for path targets. The numbers match
     * PdfToExcelOptions.ExcelFormat, and 1 or any unknown value gives xlsx; for example, format 9
     * yields "xlsx".
     */
    private String getExtension(int format) {
        switch (format) {
            case 0:
                return "xls";
            case 1:
            default:
                return "xlsx";
            case 2:
                return "csv";
            case 3:
                return "xlsm";
            case 4:
                return "ods";
        }
    }

    /**
     * Unlike the other paths, this one handles every data source and pairs source i with save
     * target i. The options therefore need at least as many save targets as data sources.
     */
    private ProcessorResult convertToExcel(PdfToExcelOptions options) {
        ProcessorResult target = new ProcessorResult();
        ExcelSaveOptions settings = new ExcelSaveOptions();
        settings.setOnePagePerSheet(options.isAutoFit());
        settings.setAutoFit(options.isFitToPage());
        // The format is translated by name. The PdfToExcelOptions.ExcelFormat name for the stored
        // number is parsed as an ExcelSaveOptions.ExcelFormat, so both enums must register the
        // same names. For example, 2 becomes "CSV", which is then parsed into the save options'
        // CSV value.
        settings.setFormat((int) EnumBase.parse(TypeHelper.typeOf(ExcelSaveOptions.ExcelFormat.class),
                EnumHelper.getName(PdfToExcelOptions.ExcelFormat.class, options.getFormat())));
        Stream[] inputFiles = new Stream[options.getDataSources().size()];
        for (int i = 0; i < options.getDataSources().size(); i++) {
            inputFiles[i] = options.openDataSource(i);
        }
        String ext = getExtension(options.getFormat());
        // A path target gets the extension appended when its last ext.length() characters differ
        // from it. The list entry is replaced, so the later save and the result both use the new
        // name. For example, "report" with xlsx compares "port" and becomes "report.xlsx", while
        // "data.xlsx" is kept.
        for (int i2 = 0; i2 < options.getDataSources().size(); i2++) {
            if (((DataItem) options.getSaveTargets().get_Item(i2)).getDataType() == 0) {
                StringValue sv = (StringValue) options.getSaveTargets().get_Item(i2);
                String str = sv.getString();
                int position = str.length() - ext.length();
                String p = StringHelper.substring(str, position);
                if (!StringHelper.areEqual(p, ext)) {
                    String fname = StringHelper.concat(new String[]{sv.getString(), ".", ext});
                    options.getSaveTargets().set_Item(i2, new StringValue(fname));
                }
            }
        }
        for (int t_pos = 0; t_pos < options.getDataSources().size(); t_pos++) {
            PdfDocument document = null;
            DataItem datasource = (DataItem) options.getDataSources().get_Item(t_pos);
            // Data type 0 opens the PDF from a path and type 1 from a stream. Any other type
            // leaves document null, so that source writes nothing and adds no result entry. From
            // then on, result positions no longer match source indices.
            switch (datasource.getDataType()) {
                case 0:
                    StringValue sv2 = TypeHelper.as(datasource, StringValue.class);
                    document = new PdfDocument(sv2.getString());
                    break;
                case 1:
                    StreamValue sr = TypeHelper.as(datasource, StreamValue.class);
                    document = new PdfDocument(sr.getStream());
                    break;
                default:
                    break;
            }
            if (document != null) {
                PdfDocument doc = document;
                try {
                    PdfFactory.initDocument(doc, 5);
                    // Each document writes to the save target with the same index. A target
                    // stream that is not returned is disposed before the document.
                    Stream em = options.openSaveTarget(t_pos);
                    try {
                        DocumentWriter.write(doc, em.toOutputStream(), settings);
                        Object data = null;
                        // Path results are read back from the save target list, so they carry the
                        // name with any extension added above.
                        switch (((DataItem) options.getSaveTargets().get_Item(t_pos)).getDataType()) {
                            case 0:
                                StringValue sv3 = TypeHelper.as(options.getSaveTargets().get_Item(t_pos), StringValue.class);
                                data = new TextItem(sv3.getString());
                                break;
                            case 1:
                                data = new StreamItem(em);
                                break;
                            default:
                                break;
                        }
                        ((List) target.getResults()).add(data);
                    } finally {
                        if (em != null && ((DataItem) options.getSaveTargets().get_Item(t_pos)).getDataType() != 1) {
                            em.dispose();
                        }
                    }
                } finally {
                    if (doc != null) {
                        doc.dispose();
                    }
                }
            }
        }
        return target;
    }

    /**
     * Opens data source 0 once and saves that same document to every save target in list order. It
     * adds one result per path or stream target and skips targets of any other type.
     */
    private ProcessorResult convertToDoc(PdfToDocOptions options) {
        ProcessorResult target = new ProcessorResult();
        Stream stream = null;
        String filePath = StringHelper.EMPTY;
        Stream source = options.openDataSource(0);
        PdfDocument pdf_document = openDocument(source);
        if (pdf_document == null) {
            return target;
        }
        Object obj = null;
        Iterator iterator = options.getSaveTargets().iterator();
        while (iterator.hasNext()) {
            DataItem data = (DataItem) iterator.next();
            switch (data.getDataType()) {
                case 0:
                    if (TypeHelper.is(data, StringValue.class)) {
                        filePath = TypeHelper.as(data, StringValue.class).getString();
                    }
                    pdf_document.saveAs(filePath, options.getSaveOptions());
                    TextItem textItem = new TextItem(TypeHelper.as(data, StringValue.class).getString());
                    target.getResults().add(textItem);
                    break;
                case 1:
                    if (TypeHelper.is(data, StreamValue.class)) {
                        stream = TypeHelper.as(data, StreamValue.class).getStream();
                    }
                    // A stream target receives the document through the stream's OutputStream
                    // view, and the same stream object is returned in the result.
                    pdf_document.saveAs(stream.toOutputStream(), options.getSaveOptions());
                    StreamItem strItem = new StreamItem(stream);
                    target.getResults().add(strItem);
                    break;
                default:
                    break;
            }
        }
        pdf_document.dispose();
        return target;
    }

    /**
     * Null-tolerant release used by convertToHtml for target streams that are not returned to the
     * caller.
     */
    private void disposeStream(Stream sm) {
        if (sm != null) {
            sm.dispose();
        }
    }

    /**
     * Empty because the converter keeps no instance fields. The conversion methods dispose the
     * documents they open.
     */
    @Override
    public final void dispose() {
    }
}
