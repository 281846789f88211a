/*
 * Holds the shared state of one export run: the bit writer, the options, id tables for fonts and
 * images, one glyph map per font, link targets, the outline tree and the finished pages. beginPage
 * creates the current page, and addShape attaches a widget and appends that page, advancing the
 * page number used in link strings. Fonts and images draw ids from one counter, so their ids never
 * collide. close writes the shared definitions and then every page, so setupFonts must run before
 * close(true) to set the default font.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.engine.core.connector.rendering.cipher.GuidReader;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

public class ExportContext {
	private BitStreamWriter writer;

	private ExportOptions settings;

	/**
	 * The counter is pre-incremented, so the first id handed out is 301.
	 */
	private short fontCounter = 300;
	private Dictionary2<FontFace, Short> fontIndexMap = new Dictionary2<FontFace, Short>();
	private Dictionary2<Short, GlyphMap> fontStyleMap = new Dictionary2<Short, GlyphMap>();
	private Dictionary2<StyleGuid, Short> imageIndexMap = new Dictionary2<StyleGuid, Short>();
	private Dictionary2<String, String> linkTargets = new Dictionary2<String, String>();
	private ItemList<PageWriter> pages = new ItemList<PageWriter>();
	private PageWriter currentPage;
	private int pageNumber;
	private OutlineBuilder outline;

	private FontFace defaultFont;

	public ExportContext(AsyncStream stream, ExportOptions settings) {
		this.writer = new BitStreamWriter(stream);
		this.settings = settings;
		this.outline = new OutlineBuilder(this.settings.getMaxOutlineLevel());
	}

	/**
	 * The page is not listed until addShape runs.
	 */
	public final void beginPage(short pageNumber, SizeF2 dimensions) {
		this.currentPage = new PageWriter(this, pageNumber, dimensions.duplicate());
	}

	public final void addShape(GroupWriter shape) {
		this.currentPage.addWidget(shape);

		// Each call appends currentPage again, so two calls on one page list it twice.
		this.pages.addItem(this.currentPage);
		this.pageNumber++;
	}

	public final boolean containsFont(FontFace face) {
		return this.fontIndexMap.containsKey(face);
	}

	/**
	 * Lookup or assign: a face seen for the first time gets the next counter value, and later
	 * calls return that same id.
	 */
	public final short getFontId(FontFace face) {
		Short[] tempRef_id = new Short[]{(short) 0};
		boolean tempVar = !this.fontIndexMap.tryGetValue(face, tempRef_id);
		short id = tempRef_id[0];
		if (tempVar)
			this.fontIndexMap.set_Item(face, id = nextFontId());

		return id;
	}

	/**
	 * There is one glyph map per font id; a new map is seeded with a space before it is stored.
	 */
	public final GlyphMap getTextRun(FontFace face) {
		short id = getFontId(face);
		GlyphMap[] tempRef_run = new GlyphMap[1];
		boolean tempVar = !this.fontStyleMap.tryGetValue(id, tempRef_run);
		GlyphMap run = tempRef_run[0];
		if (tempVar) {
			run = new GlyphMap(face);
			run.addText(" "); // Always include the space character.
			this.fontStyleMap.set_Item(id, run);
		}

		return run;
	}

	public final boolean hasImage(byte[] key) {
		return this.imageIndexMap.containsKey(GuidReader.fromBytes(key).toKey());
	}

	/**
	 * Images are keyed by the id built from their key bytes and share the font counter; e.g. one
	 * font then one image get 301 and 302.
	 */
	public final short getImageId(byte[] key) {
		StyleGuid guid = GuidReader.fromBytes(key).toKey();
		Short[] tempRef_id = new Short[]{(short) 0};
		boolean tempVar = !this.imageIndexMap.tryGetValue(guid.toKey(), tempRef_id);
		short id = tempRef_id[0];
		if (tempVar)
			this.imageIndexMap.set_Item(guid.toKey(), id = nextFontId());

		return id;
	}

	/**
	 * A later header with the same title overwrites the stored link. An outline entry is added at
	 * the configured depth only when that depth is positive and the header is not hidden.
	 */
	public final void addLink(Header header) {
		String link = formatLink(header.getLocation().copy());
		this.linkTargets.set_Item(header.getTitle(), link);

		int bookmarkDepth = this.settings.getBookmarkDepth();
		if (bookmarkDepth > 0 && !header.isHidden())
			this.outline.addEntry(bookmarkDepth, header.getTitle(), link);
	}

	public final void addBookmark(Caption bookmark) {
		String target = formatLink(bookmark.getLocation().copy());
		final int minOutlineLevel = this.settings.getMinOutlineLevel();
		// Only bookmarks below the minimum level enter the outline; e.g. with a minimum of 3,
		// levels 0 to 2 are added.
		if (bookmark.getLevel() < minOutlineLevel)
			this.outline.addEntry(bookmark.getLevel(), bookmark.getTitle(), target);
	}

	public final void setupFonts() {
		// Create a common glyph map for the default font.
		this.defaultFont = FontRegistry2.getInstance().resolve(this.settings.getDefaultFontName(), 0, "Arial");
		// Every value string of the style, color and size maps is added to the default font's
		// glyph map.
		GlyphMap run = getTextRun(this.defaultFont);
		appendMapValues(this.settings.getStyleMap(), run);
		appendMapValues(this.settings.getColorMap(), run);
		appendMapValues(this.settings.getSizeMap(), run);
	}

	public final short nextFontId() {
		return ++this.fontCounter;
	}

	/**
	 * With fullDocument, the font definition, document and record header are written before any
	 * page.
	 */
	public final void close(boolean fullDocument) {
		if (fullDocument) {
			// Define the shared default font.
			new FontDefinitionWriter(this).writeFontDefinition(this.defaultFont);

			new DocumentWriter2(this).writeDocument();

			this.getWriter().writeRecordHeader(1, 0);
		}

		// Pages are written in the order they were added, with zero-based indices.
		for (int i = 0; i < this.pages.size(); i++)
			this.pages.get_Item(i).writePage(i, fullDocument);
	}

	/**
	 * The iterator is disposed in finally, so it is released even when addText throws.
	 */
	private static void appendMapValues(Dictionary2<String, String> map, GlyphMap run) {
		Iterator iterator = map.iterator();
		try {
			while (iterator.hasNext())
				run.addText((String) ((KeyValuePair2) iterator.next()).getValue());
		} finally {
			if (TypeUtil.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}

	/**
	 * The page number counts pages added so far, so after two addShape calls a link refers to
	 * page=2; coordinates are converted to twips.
	 */
	private String formatLink(FloatPoint location) {
		return StringUtil.format("bookmark://internal?page={0}&x={1}&y={2}", this.pageNumber,
				Units.pointsToTwips(location.getX()), Units.pointsToTwips(location.getY()));
	}

	public final ExportOptions getSettings() {
		return this.settings;
	}

	public final BitStreamWriter getWriter() {
		return this.writer;
	}

	public final IList2<PageWriter> getPages() {
		return this.pages;
	}

	public final PageWriter getCurrentPage() {
		return this.currentPage;
	}

	public final FontFace getDefaultFont() {
		return this.defaultFont;
	}

	public final Dictionary2<String, String> getLinkTargets() {
		return this.linkTargets;
	}

	public final OutlineBuilder getOutline() {
		return this.outline;
	}
}
