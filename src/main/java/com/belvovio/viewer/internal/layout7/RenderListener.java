package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.ListItemInfo;
import com.belvovio.viewer.internal.crypto.internal.MarkupInfo;

// Receives notifications while a laid-out document is rendered.
interface RenderListener {
	void onEvent(long type, DrawingContext notification);

	void onStart();

	void onEnd();

	/**
	 * Only the methods declaring Exception can fail with a checked exception; the rest cannot.
	 */
	void onBegin(PositionedElement element) throws Exception;

	void onFinish(PositionedElement element);

	void onLineBegin(LineLayout2 line) throws Exception;

	void onLineEnd(LineLayout2 line) throws Exception;

	/**
	 * Returns a resource provider for the picture; it may throw while producing it.
	 */
	ResourceProvider onPicture(PictureRenderer properties) throws Exception;

	void onPictureResource(RenderContext2 context, ResourceProvider resource) throws Exception;

	void onTextSpan(TextSpan2 span) throws Exception;

	void onTextRunStart();

	void onTextRunEnd();

	void onShapeGroupBegin(ShapeGroupBuilder group);

	void onShapeGroupEnd(ShapeGroupBuilder group);

	void onChartBegin(ChartShape2 shape);

	void onChartEnd(ChartShape2 shape);

	void onMergedCell(MergedCell cell) throws Exception;

	void onMergedCellEnd(MergedCell cell);

	void onParagraphBegin(ParagraphEntity entity) throws Exception;
	
	void onListBegin();
	
	void onListItem(ListItemInfo item);

	void onParagraphEnd(ParagraphEntity entity) throws Exception;

	void onCellBegin();

	void onCellEnd();

	void onContainerEnd(ParagraphEntity entity);

	void onTextAnnotation(TextAnnotation annotation);

	PageContext getPageContext();

	PageContext getCurrentPageContext();

	void onPageBreak();

	void onDocumentEnd() throws Exception;

	MarkupInfo getMarkup();

	boolean isMarkupEnabled();
}
