/*
 * Renders a group shape in two passes that both go through drawChildren. When the group's frame
 * effects carry a shadow or glow and hasNoEffects allows it, the effect pass draws the children
 * into an offscreen EffectLayer and hands its layers to the shadow renderer and then the glow
 * renderer. The normal pass then draws the children onto the renderer itself. drawChildren skips
 * hidden groups, zero-size shapes without text and, outside slide-level transforms, shapes with
 * line format.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ShapeRenderer6 extends ShapeRenderer8 {
    public ShapeRenderer6(GroupShape2 shape) {
        super(shape);
    }

    public final GroupShape2 getShape5() {
        return (GroupShape2) super.getShape();
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, ShapeRenderContext context, LockGuard locked) {
        drawEffects(renderer, context, locked);
        drawChildren(renderer, context, locked);
    }

    private void drawEffects(BaseTextRenderer renderer, ShapeRenderContext context, LockGuard locked) {
        EffectsCollection frameEffects = getShape5().getFrameCacheEntry().getEffects();

        if (frameEffects != null && (frameEffects.getShadow() != null || frameEffects.getGlow() != null)) {
            // true when the group itself or every child has a frame id other than -1

            if (hasNoEffects())
                return;

            // The layer takes the renderer's pixel size and one eighth of its measured size.
            EffectLayer effectsLayer = new EffectLayer(renderer.getPixelWidth(), renderer.getPixelHeight(), renderer.getMeasuredWidth() / 8.0F, renderer.getMeasuredHeight() / 8.0F);
            try {
                // Children go into the layer before either effect runs, since both effect
                // renderers read its layers; shadow is drawn before glow.
                drawChildren(effectsLayer, context, locked);

                if (frameEffects.getShadow() != null)
                    new ShapeRenderer4(frameEffects.getShadow()).renderEffects(renderer, effectsLayer.getLayers());

                if (frameEffects.getGlow() != null)
                    new GlowRenderer(frameEffects.getGlow()).drawGlow(renderer, effectsLayer.getLayers());
            } finally {
                // The finally block frees the layer even when a renderer throws.
                if (effectsLayer != null)
                    effectsLayer.dispose();
            }
        }
    }

    private boolean hasNoEffects() {
        // Effects run only when the group's frame id is -1 and at least one child also has frame
        // id -1.
        if (getShape5().getFrameCacheOfShape().getFrame().getId() != -1)
            return true;

        Iterator shape = getShape5().getChildren().iterate();
        try {
            while (shape.hasNext()) {
                ShapeElement shape1 = (ShapeElement) shape.next();
                if (shape1.getFrameCacheOfShape().getFrame().getId() == -1)
                    return false;
            }
        } finally {
            // The iterator is disposed here also when the loop returns early.
            if (TypeUtil.isAssignable(shape, Disposable.class)) {
                ((Disposable) shape).dispose();
            }
        }

        return true;
    }

    private void drawChildren(BaseTextRenderer renderer, ShapeRenderContext context, LockGuard locked) {
        // Checked at the start of both passes, so a lock set during the effect pass stops the
        // normal pass.
        locked.throwIfLocked();

        if (getShape().isHidden())
            return;

        // rendering elements associated with start connector
        if (getShape().getStartConnector() != null) {
            // applyConnector before the children is paired with onFinish after them under the same
            // start-connector test.
            renderer.applyConnector(getShape().getStartConnector());
        }

        boolean isSlide = TypeUtil.isInstance(getTransform(), ShapeLayout2.class)
                || TypeUtil.isInstance(getTransform(), SlideContext2.class);

        final ShapeCollection6 shapes = getShape5().shapes;
        for (int i = 0; i < shapes.size(); i++) {
            Shape5 shape = (Shape5) shapes.getAt(i);

            Rectangle2 rect = shape.getShapeFrame();
            // Shapes with zero width and height are drawn only if they own a text frame with
            // non-empty plain text.
            if (rect.getWidth() == 0.0F && rect.getHeight() == 0.0F) {
                LevelOwner tp = TypeUtil.cast(shape, LevelOwner.class);
                if (tp == null || tp.getTextFrame() == null || StringUtil.isEmpty(((TextFrame2) tp.getTextFrame()).getPlainText()))
                    continue;
            }

            // Under a ShapeLayout2 or SlideContext2 transform every remaining shape is drawn;
            // otherwise shapes with line format are skipped.
            if (isSlide || !shape.hasLineFormat())
                context.render(renderer, shape, locked);
        }

        if (getShape().getStartConnector() != null)
            renderer.onFinish();
    }
}
