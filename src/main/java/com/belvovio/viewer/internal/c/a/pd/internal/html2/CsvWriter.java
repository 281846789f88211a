/*
 * Collects CSV text produced while the inherited structure walk drives a CsvWriter2 visitor, and
 * returns that text as a byte source. initializeCsv creates one HtmlBuffer and gives it both to
 * the csv field and to the visitor, so whatever the visitor appends is what saveToBytesAndClose
 * later reads. The name-based property and method hooks expose csv, saveToBytesAndClose and close,
 * and pass every other name on to StructureRecognizer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSourceBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSourceOptions;

public class CsvWriter extends StructureRecognizer {
    /**
     * Shared with the visitor built in initializeCsv; replacing it through setProperty changes
     * only what saveToBytesAndClose reads, not where the existing visitor writes.
     */
    public HtmlBuffer csv;

    /**
     * The options argument is ignored and initializeCsv is not run, so csv and visitor stay null
     * and the recognition flags stay false until something sets them.
     */
    public CsvWriter(EmptyOptions options) {
        super(EmptyOptions.EMPTY);
    }

    public CsvWriter() {
        super(EmptyOptions.EMPTY);
        initializeCsv(this);
    }

    /**
     * Runs the base setup first, which turns both recognition flags on and clears the started
     * flags, then pairs a fresh buffer with a new visitor; running it again drops any earlier
     * text.
     */
    protected static void initializeCsv(CsvWriter writer) {
        StructureRecognizer.initialize(writer);
        writer.csv = new HtmlBuffer();
        writer.visitor = new CsvWriter2(writer.csv);
    }

    /**
     * Converts the buffer's whole current text through a ByteSourceBuilder with no options; the
     * buffer itself is not cleared.
     */
    public ByteSource saveToBytesAndClose() {
        ByteSourceBuilder byteSourceBuilder = new ByteSourceBuilder();
        byteSourceBuilder.setSource(this.csv.toString(), (ByteSourceOptions) null);
        return byteSourceBuilder.build();
    }

    public void close() {
    }

    @Override
    public Object setProperty(String name, Object obj, boolean isMethod) {
        if (name == null) {
            return super.setProperty(name, obj, isMethod);
        }
        // Only "csv" is handled here; a value that is not an HtmlBuffer fails the cast.
        switch (name) {
            case "csv":
                this.csv = (HtmlBuffer) obj;
                return obj;
            default:
                return super.setProperty(name, obj, isMethod);
        }
    }

    @Override
    public Object getProperty(String name, boolean isMethod, boolean throwNotFound, boolean writeEnabled) {
        if (name == null) {
            return super.getProperty(name, isMethod, throwNotFound, writeEnabled);
        }
        // The two method names come back as references bound to this writer, and "csv" as the live
        // buffer.
        switch (name) {
            case "saveToBytesAndClose":
                return new MethodReference(this, "saveToBytesAndClose");
            case "close":
                return new MethodReference(this, "close");
            case "csv":
                return this.csv;
            default:
                return super.getProperty(name, isMethod, throwNotFound, writeEnabled);
        }
    }

    @Override
    public Object invokeMethod(String action, Object[] arguments) {
        if (action == null) {
            return super.invokeMethod(action, arguments);
        }
        switch (action) {
            case "saveToBytesAndClose":
                return saveToBytesAndClose();
            case "close":
                close();
                return null;
            default:
                return super.invokeMethod(action, arguments);
        }
    }

    /**
     * "csv" goes in ahead of the inherited names.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        ((ObjectList) names).add((Object) "csv");
        super.collectPropertyNames(names);
    }
}
