/*
 * Holds the shared state of one presentation export. It turns images, media and audio into package
 * parts under /ppt/media, caches those parts so the same source gets the same part, and hands out
 * increasing numbers from separate counters for slides, shapes, text, styles and other items.
 * createImage, createMedia and createAudio all read the state value: states 0 and 2 write the
 * bytes into the part, state 1 marks the part as data-omitted, and any other value throws
 * InvalidStateException. In state 1, flushCaches later copies the three caches into a
 * SlideRenderContext so each part can be matched back to its source. Warnings go to the
 * conformance context's callback when one is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.vendor.office.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BmpImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ContentTypeRegistry;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.EmfImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.GifImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.JpegImagePart;
import com.belvovio.viewer.internal.vendor.office.slides.impl.packaging.OpenXmlPackage;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PngImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TiffImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WmfImagePart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Iterator;

/**
 * Its package is the PresentationParts2 passed to the constructor, and getSlideContext and
 * getPackage both return it.
 */
class SlideExportContext extends PackageItem
{
	private final LockGuard options;
	private final Presentation presentation;
	private ShapeConformance context;
	/**
	 * Read by the create methods, findOrCreateImage and flushCaches, which accept only 0, 1 and 2
	 * and throw InvalidStateException for anything else.
	 */
	private int state = 0;
	private boolean ready;
	private final Dictionary2<PenDocumentRef, String> fileNames;
	private final Dictionary2<PenDocumentRef, RelationshipOwnerPart> imageMap;
	private final Dictionary2<StyleProvider, RelationshipOwnerPart> shapeImageMap;
	/**
	 * Image parts keyed by the image's identity id, so images that share an id share one part;
	 * flushCaches looks these ids up again to recover the images.
	 */
	private final Dictionary2<StyleGuid, RelationshipOwnerPart> imageCache;
	/**
	 * Media parts keyed by the media object itself; findMediaKey walks this map in reverse.
	 */
	private final Dictionary2<Color3, RelationshipOwnerPart> mediaCache;
	/**
	 * Audio parts keyed by the MediaData object itself.
	 */
	private final Dictionary2<MediaData, RelationshipOwnerPart> audioCache;
	private final Dictionary2<Keywords, Relationship> pictureMap;
	private int paragraphCounter;
	private int runCounter;
	private int tableCounter;
	private int rowCounter;
	private int cellCounter;
	private int borderCounter;
	private int shapeCounter;
	private int lineCounter;
	private int sheetCounter;
	private int groupCounter;
	private int connectorCounter;
	private int textCounter;
	private int slideCounter;
	private int notesCounter;
	/**
	 * Starts at 1037, so the first nextDrawingId call returns 1038, while every other counter
	 * starts at 0 and first returns 1.
	 */
	private int drawingCounter = 1000 + 37;
	private int styleCounter;
	private int imageFileCounter;
	private int mediaFileCounter;
	private int commentCounter;
	private int layoutCounter;
	private int themeCounter;
	private int masterCounter;
	private int relationCounter;
	private int hyperlinkCounter;
	private int bookmarkCounter;
	private int fontCounter;
	private final int[] slideNumbers;
	private Dictionary2<StyleGuid, StyleGuid> remap;
	
	/**
	 * Without explicit numbers the slides are numbered from 1 in list order, so three slides give
	 * {1, 2, 3}. A supplied array is stored as given.
	 */
	public SlideExportContext(final PresentationParts2 part, final Presentation presentation, final int[] nums, final ShapeConformance context, final LockGuard options) {
		super(part);
		this.presentation = presentation;
		this.context = context;
		this.options = options;
		this.fileNames = new Dictionary2<PenDocumentRef, String>();
		this.imageMap = new Dictionary2<PenDocumentRef, RelationshipOwnerPart>();
		this.imageCache = new Dictionary2<StyleGuid, RelationshipOwnerPart>();
		this.mediaCache = new Dictionary2<Color3, RelationshipOwnerPart>();
		this.audioCache = new Dictionary2<MediaData, RelationshipOwnerPart>();
		this.shapeImageMap = new Dictionary2<StyleProvider, RelationshipOwnerPart>();
		this.pictureMap = new Dictionary2<Keywords, Relationship>();
		this.remap = new Dictionary2<StyleGuid, StyleGuid>();
		this.setReady(false);
		if (nums == null) {
			this.slideNumbers = new int[presentation.getSlides().size()];
			for (int i = 0; i < presentation.getSlides().size(); ++i) {
				this.slideNumbers[i] = i + 1;
			}
		}
		else {
			this.slideNumbers = nums;
		}
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes show through to later readers.
	 */
	final int[] getSlideNumbers() {
		return this.slideNumbers;
	}
	
	/**
	 * Does nothing in states 0 and 2. In state 1 it fills the render context's maps, keyed by
	 * part: image ids are looked up again among the presentation's images and skipped when
	 * findImage returns null, media and audio keys are added as they are, and then the context
	 * indexes its items by id.
	 */
	final void flushCaches(final SlideRenderContext state) {
		switch (this.getState()) {
			case 0:
			case 2: {
				return;
			}
			case 1: {
				final Iterator iterator = this.imageCache.entryIterator();
				try {
					while (iterator.hasNext()) {
						final KeyValuePair2 entry = (KeyValuePair2)iterator.next();
						final CachedImage image = ((ImageManager)this.getPresentation().getImages()).findImage(((StyleGuid)entry.getKey()).getId());
						if (image != null) {
							((Dictionary2)state.getImagesByPart()).addItem(entry.getValue(), image);
						}
					}
				}
				finally {
					// The iterator is disposed only when it implements Disposable; each loop below
					// closes its iterator the same way, even if the loop throws.
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable)iterator).dispose();
					}
				}
				final Iterator mediaIterator = this.mediaCache.entryIterator();
				try {
					while (mediaIterator.hasNext()) {
						final KeyValuePair2 entry = (KeyValuePair2)mediaIterator.next();
						((Dictionary2)state.getShapesByPart()).addItem(entry.getValue(), entry.getKey());
					}
				}
				finally {
					if (TypeUtil.isAssignable(mediaIterator, Disposable.class)) {
						((Disposable)mediaIterator).dispose();
					}
				}
				final Iterator audioIterator = this.audioCache.entryIterator();
				try {
					while (audioIterator.hasNext()) {
						final KeyValuePair2 entry = (KeyValuePair2)audioIterator.next();
						((Dictionary2)state.getFramesByPart()).addItem(entry.getValue(), entry.getKey());
					}
				}
				finally {
					if (TypeUtil.isAssignable(audioIterator, Disposable.class)) {
						((Disposable)audioIterator).dispose();
					}
				}
				// The state is read again after the three copies, and only state 1 builds the id
				// index, so that index covers the entries of all three maps.
				switch (this.getState()) {
					case 0:
					case 2: {
						break;
					}
					case 1: {
						state.indexItemsById();
						break;
					}
					default: {
						throw new InvalidStateException();
					}
				}
				return;
			}
			default: {
				throw new InvalidStateException();
			}
		}
	}
	
	/**
	 * These getters return the live maps, so whatever a caller adds is seen by every later user of
	 * this context.
	 */
	public final Dictionary2<PenDocumentRef, String> getFileNames() {
		return this.fileNames;
	}
	
	public final Dictionary2<PenDocumentRef, RelationshipOwnerPart> getImageMap() {
		return this.imageMap;
	}
	
	public final Dictionary2<StyleProvider, RelationshipOwnerPart> getShapeImageMap() {
		return this.shapeImageMap;
	}
	
	/**
	 * Every part created below is added through this package object.
	 */
	public PresentationParts2 getSlideContext() {
		return (PresentationParts2)super.getPackage();
	}
	
	/**
	 * Returns the cached part for the image's identity id, or creates one. The image must be a
	 * CachedImage or the cast fails, and the state check happens inside createImage.
	 */
	final RelationshipOwnerPart getOrCreateImage(final ImageData image) {
		if (!this.imageCache.containsKey(((CachedImage)image).getIdentity().getId())) {
			return this.createImage(image);
		}
		return this.imageCache.get_Item(((CachedImage)image).getIdentity().getId());
	}
	
	/**
	 * Does the same lookup as getOrCreateImage with a single tryGetValue call. On a miss it
	 * creates the part in states 0, 1 or 2, and throws InvalidStateException for any other state
	 * before the package is touched.
	 */
	final RelationshipOwnerPart findOrCreateImage(final ImageData image) {
		final RelationshipOwnerPart[] parts = { null };
		final boolean needsCreation = !this.imageCache.tryGetValue(((CachedImage)image).getIdentity().getId(), parts);
		final RelationshipOwnerPart part = parts[0];
		if (needsCreation) {
			switch (this.getState()) {
				case 0:
				case 1:
				case 2: {
					return this.createImage(image);
				}
				default: {
					throw new InvalidStateException();
				}
			}
		}
		return part;
	}
	
	/**
	 * Finds or builds the image part for a format's image source. When the format's grandparent is
	 * a PictureFrame and the source config is a theme file, the frame's own partition is used, and
	 * the theme is resolved against the frame only if that partition is null.
	 */
	final RelationshipOwnerPart resolveShapeImage(final IParagraphFormat format) {
		PartitionConfig graphicsType = format.getImageSource().getConfig();
		final PictureFrame frame = TypeUtil.tryCast(((FormatNode)format).getParent().getParent(), PictureFrame.class);
		if (frame != null && ((ThemedPartitionConfig)graphicsType).isThemeFile()) {
			PartitionConfig resolved = frame.getPartition();
			if (resolved == null) {
				resolved = ((ThemedPartitionConfig)graphicsType).resolveTheme(frame);
			}
			graphicsType = resolved;
		}
		// Reuse an already exported image whose data matches.
		final Iterator iterator = format.getPresentation().getImages().imageIterator();
		try {
			while (iterator.hasNext()) {
				final ImageData e = (ImageData)iterator.next();
				final RelationshipOwnerPart[] parts = { null };
				// A match needs a non-null config, an identity id already in imageCache and
				// byte-for-byte equal data, so an image whose data matches but that has no part
				// yet is passed over.
				final boolean found = e.getConfig() != null && this.imageCache.tryGetValue(((CachedImage)e).getIdentity().getId(), parts) && ArrayUtils.bytesEqual(e.getConfig().getData(), graphicsType.getData());
				final RelationshipOwnerPart relationshipOwnerPart = parts[0];
				if (found) {
					return relationshipOwnerPart;
				}
			}
		}
		finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		((ImageManager)format.getPresentation().getImages()).prepare(format.getImageSource());
		return this.findOrCreateImage(((ImageManager)format.getPresentation().getImages()).addImage(graphicsType, 4.0f));
	}
	
	/**
	 * Adds a part at /ppt/media/image{0}.<ext>, with the extension taken from the image's part
	 * type. The part is cached under the identity id, so callers that check the cache first get
	 * this same part later.
	 */
	final RelationshipOwnerPart createImage(final ImageData image) {
		final ImagePartBase imagePart = ((CachedImage)image).getImagePart();
		// getDelegateId returns a fixed identifying string, and invoke advances imageFileCounter,
		// so createImage and createImageFromPart draw from one image numbering sequence.
		final RelationshipOwnerPart part = this.getSlideContext().createPart(StringUtil.concat("/ppt/media/image{0}.", imagePart.getImageExtension()), new OpenXmlPart.SizedPart() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
			}
			
			@Override
			public int invoke() {
				return SlideExportContext.this.nextImageFileNumber();
			}
		}, imagePart);
		// States 0 and 2 copy the image content into the part. State 1 leaves the part without
		// data, and flushCaches links it back to the image.
		switch (this.getState()) {
			case 0:
			case 2: {
				part.setData(((CachedImage)image).getContent());
				break;
			}
			case 1: {
				part.setDataOmitted(true);
				break;
			}
			default: {
				throw new InvalidStateException();
			}
		}
		this.imageCache.addItem(((CachedImage)image).getIdentity().getId(), part);
		return part;
	}
	
	/**
	 * Picks the part type from the bitmap's raw format, falling back to plain ImagePart for any
	 * format not listed, and stores the bitmap re-encoded in that same format. Unlike createImage
	 * it ignores the state and never caches, so each call adds a new part.
	 */
	final RelationshipOwnerPart createImageFromPart(final RasterBitmap image) {
		ImagePartBase imagePart;
		if (image.getRawFormat().equals(ImageFormat2.getBmp())) {
			imagePart = new BmpImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getEmf())) {
			imagePart = new EmfImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getGif())) {
			imagePart = new GifImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getJpeg())) {
			imagePart = new JpegImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getPng())) {
			imagePart = new PngImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getTiff())) {
			imagePart = new TiffImagePart();
		}
		else if (image.getRawFormat().equals(ImageFormat2.getWmf())) {
			imagePart = new WmfImagePart();
		}
		else {
			imagePart = new ImagePart();
		}
		final RelationshipOwnerPart part = this.getSlideContext().createPart(StringUtil.concat("/ppt/media/image{0}.", imagePart.getImageExtension()), new OpenXmlPart.SizedPart() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
			}
			
			@Override
			public int invoke() {
				return SlideExportContext.this.nextImageFileNumber();
			}
		}, imagePart);
		// The buffer is disposed in finally, so it is released even when save throws.
		final BufferStream stream = new BufferStream();
		try {
			image.save(stream, image.getRawFormat());
			part.setBytes(stream.toArray());
		}
		finally {
			if (stream != null) {
				stream.dispose();
			}
		}
		return part;
	}
	
	/**
	 * Returns the cached part for this exact media key, creating and caching one on first use.
	 */
	final RelationshipOwnerPart getOrCreateMedia(final Color3 media) {
		if (!this.mediaCache.containsKey(media)) {
			return this.createMedia(media);
		}
		return this.mediaCache.get_Item(media);
	}
	
	/**
	 * A reverse lookup by reference: it walks mediaCache and returns the key whose part is this
	 * very object, or null when no entry holds it. The cost grows with the cache size.
	 */
	final Color3 findMediaKey(final RelationshipOwnerPart media) {
		final Iterator iterator = this.mediaCache.entryIterator();
		try {
			while (iterator.hasNext()) {
				final KeyValuePair2 e = (KeyValuePair2)iterator.next();
				if (e.getValue() == media) {
					return (Color3)e.getKey();
				}
			}
			return null;
		}
		finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
	}
	
	/**
	 * The media must be a MimeData. An empty file name, or one starting with "media", keeps the
	 * default pattern media{0}. The extension and content type both come from the MimeData, and
	 * the number comes from nextMediaFileNumber, which createAudio also uses.
	 */
	final RelationshipOwnerPart createMedia(final Color3 media) {
		final MimeData mime = (MimeData)media;
		String fileName = "media{0}";
		if (!StringUtil.isEmpty(mime.getFile().getName()) && !StringUtil.startsWith(mime.getFile().getName(), "media")) {
			final int index = StringUtil.indexOf(mime.getFile().getName(), '.');
			// Only the text before the first dot is kept, with the placeholder appended.
			// "clip.mp4" gives "clip{0}" and ".mp4" gives "{0}". A name with no dot, such as
			// "intro", is used whole with the placeholder appended.
			fileName = ((index == -1) ? StringUtil.concat(mime.getFile().getName(), "{0}") : StringUtil.concat(StringUtil.substring(mime.getFile().getName(), 0, index), "{0}"));
		}
		final RelationshipOwnerPart part = this.getSlideContext().createPart(StringUtil.concat("/ppt/media/", fileName, ".", mime.getExtension()), new OpenXmlPart.SizedPart() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
			}
			
			@Override
			public int invoke() {
				return SlideExportContext.this.nextMediaFileNumber();
			}
		}, ContentTypeRegistry.resolveContentType(mime.getContentType()));
		// States 0 and 2 write the binary data. State 1 omits it so that flushCaches can map the
		// part back to this media object.
		switch (this.getState()) {
			case 0:
			case 2: {
				part.setBytes(media.getBinaryData());
				break;
			}
			case 1: {
				part.setDataOmitted(true);
				break;
			}
			default: {
				throw new InvalidStateException();
			}
		}
		this.mediaCache.addItem(media, part);
		return part;
	}
	
	final RelationshipOwnerPart getOrCreateAudio(final MediaData audio) {
		if (!this.audioCache.containsKey(audio)) {
			return this.createAudio(audio);
		}
		return this.audioCache.get_Item(audio);
	}
	
	/**
	 * The audio must be a Painter. The file is named media{0} plus the painter's subtype and its
	 * number comes from nextMediaFileNumber, so audio and other media share one numbering
	 * sequence. States 0 and 2 write the painter's source and state 1 omits it.
	 */
	final RelationshipOwnerPart createAudio(final MediaData audio) {
		final Painter painter = (Painter)audio;
		final RelationshipOwnerPart part = this.getSlideContext().createPart(StringUtil.concat("/ppt/media/media{0}.", painter.getSubType()), new OpenXmlPart.SizedPart() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
			}
			
			@Override
			public int invoke() {
				return SlideExportContext.this.nextMediaFileNumber();
			}
		}, ContentTypeRegistry.resolveContentType(painter.getContentType()));
		switch (this.getState()) {
			case 0:
			case 2: {
				part.setData(painter.getSource());
				break;
			}
			case 1: {
				part.setDataOmitted(true);
				break;
			}
			default: {
				throw new InvalidStateException();
			}
		}
		this.audioCache.addItem(audio, part);
		return part;
	}
	
	final Dictionary2<Keywords, Relationship> getPictureMap() {
		return this.pictureMap;
	}
	
	final int getState() {
		return this.state;
	}
	
	/**
	 * Not checked here: a value outside 0 to 2 surfaces only when a create method or flushCaches
	 * next reads it and throws.
	 */
	final void setState(final int value) {
		this.state = value;
	}
	
	final boolean isReady() {
		return this.ready;
	}
	
	/**
	 * The constructor sets this to false, and nothing in this class reads it.
	 */
	final void setReady(final boolean value) {
		this.ready = value;
	}
	
	public final Presentation getPresentation() {
		return this.presentation;
	}
	
	/**
	 * Each next method pre-increments its own counter, so it returns 1 on the first call in a
	 * fresh context, and a counter repeats a value only if it is reset, which only the style
	 * counter allows.
	 */
	public final int nextSheetId() {
		return ++this.sheetCounter;
	}
	
	public final int nextGroupId() {
		return ++this.groupCounter;
	}
	
	public final int nextConnectorId() {
		return ++this.connectorCounter;
	}
	
	public final int nextTextId() {
		return ++this.textCounter;
	}
	
	public final int nextSlideId() {
		return ++this.slideCounter;
	}
	
	public final int nextNotesId() {
		return ++this.notesCounter;
	}
	
	public final int nextRelationId() {
		return ++this.relationCounter;
	}
	
	public final int nextDrawingId() {
		return ++this.drawingCounter;
	}
	
	public final int nextStyleId() {
		return ++this.styleCounter;
	}
	
	/**
	 * Returns the last issued style id without advancing it. After setStyleId(5), for example, the
	 * next nextStyleId call returns 6.
	 */
	public final int getStyleId() {
		return this.styleCounter;
	}
	
	public final void setStyleId(final int value) {
		this.styleCounter = value;
	}
	
	public final int nextImageFileNumber() {
		return ++this.imageFileCounter;
	}
	
	public final int nextMediaFileNumber() {
		return ++this.mediaFileCounter;
	}
	
	public final int nextCommentId() {
		return ++this.commentCounter;
	}
	
	public final int nextMasterId() {
		return ++this.masterCounter;
	}
	
	/**
	 * The last comment id issued, or 0 before the first nextCommentId call.
	 */
	public final int getCommentId() {
		return this.commentCounter;
	}
	
	public final int nextLayoutId() {
		return ++this.layoutCounter;
	}
	
	public final int nextThemeId() {
		return ++this.themeCounter;
	}
	
	public final int nextParagraphId() {
		return ++this.paragraphCounter;
	}
	
	public final int nextRunId() {
		return ++this.runCounter;
	}
	
	public final int nextTableId() {
		return ++this.tableCounter;
	}
	
	public final int nextRowId() {
		return ++this.rowCounter;
	}
	
	public final int nextCellId() {
		return ++this.cellCounter;
	}
	
	public final int nextBorderId() {
		return ++this.borderCounter;
	}
	
	public final int nextShapeId() {
		return ++this.shapeCounter;
	}
	
	public final int nextLineId() {
		return ++this.lineCounter;
	}
	
	public final int nextHyperlinkId() {
		return ++this.hyperlinkCounter;
	}
	
	public final int nextBookmarkId() {
		return ++this.bookmarkCounter;
	}
	
	public final int nextFontId() {
		return ++this.fontCounter;
	}
	
	public final LockGuard getOptions() {
		return this.options;
	}
	
	/**
	 * Drops the warning silently when there is no conformance context or it has no callback.
	 * Otherwise the message and offset are wrapped in a ParseException2 and sent to that callback.
	 */
	final void writeWarning(final String message, final int offset) {
		if (this.context != null && this.context.getWarningCallback() != null) {
			final ParseException2 warning = new ParseException2(message, offset);
			warning.sendTo(this.context.getWarningCallback());
		}
	}
	
	/**
	 * Returns the same object as getSlideContext, typed as the package base class.
	 */
	@Override
	public OpenXmlPackage getPackage() {
		return this.getSlideContext();
	}
}
