/*
 * Records the layout events as an XML tree and counts what it sees, so the tree can be saved and
 * the counts checked against a saved file. A stack of open nodes drives the tree: each start event
 * creates an element under the current top and pushes it, each end event pops, and attributes
 * always go to the top element. onDocumentStart, reached through setDepth, creates the document
 * and its root document element; onDocumentEnd appends the collected counts as a Statistic
 * element, and openWriter then saves the tree to fileName. Images are written as separate files
 * under baseName, and progress grows by half a step per line break or step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.listeners;

import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.text.BidiHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlTextWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class XmlDocumentWriter extends AbstractRenderListener {
    /**
     * Target path for openWriter; verifyStatistics reuses only its file-name part.
     */
    private String fileName;
    /**
     * Concatenated directly with each image name, so a directory prefix has to end with its
     * separator.
     */
    private String baseName;
    /**
     * Null until onDocumentStart, so every other event and openWriter need setDepth to have been
     * called first.
     */
    private XmlDocument2 xmlDocument;
    /**
     * The bottom entry is the XmlDocument2 itself; above it sit the currently open elements,
     * innermost on top.
     */
    private Stack<XmlNode2> elementStack = new Stack<XmlNode2>();
    /**
     * Replaced on every onDocumentStart, so counts never carry over between documents.
     */
    private DocumentStatistic stats = new DocumentStatistic();
    /**
     * Atomic so that concurrent onImage calls, which build the name outside the lock, each get a
     * distinct suffix.
     */
    private final AtomicInteger imageCounter = new AtomicInteger();
    private float progress = 0;

    public String getFileName() {
        return fileName;
    }

    /**
     * Loads path plus the file-name part of fileName, takes the first Statistic child of the first
     * document element and compares its counts with the current stats. It returns true on a match
     * and otherwise throws InvalidDataException, whose message ends with stats' text, so it never
     * returns false.
     */
    public boolean verifyStatistics(String path) {
        String pathStat = StringHelper.concat(new String[]{path, PathUtils2.getFileName(fileName)});

        XmlDocument2 doc = new XmlDocument2();
        doc.load(pathStat);

        DocumentStatistic sample = StatisticsXml.fromXmlElement(doc.getElementsByTagName("document", "")
                .item(0)
                .selectNodes("Statistic")
                .item(0));
        if (!sample.sameCounts(stats)) {
            throw new InvalidDataException(StringHelper.concat(new String[]{"incorrect data in file: ", pathStat, " details: "}) + stats);
        }
        return true;
    }

    /**
     * Returns null on an empty stack, which startElement treats as having no parent.
     */
    private XmlNode2 peekElement() {
        return elementStack.size() > 0
                ? TypeHelper.tryCast(elementStack.peek(), XmlNode2.class)
                : null;
    }

    private void pushElement(XmlNode2 elem) {
        elementStack.push(elem);
    }

    private void popElement() {
        elementStack.pop();
    }

    /**
     * The new element is attached to its parent before being pushed, so the tree grows in document
     * order and the element stays open until the matching end event pops it; every start needs
     * exactly one pop, or later siblings nest inside it.
     */
    private void startElement(String name) {
        XmlElement2 element = xmlDocument.createElement(name);
        XmlNode2 parent = peekElement();
        if (parent != null) {
            parent.appendChild((XmlNode2) element);
        }
        pushElement(element);
    }

    /**
     * Precondition: an element is open, since the attribute is appended to whatever node is on top
     * of the stack.
     */
    private void addAttribute(String name, String value) {
        XmlAttribute2 attr = xmlDocument.createAttribute(name);

        attr.setValue(value);
        peekElement().getAttributes().append(attr);
    }

    /**
     * Saves the whole tree to fileName with the default encoding and closes the writer before
     * returning; it must run after onDocumentEnd for the Statistic element to be included.
     */
    public void openWriter() {
        XmlTextWriter2 xmlWriter = new XmlTextWriter2(fileName, Encoding2.getDefault());

        xmlWriter.setFormatting(1);
        xmlDocument.save(xmlWriter);
        xmlWriter.close();
    }

    /**
     * Only stores the paths; no document exists until setDepth runs onDocumentStart.
     */
    public XmlDocumentWriter(String fileName, String baseName) {
        this.fileName = fileName;
        this.baseName = baseName;
    }

    @Override
    public void onDocumentStart() {
        synchronized (this) {
            stats = new DocumentStatistic();
            xmlDocument = new XmlDocument2();
            // The XmlDocument2 is pushed first so that startElement attaches the document element
            // to it as the root.
            elementStack.push(xmlDocument);
            startElement("document");
        }
    }

    @Override
    public void onDocumentEnd() {
        synchronized (this) {
            // The statistic element belongs to a separate document, so it is deep-imported before
            // it can be appended; it lands under the node on top, which is the document element
            // when every start event had its end.
            XmlNode2 statElement = xmlDocument.importNode(
                    StatisticsXml.toXmlDocument(stats).getDocumentElement(),
                    true);
            peekElement().appendChild(statElement);

            // Pops the document element, leaving only the XmlDocument2 on the stack.
            popElement();
        }
    }

    @Override
    public void onSection(float width, float height) {
        synchronized (this) {
            startElement("section");
            addAttribute("width", FloatHelper.toString(width));
            addAttribute("height", FloatHelper.toString(height));
            // Each section counts as one page, whichever of the two section events opened it.
            stats.setPages(stats.getPages() + 1);
        }
    }

    @Override
    public void onSectionWithAttributes(float width, float height, PropertyMap pair) {
        synchronized (this) {
            startElement("section");
            addAttribute("width", FloatHelper.toString(width));
            addAttribute("height", FloatHelper.toString(height));
            addAttribute("attibutes", "[" + pair.toString() + "]");
            stats.setPages(stats.getPages() + 1);
        }
    }

    @Override
    public void onSectionEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onParagraph(float left, float right, float before, float after) {
        synchronized (this) {
            startElement("paragraph");
            addAttribute("left", FloatHelper.toString(left));
            addAttribute("right", FloatHelper.toString(right));
            addAttribute("before", FloatHelper.toString(before));
            addAttribute("after", FloatHelper.toString(after));
        }
    }

    @Override
    public void onParagraphAttributes(PropertyMap p) {
        // Absent keys keep these defaults: 0 for every measure and 2 for align.
        float left = 0, right = 0, before = 0, after = 0,
                firstLineIndent = 0, lineSpacing = 0;

        int align = 2;

        synchronized (this) {
            // Values are cast as they are read, so a key holding another type throws
            // ClassCastException; key 3's value alone goes through AngleMath.normalize before
            // being written as right.
            if (p.containsKey(2))
                left = (Float) p.get(2);
            if (p.containsKey(3))
                right = (float) AngleMath.normalize((Float) p.get(3));
            if (p.containsKey(4))
                before = (Float) p.get(4);
            if (p.containsKey(5))
                after = (Float) p.get(5);
            if (p.containsKey(11))
                align = (Integer) p.get(11);
            if (p.containsKey(14))
                firstLineIndent = (Float) p.get(14);
            if (p.containsKey(13))
                lineSpacing = (Float) p.get(13);

            // The element is opened only after all keys are read, and like onParagraph's it still
            // needs onParagraphEnd to close it.
            startElement("paragraph");
            addAttribute("lineSpacing", FloatHelper.toString(lineSpacing));
            addAttribute("left", FloatHelper.toString(left));
            addAttribute("right", FloatHelper.toString(right));
            addAttribute("before", FloatHelper.toString(before));
            addAttribute("after", FloatHelper.toString(after));
            addAttribute("firstLineIndent", FloatHelper.toString(firstLineIndent));
            addAttribute("align", String.valueOf(align));
        }
    }

    @Override
    public void onParagraphEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onTextBox(Rectangle2 rectangle) {
        synchronized (this) {
            startElement("textbox");
            addAttribute("left", FloatHelper.toString(rectangle.getLeft()));
            addAttribute("right", FloatHelper.toString(rectangle.getRight()));
            addAttribute("bottom", FloatHelper.toString(rectangle.getBottom()));
            addAttribute("top", FloatHelper.toString(rectangle.getTop()));
        }
    }

    @Override
    public void onTextBoxEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onList(int style, String fontName) {
        synchronized (this) {
            startElement("list");
            addAttribute("type", String.valueOf(style));
            addAttribute("id", fontName);
        }
    }

    @Override
    public void onListEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onTable(PropertyMap pair) {
        synchronized (this) {
            startElement("table");
            addAttribute("attributes", pair.toString());
            // Only sections, tables, rows, cells, images and runs update stats; paragraphs, lists,
            // list levels and text boxes are written but not counted.
            stats.setTables(stats.getTables() + 1);
        }
    }

    @Override
    public void onTableEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onRow(float height, PropertyMap attributes) {
        synchronized (this) {
            startElement("row");
            addAttribute("height", FloatHelper.toString(height));
            addAttribute("attributes", attributes.toString());
            stats.setRows(stats.getRows() + 1);
        }
    }

    @Override
    public void onRowEnd() {
        synchronized (this) {
            popElement();
        }
    }

    /**
     * Half the combined number of onLineBreak and onStep calls, so three line breaks and one step
     * give 2.0; it is never reset, not even by onDocumentStart.
     */
    public float getProgress() {
        return progress;
    }

    @Override
    public void onLineBreak(Destination2 path) {
        progress += 0.5f;
    }

    @Override
    public void onStep() {
        progress += 0.5f;
    }

    @Override
    public void onCell(float width, PropertyMap pair, boolean drawBorder) {
        synchronized (this) {
            startElement("cell");
            addAttribute("width", FloatHelper.toString(width));
            addAttribute("attributes", pair.toString());
            addAttribute("drawBorders", BooleanUtil.toString(drawBorder));
            stats.setCells(stats.getCells() + 1);
        }
    }

    @Override
    public void onCellEnd() {
        synchronized (this) {
            popElement();
        }
    }

    @Override
    public void onListLevel(int level, PropertyMap pair) {
        synchronized (this) {
            // Opened and closed in one call, so listlevelformat is an empty leaf of the current
            // node and no end event is expected.
            startElement("listlevelformat");
            addAttribute("listLevel", IntParser.toString(level));
            addAttribute("attributes", pair.toString());

            popElement();
        }
    }

    @Override
    public void onRun(String text, PropertyMap p) {
        // When key 23 gives null, a system font created at size 1.0 with style 0 is used, so the
        // font attributes below are always filled.
        DrFont font = (DrFont) p.get(23);
        if (font == null)
            font = SystemFontResolver.getInstance().createFont("Times New Roman", 1.0F, 0);

        // Key 27 picks the element name: 0 gives subscriptrunDr, 1 superscriptrunDr, and 2, which
        // is also used when the key is absent, runDr.
        int script = 2;
        if (p.containsKey(27)) {
            script = (Integer) p.get(27);
        }

        switch (script) {
            case 0:
                startElement("subscriptrunDr");
                break;
            case 1:
                startElement("superscriptrunDr");
                break;
            case 2:
                startElement("runDr");
                break;
            default:
                break;
        }

        // The colour attribute starts from the copy of Color2's default, and a key 21 colour is
        // copied onto it when present.
        Color2 color = Color2.getDefault().copy();
        if (p.containsKey(21))
            ((Color2) p.get(21)).copyTo(color);

        addAttribute("fontname", font.getFontName());
        addAttribute("fontsize", FloatHelper.toString(font.getSize()));
        addAttribute("isbold", BooleanUtil.toString(font.isBold()));
        addAttribute("isItalic", BooleanUtil.toString(font.isItalic()));
        addAttribute("color", color.toString());

        // Counting comes before the pop because it may add IsContainsRTL to this run's element.
        countTextContent(text);
        popElement();
    }

    private void countLinesAndWords(String text) {
        // Lines are the pieces between carriage returns, so "a\rb" adds 2; words are the pieces
        // between spaces and tabs, so "a b\tc" adds 3. Each run adds to the totals on its own.
        String[] lines = StringHelper.split(text, '\r');
        stats.setLines(stats.getLines() + lines.length);
        String[] worlds = StringHelper.splitWithOptions(text, new char[]{' ', '\t'}, (short) 1);
        stats.setWords(stats.getWords() + worlds.length);

    }

    private void countTextContent(String text) {
        List<BidiHelper.Run> bidiRuns = BidiHelper.getRuns(text);

        boolean rtl = false;

        // The flag is set inside the loop but the attribute is added once after it, so a run with
        // several right-to-left parts still gets a single IsContainsRTL.
        for (BidiHelper.Run run : bidiRuns)
            if (run.isRightToLeft())
                rtl = true;

        if (rtl)
            addAttribute("IsContainsRTL", "true");

        countLinesAndWords(text);
    }

    @Override
    public void onImage(PointF2 location, SizeF2 size, byte[] data, boolean isImageMask,
                        boolean isInterpolate, boolean useFilling, PropertyMap imageData) {
        // The name is the current tick count, a running counter and ".jpg", whatever format the
        // bytes are in. The same name is written to the ref attribute.
        String fImageName = LongHelper.toString(DateTime.now().getTicks()) + "_" + imageCounter.getAndIncrement();

        fImageName = StringHelper.concat(new String[]{fImageName, ".jpg"});

        // The bytes go to baseName plus the name unchanged, and this file work happens before the
        // lock, so only the XML and the image count are guarded.
        FileStream2 fStream = new FileStream2(StringHelper.concat(new String[]{baseName, fImageName}), 2);

        BinaryWriter writer = new BinaryWriter(fStream);
        writer.write(data);

        writer.flush();
        writer.close();
        synchronized (this) {
            // The image element is closed at once, an empty leaf whose ref attribute links it to
            // the written file.
            startElement("image");
            addAttribute("position", location.toString());
            addAttribute("size", size.toString());
            addAttribute("ref", fImageName);
            stats.setImages(stats.getImages() + 1);
            popElement();
        }

    }

    @Override
    public void onPageInfo(Canvas2 canvas, Map<Path2, Integer> pageProperties) {
    }

    @Override
    public void dispose() {
    }

    /**
     * Converts DocumentStatistic to and from the Statistic XML that onDocumentEnd embeds and
     * verifyStatistics reads back.
     */
    public static class StatisticsXml {

        /**
         * The order must match the switch in fromXmlElement (index 0 pages through 6 cells), and
         * the spellings, with their mixed Of/of casing, must match the tags of toStatisticXml, or
         * that counter is not read back.
         */
        private static final NameIndex STAT_KEYS =
                new NameIndex("NumberOfPages",
                        "NumberOfWords",
                        "NumberofLines",
                        "NumberofImages",
                        "NumberofTables",
                        "NumberofRows",
                        "NumberofCells");

        static String toStatisticXml(DocumentStatistic item) {
            // Fills placeholders {0} to {6} with the counters in the same order as STAT_KEYS, so 3
            // pages gives <NumberOfPages>3</NumberOfPages>.
            return StringHelper
                    .format(
                            "" +
                                    "<Statistic>" +
                                    "<NumberOfPages>{0}</NumberOfPages>" +
                                    "<NumberOfWords>{1}</NumberOfWords>" +
                                    "<NumberofLines>{2}</NumberofLines>" +
                                    "<NumberofImages>{3}</NumberofImages>" +
                                    "<NumberofTables>{4}</NumberofTables>" +
                                    "<NumberofRows>{5}</NumberofRows>" +
                                    "<NumberofCells>{6}</NumberofCells>" +
                                    "</Statistic>",
                            new Object[]{
                                    item.getPages(),
                                    item.getWords(),
                                    item.getLines(),
                                    item.getImages(),
                                    item.getTables(),
                                    item.getRows(),
                                    item.getCells()
                            }
                    );
        }

        public static XmlDocument2 toXmlDocument(DocumentStatistic item) {
            // Null input throws ArgumentNullException2 instead of producing a document.
            if (item == null)
                throw new ArgumentNullException2("stat", "Argument cannot be null");

            XmlDocument2 xmlDocument = new XmlDocument2();

            try {
                xmlDocument.loadXml(toStatisticXml(item));
            } catch (ArgumentException2 e) {
            }

            return xmlDocument;
        }

        public static DocumentStatistic fromXmlElement(XmlNode2 element) {

            DocumentStatistic stat = new DocumentStatistic();

            // Every child is tried: text that does not parse as an integer is skipped, names
            // outside the seven keys set nothing, and counters with no element stay 0. If a name
            // repeats, the last parsed value wins.
            for (XmlNode2 node : (Iterable<XmlNode2>) element.getChildNodes()) {

                // A one-element array receives tryParse's result.
                int[] outres = new int[] {0};

                if (IntParser.tryParse(node.getInnerText(), outres)) {
                    switch (STAT_KEYS.indexOf(node.getName())) {
                        case 0:
                            stat.setPages(outres[0]);
                            break;
                        case 1:
                            stat.setWords(outres[0]);
                            break;
                        case 2:
                            stat.setLines(outres[0]);
                            break;
                        case 3:
                            stat.setImages(outres[0]);
                            break;
                        case 4:
                            stat.setTables(outres[0]);
                            break;
                        case 5:
                            stat.setRows(outres[0]);
                            break;
                        case 6:
                            stat.setCells(outres[0]);
                            break;

                    }
                }
            }
            return stat;
        }
    }
}
