package com.belvovio.viewer;

import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.TimeUnit;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.CadViewInfo;
import com.belvovio.viewer.results.Layer;
import com.belvovio.viewer.results.Layout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import net.sf.mpxj.DateOrder;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mpx.MPXWriter;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewerCadAndProjectTest {

    @TempDir
    Path folder;

    /**
     * A DXF drawing: layers Walls and Doors; the model space holds a 200 x 100 rectangle (Walls)
     * and a circle (Doors); the layout "Sheet A" holds a text and a line.
     */
    private Path dxf() throws Exception {
        final List<Object> pairs = new ArrayList<>();
        Collections.addAll(pairs, 0, "SECTION", 2, "HEADER", 9, "$ACADVER", 1, "AC1015", 0, "ENDSEC");
        Collections.addAll(pairs, 0, "SECTION", 2, "TABLES", 0, "TABLE", 2, "LAYER", 70, 2,
                0, "LAYER", 2, "Walls", 70, 0, 62, 1, 6, "CONTINUOUS",
                0, "LAYER", 2, "Doors", 70, 0, 62, 5, 6, "CONTINUOUS", 0, "ENDTAB",
                0, "TABLE", 2, "BLOCK_RECORD", 70, 2,
                0, "BLOCK_RECORD", 5, "1F", 2, "*Model_Space", 340, "22",
                0, "BLOCK_RECORD", 5, "1B", 2, "*Paper_Space", 340, "1E", 0, "ENDTAB", 0, "ENDSEC");
        Collections.addAll(pairs, 0, "SECTION", 2, "ENTITIES");
        final double[][] walls = {{0, 0, 200, 0}, {200, 0, 200, 100}, {200, 100, 0, 100}, {0, 100, 0, 0}};
        for (double[] wall : walls) {
            Collections.addAll(pairs, 0, "LINE", 330, "1F", 8, "Walls",
                    10, wall[0], 20, wall[1], 30, 0, 11, wall[2], 21, wall[3], 31, 0);
        }
        Collections.addAll(pairs, 0, "CIRCLE", 330, "1F", 8, "Doors", 10, 50, 20, 50, 30, 0, 40, 20,
                0, "TEXT", 330, "1B", 8, "Doors", 10, 20, 20, 20, 30, 0, 40, 10, 1, "Sheet title",
                0, "LINE", 330, "1B", 8, "Walls", 10, 10, 20, 10, 30, 0, 11, 400, 21, 280, 31, 0, 0, "ENDSEC");
        Collections.addAll(pairs, 0, "SECTION", 2, "OBJECTS",
                0, "LAYOUT", 5, "22", 100, "AcDbPlotSettings", 1, "Setup", 72, 1,
                100, "AcDbLayout", 1, "Model", 70, 1, 71, 0, 330, "1F",
                0, "LAYOUT", 5, "1E", 100, "AcDbPlotSettings", 1, "Setup", 72, 1,
                100, "AcDbLayout", 1, "Sheet A", 70, 1, 71, 1, 330, "1B", 0, "ENDSEC", 0, "EOF");
        final StringBuilder text = new StringBuilder();
        for (Object pair : pairs) {
            text.append(pair).append('\n');
        }
        return Files.write(this.folder.resolve("plan.dxf"), text.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** An MPX project of three tasks in March 2026 with year-month-day dates, written by MPXJ. */
    private Path mpx() throws Exception {
        final ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        project.getProjectProperties().setDateOrder(DateOrder.YMD);
        project.getProjectProperties().setDateSeparator('-');
        final String[] names = {"Pour foundation", "Raise walls", "Fit roof"};
        for (int i = 0; i < names.length; i++) {
            final Task task = project.addTask();
            task.setName(names[i]);
            task.setStart(LocalDateTime.of(2026, 3, 2 + 7 * i, 8, 0));
            task.setFinish(LocalDateTime.of(2026, 3, 6 + 7 * i, 17, 0));
            task.setDuration(Duration.getInstance(5, net.sf.mpxj.TimeUnit.DAYS));
        }
        final Path input = this.folder.resolve("plan.mpx");
        final MPXWriter writer = new MPXWriter();
        writer.setUseLocaleDefaults(false);
        writer.write(project, input.toString());
        return input;
    }

    /** An MPX project of one task from start to finish, written by MPXJ. */
    private Path mpx(final String name, final LocalDateTime start, final LocalDateTime finish) throws Exception {
        final ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        final Task task = project.addTask();
        task.setName("Build");
        task.setStart(start);
        task.setFinish(finish);
        final Path input = this.folder.resolve(name);
        final MPXWriter writer = new MPXWriter();
        writer.setUseLocaleDefaults(false);
        writer.write(project, input.toString());
        return input;
    }

    private static String pdfText(final Path pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf.toFile())) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** Counts the dark pixels in rows [fromRow, toRow) of an image. */
    private static int ink(final BufferedImage image, final int fromRow, final int toRow) {
        int count = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                final int rgb = image.getRGB(x, y);
                if ((rgb >> 16 & 0xFF) < 128 && (rgb >> 8 & 0xFF) < 128 && (rgb & 0xFF) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void dxfViewInfoListsItsLayersAndEachLayoutOnce() throws Exception {
        final ViewInfoOptions options = ViewInfoOptions.forPngView(false);
        options.getCadOptions().setRenderLayouts(true);
        final CadViewInfo info;
        try (Viewer viewer = new Viewer(dxf())) {
            info = (CadViewInfo) viewer.getViewInfo(options);
        }
        final List<String> layers = new ArrayList<>();
        for (Layer layer : info.getLayers()) {
            layers.add(layer.getName());
        }
        final List<String> layouts = new ArrayList<>();
        for (Layout layout : info.getLayouts()) {
            layouts.add(layout.getName());
        }
        assertEquals(List.of("Walls", "Doors"), layers);
        assertEquals(List.of("Model", "Sheet A"), layouts);
        assertEquals(2, info.getPages().size());
    }

    @Test
    void dxfToPngDrawsOnlyTheChosenLayers() throws Exception {
        final Path input = dxf();
        try (Viewer viewer = new Viewer(input)) {
            viewer.view(new PngViewOptions(this.folder.resolve("all_{0}.png").toString()));
            final PngViewOptions options = new PngViewOptions(this.folder.resolve("doors_{0}.png").toString());
            for (Layer layer : ((CadViewInfo) viewer.getViewInfo(ViewInfoOptions.forPngView(false))).getLayers()) {
                if ("Doors".equals(layer.getName())) {
                    options.getCadOptions().setLayers(List.of(layer));
                }
            }
            viewer.view(options);
        }
        final BufferedImage all = ImageIO.read(this.folder.resolve("all_1.png").toFile());
        final BufferedImage doors = ImageIO.read(this.folder.resolve("doors_1.png").toFile());
        final int bottom = all.getHeight() * 9 / 10;
        // the lower tenth of the page holds the bottom wall and nothing else
        assertTrue(ink(all, bottom, all.getHeight()) > 100);
        assertEquals(0, ink(doors, bottom, doors.getHeight()));
        assertTrue(ink(doors, doors.getHeight() / 5, bottom) > 100);
    }

    @Test
    void dxfWithLayoutsToPdfGivesAPagePerLayout() throws Exception {
        final Path output = this.folder.resolve("plan.pdf");
        final PdfViewOptions options = new PdfViewOptions(output.toString());
        options.getCadOptions().setRenderLayouts(true);
        try (Viewer viewer = new Viewer(dxf())) {
            viewer.view(options);
        }
        try (PDDocument document = Loader.loadPDF(output.toFile())) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    void projectToPdfShowsItsTasks() throws Exception {
        final Path output = this.folder.resolve("plan.pdf");
        try (Viewer viewer = new Viewer(mpx())) {
            viewer.view(new PdfViewOptions(output.toString()));
        }
        final String text = pdfText(output);
        assertTrue(text.contains("Pour foundation"), text);
        assertTrue(text.contains("Raise walls"), text);
        assertTrue(text.contains("2026-03-16"), text);
    }

    @Test
    void projectRenderedByTheChosenTimeUnit() throws Exception {
        final Path byMonths = this.folder.resolve("months.pdf");
        try (Viewer viewer = new Viewer(mpx())) {
            final PdfViewOptions months = new PdfViewOptions(byMonths.toString());
            months.getProjectManagementOptions().setTimeUnit(TimeUnit.MONTHS);
            viewer.view(months);
        }
        final String text = pdfText(byMonths);
        assertTrue(text.contains("Mar 2026"), text);
        assertTrue(text.contains("Fit roof"), text);
    }

    @Test
    void projectAcrossTheYearEndIsAsWideAsOneOfTheSameLengthWithinAYear() throws Exception {
        final Path[] inputs = {
            mpx("spring.mpx", LocalDateTime.of(2026, 3, 2, 8, 0), LocalDateTime.of(2026, 7, 24, 17, 0)),
            mpx("winter.mpx", LocalDateTime.of(2026, 11, 2, 8, 0), LocalDateTime.of(2027, 3, 24, 17, 0))};
        final int[] widths = new int[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            try (Viewer viewer = new Viewer(inputs[i])) {
                widths[i] = viewer.getViewInfo(ViewInfoOptions.forPngView(false)).getPages().get(0).getWidth();
            }
        }
        assertEquals(widths[0], widths[1]);
    }

    @Test
    void projectToHtmlListsItsTasks() throws Exception {
        try (Viewer viewer = new Viewer(mpx())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(this.folder.resolve("page_{0}.html").toString()));
        }
        final String html = Files.readString(this.folder.resolve("page_1.html"));
        assertTrue(html.contains(">Raise walls<"), html);
        assertTrue(html.contains(">Fit roof<"), html);
    }

    @Test
    void oneNoteSectionToPdfShowsItsText() throws Exception {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        // the file signature of a OneNote section, then text stored as UTF-16LE
        data.write(new byte[]{(byte) 0xE4, 0x52, 0x5C, 0x7B, (byte) 0x8C, (byte) 0xD8, (byte) 0xA7, 0x4D,
            (byte) 0xAE, (byte) 0xB1, 0x53, 0x78, (byte) 0xD0, 0x29, (byte) 0x96, (byte) 0xD3});
        data.write(new byte[64]);
        data.write("Plant tulips before winter".getBytes(StandardCharsets.UTF_16LE));
        data.write(new byte[32]);
        final Path input = Files.write(this.folder.resolve("notes.one"), data.toByteArray());
        final Path output = this.folder.resolve("notes.pdf");
        try (Viewer viewer = new Viewer(input)) {
            viewer.view(new PdfViewOptions(output.toString()));
            assertEquals(FileType.ONE, viewer.getFileInfo().getFileType());
        }
        assertTrue(pdfText(output).contains("Plant tulips before winter"));
    }

    /** A DOCX with a QR barcode field that holds "PARCEL-4711". */
    private Path labelDocx() throws Exception {
        final Path input = this.folder.resolve("label.docx");
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = Files.newOutputStream(input)) {
            document.createParagraph().createRun().setText("Parcel label");
            document.createParagraph().getCTP().addNewFldSimple().setInstr("DISPLAYBARCODE \"PARCEL-4711\" QR \\q 3");
            document.write(out);
        }
        return input;
    }

    /** The text of the barcode found on a rendered page. */
    private static String barcodeText(final Path png) throws Exception {
        final BufferedImage page = ImageIO.read(png.toFile());
        final int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(page.getWidth(), page.getHeight(), pixels)));
        return new MultiFormatReader().decode(bitmap).getText();
    }

    @Test
    void docxBarcodeFieldIsDrawnAsAReadableBarcode() throws Exception {
        final Path input = labelDocx();
        try (Viewer viewer = new Viewer(input)) {
            viewer.view(new PngViewOptions(this.folder.resolve("label_{0}.png").toString()));
        }
        assertEquals("PARCEL-4711", barcodeText(this.folder.resolve("label_1.png")));
    }

    @Test
    void docxBarcodeFieldIsStillDrawnAfterTheOptionsChange() throws Exception {
        final Path input = labelDocx();
        try (Viewer viewer = new Viewer(input)) {
            viewer.view(new PngViewOptions(this.folder.resolve("label_{0}.png").toString()));
            final PngViewOptions withComments = new PngViewOptions(this.folder.resolve("again_{0}.png").toString());
            withComments.setRenderComments(true);
            viewer.view(withComments);
        }
        assertEquals("PARCEL-4711", barcodeText(this.folder.resolve("again_1.png")));
    }
}
