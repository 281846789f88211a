/*
 * Writes graphic nodes into a DocWriter as fields with embedded picture data. Inline graphics are
 * routed by shape type: to a hyperlink wrapper, to a linked or embedded object field, to a SHAPE
 * field, or to bare content. Non-inline graphics register an anchored shape, and top-level ones
 * also get a textbox entry and a shape written under a pushed Cell state. Every path ends in
 * writeContent, which writes the picture header, seeks back to rewrite it with the length, and
 * then returns to the end position.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.core.engine.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FieldWriter2
{
	/**
	 * Target writer; supplies the output stream, field calls, textbox and shape registries, and
	 * shared state.
	 */
	private DocWriter context;
	private OfficeDrawingReader fieldCodes;
	/**
	 * Static default formatting shared by every instance; writeShapeField deep-clones it before
	 * changing attributes, so the shared object keeps its values.
	 */
	private static ImageOptions tempStyle = new ImageOptions();

	FieldWriter2(DocWriter writer)
	{
		this.context = writer;
		this.fieldCodes = new OfficeDrawingReader(writer.getDocumentInfo(), null);
	}

	/**
	 * Always returns 0, as do the other write methods.
	 */
	final int writeRun(GraphicNode node) throws Exception {
		this.writeElement(node);
		return 0;
	}

	static int getZero() {
		return 0;
	}

	/**
	 * The textbox entry is only created when the bullet has children; those children are written
	 * later through writeNodeChildren.
	 */
	final int writeNode(PictureBullet bullet) throws Exception {
		this.writeElement(bullet);
		if (bullet.hasChildNodes())
		{
			this.insertTextBoxField(bullet);
		}

		return 0;
	}

	final int writeNodeChildren(PictureBullet bullet) throws Exception {
		if (bullet.hasChildNodes())
		{
			this.writeNested(bullet);
		}

		return 0;
	}

	/**
	 * Switches the subdoc to its textbox type, then registers a kind-1 entry with no link (-1) and
	 * the graphic's shape id. A break entry points at the returned index.
	 */
	private void insertTextBoxField(Graphic graphic) {
		this.context.setSubdoc(SprmTranslator.toTextBoxSubdocType(this.context.getSubdocKind()));
		TextboxEntry entry;
		(entry = new TextboxEntry()).kind = 1;
		entry.linkIndex = -1;
		entry.shapeId = graphic.getShapeId();
		int index = this.context.addTextbox(entry);
		IntTriple breakEntry;
		(breakEntry = new IntTriple()).first = index;
		this.context.addTextboxBreak(breakEntry);
		// 32767 is the largest signed 16-bit value; past it, only a warning is added and writing
		// continues.
		if (index > 32767)
		{
			this.context.addWarning("Too many textboxes, document can have problem while opened in MS Word.");
		}

		index = NodeHelper.toTextboxIndex(index);
		// Top-level graphics store one index on their object data. Otherwise the chain is followed
		// through shapesById until a zero row index, giving consecutive indexes: starting at 5, A,
		// B and C get 5, 6 and 7.
		if (graphic.isTopLevel())
		{
			((PictureBullet)graphic).getObjectData().setTextboxIndex(index);
		}
		else
		{
			// number every textbox of the linked chain
			while (graphic != null)
			{
				graphic.setColumnIndex(index++);
				int next;
				if ((next = graphic.getRowIndex()) != 0)
				{
					graphic = (Graphic)this.context.getState().shapesById.get(next);
				}
				else
				{
					graphic = null;
				}
			}
		}
	}

	/**
	 * Writes the bullet's parent story through a new Cell, then flushes the subdoc.
	 */
	private void writeNested(PictureBullet bullet) throws Exception {
		Cell cell;
		(cell = new Cell(bullet.getParentStory())).writeTo(this.context);
		this.context.flushSubdoc();
	}

	private void writeElement(Graphic graphic) throws Exception {
		if (graphic.isInline())
		{
			this.writeShapeElement(graphic);
		}
		else
		{
			this.writeShapeOrRun(graphic);
		}
	}

	private void writeShapeElement(Graphic graphic) throws Exception {
		graphic.isInline();
		// Shape types -2 and 75 go through the hyperlink wrapper, 201 goes straight to writeShape,
		// and everything else is decided by isSimple.
		switch (graphic.getShapeType())
		{
		case -2:
		case 75:
			this.writeHyperlink((PictureBullet)graphic);
			return;
		case 201:
			this.writeShape((PictureBullet)graphic);
			return;
		default:
			if (graphic.isSimple())
			{
				this.writeShapeField(graphic);
			}
			else
			{
				this.writeContent(graphic);
			}
		}
	}

	private void writeHyperlink(PictureBullet bullet) throws Exception {
		bullet.isInline();
		if (!bullet.isLineType())
		{
			bullet.isSpacer();
		}
		// The field 88 wrapper, built from the caption's address and anchor parts, alt text and
		// target, is opened only when the caption has text; the same test below decides whether it
		// is closed.
		if (StringUtils.hasText(bullet.getCaption()))
		{
			this.context.startField(88, tempStyle);
			String address = HyperlinkUtil.getAddressPart(bullet.getCaption());
			boolean flag = false;
			HyperlinkField3 hyperlink = new HyperlinkField3(address, HyperlinkUtil.getAnchorPart(bullet.getCaption()), bullet.getAltText(), bullet.getTarget(), "", flag);
			this.context.writeFieldCode(hyperlink.toFieldCode(), tempStyle);
			this.context.writeFieldSeparator(tempStyle);
		}

		// Type 75 goes to writeSmartShape; the other type routed here, -2, goes to writeShape.
		if (bullet.getShapeType() == 75)
		{
			this.writeSmartShape(bullet);
		}
		else
		{
			this.writeShape(bullet);
		}

		if (StringUtils.hasText(bullet.getCaption()))
		{
			this.context.endField(88, tempStyle, true);
		}
	}

	private void writeSmartShape(PictureBullet bullet) throws Exception {
		bullet.isInline();
		if (!bullet.isLineType())
			;
		if (bullet.getImageData().isLinked())
		{
			this.writeIncludePicture(bullet);
		}
		else
		{
			this.writeContent(bullet);
		}
	}

	/**
	 * When the context skips fields, only the content is written. Otherwise the quoted source name
	 * replaces {0}, and \d is appended for images that are linked only.
	 */
	private void writeIncludePicture(PictureBullet bullet) throws Exception {
		bullet.isInline();
		if (!bullet.isLineType())
			;
		boolean linked;
		if (linked = bullet.getImageData().isLinked())
			;
		if (!this.context.skipsFields())
		{
			this.context.startField(67, tempStyle);
			String code = " INCLUDEPICTURE {0} \\* MERGEFORMAT ";
			Object[] args = new Object[1];
			String source = CodeMapper.quote(bullet.getImageData().getSourceFullName());
			args[0] = source;
			code = StringUtil.format(code, args);
			if (bullet.getImageData().isLinkedOnly())
			{
				code = StringUtil.concat(code, "\\d ");
			}

			this.context.writeFieldCode(code, tempStyle);
			this.context.writeFieldSeparator(tempStyle);
		}

		this.writeContent(bullet);
		if (!this.context.skipsFields())
		{
			this.context.endField(67, tempStyle, true);
		}
	}

	private void writeShapeField(Graphic graphic) throws Exception {
		graphic.isInline();
		if (!graphic.isLineType())
			;
		Object style = tempStyle;
		// With font overrides, attributes 14 and 12 are copied into a clone instead of into the
		// shared tempStyle.
		if (graphic.getPropertiesMap().hasFontOverrides())
		{
			style = (ImageOptions)tempStyle.deepClone();
			graphic.getPropertiesMap().copyAttr((ImageOptions)style, 14);
			graphic.getPropertiesMap().copyAttr((ImageOptions)style, 12);
		}

		this.context.startField(95, (ImageOptions)style);
		this.context.writeFieldCode(" SHAPE  \\* MERGEFORMAT ", (ImageOptions)style);
		this.context.writeFieldSeparator((ImageOptions)style);
		// The shape is registered and its marker written after the field separator and before the
		// picture content.
		this.writeShapeBegin(graphic);
		this.writeContent(graphic);
		this.context.endField(95, (ImageOptions)style, true);
	}

	/**
	 * Type -2 chooses field 56 with the linked code when the object data is linked, otherwise
	 * field 58; type 201 uses field 87. Any other type throws. The picture reference follows the
	 * code directly, with metadata id 0 when there is no metadata object.
	 */
	private void writeShape(PictureBullet bullet) throws Exception {
		bullet.isInline();
		bullet.isTopLevel();
		String code;
		byte fieldType;
		switch (bullet.getShapeType())
		{
		case -2:
			if (bullet.getObjectData().isLinked())
			{
				fieldType = 56;
				code = HyperlinkField2.buildLinkedCode(bullet.getObjectData());
			}
			else
			{
				fieldType = 58;
				code = SheetWrapper.buildLinkCode(bullet.getObjectData().getProgId());
			}
			break;
		case 201:
			fieldType = 87;
			code = NodeHelper.buildEmbedCode(bullet.getObjectData().getProgId());
			break;
		default:
			throw new IllegalStateException("Unexpected shape type.");
		}

		this.context.startField(fieldType, tempStyle);
		this.context.writeFieldCode(code, tempStyle);
		IFontDescriptor metadata = bullet.getMetadataObject();
		this.context.writePicture(tempStyle, metadata != null ? metadata.getId() : 0);
		this.writeContent(bullet);
		this.context.endField(fieldType, tempStyle, true);
	}

	/**
	 * Records the stream position first, because the header written now is only a placeholder
	 * whose version field is fixed later.
	 */
	private void writeContent(Graphic graphic) throws Exception {
		graphic.isInline();
		Document3 stream = this.context.getOutput().getBaseStream();
		Object output = this.context.getOutput();
		int start = (int)stream.getPosition();
		ParseToken token;
		(token = new ParseToken()).endToken = true;
		token.number = start;
		ImageOptions style = graphic.isSimple() ? tempStyle : graphic.getPropertiesMap();
		this.context.writeSpecialChar(BarcodeSymbology.pictureMarker, style, token);
		PageInfo info;
		(info = new PageInfo(graphic)).write(output);
		PictureBullet bullet;
		// The cast to PictureBullet happens only for graphics that have an image.
		if (graphic.hasImage() && (bullet = (PictureBullet)graphic).getImageData().isLinkedOnly())
		{
			NodeHelper.writeLinkedPicture(bullet.getImageData().getSourceFullName(), Integer.MAX_VALUE, output, false, false);
		}

		ContentExporter.export(graphic, new ByteWriterWrapper(output, (ProtectedSaveOptions)this.context.getState().saveOptions));
		int end = (int)stream.getPosition();
		// rewrite the header once the content length is known
		info.version = end - start;
		stream.setPosition(start);
		info.write(output);
		stream.setPosition(end);
	}

	private void writeShapeOrRun(Graphic graphic) throws Exception {
		graphic.isInline();
		if (graphic.hasAnchor())
		{
			this.writeShapeBegin(graphic);
		}

		// Top-level graphics get their textbox entry first. The shape is then written with layout
		// type 0 inside the pushed Cell state, the original layout type is restored, and the
		// nested story is written last.
		if (graphic.isTopLevel())
		{
			PictureBullet bullet = (PictureBullet)graphic;
			this.insertTextBoxField(bullet);
			Cell cell = new Cell(graphic.getParentStory());
			this.context.pushState(cell);
			int layoutType = bullet.getLayoutType();
			bullet.setLayoutType(0);
			this.writeShape(bullet);
			bullet.setLayoutType(layoutType);
			this.context.popState(cell);
			this.writeNested(bullet);
		}
	}

	/**
	 * Registers the graphic with fieldCodes under the current subdoc type, adds its layout to the
	 * context, and writes the backspace marker using the graphic's properties.
	 */
	private void writeShapeBegin(Graphic graphic) throws Exception {
		graphic.hasAnchor();
		this.fieldCodes.register(graphic, SprmTranslator.toSubdocType(this.context.getSubdocKind()));
		ShapeLayout2 layout;
		this.context.addShape(layout = new ShapeLayout2(graphic));
		this.context.writeChar(MarkerStrings.backspace, graphic.getPropertiesMap(), DocWriter.emptyProps);
	}

	final OfficeDrawingReader getFieldCodes()
	{
		return this.fieldCodes;
	}
}
