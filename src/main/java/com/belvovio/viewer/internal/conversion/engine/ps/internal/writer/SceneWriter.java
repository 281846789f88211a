/*
 * Walks a scene as a visitor and feeds each node into a writing pipeline that builds the output
 * parts. Page, canvas and path visits come in enter/exit pairs that open and close levels in the
 * pipeline's current container, so they must nest. Brush-painted text becomes outline figures in a
 * synthetic canvas that is visited again. References are resolved before they are added. Lines,
 * rectangles, images and both value tags are converted by the resampler and revisited, but only
 * when the pipeline options are enabled.
 */
package com.belvovio.viewer.internal.conversion.engine.ps.internal.writer;

import com.belvovio.viewer.internal.engines.render.ps.internal.aps.TaggedElement;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagJ;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagN;
import com.belvovio.viewer.internal.conversion.engine.ps.internal.layout.CellRange;

public class SceneWriter extends com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.SceneVisitor {
    private final CellRange context = new CellRange();
    private final com.belvovio.viewer.internal.conversion.engine.ps.internal.resources.ResourceStore resources =
            new com.belvovio.viewer.internal.conversion.engine.ps.internal.resources.ResourceStore();
    /**
     * Built from resources, so resources must stay declared above it, because Java runs field
     * initializers in declaration order.
     */
    private final DateTime pipeline = new DateTime(resources);
    private String name;
    private AdaptiveResampler dispatcher;

    public SceneWriter(com.belvovio.viewer.internal.conversion.engine.ps.internal.xml.DocumentOptions options,
            WriterSettings operand) {
        pipeline.setOptions(options);
        pipeline.setSettings(operand);
        // The resampler gets the same writer settings as the pipeline.
        dispatcher = new AdaptiveResampler(operand);
    }

    public void accept(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.SceneNode visitor) {
        // The node calls back into the matching visit method of this writer.
        visitor.accept(this);
    }

    public void reset() {
        // Only the pipeline is touched here, and the name and context fields keep their values.
        pipeline.reset();
    }

    @Override
    public void enterPage(Page2 page2) {
        // The page is opened with its size before its background is set.
        pipeline.beginPage(page2.getWidth(), page2.getHeight());
        pipeline.setBackground(page2.getProperties().getBackground());
    }

    @Override
    public void exitPage(Page2 page2) {
        pipeline.endPage();
    }

    @Override
    public void enterCanvas(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.Canvas canvas) {
        // Each beginCanvas must be matched by the endCanvas in exitCanvas, so canvases nest in the
        // order they are visited.
        pipeline.getContainer().beginCanvas(canvas);
    }

    @Override
    public void exitCanvas(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.Canvas canvas) {
        pipeline.getContainer().endCanvas();
    }

    @Override
    public void visitText(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.TextRun text) {
        // Text drawn with a brush is written as outline paths inside its own canvas.
        if ((text.getStroke() != null && text.getStroke().getBrush() != null && text.getStroke().getBrush().getKind() != 0) ||
                (text.getFill() != null && text.getFill().getKind() != 0) ||
                ((text.getFill() == null ||
                        com.belvovio.viewer.internal.drawing.graphics.Color2.areEqual(text.getFillColor(),
                                com.belvovio.viewer.internal.drawing.graphics.Color2.Empty)) &&
                        text.getStroke() != null && text.getStroke().getBrush() != null && com.belvovio.viewer.internal.drawing.graphics.Color2
                        .areNotEqual(
                                text.getStrokeColor(),
                                com.belvovio.viewer.internal.drawing.graphics.Color2.Empty))) {
            // This branch is taken in three cases: a stroke brush of non-zero kind, a fill of
            // non-zero kind, or a stroke with a brush and a non-empty colour on text whose fill is
            // missing or has the empty colour.
            com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.Canvas tag =
                    new com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.Canvas();
            // Fill and stroke go into fromText together with the string and font, since the
            // figures stand in for the text run.
            com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2 path = com.belvovio.viewer.internal.conversion.engine.ps.internal
                    .scene.Path2
                    .fromText(
                            text.getText(),
                            text.getFont(),
                            text.getFill(),
                            text.getStroke());
            tag.setClip(text.getClip());

            if (text.getRenderTransform() == null)
                tag.setTransform(new com.belvovio.viewer.internal.drawing.graphics.Matrix2D());
            else
                tag.setTransform(text.getRenderTransform().getMatrix());

            // Shifts by the text origin, with y reduced by the font ascent, so an origin of (10,
            // 100) with ascent 8 gives an offset of (10, 92). X uses getValue while y uses
            // getResolvedValue.
            tag.getTransform().translate(text.getOriginX().getValue(), text.getOriginY().getResolvedValue() - text.getFont().getAscent(), 1);
            tag.setOpacity(text.getOpacity());
            tag.setOpacityMask(text.getOpacityMask());
            // Every figure of the outline is copied into the canvas in order.
            for (int index = 0; index < path.getFigureCount(); index++) {
                tag.addPath(path.getFigure(index));
            }

            // Calling accept on the synthetic canvas with this writer routes it through the
            // visitor methods here instead of adding it to the container directly.
            tag.accept(this);
        } else
            pipeline.getContainer().addText(text);
    }

    @Override
    public void enterPath(com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2 path) {
        pipeline.getContainer().beginPath(path);
    }

    @Override
    public void exitPath(com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2 path) {
        pipeline.getContainer().endPath();
    }

    @Override
    public void visitReference(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.ReferenceElement reference) {
        // Resolution uses the shared context and the pipeline's current depth, and the false flag
        // is passed as it is. A null result adds nothing.
        com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.ReferenceElement replacement = reference.resolve(this, context, false,
                pipeline.getState().getDepth());
        if (replacement != null)
            pipeline.getContainer().addReference(replacement);
    }

    @Override
    public void visitDefinitions(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.Definitions definitions) {
        pipeline.addDefinitions(definitions);
    }

    @Override
    public void visitTaggedElement(TaggedElement element) {
        pipeline.addTaggedElement(element);
    }

    @Override
    public void visitValueTagN(ValueTagN valueTag) {
        // When options are disabled, these elements are dropped and produce no output.
        if (!pipeline.getState().getOptions().isEnabled())
            return;
        // The converted node is visited by this writer, so it is written through the handlers
        // above.
        dispatcher.convertValueTagN(valueTag).accept(this);
    }

    @Override
    public void visitLine(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.LineElement line) {
        if (!pipeline.getState().getOptions().isEnabled())
            return;
        dispatcher.convertLine(line).accept(this);
    }

    @Override
    public void visitRectangle(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.RectangleElement rectangle) {
        if (!pipeline.getState().getOptions().isEnabled())
            return;
        dispatcher.convertRectangle(rectangle).accept(this);
    }

    @Override
    public void visitValueTagJ(ValueTagJ valueTag) {
        if (!pipeline.getState().getOptions().isEnabled())
            return;
        dispatcher.convertValueTagJ(valueTag).accept(this);
    }

    @Override
    public void visitImage(com.belvovio.viewer.internal.conversion.engine.ps.internal.scene.ImageElement image) {
        if (!pipeline.getState().getOptions().isEnabled())
            return;
        dispatcher.convertImage(image).accept(this);
    }

    public com.belvovio.viewer.internal.conversion.engine.ps.internal.resources.ResourceStore getResources() {
        // This is the same store instance the pipeline was constructed with.
        return resources;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public com.belvovio.viewer.internal.conversion.engine.ps.platform.system.collections.GenericList<com.belvovio.viewer.internal.conversion.engine.ps.internal.xml.OutputPart> getOutput() {
        // The list is read after the walk and comes straight from the pipeline.
        return pipeline.getOutput();
    }
}
