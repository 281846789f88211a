/*
 * Builds an audio or video media element from a binary timing container and attaches it to a
 * parent timing element. parseMediaNode chooses the element kind, and TimeNodeConverter fills the
 * common timing using start and end condition lists supplied on demand. applyTimeNodeProperties
 * then sets the media-specific values and the target. The element is attached only when its target
 * ends up with a sound file.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AudioMediaTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.ReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.impl.records.SoundRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleSheetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class TimingNodeParser {
    public static void parseMediaNode(
            final TimingContainer2 anim,
            final TimingContainer tn,
            final SlideDescriptor slideDescriptor) {

        final StyleSheetRecord tba = tn.getTimeEffect();
        // Without a time effect record nothing is built or attached.
        if (tba == null) {
            return;
        }

        FullScreenMedia video = null;
        MediaElement audio = null;
        AudioMediaTiming audioTiming;
        final SoundRecord sound = TypeUtil.cast(tba.getDataRecord(), SoundRecord.class);
        // Only a sound record with media type 4 yields a video element, which also receives the
        // converted time modifier. When sound is null or its type differs, an audio element is
        // built instead.
        if (sound != null && sound.getMediaType() == 4) {
            video = new FullScreenMedia();
            audioTiming = video.getMediaTiming();
            video.setTimeModifier(TimeNodeConverter.getTimeModifier(tn.getTimeModifierAtom()));
        } else {
            audio = new MediaElement();
            audioTiming = audio.getMediaNode();
        }

        // The two delegates fetch the common timing's start and end condition lists when invoked,
        // not when created. Each delegate id joins the identity hash of that common-timing object
        // with a fixed suffix, which ties the id to one object and one kind of list.
        TimeNodeConverter.applyTimeNodeProperties(
                audioTiming.getCommonTiming(),
                new NullaryFunction() {
                    @Override
                    public ConditionList invoke() {
                        return audioTiming.getCommonTiming().getStartConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(audioTiming.getCommonTiming()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                    }
                },
                new NullaryFunction() {
                    @Override
                    public ConditionList invoke() {
                        return audioTiming.getCommonTiming().getEndConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(audioTiming.getCommonTiming()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                    }
                },
                tn,
                slideDescriptor);

        applyTimeNodeProperties(
                audioTiming,
                tba,
                tn.getTimeModifierAtom(),
                slideDescriptor);

        // Exactly one of audio and video is non-null here. It is attached under the matching
        // element name only if its target received a sound file; otherwise the built element is
        // discarded.
        if (audio != null && audio.getMediaNode().getTargetElement().getSoundFile() != null) {
            anim.addChild(new ElementHolder("audio", audio));
        } else if (video != null && video.getMediaTiming().getTargetElement().getSoundFile() != null) {
            anim.addChild(new ElementHolder("video", video));
        }
    }

    /**
     * Sets mute, volume, show-when-stopped and slide number from the reference record, then writes
     * the target from the time effect's data record.
     */
    public static void applyTimeNodeProperties(
            AudioMediaTiming mediaTiming,
            StyleSheetRecord tba,
            ReferenceRecord tma,
            SlideDescriptor slideDescriptor) {
        mediaTiming.setMute(TimeNodeConverter.isFillHoldFlag(tma));
        // Volume is the converter's float scaled by 100, so 0.5 becomes 50. Show-when-stopped is
        // the inverse of the time flag.
        mediaTiming.setVolume(TimeNodeConverter.getTimeFloatValue(tma) * 100);
        mediaTiming.setShowWhenStopped(!TimeNodeConverter.isTimeFlagSet(tma));
        // The node type is masked to unsigned 32 bits, so -1 becomes 4294967295 rather than a
        // negative number.
        mediaTiming.setSlideNumber(TimeNodeConverter.getNodeType(tma) & 0xFFFFFFFFL);

        // A null time effect skips the target; parseMediaNode never passes null here, because it
        // returns earlier.
        if (tba != null) {
            AnimationWriter.writeTargetOf(
                    mediaTiming.getTargetElement(),
                    tba.getDataRecord(),
                    slideDescriptor);
        }
    }
}
