/*
 * Holds the request shared by the PostScript conversions. It has input and output lists paired by
 * index, rendering flags, a JPEG quality, file names and an exception list that the processor can
 * replace. The constructor is package-private, so instances come from same-package subclasses such
 * as PsToImageOptions. openInputStream and openOutputStream turn a source of kind 0 into a new
 * file stream the caller must close and a source of kind 1 into the stream it wraps; any other
 * kind throws.
 */
package com.belvovio.viewer.internal.ps.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConvertOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.FileDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.InputHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.OutputHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.SourceKind;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamDataSource;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PsConvertOptions implements InputHolder, ConvertOptions, OutputHolder {

    public String getTitle() {
        return "Convert PS/EPS";
    }

    private boolean verbose;

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean value) {
        verbose = value;
    }

    private List<Exception> exceptions = new ArrayList<Exception>();

    public List<Exception> getExceptions() {
        return exceptions;
    }

    /**
     * Package-private so only the conversion code can swap the list; the processor replaces it
     * with the value from its render options' getMessages().
     */
    void setExceptions(List<Exception> value) {
        exceptions = value;
    }

    private boolean keepOpen;

    public boolean isKeepOpen() {
        return keepOpen;
    }

    public void setKeepOpen(boolean value) {
        keepOpen = value;
    }

    private String[] fileNames;

    public String[] getFileNames() {
        return fileNames;
    }

    public void setFileNames(String[] value) {
        fileNames = value;
    }

    /**
     * The accepted range is 0 to 100 inclusive, with a default of 100; -1 or 101 throws and the
     * previous value stays.
     */
    private int jpegQualityLevel = 100;

    public int getJpegQualityLevel() {
        return jpegQualityLevel;
    }

    public void setJpegQualityLevel(int value) {
        if ((value < 0) || (value > 100)) {
            throw new IllegalArgumentException("Invalid value for JpegQualityLevel option.");
        }
        jpegQualityLevel = value;
    }

    /**
     * Outputs must be added in the same order as inputs, because the processor reads output i for
     * input i.
     */
    private List<SourceKind> inputs = new ArrayList<SourceKind>();

    @Override
    public final List<SourceKind> getInputs() {
        return inputs;
    }

    @Override
    public final void addInput(SourceKind input) {
        inputs.add(input);
    }


    private List<SourceKind> outputs = new ArrayList<SourceKind>();

    @Override
    public final List<SourceKind> getOutputs() {
        return outputs;
    }

    @Override
    public final void addOutput(SourceKind output) {
        outputs.add(output);
    }

    PsConvertOptions() {
    }

    /**
     * A file input opens a new FileInputStream that the caller owns; the processor closes only
     * these and leaves wrapped streams to their owner. An index past the end throws from the list.
     */
    final InputStream openInputStream(int index) throws IOException {
        switch (inputs.get(index).getKind()) {
            case 0:
                return new FileInputStream(((FileDataSource) inputs.get(index)).getPath());
            case 1:
                return ((StreamDataSource) inputs.get(index)).asInputStream();
        }
        throw new IllegalArgumentException("Unsupported DataType.");
    }

    /**
     * Kind 2, which the image conversion accepts as an output, is not handled here and throws.
     */
    final OutputStream openOutputStream(int index) throws IOException {
        switch (outputs.get(index).getKind()) {
            case 0:
                return new FileOutputStream(((FileDataSource) outputs.get(index)).getPath());
            case 1:
                return ((StreamDataSource) outputs.get(index)).asOutputStream();
        }
        throw new IllegalArgumentException("Unsupported DataType.");
    }
}
