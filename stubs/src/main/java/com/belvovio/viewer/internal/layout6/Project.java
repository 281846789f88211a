// Stand-in for an absent class of the bundled engine: a project (MPP, MPX, MSPDI...) read by MPXJ. Its
// pages show the task table (the columns and widths of the table of the file's current view as MPXJ reads
// them, else ID, name, duration, start, finish; a task's notes under it when a view prints notes), dates in
// the file's date format where MPXJ reads one (MPX), else dd.MM.yyyy, and a bar per task on a time line of
// the chosen scale; rows that do not fit go on further pages, and so does a time line wider than the page.
// Pages are saved as PNG or JPEG (Java2D), PDF (PDFBox) or HTML (a table).
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.support.base.JpegOutput;
import net.sf.mpxj.Column;
import net.sf.mpxj.FieldType;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Table;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXJFormats;
import net.sf.mpxj.reader.UniversalProjectReader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class Project {

    private static final int[] PAGE_WIDTH_MM = {127, 219, 540, 435, 312, 210, 145};
    private static final double PX_PER_MM = 96 / 25.4;
    private static final int ROW = 20;
    private static final int TOP = 60;

    private final List<Row> rows = new ArrayList<>();
    private final List<ProjectView> views = new ArrayList<>();
    private final Tables tables;
    private final String title;
    private Date start;
    private Date finish;

    /** An empty project. */
    public Project() {
        this.title = "";
        this.tables = new Tables(null);
        this.start = new Date();
        this.finish = this.start;
        this.views.add(new ProjectView());
    }

    /** Reads a project. */
    public Project(final InputStream stream) {
        this(stream, null);
    }

    /** Reads a project with the given options (a password). */
    public Project(final InputStream stream, final ProjectLoadOptions options) {
        byte[] data = readAll(stream);
        ProjectFile project;
        try {
            if (options != null && options.getPassword() != null && isCompoundFile(data)) {
                MPPReader reader = new MPPReader();
                reader.setReadPassword(options.getPassword());
                project = reader.read(new ByteArrayInputStream(data));
            } else {
                project = new UniversalProjectReader().read(new ByteArrayInputStream(data));
            }
        } catch (MPXJException e) {
            String message = String.valueOf(e.getMessage()).toLowerCase(Locale.ROOT);
            if (message.contains("password") || message.contains("encrypt")) {
                throw new ProjectPasswordException(e.getMessage(), e);
            }
            throw new ProjectReadException(e.getMessage(), e);
        }
        if (project == null) {
            throw new CorruptProjectException("The data is not a project file of a known format.", null);
        }
        String name = project.getProjectProperties().getProjectTitle();
        this.title = name == null ? "" : name;
        this.tables = new Tables(project);
        // MPXJ reads date settings from MPX files only; elsewhere its values are its own defaults.
        Function<LocalDateTime, String> dates = "MPX".equals(project.getProjectProperties().getFileType())
                ? new MPXJFormats(Locale.ENGLISH, "", project)::printDateTime
                : DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.ROOT)::format;
        for (Task task : project.getTasks()) {
            if (task.getID() == null || (task.getID() == 0 && task.getName() == null)) {
                continue;
            }
            this.rows.add(new Row(task, this.tables.fields, dates));
        }
        this.start = toDate(project.getProjectProperties().getStartDate());
        this.finish = toDate(project.getProjectProperties().getFinishDate());
        for (Row row : this.rows) {
            if (row.start != null && (this.start == null || row.start.before(this.start))) {
                this.start = row.start;
            }
            if (row.finish != null && (this.finish == null || row.finish.after(this.finish))) {
                this.finish = row.finish;
            }
        }
        if (this.start == null) {
            this.start = new Date();
        }
        if (this.finish == null || this.finish.before(this.start)) {
            this.finish = this.start;
        }
        this.views.add(new ProjectView());
    }

    /** The lines the table shows: the tasks, each followed by its notes when a view prints notes. */
    private List<Row> lines() {
        boolean notes = false;
        for (ProjectView view : this.views) {
            notes |= view.getPageSettings().getPrintOptions().isNotes();
        }
        if (!notes) {
            return this.rows;
        }
        List<Row> lines = new ArrayList<>();
        for (Row row : this.rows) {
            lines.add(row);
            if (row.notes != null) {
                lines.add(new Row(row.notes, row.level, this.tables.fields));
            }
        }
        return lines;
    }

    /** What the file says about itself (its MPP version). */
    public static ProjectFileInfo readFileInfo(final InputStream stream) {
        try {
            ProjectFile project = new UniversalProjectReader().read(new ByteArrayInputStream(readAll(stream)));
            Integer type = project == null ? null : project.getProjectProperties().getMppFileType();
            if (type == null) {
                return new ProjectFileInfo(0);
            }
            switch (type) {
                case 8: return new ProjectFileInfo(3);
                case 9: return new ProjectFileInfo(4);
                case 12: return new ProjectFileInfo(5);
                default: return new ProjectFileInfo(6);
            }
        } catch (MPXJException e) {
            return new ProjectFileInfo(0);
        }
    }

    /** A project date: ProjectProperty.START_DATE the start, ProjectProperty.FINISH_DATE the finish. */
    public Date getDate(final ProjectProperty key) {
        return (Date) (key == ProjectProperty.FINISH_DATE ? this.finish : this.start).clone();
    }

    /** The views of the project. */
    public List<ProjectView> getViews() {
        return this.views;
    }

    /** The task tables of the project. */
    public Tables getTables() {
        return this.tables;
    }

    /** The number of pages at the given page width, time scale and date range. */
    public int getPageCount(final int pageWidthIndex, final int timeScale, final Date from, final Date to) {
        Layout layout = new Layout(pageWidthIndex, timeScale, from, to);
        return layout.rowPages * layout.columnPages;
    }

    /** Renders the pages the options select. */
    public void render(final OutputStream stream, final ProjectRenderOptions options) {
        Layout layout = new Layout(options.getPageWidthIndex(), options.getTimeScale(), options.getFrom(), options.getTo());
        List<Integer> pages = new ArrayList<>(options.getPages());
        if (pages.isEmpty()) {
            for (int i = 1; i <= layout.rowPages * layout.columnPages; i++) {
                pages.add(i);
            }
        }
        try {
            switch (options.getOutputKind()) {
                case "pdf":
                    writePdf(stream, layout, pages);
                    break;
                case "html":
                    stream.write(html(layout, pages.get(0), ((ProjectHtmlRenderOptions) options).getCssPrefix()).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    BufferedImage image = new BufferedImage(layout.width, layout.height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    draw(new AwtCanvas(g), layout, pages.get(0));
                    g.dispose();
                    if ("jpeg".equals(options.getOutputKind())) {
                        writeJpeg(image, ((ProjectImageRenderOptions) options).getQuality(), stream);
                    } else {
                        ImageIO.write(image, "png", stream);
                    }
                    break;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writePdf(final OutputStream stream, final Layout layout, final List<Integer> pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int page : pages) {
                float scale = 0.75f;
                PDPage pdfPage = new PDPage(new PDRectangle(layout.width * scale, layout.height * scale));
                document.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    draw(new PdfCanvas(content, layout.height, scale), layout, page);
                }
            }
            document.save(stream);
        }
    }

    private static void writeJpeg(final BufferedImage image, final int quality, final OutputStream stream) throws IOException {
        JpegOutput.write(image, Math.max(1, Math.min(100, quality)) / 100f, stream);
    }

    private void draw(final Canvas canvas, final Layout layout, final int pageNumber) throws IOException {
        int index = Math.max(0, pageNumber - 1);
        int rowPage = index / layout.columnPages;
        int columnPage = index % layout.columnPages;
        canvas.fill(0, 0, layout.width, layout.height, Color.WHITE);
        canvas.text(10, 22, this.title.isEmpty() ? "Project" : this.title, true);
        int x = 0;
        List<TaskTableColumn> columns = this.tables.table.getColumns();
        for (int c = 0; c < columns.size(); c++) {
            TaskTableColumn column = columns.get(c);
            int w = layout.columnWidths[c];
            canvas.fill(x, TOP - ROW, w, ROW, new Color(0xE8E8E8));
            canvas.text(x + 4, TOP - 6, column.getTitle(), true);
            x += w;
        }
        long unitMillis = layout.unitMillis;
        long windowStart = layout.from.getTime() + (long) columnPage * layout.unitsPerPage * unitMillis;
        SimpleDateFormat label = new SimpleDateFormat(layout.timeScale == 1 ? "dd MMM" : "MMM yyyy", Locale.ROOT);
        for (int u = 0; u < layout.unitsPerPage; u += Math.max(1, 60 / layout.unitWidth)) {
            long t = windowStart + u * unitMillis;
            if (t > layout.to.getTime()) {
                break;
            }
            canvas.text(layout.tableWidth + u * layout.unitWidth + 2, TOP - 6, label.format(new Date(t)), false);
        }
        int first = rowPage * layout.rowsPerPage;
        List<Row> lines = lines();
        int last = Math.min(lines.size(), first + layout.rowsPerPage);
        for (int i = first; i < last; i++) {
            Row row = lines.get(i);
            int y = TOP + (i - first) * ROW;
            x = 0;
            for (int c = 0; c < columns.size(); c++) {
                int w = layout.columnWidths[c];
                canvas.text(x + 4, y + ROW - 6, clip(row.cells[c], w), row.summary);
                x += w;
            }
            if (row.start != null && row.finish != null) {
                double left = (row.start.getTime() - windowStart) / (double) unitMillis * layout.unitWidth;
                double right = (row.finish.getTime() - windowStart) / (double) unitMillis * layout.unitWidth;
                double max = layout.unitsPerPage * layout.unitWidth;
                if (right >= 0 && left <= max) {
                    int bx = layout.tableWidth + (int) Math.max(0, left);
                    int bw = (int) Math.max(2, Math.min(max, right) - Math.max(0, left));
                    canvas.fill(bx, y + 5, bw, ROW - 10, row.summary ? Color.DARK_GRAY : new Color(0x4A7EBB));
                }
            }
            canvas.line(0, y + ROW, layout.width, y + ROW);
        }
        canvas.line(layout.tableWidth, TOP - ROW, layout.tableWidth, layout.height);
    }

    private String html(final Layout layout, final int pageNumber, final String prefix) {
        int index = Math.max(0, pageNumber - 1);
        int rowPage = index / layout.columnPages;
        int first = rowPage * layout.rowsPerPage;
        List<Row> lines = lines();
        int last = Math.min(lines.size(), first + layout.rowsPerPage);
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"").append(escape(prefix)).append("project\" style=\"font-family:sans-serif;font-size:12px\">");
        html.append("<h3>").append(escape(this.title.isEmpty() ? "Project" : this.title)).append("</h3>");
        html.append("<table style=\"border-collapse:collapse\"><tr>");
        for (TaskTableColumn column : this.tables.table.getColumns()) {
            html.append("<th style=\"border:1px solid #ccc;background:#e8e8e8;padding:2px 4px\">").append(escape(column.getTitle())).append("</th>");
        }
        html.append("</tr>");
        for (int i = first; i < last; i++) {
            Row row = lines.get(i);
            html.append("<tr>");
            for (String cell : row.cells) {
                html.append("<td style=\"border:1px solid #ccc;padding:2px 4px").append(row.summary ? ";font-weight:bold" : "")
                        .append("\">").append(escape(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></div>").toString();
    }

    private static String indent(final String name, final int level) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i < level; i++) {
            s.append("  ");
        }
        return s.append(name).toString();
    }

    /** A task's value of a column as the table shows it. */
    private static String cell(final Task task, final Object value, final Function<LocalDateTime, String> dates) {
        if (value == null) {
            return "";
        }
        if (value instanceof LocalDateTime) {
            return dates.apply((LocalDateTime) value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "Yes" : "No";
        }
        if (value instanceof List) {
            StringBuilder s = new StringBuilder();
            for (Object item : (List<?>) value) {
                Object shown = item;
                if (item instanceof Relation) {
                    Relation relation = (Relation) item;
                    shown = (relation.getPredecessorTask() == task ? relation.getSuccessorTask() : relation.getPredecessorTask()).getID();
                }
                s.append(s.length() == 0 ? "" : ";").append(shown);
            }
            return s.toString();
        }
        return String.valueOf(value);
    }

    private static String clip(final String text, final int width) {
        int max = Math.max(1, width / 7);
        return text.length() <= max ? text : text.substring(0, Math.max(1, max - 1)) + "…";
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(final InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean isCompoundFile(final byte[] data) {
        return data.length > 8 && (data[0] & 0xFF) == 0xD0 && (data[1] & 0xFF) == 0xCF;
    }

    private static Date toDate(final LocalDateTime value) {
        return value == null ? null : Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
    }

    /** A task as the table shows it. */
    private static final class Row {
        private final String[] cells;
        private final Date start;
        private final Date finish;
        private final int level;
        private final boolean summary;
        private final String notes;

        /** A line under a task that shows its notes, in the name column. */
        Row(final String notes, final int level, final List<FieldType> fields) {
            this.cells = new String[fields.size()];
            for (int c = 0; c < fields.size(); c++) {
                this.cells[c] = fields.get(c) == TaskField.NAME ? indent(notes, level + 1) : "";
            }
            this.start = null;
            this.finish = null;
            this.level = level + 1;
            this.summary = false;
            this.notes = null;
        }

        Row(final Task task, final List<FieldType> fields, final Function<LocalDateTime, String> dates) {
            this.start = toDate(task.getStart());
            this.finish = toDate(task.getFinish());
            this.level = task.getOutlineLevel() == null ? 1 : task.getOutlineLevel();
            this.cells = new String[fields.size()];
            for (int c = 0; c < fields.size(); c++) {
                String value = cell(task, task.get(fields.get(c)), dates);
                this.cells[c] = fields.get(c) == TaskField.NAME ? indent(value, this.level) : value;
            }
            this.summary = task.getSummary();
            String text = task.getNotes();
            this.notes = text == null || text.trim().isEmpty() ? null : text.trim().replaceAll("\\s+", " ");
        }
    }

    /**
     * The task tables of a project; the one table has the columns the pages show: those of the table of
     * the file's current view (else its first task table) where MPXJ reads tables (MPP), their widths
     * from characters to millimetres at 7 pixels a character; else ID, name, duration, start and finish.
     */
    public static final class Tables {

        private final TaskTable table;
        private final List<FieldType> fields = new ArrayList<>();

        Tables(final ProjectFile project) {
            List<TaskTableColumn> columns = new ArrayList<>();
            Table shown = project == null ? null : shownTable(project);
            if (shown != null) {
                for (Column column : shown.getColumns()) {
                    if (column.getFieldType() != null && column.getWidth() > 0) {
                        String title = column.getTitle(Locale.ENGLISH);
                        columns.add(new TaskTableColumn(title == null ? "" : title, (int) Math.max(1, Math.round(column.getWidth() * 7 / PX_PER_MM))));
                        this.fields.add(column.getFieldType());
                    }
                }
            }
            if (columns.isEmpty()) {
                columns.addAll(java.util.Arrays.asList(
                        new TaskTableColumn("ID", 8), new TaskTableColumn("Task Name", 50), new TaskTableColumn("Duration", 18),
                        new TaskTableColumn("Start", 22), new TaskTableColumn("Finish", 22)));
                this.fields.addAll(java.util.Arrays.asList(TaskField.ID, TaskField.NAME, TaskField.DURATION, TaskField.START, TaskField.FINISH));
            }
            this.table = new TaskTable(Collections.unmodifiableList(columns));
        }

        private static Table shownTable(final ProjectFile project) {
            ViewState state = project.getViews().getViewState();
            for (View view : project.getViews()) {
                if (state != null && view.getName() != null && view.getName().equals(state.getViewName())
                        && view.getTable() != null && !view.getTable().getResourceFlag()) {
                    return view.getTable();
                }
            }
            for (Table table : project.getTables()) {
                if (!table.getResourceFlag()) {
                    return table;
                }
            }
            return null;
        }

        public int size() {
            return 1;
        }

        /** The tables. */
        public List<TaskTable> toList() {
            return Collections.singletonList(this.table);
        }
    }

    /** Page size and how rows and the time line are split over pages. */
    private final class Layout {
        private final int width;
        private final int height;
        private final int tableWidth;
        private final int[] columnWidths;
        private final int timeScale;
        private final int unitWidth;
        private final long unitMillis;
        private final int unitsPerPage;
        private final int rowsPerPage;
        private final int rowPages;
        private final int columnPages;
        private final Date from;
        private final Date to;

        Layout(final int pageWidthIndex, final int timeScale, final Date requestedFrom, final Date requestedTo) {
            int mm = PAGE_WIDTH_MM[Math.max(0, Math.min(PAGE_WIDTH_MM.length - 1, pageWidthIndex))];
            this.width = (int) Math.round(mm * PX_PER_MM);
            this.height = (int) Math.round(this.width / Math.sqrt(2));
            int columns = 0;
            for (TaskTableColumn column : Project.this.tables.table.getColumns()) {
                columns += (int) Math.round(column.getWidth() * PX_PER_MM);
            }
            this.tableWidth = Math.min(columns, this.width / 2);
            List<TaskTableColumn> list = Project.this.tables.table.getColumns();
            this.columnWidths = new int[list.size()];
            for (int c = 0; c < list.size(); c++) {
                this.columnWidths[c] = (int) Math.floor(list.get(c).getWidth() * PX_PER_MM * this.tableWidth / columns);
            }
            this.timeScale = timeScale;
            this.unitWidth = (int) Math.round((timeScale == 1 ? 3 : 4) * PX_PER_MM);
            this.unitMillis = (timeScale == 30 ? 30L : timeScale == 10 ? 10L : 1L) * 24 * 3600 * 1000;
            this.from = valid(requestedFrom) ? requestedFrom : Project.this.start;
            this.to = valid(requestedTo) ? requestedTo : Project.this.finish;
            this.unitsPerPage = Math.max(1, (this.width - this.tableWidth) / this.unitWidth);
            long units = Math.max(1, (this.to.getTime() - this.from.getTime()) / this.unitMillis + 1);
            this.columnPages = (int) Math.max(1, (units + this.unitsPerPage - 1) / this.unitsPerPage);
            this.rowsPerPage = Math.max(1, (this.height - TOP) / ROW);
            this.rowPages = Math.max(1, (Project.this.lines().size() + this.rowsPerPage - 1) / this.rowsPerPage);
        }

        private boolean valid(final Date date) {
            if (date == null) {
                return false;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR) > 1;
        }
    }

    /** Where a page is drawn. */
    private interface Canvas {
        void fill(int x, int y, int w, int h, Color color) throws IOException;

        void text(int x, int y, String text, boolean bold) throws IOException;

        void line(int x1, int y1, int x2, int y2) throws IOException;
    }

    private static final class AwtCanvas implements Canvas {
        private final Graphics2D g;

        AwtCanvas(final Graphics2D g) {
            this.g = g;
        }

        @Override
        public void fill(final int x, final int y, final int w, final int h, final Color color) {
            this.g.setColor(color);
            this.g.fillRect(x, y, w, h);
        }

        @Override
        public void text(final int x, final int y, final String text, final boolean bold) {
            this.g.setColor(Color.BLACK);
            this.g.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, 11));
            this.g.drawString(text, x, y);
        }

        @Override
        public void line(final int x1, final int y1, final int x2, final int y2) {
            this.g.setColor(Color.LIGHT_GRAY);
            this.g.drawLine(x1, y1, x2, y2);
        }
    }

    private static final class PdfCanvas implements Canvas {
        private final PDPageContentStream content;
        private final int height;
        private final float scale;

        PdfCanvas(final PDPageContentStream content, final int height, final float scale) {
            this.content = content;
            this.height = height;
            this.scale = scale;
        }

        @Override
        public void fill(final int x, final int y, final int w, final int h, final Color color) throws IOException {
            this.content.setNonStrokingColor(color);
            this.content.addRect(x * this.scale, (this.height - y - h) * this.scale, w * this.scale, h * this.scale);
            this.content.fill();
        }

        @Override
        public void text(final int x, final int y, final String text, final boolean bold) throws IOException {
            PDType1Font font = new PDType1Font(bold ? Standard14Fonts.FontName.HELVETICA_BOLD : Standard14Fonts.FontName.HELVETICA);
            StringBuilder safe = new StringBuilder();
            for (char c : text.toCharArray()) {
                safe.append(c < 128 || (c >= 160 && c < 256) ? c : '?');
            }
            this.content.setNonStrokingColor(Color.BLACK);
            this.content.beginText();
            this.content.setFont(font, 11 * this.scale);
            this.content.newLineAtOffset(x * this.scale, (this.height - y) * this.scale);
            this.content.showText(safe.toString());
            this.content.endText();
        }

        @Override
        public void line(final int x1, final int y1, final int x2, final int y2) throws IOException {
            this.content.setStrokingColor(Color.LIGHT_GRAY);
            this.content.moveTo(x1 * this.scale, (this.height - y1) * this.scale);
            this.content.lineTo(x2 * this.scale, (this.height - y2) * this.scale);
            this.content.stroke();
        }
    }
}
