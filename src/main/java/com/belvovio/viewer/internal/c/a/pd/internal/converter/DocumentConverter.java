/*
 * Turns a list of page blocks into a laid-out sheet model and then into an output: bytes in one of
 * several spreadsheet, document or HTML formats, a set of archive entries, a visitor walk, or
 * plain text. Pages are gathered through addPage, loadDocument rebuilds the shared document field
 * from them, and the save, entry, visitor and page-lookup methods all read that field. So
 * loadDocument has to run before any of them, which the convertTo... methods do for you. A
 * string-keyed layer (registerMembers, setProperty, getProperty, invokeMethod) exposes the same
 * fields and operations by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.html2.CsvWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ExportVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.StructureRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.xmldoc.XmlDocumentWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.odf.OpenDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HtmlDebugWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlexport.HtmlDocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ExceptionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ListReducer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xlsx.XlsxWorkbook;
import com.belvovio.viewer.internal.c.a.pd.internal.docx.DescriptionMode;

public class DocumentConverter extends BaseProcessor implements Blend {
    /**
     * Input blocks in the order they were added. It is created only by initPages (which the
     * no-argument constructor calls) or by setProperty("inputPages").
     */
    public ObjectList<DecoyBlock> pages;

    /**
     * Model built by loadDocument. It stays null until loadDocument or setProperty("document")
     * assigns it.
     */
    public StyleSheet document;

    /**
     * Unlike the no-argument constructor, this one does not call initPages, so pages stays null
     * until something assigns it.
     */
    public DocumentConverter(EmptyOptions options) {
    }

    public DocumentConverter() {
        initPages(this);
    }

    public static boolean isInitialized = false;
    public static boolean isMetered = false;
    public static boolean isEvaluation = false;
    public static String producer = "Example Vendor Inc";
    public static String version = "24.3";

    /**
     * Takes squared deviations from mean(values) and returns the square root of their mean. It
     * divides by the count, not by count minus one. With a summing reduction, values 1 and 3 give
     * a mean of 2, squared differences of 1 and 1, a mean of 1 and a result of 1.
     */
    public static <T> double standardDeviation(ObjectList<T> values) {
        ObjectList<Double> diff = new ObjectList(new Object[0]);
        double avg = mean(values);
        for (int index = 0; index < values.count; index++) {
            Object value = values.get(index);
            diff.add(0.0D + (ValueConverter.toDouble(value) - avg) * (ValueConverter.toDouble(value) - avg));
        }

        return Math.sqrt(mean(diff));
    }

    public static <T> double mean(ObjectList<T> values) {
        // Divides the reduced value, seeded with 0, by the element count. The division is in
        // double arithmetic, so an empty list gives NaN or infinity rather than an exception.
        return ValueConverter.toDouble((Object) ListReducer.reduce(values, new DoubleOperator(), 0)) / values.count;
    }

    public void addPage(PageItem pageItem) {
        // Unwraps the item to its block and appends that, so both overloads feed the same list.
        this.addPage(pageItem.getBlock());
    }

    public void addPage(DecoyBlock block) {
        pages.add(block);
    }

    /**
     * Rebuilds the document from the current pages and then serializes it. The result is null for
     * any format that saveDocument does not handle.
     */
    public ByteSource convertToBytes(SpreadsheetOptions2 options) {
        loadDocument(options);
        return saveDocument(options);
    }

    public ByteSource convertToBytes(ColorBlend options) {
        // getOptions is called once for loading and again for saving, so both steps see the
        // options as they are at each call.
        loadDocument(options.getOptions());
        return saveDocument(options.getOptions());
    }

    public void convertTo(SpreadsheetOptions2 options, ExportVisitor visitor) {
        loadDocument(options);
        StructureRecognizer structureRecognizer = new StructureRecognizer();
        structureRecognizer.setVisitor(visitor);
        // Does not write bytes. The recognizer walks the freshly built document and reports to the
        // visitor.
        structureRecognizer.process(document, true, false);
    }

    public void loadDocument(SpreadsheetOptions2 options) {
        // A new sheet replaces the old one on every load, so earlier layouts and any blank column
        // added by a save are discarded.
        document = new StyleSheet();
        // Gives the page list, the options and the empty sheet to the layout builder. Any change
        // to pages after this call is not seen until the next load.
        LayoutBuilder.build(pages, options, document);
    }

    public void loadDocument(ColorBlend options) {
        loadDocument(options.getOptions());
    }

    public String getText() {
        // Joins the text of every page in order with no separator. An empty page list gives the
        // empty string.
        String text = "";
        for (int index = 0; index < pages.count; index++) {
            DecoyBlock page = (DecoyBlock) pages.get(index);
            text += page.getText();
        }
        return text;
    }

    @SuppressWarnings("fallthrough")
    public ByteSource saveDocument(SpreadsheetOptions2 saveOptions) {
        // Stays null if the format matches no case, so callers must allow for a null result.
        ByteSource inMemoryFile = null;

        switch (saveOptions.format) {
            case XMLSpreadSheet2003:
                XmlDocumentWrapper xmlWriter = new XmlDocumentWrapper();
                // The flag changes the shared document itself, so saving twice with it set and
                // without reloading inserts the column again.
                if (saveOptions.insertBlankColumnAtFirst)
                    document.addBlankColumnAtFirst();
                xmlWriter.process(document, true, true);
                inMemoryFile = xmlWriter.parseXml();
                break;

            case XLSM:
            case XLSX:
                // inMemoryFile is still null here, because it is only assigned after the writer
                // finishes.
                XlsxWorkbook xlsxWriter = new XlsxWorkbook(ValueConverter.defaultValue((Object) null), inMemoryFile,
                        (ZipArchive) null, saveOptions.minimizeTheNumberOfWorksheets, saveOptions.insertBlankColumnAtFirst,
                        saveOptions.format);
                // Only the XLSX, XLSM, ODS and DOCX writers receive the compression setting.
                xlsxWriter.useNativeCompress = saveOptions.useNativeCompress;
                if (saveOptions.insertBlankColumnAtFirst)
                    document.addBlankColumnAtFirst();
                xlsxWriter.process(document, true, true);
                inMemoryFile = xlsxWriter.saveToBytesAndClose();
                break;

            case ODS:
                OpenDocument odsWriter = new OpenDocument(ValueConverter.defaultValue((Object) null), inMemoryFile, (ZipArchive) null);
                odsWriter.useNativeCompress = saveOptions.useNativeCompress;
                if (saveOptions.insertBlankColumnAtFirst)
                    document.addBlankColumnAtFirst();
                odsWriter.process(document, true, true);
                inMemoryFile = odsWriter.saveToBytesAndClose();
                break;

            // CSV, DOCX and both HTML branches ignore insertBlankColumnAtFirst.
            case CSV:
                CsvWriter csvWriter = new CsvWriter();
                csvWriter.process(document, true, false);
                inMemoryFile = csvWriter.saveToBytesAndClose();
                break;

            case DOCX:
                DescriptionMode docxWriter = new DescriptionMode(ValueConverter.defaultValue((Object) null), inMemoryFile, (ZipArchive) null);
                docxWriter.useNativeCompress = saveOptions.useNativeCompress;
                docxWriter.process(document, true, false);
                // DOCX output is produced through toBytes with the full options rather than
                // through saveToBytesAndClose.
                inMemoryFile = docxWriter.toBytes(saveOptions);
                break;
            case HTML:
                HtmlDocumentWriter htmlWriter = new HtmlDocumentWriter();
                htmlWriter.process(document, true, false);
                inMemoryFile = htmlWriter.saveToBytesAndClose();
                break;

            case HTMLDEBUG:
                HtmlDebugWriter htmlDebugWriter = new HtmlDebugWriter();
                htmlDebugWriter.process(document, true, false);
                inMemoryFile = htmlDebugWriter.saveToBytesAndClose();
                break;

            // Formats without a case fall through to here and return null. convertToEntries throws
            // instead.
            default:
                break;
        }
        return inMemoryFile;
    }

    /**
     * Same flow as convertToBytes, but it returns archive entries instead of a single byte source.
     */
    public ZipArchive convertToEntryList(SpreadsheetOptions2 options) {
        loadDocument(options);
        return convertToEntries(options);
    }

    /**
     * Only XLSX, XLSM, ODS and DOCX can produce entries. This works on the current document
     * without reloading, so loadDocument must have been called before.
     */
    public ZipArchive convertToEntries(SpreadsheetOptions2 saveOptions) {
        ZipArchive entryList = null;

        switch (saveOptions.format) {
            case XLSM:
            case XLSX:
                // No compression setting is passed here, unlike the matching branch in
                // saveDocument.
                XlsxWorkbook xlsxWriter = new XlsxWorkbook(ValueConverter.defaultValue((Object) null), (ByteSource) null, (ZipArchive) null,
                        saveOptions.minimizeTheNumberOfWorksheets, saveOptions.insertBlankColumnAtFirst,
                        saveOptions.format);
                if (saveOptions.insertBlankColumnAtFirst)
                    document.addBlankColumnAtFirst();
                xlsxWriter.process(document, true, true);
                entryList = xlsxWriter.buildPackage();
                break;

            case ODS:
                OpenDocument odsWriter = new OpenDocument(ValueConverter.defaultValue((Object) null), (ByteSource) null, (ZipArchive) null);
                if (saveOptions.insertBlankColumnAtFirst)
                    document.addBlankColumnAtFirst();
                odsWriter.process(document, true, true);
                entryList = odsWriter.getFlowEntryList();
                break;

            case DOCX:
                DescriptionMode docxWriter = new DescriptionMode(ValueConverter.defaultValue((Object) null), (ByteSource) null, (ZipArchive) null);
                docxWriter.process(document, true, false);
                entryList = docxWriter.toEntries(saveOptions);
                break;

            default:
                // The message uses the format's name as given by XmlJoiner.nameOf.
                throw (RuntimeException) ExceptionWrapper.create(XmlJoiner.nameOf(saveOptions.format) + " format is not supported yet");
        }

        return entryList;
    }

    public int getPageCount() {
        // Reads the document built by the last load, so it fails if no load has run.
        return this.document.getLayouts().count;
    }

    public Layout2 getPage(int pageNumber) {
        // pageNumber is passed straight through as the list index, with no offset or bounds check
        // here.
        return (Layout2) this.document.getLayouts().get(pageNumber);
    }

    protected static void initPages(DocumentConverter instance) {
        // Static helper that gives the instance an empty page list.
        instance.pages = new ObjectList<DecoyBlock>();
    }

    @Override
    public void registerMembers(ObjectList<String> members) {
        members.add("document");
        // "inputPages" is the exposed name for the pages field.
        members.add("inputPages");
        super.registerMembers(members);
    }

    @Override
    public Object setProperty(String propertyName, Object value, boolean isBase) {
        // A null name is handed to the base class before the switch, because switching on a null
        // string throws.
        if (propertyName == null)
            return super.setProperty(propertyName, value, isBase);
        switch (propertyName) {
            case "document":
                // Returns the assigned value. The cast fails if the value is not of the field's
                // type.
                return this.document = ((StyleSheet) value);
            case "inputPages":
                // The generic cast is unchecked, so element types are not verified until the
                // blocks are used.
                return this.pages = ((ObjectList<DecoyBlock>) value);
            default:
                return super.setProperty(propertyName, value, isBase);
        }
    }

    @Override
    public Object getProperty(String propertyName, boolean isBase, boolean recurse, boolean plugin) {
        if (propertyName == null)
            return super.getProperty(propertyName, isBase, recurse, plugin);
        Object obj = null;
        switch (propertyName) {
            case "document":
                return this.document;

            case "inputPages":
                return this.pages;

            // Every method name listed here has a matching case in invokeMethod, which the
            // returned reference is expected to call by that name.
            case "addPage":
                return new MethodReference(this, "addPage");

            // The exposed names differ from the Java ones. For example, "processDocument" maps to
            // loadDocument and "toIntermediateText" to getText.
            case "processDocument":
                return new MethodReference(this, "processDocument");

            case "getDocumentLayoutsLength":
                return new MethodReference(this, "getDocumentLayoutsLength");

            case "getDocumentLayoutByIndex":
                return new MethodReference(this, "getDocumentLayoutByIndex");

            case "doConvertToBytes":
                return new MethodReference(this, "doConvertToBytes");

            case "toIntermediateText":
                return new MethodReference(this, "toIntermediateText");

            case "addPageInterface":
                return new MethodReference(this, "addPageInterface");

            case "doConvertToVisitor":
                return new MethodReference(this, "doConvertToVisitor");

            case "saveDocument":
                return new MethodReference(this, "saveDocument");

            case "processDocumentInterface":
                return new MethodReference(this, "processDocumentInterface");

            case "doConvertToEntryList":
                return new MethodReference(this, "doConvertToEntryList");

            case "saveDocumentToEntryList":
                return new MethodReference(this, "saveDocumentToEntryList");

            case "doConvertToBytesInterface":
                return new MethodReference(this, "doConvertToBytesInterface");

            default:
                obj = super.getProperty(propertyName, isBase, recurse, plugin);
        }
        return obj;
    }

    @Override
    public Object invokeMethod(String methodName, Object[] args) {
        // A null name goes to the base class, for the same reason as in setProperty.
        if (methodName == null)
            return super.invokeMethod(methodName, args);
        switch (methodName) {
            case "addPage":
                // Arguments are cast without checks, so a wrong type or too few arguments throws
                // at this point.
                addPage(((DecoyBlock) args[0]));
                // Cases for void methods break out of the switch and end up returning null.
                break;
            case "processDocument":
                loadDocument(((SpreadsheetOptions2) args[0]));
                break;
            case "doConvertToBytes":
                return convertToBytes(((SpreadsheetOptions2) args[0]));

            case "toIntermediateText":
                return getText();

            case "addPageInterface":
                addPage(((PageItem) args[0]));
                break;
            case "doConvertToVisitor":
                convertTo(((SpreadsheetOptions2) args[0]),
                        ((ExportVisitor) args[1]));
                break;
            case "saveDocument":
                return saveDocument(((SpreadsheetOptions2) args[0]));

            case "processDocumentInterface":
                loadDocument(((ColorBlend) args[0]));
                break;
            case "doConvertToEntryList":
                return convertToEntryList(((SpreadsheetOptions2) args[0]));

            case "saveDocumentToEntryList":
                return convertToEntries(((SpreadsheetOptions2) args[0]));

            case "getDocumentLayoutsLength":
                return getPageCount();

            case "getDocumentLayoutByIndex":
                // The index goes through ValueConverter.toInt, so numeric wrapper types other than
                // Integer are accepted.
                return getPage(ValueConverter.toInt(args[0]));

            case "doConvertToBytesInterface":
                return convertToBytes(((ColorBlend) args[0]));

            default:
                return super.invokeMethod(methodName, args);
        }

        // Reached only by the void operations after they have run.
        return null;
    }
}
