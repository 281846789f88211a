/*
 * Converts XPS inputs according to the type of the options object. StreamConvertOptions sends each
 * document through a PdfGraphics device with PdfSaveOptions, and ImageConvertOptions renders pages
 * into image bytes. Inputs and outputs are paired by index, so the outputs list needs at least as
 * many entries as the inputs list. Each document is loaded, licensed through LicenseAccessor and
 * saved, and the ConversionResult gains one item per input saying where its output went. Streams
 * opened here from file paths are closed here, while streams supplied by the caller stay open.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpsconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ByteArrayDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ConversionResult;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.FileDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.NamedSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.OutputStreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.SourceKind;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.device.BmpRenderingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.device.JpegRenderingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.PageCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.PdfGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.PdfSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PngRenderingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.RenderingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.device.TiffRenderingSettings;
import com.belvovio.viewer.internal.xps2.XpsDocument;
import com.belvovio.viewer.internal.xps2.XpsLoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class XpsConversionProcessor implements DecoyBlock {
    public final void dispose() {
    }

    @Override
    public final ConversionResult convert(ConversionOptions conversionOptions) throws Exception {
        if (conversionOptions == null) {
            throw new IllegalArgumentException("Options must not be null.");
        }
        try {
            if (conversionOptions instanceof StreamConvertOptions) {
                return convertToStreams((StreamConvertOptions) conversionOptions);
            }
            // Any options type other than these two ends in UnsupportedOperationException.
            if (conversionOptions instanceof ImageConvertOptions) {
                return convertToImages((ImageConvertOptions) conversionOptions);
            }
            throw new UnsupportedOperationException("Processing XpsConverter assumes an options object of IPluginOptions type.");
        } catch (IOException e) {
            throw new RuntimeException("Exception caught: ", e);
        }
    }

    private ConversionResult convertToStreams(StreamConvertOptions options) throws Exception {
        ConversionResult result = new ConversionResult();
        for (int i = 0; i < options.getInputs().size(); i++) {
            InputStream openInput = options.openInput(i);
            String outputPath = "";
            XpsDocument document = new XpsDocument(openInput, new XpsLoadOptions());
            // The license is applied before any save call on the document.
            LicenseAccessor.applyLicense(document, LayoutContext.XpsConverter);
            PdfSaveOptions createRenderOptions = createRenderOptions(options);
            SourceKind output = options.getOutputs().get(i);
            OutputStream outputStream = null;
            // Data type 0 is read as a FileDataSource path, which this method opens and later
            // closes; data type 1 hands over the caller's stream, which is left open.
            if (output.getDataType() == 0) {
                String path = ((FileDataSource) output).getPath();
                result.getItems().add(new NamedSource(path));
                outputStream = new FileOutputStream(path);
            } else if (output.getDataType() == 1) {
                outputStream = ((StreamDataSource) output).asOutputStream();
                result.getItems().add(new OutputStreamSource(outputStream));
            } else {
                throw new IllegalArgumentException("Unsupported output DataType: options");
            }
            document.save(new PdfGraphics(outputStream), createRenderOptions);
            // Only an input opened here from a file path is closed; a caller's stream stays open.
            if (options.getInputs().get(i).getDataType() == 0) {
                openInput.close();
            }
            if (options.getOutputs().get(i).getDataType() == 0) {
                outputStream.flush();
                outputStream.close();
            }
        }
        return result;
    }

    /**
     * Copies the options' settings into the new PdfSaveOptions and then sets its JPEG quality,
     * which is 95 unless changed on the options.
     */
    private PdfSaveOptions createRenderOptions(StreamConvertOptions options) {
        PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
        options.applySettings(pdfSaveOptions.getSettings());
        pdfSaveOptions.setJpegQuality(options.getJpegQuality());
        return pdfSaveOptions;
    }

    private ConversionResult convertToImages(ImageConvertOptions imageConvertOptions) throws Exception {
        ByteArrayDataSource byteArrayDataSource;
        ConversionResult result = new ConversionResult();
        for (int i = 0; i < imageConvertOptions.getInputs().size(); i++) {
            InputStream openInput = imageConvertOptions.openInput(i);
            String outputPath = "";
            XpsDocument xpsDocument = new XpsDocument(openInput, new XpsLoadOptions());
            LicenseAccessor.applyLicense(xpsDocument, LayoutContext.XpsConverter);
            RenderingSettings createImageRenderer = createImageRenderer(imageConvertOptions);
            SourceKind output = imageConvertOptions.getOutputs().get(i);
            // Only a data type 0 output supplies a path; for other outputs outputPath stays empty.
            if (output.getDataType() == 0) {
                outputPath = ((FileDataSource) output).getPath();
            }
            PageCanvas pageCanvas = new PageCanvas();
            if (imageConvertOptions.getSize() != null) {
                pageCanvas = new PageCanvas(imageConvertOptions.getSize());
            }
            // Rendering fills the canvas, and its page data is read afterwards.
            xpsDocument.save(pageCanvas, createImageRenderer);
            if (imageConvertOptions.getInputs().get(i).getDataType() == 0) {
                openInput.close();
            }
            // Page data arrives as groups of page images, and the loops flatten them in order, so
            // groups [a, b] and [c] give the list a, b, c.
            byte[][][] pageData = pageCanvas.getPageData();
            List pages = new ArrayList();
            for (byte[][] group : pageData) {
                int index = 0;
                for (byte[] page : group) {
                    int current = index;
                    index++;
                    pages.add(group[current]);
                }
            }
            byte[][] images = (byte[][]) pages.toArray(new byte[pages.size()][]);
            // Data type 2 keeps every page image in memory as one ByteArrayDataSource item.
            if (imageConvertOptions.getOutputs().get(i).getDataType() == 2) {
                byteArrayDataSource = new ByteArrayDataSource(images);
                result.getItems().add(byteArrayDataSource);
            } else {
                // One NamedSource carrying the base path stands for all the page files written
                // below.
                result.getItems().add(new NamedSource(outputPath));
                int pageIndex = 0;
                for (byte[] image : images) {
                    // This check runs for each image, so any other data type is rejected at the
                    // first image; with no pages nothing is thrown and no file is written.
                    if (imageConvertOptions.getOutputs().get(i).getDataType() != 0) {
                        throw new IllegalArgumentException("Unsupported output DataType: options");
                    }
                    // Page files take the base path plus a 1-based suffix. For "out/doc.png" with
                    // three pages this gives "out/doc_1.png", "out/doc_2.png" and "out/doc_3.png",
                    // using the platform separator.
                    // A bare file name has no directory part and takes no separator, so its pages
                    // go beside it in the working directory.
                    String directory = PathUtils2.getDirectoryName(outputPath);
                    String pagePath = StringExtensions.format("{0}{1}{2}_{3:D}{4}",
                            new Object[]{directory,
                            "".equals(directory) ? "" : Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR_CHAR),
                            PathUtils2.getFileNameWithoutExtension(outputPath), Integer.valueOf(pageIndex + 1),
                            PathUtils2.getExtension(outputPath)});
                    // try-with-resources closes each page file even if the write fails.
                    try (FileOutputStream pageStream = new FileOutputStream(pagePath)) {
                        pageStream.write(image, 0, image.length);
                    }
                    pageIndex++;
                }
            }
        }
        return result;
    }

    private RenderingSettings createImageRenderer(ImageConvertOptions imageConvertOptions) {
        // PNG, JPEG, TIFF and BMP each get their own settings class; only JPEG takes the quality
        // value, and any other format is rejected with its name in the message.
        RenderingSettings renderingSettings = null;
        if (imageConvertOptions.getFormat().equals(ImageFormat2.PNG)) {
            renderingSettings = new PngRenderingSettings();
        } else if (imageConvertOptions.getFormat().equals(ImageFormat2.JPEG)) {
            renderingSettings = new JpegRenderingSettings();
            renderingSettings.setQuality(imageConvertOptions.getJpegQuality());
        } else if (imageConvertOptions.getFormat().equals(ImageFormat2.TIFF)) {
            renderingSettings = new TiffRenderingSettings();
        } else {
            if (!imageConvertOptions.getFormat().equals(ImageFormat2.BMP)) {
                throw new IllegalArgumentException("Image format " + imageConvertOptions.getFormat().toString() + " is not supported yet.");
            }
            renderingSettings = new BmpRenderingSettings();
        }
        renderingSettings.setPageNumbers(imageConvertOptions.getPageNumbers());
        // The DPI becomes the resolution, so the default of 96 is passed as 96.0f.
        renderingSettings.setResolution((float) imageConvertOptions.getDpi());
        if (imageConvertOptions.getRenderingOptions() != null) {
            renderingSettings.setRenderQuality(imageConvertOptions.getRenderingOptions());
        }
        return renderingSettings;
    }
}
