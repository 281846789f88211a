/*
 * Builds one shared set of readers and handlers in a static initializer and hands them out through
 * static getters and factory methods. Objects that refer to each other are wired in two steps.
 * Constructors take the objects that already exist, and setters later supply the PropertyTarget
 * and EventBus built after them. Factory methods create a new parser or reader on each call, but
 * every one of them receives the same shared instances.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.MemoryPackage;
import com.belvovio.viewer.internal.layout7.internal.PackageSource;
import com.belvovio.viewer.internal.crypto.internal.PartRef;

final class ServiceRegistry
{
	private static DocumentStore documentStore;
	private static PropertyTarget layoutEngine;
	private static ContentTree contentTree;
	private static ContentCopier fontResolver;
	private static BodyElementHandler imageLoader;
	private static ContentRevisionHandler exporter;
	private static StyleSheetReader2 fieldProvider;
	private static NumberingXmlReader dataLoader;
	private static PreviewBuilder previewBuilder;
	private static CellRevisionHandler pageStore;
	private static RecipientDataHandler styleRegistry;
	private static EventBus eventBus;
	/**
	 * Java runs static initializers in the order they appear, so this field is set before the
	 * static block below, which passes it to ContentTree, PropertyTarget and the parsers.
	 */
	private static SectionPropertiesHandler locks = new SectionPropertiesHandler();

	// Singleton objects.
	static
	{
		// The store comes first because ContentTree, ContentCopier and the later readers take it
		// in their constructors.
		documentStore = new DocumentStore();

		styleRegistry = new RecipientDataHandler();
		MobiFfDataHandler ffDataHandler = new MobiFfDataHandler();
		HyperlinkReader hyperlinkReceiver = new HyperlinkReader();
		SmartTagReader smartTagReceiver = new SmartTagReader();

		// The bus and its two receivers refer to each other, so the receivers are built first and
		// given the bus afterwards through setters.
		eventBus = new EventBus(hyperlinkReceiver, smartTagReceiver);
		hyperlinkReceiver.setEventBus(eventBus);
		smartTagReceiver.setEventBus(eventBus);

		FieldInstructionWriter fieldDataManager = new FieldInstructionWriter(eventBus);

		contentTree = new ContentTree(documentStore, locks);
		fontResolver = new ContentCopier(documentStore, contentTree);
		// PropertyTarget needs the copier, the bus and the section handler, so it can only be
		// built after them. The objects created earlier then receive it through setters.
		layoutEngine = new PropertyTarget(fontResolver, eventBus, locks);

		eventBus.setPropertyTarget(layoutEngine);
		contentTree.setPropertyTarget(layoutEngine);
		documentStore.setPropertyTarget(layoutEngine);

		locks.setPropertyTarget(layoutEngine);

		ParagraphAttributesReader paragraphPropertiesReceiver = new ParagraphAttributesReader(contentTree, eventBus);
		// One ParagraphAttributesReader instance is shared by the page store, the image loader and
		// the exporter.
		pageStore = new CellRevisionHandler(paragraphPropertiesReceiver);
		imageLoader = new BodyElementHandler(paragraphPropertiesReceiver);
		ShapeReader shapeReader = new ShapeReader();

		// The exporter takes most of the objects built above, so it must be created after all of
		// them.
		exporter = new ContentRevisionHandler(imageLoader, documentStore, paragraphPropertiesReceiver, ffDataHandler,
				fieldDataManager, hyperlinkReceiver, layoutEngine, shapeReader);

		fieldProvider = new StyleSheetReader2(contentTree, documentStore);

		dataLoader = new NumberingXmlReader(contentTree, documentStore, shapeReader);

		previewBuilder = new PreviewBuilder(imageLoader, contentTree, pageStore);
	}

	/// <summary>
	/// Creates a new instance of document reader from a storage
	/// specific to document format.
	/// 
	/// </summary>
	static DocumentParser createDocumentReader(PackageSource source, PartRef part, Document2 document, LoadOptions2 settings,
																ListState2 listContext) throws Exception
	{
		// Each call gets a new parser bound to the caller's source, part and document, but to the
		// shared field provider, image loader, data loader and section handler.
		return new DocumentParser(source, part, document, settings, listContext, fieldProvider, imageLoader,
				dataLoader, locks);
	}

	static DocumentParser createDefaultReader(PartRef part) throws Exception
	{
		// Builds a parser over an empty in-memory package, a new Document2, default options and a
		// fresh list state, so the caller supplies only the part reference.
		return new DocumentParser(new MemoryPackage(), part, new Document2(1), new LoadOptions2(), new ListState2(),
				fieldProvider, imageLoader, dataLoader, locks);
	}

	static BlockReader createBlockReaderNormal()
	{
		// The four BlockReader factories differ only in the number passed, 1 to 4, and in whether
		// a top-level style is given.
		return new BlockReader(eventBus, 1);
	}

	static BlockReader createBlockReaderAlternate()
	{
		return new BlockReader(eventBus, 2);
	}

	static BlockReader createBlockReaderWithRef(CellStyle topLevelStyle)
	{
		return new BlockReader(eventBus, 3, topLevelStyle);
	}

	static BlockReader createBlockReaderAlternateWithRef(CellStyle topLevelStyle)
	{
		return new BlockReader(eventBus, 4, topLevelStyle);
	}

	static CustomXmlReader2 createCustomXmlReaderNormal()
	{
		// The CustomXmlReader2 factories follow the same 1 to 4 scheme over the shared event bus.
		return new CustomXmlReader2(eventBus, 1);
	}

	static CustomXmlReader2 createCustomXmlReaderAlternate()
	{
		return new CustomXmlReader2(eventBus, 2);
	}

	static CustomXmlReader2 createCustomXmlReaderWithRef(CellStyle topLevelStyle)
	{
		return new CustomXmlReader2(eventBus, 3, topLevelStyle);
	}

	static CustomXmlReader2 createCustomXmlReaderAlternateWithRef(CellStyle topLevelStyle)
	{
		return new CustomXmlReader2(eventBus, 4, topLevelStyle);
	}

	static RevisionHandler createRevisionHandler(NodeWriter2 writer)
	{
		// Each handler gets the caller's writer together with the shared store, bus and property
		// target.
		return new RevisionHandler(writer, documentStore, eventBus, layoutEngine);
	}

	static GlossaryParser createReader(PackageSource source, PartRef part, BlockContainer inputNode,
			LoadOptions2 defaultLoadOptions, ListState2 listContext) throws Exception
	{
		return new GlossaryParser(source, part, inputNode, defaultLoadOptions, listContext, fieldProvider, imageLoader,
				dataLoader, locks);
	}

	static DocumentStore getDocumentStore()
	{
		return documentStore;
	}

	static ContentTree getContentTree()
	{
		return contentTree;
	}

	static BodyElementHandler getImageLoader()
	{
		return imageLoader;
	}

	static ContentRevisionHandler getExporter()
	{
		return exporter;
	}

	static PreviewBuilder getPreviewBuilder()
	{
		return previewBuilder;
	}

	static CellRevisionHandler getPageStore()
	{
		return pageStore;
	}

	static RecipientDataHandler getStyleRegistry()
	{
		return styleRegistry;
	}
}
