/*
 * Collects the content of one page while it is drawn: glyph runs, paths, sprites, image bytes and
 * the fonts they need. Later it emits all of it as tags into the shared SwfDocument. The add
 * methods take ids from the document and store each item in a map keyed by that id, and writePage
 * walks those maps once, so it has to run after every add. Writing follows a fixed order: font
 * tags, image data, text, shapes and sprites. Then comes either a named page sprite or a placement
 * of the page id, and finally a closing record header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BrushPatternCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements a single page writer.
 */
public class PageWriter extends TagWriterBase {
    /**
     * Glyph runs keyed by the id their text tag gets. These are hash maps, so within each kind the
     * tags come out in hash order of the ids, not in the order they were added.
     */
    private Map<Short, GlyphsNode> images = new HashMap<Short, GlyphsNode>();
    private Map<Short, PathNode> graphics = new HashMap<Short, PathNode>();
    private Map<Short, SpriteWriter> forms = new HashMap<Short, SpriteWriter>();
    /**
     * Fonts first met on this page, kept as a list, so writePage emits their font tags in the
     * order they were found.
     */
    private GenericList<OpenTypeFont> glyphRuns = new GenericList<OpenTypeFont>();
    private Map<Short, byte[]> imageData = new HashMap<Short, byte[]>();
    private Map<Short, Destination2> resources = new HashMap<Short, Destination2>();
    private short pageId;
    private int width;
    private int height;

    /**
     * Initializes a new instance of the {@link PageWriter} class.
     *
     * @param document The document currently being written.
     * @param pageId Page id.
     * @param pageSize Logical page size.
     */
    public PageWriter(SwfDocument document, short pageId, SizeF2 pageSize) {
        super(document);
        this.pageId = pageId;
        // The page size is rounded to whole units, so 595.3 by 841.9 becomes 595 by 842.
        this.width = AngleMath.roundToInt(pageSize.getWidth());
        this.height = AngleMath.roundToInt(pageSize.getHeight());
    }

    /**
     * Writes the page to the stream.
     *
     * @param pageNumber Page number.
     * @param createSprite Create sprite.
     */
    public void writePage(int pageNumber, boolean createSprite) {
        // Fonts and image data are written before the text and shapes, since each text tag refers
        // to its font by the id the document gave it.
        FontWriter fontWriter = new FontWriter(this.getDocument());
        Iterator<OpenTypeFont> iterator = this.glyphRuns.iterator();
        while (iterator.hasNext()) {
            OpenTypeFont font = iterator.next();
            fontWriter.writeFontTag(font);
        }
        SystemArray imageArray = new SystemArray(this.getDocument());
        for (Map.Entry<Short, byte[]> item : this.imageData.entrySet()) {
            imageArray.add(item.getValue(), item.getKey());
        }
        TextWriter textWriter = new TextWriter(this.getDocument());
        for (Map.Entry<Short, GlyphsNode> item : this.images.entrySet()) {
            textWriter.writeText(item.getValue(), item.getKey());
        }
        ShapeWriter shapeWriter = new ShapeWriter(this.getDocument());
        for (Map.Entry<Short, PathNode> item : this.graphics.entrySet()) {
            shapeWriter.writeShape(item.getValue(), item.getKey());
        }
        for (Map.Entry<Short, SpriteWriter> item : this.forms.entrySet()) {
            SpriteWriter spriteWriter = item.getValue();
            spriteWriter.writeSprite();
        }
        // D9 pads the number to nine digits, so page 7 is named page000000007.
        String name = StringHelper.format("page{0:D9}", new Object[]{pageNumber});
        // With createSprite the page gets a named sprite through writePageContent. Otherwise the
        // page id is placed directly, with the page number cast to short, so numbers above 32767
        // wrap.
        if (createSprite) {
            this.writePageContent(name, this.pageId);
        } else {
            PlacementInfo placement = new PlacementInfo(this.pageId, null, (short) pageNumber, name);
            ShapeTagWriter shapeWriter1 = new ShapeTagWriter(this.getDocument());
            shapeWriter1.writePlaceObject(placement);
        }
        // Ends the page with an empty record of code 1, after every definition and placement
        // above.
        this.getBitWriter().writeRecordHeader(1, 0);
    }

    /**
     * Adds the image glyphs.
     *
     * @param glyphs Glyphs.
     * @return Image id.
     */
    public short addImage(GlyphsNode glyphs) {
        OpenTypeFont font = glyphs.getFont().getOpenTypeFont();
        // A font is queued only when the document does not report it yet, so a font the document
        // already holds gets no second font tag from this page.
        if (!this.getDocument().hasFont(font)) {
            this.glyphRuns.addItem(font);
        }
        GlyphMetrics2 fontMetrics = this.getDocument().getFontMetrics(font);
        // The text is added to the font's metrics now, so TextWriter can later look up a glyph
        // index and width for each of its characters.
        fontMetrics.addText(glyphs.getTextValue());
        short id = this.getDocument().nextId();
        this.images.put(id, glyphs);
        return id;
    }

    /**
     * Adds a graphic.
     *
     * @param path Graphic path.
     * @return ID.
     */
    public short addGraphic(PathNode path) {
        short id = this.getDocument().nextId();
        this.graphics.put(id, path);
        // Both the fill and the outline brush are checked, so any image either of them needs is
        // queued with this page.
        if (path.getFill() != null) {
            this.addFill(path.getFill());
        }
        if (path.getOutline() != null && path.getOutline().getBrush() != null) {
            this.addFill(path.getOutline().getBrush());
        }
        return id;
    }

    private void addFill(Brush2 fill) {
        byte[] pattern;
        // Kind 1 is cast to a hatch brush whose pattern bytes come from the shared cache, and kind
        // 2 to rendered content that carries its own bytes; any other kind adds nothing.
        switch (fill.getKind()) {
            case 1:
                pattern = BrushPatternCache.getPattern((HatchBrush2) fill);
                this.addImageData(pattern);
                break;
            case 2:
                this.addImageData(((RenderedContent) fill).getData());
                break;
        }
    }

    /**
     * Adds image data.
     *
     * @param data Data.
     */
    public void addImageData(byte[] data) {
        // Bytes the document already reports are skipped, so an image shared by several fills is
        // converted and stored once.
        if (this.getDocument().hasImage(data)) {
            return;
        }
        short id = this.getDocument().getImageId(data);
        // The stored bytes are the converted form, made with the document's JPEG quality setting,
        // not the bytes passed in.
        byte[] newData = ImageConverter.convertImage(data, this.getDocument().getOptions().getJpegQuality());
        this.imageData.put(id, newData);
    }

    /**
     * Adds the form.
     *
     * @param spriteWriter Sprite writer.
     */
    public void addForm(SpriteWriter spriteWriter) {
        // A second sprite with the same id replaces the first, so only one of them is written.
        this.forms.put(spriteWriter.getSpriteId(), spriteWriter);
    }

    /**
     * Adds a resource.
     *
     * @param id Resource id.
     * @param destination Resource destination.
     */
    public void addResource(short id, Destination2 destination) {
        this.resources.put(id, destination);
    }

    /**
     * Writes the page content.
     *
     * @param name Name of the sprite.
     * @param spriteId Sprite id.
     */
    private void writePageContent(String name, short spriteId) {
        TagHeaderWriter headerWriter = new TagHeaderWriter(this.getDocument());
        headerWriter.beginTag();
        // The first tag holds the value 1, the sprite name, and the bytes built below from three
        // base64 parts.
        this.getBitWriter().writeInt(1);
        this.getBitWriter().writeString(name);
        String pageAbc = ValueConverter.toBase64(ViewerResources.getPageAbcData());
        String templatePages = ValueConverter.toBase64(Encoding2.getDefault().getBytes("TemplatePages"));
        String names = ValueConverter.toBase64(Encoding2.getDefault().getBytes(name));
        // For page numbers of up to nine digits both text parts are 13 bytes long, so their base64
        // form ends in two padding characters, which the substrings drop before the three parts
        // are joined.
        String final1 = StringHelper.concat(pageAbc, StringHelper.substring(templatePages, 0, templatePages.length() - 2), StringHelper.substring(names, 0, names.length() - 2));
        this.getBitWriter().writeBytes(ValueConverter.toBytes(final1));
        headerWriter.endTag(82);
        headerWriter.beginTag();
        // The second tag writes 1, the sprite id and the same name, tying the page sprite to that
        // name.
        this.getBitWriter().writeShort(1);
        this.getBitWriter().writeShort(spriteId);
        this.getBitWriter().writeString(name);
        headerWriter.endTag(76);
    }

    public short getPageId() {
        return this.pageId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the resources.
     *
     * @return Resources collection.
     */
    public Map<Short, Destination2> getResources() {
        return this.resources;
    }
}
