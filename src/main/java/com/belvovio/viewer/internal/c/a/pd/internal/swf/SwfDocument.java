/*
 * Holds the shared state of one output: the bit writer, options, an id counter, per-font ids and
 * glyph metrics, image ids, link targets, pages and the outline tree. Writers receive this object
 * and pull ids and metrics from it while pages are being built; writeTo then emits everything in
 * order. initFonts must run before writeTo with compress true, because only initFonts sets the
 * default font that FontWriter and ConfigWriter read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.binary.ByteSourceWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.util.HashMap;
import java.util.Map;

public class SwfDocument {

    private BitWriter writer;
    private PageOptions options;
    private OpenTypeFont defaultFont;
    /**
     * nextId increments before returning, so the first id handed out is 301, and fonts, images and
     * the config tag all draw from this one sequence.
     */
    private short nextId = 300;
    private Map<OpenTypeFont, Short> fontIds = new HashMap<>();
    private Map<Short, GlyphMetrics2> metricsById = new HashMap<>();
    private Map<ByteSource, Short> imageIds = new HashMap<>();
    private Map<String, String> linkTargets = new HashMap<>();
    private IGenericList<PageWriter> pages = new GenericList<>();
    private PageWriter currentPage;
    private OutlineTree bookmarks;
    private int pageCount;

    public SwfDocument(Stream stream, PageOptions options) {
        writer = new BitWriter(stream);
        this.options = options;
        bookmarks = new OutlineTree(this.options.getLineSpacing());
    }

    public void beginPage(short pageId, SizeF2 size) {
        currentPage = new PageWriter(this, pageId, size.copy());
    }

    /**
     * Each call appends currentPage to pages and increments pageCount, which bookmarkUrl reads as
     * the page number.
     */
    public void addElement(SpriteWriter element) {
        currentPage.addForm(element);
        pages.addItem(currentPage);
        pageCount++;
    }

    public boolean hasFont(OpenTypeFont font) {
        return fontIds.containsKey(font);
    }

    /**
     * A font gets an id on its first request and keeps it afterwards; hasFont checks for an id
     * without allocating one.
     */
    public short getFontId(OpenTypeFont font) {
        if (fontIds.containsKey(font)) {
            return fontIds.get(font).shortValue();
        }
        short id = nextId();
        fontIds.put(font, id);
        return id;
    }

    public GlyphMetrics2 getFontMetrics(OpenTypeFont font) {
        short fontId = getFontId(font);
        if (metricsById.containsKey(fontId)) {
            return metricsById.get(fontId);
        } else {
            // Seeding with a space puts ' ' in every font's character set, and FontWriter writes
            // that character through writeSpace.
            GlyphMetrics2 metrics = new GlyphMetrics2(font);
            metrics.addText(" ");
            metricsById.put(fontId, metrics);
            return metrics;
        }
    }

    public boolean hasImage(byte[] content) {
        return imageIds.containsKey(ByteSourceWrapper.wrap(content).toByteSource());
    }

    /**
     * Images follow the same allocate-once pattern, keyed by a ByteSource built from the bytes.
     */
    public short getImageId(byte[] content) {
        ByteSource source = ByteSourceWrapper.wrap(content).toByteSource();
        if (imageIds.containsKey(source)) {
            return imageIds.get(source).shortValue();
        }
        short id = nextId();
        imageIds.put(source, Short.valueOf(id));
        return id;
    }

    public void registerLink(Bookmark anchor) {
        // The link target is always recorded. An outline entry is added only when
        // options.getFontSize() is positive and the anchor is not hidden, and that value is used
        // as the entry's level.
        String uri = bookmarkUrl(anchor.getLocation().getKind());
        linkTargets.put(anchor.getName(), uri);
        int lineSpacing = this.options.getFontSize();
        if (lineSpacing > 0 && !anchor.isHidden()) {
            bookmarks.addOutline(lineSpacing, anchor.getName(), uri);
        }
    }

    public void registerBookmark(OutlineItem bookmark) {
        String uri = bookmarkUrl(bookmark.getContext().getKind());
        int lineWidth = this.options.getLineWidth();
        // Only bookmarks whose level is below options.getLineWidth() are kept; with a value of 3,
        // levels 0 to 2 appear and deeper levels are dropped.
        if (bookmark.getLevel() < lineWidth) {
            bookmarks.addOutline(bookmark.getLevel(), bookmark.getTitle(), uri);
        }
    }

    public void initFonts() {
        // "Arial" is passed as the fallback name. The resource texts are then preloaded into the
        // font's metrics so their glyphs are embedded.
        defaultFont = SystemFontResolver.getInstance().findFontWithFallback(
                this.options.getFontName(), 0, "Arial");
        GlyphMetrics2 metrics = getFontMetrics(defaultFont);
        addLinkTexts(this.options.getFontResources(), metrics);
        addLinkTexts(this.options.getImageResources(), metrics);
        addLinkTexts(this.options.getShadingResources(), metrics);
    }

    private static void addLinkTexts(Map<String, String> links, GlyphMetrics2 metrics) {
        for (String text : links.values()) {
            metrics.addText(text);
        }
    }

    public short nextId() {
        nextId++;
        return nextId;
    }

    private String bookmarkUrl(PointF2 location) {
        return StringHelper.format("bookmark://internal?page={0}&x={1}&y={2}",
                new Object[]{Integer.valueOf(pageCount),
                        Integer.valueOf(AngleMath.round(location.getX())),
                        Integer.valueOf(AngleMath.round(location.getY()))});
    }

    public void writeTo(boolean compress) {
        // With compress set, the font tag, the config tags and a record header are written before
        // the pages, and each page is then written with its index.
        if (compress) {
            new FontWriter(this).writeFontTag(defaultFont);
            new ConfigWriter(this).writeDocument();
            getWriter().writeRecordHeader(1, 0);
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.get_Item(i).writePage(i, compress);
        }
    }

    public PageOptions getOptions() {
        return options;
    }

    public BitWriter getWriter() {
        return writer;
    }

    public IGenericList<PageWriter> getPages() {
        return pages;
    }

    public PageWriter getCurrentPage() {
        return currentPage;
    }

    public OpenTypeFont getDefaultFont() {
        return defaultFont;
    }

    public Map<String, String> getLinkTargets() {
        return linkTargets;
    }

    public OutlineTree getBookmarks() {
        return bookmarks;
    }
}
