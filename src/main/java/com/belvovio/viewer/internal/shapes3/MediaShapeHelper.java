/*
 * Moves audio between slide XML and audio frames in both directions. The create methods read a CD
 * track range, an embed reference, or a hyperlink plus the p14:media extension, and add an audio
 * frame to the parent's shape collection, loading media parts through the render context; a
 * relationship whose target is "NULL" yields a frame with no audio. applyAudio goes the other way:
 * it picks one of three audio kinds by the frame's state index, writes the matching media element,
 * relationships and media extension, then adds or reuses an audio node in the slide's timing tree.
 * The extension GUID and namespaces must match between the load and save paths.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AudioPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartRange;
import com.belvovio.viewer.internal.c.a.s.c.elements.DerivedValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.IRShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.PairOperandsB;
import com.belvovio.viewer.internal.xml3.XmlElement;

class MediaShapeHelper {
    public static final float[] STOP_OFFSETS = new float[] { 0.0F, 20.0F, 50.0F, 80.0F };

    /**
     * Field mapping must stay in step with case 2 of applyAudio: start track to start time, start
     * time to end time, end track to track index, end time to fade duration.
     */
    static ChartShape createCdAudio(GroupChild parent, ChartRange range) {
        ChartShape shape = ((ShapeCollection6) parent.getShapes()).addAudio();
        // Masking keeps the track in 0..255, so a stored byte of -1 becomes 255.
        shape.setStartTime(range.getStart().getTrack() & 255);
        shape.setEndTime((int) range.getStart().getTime());
        shape.setTrackIndex(range.getEnd().getTrack() & 255);
        shape.setFadeDuration((int) range.getEnd().getTime());
        return shape;
    }

    static ChartShape createEmbeddedAudio(GroupChild parent, EmbedReference embedReference,
            SlideRenderContext context) {
        AudioFrame audioFrame = null;
        String relationshipId = embedReference.getEmbed();
        // With a null or empty embed id no frame is added and null is returned.
        if (relationshipId != null && relationshipId.length() > 0) {
            Relationship relationship = context.getRelationships().getById(relationshipId);
            if (StringUtil.equals("NULL", relationship.getTarget())) {
                audioFrame = ((ShapeCollection6) parent.getShapes()).addAudioFrame(null);
            } else {
                audioFrame = ((ShapeCollection6) parent.getShapes())
                        .addAudioFrame(context.loadMediaShape(relationship.resolvePart()));
            }
        }

        return audioFrame;
    }

    /**
     * The p14:media extension on the shape properties wins over the hyperlink: its embed attribute
     * loads an embedded part, and its link attribute replaces the hyperlink's relationship id. The
     * fallback below runs only when no frame came from embed, so a link is ignored once an
     * embedded part has loaded.
     */
    static ChartShape createAudioFromLink(GroupChild parent, AxesContainer container,
            HyperlinkElement hyperlink, SlideRenderContext context) {
        AudioFrame audioFrame = null;
        String relationshipId = hyperlink.getRelationshipId();
        ShapeCollection6 shapes = (ShapeCollection6) parent.getShapes();
        XmlElement media = findMediaExtension(container.getCatAxis().getProperties().getExtensionList());
        if (media != null) {
            if (media.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String embedId = media.getAttribute("embed",
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if (embedId != null && embedId.length() > 0) {
                    audioFrame = shapes.addAudioFrame(
                            context.loadMediaShape(context.getRelationships().getById(embedId).resolvePart()));
                    // Index 0 matches the audioFile case in applyAudio's switch.
                    audioFrame.getAudioState().setIndex(0);
                }
            }

            if (media.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                relationshipId = media.getAttribute("link",
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
        }

        // If the relationship is neither "NULL", external, nor resolvable to a part, no frame is
        // added and null is returned.
        if (audioFrame == null && relationshipId != null && relationshipId.length() > 0) {
            Relationship relationship = context.getRelationships().getById(relationshipId);
            if (StringUtil.equals("NULL", relationship.getTarget())) {
                audioFrame = shapes.addAudioFrame(null);
            } else if (relationship.getTargetMode() == 1) {
                // Target mode 1 is an external target, as applyAudio writes for a source path; the
                // target is read as a URI path, and when it does not parse as a URI the raw target
                // string is used instead.
                String path;

                try {
                    path = new UriScheme(relationship.getTarget()).getPath();
                } catch (RuntimeException e) {
                    path = relationship.getTarget();
                    CommonUtil.ignoreException(e);
                }

                audioFrame = shapes.addEmbeddedAudio(path);
            } else if (relationship.resolvePart() != null) {
                audioFrame = shapes.addAudioFrame(context.loadMediaShape(relationship.resolvePart()));
                audioFrame.getAudioState().setIndex(0);
            }
        }

        return audioFrame;
    }

    /**
     * Returns null when the list is missing or has no children, or when the extension with the
     * media GUID has no document element; otherwise the p14 media child, which may itself be null.
     */
    static XmlElement findMediaExtension(DrawingContainer extensionList) {
        if (extensionList != null && extensionList.getChildren().length != 0) {
            XmlElement extensionElement = ExtensionUtil
                    .findExtensionElement(extensionList, "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}")
                    .getDocumentElement();
            if (extensionElement != null) {
                return (XmlElement) XmlElements.findChildByNameOf(extensionElement, "media",
                        "http://schemas.microsoft.com/office/powerpoint/2010/main");
            }
            return null;
        }
        return null;
    }

    /**
     * An existing list is returned as is, without checking it for the media extension. Only when
     * the holder has none is a new list built holding the media extension, a p14:media element and
     * an r:embed attribute.
     */
    static DrawingContainer getOrCreateMediaExtension(ContentHolder holder) {
        DrawingContainer extensionList = holder.getExtensionList();
        if (extensionList == null) {
            extensionList = new ExtensionList7();
            ChartElement extension = ExtensionUtil.getOrCreateExtension(extensionList,
                    "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
            XmlElement media = (XmlElement) XmlElements.getOrCreateChild(
                    extension.getXmlDocument().getDocumentElement(), "p14", "media",
                    "http://schemas.microsoft.com/office/powerpoint/2010/main");
            PairOperandsB embedAttribute = extension.getXmlDocument()
                    .createAttribute("r", "embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            media.getAttributes().append(embedAttribute);
        }

        return extensionList;
    }

    static void applyAudio(AudioFrame audioFrame, PictureElement picture, SlideExportContext context) {
        IndexedEntry audioState = audioFrame.getAudioState();
        if (audioState.getExtensionList() == null) {
            audioState.setExtensionList(new ExtensionList7());
        }

        DerivedValueElement extension = ExtensionUtil.findTypedExtension(audioState.getExtensionList(),
                "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
        // The existing media element is looked up before anything is written, so its presence can
        // steer the wav choice below and the link and embed updates in case 0.
        XmlElement media = extension == null ? null
                : (XmlElement) XmlElements.findChildByNameOf(extension.getXmlDocument().getDocumentElement(), "media",
                        "http://schemas.microsoft.com/office/powerpoint/2010/main");
        PictureCopier.applyPictureStyled(audioFrame, picture, context);
        // Index 2 (CD audio) is kept as is. Otherwise index 1 (embedded wav) is chosen only when
        // the frame has audio of type audio/wav and no p14:media element exists; every other frame
        // gets index 0 (audio file). For example, an mp3 part, or a wav with a media element, gets
        // 0.
        if (audioState.getIndex() != 2) {
            if (audioFrame.getAudio() != null
                    && (audioFrame.getAudio() == null
                            || "audio/wav".equals(audioFrame.getAudio().getContentType()) && media == null)) {
                audioState.setIndex(1);
            } else {
                audioState.setIndex(0);
            }
        }

        // Clears any previous media element so createMedia below starts from one element of the
        // chosen kind.
        picture.getCatAxis().getProperties().setMedia(null);
        Relationship relationship;
        switch (audioState.getIndex()) {
            case 0:
                HyperlinkElement audioFile = (HyperlinkElement) picture.getCatAxis().getProperties()
                        .createMedia("audioFile").getElement();

                if (audioFrame.getAudio() != null) {
                    RelationshipOwnerPart mediaPart = context.getOrCreateMedia(audioFrame.getAudio());
                    // When the media part's content type has no relationship content type, a
                    // generic media relationship by part name is used instead of createForPart.
                    if (mediaPart.getContentType().getRelationshipType().getContentType() == null) {
                        relationship = context.getRelationships().create(
                                "http://schemas.microsoft.com/office/2007/relationships/media", mediaPart.getPartName());
                    } else {
                        relationship = context.getRelationships().createForPart(mediaPart);
                    }
                } else if (audioFrame.getSourcePath() == null || audioFrame.getSourcePath().length() == 0) {
                    // A frame with no audio and no source path gets a "NULL" target, which the
                    // loaders turn back into a frame with no audio.
                    relationship = context.getRelationships()
                            .create(AudioPart.AUDIO_RELATIONSHIP_TYPE.getContentType(), "NULL");
                } else {
                    // Mode 1 marks an external file URI, which createAudioFromLink reads back as a
                    // path.
                    relationship = context.getRelationships().createWithMode(
                            AudioPart.AUDIO_RELATIONSHIP_TYPE.getContentType(),
                            CommonUtil.toFileUri(audioFrame.getSourcePath()), (byte) 1);
                }

                audioFile.setRelationshipId(relationship.getRelId());
                XmlElement mediaElement;
                // Embedded audio also gets a mode 0 media relationship, recorded as r:embed on the
                // p14:media element in the audio state's extension list, which createAudioFromLink
                // reads first on load.
                if (audioFrame.getAudio() != null) {
                    ChartElement mediaExtension = ExtensionUtil.getOrCreateExtension(audioState.getExtensionList(),
                            "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
                    Relationship embedRelationship = context.getRelationships().createWithMode(
                            "http://schemas.microsoft.com/office/2007/relationships/media",
                            context.getOrCreateMedia(audioFrame.getAudio()).getPartName(), (byte) 0);
                    mediaElement = (XmlElement) XmlElements
                            .getOrCreateChild(mediaExtension.getXmlDocument().getDocumentElement(), "p14", "media",
                                    "http://schemas.microsoft.com/office/powerpoint/2010/main");
                    mediaElement.setAttribute("embed",
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                            embedRelationship.getRelId());
                }

                // An existing media element is kept in line with the frame: embed is removed when
                // there is no audio, and link points at the source path or is removed when there
                // is none.
                if (media != null) {
                    if (audioFrame.getAudio() == null) {
                        media.removeAttribute("embed",
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                    }

                    if (audioFrame.getSourcePath() != null && audioFrame.getSourcePath().length() > 0) {
                        media.setAttribute("link",
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                                context.getRelationships().createWithMode(
                                        "http://schemas.microsoft.com/office/2007/relationships/media",
                                        CommonUtil.toFileUri(audioFrame.getSourcePath()), (byte) 1).getRelId());
                    } else {
                        media.removeAttribute("link",
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                    }
                }
                break;
            // Index 1 and any value other than 0 and 2 land here and embed the audio part as
            // wavAudioFile.
            default:
                ((EmbedReference) picture.getCatAxis().getProperties().createMedia("wavAudioFile").getElement())
                        .setEmbed(context.getRelationships()
                                .createForPart(context.getOrCreateMedia(audioFrame.getAudio())).getRelId());
                break;
            case 2:
                ChartRange cdRange = (ChartRange) picture.getCatAxis().getProperties().createMedia("audioCd")
                        .getElement();
                // Reverse of createCdAudio: the casts back to byte turn 255 into -1, and the long
                // mask stores an int time as unsigned, so -1 becomes 4294967295.
                cdRange.getStart().setTrack((byte) audioFrame.getStartTime());
                cdRange.getStart().setTime(audioFrame.getEndTime() & 4294967295L);
                cdRange.getEnd().setTrack((byte) audioFrame.getTrackIndex());
                cdRange.getEnd().setTime(audioFrame.getFadeDuration() & 4294967295L);
                break;
        }

        // Timing is only touched for frames whose parent slide is a SlideBase; the timing object
        // and its time node list are created on demand.
        if (TypeUtil.isInstance(audioFrame.getParentSlide(), SlideBase.class)) {
            TimedSlide slide = (TimedSlide) audioFrame.getParentSlide();
            long duration = AnimationTimelineLoader.computeTotalDuration(slide);
            if (slide.getTimingHolder().getTiming() == null) {
                slide.getTimingHolder().setTiming(new AnimationTiming2());
            }

            AnimationTiming2 timing = slide.getTimingHolder().getTiming();
            TimingContainer2 timeNodes = timing.getTimeNodeList();
            if (timeNodes == null) {
                timeNodes = timing.createTimeNodeList();
            }

            MediaElement mediaNode = null;
            // The first MediaElement among the nodes collected for this frame is reused; only when
            // none is found is a new audio child created.
            for (IRShape node : SlideDocumentProcessor.collectTimingNodes(timeNodes, audioFrame)) {
                if (TypeUtil.isInstance(node.getElement(), MediaElement.class)) {
                    mediaNode = (MediaElement) node.getElement();
                    break;
                }
            }

            if (mediaNode == null) {
                mediaNode = (MediaElement) timeNodes.createChild("audio").getElement();
            }

            // The effect receives one more than the computed total, so 5000 becomes 5001, narrowed
            // to int.
            ++duration;
            AnimationHelper.configureAudioEffect(mediaNode, audioFrame, (int) duration, audioFrame.getVolume());
        }

    }
}
