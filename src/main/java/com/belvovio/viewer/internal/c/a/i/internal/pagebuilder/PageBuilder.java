/*
 * Assembles a Document from a sequence of builder calls. Pages are opened with setPageBox and
 * closed with endPage, and layers and shape elements are pushed onto an element stack. Text,
 * paths, states and rectangles gather in currentContent until flushContent appends that Content to
 * the current container: the open group if there is one, otherwise the top of the stack. Nearly
 * every structural call flushes first, so content gathered so far lands in the container that was
 * current before the structure changed. Font info, matrix, image and mask are set ahead of time
 * and used by later additions; the image and mask are cleared once used, while font info and
 * matrix stay until replaced.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagebuilder;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.Content;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.Document;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.ElementContainer;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.Group;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.Layer;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.Page;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.ShapeElement;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.primitives.FontStyle;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.primitives.ImageElement;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.primitives.TextElement;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.styles.ClipSettings;
import com.belvovio.viewer.internal.rendering.vector.drawing.graphics.document.model.styles.FillSettings;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.collections.ObjectStack;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.copying.ObjectCopier;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.fontinfo.FontDefinition;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.fontinfo.FontInfo;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.records.LayerRecord;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.records.PageRecord;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.runtime.NumberConverter;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.typing.Operators;
import com.belvovio.viewer.internal.rendering.vector.drawing.system.collections.generic.ItemList;

public class PageBuilder {
	/**
	 * Used to copy the new Document and each new Group; the builder keeps and fills the returned
	 * copies.
	 */
	private final ObjectCopier reader;
	private final Document document;
	private final ItemList<FontDefinition> annotations = new ItemList<FontDefinition>();
	/**
	 * Text elements that were given pending font info, kept so that addLink can set their font
	 * once a matching definition arrives.
	 */
	private final ItemList<TextElement> linkedElements = new ItemList<TextElement>();
	private Content currentContent;
	private Page currentPage;
	private Layer currentLayer;
	private Group currentGroup;
	/**
	 * Remembered so that content started implicitly by addContent receives the last fill set.
	 */
	private FillSettings fillMode;
	private ClipSettings clipMode;
	private FontInfo pendingLinkInfo;
	private Matrix2 pendingMatrix;
	private ImageData pendingImage;
	private ImageData pendingImageMask;
	/**
	 * Containers in nesting order: addLayer pushes layers and addElement pushes shapes. When no
	 * group is open, the top entry receives flushed content.
	 */
	private final ObjectStack elementStack;

	public PageBuilder(ObjectCopier copier) {
		reader = copier;
		document = reader.copy(new Document());
		elementStack = new ObjectStack();
	}

	/**
	 * An open group takes priority over the stack. Otherwise the stack top, viewed as an
	 * ElementContainer, is used, and an empty stack yields null.
	 */
	private ElementContainer currentElement() {
		if (currentGroup != null)
			return currentGroup;
		if (elementStack.size() == 0)
			return null;

		return Operators.as(elementStack.peek(), ElementContainer.class);
	}

	public final Document getDocument() {
		// Flushing here keeps the last gathered content from being left out of the returned
		// document.
		flushContent();
		return document;
	}

	public final void setPageBox(PageRecord box) {
		// Flushing first puts pending content into the container of the previous page before the
		// new page starts.
		flushContent();
		Page page = new Page();

		page.setFlags(box.getFlags());
		page.setBoundBox(box.getBoundBox());

		// Only the low 16 bits are kept, so a value read as -2 becomes 65534.
		page.setPageNumber(box.getPageNumber() & 0xFFFF);
		page.setWidth(box.getWidth());
		page.setHeight(box.getHeight());

		document.getPages().addItem(page);

		// currentPage is read back from the list, so later edits go to the entry the document
		// holds.
		currentPage = (Page) document.getPages().get_Item(document.getPages().size() - 1);
	}

	public final void endPage() {
		// without a page size, take it from the bounding box
		if (currentPage.getWidth() == 0 || currentPage.getHeight() == 0) {
			RectangleF2 box = currentPage.getBoundBox();

			currentPage.setWidth(NumberConverter.toSize(box.getWidth()));
			currentPage.setHeight(NumberConverter.toSize(box.getHeight()));
			currentPage.setAutoSized(true);
		}

		flushContent();

		// Cleared here, so addLayer needs another setPageBox before it can run.
		currentPage = null;
	}

	public final void beginGroup(RectangleF2 groupBox) {
		flushContent();
		Group group = new Group();
		group.setBoundBox(groupBox);
		// The group is not added to the document. It stays current until takeGroup, and meanwhile
		// it receives all flushed content ahead of the stack.
		currentGroup = reader.copy(group);
	}

	public final Group takeGroup() {
		// Flushing first puts the group's last content into it before it is handed out. Returns
		// null when no group is open.
		flushContent();

		Group group = currentGroup;
		currentGroup = null;
		return group;
	}

	public final void addLayer(LayerRecord layer) {
		flushContent();
		Layer pageLayer = new Layer();

		pageLayer.setName(layer.getName());
		// Keeps the low 16 bits, as with page numbers.
		pageLayer.setNumber(layer.getNumber() & 0xFFFF);
		pageLayer.setFlags(layer.getFlags());
		pageLayer.setVisible(layer.isVisible());

		currentPage.getLayers().addItem(pageLayer);
		currentLayer = (Layer) currentPage.getLayers().get_Item(currentPage.getLayers().size() - 1);
		elementStack.push(currentLayer);
	}

	public final void endLayer() {
		flushContent();
		currentLayer = null;
		// Pops the top entry, which is this layer only after every shape pushed since it has been
		// popped by endGroup.
		elementStack.pop();
	}

	public final void addElement(RectangleF2 elementBox) {
		flushContent();

		if (currentElement() == null) {
			// With no current container, a default LayerRecord creates an unnamed layer, so the
			// shape always gets a parent.
			addLayer(new LayerRecord());
		}

		ShapeElement shape = new ShapeElement();
		shape.setBoundBox(elementBox);

		ElementContainer parent = currentElement();
		if (parent != null) {
			parent.getElements().addItem(shape);

			shape = (ShapeElement) (parent.getElements().get_Item(parent.getElements().size() - 1));
			// The shape becomes the target for flushed content until endGroup pops it.
			elementStack.push(shape);
		}
	}

	public final void endGroup() {
		flushContent();
		// Pops whatever addElement or addLayer pushed last, and leaves currentGroup untouched.
		if (elementStack.size() == 0)
			return;

		elementStack.pop();
	}

	public final void beginContent() {
		flushContent();
		// Unlike the implicit start in addContent, the new Content gets no fill here.
		currentContent = new Content();
	}

	public final void addFontStyle(FontStyle fontStyle) {
		// Requires an open Content from beginContent or addContent, as do addState, setTransform
		// and setClipMode.
		currentContent.add(fontStyle);
	}

	public final void addState(StyleState baseImage) {
		currentContent.add(baseImage);
	}

	public final void addPath(PathGroup path) {
		// Paths arriving with no open Content are dropped.
		if (currentContent == null)
			return;

		currentContent.add(path);
	}

	public final void addRectangle(ImageElement rectangle) {
		// An image is attached only when a pending image exists and the rectangle has none yet.
		// The mask, if present, goes second in the array.
		if (pendingImage != null && rectangle.getImages() == null) {
			ItemList<ImageData> image = new ItemList<ImageData>();
			image.addItem(pendingImage);
			if (pendingImageMask != null) {
				image.addItem(pendingImageMask);
			}

			rectangle.setImages((ImageData[]) image.toArray(new ImageData[0]));
			// Pixel sizes are read as unsigned 32-bit values and divided by 72, so a 144 by 72
			// image gets bounds of 2.0 by 1.0.
			rectangle.setBounds(new RectangleF2(0, 0, (pendingImage.getWidth() & 0xFFFFFFFFL) / 72.0F, (pendingImage.getHeight() & 0xFFFFFFFFL) / 72.0F));
		}
		currentContent.add(rectangle);
		// Both pending values are cleared even when the rectangle already had images.
		pendingImage = null;
		pendingImageMask = null;
	}

	public final void addContent(TextElement text) {
		if (currentContent == null) {
			FillSettings fill = fillMode;
			beginContent();
			currentContent.setFill(fill);
		}

		if (pendingLinkInfo != null) {
			text.setFontInfo(pendingLinkInfo);
			// Tagged text is remembered so that a later addLink can resolve its font.
			linkedElements.addItem(text);
		}

		if (pendingMatrix != null)
			text.setTransform(pendingMatrix);

		currentContent.add(text);
		// Flushing right after adding gives each text element its own Content whenever a container
		// exists.
		flushContent();
	}

	public final void setFillMode(FillSettings fillMode) {
		this.fillMode = fillMode;

		// Also applied to open content, so a fill change affects content already being gathered.
		if (currentContent != null) {
			currentContent.setFill(fillMode);
		}
	}

	public final void setTransform(Matrix2 matrix) {
		currentContent.getState().setMatrix(matrix);
	}

	public final void setClipMode(ClipSettings clipMode) {
		this.clipMode = clipMode;

		currentContent.setClip(clipMode);
	}

	public final void addLink(FontDefinition annotationInfo) {
		annotations.addItem(annotationInfo);

		for (TextElement element : linkedElements) {
			// A definition applies only to tagged text whose style id and family id both match it.
			if (element.getFontInfo() == null || element.getFontInfo().getStyleId() != annotationInfo.getStyleId() || element.getFontInfo().getFamilyId() != annotationInfo.getFamilyId()) {
				continue;
			}

			int style = 0;

			// Bit 1 is set for a weight of 700 or more and bit 2 for italic, so weight 700 with
			// italic gives style 3.
			if (annotationInfo.getWeight() >= 700) {
				style |= 1;
			}

			if (annotationInfo.isItalic())
				style |= 2;

			// The name comes from the definition and the size from the element's own font info.
			// Only text tagged before this call is updated.
			element.setFont(new Font2(annotationInfo.getName(), element.getFontInfo().getSize(), style));
		}
	}

	public final void setPendingLinkInfo(FontInfo pendingLinkInfo) {
		this.pendingLinkInfo = pendingLinkInfo;
	}

	public final void setPendingMatrix(Matrix2 pendingMatrix) {
		this.pendingMatrix = pendingMatrix;
	}

	public final void setPendingImage(ImageData image) {
		pendingImage = image;
	}

	public final void setPendingImageMask(ImageData imageMask) {
		pendingImageMask = imageMask;
	}

	private void flushContent() {
		if (currentContent == null)
			return;

		// Without a container, the content stays pending and is retried on the next flush.
		if (currentElement() == null)
			return;

		ElementContainer parent = currentElement();
		if (parent != null) {
			parent.getElements().addItem(currentContent);
		}

		currentContent = null;
	}
}
