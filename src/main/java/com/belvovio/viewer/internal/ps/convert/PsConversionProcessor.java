/*
 * Renders PostScript documents for two kinds of conversion request and collects the outputs in a
 * ConversionResult. process dispatches on the options subtype, and both paths loop over the
 * inputs, pairing input i with output i. Each pass opens the input through the options, builds a
 * PsDocument, tags it via LicenseAccessor, builds render options from the request and renders.
 * convertFiles renders through an ImageDevice straight into a file or a caller's stream.
 * convertImages renders into an ImageDevice2, then either returns all pages as byte arrays or
 * writes one numbered file per page.
 */
package com.belvovio.viewer.internal.ps.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageDevice2;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ByteArrayDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConversionResult;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConvertOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.FileDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.NamedSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.OutputStreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.SourceKind;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PsConversionProcessor implements Converter {

    @Override
    public final ConversionResult process(ConvertOptions options) throws Exception {
        if (options == null) {
            throw new IllegalArgumentException("Options must not be null.");
        }
        try {
            if (options instanceof PsToPsOptions)
                return convertFiles((PsToPsOptions) options);
            else if (options instanceof PsToImageOptions)
                return convertImages((PsToImageOptions) options);
        } catch (IOException e) {
            throw new RuntimeException("Exception caught: ", e);
        }
        throw new UnsupportedOperationException("Processing PsConverter assumes an options object of IPluginOptions type.");
    }

    /**
     * There must be at least as many outputs as inputs, since output i is read for each input i. A
     * stream output of kind 1 is recorded and written to but left open for the caller.
     */
    private ConversionResult convertFiles(PsToPsOptions options) throws Exception {
        ConversionResult conversionResult = new ConversionResult();

        for (int i = 0; i < options.getInputs().size(); i++) {
            String outputPath = "";

            InputStream data = options.openInputStream(i);
            PsDocument document = new PsDocument(data);
            LicenseAccessor.setObjectFormat(document, LayoutContext.PsConverter);

            // A fresh ImageOptions is built for each input, and each build repoints the request's
            // exception list, so after the loop it holds what the last build assigned.
            final ImageOptions options107 = buildPsOptions(options);

            final SourceKind convertOutput = options.getOutputs().get(i);
            String packageFileName = null;
            OutputStream imageStreamCopy = null;
            // Kind 0 opens a new file at the given path, overwriting any existing file, and
            // records that path; kind 1 writes to the caller's stream and records that stream; any
            // other kind throws.
            if (convertOutput.getKind() == 0) {
                final String imageOutputFileName = ((FileDataSource) convertOutput).getPath();
                conversionResult.getOutputs().add(new NamedSource(imageOutputFileName));
                imageStreamCopy = new FileOutputStream(imageOutputFileName);
            } else if (convertOutput.getKind() == 1) {
                imageStreamCopy = ((StreamDataSource) convertOutput).asOutputStream();
                conversionResult.getOutputs().add(new OutputStreamSource(imageStreamCopy));
            } else
                throw new IllegalArgumentException("Unsupported output DataType: options");
            document.render(new ImageDevice(imageStreamCopy), options107);
            // Only an input opened here from a file path is closed; a caller's stream stays open.
            if (options.getInputs().get(i).getKind() == 0) {
                data.close();
            }

            // only the file outputs opened above are closed here
            if (options.getOutputs().get(i).getKind() != 1) {
                if (options.getOutputs().get(i).getKind() == 0) {
                    imageStreamCopy.flush();
                    imageStreamCopy.close();
                }
            }
        }
        return conversionResult;
    }


    /**
     * Copies JPEG quality, verbosity and keep-open from the request. The request's exception list
     * is set twice, first to the new options' getExceptions() value and then to its getMessages()
     * value, and the second assignment is the one that remains.
     */
    private ImageOptions buildPsOptions(final PsToPsOptions options) {
        ImageOptions options107 = new ImageOptions();
        options.setExceptions(options107.getExceptions());
        options107.setJpegQualityLevel(options.getJpegQualityLevel());
        options107.setVerbose(options.isVerbose());
        options107.setKeepOpen(options.isKeepOpen());
        options.setExceptions(options107.getMessages());
        return options107;
    }

    /**
     * Accepts a file output of kind 0 or a byte-array output of kind 2; any other kind, including
     * a stream output, throws before rendering. Without a size, the device is built from the
     * format alone; with one, the size is passed as well.
     */
    private ConversionResult convertImages(PsToImageOptions options) throws Exception {
        ConversionResult conversionResult = new ConversionResult();

        for (int i = 0; i < options.getInputs().size(); i++) {
            String outputPath = "";

            InputStream data = options.openInputStream(i);
            PsDocument document = new PsDocument(data);
            LicenseAccessor.setObjectFormat(document, LayoutContext.PsConverter);

            final RenderOptions options107 = buildImageOptions(options);

            SourceKind convertOutput = options.getOutputs().get(i);
            String packageFileName = null;
            if (convertOutput.getKind() == 0) {
                outputPath = ((FileDataSource) convertOutput).getPath();
            } else if (convertOutput.getKind() != 2)
                throw new IllegalArgumentException("Unsupported output DataType: options");
            ImageDevice2 device = new ImageDevice2(options.getFormat());
            if (options.getSize() != null)
                device = new ImageDevice2(options.getSize(), options.getFormat());
            document.render(device, options107);
            if (options.getInputs().get(i).getKind() == 0) {
                data.close();
            }

            // A byte-array output keeps every rendered page in one ByteArrayDataSource, while a
            // file output writes each page to its own numbered file.
            byte[][] images = device.getRenderedPages();

            if (options.getOutputs().get(i).getKind() == 2) {
                conversionResult.getOutputs().add(new ByteArrayDataSource(images));
            } else {
                // The result records the base output path, not the numbered files that are
                // actually written.
                conversionResult.getOutputs().add(new NamedSource(outputPath));
                int image_index = 0;
                for (byte[] image : images) {
                    if (options.getOutputs().get(i).getKind() == 0) {
                        // The page index goes before the extension. For example, output
                        // "out/page.png" gives "out/page0.png", "out/page1.png" and so on. A bare
                        // file name takes no separator, so its pages go beside it.
                        final String directory = PathUtils2.getDirectoryName(outputPath);
                        final String imageName = StringHelper.format("{0}{1}{2}{3:D}{4}", directory,
                                "".equals(directory) ? "" : PathUtils2.SEPARATOR,
                                PathUtils2.getFileNameWithoutExtension(outputPath), image_index,
                                PathUtils2.getExtension(outputPath));
                        // Each page file is closed in the finally block even when the write fails,
                        // and an existing file of the same name is overwritten.
                        FileOutputStream imageOut = new FileOutputStream(imageName);
                        try {
                            imageOut.write(image, 0, image.length);
                        } finally {
                            imageOut.close();
                        }
                    } else
                        throw new IllegalArgumentException("Unsupported output DataType: options");
                    image_index++;
                }
            }
        }
        return conversionResult;
    }

    /**
     * Follows the same pattern as buildPsOptions and adds resolution, output settings and file
     * names; the int resolution becomes a float, so the default 96 becomes 96.0f.
     */
    private RenderOptions buildImageOptions(PsToImageOptions options) {
        RenderOptions options107;
        options107 = new RenderOptions();
        options107.setResolution((float) options.getResolution());
        options107.setOutputSettings(options.getOutputSettings());

        options107.setFileNames(options.getFileNames());
        options107.setJpegQualityLevel(options.getJpegQualityLevel());
        options107.setVerbose(options.isVerbose());
        options107.setKeepOpen(options.isKeepOpen());
        options.setExceptions(options107.getMessages());
        return options107;
    }

    /**
     * Does nothing; the processor has no fields, so there is no state to prepare between calls.
     */
    public final void initialize() {
    }
}
