/*
 * Holds the shared conversion settings: input and output sources paired by index, and a JPEG
 * quality kept between 0 and 100 with 95 as default. openInput and openOutput turn a source into a
 * stream by its data type, opening a new file stream for data type 0 and returning the stream held
 * by a StreamDataSource for data type 1. The constructor is package-private, so instances come
 * from subclasses such as ImageConvertOptions or from this package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpsconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.FileDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.OutputCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.SourceKind;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamDataSource;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class XpsConvertOptions implements DefaultBlock, ConversionOptions, OutputCollection {
    private int jpegQuality = 95;
    private List<SourceKind> inputs = new ArrayList();
    private List<SourceKind> outputs = new ArrayList();

    XpsConvertOptions() {
    }

    @Override
    public final List<SourceKind> getInputs() {
        return this.inputs;
    }

    @Override
    public final void addInput(SourceKind sourceKind) {
        this.inputs.add(sourceKind);
    }

    @Override
    public final List<SourceKind> getOutputs() {
        return this.outputs;
    }

    @Override
    public final void addOutput(SourceKind sourceKind) {
        this.outputs.add(sourceKind);
    }

    public String getName() {
        return "Convert XPS";
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    public void setJpegQuality(int value) {
        // Both bounds are inclusive: 100 is accepted, while 101 throws and leaves the current
        // quality unchanged.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Invalid value for JpegQualityLevel option.");
        }
        this.jpegQuality = value;
    }

    /**
     * A file stream opened for data type 0 belongs to the caller, which must close it; any other
     * data type throws.
     */
    final InputStream openInput(int num) throws Exception {
        switch (this.inputs.get(num).getDataType()) {
            case 0:
                return new FileInputStream(((FileDataSource) this.inputs.get(num)).getPath());
            case 1:
                return ((StreamDataSource) this.inputs.get(num)).asInputStream();
            default:
                throw new IllegalArgumentException("Unsupported DataType.");
        }
    }

    /**
     * Works like openInput for outputs; for data type 0 the FileOutputStream creates or truncates
     * the file at the path.
     */
    final OutputStream openOutput(int number) throws IOException {
        switch (this.outputs.get(number).getDataType()) {
            case 0:
                return new FileOutputStream(((FileDataSource) this.outputs.get(number)).getPath());
            case 1:
                return ((StreamDataSource) this.outputs.get(number)).asOutputStream();
            default:
                throw new IllegalArgumentException("Unsupported DataType.");
        }
    }
}
