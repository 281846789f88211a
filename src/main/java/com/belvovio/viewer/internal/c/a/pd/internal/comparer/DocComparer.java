/*
 * Compares an output document against a reference ("etalon") document and reports the result as a
 * property bag holding a Deviations list of messages and an IsEqual flag. compare takes file
 * paths, loads both files and dispatches on the format to a per-format comparer, while
 * compareEntries does the same for archives that are already open. The DOCX, ODS and XLSX
 * comparers rebuild selected XML parts on both sides and test each pair with isEqualText, which
 * ignores carriage returns. isEqual and isEqualEntities reduce the bag to a boolean, and getMethod
 * and invokeMethod expose the public comparers by name for dynamic calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparer;

import com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.core.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.docx.DescriptionMode;
import com.belvovio.viewer.internal.c.a.pd.internal.fileio.FileLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.filesystem.FileHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.odf.OpenDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.support.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.support.ExceptionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.xlsx.XlsxWorkbook;

/**
 * Declares no fields of its own, so each comparison works only on the arguments it is given.
 */
public class DocComparer extends BaseProcessor {

    /**
     * Takes the marker argument and does not call init, unlike the no-argument constructor.
     */
    public DocComparer(EmptyOptions empty) {
    }

    public DocComparer() {
        // init has an empty body, so both constructors leave the instance in the same state.
        init(this);
    }

    protected static void init(DocComparer instance) {
    }

    // Compares two texts after removing carriage returns
    public static boolean isEqualText(String etalonText, String outputText) {
        // A null on either side goes straight to the exception below. Each text is split on
        // carriage returns and rejoined with nothing before the two go to equalLists, so "a\r\nb"
        // and "a\nb" both reduce to "a\nb"; other whitespace differences are kept.
        if (!(etalonText == null || outputText == null)) {
            return ValueConverter.equalLists(((ObjectList) Chars.split(etalonText.toString(), "\r")).join(""),
                    ((ObjectList) Chars.split(outputText.toString(), "\r")).join(""));
        }
        throw ((RuntimeException) ExceptionWrapper.create("Text is absent"));
    }

    public static ByteSource loadFile(String filePath) {
        // Existence is checked before loading, so a missing file fails here with a message of its
        // own.
        checkFileExists(filePath);
        return FileLoader.load(filePath);
    }

    public static void checkFileExists(String filePath) {
        if (!FileHelper.exists(filePath)) {
            // The message carries both the given path and its absolute form, so a relative path
            // can be traced to where it was looked for.
            throw ((RuntimeException) ExceptionWrapper.create(((("File "
                    + filePath) + " NOT EXISTS (absolute path: ") + FileHelper.absolutePath(filePath)) + ")"));
        }
    }

    public boolean isEqual(String etalon, String outputFile, DocumentFormat format) {
        // compare runs the full format dispatch, including file loading, and only the IsEqual
        // entry of its result is kept; the Deviations messages are dropped.
        return ValueConverter.toBool((Boolean) ValueConverter.getValue(compare(etalon, outputFile, format), "IsEqual", true));
    }

    public boolean isEqualEntities(ZipArchive etalon, ZipArchive outputFile, DocumentFormat format) {
        // Same reduction as isEqual, but over archives that are already open, so no file is
        // loaded.
        return ValueConverter.toBool((Boolean) ValueConverter.getValue(compareEntries(etalon, outputFile, format), "IsEqual", true));
    }

    public Object compareEntries(ZipArchive etalon, ZipArchive outputFile, DocumentFormat format) {
        DocumentFormat documentFormat = format;
        // Each branch passes the archive as the third constructor argument with a null byte
        // source, whereas compare passes a loaded byte source and a null archive.
        switch (documentFormat) {
            case DOCX:
                return compareDOCX(new DescriptionMode(ValueConverter.wrap((Object) null), (ByteSource) null, etalon),
                        new DescriptionMode(ValueConverter.wrap((Object) null), (ByteSource) null, outputFile));

            case ODS:
                return compareODS(new OpenDocument(ValueConverter.wrap((Object) null), (ByteSource) null, etalon),
                        new OpenDocument(ValueConverter.wrap((Object) null), (ByteSource) null, outputFile));

            // XLSM and XLSX share one branch and are both built as XlsxWorkbook instances.
            case XLSM:
            case XLSX:
                return compareXLSX(new XlsxWorkbook(ValueConverter.wrap((Object) null), (ByteSource) null, etalon,
                                null, null, (DocumentFormat) null),
                        new XlsxWorkbook(ValueConverter.wrap((Object) null), (ByteSource) null, outputFile,
                                null, null, (DocumentFormat) null));

            default:
                // Unsupported formats are only logged. The returned bag has an empty deviation
                // list and IsEqual true, so isEqualEntities reports such a pair as equal.
                DiagnosticLog.logger.log(0.0,
                        ((("Compare entries for format "
                                + XmlJoiner.toDisplayName(format)) + " is not implemented")),
                        0.0, new PropertyBag(
                                new String[]{"className", "fileName", "methodName"},
                                new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.comparer.DocComparer",
                                    "src/flow/src/com/aspose/pdf/flow/comparer/DocComparer.hx",
                                    "compareEntries"},
                                new String[]{"lineNumber"}, new double[]{42.0}));
                return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{new ObjectList(new String[0]),
                    true}, new String[0], new double[0]);
        }
    }

    public Object compareXLSX(XlsxWorkbook etalon, XlsxWorkbook outputFile) {
        ObjectList deviations = new ObjectList();
        // The output workbook's text is passed first here. A shared-strings mismatch, like the
        // sheet-count mismatch below, adds a message but does not touch the flag, which is first
        // set from the styles comparison.
        if (!isEqualText(outputFile.getSharedStringsXML().toString(),
                etalon.getSharedStringsXML().toString())) {
            deviations.add("SharedStrings.xml is not equal to etalon");
        }
        int index = 0;
        if (outputFile.sheets.count != etalon.sheets.count) {
            deviations.add("Count of sheets is not the same");
        }

        // isEqual starts from the styles result and gates the rest: when the styles differ, no
        // sheets or drawings are compared, and only the messages gathered so far plus the styles
        // message are returned.
        boolean isEqual = isEqualText(outputFile.styles.toXml(outputFile).toString(),
                etalon.styles.toXml(etalon).toString());
        if (!isEqual) {
            deviations.add("Styles.xml is not equal to etalon");
        }
        if (isEqual) {
            index = 0;
            // The loop runs over the sheets present in both workbooks and uses the same index on
            // each.
            int len = Math.min(outputFile.sheets.count, etalon.sheets.count);
            // With 3 output sheets and 2 etalon sheets, len is 2, so pages 1 and 2 are compared
            // and the extra sheet shows up only through the count message.
            while (index < len) {
                int pageIndex = index++;
                if (!isEqualText(outputFile.sheets.get(pageIndex).toXml((XlsxWorkbook) null).toString(),
                        etalon.sheets.get(pageIndex).toXml((XlsxWorkbook) null).toString())) {
                    // Messages number pages from 1, so index 0 is reported as Page 1.
                    deviations.add((("Page " + (pageIndex + 1)) + " not equal to etalon"));
                    isEqual = false;
                }
            }

            index = 0;
            // A drawing-count mismatch clears the flag, and the loop still compares the shared
            // prefix; for example, 2 and 4 drawings give drawingCount 2.
            int drawingCount = Math.min(outputFile.drawings.count, etalon.drawings.count);
            if (outputFile.drawings.count != etalon.drawings.count) {
                deviations.add("Count of drawings is not the same");
                isEqual = false;
            }
            while (index < drawingCount) {
                int i = index++;
                if (!isEqualText(outputFile.drawings.get(i).toXml((XlsxWorkbook) null).toString(),
                        etalon.drawings.get(i).toXml((XlsxWorkbook) null).toString())) {
                    deviations.add(((("Drawings " + (i + 1)) + " not equal to etalon")));
                    isEqual = false;
                }

                // Each drawing's relationships part is checked on its own, so one drawing can add
                // up to two messages.
                if (!isEqualText(outputFile.drawings.get(i).rels.toXml((XlsxWorkbook) null).toString(),
                        etalon.drawings.get(i).rels.toXml((XlsxWorkbook) null).toString())) {
                    deviations.add(((("Drawing Rels " + (i + 1)) + " not equal to etalon")));
                    isEqual = false;
                }

            }

        }

        // Deviations lists messages in the order the checks ran.
        return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations,
            isEqual}, new String[0], new double[0]);
    }

    public Object compareDOCX(DescriptionMode etalon, DescriptionMode outputFile) {
        ObjectList deviations = new ObjectList();
        // All three parts are compared even after an earlier mismatch, so the list names every
        // differing part, and the flag ends false if any of them differs.
        boolean isEqual = isEqualText(etalon.getDocument().toString(),
                outputFile.getDocument().toString());
        if (!isEqual) {
            deviations.add("word/document.xml is not equal to etalon");
        }

        if (!isEqualText(etalon.getStyles().toXml().toString(), outputFile.
        getStyles().toXml().toString())) {
            isEqual = false;
            deviations.add("word/styles.xml is not equal to etalon");
        }

        if (!isEqualText(etalon.getNumbering().toString(),
                outputFile.getNumbering().toString())) {
            isEqual = false;
            deviations.add("word/numbering.xml is not equal to etalon");
        }

        return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations,
            isEqual}, new String[0], new double[0]);
    }

    public Object compareODS(OpenDocument etalon, OpenDocument outputFile) {
        ObjectList deviations = new ObjectList();
        // Only the content part is compared, so no other part of the package affects the result.
        boolean isEqual = isEqualText(etalon.getContent().toString(),
                outputFile.getContent().toString());
        if (!isEqual) {
            deviations.add("Content.xml is not equal to etalon");
        }

        return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations,
            isEqual}, new String[0], new double[0]);
    }

    public Object compareText(String etalon, String outputFile) {
        ObjectList deviations = new ObjectList();
        // A null text throws from isEqualText instead of producing a deviation.
        boolean isEqual = isEqualText(outputFile, etalon);
        if (!isEqual) {
            deviations.add("Output document is not equal to etalon");
        }

        return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations,
            isEqual}, new String[0], new double[0]);
    }

    public Object compare(String etalon, String outputFile, DocumentFormat format) {
        ObjectList deviations = new ObjectList();
        DocumentFormat documentFormat = format;
        // A null format makes the switch throw NullPointerException before any file is loaded.
        switch (documentFormat) {
            case DOCX:
                // The etalon is loaded before the output file, so when both are missing the
                // exception names the etalon path.
                return compareDOCX(new DescriptionMode(ValueConverter.wrap((Object) null), loadFile(etalon), (ZipArchive) null),
                        new DescriptionMode(ValueConverter.wrap((Object) null),
                                loadFile(outputFile), (ZipArchive) null));

            case ODS:
                return compareODS(new OpenDocument(ValueConverter.wrap((Object) null), loadFile(etalon), (ZipArchive) null),
                        new OpenDocument(ValueConverter.wrap((Object) null), loadFile(outputFile), (ZipArchive) null));

            case XLSM:
            case XLSX:
                return compareXLSX(new XlsxWorkbook(ValueConverter.wrap((Object) null), loadFile(etalon), (ZipArchive) null,
                                null, null, (DocumentFormat) null),
                        new XlsxWorkbook(ValueConverter.wrap((Object) null), loadFile(outputFile), (ZipArchive) null,
                                null, null, (DocumentFormat) null));

            // These three formats are compared as plain text read straight from the files, without
            // the checkFileExists call that loadFile makes.
            case XMLSpreadSheet2003:
            case CSV:
            case HTML:
                return compareText(FileLoader.readText(etalon), FileLoader.readText(outputFile));

            default:
                // Same fallback as in compareEntries: the format is logged, then reported as equal
                // with no deviations.
                DiagnosticLog.logger.log(0.0,
                        ((("Compare for format "
                                + XmlJoiner.toDisplayName(format)) + " is not implemented")),
                        0.0, new PropertyBag(
                                new String[]{"className", "fileName", "methodName"},
                                new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.comparer.DocComparer",
                                    "src/flow/src/com/aspose/pdf/flow/comparer/DocComparer.hx",
                                    "compare"},
                                new String[]{"lineNumber"}, new double[]{179.0}));
                return new PropertyBag(new String[]{"Deviations", "IsEqual"}, new Object[]{new ObjectList(new String[0]),
                    true}, new String[0], new double[0]);
        }
    }

    // Resolves a method reference by its name for dynamic access
    @Override
    public Object getMethod(String name, boolean __hx_isInstanceCall, boolean getReference, boolean selfCall) {
        // dynamicInvoke stays true only for names outside the eight cases, and those fall through
        // to the base class lookup.
        boolean dynamicInvoke = true;
        // A null name skips the switch, since a string switch on null would throw
        // NullPointerException.
        if (name != null) {
            switch (name) {
                case "compare":
                    dynamicInvoke = false;
                    // The reference holds this instance and the name; the flags passed in are not
                    // consulted for any name handled here.
                    return new MethodReference((BaseProcessor) this, "compare");

                case "compareDOCX":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "compareDOCX");

                case "compareEntries":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "compareEntries");

                case "compareODS":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "compareODS");

                case "compareText":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "compareText");

                case "compareXLSX":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "compareXLSX");

                case "isEqual":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "isEqual");

                case "isEqualEntities":
                    dynamicInvoke = false;
                    return new MethodReference((BaseProcessor) this, "isEqualEntities");

            }
        }

        if (dynamicInvoke) {
            return super.getMethod(name, __hx_isInstanceCall, getReference, selfCall);
        }
        throw null;
    }

    // Invokes a method by its name with untyped arguments
    @Override
    public Object invokeMethod(String method, Object[] dynamicArgs) {
        boolean dynamicInvoke = true;
        if (method != null) {
            switch (method) {
                case "compare":
                    dynamicInvoke = false;
                    // Strings pass through ValueConverter.wrap while other arguments are cast
                    // directly, so a wrong argument type throws ClassCastException and fewer
                    // arguments than expected throw ArrayIndexOutOfBoundsException.
                    return this.compare(ValueConverter.wrap(dynamicArgs[0]),
                            ValueConverter.wrap(dynamicArgs[1]),
                            (DocumentFormat) (dynamicArgs[2]));

                case "compareDOCX":
                    dynamicInvoke = false;
                    return this.compareDOCX((DescriptionMode) (dynamicArgs[0]),
                            (DescriptionMode) (dynamicArgs[1]));

                case "compareEntries":
                    dynamicInvoke = false;
                    return this.compareEntries((ZipArchive) (dynamicArgs[0]),
                            (ZipArchive) (dynamicArgs[1]),
                            (DocumentFormat) (dynamicArgs[2]));

                case "compareODS":
                    dynamicInvoke = false;
                    return this.compareODS((OpenDocument) (dynamicArgs[0]),
                            (OpenDocument) (dynamicArgs[1]));

                case "compareText":
                    dynamicInvoke = false;
                    return this.compareText(ValueConverter.wrap(dynamicArgs[0]),
                            ValueConverter.wrap(dynamicArgs[1]));

                case "compareXLSX":
                    dynamicInvoke = false;
                    return this.compareXLSX((XlsxWorkbook) (dynamicArgs[0]),
                            (XlsxWorkbook) (dynamicArgs[1]));

                case "isEqual":
                    dynamicInvoke = false;
                    return this.isEqual(ValueConverter.wrap(dynamicArgs[0]),
                            ValueConverter.wrap(dynamicArgs[1]),
                            (DocumentFormat) (dynamicArgs[2]));

                case "isEqualEntities":
                    dynamicInvoke = false;
                    return this.isEqualEntities((ZipArchive) (dynamicArgs[0]),
                            (ZipArchive) (dynamicArgs[1]),
                            (DocumentFormat) (dynamicArgs[2]));

            }
        }

        if (dynamicInvoke) {
            // Names not handled here are delegated to BaseProcessor with the same argument array.
            return super.invokeMethod(method, dynamicArgs);
        }
        throw null;
    }
}
