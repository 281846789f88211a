package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CompoundFileException;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractOfficePackagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OleObjectPartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OlePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.shapes3.core.css2.CaseConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.elements.AutoUpdateNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.OleObject2;
import com.belvovio.viewer.internal.c.a.s.c.elements.OleObjectChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class OleEmbedHelper {
	private static final StringIndexMap KnownProgIds = new StringIndexMap(
		"package",					// 0
		"acroexch.document.dc",	 	// 1
		"word.document.12",		 	// 2
		"powerpoint.show.12",	 	// 3
		"excel.sheetbinarymacroenabled.12",		 // 4
		"excel.sheet.12",		 	// 5
		"wordpad.document.1",	 	// 6
		"paint.picture",		 	// 7
		"msgraph.chart.8",		 	// 8
		"powerpoint.slide.8",	 	// 9
		"excel.sheet.8",		 	// 10
		"powerpoint.show.8",	 	// 11
		"word.document.8",		 	// 12
		"opendocument.mathdocument.1"// 13
	);

	/// Applies the ole shape.
	public static void applyVmlShape(PictureShape shape, GraphicFrame graphicFrame, final ObjectRegistry context) {
		if (graphicFrame == null)
			return;
		GraphicFrameSerializer.writeShapeProperties(shape, graphicFrame, context);
		OleObjectChoice oleObjectChoice = graphicFrame.getGraphic().getGraphicData().getOleObject();
		OleObject2  oleObject;
		if (CaseConverter.knownNamespaces.contains("urn:schemas-microsoft-com:vml") && oleObjectChoice.getChoice() != null)
			oleObject = oleObjectChoice.getChoice();
		else
			oleObject = oleObjectChoice.getFallback();
		String objectId = oleObject.getSpid();
		if (objectId != null && !"".equals(objectId))
			context.addNamed(objectId, shape);

		shape.setShowAsIcon(oleObject.getShowAsIcon());

		if ("link".equals(oleObject.getLinkChoice().getChoiceName())) {
			shape.setLinked(true);
		}
		else {
			shape.setLinked(false);
			shape.autoUpdate = false;
		}

		shape.setObjectSize(new SizeF2((float) oleObject.getImageWidth(), (float)oleObject.getImageHeight()));
		shape.setObjectName(oleObject.getName());
		String objectRelId = oleObject.getRelId();
		shape.setProgId(oleObject.getProgId());
		if (!"*".equals(objectRelId) && !StringUtil.isNullOrEmpty(objectRelId)) {
			Relationship objectRel = context.getOptions().getRelationships().findById(objectRelId);
			if (StringUtil.areEqual("NULL", objectRel.getTarget())) {
				shape.getOleData().setEmpty(true);
			}
			// target mode 1 is an external link
			else if (objectRel.getTargetMode() == 1) {
				applyObjectData(objectRel, shape);
			}
			else {
				loadEmbeddedObject(objectRel, shape, context);
			}

			if (oleObject.getPictureContainer() != null && oleObject.getPictureContainer().getPicture() != null) {
				AxesContainer shapeArgument = oleObject.getPictureContainer().getPicture();
				BlipFill2 substitutePicture = shapeArgument.getBlipFill();
				FillApplier.applyFill((PictureFillFormat) shape.getSubstitutePicture(), substitutePicture, context.getOptions());

				ShapeProperties2 properties = shapeArgument.getShapeProperties();
				FillWriter.writeFill(shape.getFillFormat(), properties.getFill(), context.getOptions());

				if (properties.getLine() != null)
					LineStyleMapper.applyLineProperties(shape.getLineFormat(), properties.getLine());

				EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource() {
																	@Override
																	public Effects getEffectTarget() {
																		return shape.getEffectFormat();
																	}
																}, properties.getEffects(), context.getOptions());

				ImageData substitutePic = (ImageData) shape.getSubstitutePicture().getPicture().getImage();
				if (shape.isShowAsIcon() && substitutePic != null && substitutePic.isTransparent()) {
					String[] iconName = { "" };
					if ("image/x-wmf".equals(substitutePic.getContentType())) {
						ImageUtils.applyFontSubstitution(substitutePic.getBinaryData(), iconName);
					}
					else if ("image/x-emf".equals(substitutePic.getContentType())) {
						ImageUtils.applyFontFallback(substitutePic.getBinaryData(), iconName);
					}
					shape.iconFileName = iconName[0];
					shape.iconChecksum = substitutePic.getContentHash();
				}
			}
		}

		if ("link".equals(oleObject.getLinkChoice().getChoiceName())) {
			shape.autoUpdate = ((AutoUpdateNode) oleObject.getLinkChoice().getChoiceValue()).isUpdateAutomatic();
		}
	}


	/// Applies the ole shape.
	public static void applyOleShape(PictureShape shape, GraphicFrame graphicFrame, final SlideRenderContext context) {
		shape.getOleData();
		Relationship oleRel = null;
		SlideExportContext slideExportContext = context.getViewport();
		GraphicFrameSerializer.writeGraphicFrame(shape, graphicFrame, slideExportContext);

		OleObjectChoice oleObjectChoice = graphicFrame.getGraphic().getGraphicData().obtainOleObject();
		OleObject2 oleObject = oleObjectChoice.obtainChoice();
		OleObject2 alternateObject = oleObjectChoice.obtainFallback();

		// the last argument is the target mode: 1 for a link, 0 for an embedded part
		if (shape.isLinked()) {
			oleRel = slideExportContext.getRelationships().add(OleObjectPartBase.relationshipType.getContentType(), CommonUtil.toFileUri(shape.getLinkPath()), (byte) 1);
		}
		else if (shape.getBinaryData() != null) {
			RelationshipOwnerPart embeddedPart = createEmbeddedPart(shape, slideExportContext);
			embeddedPart.setBytes((byte[]) shape.getBinaryData().clone());
			oleRel = slideExportContext.getRelationships().add(embeddedPart.getContentType().getRelationshipType().getContentType(), embeddedPart.getPartName(), (byte) 0);
		}
		else if (shape.getOleData().isEmpty()) {
			oleRel = slideExportContext.getRelationships().addRelationship(AbstractOfficePackagePart.PACKAGE_RELATIONSHIP_TYPE.getContentType(), "NULL");
		}

		PictureProperties substitutePicture = shape.getSubstitutePicture();
		ImageData substitutePic = (ImageData) shape.getSubstitutePicture().getPicture().getImage();
		if (shape.isShowAsIcon() && substitutePic != null)
			substitutePicture = shape.getIconPicture();

		String shapeName = StringUtil.format("_x0000_s{0:D4}", context.registerPageNumber(shape));

		fillObjectProperties(shape, oleObject, oleRel);
		oleObject.setSpid(shapeName);

		fillObjectProperties(shape, alternateObject, oleRel);

		AxesContainer shapeArgument = alternateObject.obtainPictureContainer().obtainPicture();
		shapeArgument.getNonVisualProperties().getDrawingProperties().setDescription("OLE substitute image");

		ShapeWriter2.writeShapeElement(shape, shapeArgument.getShapeProperties(), slideExportContext);

		PresetShape presetGeometry = (PresetShape) shapeArgument.getShapeProperties().createGeometry("prstGeom").getChoiceValue();
		presetGeometry.setPresetType(5);
		presetGeometry.initialize();

		FillApplier.applyBlipFill((PictureFillFormat) substitutePicture, shapeArgument.getBlipFill(), slideExportContext);
	}

	static String getObjectExtension(OleObjectInfo oleObject) {
		String progId = StringUtil.spacesToUnderscores(oleObject.getProgId());
		PartInfo[] value = { null };
		boolean noResult = !ProgIdRegistry.getObjectTypes().tryGetValue(progId, value);
		if (noResult)
			return ".bin";
		return value[0].getExtension();
	}

	private static PartType getObjectHandler(OleObjectInfo oleObject) {
		String progId = StringUtil.spacesToUnderscores(oleObject.getProgId());
		PartInfo[] value = { null };
		boolean noResult = !ProgIdRegistry.getObjectTypes().tryGetValue(progId, value);
		if (noResult)
			return new OlePart();
		return value[0].getPartType();
	}

	static boolean isEmbeddedFlagSet(OleObjectInfo oleObject) {
		String progId = StringUtil.spacesToUnderscores(oleObject.getProgId());
		PartInfo[] value = { null };
		boolean noResult = !ProgIdRegistry.getObjectTypes().tryGetValue(progId, value);
		if (noResult)
			return false;
		return "1".equals(value[0].getEmbeddedFlag());
	}

	private static RelationshipOwnerPart createEmbeddedPart(PictureShape shape, SlideExportContext slideExportContext) {
		if (!StringUtil.isNullOrEmpty(shape.getClassName()) && StringUtil.startsWith(shape.getClassName(), "/ppt/embeddings")) {
			final PictureShape ref_shape = shape;
			if (CommonUtil.indexOf(slideExportContext.getSlideContext().getParts(), new DelegateFilter() {
				public boolean matches(RelationshipOwnerPart part) {
					return StringUtil.areEqual(part.getPartName(), ref_shape.getClassName());
				}

				@Override
				public boolean invoke(Object obj) {
					return matches((RelationshipOwnerPart) obj);
				}
			}) == -1) {
				if (StringUtil.contains(shape.getClassName(), "oleObject")) {
					String s = StringUtil.replace(StringUtil.substring(shape.getClassName(), 0, StringUtil.lastIndexOf(shape.getClassName(), '.')), StringUtil.concat("/ppt/embeddings", "/oleObject"), "");
					int[] value = { 0 };
					if (IntUtils.tryParseDefault(s, value) && slideExportContext.getStyleId() < value[0]) {
						slideExportContext.setStyleId(value[0]);
					}
				}
				else {
					slideExportContext.nextStyleId();
				}

				PartType handler = null;
				if (StringUtil.endsWith(shape.getClassName(), ".bin"))
					handler = new OlePart();
				else
					handler = getObjectHandler(shape);

				return slideExportContext.getSlideContext().addPart(shape.getClassName(), null, handler);
			}
		}

		boolean embedded = isEmbeddedFlagSet(shape);
		String targetExt = embedded ? getObjectExtension(shape) : ".bin";
		PartType handler = null;
		if (embedded)
			handler = getObjectHandler(shape);
		else
			handler = new OlePart();
		final SlideExportContext ref_slideExportContext = slideExportContext;
		return slideExportContext.getSlideContext().addPart(StringUtil.concat("/ppt/embeddings", "/oleObject{0}", targetExt), new OpenXmlPart.SizedPart() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(ref_slideExportContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextOleObjectFileNumber()";
			}

			@Override
			public int getNumber() {
				return ref_slideExportContext.nextStyleId();
			}
		}, handler);
	}

	private static void fillObjectProperties(OleObjectInfo oleObject, OleObject2 shapeArgument, Relationship rel) {
		SizeF2 thisField = ((PictureShape) oleObject).getObjectSize().duplicate();
		if (thisField.isEmpty() || oleObject.isShowAsIcon()) {
			thisField = new SizeF2(oleObject.getWidth(), oleObject.getHeight());
		}

		shapeArgument.setName(oleObject.getObjectName());
		shapeArgument.setProgId(oleObject.getProgId());
		shapeArgument.setShowAsIcon(oleObject.isShowAsIcon());
		shapeArgument.setImageWidth(thisField.getWidth());
		shapeArgument.setImageHeight(thisField.getHeight());

		if (oleObject.isLinked()) {
			((AutoUpdateNode) shapeArgument.selectLinkType("link").getChoiceValue()).setUpdateAutomatic(oleObject.isAutoUpdate());
		}
		else {
			shapeArgument.selectLinkType("embed");
		}

		if (rel != null) {
			shapeArgument.setRelId(rel.getRelId());
		}
	}

	private static void applyObjectData(Relationship objectRel, PictureShape shape) {
		try {
			UriScheme uriScheme = new UriScheme(objectRel.getTarget());
			PathUtils2.validatePath(uriScheme.getPath());
			shape.setFilePath(uriScheme.getPath());
		}
		catch (RuntimeException ex) {
			shape.setFilePath(objectRel.getTarget());
			CommonUtil.ignoreException(ex);
		}
	}

	private static void loadEmbeddedObject(Relationship objectRel, PictureShape shape, ObjectRegistry context) {
		RelationshipOwnerPart embeddedPart = objectRel.resolvePart();
		if (embeddedPart == null)
			return;

		embeddedPart.setDirty(true);
		try {
			if (embeddedPart.getBytes() == null) {
				context.getOptions().reportWarning(StringUtil.format("Embedded OLE-object data not found: {0}", embeddedPart), 1);
				return;
			}
		}
		catch (InflateException ex) {
			context.getOptions().reportWarning(StringUtil.format("Embedded OLE-object is corrupted: {0}", embeddedPart), 1);
			shape.getOleData().setEmpty(true);
			return;
		}

		BufferStream compObjStream = new BufferStream(embeddedPart.getBytes());
		try {
			shape.setClassName(objectRel.getTarget());
			if (!processEmbeddedStream(compObjStream, shape, context.getOptions())) {
				applyFallbackObject(objectRel, shape);
			}
		}
		finally {
			if (compObjStream != null) {
				compObjStream.dispose();
			}
		}

		shape.setBinaryData(embeddedPart.getBytes());

		if (shape.getBinaryData() != null) {
			if (shape.getEmbeddedFile().getData() == null)
				shape.getEmbeddedFile().setData(shape.getBinaryData());
			if (StringUtil.isNullOrEmpty(shape.getEmbeddedFile().getFileExtension()))
				shape.getEmbeddedFile().setFileExtension("bin");
		}
		else {
			shape.setEmbeddedData(new EmbeddedFile());
		}
	}

	static boolean processEmbeddedStream(BufferStream compObjStream, PictureShape shape, PackageMarker context) {
		int b1 = compObjStream.readByte();
		if (b1 > 0) {
			compObjStream.seek(-1L, 1);
			if ((byte) b1 == (byte) 0x50) {
				shape.getEmbeddedFile().setData(compObjStream.toArray());
				return false;
			}
		}

		if (compObjStream.getLength() >= 4) {
			// A ZIP signature ("PK\3\4") means the data is a package rather than a compound file.
			int b = compObjStream.readByte();
			int p = compObjStream.readByte();
			int k = compObjStream.readByte();
			int b2 = compObjStream.readByte();
			compObjStream.seek(-4L, 1);
			if (b == 0x50 && p == 0x4B && k == 0x03 && b2 == 0x04)
				return false;
		}

		CfbFileSystem[] compObjFs = new CfbFileSystem[] { null };
		boolean compObjExists = tryOpenCompoundFile(compObjStream, compObjFs, shape.getClassName(), context);
		CfbFileSystem compObjFileSystem = compObjFs[0];

		if (compObjExists) {
			StyleGuid classId = new StyleGuid(compObjFileSystem.getRootDirectory().getClassId());

			if (ProgIdRegistry.getProgIds().containsKey(classId.getGuid())) {
				if (StringUtil.isNullOrEmpty(shape.getProgId()))
					shape.setProgId((String) ProgIdRegistry.getProgIds().get_Item(classId.getGuid()));

				PartInfo oleObjectType = (PartInfo) ProgIdRegistry.getObjectTypes().get_Item(ProgIdRegistry.getProgIds().get_Item(classId.getGuid()));
				shape.getEmbeddedFile().setFileExtension(oleObjectType.getExtension());
				shape.setDescription(oleObjectType.getDescription());

				switch (KnownProgIds.indexOf((String) ProgIdRegistry.getProgIds().get_Item(classId.getGuid()))) {
					// Package: hand the native data over
					case 0:
						return OleFrameExtractor.extractEmbedded(shape, ((PropertySetStream) compObjFileSystem.getRootDirectory().getStream("\u0001Ole10Native")).getNativeData(), context);
					// Acrobat document: take the CONTENTS stream
					case 1:
						if (compObjFileSystem.getRootDirectory().hasStream("CONTENTS")) {
							shape.getEmbeddedFile().setData(((PropertySetStream) compObjFileSystem.getRootDirectory().getStream("CONTENTS")).getData());
						}
						return true;

					// Extract Package stream
					case 2:
					case 3:
					case 4:
					case 5:
						try {
							shape.getEmbeddedFile().setData(((PropertySetStream) compObjFileSystem.getRootDirectory().getStream("Package")).getData());
							return true;
						} catch (RuntimeException ex) {
							StyleGuid.registry.remove(classId);
						}
						break;

					// WordPad document: take the Contents stream
					case 6: {
						shape.getEmbeddedFile().setData(((PropertySetStream) compObjFileSystem.getRootDirectory().getStream("Contents")).getData());
						return true;
					}
					// Paint picture: native data without its 4-byte prefix
					case 7: {
						byte[] packageStream = ((PropertySetStream) compObjFileSystem.getRootDirectory().getStream("\u0001Ole10Native")).getData();
						if (packageStream != null && packageStream.length > 4) {
							byte[] fixedData = new byte[packageStream.length - 4];
							System.arraycopy(packageStream, 4, fixedData, 0, packageStream.length - 4);
							shape.getEmbeddedFile().setData(fixedData);
						}
						return true;
					}

					// Older formats fall through to the ProgID lookup below
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
						StyleGuid.registry.remove(classId);
						break;
					default:
						break;
				}
			}

			if (StyleGuid.isRegistered(classId, StyleGuid.registry)) {
				if (ProgIdRegistry.getObjectTypes().containsKey(StringUtil.normalizePath(shape.getProgId())))
				{
					PartInfo oleObjectType = (PartInfo) ProgIdRegistry.getObjectTypes().get_Item(StringUtil.normalizePath(shape.getProgId()));
					shape.getEmbeddedFile().setFileExtension(oleObjectType.getExtension());
					shape.setDescription(oleObjectType.getDescription());
					if ("1".equals(oleObjectType.getEmbeddedFlag())) {
						compObjFileSystem.getRootDirectory().removeStream("\u0001Ole");
						compObjFileSystem.getRootDirectory().removeStream("\u0001CompObj");
						compObjFileSystem.getRootDirectory().removeStream("\u0002OlePres000");

						try
						{
							BufferStream newStream = new BufferStream();
							compObjFileSystem.writeTo(newStream);
							shape.getEmbeddedFile().setData(newStream.toArray());
						}
						catch (RuntimeException ex)
						{
							shape.getEmbeddedFile().setData(compObjStream.toArray());
						}
						return true;
					}
				}
			}
		}

		shape.getEmbeddedFile().setFileExtension(".bin");
		shape.getEmbeddedFile().setData(compObjStream.toArray());
		return true;
	}
	
	static boolean tryOpenCompoundFile(BufferStream compObjStream, CfbFileSystem[] compObjFileSystem, String partName, PackageMarker context) {
		compObjFileSystem[0] = null;
		try
		{
			compObjFileSystem[0] = new CfbFileSystem(compObjStream);
			if (compObjFileSystem[0].getRootDirectory() != null
				&& TypeUtil.isInstance(compObjFileSystem[0].getRootDirectory().getEntry(), PropertySetStream.class) 
				&& ((PropertySetStream) compObjFileSystem[0].getRootDirectory().getEntry()).hasBrokenSectors()) {
				((WarningReporter) context).reportWarning(StringUtil.format("Embedded OLE-object has broken sectors: {0}", partName), 0);
			}

			return true;
		} catch (CompoundFileException ex) {
			return false;
		}
	}

	/// <summary>
	/// Fills the object's description and file extension from its ProgID and part name.
	/// </summary>
	private static void applyFallbackObject(Relationship objectRel, PictureShape shape) {
		try {
			shape.setClassName(objectRel.getTarget());
			String objectName = StringUtil.normalizePath(shape.getProgId());
			if (ProgIdRegistry.getObjectTypes().containsKey(objectName)) {
				shape.setDescription(((PartInfo) ProgIdRegistry.getObjectTypes().get_Item(objectName)).getDescription());
			}
			
			shape.getEmbeddedFile().setFileExtension(PathUtils2.getExtension(shape.getClassName()));
		} catch (ArgumentException2 ex) {
			shape.getEmbeddedFile().setFileExtension("bin");
			CommonUtil.ignoreException(ex);
		}
	}
}
