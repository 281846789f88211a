/*
 * Loads numbering definitions from raw package bytes, using one set of readers built once when the
 * class loads. The static initializer wires run, paragraph, hyperlink, smart-tag and shape readers
 * around a single SectionPropertiesHandler. loadNumbering opens the package and reads the root
 * part, then the part with id 10 beneath it. It builds a RelationshipResolver over that part and
 * hands the resolver to ThemeReader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.PackageReader;
import com.belvovio.viewer.internal.crypto.internal.PartRef;

final class NumberingLoader
{
	private static NumberingXmlReader levelResolver;
	private static StyleSheetReader2 styleResolver;
	private static BodyElementHandler numberingResolver;
	/**
	 * Created once and shared by the paragraph builder, the property target and every resolver
	 * this class creates.
	 */
	private static SectionPropertiesHandler sharedContext = new SectionPropertiesHandler();
	
	static
	{
		RunBuilder runBuilder = new RunBuilder();
		HyperlinkReader hyperlinkReader = new HyperlinkReader();
		SmartTagReader smartTagReader = new SmartTagReader();
		ElementDispatcher dispatcher = new ElementDispatcher(hyperlinkReader, smartTagReader);
		ParagraphBuilder paragraphBuilder = new ParagraphBuilder(runBuilder, sharedContext);
		ContentCopier copier = new ContentCopier(runBuilder, paragraphBuilder);
		// The property target needs the dispatcher it is registered with, so registration can only
		// happen after both exist.
		dispatcher.register(new PropertyTarget(copier, dispatcher, sharedContext));
		ParagraphAttributesReader attributesReader = new ParagraphAttributesReader(paragraphBuilder, dispatcher);
		numberingResolver = new BodyElementHandler(attributesReader);
		ShapeReader shapeReader = new ShapeReader();
		styleResolver = new StyleSheetReader2(paragraphBuilder, runBuilder);
		levelResolver = new NumberingXmlReader(paragraphBuilder, runBuilder, shapeReader);
	}

	static void loadNumbering(Document2 document, byte[] numberingData) throws Exception
	{
		PackageReader reader = new PackageReader(new ByteBuffer2(numberingData));
		PartRef rootPart = reader.readPart(null, PartIds.idOf(0, false));
		RelationshipResolver resolver = createNumbering(document, reader, reader.readPart(rootPart, PartIds.idOf(10, false)));
		ThemeReader.readTheme(resolver);
	}

	private static RelationshipResolver createNumbering(Document2 document, PackageReader reader, PartRef part)
			throws Exception
	{
		return new RelationshipResolver(document, reader, part, styleResolver, numberingResolver, levelResolver,
				sharedContext);
	}
}
