/*
 * Turns a mode number into HtmlSaveOptions settings for PDF-to-HTML conversion. Modes 1 and 2 both
 * set start page 2 and embedding mode 0. Mode 2 also sets image quality and page margin to 0 and
 * installs a saving handler. That handler copies each content stream it receives into the static
 * output stream. The nested ResourceMode class registers names for the same numbers 0 to 2 that
 * the constructor switches on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.convert;

import com.belvovio.viewer.internal.pdf.HtmlSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.datasource.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;

public final class PdfToHtmlConverter extends ConversionSources {
    private GenericList<DataSource> sources;
    private HtmlSaveOptions htmlOptions = new HtmlSaveOptions();
    private int mode;
    private static final String title = "Convert Pdf to Html";
    /**
     * Static, so it is shared: every mode-2 save from any instance writes into this one stream.
     */
    static Stream output = new MemoryStream2();

    public PdfToHtmlConverter() {
        // Mode 0 leaves htmlOptions exactly as its own constructor set them.
        mode = 0;
    }

    public PdfToHtmlConverter(int mode) {
        this.mode = mode;
        // Any mode other than 1 or 2 reaches the default branch and changes no option, but the
        // number is still kept and returned by getMode.
        switch (mode) {
            case 1:
                htmlOptions.setEmbeddingMode(0);
                htmlOptions.setStartPage(2);
                break;
            case 2:
                htmlOptions.setStartPage(2);
                htmlOptions.setImageQuality(0);
                htmlOptions.setEmbeddingMode(0);
                htmlOptions.setPageMargin(0);
                // Page markup is copied into the shared output stream.
                htmlOptions.setSavingHandler(new HtmlSaveOptions.SavingHandler() {
                    public String getDescription() {
                        return
                                "Aspose.Pdf.Plugins.PdfConverterToHtmlOptions.SaveToStream(Aspose.Pdf.HtmlSaveOptions."
                                        +
                                        "HtmlPageMarkupSavingInfo)";
                    }

                    @Override
                    public void invoke(HtmlSaveOptions.SavingInfo htmlSavingInfo) {
                        // Each saving info from the save process goes to copyContent, which
                        // appends its content to output.
                        copyContent(htmlSavingInfo);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The content stream is read to its end, and each chunk read is written to output.
     */
    private static void copyContent(HtmlSaveOptions.SavingInfo savingInfo) {
        // The 4096-byte buffer limits each copy step; for example, 10000 bytes of content are
        // written as 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        try {
            int count;
            // The loop ends when read returns 0 or -1. getContentStream is called on every pass,
            // so it must keep returning the same stream for the loop to reach the end.
            while ((count = savingInfo.getContentStream().read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            // The handler's invoke declares no checked exception, so an IOException is rethrown
            // wrapped in a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Int constants whose names are registered with EnumBase, so the values 0, 1 and 2 can be
     * mapped to those names.
     */
    public static final class ResourceMode extends EnumBase {
        public static final int FILE_WITH_EXTERNAL_RESOURCES = 0;
        public static final int FILE_WITH_EMBEDDED_RESOURCES = 1;
        public static final int STREAM_WITH_EMBEDDED_RESOURCES = 2;

        private ResourceMode() {
        }

        static {
            // Runs once when the class is loaded, so the names are registered before any lookup
            // through EnumBase.
            EnumBase.register(new EnumBase.EnumBuilder(ResourceMode.class, Integer.class) {
                {
                    addMember("FileWithExternalResources", 0L);
                    addMember("FileWithEmbeddedResources", 1L);
                    addMember("StreamWithEmbeddedResources", 2L);
                }
            });
        }
    }

    public final HtmlSaveOptions getHtmlOptions() {
        return htmlOptions;
    }

    public String getTitle() {
        return title;
    }

    public final int getMode() {
        return mode;
    }
}
