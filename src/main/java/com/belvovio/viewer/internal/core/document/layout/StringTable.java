/*
 * Converts the source document into an EPUB archive written to the context's output stream.
 * resolve runs its steps in a fixed order. The title is settled first, because the main content
 * file name comes from it. Rendering to XHTML then fills the item lists, cover flag and navigation
 * points, and only after that are the container, package and NCX parts written, since they read
 * that state. Every rendered item and the cover files are added to the zip under OEBPS/ before the
 * three descriptor parts.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.core.document.layout.internal.ByteArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.document.layout.internal.GuidUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.ImageTypeDetector;
import com.belvovio.viewer.internal.core.document.layout.internal.ImageTypeUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.OrderedMap;
import com.belvovio.viewer.internal.core.document.layout.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

import java.util.ArrayList;

final class StringTable implements NodeResolver {
	@Override
	public final MimeType2 resolve(PageContext context1) throws Exception {
		context = context1;
		context.assignIndicesNegative();
		zipPackage = new ZipPackage();

		// A fresh urn:uuid identifier is made on each call and passed to both the package and NCX
		// writers.
		bookId = new StringBuilder("urn:uuid:").append(GuidUtil.newGuid()).toString();

		resolveTitle();
		configureHtml();
		writeContainerPart();
		writeManifest();
		writeNcx();
		zipPackage.writeTo(context.outputStream, "application/epub+zip", null);

		return new MimeType2("application/epub+zip");
	}

	private void resolveTitle() throws Exception {
		// The pattern matches runs of characters other than hyphen, underscore, ASCII letters,
		// digits and space. Removing them can leave an empty string, which falls through to the
		// context title without its extension and then to "document".
		String fileNameTitle = INVALID_CHARS.replace(StringUtil.nullToEmpty(context.sourceDocument.getDocumentProperties().getTitle()), "");

		if (StringUtils.isNotEmpty(fileNameTitle)) {
			bookTitle = fileNameTitle;
		} else if (StringUtils.isNotEmpty(context.getTitle())) {
			bookTitle = PathUtil.getFileNameWithoutExtension(context.getTitle());
		} else {
			bookTitle = "document";
		}
	}

	private void writeContainerPart() throws Exception {
		final ContainerXmlWriter writer = new ContainerXmlWriter(bookTitle, context);
		writer.writeContainer();

		zipPackage.getEntries().add(writer.getPart());
	}

	private void writeManifest() throws Exception {
		PackageWriter writer = new PackageWriter(bookTitle, context, xhtmlItems, itemsByPath.getValues(), hasCover, bookId);
		writer.writePackage();

		zipPackage.getEntries().add(writer.getPart());
	}

	private void writeNcx() throws Exception {
		NcxWriter writer = new NcxWriter(bookTitle, context, navItems, bookId);
		writer.writeNcx();

		zipPackage.getEntries().add(writer.getPart());
	}

	private void configureHtml() throws Exception {
		htmlOptions = ((HtmlOptions) context.saveOptions).copy();
		htmlOptions.setCompactOutput(true);
		htmlOptions.setRenderPageBreaks(true);
		htmlOptions.setContentType("application/xhtml+xml");
		htmlOptions.markInitialized(true);
		htmlOptions.markFinalized(true);
		htmlOptions.setAutoSize(false);

		int codePage = htmlOptions.getFontSource().getCodePage();

		// Output that is not already in UTF-8 or UTF-16 of either byte order is switched to a
		// Utf8Decoder font source.
		if (codePage != CharsetInfo.getUtf8().getCodePage()
			&& codePage != CharsetInfo.getUtf16().getCodePage()
			&& codePage != CharsetInfo.getUtf16BigEndian().getCodePage()) {
			htmlOptions.setFontSource(new Utf8Decoder(false));
		}

		// A single in-memory content buffer is made only when the file count is 0; otherwise it is
		// null and addContentFile adds nothing.
		ByteBuffer2 contentBuffer = (htmlOptions.getFileCount() == 0) ? (new ByteBuffer2()) : null;
		NavigationCollector navigationStore = new NavigationCollector(htmlOptions.getMaxRetries());
		ItemList2 items = new ItemList2();

		HtmlRenderer renderer = new HtmlRenderer(
			context.sourceDocument,
			contentBuffer,
			null,
			htmlOptions,
			context,
			items,
			navigationStore);
		// The collector needs the renderer, which itself takes the collector, so the link is set
		// after construction and before render.
		navigationStore.setRenderer(renderer);

		renderer.render();
		// Cover entries are added before the rendered items, so they come first in items and are
		// added to the zip first.
		addCover();
		addItems(items.getItems());
		addContentFile(contentBuffer);
		navItems = navigationStore.getNavPoints();
		writeItems();
	}

	private void addCover() throws Exception {
		byte[] coverImage = context.sourceDocument.getDocumentProperties().getThumbnail();
		hasCover = ByteArrayUtil.isNotEmpty(coverImage);

		if (hasCover) {
			int imageType = ImageTypeDetector.detect(coverImage);
			checkThumbnailFormat(imageType);
			String ext = ImageTypeUtil.getExtension(imageType);
			String imageName = "cover-image." + ext;

			addCoverImage(imageName, ext, coverImage);
			addCoverPage(imageName);
		}
	}

	private static void checkThumbnailFormat(int format) {
		switch (format) {
			// Only these three detected types pass. 0 raises IllegalStateException, and any other
			// type raises UnsupportedOperationException.
			case 5:
			case 6:
			case 9:
				return;

			case 0:
				throw new IllegalStateException("Thumbnail data is in unknown format.");

			default:
				throw new UnsupportedOperationException("Only Gif, Jpeg and Png thumbnails are supported for ePub.");
		}
	}

	private void addItems(ArrayList<NamedReference> rawItems) {
		for (NamedReference item : rawItems) {
			ListUtil.add(items, item);
			// An item's name holds its content type here. XHTML items go to xhtmlItems, and all
			// others are keyed by their title path in itemsByPath.
			if ("application/xhtml+xml".equals(item.getName())) {
				ListUtil.add(xhtmlItems, item);
			} else {
				itemsByPath.put(item.getTitle(), item);
			}
		}
	}

	private void addContentFile(ByteBuffer2 contentBuffer) throws Exception {
		if (contentBuffer != null) {
			EmbeddedByteSource contentEntry = new EmbeddedByteSource(
				htmlOptions.getFontSource(),
				htmlOptions.getContentType(),
				XmlWriter.toFileName(bookTitle, true),
				contentBuffer);

			ListUtil.add(items, contentEntry);
			ListUtil.add(xhtmlItems, contentEntry);
		}
	}

	private void writeItems() throws Exception {
		for (NamedReference rawItem : items) {
			// Each item is stored under OEBPS/ plus its title, so the cover image becomes
			// OEBPS/cover/cover-image.<ext>.
			PackagePart3 item = new PackagePart3("OEBPS/" + rawItem.getTitle(), rawItem.openStream());
			zipPackage.getEntries().add(item);
		}
	}

	private void addCoverImage(String fileName, String ext, byte[] content) {
		// The image goes into items and itemsByPath but not xhtmlItems, so it is written to the
		// zip but not passed on as an XHTML item.
		String fullPath = "cover/" + fileName;
		String contentType = "image/" + ext;
		EmbeddedByteSource coverEntry = new EmbeddedByteSource(contentType, fullPath, content);

		ListUtil.add(items, coverEntry);
		itemsByPath.put(fullPath, coverEntry);
	}

	private void addCoverPage(String fileName) throws Exception {
		ByteBuffer2 content = new ByteBuffer2();
		try {
			HtmlWriter writer = new HtmlWriter(content, htmlOptions);
			writer.writeDoctype("html");

			writer.startElement("head", 0);
			writer.writeElement("title", "Cover");
			writer.startElement("style", 0);
			writer.writeAttribute("type", "text/css");
			writer.writeText("body { text-align: center; padding:0pt; margin: 0pt; }");
			writer.closeElement("style");
			writer.closeElement("head");

			writer.startElement("body", 0);
			writer.startElement("img", 1);
			// The src is the bare file name because the page and the image share the cover/
			// folder.
			writer.writeAttribute("src", fileName);
			writer.writeAttribute("alt", "Cover Image");
			writer.writeAttribute("style", "height: 100%");
			writer.closeElement("img");
			writer.closeElement("body");

			writer.finish();

			EmbeddedByteSource pageEntry = new EmbeddedByteSource(
				htmlOptions.getFontSource(),
				htmlOptions.getContentType(),
				"cover/cover-page.html",
				content);

			ListUtil.add(items, pageEntry);
			ListUtil.add(xhtmlItems, pageEntry);
		} finally {
			// The buffer is closed even when writing the page fails.
			content.close();
		}
	}

	private PageContext context;
	private HtmlOptions htmlOptions;
	private ZipPackage zipPackage;
	private String bookTitle;
	private ArrayList<NamedReference> items = new ArrayList<>();
	private ArrayList<NamedReference> xhtmlItems = new ArrayList<>();
	private OrderedMap<NamedReference> itemsByPath = new OrderedMap<>();
	private boolean hasCover;
	private ArrayList<NavPoint> navItems;
	private static Regex2 INVALID_CHARS = new Regex2("[^-_a-zA-Z0-9 ]*", 0);
	private String bookId;
}
