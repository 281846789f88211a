package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Exports rendered pages into pdf2xml documents together with their images and fonts.
 */
public class XmlExporter {
    // top element
    private static final String PDF2XML_TAG = "pdf2xml";
    // number of pages
    private static final String PAGES_TAG = "pages";
    // font info
    private static final String FONT_TAG = "font";
    private static final String SIZE_ATTR = "size";
    private static final String FACE_ATTR = "face";
    private static final String COLOR_ATTR = "color";

    // text block
    private static final String TEXT_TAG = "text";

    // X/Y coordinates
    private static final String X_ATTR = "x";
    private static final String Y_ATTR = "y";

    //sizes
    private static final String WIDTH_ATTR = "width";
    private static final String HEIGHT_ATTR = "height";

    // page
    private static final String PAGE_TAG = "page";

    // image
    private static final String IMG_TAG = "img";
    private static final String SRC_ATTR = "src";

    // metadata
    private static final String TITLE_ATTR = "title";

    // link
    private static final String LINK_TAG = "link";
    private static final String HREF_ATTR = "href";
    private LineReader writer;
    /**
     * Keeps the first font seen for each name.
     */
    private Map<String, DrRectangle> fontCache = new HashMap<String, DrRectangle>();
    /**
     * Shared by every page visitor of this exporter, so duplicate detection and file numbering
     * span all pages of one export.
     */
    List<ImageEntry> images = new LinkedList<ImageEntry>();
    List<StreamKey> fonts = new LinkedList<StreamKey>();

    private void writeEntries(Stream outputStream, String path, byte[] data, Map<String, byte[]> imageData) {
        // pack the XML document and its resource files into one archive
        DocumentSource zipFile = new DocumentSource();
        zipFile.addEntry(path, StringHelper.EMPTY, data);
        for (Map.Entry<String, byte[]> entry : imageData.entrySet()) {
            zipFile.addEntry(entry.getKey(), StringHelper.EMPTY, entry.getValue());
        }
        zipFile.save(outputStream);
    }

    /**
     * Exports pages into XML data stream and associates images and fonts stored in imageData with src attributes
     *
     * @param pages     Pages to export.
     * @param title     Title of the document, also used as prefix of resource file names.
     * @param xmlStream Where to store resulting XML document.
     * @param imageData Key-value pairs of resource file names and their data. This storage serves to free this exporter from making decision on where to store actual resource data.
     */
    private void convertPages(List<ClipRecord> pages, String title, Stream xmlStream, Ref2<Map<String, byte[]>> imageData) {
        // Always a fresh map, so resources from earlier calls are not included.
        imageData.value = new HashMap<String, byte[]>();
        images.clear();
        fonts.clear();
        writer = new LineReader(xmlStream, Encoding2.getUtf8());
        writer.setFormatting(1);
        // start the document
        writer.writeStartDocument();
        // open top element
        writer.writeStartElement(PDF2XML_TAG);
        // number of pages
        writer.writeAttributeString(PAGES_TAG, IntParser.toString(pages.size()));
        // The title is written as a child element ahead of the pages.
        writer.writeElementString(TITLE_ATTR, title);
        // visit each page
        ExportSettings settings = new ExportSettings();
        settings.setPreprocess(true);
        settings.setFlatten(true);
        int pageId = 0;
        for (ClipRecord pageRecord : pages) {
            final XmlContentVisitor xmlVisitor = new XmlContentVisitor(this, title);
            if (settings.isPreprocess()) {
                // Sized like the source page, so the page element carries the original width and
                // height.
                final ClipRecord clip = new ClipRecord(pageRecord.getWidth(),
                        pageRecord.getHeight());
                // Incremented before rendering, so pages are numbered from 1.
                pageId++;
                clip.add((ApsNode) PageRenderer.render(pageRecord, pageId,
                        settings, 2, true).getNode());
                clip.accept(xmlVisitor);
            } else {
                pageRecord.accept(xmlVisitor);
            }

            // Each visitor holds only files it found new, and names are unique across the
            // exporter, so merging never loses data.
            for (Map.Entry<String, byte[]> entry : xmlVisitor.imageData.entrySet()) {
                imageData.value.put(entry.getKey(), entry.getValue());
            }
        }
        // close top
        writer.writeEndElement();
        // end document
        writer.writeEndDocument();
        writer.flush();
    }

    /**
     * Exports document pages to an XML file and stores images and fonts in the directory of that file.
     *
     * @param pages     Pages to export.
     * @param directory Path of the XML file to create.
     * @param title     Title of the document, also used as prefix of resource file names.
     */
    public void exportToDirectory(List<ClipRecord> pages, String directory, String title) {
        // The XML file is opened before conversion and disposed even when conversion or resource
        // writing fails.
        FileStream2 stream = new FileStream2(directory, 2);
        try {
            Ref2<Map<String, byte[]>> imagesData = new Ref2<Map<String, byte[]>>(null);
            convertPages(pages, title, stream, imagesData);
            final Map<String, byte[]> data = imagesData.value;
            // save images and fonts
            String dir = StringHelper.concat(new String[]{PathUtils2.getDirectoryName(directory), File.separator});
            for (final Map.Entry<String, byte[]> entry : data.entrySet()) {
                FileStream2 imagesFile = new FileStream2(StringHelper.concat(new String[]{dir, entry.getKey()}), 2);
                try {
                    imagesFile.write(entry.getValue(), 0, entry.getValue().length);
                } finally
                {
                    if (imagesFile != null) {
                        imagesFile.dispose();
                    }
                }
            }
        } finally
        {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Exports document pages as an archive holding the XML file, images and fonts.
     *
     * @param pages        Pages to export.
     * @param outputStream Where to write the archive.
     * @param title        Title of the document, also used as prefix of the file names.
     */
    public void exportToStream(List<ClipRecord> pages, Stream outputStream, String title) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            Ref2<Map<String, byte[]>> imagesData = new Ref2<Map<String, byte[]>>(null);
            convertPages(pages, title, stream, imagesData);
            final Map<String, byte[]> data = imagesData.value;
            // pack XML with images and fonts
            writeEntries(outputStream, StringHelper.concat(new String[]{title, ".xml"}), TextUtils.toByteArray(stream), data);
        } finally
        {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes the content of a page as XML elements.
     */
    private static class XmlContentVisitor extends RenderVisitor {
        // processing state
        private DrRectangle currentFont = null;
        private DrColor currentColor = DrColor.TRANSPARENT;
        /**
         * The first glyphs are compared against an empty box.
         */
        private Rectangle2 lastBox = Rectangle2.EMPTY.copy();
        private TextBuilder textBuffer = new TextBuilder();
        private Rectangle2 textBox = Rectangle2.EMPTY.copy();
        private boolean fontOpen = false;
        private boolean textOpen = false;
        private Destination2 pendingLink = null;
        private String baseName;
        public Map<String, byte[]> imageData = new HashMap<String, byte[]>();
        private XmlExporter exporter;

        public XmlContentVisitor(XmlExporter writer, String basename) {
            exporter = writer;
            baseName = basename;
        }

        @Override
        public void visitImage(Image2 image) {
            if (textOpen) {
                writeTextBlock();
            }
            exporter.writer.writeStartElement(IMG_TAG);
            exporter.writer.writeAttributeString(X_ATTR, formatFloat(image.getPosition().getX()));
            exporter.writer.writeAttributeString(Y_ATTR, formatFloat(image.getPosition().getY()));
            exporter.writer.writeAttributeString(WIDTH_ATTR, formatFloat(image.getSize().getWidth()));
            exporter.writer.writeAttributeString(HEIGHT_ATTR, formatFloat(image.getSize().getHeight()));

            // Image data and size form the fingerprint used to spot repeated images.
            ImageEntry sImage = new ImageEntry(image.getSize().copy(), new MemoryStream2(image.getData()));
            boolean foundEqual = false;
            int index;
            for (index = 0; index < exporter.images.size(); index++) {
                if (exporter.images.get(index).isSameImage(sImage)) {
                    foundEqual = true;
                    break;
                }
            }

            String extension = "png";
            // Format code 4 is stored with a .jpg extension; every other format gets .png.
            if (image.getFormat() == 4) {
                extension = "jpg";
            }
            // After the loop, index is the position of the matching entry, or the list size when
            // none matched. Adding one gives a 1-based number, so a repeated image reuses its
            // first file name and a new one gets the number it will hold once added. With two
            // images stored, a new image becomes title_pic3.
            String filename = StringHelper.format("{0}_pic{1}.{2}", new Object[]{baseName, ++index, extension});
            if (!foundEqual) {
                imageData.put(filename, image.getData());
                exporter.images.add(sImage);
            }
            exporter.writer.writeAttributeString(SRC_ATTR, PathUtils2.getFileName(filename));
            // close img tag
            exporter.writer.writeEndElement();
        }

        @Override
        public void visitPageStart(ClipRecord clip) {
            // open page element
            exporter.writer.writeStartElement(PAGE_TAG);
            exporter.writer.writeAttributeString(WIDTH_ATTR, formatFloat(clip.getWidth()));
            exporter.writer.writeAttributeString(HEIGHT_ATTR, formatFloat(clip.getHeight()));
        }

        @Override
        public void visitPageEnd(ClipRecord clip) {
            // Text is flushed and the font closed before the page ends, so elements nest inside
            // the page.
            if (textOpen) {
                writeTextBlock();
            }
            // close font
            if (fontOpen) {
                exporter.writer.writeEndElement();
            }
            // close page
            exporter.writer.writeEndElement();
        }

        private static String formatFloat(float value) {
            // Rounded to three decimals with the invariant culture, so 12.34567 is written as
            // "12.346" with a dot.
            return FloatHelper.format((float) MathHelper.round(value, 3),
                    CultureInfo2.getInvariantCulture());
        }

        /**
         * Returns the width of the horizontal overlap of box with the x range of by, ignoring
         * their vertical positions. For box x 10..30 and by x 25..50 the result is 5.
         */
        private float offsetBox(Rectangle2 box, Rectangle2 by) {
            Rectangle2 offset = new Rectangle2(by.getX(), box.getY(), by.getWidth(),
                    box.getHeight());
            Rectangle2 overlap = Rectangle2.intersect(box, offset);
            return overlap.getWidth();
        }

        /**
         * Processes glyphs into text lines, organizes font groupings and tracks
         * links.
         */
        @Override
        public void visitGlyphs(GlyphsNode text) {
            // check if font is changing
            boolean isNewFont = false;
            if (!exporter.fontCache.containsKey(text.getFont().getName())) {
                exporter.fontCache.put(text.getFont().getName(), text.getFont());
            }
            TextBuilder glyphsText = new TextBuilder();
            int actualLength = 0;
            for (int i = 0; i < text.getText().length(); i++) {
                char textIndex = text.getText().charAt(i);
                if (textIndex != ' ' && textIndex != '\r' && textIndex != '\n') {
                    actualLength++;
                }
                // Escaped here because the buffer is later written raw.
                if (textIndex == '&') {
                    glyphsText.append("&amp;");
                } else if (textIndex == '<') {
                    glyphsText.append("&lt;");
                } else if (textIndex == '>') {
                    glyphsText.append("&gt;");
                } else {
                    glyphsText.append(textIndex);
                }
            }
            // Glyphs made only of spaces, CR and LF produce no output and leave all state
            // unchanged.
            if (actualLength == 0) {
                return;  // skip empty text
            }
            float spaceWidth = text.getFont().getCharWidth(' ');
            // estimate width of space character from 'A' when the font reports none
            if (spaceWidth == 0.0f) {
                // A font reporting zero width for ' ' gets half the width of 'A' instead.
                spaceWidth = text.getFont().getCharWidth('A') * 0.5f;
            }
            // first text fragment
            if (currentFont == null ||
                    !StringHelper.areEqual(currentFont.getName(), text.getFont().getName()) ||
                    (currentFont.getSize() != text.getFont().getSize()) ||
                    (currentFont.getStyle() != text.getFont().getStyle()) ||
                    DrColor.op_Inequality(currentColor, text.getFillColor())) {
                isNewFont = true;
                currentFont = text.getFont();
                currentColor = text.getFillColor();
            }
            // identical text in the same box
            boolean isDuplicate = true;
            Rectangle2 box = new Rectangle2(text.getOrigin().getLocation(), text.getSize().copy());
            Rectangle2 area = Rectangle2.intersect(box.copy(), lastBox.copy()).copy();
            // Counted as a duplicate candidate only when the overlap with the previous box covers
            // more than half of the new box. For a 10×10 box overlapping by 6×10, 60 exceeds 50.
            if (area.isEmpty() || ((area.getWidth() * area.getHeight()) <= 0.5f * (box.getWidth() * box.getHeight()))) {
                isDuplicate = false;
            } else {
                String glyphString = glyphsText.toString();
                String textString = textBuffer.toString();
                int i = 0;
                int j = 0;
                // Compares the new glyphs with the buffered text, skipping spaces on either side.
                // Both strings must be used up completely to count as a duplicate. Both are
                // already escaped, so entities compare equally.
                while (i < glyphString.length() && j < textBuffer.getLength()) {
                    // eat unimportant spaces
                    if (glyphString.charAt(i) == ' ') {
                        i++;
                    } else if (textString.charAt(j) == ' ') {
                        j++;
                    } else if (glyphString.charAt(i) == textString.charAt(j)) {
                        i++;
                        j++;
                    } else {
                        break;
                    }
                }
                isDuplicate = i == glyphString.length() && j == textString.length();
            }
            // calculate horizontal distance between boxes
            double distance = box.getLeft() - lastBox.getRight();
            // decide whether the glyphs continue the current text block
            boolean isContinued = false;
            boolean isSpaced = false;
            boolean overlapped;
            float horizontalOverlap = offsetBox(box, lastBox);
            // True when either box's top lies within the other's vertical span and their
            // horizontal ranges overlap.
            if ((((lastBox.getTop() <= box.getTop()) && (lastBox.getBottom() >= box.getTop())) ||
                    ((box.getTop() <= lastBox.getTop()) && (box.getBottom() >= lastBox.getTop()))) &&
                    (horizontalOverlap > 0)) {
                overlapped = true;
            } else {
                overlapped = false;
            }
            // On the same baseline, a gap between -spaceWidth and 0.75 × spaceWidth joins the
            // glyphs to the block. With spaceWidth 4, gaps from -4 up to 3 join.
            if ((text.getOrigin().getY() == lastBox.getY()) && (distance > -spaceWidth) &&
                    (distance < 0.75 * spaceWidth)) {
                isContinued = !isNewFont;
            } else {
                // text is printed in following lines
                // vertical tolerance works only for existing text
                if (overlapped && (distance > -spaceWidth) &&
                        (distance < 2.4 * spaceWidth)) {
                    isContinued = !isNewFont;
                    // add a space as a new word starts
                    isSpaced = distance >= (0.75 * spaceWidth);
                }
            }

            // links break text continuation
            isContinued = isContinued &
                    (text.getLink() == null) & (pendingLink == null);
            // links also disable duplicate suppression
            isDuplicate = isDuplicate &
                    (text.getLink() == null) & (pendingLink == null);
            // apply new box if characters are continued
            if (isContinued) {
                // The box grows to cover the whole continued run, and textBox takes it below.
                Rectangle2.union(lastBox.copy(), box.copy()).copyTo(box);
            }
            // Flushed before a new font element opens, so buffered text is written inside the font
            // element it was set in.
            if (!isContinued) {
                // flush buffer
                if (isDuplicate) {
                    // drop the buffered text, it is replaced by the duplicate
                    textOpen = false;
                } else if (textOpen) {
                    writeTextBlock();
                }
            }
            // open new font when style changes
            if (isNewFont) {
                // close old font
                if (fontOpen) {
                    // Closed first so font elements never nest; text blocks sit inside the font
                    // that was open.
                    exporter.writer.writeEndElement();
                }
                // open new font
                exporter.writer.writeStartElement(FONT_TAG);
                exporter.writer.writeAttributeString(SIZE_ATTR,
                        formatFloat(currentFont.getSize()));
                exporter.writer.writeAttributeString(FACE_ATTR,
                        currentFont.getFontData().getFaceName());
                // use color if it differs from black
                if (DrColor.op_Inequality(currentColor, DrColor.BLACK)) {
                    // Dropping the first two hex digits removes the alpha byte: opaque red
                    // 0xFFFF0000 gives "FFFF0000" and is written as #FF0000.
                    exporter.writer.writeAttributeString(COLOR_ATTR, StringHelper.format("#{0}",
                            new Object[]{StringHelper.substring(
                                    IntParser.format(currentColor.toArgb(), "X4"),
                                    2)}));
                }
                // add italic attribute
                if ((currentFont.getStyle() & 2) == 2) {
                    exporter.writer.writeAttributeString("italic", "true");
                }
                // add bold attribute
                if ((currentFont.getStyle() & 1) == 1) {
                    exporter.writer.writeAttributeString("bold", "true");
                }
                boolean isContainsFont = false;

                // collect each embedded font file once
                StreamKey key = new StreamKey(currentFont.getFontData()
                        .getFontFile().openStream(), currentFont.getName());
                int i = 0;
                for (i = 0; i < exporter.fonts.size(); i++) {
                    if (exporter.fonts.get(i).equalsKey(key)) {
                        isContainsFont = true;
                        break;
                    }
                }
                // Same numbering as for images: a font already in the list reuses its file name,
                // and a new font gets the list size plus one, such as title_font1.ttf for the
                // first.
                String fontName = StringHelper.format("{0}_font{1}.ttf",
                        new Object[] {baseName, ++i});

                if (!isContainsFont) {
                    // Read fully into memory and disposed even when reading fails.
                    Stream fontStream = currentFont.getFontData()
                            .getFontFile().openStream();
                    try {
                        byte[] buffer = TextUtils.toByteArray(fontStream);
                        imageData.put(fontName, buffer);
                    } finally
                    {
                        if (fontStream != null) {
                            fontStream.dispose();
                        }
                    }
                    exporter.fonts.add(key);
                }
                exporter.writer.writeAttributeString(SRC_ATTR,
                        PathUtils2.getFileName(fontName));
                // font element is open
                fontOpen = true;
            }
            // start a new text block
            if (!textOpen) {
                // empty text cache
                textBuffer.remove(0, textBuffer.getLength());
                Rectangle2.EMPTY.copyTo(textBox);
            }
            // add space to buffer
            if (isSpaced) {
                textBuffer.append(' ');
            }
            textBuffer.append((Object) glyphsText);
            // set buffer flag
            textOpen = true;
            box.copyTo(lastBox);
            box.copyTo(textBox);
            // remember the link until the end of block
            pendingLink = text.getLink();
        }

        private void writeTextBlock() {
            exporter.writer.writeStartElement(TEXT_TAG);
            exporter.writer.writeAttributeString(X_ATTR, formatFloat(textBox.getX()));
            exporter.writer.writeAttributeString(Y_ATTR, formatFloat(textBox.getY()));
            // add width
            exporter.writer.writeAttributeString(WIDTH_ATTR,
                    formatFloat(MathHelper.abs(textBox.getWidth())));
            exporter.writer.writeAttributeString(HEIGHT_ATTR, formatFloat(textBox.getHeight()));

            // add texts
            exporter.writer.writeRaw(textBuffer.toString());
            // close tag
            exporter.writer.writeEndElement();

            // remember new text state
            textOpen = false;
            // write to link
            if (pendingLink != null) {
                // open link tag
                exporter.writer.writeStartElement(LINK_TAG);
                // set coordinates
                exporter.writer.writeAttributeString(X_ATTR,
                        formatFloat(pendingLink.getRect().getX()));
                exporter.writer.writeAttributeString(Y_ATTR,
                        formatFloat(pendingLink.getRect().getY()));
                exporter.writer.writeAttributeString(WIDTH_ATTR,
                        formatFloat(MathHelper.abs(pendingLink
                                .getRect().getWidth())));
                exporter.writer.writeAttributeString(HEIGHT_ATTR,
                        formatFloat(pendingLink.getRect().getHeight()));
                // set link target
                exporter.writer.writeAttributeString(HREF_ATTR,
                        pendingLink.getUri());
                // close tag
                exporter.writer.writeEndElement();
                // forget now
                pendingLink = null;
            }
        }
    }
}
