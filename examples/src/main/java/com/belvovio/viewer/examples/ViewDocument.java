package com.belvovio.viewer.examples;

import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.ViewOptions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Renders a document the way a caller does:
 * {@code ViewDocument <input> <output-folder> <html|png|jpg|pdf> [page numbers...]}.
 */
public final class ViewDocument {

    private ViewDocument() {
    }

    /**
     * Runs the example.
     *
     * @param args input file, output folder, output format and optional page numbers
     * @throws Exception when the document cannot be read or written
     */
    public static void main(final String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: ViewDocument <input> <output-folder> <html|png|jpg|pdf> [page numbers...]");
            System.exit(2);
        }
        final Path output = Files.createDirectories(Paths.get(args[1]));
        final ViewOptions options = createOptions(args[2], output);
        final int[] pages = new int[args.length - 3];
        for (int i = 3; i < args.length; i++) {
            pages[i - 3] = Integer.parseInt(args[i]);
        }

        try (Viewer viewer = new Viewer(args[0])) {
            if (pages.length == 0) {
                viewer.view(options);
            } else {
                viewer.view(options, pages);
            }
            System.out.println("Pages: " + viewer.getViewInfo(ViewInfoOptions.forHtmlView()).getPages().size());
            System.out.println("File type: " + viewer.getFileInfo().getFileType());
        }
    }

    private static ViewOptions createOptions(final String format, final Path output) {
        switch (format) {
            case "html":
                return HtmlViewOptions.forEmbeddedResources(output.resolve("page_{0}.html").toString());
            case "png":
                return new PngViewOptions(output.resolve("page_{0}.png").toString());
            case "jpg":
                return new JpgViewOptions(output.resolve("page_{0}.jpg").toString());
            case "pdf":
                return new PdfViewOptions(output.resolve("output.pdf").toString());
            default:
                throw new IllegalArgumentException("Unknown output format: " + format);
        }
    }
}
