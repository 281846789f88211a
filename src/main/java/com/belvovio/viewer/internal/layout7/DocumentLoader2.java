package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.TextCodec;

import java.util.ArrayList;
import java.util.Map;

final class DocumentLoader2 extends DocumentReader
{
	private DocumentModel document27;
	private boolean keepOleObjects = false;
	private Document2 workingDocument;
	private LayoutInfo layoutInfo;
	private boolean layoutFlag;
	private LoadOptions2 options;
	private SectionFormatReader shapeResolver;
	private StyleApplier textMeasurer;
	private OfficeDrawingReader fontResolver;
	private StreamEncoder glyphMetrics;

	DocumentLoader2(ArchiveWriter binaryWriter, Document2 document27, LoadOptions2 options, boolean keepOleObjects) throws Exception
	{
		super(binaryWriter, options.getPassword(), options.getFileFormat());
		this.document27 = document27;
		this.layoutInfo = new LayoutInfoBuilder(document27, this.getFib().version, this.getFib().languageId, options);
		this.options = options;
		this.keepOleObjects = keepOleObjects;
	}

	final void process() throws Exception
	{
		while (true)
		{
			if (!options.hasEncryption())
			{
				FontTableWriter2.write(document27.getFontCollection(), getFib(), getTableStream(), getMainStream(), options.getFileFormat());
			}

			ValueList3 documentVariables = new ValueList3(getFib(), getTableStream());
			BinaryReader dataStream = getDataStream();
			CellContext cell = CellContext.create(dataStream, document27.getFontCollection(), documentVariables, this.getFib().version, options.getFileFormat());
			cell.loadOptions = options;
			shapeResolver = new SectionFormatReader(cell);
			textMeasurer = new StyleApplier(cell);
			glyphMetrics = new StreamEncoder(cell);

			fontResolver = new OfficeDrawingReader(getActiveDocument(), options.getFileFormat());
			fontResolver.readShapeRecord(getTableStream(), getFib().extraRefs.pageRange.horizontal, getFib().extraRefs.pageRange.vertical, getMainStream());

			if (PictureBullet.isEditable(fontResolver.getBackground()))
			{
				document27.setBackgroundShape(fontResolver.getBackground());
			}

			if (!options.hasEncryption())
			{
				StyleSheetReader styleSheet = new StyleSheetReader(cell, document27.getPageList());
				styleSheet.readStyles(getTableStream(), getFib());

				StyleTableReader styleTable = new StyleTableReader(cell, document27.getStyleSheet());
				styleTable.readStyles(getFib(), getTableStream());

				getActiveDocument().assignBackgroundShape(NodeHelper.read(getFib(), getTableStream(), document27.getStyleSheet()));
				styleTable.writeRecords();

				NodeHelper.read(getFib(), getTableStream(), document27.getListTable());
			}

			if (document27.getNodeType() == 1)
			{
				ImageWriter.store(getTableStream(), getFib().extraRefs.drawingRange, (Document2) document27, cell);
			}

			document27.getDocumentOptions().styleSheet.applyVersion(getFib().defaultStyle);

			if (getFib().extraRefs.hasExtended() && !RecordHeader5.isLegacyVersion(getFib().version))
			{
				getActiveDocument().setStyleSheet(new CompositeRecord(getFib(), getTableStream(), document27.getDocumentOptions().fontTable));
			}

			NameIdTable nameIds = new NameIdTable();
			nameIds.load(getTableStream(), getFib().extraRefs.styleRange.horizontal, getFib().extraRefs.styleRange.vertical);

			ShapeTableBuilder shapeTable = new ShapeTableBuilder();
			shapeTable.build(getTableStream(), getFib(), nameIds, document27.getDocumentOptions().shapeTableData);

			getLists().addNames(nameIds, getActiveDocument().getFilePath());

			if (document27.getNodeType() == 1)
			{
				EmbeddedObjectWriter eowt = new EmbeddedObjectWriter(options.getFileFormat());
				eowt.writeTo(this.getArchive().getRoot(), this.getActiveDocument().getDocVariables(), getActiveDocument().getPageRenderer());
			}

			readStyleData();
			loadAssociatedStrings();
			loadFieldCount();

			getTableStream().getReader().seek(getFib().extraRefs.listRange.horizontal);

			getActiveDocument().setListData(getTableStream().readBytes(getFib().extraRefs.listRange.vertical));

			getTableStream().getReader().seek(getFib().extraRefs.countRange.horizontal);
			MacroCollector macroCollector = new MacroCollector();
			if (getTableStream().getReader().getPosition() < getTableStream().getReader().getLength() && !RecordHeader5.isLegacyVersion(getFib().version))
			{
				macroCollector.collect(getTableStream(), getFib().extraRefs.countRange.vertical, getActiveDocument());
			}

			byte[] macroData = null;
			if (!RecordHeader5.isLegacyVersion(getFib().version))
			{
				macroData = NameGenerator.generate(getFib(), getTableStream(), getActiveDocument());
			}
			getActiveDocument().addEntry(getArchive().getRoot().createStream("\u0001CompObj"));
			getActiveDocument().addEntry(getArchive().getRoot().getStream("Macros"), macroData);

			if (getActiveDocument().getSettings() != null && macroCollector.getEntries().size() > 0)
			{
				getActiveDocument().getSettings().append(macroCollector.getEntries());
			}

			if (getFib().propertyRefs.propertyRange.vertical > 0)
			{
				IntPair clxRange = getFib().propertyRefs.propertyRange;
				getTableStream().getReader().seek(clxRange.horizontal);
				getActiveDocument().setPropertyData(getTableStream().readBytes(clxRange.vertical));
			}

			readBookmarks();

			AttributeMap firstAttributes;
			if (RecordHeader5.isLegacyVersion(getFib().version) && getFib().languageId == 1033
					&& (firstAttributes = document27.getPageList().get(0).getAttributes()).contains(380))
			{
				setLegacyText(CharsetInfo.toText(TextCodec.getBytes(firstAttributes.getValue())));
			}

			PostProcessor postProcessor = new PostProcessor(this);
			postProcessor.run();

			if (getFib().version <= 217)
			{
				applyDrawingItems();
			}

			NodeHelper.load(getArchive(), getActiveDocument().getStyleDefinitions(), options.getFileFormat());
			ThemeWriter.copyStyles(getArchive(), getActiveDocument().getFontDefinitions(), options.getFileFormat());

			if (getFib().extraBlocks <= 0)
			{
				return;
			}

			// The extra blocks hold a nested document that is read in the next pass
			this.workingDocument = (Document2) document27;
			this.workingDocument.setContext(new ContextLookup());
			this.reopen(getFib().extraBlocks << 9, options.getPassword());
			this.document27 = this.workingDocument.getNestedDocument();
			this.layoutInfo = new LayoutInfoBuilder(workingDocument.getNestedDocument(), getFib().version, getFib().languageId, options);
		}
	}

	private void logMessage(String s, Object... args)
	{
		NodeHelper.log(options.getFileFormat(), 10, s, args);
	}

	private void applyDrawingItems()
	{
		for (ColumnNode2 item : getActiveDocument().getColumns())
		{
			document27.getDocumentOptions().drawingItems.add(item.getId());
		}
	}

	private void readBookmarks() throws Exception
	{
		if (getFib().bookmarkRefs.bookmarkRange.vertical == 0)
		{
			return;
		}

		// Seek to bookmarks table
		getTableStream().getReader().seek(getFib().bookmarkRefs.bookmarkRange.horizontal);
		int bookmarkCount = getTableStream().readInt();
		// Skip the remaining header values
		getTableStream().readInt();
		getTableStream().readInt();
		getTableStream().readInt();
		getTableStream().readInt();
		getTableStream().readInt();

		for (int i = 0; i < bookmarkCount; i++)
		{
			int bookmarkToken = getTableStream().readInt();
			getActiveDocument().getDocumentOptions().bookmarks.add(bookmarkToken);
		}
	}

	private void readStyleData() throws Exception
	{
		if (getFib().nameRefs.fileNameRange.vertical == 0)
		{
			return;
		}

		getTableStream().getReader().seek(getFib().nameRefs.fileNameRange.horizontal);
		byte[] fileNameBytes = getTableStream().readBytes(getFib().nameRefs.fileNameRange.vertical);
		document27.getDocumentOptions().filePath = CharsetInfo.getDefaultEncoding().decode(fileNameBytes);
	}

	private void loadAssociatedStrings() throws Exception
	{
		if (getFib().extraRefs.associatedStringsRange.vertical == 0)
		{
			return;
		}

		ArrayList<String> strings = new ArrayList<String>();
		ValueSource.read(getTableStream(), getFib().extraRefs.associatedStringsRange, strings);

		document27.getDocumentOptions().password = this.getAssociatedString(strings, 1);
		if (getFib().hasPassword)
		{
			document27.getDocumentOptions().styleSheet.setPassword(this.getAssociatedString(strings, 17));
		}
	}

	private String getAssociatedString(ArrayList<String> strings, int i)
	{
		int index = i;
		if (index < 0 || index > strings.size() - 1)
		{
			NodeHelper.log(options.getFileFormat(), 10, "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", Integer.valueOf(i));
			return "";
		}
		return strings.get(index);
	}

	private void loadFieldCount() throws Exception
	{
		if (getFib().extraRefs.fieldRange.vertical == 0)
		{
			return;
		}

		ArrayList<String> areas = new ArrayList<String>();
		ValueSource.read(getTableStream(), getFib().extraRefs.fieldRange, areas);
		document27.getDocumentOptions().printSettings = areas.size();
	}

	final BinaryRecord2 getSectionProperties(int startIndex) throws Exception
	{
		int ad = getListTable().findIndex(startIndex);
		if (ad < 0)
		{
			return null;
		}
		// Read property from ListTable bin table at index ad
		ListEntry se = getListTable().getItem(ad);
		BinaryRecord2 pr = new BinaryRecord2();
		if (se.payload != null)
		{
			shapeResolver.readChildren(se.payload.getBytes(), pr);
		}

		int nextCp = getListTable().getOffsetAt(ad + 1);
		// Read property from document styles
		int index = getStyleSheet().findStyleIndex(nextCp - 1);
		if (index != -1)
		{
			StyleDefinition style = getStyleSheet().getStyle(index);
			shapeResolver.readChildren(style.getName().getBytes(), pr);
		}
		return pr;
	}

	final boolean hasFinalMarker()
	{
		if (getListTable().size() > 0)
		{
			ListEntry property = getListTable().getItem(getListTable().size() - 1);
			if (property.flags == 1)
			{
				return true;
			}
			return false;
		}
		return false;
	}

	final FunctionDefinition measureLineMetrics(int rowCp, BinaryKey rowProps) throws Exception
	{
		int offset = getParagraphProps().findIndex(rowCp);
		// Apply row paragraph properties
		glyphMetrics.encode(getParagraphProps().getItem(offset), rowProps.getBytes());
		FunctionDefinition mp = new FunctionDefinition(glyphMetrics.getContextBuffer(), glyphMetrics.getContextInfo(), glyphMetrics.getScratch());
		return mp;
	}

	final int computeOffset(int cp, BinaryKey ppropsArray, ValueHolder<AttributeMap> characterProps, ValueHolder<ParseToken> paragraphProps) throws Exception
	{
		characterProps.set(new AttributeMap());
		paragraphProps.set(new ParseToken());

		if (!getCharacterProps().isValid())
		{
			return getFib().fallbackValue;
		}

		int index1 = getCharacterProps().findIndex(cp);
		// Apply section paragraph properties
		ByteArrayValue paragraph = getCharacterProps().getItem(index1);
		textMeasurer.applyStyle(paragraph.getBytes(), characterProps.get(), paragraphProps.get());
		// Apply row paragraph properties
		byte[] ppropsArray2 = ppropsArray.getBytes();
		textMeasurer.applyStyle(ppropsArray2, characterProps.get(), paragraphProps.get());

		return getCharacterProps().getOffsetAt(index1 + 1);
	}

	final FontFace getFontAt(int height, int lineHeight)
	{
		FontFace compactProperties = fontResolver.getShape(height, lineHeight);
		return compactProperties;
	}

	final PictureBullet getCharacterFormat(int pictureOffset) throws Exception
	{
		PictureBullet pictureProperties = Argument.read(fontResolver, getDataStream(), pictureOffset, options.getFileFormat());
		return pictureProperties;
	}

	final OleEmbeddedObject getEmbeddedObject(int offset) throws Exception
	{
		// Try to find embedded object in ObjectPool folder
		Iterable objectPool = getArchive().getRoot().getStream("ObjectPool");
		if (objectPool == null)
		{
			if (keepOleObjects)
			{
				return readBinaryObject(offset);
			}

			logMessage("Document 'ObjectPool' stream is missed, OLE objects will be lost.");
			return null;
		}

		for (Map.Entry entry : (Iterable<Map.Entry>) objectPool)
		{
			int objectId = IntFormatter.parse(StringUtil.split((String) entry.getKey(), '_'));
			if (objectId != Integer.MIN_VALUE)
			{
				if (objectId == offset)
				{
					return new OleEmbeddedObject(offset, (PartSource) entry.getValue());
				}
			}
		}

		logMessage(StringUtil.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", Integer.valueOf(offset)));
		return null;
	}

	// read raw (binary) object
	private OleEmbeddedObject readBinaryObject(int offset) throws Exception
	{
		long originalPosition = getDataStream().getReader().getPosition();
		getDataStream().getReader().seek(offset);

		short opcode = getDataStream().readShort();
		if (opcode == 8)
		{
			int compressed = getDataStream().readShort() & 1;
			int objectSize = getDataStream().readInt();
			ByteBuffer2 rawObject = new ByteBuffer2(getDataStream().readBytes(objectSize - 8));
			getDataStream().getReader().seek(originalPosition);

			if (compressed > 0)
				rawObject = decompressStream(rawObject);

			ArchiveWriter binaryObject = new ArchiveWriter(rawObject);
			return new OleEmbeddedObject(binaryObject.getRoot());
		}
		logMessage("Unrecognized binary data.");
		return null;
	}

	private static ByteBuffer2 decompressStream(ByteBuffer2 buffer) throws Exception
	{
		buffer.seek(4L);
		byte[] data = ArchiveUtil.readAll(buffer, 0, 1);

		buffer.close();

		return new ByteBuffer2(data);
	}

	final DocumentModel getRootDocument()
	{
		return document27;
	}

	final Document2 getActiveDocument()
	{
		if (workingDocument != null)
		{
			return workingDocument;
		}

		return (Document2) document27;
	}

	final LayoutInfo getLayoutInfo()
	{
		return layoutInfo;
	}

	final boolean isLayoutFlag()
	{
		return layoutFlag;
	}

	final void setLayoutFlag(boolean value)
	{
		layoutFlag = value;
	}

	final DocumentInfo getDocumentInfo()
	{
		return options.getEncryption();
	}
}
