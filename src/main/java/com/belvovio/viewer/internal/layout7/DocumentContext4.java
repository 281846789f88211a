/*
 * Holds the state shared by one layout pass: the render context and render source passed in, plus
 * helpers built once in the constructor and handed out by getters. Several helpers receive this
 * context, so they reach each other through it. Getters such as getFontCache, getTextMetrics and
 * getLayoutOptions forward to the render source on every call instead of caching. The two
 * page-size methods read a pair of floats packed in the render context's getTimestamp value and
 * repack them after converting each half.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class DocumentContext4
{
	private RenderContext4 document;
	private RenderSource options;
	private ChartSeriesWriter sectionLayout;
	private ItemIterator pageLayout;
	private ModelNavigator fontMetrics;
	private FunctionFactory shapeHelper;
	private ShapeNode5 textCache;
	private ConstraintLogger tracker;
	private OperationList inlineHelper;
	private SmartArtLayoutResolver pictureHelper;
	private ResultCache tableHelper;

	public DocumentContext4(RenderContext4 renderContext, RenderSource source)
	{
		document = renderContext;
		options = source;
		// Helpers that take this are built while fields are still being assigned. tracker is set
		// last, so it is null during their constructors, and pageLayout must follow fontMetrics
		// because ItemIterator takes it.
		sectionLayout = new ChartSeriesWriter(this);
		DocumentContext4 self = this;
		fontMetrics = new ModelNavigator(options.getShapeStyles());
		DocumentContext4 self1 = this;
		pageLayout = new ItemIterator(fontMetrics);
		shapeHelper = new FunctionFactory(this);
		DocumentContext4 self2 = this;
		textCache = new ShapeNode5(
				options.getDocumentModel().getDocument(), (byte) 0);
		inlineHelper = new OperationList(this);
		pictureHelper = new SmartArtLayoutResolver(this);
		tableHelper = new ResultCache(this);
		tracker = new ConstraintLogger();
	}

	public final RenderContext4 getDocument()
	{
		return document;
	}

	public final long getPageWidthEmu()
	{
		DocumentContext4 self = this;
		DocumentContext4 self1 = this;
		long timestamp;
		int bits;
		// The cast to int keeps the low 32 bits, which are read as float bits. The other half
		// comes from FloatBits.getHigh, and both pass through ArchiveUtil.convert before
		// FloatBits.pack joins them.
		float width = ArchiveUtil
				.convert(Float
						.intBitsToFloat(bits = (int) (timestamp = document
								.getTimestamp())));
		DocumentContext4 self2 = this;
		DocumentContext4 self3 = this;
		return FloatBits.pack(width, ArchiveUtil.convert(FloatBits
				.getHigh(document.getTimestamp())));
	}

	public final long getPageWidthPoints()
	{
		DocumentContext4 self = this;
		DocumentContext4 self1 = this;
		long timestamp;
		int bits;
		double value;
		// Same unpacking as getPageWidthEmu, but each half is divided by 2.834645669291339 instead
		// of converted; for example, 28.34645669291339 becomes 10.
		float width = (float) ((value = Float
				.intBitsToFloat(bits = (int) (timestamp = document
						.getTimestamp()))) / 2.834645669291339);
		DocumentContext4 self2 = this;
		DocumentContext4 self3 = this;
		double heightValue;
		return FloatBits
				.pack(width, (float) ((heightValue = FloatBits
						.getHigh(document.getTimestamp())) / 2.834645669291339));
	}

	public final ResourceCache getPageSetup()
	{
		DocumentContext4 self = this;
		return document.getContext();
	}

	public final DocumentModel getFontCache()
	{
		DocumentContext4 self = this;
		return options.getDocumentModel().getDocument();
	}

	public final RenderSource getOptions()
	{
		return options;
	}

	public final ShapeStyleState getTextMetrics()
	{
		DocumentContext4 self = this;
		return options.getShapeStyles();
	}

	public final LayoutOptions getLayoutOptions()
	{
		DocumentContext4 self = this;
		return options.getLayoutOptions();
	}

	public final ElementDefinition getStyleSheet()
	{
		DocumentContext4 self = this;
		return options.getTemplates();
	}

	public final DocumentPart getBorderHelper()
	{
		DocumentContext4 self = this;
		return options.getDocumentPart();
	}

	public final ChartSeriesWriter getSectionLayout()
	{
		return sectionLayout;
	}

	public final ItemIterator getPageLayout()
	{
		return pageLayout;
	}

	public final ModelNavigator getFontMetrics()
	{
		return fontMetrics;
	}

	public final FunctionFactory getShapeHelper()
	{
		return shapeHelper;
	}

	public final ShapeNode5 getTextCache()
	{
		return textCache;
	}

	public final ConstraintLogger getTracker()
	{
		return tracker;
	}

	public final OperationList getInlineHelper()
	{
		return inlineHelper;
	}

	public final SmartArtLayoutResolver getPictureHelper()
	{
		return pictureHelper;
	}

	public final ResultCache getTableHelper()
	{
		return tableHelper;
	}
	
	public final String getVersionString() {
		return getLayoutOptions().getVersionString();
	}
}
