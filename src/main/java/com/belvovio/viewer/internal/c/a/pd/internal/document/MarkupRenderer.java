/*
 * Converts a small XML markup of page, font, text and img elements into an output file written by
 * a PageRenderer. convert first has parseDocument walk the markup nodes and pass element starts,
 * ends and text to a RenderState. RenderState builds Page2 objects that hold glyph runs and
 * images, and it carries the current font and color from one element to the next. The finished
 * pages then go through the renderer in document order, and its resource manager writes them to
 * the target. Font and image files named by src are read relative to the target's folder and
 * cached by their src value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.porting.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PrintSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarkupRenderer {

    /**
     * Positions in this list are the case labels in startElement and endElement: page 0, font 1,
     * text 2, img 3. Reordering the names changes which handler runs for each element.
     */
    private static final NameIndex ELEMENT_NAMES = new NameIndex(
            "page",
            "font",
            "text",
            "img");

    /**
     * Parsing finishes before rendering starts, and the target stream is created only after
     * rendering. A parse exception therefore leaves no target file behind.
     */
    public void convert(Stream source, String target) {

        // Relative src paths in the markup resolve against the target's directory, not the
        // source's.
        RenderState state = new RenderState(PathUtils2.getDirectoryName(target));

        parseDocument(source, state);

        // The format values are fixed literals; only the date passed to applyTopBorder differs
        // between runs.
        TextFormat format = new TextFormat();
        format.setPrefix("Contoso");
        format.setAlias("Contoso");
        format.setSuffix("test");
        format.setDescription("test");
        format.applyTopBorder(DateTime.getNow().getDate());

        final PrintSettings settings = new PrintSettings();
        PageRenderer renderer = new PageRenderer(format, settings);
        // Pages are listed as their end tags are seen, so they render in document order.
        for (Page2 page : state.getPages()) {
            renderer.renderPage(page);
        }

        // Called once, after the last page and before write, so the write below takes everything
        // rendered so far.
        renderer.flushOutput();

        FileStream2 stream = new FileStream2(target, 2);

        // The stream is disposed even if writing throws.
        try {
            renderer.getResourceManager().write(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

    }

    /**
     * Pulls nodes from DocumentLoader one at a time and maps them onto RenderState callbacks:
     * element starts go to parseElement, text to setText and end tags to endElement; other node
     * types are skipped. The finally block closes the reader whether or not parsing throws, unless
     * its read state is already 4.
     */
    private static void parseDocument(Stream source, RenderState state) {
        DocumentLoader reader = new DocumentLoader(source);

        try {
            state.startDocument();

            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: // element
                        parseElement(state, reader);
                        break;

                    // Text only replaces pendingText; it is attached to a glyph run when the
                    // enclosing text element ends.
                    case 3: // text
                        state.setText(reader.getValue());

                        // If the reader now sits on an element or end node, these checks send that
                        // node to the matching handler.
                        if (reader.getNodeType() == 1) {
                            parseElement(state, reader);
                        }
                        if (reader.getNodeType() == 15) {
                            state.endElement(reader.getNamespace(), reader.getLocalName(), reader.getPrefix());
                        }
                        break;

                    case 15: // end of element
                        state.endElement(reader.getNamespace(), reader.getLocalName(), reader.getPrefix());
                        break;
                }
            }

            state.endDocument();
        } finally {
            if (reader.getReadState() != 4) {
                reader.close();
            }
        }

    }

    /**
     * Attributes are copied first because moveToNextAttribute moves the reader onto each
     * attribute. moveToElement then returns it, so the name and prefix passed to startElement are
     * the element's own.
     */
    private static void parseElement(RenderState state, DocumentLoader reader) {

        List<Attribute2> attributes = new LinkedList<Attribute2>();

        while (reader.moveToNextAttribute()) {
            attributes.add(new Attribute2(reader.getLocalName(), reader.getValue()));
        }
        reader.moveToElement();
        state.startElement(reader.getNamespace(), reader.getLocalName(), reader.getPrefix(), attributes);

        // A self-closing element gets its end call right away so starts and ends stay paired; for
        // example <text/> still adds a glyph run to the page.
        if (reader.isEmptyElement()) {
            state.endElement(reader.getNamespace(), reader.getLocalName(), reader.getPrefix());
        }

    }

    /**
     * Holds the build state as a single cursor: one open page, one font and color, one text run.
     * There is no stack, so a nested element of the same kind overwrites the outer one, and its
     * end resets state instead of restoring it.
     */
    private static class RenderState {
        private List<Page2> pages = new LinkedList<Page2>();
        private String basePath;
        /**
         * Both caches are keyed by the raw src string, so two spellings of one file are read
         * twice.
         */
        private Map<String, byte[]> imageCache = new HashMap<String, byte[]>();
        private Map<String, OpenTypeFont> fontCache = new HashMap<String, OpenTypeFont>();

        private Page2 currentPage = null;
        /**
         * Text seen most recently, consumed and reset by endText.
         */
        private String pendingText = "";
        private DrColor textColor = DrColor.BLACK;
        /**
         * Font from the enclosing font element, null outside one; passed as is to each new
         * GlyphsNode.
         */
        private DrRectangle font = null;
        private GlyphsNode textRun = null;

        public RenderState(String basePath) {
            this.basePath = basePath;
        }

        public List<Page2> getPages() {
            return this.pages;
        }

        /**
         * Turns backslashes into slashes and rejects a name that starts with a slash, is absolute,
         * or whose canonical path is not under the canonical base ("." when basePath is null or
         * empty). An IOException also becomes IllegalArgumentException. On success it returns
         * basePath, a backslash and the name as given, e.g. "out" and "img\a.png" give
         * "out\img\a.png"; "..\x.png" canonicalizes above out and is rejected.
         */
        private String resolveSourcePath(String fileName) {
            String relative = fileName.replace('\\', '/');
            try {
                File base = new File(this.basePath == null || this.basePath.length() == 0 ? "." : this.basePath)
                        .getCanonicalFile();
                File resolved = new File(base, relative).getCanonicalFile();
                if (relative.startsWith("/") || new File(relative).isAbsolute()
                        || !resolved.toPath().startsWith(base.toPath())) {
                    throw new IllegalArgumentException("Source file is outside of the document folder: " + fileName);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("Source file path cannot be resolved: " + fileName, e);
            }
            return StringHelper.concat(new String[]{this.basePath, "\\", fileName});
        }

        /**
         * A missing width or height stays 0; the page joins pages only when its end tag arrives.
         */
        private void startPage(List<Attribute2> attributes) {
            float width = 0;
            float height = 0;
            for (Attribute2 attribute : attributes) {
                if ("width".equals(attribute.getName())) {
                    width = parseSize(attribute.getValue());
                } else if ("height".equals(attribute.getName())) {
                    height = parseSize(attribute.getValue());
                }
            }

            // Replaces any page still open; a page whose end tag never comes is not added.
            currentPage = new Page2(width, height);
        }

        private void endPage() {
            this.pages.add(currentPage);
            this.currentPage = null;
        }

        /**
         * Group 1 is whatever follows the leading '#' characters and is parsed by IntParser. Six
         * characters give a DrColor from red, green and blue; eight also pass alpha. Any other
         * length, or no match, yields black, so "#12345" comes back as BLACK.
         */
        public DrColor parseColor(String value) {

            Match2 m = Regex2.match(value, "(?:#)+(.*)?$", 66);

            if (m.isSuccess()) {
                if (m.getGroups2().get(1).getValue().length() == 6) {
                    Color2 sysColor = Color2.fromArgb(IntParser.parse(m.getGroups2().get(1).getValue(), 515)).toColor();
                    return new DrColor(sysColor.getRed() & 0xff, sysColor.getGreen() & 0xff, sysColor.getBlue() & 0xff);
                } else if (m.getGroups2().get(1).getValue().length() == 8) {
                    Color2 sysColor = Color2.fromArgb(IntParser.parse(m.getGroups2().get(1).getValue(), 515)).toColor();
                    return new DrColor(sysColor.getAlpha() & 0xff, sysColor.getRed() & 0xff, sysColor.getGreen() & 0xff,
                            sysColor.getBlue() & 0xff);
                }
            }

            return DrColor.BLACK;
        }

        /**
         * Uses the invariant culture, so "12.5" reads as twelve and a half whatever the default
         * locale.
         */
        private static float parseSize(String s) {
            return FloatHelper.parse(s, CultureInfo2.getInvariant());
        }

        /**
         * bold and italic count as set only when the trimmed, lower-cased value is "true". The
         * color is stored as soon as it is read, while the font is built after the loop. Style
         * bits are italic 2 and bold 1, so both together give 3.
         */
        private void startFont(List<Attribute2> attributes) {
            float fontSize = 0;
            String fontName = "";
            boolean bold = false;
            boolean italic = false;
            String source = "";

            for (Attribute2 attribute : attributes) {
                if ("size".equals(attribute.getName())) {
                    fontSize = parseSize(attribute.getValue());
                } else if ("face".equals(attribute.getName())) {
                    fontName = attribute.getValue();
                } else if ("color".equals(attribute.getName())) {
                    textColor = parseColor(attribute.getValue());
                } else if ("bold".equals(attribute.getName())) {
                    bold = "true".equals(StringHelper.toLower(StringHelper.trim(attribute.getValue())));
                } else if ("italic".equals(attribute.getName())) {
                    italic = "true".equals(StringHelper.toLower(StringHelper.trim(attribute.getValue())));
                } else if ("src".equals(attribute.getName())) {
                    source = attribute.getValue();
                }
            }

            int style = 0;
            if (italic) {
                style |= 2;
            }
            if (bold) {
                style |= 1;
            }

            // This system font is replaced below on both branches.
            this.font = SystemFontResolver.getInstance().createFont("arial", fontSize, style);

            if (source.length() > 0) {
                if (StringHelper.indexOf(source, "PDFKITNET-9188_tb_font3.ttf") != -1) {
                }

                OpenTypeFont openTypeFont;
                // The key is src alone, so a later font element with the same src but another face
                // reuses the font loaded under the first face.
                if (this.fontCache.containsKey(source)) {
                    openTypeFont = this.fontCache.get(source);
                } else {
                    FileStream2 sourceFile = new FileStream2(
                            resolveSourcePath(source),
                            3);
                    try {
                        // The buffer is sized to the file length and filled by a single read call.
                        byte[] fontData = new byte[(int) sourceFile.getLength()];
                        sourceFile.read(fontData, 0, fontData.length);

                        ByteArrayFontSource fontSource = new ByteArrayFontSource(fontData);
                        openTypeFont = new CmapWriter().load(fontSource, fontName);
                        // Cached only after load returns, so a file whose load throws is tried
                        // again by the next font element that names it.
                        this.fontCache.put(source, openTypeFont);
                    } finally {
                        if (sourceFile != null) {
                            sourceFile.dispose();
                        }
                    }
                }

                this.font = new DrRectangle(fontSize, style, openTypeFont);
            } else {
                this.font = SystemFontResolver.getInstance().createFont("arial", fontSize, style);
            }
        }

        /**
         * Resets to no font and black, not to the values of any outer font element.
         */
        private void endFont() {
            this.font = null;
            this.textColor = DrColor.BLACK;
        }

        /**
         * A missing x, y, width or height defaults to 0. The run takes the current font, passes
         * textColor for both color arguments and starts empty; its characters are added in
         * endText.
         */
        private void startText(List<Attribute2> attributes) {
            float x = 0;
            float y = 0;
            float width = 0;
            float height = 0;

            for (Attribute2 attribute : attributes) {
                if ("x".equals(attribute.getName())) {
                    x = parseSize(attribute.getValue());
                } else if ("y".equals(attribute.getName())) {
                    y = parseSize(attribute.getValue());
                } else if ("width".equals(attribute.getName())) {
                    width = parseSize(attribute.getValue());
                } else if ("height".equals(attribute.getName())) {
                    height = parseSize(attribute.getValue());
                }
            }

            textRun = new GlyphsNode(this.font, this.textColor, this.textColor, new PointF2(x, y), "", new SizeF2(width, height), 0);

        }

        /**
         * Needs an open page and a run from startText; outside a page element currentPage is null
         * and add throws NullPointerException.
         */
        private void endText() {
            textRun.appendText(pendingText, 0);
            currentPage.add(textRun);

            textRun = null;
            // Cleared so this element's text does not carry into the next run.
            pendingText = "";
        }

        /**
         * img has no end handler, so the image is added to the current page here. With no src
         * nothing is added. Otherwise the bytes come from imageCache or from one read of the
         * resolved file, cached by src, and position and size default to 0.
         */
        private void addImage(List<Attribute2> attributes) {
            float x = 0;
            float y = 0;
            float width = 0;
            float height = 0;
            String imageFileName = "";

            for (Attribute2 attribute : attributes) {
                if ("x".equals(attribute.getName())) {
                    x = parseSize(attribute.getValue());
                } else if ("y".equals(attribute.getName())) {
                    y = parseSize(attribute.getValue());
                } else if ("width".equals(attribute.getName())) {
                    width = parseSize(attribute.getValue());
                } else if ("height".equals(attribute.getName())) {
                    height = parseSize(attribute.getValue());
                } else if ("src".equals(attribute.getName())) {
                    imageFileName = attribute.getValue();
                }
            }

            if (imageFileName.length() > 0) {
                byte[] imageBytes;
                if (imageCache.containsKey(imageFileName)) {
                    imageBytes = this.imageCache.get(imageFileName);
                } else {
                    FileStream2 sourceFile = new FileStream2(
                            resolveSourcePath(imageFileName),
                            3);
                    try {
                        imageBytes = new byte[(int) sourceFile.getLength()];

                        sourceFile.read(imageBytes, 0, imageBytes.length);
                        imageCache.put(imageFileName, imageBytes);
                    } finally {
                        if (sourceFile != null) {
                            sourceFile.dispose();
                        }
                    }
                }

                // Needs an open page; an img outside a page element meets a null currentPage.
                currentPage.add(new Image2(new PointF2(x, y), new SizeF2(width, height), imageBytes));
            }
        }

        /**
         * Both document hooks do nothing; parseDocument calls them around the node loop.
         */
        public void startDocument() {
        }

        public void endDocument() {
        }

        /**
         * Dispatches on the local name alone; namespace and prefix play no part.
         */
        public void startElement(String namespace, String localname, String prefix, List<Attribute2> attributes) {
            switch (ELEMENT_NAMES.indexOf(localname)) {
                case 0:
                    this.startPage(attributes);
                    break;

                case 1:
                    this.startFont(attributes);
                    break;

                case 2:
                    this.startText(attributes);
                    break;

                case 3:
                    this.addImage(attributes);
                    break;
            }
        }

        /**
         * img has no case here because addImage does all its work at the start tag.
         */
        public void endElement(String namespace, String localname, String prefix) {
            switch (ELEMENT_NAMES.indexOf(localname)) {
                case 0:
                    this.endPage();
                    break;

                case 1:
                    this.endFont();
                    break;

                case 2:
                    this.endText();
                    break;
            }
        }

        /**
         * Replaces pendingText rather than appending, so if a text element holds several text
         * nodes only the last one is kept. The three entity names become their characters, &amp;
         * first.
         */
        public void setText(String value) {

            String buffer = StringHelper.replace(value, "&amp;", "&");
            buffer = StringHelper.replace(buffer, "&lt;", "<");
            buffer = StringHelper.replace(buffer, "&gt;", ">");
            pendingText = buffer;
        }
    }

    /**
     * Name and value pair kept in document order; when a name repeats, the handler loops let the
     * later value win.
     */
    private static class Attribute2 {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public Attribute2(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
