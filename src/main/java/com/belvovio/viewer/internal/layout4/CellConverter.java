/*
 * Builds an OutlineContainer from a StyleRecord. It copies the record's identifier, matrix,
 * margins, offsets and flags onto the container, converting length values with
 * DisplayUnitsConverter.halfInchToPoint, then converts each recognised child record through the
 * CommandFactory and appends the results in record order. create simply returns what createNode
 * builds, and each call produces a new container.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.StyleRecord;

class CellConverter extends DocumentNodeBuilder
{
	/// <summary>
	/// The node converter factory
	/// </summary>		
	private final CommandFactory nodeConverter;

	/// <summary>
	/// Initializes a new instance of the <see cref="CellConverter"/> class.
	/// </summary>
	/// <param name="nodeConverterFactory">The converter factory function.</param>
	/// <param name="parentDocument">The parent document.</param>
	/// <param name="styleRecord">The hierarchy element.</param>
	public CellConverter(CommandFactory nodeConverterFactory, Document parentDocument, StyleRecord styleRecord){
		super(parentDocument, styleRecord);

		this.nodeConverter = nodeConverterFactory;
	}

	public OutlineContainer createNode()
	{
		OutlineContainer container = new OutlineContainer();
		container.setNodeId(((StyleRecord)getHierarchy()).getId());
		container.setTransform(((StyleRecord)getHierarchy()).getMatrix());
		// Each length goes through halfInchToPoint before it is stored, so the container holds
		// converted values while the record keeps its own units.
		container.setWidth(DisplayUnitsConverter.halfInchToPoint(((StyleRecord)getHierarchy()).getBottomMargin()));
		container.setHeight(DisplayUnitsConverter.halfInchToPoint(((StyleRecord)getHierarchy()).getLeftMargin()));
		container.setMaxHeight(DisplayUnitsConverter.halfInchToPoint((((StyleRecord)getHierarchy())).getOffsetX()));
		container.setMarginRight(DisplayUnitsConverter.halfInchToPoint((((StyleRecord)getHierarchy())).getRightMargin()));
		container.setMarginTop(DisplayUnitsConverter.halfInchToPoint((((StyleRecord)getHierarchy())).getTopMargin()));
		container.setMarginLeft(DisplayUnitsConverter.halfInchToPoint((((StyleRecord)getHierarchy())).getOffsetY()));
		// Alignment, the boolean flags and the fill, start and end values are copied without any
		// unit conversion.
		container.setIndentPosition((((StyleRecord)getHierarchy())).getAlignment());
		container.setAutoResize(((StyleRecord)getHierarchy()).isOutline());
		container.setKeepTogether((((StyleRecord)getHierarchy())).isStrike());
		container.setExpanded(((StyleRecord)getHierarchy()).isRotated());
		container.setBorderInternal(((StyleRecord)getHierarchy()).getFill());
		container.setMarginInternal(((StyleRecord)getHierarchy()).getStart());
		container.setPaddingInternal(((StyleRecord)getHierarchy()).getEnd());
		container.setHasContent(((StyleRecord)getHierarchy()).isBold());

		// Children are converted in the record's order and appended last, so the container keeps
		// that order; kinds other than 1 and 3 are skipped without error.
		for (Element2 f: ((StyleRecord)getHierarchy()).getChildren()) {
			switch (f.getKind()) {
				case 1:
					// The factory returns a command, and the result of its create is cast to
					// CacheAwareAllocator, so any other result type throws ClassCastException
					// here.
					container.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (LineRecord)f).create());
				break;
				case 3:
					container.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ParagraphStyle)f).create());
				break;
			}
		}
		
		return container;
	}

	@Override
	public Object create() {
		return createNode();
	}
}
