/*
 * Builds and fills the timing trees that play sound and media for slide effects. applyAnimation is
 * the entry point. When the effect's sequence has no root, it first creates a default audio root
 * or a stop-audio command root. It then hands that root to the animation sequence. Next it walks
 * the main sequence's children, pointing their interactive triggers at the sequence's node id and
 * binding audio embed references. For node type 4 it copies or creates audio or video timing nodes
 * for chart or SmartArt shapes. Both configure paths share applyCommonTiming. Each configured
 * media node takes the next value of the document model's id counter, so ids follow call order.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.UnknownAudioPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.AudioMediaTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.EventTrigger;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class AnimationHelper {
	// Entry point for applying animation metadata to the timing container
	public static void applyAnimation(DocumentModel documentModel, AnimationEffect effect,
			TimingContainer animationSequence, ShapeLookup shapeResolver, TimingContainer2 targetNode) {
		// A root is only built when none exists. Timing settings win over hasTiming, and with
		// neither the root stays null.
		if (effect.getTimingSequence().getRootNode() == null) {
			if (effect.getTimingSettings() != null) {
				effect.getTimingSequence().setRoot(createDefaultAudioNode());
			} else if (effect.hasTiming()) {
				effect.getTimingSequence().setRoot(createCommandNode((byte) 0, "onstopaudio"));
			}
		}

		// This runs even when the root is still null, in which case the sequence's root is set to
		// null.
		animationSequence.getTimingNode().setRootNode(effect.getTimingSequence().getRootNode());

		// Without a main sequence there are no children to retarget, so that walk is skipped.
		if (animationSequence.getTimingNode().getMainSequence() != null) {
			applyTimingTargets(effect, animationSequence, shapeResolver);
		}

		// Only node type 4 goes on to media playback setup; other types stop here.
		if (effect.getNodeType() == 4) {
			applyAudioPlayback(documentModel, effect, targetNode);
		}
	}

	/**
	 * Builds a root with one audio child. Restart and fill modes are 0. It starts on event type 2
	 * with zero delay against a "tn" trigger, ends on event type 10 against the slide target, and
	 * plays the "sndTgt" target.
	 */
	static TimingContainer2 createDefaultAudioNode() {
		// Create a new root node with an audio child
		TimingContainer2 root = new TimingContainer2();
		// The cast relies on createChild("audio") yielding a MediaElement.
		MediaElement audioEffect = (MediaElement) root.createChild("audio").getElement();

		audioEffect.getMediaNode().getCommonTiming().setRestartMode((byte) 0);
		audioEffect.getMediaNode().getCommonTiming().setFillMode((byte) 0);

		EventTrigger trigger1 = audioEffect.getMediaNode().getCommonTiming().getStartConditions().addCondition();
		trigger1.setEventType((byte) 2);
		trigger1.setDelay("0");
		trigger1.createTrigger("tn");

		EventTrigger trigger2 = audioEffect.getMediaNode().getCommonTiming().getEndConditions().addCondition();
		trigger2.setEventType((byte) 10);
		trigger2.setDelay("0");
		((AnimationTarget) trigger2.createTrigger("tgtEl").getElement()).addTarget("sldTgt");

		audioEffect.getMediaNode().getTargetElement().addTarget("sndTgt");
		return root;
	}

	/**
	 * Same start-condition pattern as the default audio node (event type 2, zero delay, "tn"
	 * trigger), but the child is a command targeting the slide. applyAnimation calls it with mode
	 * 0 and "onstopaudio".
	 */
	static TimingContainer2 createCommandNode(byte mode, String command) {
		TimingContainer2 root = new TimingContainer2();
		CommandBehavior behavior = (CommandBehavior) root.createChild("cmd").getElement();
		behavior.setType(mode);
		behavior.setCommand(command);

		behavior.getBehavior().getCommonTimeNode().setRestartMode((byte) 0);
		behavior.getBehavior().getCommonTimeNode().setFillMode((byte) 0);

		EventTrigger condition = behavior.getBehavior().getCommonTimeNode().getStartConditions().addCondition();
		condition.setEventType((byte) 2);
		condition.setDelay("0");
		condition.createTrigger("tn");

		behavior.getBehavior().getTargetElement().addTarget("sldTgt");
		return root;
	}

	/**
	 * Dispatches each main-sequence child by its element type, so every handled element gets its
	 * triggers tied to this sequence's node id.
	 */
	private static void applyTimingTargets(AnimationEffect effect, TimingContainer animationSequence, ShapeLookup resolver) {
		Iterator iterator = animationSequence.getTimingNode().getMainSequence().getChildren().getIterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder node = (ElementHolder) iterator.next();
				// Media is tested first, so an element that would also pass a later cast is
				// treated as audio.
				if (TypeUtil.isInstance(node.getElement(), MediaElement.class)) {
					applyAudioTargets((MediaElement) node.getElement(), effect, animationSequence, resolver);
				} else if (TypeUtil.cast(node.getElement(), AnimationSetElement.class) != null) {
					applyTargetsToShapes(TypeUtil.cast(node.getElement(), AnimationSetElement.class).getBehaviorElement(), animationSequence);
				} else if (TypeUtil.cast(node.getElement(), CommandBehavior.class) != null) {
					applyTargetsToShapes(TypeUtil.cast(node.getElement(), CommandBehavior.class).getBehavior(), animationSequence);
				}
			}
		} finally {
			// Disposal sits in finally, so the iterator is released even when a handler throws.
			if (TypeUtil.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Does nothing unless the audio element has interactive conditions. The embed binding below is
	 * also gated by that check.
	 */
	private static void applyAudioTargets(MediaElement audio, AnimationEffect effect, TimingContainer animationSequence, ShapeLookup resolver) {
		if (audio != null && audio.getMediaNode().getCommonTiming().getInteractiveConditions() != null) {
			for (EventTrigger condition : audio.getMediaNode().getCommonTiming().getInteractiveConditions().getConditions()) {
				// Only the first event-type-2 condition that has a trigger receives the node id;
				// break skips the rest.
				if (condition.getEventType() == 2 && condition.getTrigger() != null) {
					TypeUtil.cast(condition.getTrigger().getElement(), IntValue2.class).setValue(animationSequence.getTimingNode().getNodeId());
					break;
				}
			}

			if (audio.getMediaNode().getTargetElement() != null) {
				EmbedReference target = TypeUtil.cast(audio.getMediaNode().getTargetElement().getTarget().getElement(), EmbedReference.class);

				if (target != null) {
					// The embed id comes from one of three sources. With timing settings, a
					// resolved relationship supplies its relationship id; failing that, a
					// positional index is used. Without timing settings, the relationship found by
					// the unknown audio part's content type is used.
					if (effect.getTimingSettings() != null) {
						RelationshipOwnerPart relationship = resolver.findShapeRef(effect.getTimingSettings());

						if (relationship != null) {
							target.setEmbed(resolver.findRelationship(relationship).getRelId());
							// A name is only filled when missing, so an existing name survives.
							if (StringUtil.isEmpty(target.getName())) {
								target.setName(StringUtil.replacePrefix(relationship.getTrimmedName(), "ppt/media/", ""));
							}
						} else {
							int index = resolver.indexOfPosition(effect.getTimingSettings());

							// Only positive indexes are used: an index of 3 sets the embed to "3",
							// while 0 or below leaves the embed as it was.
							if (index > 0) {
								target.setEmbed(StringUtil.concat("", IntUtils.toStringInvariant(index)));
							}
						}
					} else {
						Relationship relationship = resolver.findShapeByName(UnknownAudioPart.relationshipType.getContentType());

						if (relationship != null) {
							target.setEmbed(relationship.getRelId());
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the audio path, this does not filter by event type and does not stop early. Every
	 * trigger whose element casts to IntValue2 gets the node id.
	 */
	private static void applyTargetsToShapes(AnimationBehavior target, TimingContainer elements) {
		if (target != null && target.getCommonTimeNode() != null && target.getCommonTimeNode().getInteractiveConditions() != null) {
			for (EventTrigger trigger : target.getCommonTimeNode().getInteractiveConditions().getConditions()) {
				if (trigger.getTrigger() != null) {
					IntValue2 reference = TypeUtil.cast(trigger.getTrigger().getElement(), IntValue2.class);

					if (reference != null) {
						reference.setValue(elements.getTimingNode().getNodeId());
					}
				}
			}
		}
	}

	private static void applyAudioPlayback(DocumentModel documentModel, AnimationEffect effect, TimingContainer2 targetNode) {
		ShapeElement target = effect.getTimingSequence().getTargetShape();

		// Only chart or SmartArt shapes get media playback; all other targets are left untouched.
		if (TypeUtil.isInstance(target, ChartShape.class) || TypeUtil.isInstance(target, SmartArtShape.class)) {
			// Skip metadata that already has audio or video timing entries
			boolean hasAudioOrVideo = false;
			// If the target node already holds audio or video for this shape, nothing is added, so
			// repeated calls do not duplicate media nodes.
			for (ElementHolder cIx : SlideDocumentProcessor.collectTimingNodes(targetNode, target)) {
				if ("audio".equals(cIx.getName()) || "video".equals(cIx.getName())) {
					hasAudioOrVideo = true;
					break;
				}
			}

			if (!hasAudioOrVideo) {
				MediaElement srcSound = null;
				FullScreenMedia srcVideo = null;
				// The cast assumes the target's parent is a LayoutNode. Its metrics supply the
				// timing tree to copy from.
				TimingContainer2 sourceRoot = ((LayoutNode) target.getParentNode()).getMetrics().getMetricsData().getTimingRoot();

				if (sourceRoot != null) {
					// Every audio or video node found is attached to the target node. Only the
					// last one of each kind is kept as the node to configure.
					for (ElementHolder sourceNode : SlideDocumentProcessor.collectTimingNodes(sourceRoot, target)) {
						if ("audio".equals(sourceNode.getName())) {
							srcSound = (MediaElement) sourceNode.getElement();
							targetNode.addChild(sourceNode);
						} else if ("video".equals(sourceNode.getName())) {
							srcVideo = (FullScreenMedia) sourceNode.getElement();
							targetNode.addChild(sourceNode);
						}
					}
				}

				// This numeric shape id becomes the spid of the shape target that
				// applyCommonTiming may add.
				long sId = AnimationTimelineLoader.getNumericId(target);

				// Ensure the media node exists before configuring playback
				ChartShape soundShape = TypeUtil.cast(target, ChartShape.class);
				// Chart shapes get audio and every other shape here is treated as SmartArt video.
				// A missing node is created fresh.
				if (soundShape != null) {
					if (srcSound == null) {
						srcSound = (MediaElement) targetNode.createChild("audio").getElement();
					}

					// Reserves the next id: a counter at 41 gives tIx 42 and leaves the counter at
					// 42.
					int tIx = documentModel.getIdCounter().getCurrent() + 1;
					documentModel.getIdCounter().setCurrent(tIx);
					configureAudioEffectWithSource(srcSound, soundShape, tIx, sId, effect.getSource());
				} else {
					SmartArtShape videoShape = (SmartArtShape) target;

					if (srcVideo == null) {
						srcVideo = (FullScreenMedia) targetNode.createChild("video").getElement();
					}

					int tIx = documentModel.getIdCounter().getCurrent() + 1;
					documentModel.getIdCounter().setCurrent(tIx);
					configureVideoEffectWithSource(srcVideo, videoShape, tIx, sId, effect.getSource());
				}
			}
		}
	}

	/**
	 * Without a source, the duration becomes 1 second unless stop-on-end makes it infinite.
	 */
	public static void configureAudioEffect(MediaElement audio, ChartShape s, int tIx, long sId) {
		configureAudioEffectWithSource(audio, s, tIx, sId, null);
	}

	public static void configureAudioEffectWithSource(MediaElement audio, ChartShape s, int tIx, long sId, TimingSource se) {
		AudioMediaTiming node = audio.getMediaNode();
		// Show-when-stopped is the inverse of autoplay. Passing true adds the two end conditions
		// when no repeat conditions exist.
		applyCommonTiming(node, tIx, sId, !s.isAutoPlay(), true);
		// The cast assumes the chart shape is also an AudioShape. Node type is 0 when
		// hide-when-stopped is set, otherwise 2.
		node.getCommonTiming().setNodeType(((AudioShape) s).isHideWhenStopped() ? (byte) 0 : (byte) 2);

		// Without rewind the slide number is forced to 1. With rewind, values below 2 become 999
		// and others are kept. The mask reads the value as unsigned 32-bit, so 0 becomes 999 but
		// -1 reads as 4294967295 and stays.
		if (!s.isRewindAfterPlay()) {
			node.setSlideNumber(1L);
		} else if ((node.getSlideNumber() & 0xffffffffL) < 2L) {
			node.setSlideNumber(999L);
		}

		// Volume 0 mutes, but the level below is still written.
		if (s.getVolume() == 0) {
			node.setMute(true);
		}

		// Volume -1 maps to table index 2; any other volume indexes the table directly, so it must
		// lie within the table's range. For example, volume 3 reads volumeLevels[3].
		node.setVolume(VolumeTable.volumeLevels[s.getVolume() == -1 ? 2 : s.getVolume()]);

		// Stop-on-end gives an infinite duration. Otherwise, no source gives 1 second and a source
		// gives its own duration.
		if (se == null || s.isStopOnEnd()) {
			node.getCommonTiming().setDuration(AnimationTimelineLoader.formatSeconds(s.isStopOnEnd() ? Float.POSITIVE_INFINITY : 1.0f));
		} else {
			node.getCommonTiming().setDuration(AnimationTimelineLoader.formatSeconds(se.getDuration()));
		}

		audio.setNarration(TypeUtil.cast(s, AudioShape.class).getAudioState().isNarrationEnabled());
	}

	public static void configureVideoEffect(FullScreenMedia video, SmartArtShape vs, int tIx, long sId) {
		configureVideoEffectWithSource(video, vs, tIx, sId, null);
	}

	/**
	 * Mirrors the audio setup, but show-when-stopped follows looping and no end conditions are
	 * added.
	 */
	public static void configureVideoEffectWithSource(FullScreenMedia video, SmartArtShape vs, int tIx, long sId, TimingSource se) {
		video.setAutoPlay(vs.isAutoPlay());
		applyCommonTiming(video.getMediaTiming(), tIx, sId, !vs.isLooping(), false);

		// A core repeat count of exactly 2 sets the slide number to 999; any other count leaves it
		// unchanged.
		if (((VideoShape) vs).getCoreShape().getRepeatCount() == 2) {
			video.getMediaTiming().setSlideNumber(999L);
		}

		// The loop count drives both muting at 0 and the volume below, which is levelToOpacity's
		// result scaled by 100.
		if (vs.getLoopCount() == 0) {
			video.getMediaTiming().setMute(true);
		}

		video.getMediaTiming().setVolume(SlideDocumentProcessor.levelToOpacity(vs.getLoopCount()) * 100.0f);
		// Node type is 0 when the shape is visible, otherwise 2.
		video.getMediaTiming().getCommonTiming().setNodeType(vs.isVisible() ? (byte) 0 : (byte) 2);

		// Muted gives an infinite duration. Otherwise, no source gives 1 second and a source gives
		// its own duration.
		if (se == null || vs.isMuted()) {
			video.getMediaTiming().getCommonTiming().setDuration(AnimationTimelineLoader.formatSeconds(vs.isMuted() ? Float.POSITIVE_INFINITY : 1.0f));
		} else {
			video.getMediaTiming().getCommonTiming().setDuration(AnimationTimelineLoader.formatSeconds(se.getDuration()));
		}
	}

	/**
	 * Writes the node id, zero acceleration and deceleration, and fill mode 0. It then adds a
	 * default target and default conditions only where none exist.
	 */
	private static void applyCommonTiming(AudioMediaTiming node, int nodeId, long sourceId, boolean enable, boolean applyConditions) {
		node.getCommonTiming().setNodeId(nodeId);
		node.getCommonTiming().setAccelerate(0.0f);
		node.getCommonTiming().setDecelerate(0.0f);
		node.getCommonTiming().setFillMode((byte) 0);
		node.setShowWhenStopped(enable);

		// An existing target is kept. Only a missing one is replaced by a shape target whose spid
		// is the formatted source id.
		if (node.getTargetElement().getTarget() == null) {
			((ShapeTargetElement) node.getTargetElement().addTarget("spTgt").getElement()).setSpid(ValueConverter.formatId(sourceId));
		}

		// Without interactive conditions, the node gets a start condition whose delay is infinite.
		if (node.getCommonTiming().getInteractiveConditions() == null) {
			node.getCommonTiming().getStartConditions().addCondition().setDelay(AnimationTimelineLoader.formatSeconds(Float.POSITIVE_INFINITY));
		}

		// Adds two zero-delay end conditions aimed at the slide, with event types 9 then 10. They
		// are skipped when repeat conditions exist or when the caller passes false, as the video
		// path does.
		if (applyConditions && node.getCommonTiming().getRepeatConditions() == null) {
			ConditionList conditionContainer = node.getCommonTiming().getEndConditions();
			EventTrigger end = conditionContainer.addCondition();
			end.setDelay(AnimationTimelineLoader.formatSeconds(0.0f));
			((AnimationTarget) end.createTrigger("tgtEl").getElement()).addTarget("sldTgt");
			end.setEventType((byte) 9);

			EventTrigger stop = conditionContainer.addCondition();
			stop.setDelay(AnimationTimelineLoader.formatSeconds(0.0f));
			((AnimationTarget) stop.createTrigger("tgtEl").getElement()).addTarget("sldTgt");
			stop.setEventType((byte) 10);
		}
	}
}
