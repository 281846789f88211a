/*
 * Turns a collection of animation effects into one SequentialPlayer. buildSequence walks each
 * effect's steps and builds one player per step, through createFrameEffect for type 16 effects or
 * those with a non-negative startIndex, and through createEffect otherwise. applyTransforms then
 * layers easing, repeat, bounce and delay, first on each step and again on the whole effect. Path
 * steps go through createPathAnimation, which either animates a straight move between two anchors
 * or hands a segment list to createSegmentedAnimation, where the duration is split by segment
 * length. Effects of group kind 2 are folded into an earlier effect's player, and the rest play
 * one after another in effect order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Stateless; every member is static.
 */
class AnimationBuilder {
    /**
     * Returns null when no effect yields a player. Effect i's result is kept in targets[i] so that
     * a later group-kind-2 effect can find and extend it; a slot stays null for an effect that
     * produced nothing or was merged.
     */
    public static SequentialPlayer buildSequence(ShapeTextRunCollection effects, TileRenderer renderer) {
        DoubleValueHandle[] targets = new DoubleValueHandle[effects.getCount()];
        for (int effectIndex = 0; effectIndex < effects.getCount(); effectIndex++) {
            AnimationEffect effect = (AnimationEffect) effects.get(effectIndex);
            DoubleValueHandle target = null;
            ItemList animations = new ItemList();
            // Holds the previous step, after any substitution below, so a rotation step can start
            // from the angle the last rotation step ended on.
            ColorNode prevColor = null;
            ColorList colors = effect.getColors();
            for (int colorIndex = 0; colorIndex < colors.getCount(); colorIndex++) {
                ColorNode colorStep = colors.get(colorIndex);
                double duration = toDuration(colorStep.getEffectInfo().getDuration());
                // For type 140, a final rotation step is swapped for a copy whose Z angle is the
                // shape's current rotation, keeping the step's timing, so the effect ends at the
                // shape's own angle rather than the stored one.
                if (effect.getType() == 140 && colorIndex + 1 == colors.getCount() &&
                        TypeUtil.isInstance(colorStep, Vector3F2.class)) {
                    Vector3F2 offsetColor = new Vector3F2();
                    offsetColor.setCoordZ(effect.getShape().getRotationAngle());
                    offsetColor.setEffectInfo(colorStep.getEffectInfo());
                    colorStep = offsetColor;
                }

                DoubleValueHandle stepAnim = null;
                // Only the effects that reach createEffect make use of prevColor; the frame path
                // works on paragraphs and takes no previous step.
                if (effect.getType() == 16) {
                    stepAnim = createFrameEffect(effect, renderer, colorStep, duration);
                } else if (effect.startIndex >= 0) {
                    stepAnim = createFrameEffect(effect, renderer, colorStep, duration);
                } else {
                    stepAnim = createEffect((Shape5) effect.getShape(), renderer, prevColor, colorStep, duration);
                }
                if (stepAnim != null) {
                    // Each step's own EffectInfo is applied here; the effect-level EffectInfo
                    // wraps the combined result again further down.
                    animations.addItem(applyTransforms(stepAnim, colorStep.getEffectInfo()));
                }
                // Updated even when the step produced no player.
                prevColor = colorStep;
            }
            if (animations.size() > 0) {
                // A single step's player is used as is; several are wrapped in one PlayerGroup.
                if (animations.size() == 1) {
                    target = (DoubleValueHandle) animations.get_Item(0);
                } else {
                    target = new PlayerGroup(animations);
                }
            }

            if (target != null) {
                target = applyTransforms(target, effect.getEffectInfo());
                // Effects of group kind 2 are merged into the nearest preceding effect of another kind.
                if (effect.getEffectInfo().getGroupKind() == 2 && effectIndex >= 1) {
                    // Skips back over consecutive kind-2 effects, e.g. kinds [0, 2, 2] at index 2
                    // walk back to index 0. If no such effect is found, or its slot is empty, the
                    // effect keeps its own slot.
                    int prevIndex = effectIndex - 1;
                    while (prevIndex >= 0 && ((AnimationEffect) effects.get(prevIndex)).getEffectInfo().getGroupKind() == 2) {
                        prevIndex -= 1;
                    }

                    if (prevIndex >= 0 && targets[prevIndex] != null) {
                        DoubleValueHandle prevTarget = targets[prevIndex];
                        // An existing group takes the new player directly; a lone player is first
                        // put in a new group together with it.
                        if (TypeUtil.isInstance(prevTarget, PlayerGroup.class)) {
                            TypeUtil.cast(prevTarget, PlayerGroup.class).add(target);
                        } else {
                            PlayerGroup group = new PlayerGroup();
                            group.add(prevTarget);
                            group.add(target);
                            targets[prevIndex] = group;
                        }

                        // Cleared so the merged player is not also played on its own in the
                        // sequence.
                        targets[effectIndex] = null;
                    } else {
                        targets[effectIndex] = target;
                    }
                } else {
                    targets[effectIndex] = target;
                }
            }
        }

        // Built lazily so the method returns null, not an empty player, when every slot is null;
        // non-null slots are added in effect order.
        SequentialPlayer seqPlayer = null;
        for (DoubleValueHandle target : targets) {
            if (target == null) {
                continue;
            }

            if (seqPlayer == null) {
                seqPlayer = new SequentialPlayer();
            }

            seqPlayer.add(target);
        }

        return seqPlayer;
    }

    /**
     * Wrapping order matters: easing is innermost, then repetition, bounce and the delay
     * outermost. For example, repeat count 3 with delay 0.5 gives
     * DelayedEffect(RepeatPlayer(inner, 3), 500.0), so the delay happens once rather than before
     * each repetition. A wrapper is added only when its setting is active.
     */
    private static DoubleValueHandle applyTransforms(DoubleValueHandle anim, EffectInfo info) {
        if (info.getOffsetX() > 0 || info.getOffsetY() > 0) {
            anim = new EasedPlayer(anim, info.getOffsetX(), info.getOffsetY());
        }
        int repeatCount = TypeUtil.toInt(info.getRepeatCount(), 13);
        if (repeatCount > 1) {
            anim = new RepeatPlayer(anim, repeatCount);
        }
        if (info.isBounce()) {
            anim = new BounceValue(anim);
        }
        if (info.getDelay() > 0) {
            anim = new DelayedEffect(anim, toDuration(info.getDelay()));
        }
        return anim;
    }

    /**
     * Picks the player from the runtime type of targetKey, testing the types in a fixed order, and
     * wraps the result in a ScaledValueAdapter with frameDuration. Any other key type, or a
     * factory returning null, gives null.
     */
    private static DoubleValueHandle createEffect(Shape5 shape, TileRenderer renderer, ColorNode prevKey,
                                                  ColorNode targetKey, double frameDuration) {
        if (TypeUtil.isInstance(targetKey, ShapeGeometry9.class)) {
            return createPathAnimation(renderer, (ShapeGeometry9) targetKey, shape, frameDuration);
        }

        if (TypeUtil.isInstance(targetKey, Vector3F2.class)) {
            Vector3F2 rotateKey = (Vector3F2) targetKey;
            RotationTween rotateAnim = new RotationTween(shape);
            rotateAnim.endAngle = rotateKey.getCoordZ();
            // Without a preceding rotation step, startAngle keeps RotationTween's default.
            if (TypeUtil.isInstance(prevKey, Vector3F2.class)) {
                rotateAnim.startAngle = ((Vector3F2) prevKey).getCoordZ();
            }

            return new ScaledValueAdapter(rotateAnim, frameDuration);
        }
        if (TypeUtil.isInstance(targetKey, FillParameters.class)) {
            FillParameters backgroundKey = (FillParameters) targetKey;
            ILineWidthSink fillAnim = null;
            // Fill types not listed leave fillAnim null, so the step is dropped.
            switch (backgroundKey.getType()) {
                case 3:
                case 5:
                case 6:
                case 11:
                    fillAnim = ShapePlayer.create(shape, renderer, backgroundKey);
                    break;
                case 8:
                    // getRotation() == 1 and getLightness() == 9 become the boolean flags the
                    // players take.
                    fillAnim = FadePlayer.create(shape, renderer, backgroundKey.getRotation() == 1);
                    break;
                case 1:
                case 17:
                case 18:
                    fillAnim = BlendEffectPlayer.createForShape(shape, renderer, backgroundKey);
                    break;
                case 12:
                    fillAnim = TransitionPlayer.create(shape, renderer, backgroundKey.getLightness() == 9,
                            backgroundKey.getRotation() == 1);
                    break;
            }

            return fillAnim != null ? (DoubleValueHandle) new ScaledValueAdapter(fillAnim, frameDuration) :
                    (DoubleValueHandle) null;
        }
        if (TypeUtil.isInstance(targetKey, EffectProperty.class)) {
            ILineWidthSink effectAnim = MotionEffectFactory.buildMotionEffect(renderer, shape,
                    (EffectProperty) targetKey);
            return effectAnim != null ? (DoubleValueHandle) new ScaledValueAdapter(effectAnim, frameDuration) :
                    (DoubleValueHandle) null;
        }

        if (TypeUtil.isInstance(targetKey, PointBundle.class)) {
            FloatPoint targetPt = TypeUtil.cast(targetKey, PointBundle.class).getEndPoint().copy();
            // The end point is scaled by 0.01, so (150, 50) is passed on as (1.5, 0.5).
            TransformAnimation transformAnim = new TransformAnimation(renderer, shape,
                    PointF2.scale(new PointF2(targetPt.getX(), targetPt.getY()), 0.01F).copy());
            return new ScaledValueAdapter(transformAnim, frameDuration);
        }
        if (TypeUtil.isInstance(targetKey, PropertyHolder.class)) {
            StyleApplier4 applier = StyleApplier4.create(shape, (PropertyHolder) targetKey);
            return applier != null ? (DoubleValueHandle) new ScaledValueAdapter(applier, frameDuration) :
                    (DoubleValueHandle) null;
        }
        if (TypeUtil.isInstance(targetKey, ColorTransformSettings.class)) {
            ColorTransformSettings colorTransformKey = (ColorTransformSettings) targetKey;
            // A colour transform that fails isColorProperty falls through to null.
            if (ColorPropertyFiller.isColorProperty(colorTransformKey)) {
                ColorPropertyFiller colorAnim = new ColorPropertyFiller(shape, colorTransformKey);
                return new ScaledValueAdapter(colorAnim, frameDuration);
            }
        }
        return null;
    }

    /**
     * Paragraph-level counterpart of createEffect. Fill types are dispatched the same way, but
     * each factory also gets the effect's start paragraph, and style steps get the
     * startIndex..endIndex pair. Key types other than fill, property and colour transform give
     * null, so rotation or path steps produce nothing here.
     */
    private static DoubleValueHandle createFrameEffect(AnimationEffect effect, TileRenderer renderer,
                                                       ColorNode key, double duration) {
        Shape5 shape = (Shape5) effect.getShape();
        if (TypeUtil.isInstance(key, FillParameters.class)) {
            FillParameters backgroundKey = (FillParameters) key;
            ILineWidthSink fillAnim = null;
            switch (backgroundKey.getType()) {
                case 3:
                case 5:
                case 6:
                case 11:
                    fillAnim = ShapePlayer.create(effect.getStartParagraph(), shape, renderer, backgroundKey);
                    break;
                case 8:
                    fillAnim = FadePlayer.create(effect.getStartParagraph(), shape, renderer,
                            backgroundKey.getRotation() == 1);
                    break;
                case 1:
                case 17:
                case 18:
                    fillAnim = BlendEffectPlayer.createForFrame(effect.getStartParagraph(), shape, renderer,
                            backgroundKey);
                    break;
                case 12:
                    fillAnim = TransitionPlayer.create(effect.getStartParagraph(), shape, renderer,
                            backgroundKey.getLightness() == 9,
                            backgroundKey.getRotation() == 1);
                    break;
            }

            return fillAnim != null ? (DoubleValueHandle) new ScaledValueAdapter(fillAnim, duration) :
                    (DoubleValueHandle) null;
        }
        if (TypeUtil.isInstance(key, PropertyHolder.class)) {
            StyleApplier4 applier = StyleApplier4.create(shape,
                    new Pair<Integer>(effect.startIndex, effect.endIndex),
                    (PropertyHolder) key);

            return applier != null ? (DoubleValueHandle) new ScaledValueAdapter(applier, duration) :
                    (DoubleValueHandle) null;
        }
        // Colour steps apply only to AutoShape shapes whose transform passes isColorOnly.
        if (TypeUtil.isInstance(key, ColorTransformSettings.class) && TypeUtil.isInstance(shape, AutoShape.class)) {
            ColorTransformSettings transformKey = (ColorTransformSettings) key;
            if (ParagraphColorEffect.isColorOnly(transformKey)) {
                AutoShape autoShape = (AutoShape) shape;
                // With both indices set, only that paragraph range is animated. Otherwise the
                // whole text is animated: 4 paragraphs give the range 0..3, and text with no
                // paragraphs gives null.
                if (effect.startIndex >= 0 && effect.endIndex >= 0) {
                    ParagraphColorEffect paragraphAnim = new ParagraphColorEffect(effect.startIndex, effect.endIndex,
                            autoShape, transformKey);
                    return new ScaledValueAdapter(paragraphAnim, duration);
                }

                ParagraphCollection paragraphs = autoShape.getTextFrame().getParagraphs();
                if (paragraphs.getCount() > 0) {
                    ParagraphColorEffect paragraphAnim = new ParagraphColorEffect(0, paragraphs.getCount() - 1,
                            autoShape, transformKey);
                    return new ScaledValueAdapter(paragraphAnim, duration);
                }
            }
        }
        return null;
    }

    /**
     * Maps path coordinates through a ShapeTransform built from the shape. With segments, the work
     * goes to createSegmentedAnimation; without them, a single straight move from the transformed
     * top anchor to the transformed right anchor is built.
     */
    private static DoubleValueHandle createPathAnimation(TileRenderer renderer, ShapeGeometry9 key,
                                                         ShapeElement shape, double duration) {
        ShapeTransform pathTransform = new ShapeTransform(shape);
        PathSegmentCollection pathSegments = key.getSegments();
        if (pathSegments != null) {
            return createSegmentedAnimation(renderer, shape, pathSegments, duration, new UnaryFunction() {
                @Override
                public String getDelegateId() {
                    // The identity hash ties the id to this captured transform instance.
                    return System.identityHashCode(pathTransform) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.ShapeMoveState.PathPointToPosition(System.Drawing.PointF)";
                }

                public PointF2 transformPoint(FloatPoint value) {
                    return pathTransform.transform(value);
                }

                @Override
                public Object invoke(Object input) {
                    return this.transformPoint((FloatPoint) input);
                }
            });
        }

        PointF2 from = pathTransform.transform(key.getAnchorTop().copy()).copy();
        PointF2 to = pathTransform.transform(key.getAnchorRight().copy()).copy();
        // The range starts at from, and its extent is to minus from; e.g. from (10, 20) and to
        // (40, 60) give an extent of (30, 40).
        BoundsRange relativeRect = new BoundsRange(from.copy(), PointF2.subtract(to, from).copy());
        ProgressAnimation lineAnim = new ProgressAnimation(renderer, shape, new ProgressAnimation.ProgressFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(relativeRect) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.LineCurve.Get(float)";
            }

            @Override
            public PointF2 evaluate(float progress) {
                return relativeRect.interpolate(progress);
            }
        });
        return new ScaledValueAdapter(lineAnim, duration);
    }

    /**
     * Builds one ProgressAnimation per drawn segment, tracking the pen position in currentStop,
     * and sums the segment lengths so the duration can be split in proportion.
     */
    private static DoubleValueHandle createSegmentedAnimation(TileRenderer renderer, ShapeElement shape,
                                                              PathSegmentCollection segments,
                                                              double duration,
                                                              UnaryFunction<FloatPoint, PointF2> transformFunc) {
        ItemList componentList = new ItemList();
        double totalLength = 0.0;
        // The pen starts at the path origin (0, 0) mapped through transformFunc.
        PointF2 currentStop = transformFunc.invoke(new FloatPoint(0.0f, 0.0f)).copy();
        // Segments whose alignment is not 0, 1 or 2 are skipped and leave the pen where it is.
        for (int stopIndex = 0; stopIndex < segments.getCount(); ++stopIndex) {
            PolylineSegment stop = (PolylineSegment) segments.get(stopIndex);
            double stepLength;
            // Alignment 0 only moves the pen to the first stop; it adds no player and no length.
            if (stop.getAlignment() == 0) {
                transformFunc.invoke(stop.getStops()[0].copy()).copyTo(currentStop);
                continue;
            }

            if (stop.getAlignment() == 1) {
                PointF2 target = transformFunc
                        .invoke(stop.getStops()[0].copy()).copy();
                BoundsRange relRect = new BoundsRange(currentStop.copy(),
                        PointF2.subtract(target, currentStop).copy());
                // The pen is advanced only after relRect has taken its own copy of the start
                // point.
                target.copyTo(currentStop);

                // A line's length is the length of relRect.max.
                stepLength = relRect.max.length();
                totalLength += stepLength;

                ProgressAnimation anim = new ProgressAnimation(renderer, shape,
                        new ProgressAnimation.ProgressFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(relRect) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.LineCurve.Get(float)";
                            }

                            @Override
                            public PointF2 evaluate(float progress) {
                                return relRect.interpolate(progress);
                            }
                        });
                componentList.addItem(new KeyValuePair2<Double, ProgressAnimation>(stepLength, anim));
                continue;
            }

            if (stop.getAlignment() == 2) {
                // Alignment 2 is a cubic Bézier: stops 0 and 1 are the control points, and stop 2
                // is the end.
                PointF2 target = transformFunc.invoke(stop.getStops()[2].copy()).copy();
                BezierCurve curve = new BezierCurve();
                currentStop.copyTo(curve.start);
                transformFunc.invoke(stop.getStops()[0].copy()).copyTo(curve.control1);
                transformFunc.invoke(stop.getStops()[1].copy()).copyTo(curve.control2);
                target.copyTo(curve.end);

                target.copyTo(currentStop);

                stepLength = curve.getSpan();
                totalLength += stepLength;

                ProgressAnimation anim = new ProgressAnimation(renderer, shape,
                        new ProgressAnimation.ProgressFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(curve) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.BezierBy4Points.Get(float)";
                            }

                            @Override
                            public PointF2 evaluate(float progress) {
                                return curve.pointAt(progress);
                            }
                        });
                componentList.addItem(new KeyValuePair2<Double, ProgressAnimation>(stepLength, anim));
            }
        }

        if (componentList.size() > 0) {
            double scale = 0.0;
            // A total length of 0 leaves scale at 0, which gives every segment a duration of 0
            // when there are several.
            if (totalLength > 0) {
                scale = 1.0 / totalLength;
            }

            // A single segment gets the full duration, whatever its length.
            if (componentList.size() == 1) {
                KeyValuePair2<Double, ProgressAnimation> pair =
                        ((KeyValuePair2<Double, ProgressAnimation>) componentList.get_Item(0)).copy();
                return new ScaledValueAdapter(pair.getValue(), duration);
            } else {
                SequentialPlayer seqAnim = new SequentialPlayer();
                Iterator iterator = componentList.iterator();
                try {
                    // Each segment gets a share of the duration proportional to its length.
                    while (iterator.hasNext()) {
                        KeyValuePair2<Double, ProgressAnimation> pair =
                                (KeyValuePair2<Double, ProgressAnimation>) iterator.next();
                        // E.g. lengths 30 and 10 with a duration of 2000 give 1500 and 500.
                        seqAnim.add(new ScaledValueAdapter(pair.getValue(), duration * (pair.getKey() * scale)));
                    }
                } finally {
                    // The iterator is disposed if it implements Disposable, even when adding
                    // fails.
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return seqAnim;
            }
        }

        // A path with no drawn segments, e.g. only move-to stops, gives null.
        return null;
    }

    private static double toDuration(float durationSeconds) {
        // An invalid input per FloatUtil.isInvalid gives 500.0; otherwise the value is scaled by
        // 1000, so 1.5 gives 1500.0.
        return FloatUtil.isInvalid(durationSeconds) ? 500.0 : 1000.0 * (double) durationSeconds;
    }
}
