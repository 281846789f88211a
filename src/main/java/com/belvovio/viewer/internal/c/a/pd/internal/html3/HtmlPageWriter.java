/*
 * Turns a stream of layout calls into one XHTML page plus a stylesheet, both buffered in memory
 * until finish. moveTo opens a positioned block and writes the doctype, root and head on its first
 * call. curveTo opens a paragraph inside that block, drawTextRun and drawTextRunSpaced add styled
 * spans, and closePath and endLine close what moveTo and curveTo opened. Fonts used by runs are
 * saved through the ResourceWriter and declared as font faces in the CSS writer, which the XML
 * writer also holds. finish, or dispose, ends the markup, saves the page to the output path and
 * then writes the stylesheet.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html3;

import com.belvovio.viewer.internal.c.a.pd.internal.document.TextSink;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.ProgressListener;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.css4.CssWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.output.DefaultRenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourcePaths;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourceWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.CssHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.HtmlBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markup.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.markup.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.markup.XmlWriterImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GC;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.ArgumentGuard;

public class HtmlPageWriter implements TextSink, IDisposable {
    public static final String DTD_URL = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
    public static final String DOCTYPE_PUBLIC = "-//W3C//DTD XHTML 1.0 Transitional//EN";
    public static final String XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml";
    private String baseUrl;
    private final ProgressListener progressListener;
    private ResourceWriter resourceHandler;
    private String outputPath;
    private ResourcePaths resourceManager;
    private TextEncoder textEncoder;
    /**
     * True until the first moveTo writes the doctype and head. It is never set back, so the header
     * appears once per page.
     */
    private boolean needsHeader;
    private MemoryStream cssStream;
    private MemoryStream htmlStream;
    private XmlWriter xmlWriter;
    private CssWriter cssWriter;
    private HtmlBuilder documentBuilder;
    private String cssFileName;
    /**
     * Counts moveTo calls. It labels progress reports and is passed to HtmlRenderer.writeStyles
     * when the stylesheet is written.
     */
    private int blockId = 0;

    public HtmlPageWriter(String i_output_path, String i_base_url, ResourceWriter i_resource_handler) {
        this(i_output_path, i_base_url, i_resource_handler, new DefaultRenderSettings(), null);
    }

    public HtmlPageWriter(String i_output_path, String i_base_url, ResourceWriter i_resource_handler, RenderSettings i_settings) {
        this(i_output_path, i_base_url, i_resource_handler, i_settings, null);
    }

    public HtmlPageWriter(String i_output_path, String i_base_url, ResourceWriter i_resource_handler, ProgressListener i_progress_listener) {
        this(i_output_path, i_base_url, i_resource_handler, new DefaultRenderSettings(), i_progress_listener);
    }

    public HtmlPageWriter(String i_output_file, String i_base_url, ResourceWriter i_resource_handler, RenderSettings i_settings, ProgressListener i_progress_listener) {
        // A null resource handler is rejected before any field is set. The handler supplies the
        // path manager, the stylesheet name and every later save.
        ArgumentGuard.checkNotNull(i_resource_handler, "callback");
        this.outputPath = Path.lI(i_output_file);
        this.baseUrl = i_base_url;
        this.textEncoder = new TextEncoder();
        this.resourceHandler = i_resource_handler;
        this.progressListener = i_progress_listener;
        this.resourceManager = this.resourceHandler.getPaths();
        this.cssFileName = this.resourceHandler.getBaseUri();
        this.cssStream = new MemoryStream();
        this.cssWriter = new CssWriter(this.cssStream, i_settings.getResources());
        this.htmlStream = new MemoryStream();
        // When the handler's base URI is non-null, it names the stylesheet both here and when the
        // stylesheet is written. Otherwise the path manager resolves "style.css".
        String style_uri = this.cssFileName != null ? this.cssFileName : this.resourceManager.getStyleUri("style.css");
        this.xmlWriter = new XmlWriterImpl(this.htmlStream, this.cssWriter, this.resourceManager, style_uri);
        this.documentBuilder = new HtmlBuilder(this.xmlWriter);
        this.needsHeader = true;
    }

    public HtmlPageWriter(String i_output_file, ResourceWriter i_resource_handler) {
        this(i_output_file, l10l.lI, i_resource_handler);
    }

    public void moveTo(float i_x, float i_y) {
        // The counter is incremented before reporting, so the first block reports as row 1.
        ++this.blockId;
        this.reportProgress(this.blockId, 0);
        if (this.needsHeader) {
            this.documentBuilder.writeDoctype("html", "-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd", null);
            this.documentBuilder.openRoot("http://www.w3.org/1999/xhtml", false).closeOpenTag();
            // The content-type value embeds the charset of the writer's style, giving
            // "text/html;charset=" followed by that charset.
            this.documentBuilder.openTag(24).addAttributeValue(39, "content-type").addAttributeValue(40, l10l.lI("text/html;charset={0}", new Object[]{this.documentBuilder.createStyle().getCharset()})).closeTag();
            this.documentBuilder.writeBase(this.baseUrl).closeTag().endHead();
            this.needsHeader = false;
        }

        // The block is left open; closePath closes it and reports the second progress step.
        this.documentBuilder.openDiv().endBody().addAttributeText(43, "relative").addAttributeText(33, CssHelper.formatPoints(i_x)).addAttributeText(18, "100%").endElement();
    }

    public void closePath() {
        this.documentBuilder.closeTag();
        this.reportProgress(this.blockId, 1);
    }

    public void curveTo(float i_x, float i_y, float i_width) {
        this.documentBuilder.openParagraph().endBody().addAttributeText(32, CssHelper.formatPoints(i_x)).addAttributeText(29, "0").addAttributeText(44, "justify").addAttributeText(33, CssHelper.formatPoints(i_y));
        // A zero or negative width adds no width attribute. For example, curveTo(10, 20, 0) writes
        // only the other four attributes.
        if (i_width > 0.0F) {
            this.documentBuilder.addAttributeText(27, CssHelper.formatPoints(i_width));
        }

        // The paragraph stays open for the run calls that follow; endLine closes it.
        this.documentBuilder.endElement();
    }

    public void endLine() {
        this.documentBuilder.closeTag();
    }

    public void beginLine() {
    }

    public void shiftY(float i_value) {
    }

    private void registerFont(OpenTypeFont i_font) {
        // Standard fonts are never saved or declared as font faces.
        if (!StandardFonts.isStandardFont(i_font.getFamilyName())) {
            String font_name = Path.lI(i_font.getFileName());
            // A family and file name pair already declared in the CSS writer is skipped, so each
            // font is handled once per page.
            if (!this.cssWriter.containsFontFace(i_font.getFamilyName(), font_name)) {
                // Font files are shared by a key built from the content hash and the stream length.
                Stream stream = i_font.getSource().openStream();
                String font_hash = l10l.lI("{0}_{1}", new Object[]{HtmlRenderer.computeStreamHash(stream), TypeHelper.toStringValue(stream.getLength())});
                String[] names = new String[]{font_name};
                // The font file is saved only when the handler has no source under the key joined
                // with the name. If nothing is saved, names[0] keeps the local file name for the
                // font face.
                boolean write_font = !this.resourceHandler.hasSource(l10l.lI("{0}_{1}", new Object[]{font_hash, Path.lb(names[0])}), names);
                if (write_font) {
                    // A fresh stream is opened from the font source. The name saveStream returns
                    // replaces the requested one and is the name that gets aliased and declared.
                    names[0] = this.resourceHandler.saveStream(i_font.getSource().openStream(), names[0]);
                    this.resourceHandler.registerAlias(l10l.lI("{0}_{1}", new Object[]{font_hash, Path.lb(names[0])}), names[0]);
                }

                this.cssWriter.addFontFace(i_font.getFamilyName(), names[0]);
            }
        }
    }

    public void drawTextRunSpaced(OpenTypeFont i_font, String i_font_hash, float i_width, int i_render_mode, DrColor i_fill_color, String i_text, String i_int_spacing) {
        // Spacing is set before the run, and the run itself is drawn with zero spacing. One more
        // tag is closed after the run's own span.
        this.documentBuilder.setSpacing(i_int_spacing);
        this.drawTextRun(i_font, i_font_hash, i_width, i_render_mode, i_fill_color, 0.0F, i_text);
        this.documentBuilder.closeTag();
    }

    public void drawTextRun(OpenTypeFont i_font, String i_font_hash, float i_width, int i_render_mode, DrColor i_fill_color, float i_int_spacing, String i_text) {
        this.registerFont(i_font);
        this.documentBuilder.openSpan();
        // The family name is wrapped in double quotes, and the fill color is converted from its
        // ARGB value.
        this.documentBuilder.endBody().addAttributeText(13, CssHelper.formatPoints(i_width)).addAttributeText(12, l10l.lI(new String[]{"\"", i_font.getFamilyName(), "\""})).addAttributeText(11, CssHelper.colorToCss(i_fill_color.toNativeColor().getArgb())).addAttributeText(30, CssHelper.formatPoints(i_int_spacing));
        // Render mode bits add styles independently: 1 adds bold and 2 adds italic. So mode 3 adds
        // both, and mode 0 adds neither.
        if ((i_render_mode & 1) == 1) {
            this.documentBuilder.addAttributeText(15, "bold");
        }

        if ((i_render_mode & 2) == 2) {
            this.documentBuilder.addAttributeText(14, "italic");
        }

        // The span holds only the text and is closed at once.
        this.documentBuilder.endElement().writeText(i_text).closeTag();
    }

    public void drawAnnotation(float i_top, float i_left, Image2 i_image, String i_font_file) {
        int[] bytes_written = new int[]{0};
        // encodeName reports through the one-element array how many bytes to save. That count, not
        // the full array length, is passed to saveBytes.
        String name = this.textEncoder.encodeName(i_image.getBytes(), 0, bytes_written);
        int str_size = bytes_written[0];
        String img_src = this.resourceHandler.saveBytes(i_image.getBytes(), str_size, name);
        // The annotation takes the saved image's source, the image link's URL and the given top
        // and left, and is closed straight away.
        this.documentBuilder.writeAnnotation(img_src, i_image.getLink().getUrl(), i_top, i_left).closeTag();
    }

    private void closeWriter() {
        // A null XML writer means the page was already closed, so a second finish or dispose does
        // nothing here.
        if (this.xmlWriter != null) {
            // Two more tags are closed before the document is ended.
            this.documentBuilder.closeTag().closeTag();
            this.xmlWriter.endDocument();
            // The buffer is rewound so the page is saved from its start rather than from where
            // writing stopped.
            this.htmlStream.seek(0L, 0);
            this.resourceHandler.saveStreamAsUri(this.htmlStream, this.outputPath);
            this.xmlWriter.flush();
            this.xmlWriter.dispose();
            this.xmlWriter = null;
        }
    }

    private void writeStylesheet() {
        if (this.cssWriter != null) {
            this.cssWriter.flush();
            this.cssStream.seek(0L, 0);
            // The positions list decides how the CSS is written. More than one entry, or a single
            // entry before the end of the stream, goes through HtmlRenderer.writeStyles. For
            // example, positions [0] with 500 bytes of CSS use writeStyles, while [500] with 500
            // bytes, or an empty list, writes the stream as one file.
            if (this.cssWriter.getPositions().size() > 1 || this.cssWriter.getPositions().size() == 1 && (Integer) this.cssWriter.getPositions().get(0) < this.cssStream.getLength()) {
                HtmlRenderer.writeStyles(null != this.cssFileName ? this.cssFileName : "style.css", this.blockId, this.cssWriter, this.cssStream, this.resourceHandler);
            } else {
                this.resourceHandler.writeStream(this.cssStream, null != this.cssFileName ? this.cssFileName : "style.css");
            }

            this.cssWriter.finish();
            this.cssWriter.dispose();
            // Nulling the CSS writer makes later calls skip this block.
            this.cssWriter = null;
        }
    }

    public void finish() {
        // The XML writer was built on the CSS writer, so the page is ended and saved before the
        // CSS writer is finished and disposed.
        this.closeWriter();
        this.writeStylesheet();
    }

    protected void close(boolean i_flag) {
        // With false, nothing is closed.
        if (i_flag) {
            this.finish();
        }

    }

    public void dispose() {
        this.close(true);
        // Finalization is suppressed after dispose has already finished the page.
        GC.suppressFinalize(this);
    }

    private void reportProgress(int i_row, int i_step_no) {
        if (this.progressListener != null) {
            // Step 0, reported when a block opens, counts as 50; step 1, reported when it closes,
            // counts as 100. Without a listener, nothing is reported.
            int completed_value = i_step_no == 0 ? 50 : 100;
            this.progressListener.report(new Triplet(i_row, completed_value, i_step_no));
        }
    }
}
