/*
 * Render listener whose only real work is parsing. Each onEvent call writes the offset and drawing
 * context into one shared ContextState and builds a new ResultSink and a new ContentParser over
 * them. createResource then hands the provider to that parser, and getSink returns the sink it
 * filled. onEvent must run before createResource, because until then parser is null. Most other
 * callbacks are empty, header and footer contexts come from a new BufferFactory, and no extra data
 * or header/footer is reported.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ExtraData;
import com.belvovio.viewer.internal.crypto.internal.LineData;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.ResultSink;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;

final class ContentHandler implements RenderListener {
	/**
	 * This state object lives as long as the handler, and onEvent only overwrites its offset and
	 * owner, while the sink and parser are replaced on every event.
	 */
	private ContextState state = new ContextState();
	private ResultSink sink;
	private ContentParser parser;

	@Override
	public final void onEvent(long offset, DrawingContext context) {
		state.setOffset(offset);
		state.setOwner(context);
		// A new sink per event, so after the next onEvent, getSink no longer returns results from
		// the earlier one.
		sink = new ResultSink();
		parser = new ContentParser(state, sink);
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onEnd() {
	}

	@Override
	public final ResourceProvider createResource(PictureRenderer provider) throws Exception {
		// Uses the parser built by the most recent onEvent; before any onEvent the parser field is
		// null and this call throws NullPointerException.
		return parser.parse(provider);
	}

	@Override
	public final void onContext(RenderContext2 context, ResourceProvider contextProvider) {
	}

	@Override
	public final void onBegin(PositionedElement element) {
	}

	@Override
	public final void onFinish(PositionedElement element) {
	}

	@Override
	public final void onLineBegin(LineLayout2 lineLayout) {
	}

	@Override
	public final void onLineEnd(LineLayout2 lineLayout) {
	}

	@Override
	public final void onTextSpan(TextSpan2 span) {
	}

	@Override
	public final void onFrameBegin() {
	}

	@Override
	public final void onShapeGroupBegin(ShapeGroupBuilder shapeGroupBounder) {
	}

	@Override
	public final void onShapeGroupEnd(ShapeGroupBuilder shapeGroupBounder) {
	}

	@Override
	public final void onAnimationBegin(AnimationFrame animationRuleContainer) {
	}

	@Override
	public final void onAnimationEnd(AnimationFrame animationRuleContainer) {
	}

	@Override
	public final void onMergedCellBegin(MergedCell mergedCell) {
	}

	@Override
	public final void onMergedCellEnd(MergedCell mergedCell) {
	}

	@Override
	public final void onParagraphsBegin(ParagraphCollection2 paragraphCollection) {
	}

	@Override
	public final void onCellBegin() {
	}

	@Override
	public final void onLineDataAttach(LineData pictureData) {
	}

	@Override
	public final void onFrameEnd() {
	}

	@Override
	public final void onParagraphsEnd(ParagraphCollection2 paragraphCollection) {
	}

	@Override
	public final void onCellEnd() {
	}

	@Override
	public final void onRowEnd() {
	}

	@Override
	public final void onParagraphsCleared(ParagraphCollection2 paragraphCollection) {
	}

	@Override
	public final void onAnnotation(TextAnnotation annotation) {
	}

	@Override
	public final PageContext createHeaderContext() {
		// Each call builds its own BufferFactory, and header and footer are served the same way.
		return new BufferFactory().provideResource();
	}

	@Override
	public final PageContext createFooterContext() {
		return new BufferFactory().provideResource();
	}

	@Override
	public final void onColumnBegin() {
	}

	@Override
	public final void onColumnEnd() {
	}

	@Override
	public final ExtraData getExtraData() {
		return null;
	}

	@Override
	public final boolean hasHeaderFooter() {
		return false;
	}

	/**
	 * Null until the first onEvent, then the sink of the latest event.
	 */
	public final ResultSink getSink() {
		return sink;
	}
}
