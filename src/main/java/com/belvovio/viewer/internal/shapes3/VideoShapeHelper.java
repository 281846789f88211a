/*
 * Moves video shapes between document XML and the shape model. createVideoShape builds a shape
 * from an element's media node. It prefers an embedded part, then falls back to the linked
 * relationship, and copies the trim start and end into the shape's left and top. applyVideoElement
 * writes the reverse: it adds relationships for the video, stores the trim attributes, and makes
 * sure the slide timing holds a video node for the shape. Both apply paths edit one media
 * extension, which is keyed by a fixed GUID and created on demand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.VideoPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationLinkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.Node2;

class VideoShapeHelper {
    /**
     * Returns null when neither an embedded part, a resolvable relationship part nor an external
     * target yields a shape.
     */
    static IVideoShape createVideoShape(ShapeCollection2 shapes, AxesContainer chartSeries, RelationLinkElement musicElement, SlideRenderContext context) {
        VideoShape shape = null;
        // The element's own link id is the default; a link attribute on the media node replaces it
        // below.
        String videoRelId = musicElement.getLinkId();
        Node2 mediaNode = NodeLookup.findNode(chartSeries.getCatAxis().getExtension().findDrawing());
        if (mediaNode != null) {
            // An embed id that loads a frame wins: shape is then set, so the relationship path
            // below is skipped.
            if (mediaNode.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String embedId = mediaNode.getAttributeValue("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if (!StringUtil.isEmpty(embedId)) {
                    shape = shapes.addVideoFrame(context.loadFrame(context.getRelationships().findRelationship(embedId).resolvePart()));
                }
            }
            if (mediaNode.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                videoRelId = mediaNode.getAttributeValue("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
        }
        if (shape == null && !StringUtil.isEmpty(videoRelId)) {
            Relationship relationRef = context.getRelationships().findRelationship(videoRelId);
            // Mode 1 is the same value applyVideoElement writes for external links; such a video
            // gets only a name, with no loaded frame.
            if (relationRef.getTargetMode() == 1) {
                String name = null;
                try {
                    UriScheme shapePersistentId = new UriScheme(relationRef.getTarget());
                    // For http or https targets the whole target string becomes the name; for
                    // other schemes only the opaque path is kept.
                    name = ((("http".equals(shapePersistentId.getScheme()) || "https".equals(shapePersistentId.getScheme())) ? relationRef.getTarget() : shapePersistentId.getOpaquePath()));
                } catch (RuntimeException exc) {
                    // A target that cannot be parsed as a URI is used unchanged, and the exception
                    // is dropped.
                    name = relationRef.getTarget();
                    CommonUtil.ignoreException(exc);
                }

                shape = shapes.addVideo();
                shape.setName21(name);
            } else if (relationRef.resolvePart() != null) {
                shape = shapes.addVideoFrame(context.loadFrame(relationRef.resolvePart()));
            }
        }
        if (shape == null) {
            return null;
        }

        if (mediaNode != null) {
            // Trim start goes to left and trim end to top, the same fields applyVideoElement
            // writes back as st and end.
            Node2 trimNode = mediaNode.findChild("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            if (trimNode != null) {
                {
                    float tempVar = 0;
                    float[] tempRef_tempVar = new float[] {tempVar};
                    // The parser writes into a one-element array seeded with 0, so 0 is stored
                    // whenever the parse leaves the slot unchanged.
                    FloatUtil.parseFloat(trimNode.getStringAttribute("st"), 511, CultureInfo2.getInvariant(), tempRef_tempVar);
                    tempVar = tempRef_tempVar[0];
                    shape.setLeft(tempVar);
                }

                {
                    float tempVar2 = 0;
                    float[] tempRef_tempVar2 = new float[] {tempVar2};
                    FloatUtil.parseFloat(trimNode.getStringAttribute("end"), 511, CultureInfo2.getInvariant(), tempRef_tempVar2);
                    tempVar2 = tempRef_tempVar2[0];
                    shape.setTop(tempVar2);
                }
            }
        }

        return shape;
    }

    static void applyVideoElement(VideoShape videoShape, PictureElement frame, SlideExportContext context) {
        PictureCopier.applyPictureStyled(videoShape, frame, context);
        // A non-empty name marks a video linked by path rather than holding data.
        boolean isExternal = !StringUtil.isEmpty(videoShape.getName90());
        if (isExternal || videoShape.getVideo() != null) {
            // A linked video whose path is a local file is read into the presentation's media
            // collection and from then on treated as embedded.
            if ((videoShape.getVideo() == null) && FileUtils.isFile(videoShape.getName90())) {
                videoShape.setVideo(((MediaCollection)context.getPresentation().getMediaCollection()).addMedia(FileUtils.readAllBytes(videoShape.getName90()), null, null));
                isExternal = false;
            }
            RelationLinkElement link = (RelationLinkElement)frame.getCatAxis().getExtension().getChildByName("videoFile").getElement();
            // External videos get a file URI with mode 1, embedded ones their media path with mode
            // -1; the new relationship id replaces the videoFile link id.
            link.setLinkId(context.getRelationships().addRelationship(VideoPart.videoRelationshipType.getContentType(), isExternal ? CommonUtil.toFileUri(videoShape.getName90()) : context.getOrCreateAudio(videoShape.getVideo()).getPath(), isExternal ? (byte) 1 : (byte) -1).getRelId());
            ChartElement extension = getOrCreateMediaElement(videoShape);
            // With video data both the embed and an optional link are written; without data only
            // the link attribute is handled.
            if (videoShape.getVideo() != null) {
                applyVideoRelations(videoShape, extension, frame, isExternal, context);
            } else {
                applyFallbackLink(videoShape, extension, isExternal, context);
            }

        }

        // Zero means no trim, so the trim node is touched only when left or top is set, and a zero
        // value leaves any existing attribute as it is.
        if ((videoShape.getLeft() != 0) || (videoShape.getTop() != 0)) {
            Node2 mediaNode = (Node2)XmlElements.findChildByNamespace(getOrCreateMediaElement(videoShape).getXmlNode().getNode(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            Node2 trimNode = mediaNode.findChild("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            if (trimNode == null) {
                trimNode = mediaNode.getParentNode().createChild("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                mediaNode.appendChild(trimNode);
            }

            if (videoShape.getLeft() != 0) {
                trimNode.setAttribute("st", FloatUtil.formatFloat(videoShape.getLeft(), CultureInfo2.getInvariant()));
            }

            if (videoShape.getTop() != 0) {
                trimNode.setAttribute("end", FloatUtil.formatFloat(videoShape.getTop(), CultureInfo2.getInvariant()));
            }

        }

        // Only shapes on a SlideOwner slide get a timing node; the timing sequence and its time
        // node list are created when absent.
        if (TypeUtil.isInstance(videoShape.getParentSlide(), SlideOwner.class)) {
            Slide3 slide = (Slide3)videoShape.getParentSlide();
            long totalMs = AnimationTimelineLoader.computeTotalDuration(slide);
            if (slide.getTiming().getSequence() == null) {
                slide.getTiming().setSequence(new AnimationTiming2());
            }

            TimingContainer2 timeNodeList = slide.getTiming().getSequence().getTimeNodeList();
            if (timeNodeList == null) {
                timeNodeList = slide.getTiming().getSequence().createTimeNodeList();
            }

            FullScreenMedia videoNode = null;
            // An existing video timing node for this shape is reused; a new "video" child is added
            // only when none is found.
            for (ElementHolder videoRef : SlideDocumentProcessor.collectTimingNodes(timeNodeList, videoShape)) {
                if (TypeUtil.isInstance(videoRef.getElement(), FullScreenMedia.class)) {
                    videoNode = (FullScreenMedia)videoRef.getElement();
                    break;
                }

            }

            if (videoNode == null) {
                videoNode = (FullScreenMedia)timeNodeList.createChild("video").getElement();
            }

            // The value passed is the slide's computed total duration plus one, cast to int; for
            // example 2000 gives 2001.
            AnimationHelper.configureVideoEffect(videoNode, videoShape, (int)(totalMs + 1), videoShape.getShapeIdCode2());
        }

    }

    /**
     * Writes the embed id as a media relationship to the stored data, and a link id to the file
     * URI only for external videos; otherwise any old link attribute is removed.
     */
    private static void applyVideoRelations(VideoShape videoShape, ChartElement extension, PictureElement frame, boolean isExternal, SlideExportContext context) {
        Node2 mediaNode = (Node2)XmlElements.findChildByNamespace(extension.getXmlNode().getNode(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
        mediaNode.setAttributeWithNamespace("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().addRelationship("http://schemas.microsoft.com/office/2007/relationships/media", context.getOrCreateAudio(videoShape.getVideo()).getPath(), (byte) -1).getRelId());
        if (isExternal) {
            mediaNode.setAttributeWithNamespace("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().addRelationship("http://schemas.microsoft.com/office/2007/relationships/media", CommonUtil.toFileUri(videoShape.getName90()), (byte) 1).getRelId());
        } else {
            mediaNode.removeAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        DrawingContainer drw;
        // The existing drawing is reused and created only when absent; its first child, added if
        // there is none, receives the extension's element id.
        if (frame.getCatAxis().getExtension().findDrawing() != null) {
            drw = frame.getCatAxis().getExtension().findDrawing();
        } else {
            drw = frame.getCatAxis().getExtension().getOrCreateDrawing();
        }

        ((drw.getChildren().length > 0) ? drw.getChildren()[0] : drw.addChild()).setNamespaceDeclarations(extension.getElementId());
    }

    /**
     * Used when there is no video data: only the link attribute is set or removed, and nothing
     * happens when the extension has no media child.
     */
    private static void applyFallbackLink(VideoShape videoShape, ChartElement extension, boolean isExternal, SlideExportContext context) {
        Node2 mediaNode = (Node2)XmlElements.findChildByNameOf(extension.getXmlNode().getNode(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
        if (mediaNode != null) {
            if (isExternal) {
                mediaNode.setAttributeWithNamespace("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().addRelationship("http://schemas.microsoft.com/office/2007/relationships/media", CommonUtil.toFileUri(videoShape.getName90()), (byte) 1).getRelId());
            } else {
                mediaNode.removeAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
        }
    }

    /**
     * Creates the shape's extension list when missing, then returns the extension with the fixed
     * GUID, creating it if needed, so every call for a shape edits the same element.
     */
    private static ChartElement getOrCreateMediaElement(VideoShape videoShape) {
        ShapeOrigin coreShape = videoShape.getCoreShape();
        if (coreShape.getContainer() == null) {
            coreShape.setContainer(new ExtensionList7());
        }

        return ExtensionUtil.getOrCreateExtension(coreShape.getContainer(), "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
    }
}
