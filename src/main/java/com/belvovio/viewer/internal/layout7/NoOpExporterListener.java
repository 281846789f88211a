/*
 * RenderListener that ignores every rendering event. Each void callback has an empty body, so
 * lines, spans, glyph runs, shape groups, charts, merged cells, annotations and page boundaries
 * produce no output. The methods that must return something give minimal values: a new
 * BufferFactory as the resource provider, a buffer resource for fill and stroke, no clip region,
 * and false from isEnabled.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BufferResource;
import com.belvovio.viewer.internal.crypto.internal.ClipRegion;
import com.belvovio.viewer.internal.crypto.internal.GlyphRun;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;

final class NoOpExporterListener implements RenderListener {
    @Override
    public final void onEvent(long idx, DrawingContext info) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void beginLine(LineLayout2 line) {
    }

    @Override
    public final void endLine(LineLayout2 line) {
    }

    @Override
    public final void onBegin(PositionedElement dli) {
    }

    @Override
    public final void onFinish(PositionedElement dli) {
    }

    /**
     * A new provider is created on each call, so no provider object is shared between renderers.
     */
    @Override
    public final ResourceProvider createResourceProvider(PictureRenderer r) {
        return new BufferFactory();
    }

    @Override
    public final void setResourceProvider(RenderContext2 context, ResourceProvider resourceProvider) {
    }

    @Override
    public final void writeSpan(TextSpan2 span) {
    }

    @Override
    public final void onSpansComplete() {
    }

    @Override
    public final void beginShapeGroup(ShapeGroupBuilder drawingBounds) {
    }

    @Override
    public final void endShapeGroup(ShapeGroupBuilder drawingBounds) {
    }

    @Override
    public final void beginChart(ChartShape2 chartLayout) {
    }

    @Override
    public final void endChart(ChartShape2 chartLayout) {
    }

    @Override
    public final void beginMergedCell(MergedCell tempTable) {
    }

    @Override
    public final void endMergedCell(MergedCell tempTable) {
    }

    @Override
    public final void beginLayoutLine(ParagraphCollection2 layoutLine) {
    }

    @Override
    public final void onLayoutLineStarted() {
    }

    @Override
    public final void writeGlyphRun(GlyphRun symbol) {
    }

    @Override
    public final void onGlyphRunsComplete() {
    }

    @Override
    public final void updateLayoutLine(ParagraphCollection2 layoutLine) {
    }

    @Override
    public final void onSegmentStart() {
    }

    @Override
    public final void onSegmentEnd() {
    }

    @Override
    public final void endLayoutLine(ParagraphCollection2 layoutLine) {
    }

    @Override
    public final void writeAnnotation(TextAnnotation annotation) {
    }

    /**
     * Each call asks a freshly built BufferFactory for its resource.
     */
    @Override
    public final BufferResource getFillResource() {
        return new BufferFactory().provideResource();
    }

    @Override
    public final BufferResource getStrokeResource() {
        return new BufferFactory().provideResource();
    }

    @Override
    public final void onPageStart() {
    }

    @Override
    public final void onPageEnd() {
    }

    /**
     * Returns null, so callers must cope with having no clip region.
     */
    @Override
    public final ClipRegion getClipRegion() {
        return null;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
