/*
 * Draws a source page (the context) into a form XObject and places that form on a target page
 * through process, inside a beginRender/endRender bracket. The form is built once from the target
 * page object and cached in mergedPage until clearGraphicsState drops it. On each process call the
 * form's content is rebuilt if any stream holds CRLF line endings. The form is then registered as
 * an XObject of the target page and written into the appearance. For trailer versions below 1.3
 * its fonts are moved into the page resources. Finally, URI link annotations are copied and the
 * structure tree is merged.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.converter.StructTreeHelper;

import java.util.ArrayList;
import java.util.List;

final public class PageMerger extends Annotation3
{
	/**
	 * Source page whose annotations are copied and whose media box supplies the bounds.
	 */
	private Page2 context;
	public Page2 getContext()
	{
		return this.context;
	}
	/**
	 * Built on the first process call and reused afterwards; it is reset to null only by
	 * clearGraphicsState.
	 */
	private AppearanceStream mergedPage = null;

	/**
	 * Looks up the font cache for the trailer dictionary and calls removeDisposed on it before any
	 * merging happens.
	 */
	public PageMerger(Page2 page) {
		this.context = page;
		Trailer trailer = page.document.getTrailer();
		FontCache cache = FontCache.removeFont(trailer.getDictionary());
		cache.removeDisposed();
	}

	/**
	 * Returns the full stream content. A MemoryStream2 is copied out with toArray. Any other
	 * stream is rewound to offset 0 and read in 1024-byte chunks until read returns zero or less.
	 */
	private byte[] readBytes(Array2 array) {

		byte[] data;
		if (TypeHelper.isInstanceOf(array.getStreamObject().getStream(), MemoryStream2.class)) {
			data = TypeHelper.<MemoryStream2>cast(array.getStreamObject().getStream(), MemoryStream2.class).toArray();
		}
		else {
			MemoryStream2 ms = new MemoryStream2();
			byte[] buffer = new byte[1024];
			int bytes = 0;

			array.getStreamObject().getStream().seek(0L, 0);

			while ((bytes = array.getStreamObject().getStream().read(buffer, 0, buffer.length)) > 0)
				ms.write(buffer, 0, bytes);

			data = ms.toArray();
		}

		return data;
	}

	private boolean containsNewline(Array2 array) {
		byte[] data = readBytes(array);

		// The loop stops one byte early so that data[i + 1] stays in range; data shorter than two
		// bytes returns false.
		for (int i = 0; i < data.length - 1; i++) {
			if ((data[i] & 0xFF) == 0x0D && (data[i + 1] & 0xFF) == 0x0A) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Walks nested arrays depth-first and returns true at the first stream holding CRLF; objects
	 * that are neither stream nor array count as false.
	 */
	private boolean hasNewlineInTree(PdfObject obj) {
		if (obj.asStream() != null)
			return containsNewline(obj.asStream());

		PdfArray array = obj.asArray();

		if (array != null) {
			for (PdfObject item : array) {
				if (hasNewlineInTree(item))
					return true;
			}
		}

		return false;
	}

	private void normalizeContents(AppearanceStream page) {
		// the contents are rebuilt only when a stream contains CRLF line endings
		if (!hasNewlineInTree(page.objectTree))
			return;

		OperatorCollection ops = page.getContents();

		ops.suspend();

		try {
			// The operators are copied out before clear, because clear empties the collection
			// being iterated. Resume runs in finally, so the collection is not left suspended if
			// appendRange throws.
			List<AppearanceElement> list = new ArrayList<AppearanceElement>();

			for (AppearanceElement op : ops)
				list.add(op);

			ops.clear();
			ops.appendRange(list);
		} finally {
			ops.resume();
		}
	}

	@Override
	public void process(Page2 page) {
		PdfDocument.beginRender();

		try {
			if (this.mergedPage == null) {

				// When the document has structure, its signatures are passed in as well; otherwise
				// the form is built from the page object alone.
				if (page.document.hasDocumentStructure()) {
					this.mergedPage = AppearanceStream.create(
							this.getContext(),
							TypeHelper.<EngineObjectStore>cast(page.getPageObject(), EngineObjectStore.class),
							page.document.getSignatures());
				} else {
					this.mergedPage = AppearanceStream.create(
							this.getContext(),
							TypeHelper.<EngineObjectStore>cast(page.getPageObject(), EngineObjectStore.class));
				}

			}

			this.normalizeContents(this.mergedPage);
			// The name is read back only after the add, so writeAppearance uses whatever name the
			// form carries once it sits in the XObject collection.
			this.mergedPage.setName(null);
			page.getResources().getXObjects().add(this.mergedPage);
			this.writeAppearance(page, this.mergedPage.getName());

			// Font resources are merged only when the trailer version is below 1.3.
			if (page.document.getTrailer().getVersion() < 1.3)
				this.mergeFontResources(page, this.mergedPage);

			this.copyAnnotations(this.getContext().getAnnotations(), page);
			StructTreeHelper.mergeStructTree(this.getContext(), page, this.mergedPage);
		}
		finally {
			PdfDocument.endRender();
		}
	}

	/**
	 * Replaces each set-font operator that names commonKey with one naming uniqueKey at the same
	 * size. Contents are indexed from 1 to size inclusive.
	 */
	private void renameResource(AppearanceStream page, String commonKey, String uniqueKey) {
		for (int i = 1; i <= page.getContents().size(); i++) {
			AppearanceElement op = page.getContents().getItem(i);
			if (op instanceof SetFontOperator) {
				if (StringHelper.equals(TypeHelper.<SetFontOperator>cast(op, SetFontOperator.class).getName(), commonKey)) {
					page.getContents().replaceAt(i, new SetFontOperator(uniqueKey, TypeHelper.<SetFontOperator>cast(op, SetFontOperator.class).getFontSize()));
				}

			}
		}
	}

	@Override
	void clearGraphicsState() {
		super.clearGraphicsState();
		this.mergedPage = null;
	}

	/**
	 * Moves every font in the form's Font dictionary into the page's Font dictionary, and returns
	 * unchanged if either side lacks resources or a Font dictionary. On a name clash the form's
	 * font gets the first free suffix. For example, if F1 exists on both sides and F1_1 is taken,
	 * it is stored as F1_2 and the form's set-font operators are renamed to match.
	 */
	private void mergeFontResources(Page2 page, AppearanceStream mergedPage) {

		PdfDictionary2 oldResources = mergedPage.getResources().resources;
		PdfDictionary2 newResources = page.getResources().resources;

		if (oldResources == null || newResources == null)
			return;

		if (!oldResources.containsKey("Font"))
			return;

		if (!newResources.containsKey("Font"))
			return;

		PdfDictionary2 oldFonts = oldResources.get("Font").asDictionary();
		PdfDictionary2 newFonts = newResources.get("Font").asDictionary();

		if (oldFonts == null || newFonts == null)
			return;

		for (String commonKey : oldFonts.getEntries()) {
			if (newFonts.containsKey(commonKey)) {
				int uniqueKey = 1;

				while (newFonts.containsKey(StringHelper.concat(commonKey, "_", uniqueKey))) // create a unique key
					uniqueKey++;

				this.renameResource(mergedPage, commonKey, StringHelper.concat(commonKey, "_", uniqueKey));
				newFonts.set(StringHelper.concat(commonKey, "_", uniqueKey), oldFonts.get(commonKey));
				continue;
			}

			newFonts.set(commonKey, oldFonts.get(commonKey));
		}

		// Dropping the form's Font entry leaves the page dictionary as the only holder of the
		// moved fonts.
		oldResources.remove("Font");
	}

	/**
	 * Copies only link annotations that carry a URI action and skips entries whose cast yields
	 * null. Each copy is a new link on the target page with the same rectangle, name, URI and
	 * display settings, and it gets a fresh action object.
	 */
	private void copyAnnotations(AnnotationCollection annotations, Page2 page) {
		for (AnnotationBase annotation : annotations) {
			LinkAnnotation linkAnnotation = TypeHelper.<LinkAnnotation>cast(annotation, LinkAnnotation.class);
			if (linkAnnotation == null)
				continue;

			URIAction uriAction = TypeHelper.<URIAction>cast(linkAnnotation.getAction(), URIAction.class);
			if (uriAction == null)
				continue;

			LinkAnnotation newLinkAnnotation = new LinkAnnotation(page, linkAnnotation.getRect());

			newLinkAnnotation.setName(annotation.getName());

			URIAction newAction = new URIAction(uriAction.getUri());
			newLinkAnnotation.setAction(newAction);

			newLinkAnnotation.setHighlightMode(linkAnnotation.getHighlightMode());
			newLinkAnnotation.setBorderStyle(annotation.getBorderStyle());
			newLinkAnnotation.setColor(annotation.getColor());
			newLinkAnnotation.setFlags(annotation.getFlags());
			newLinkAnnotation.setZIndex(annotation.getZIndex());
			newLinkAnnotation.setMargin(annotation.getMargin());

			page.getAnnotations().add(newLinkAnnotation);
		}
	}

	@Override
	Rectangle3 getBounds() {
		return this.context.getMediaBox();
	}
}
