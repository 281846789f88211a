/*
 * Converts media in both directions between ODF draw plugin elements and audio or video shapes.
 * createMediaShape reads a plugin element's href and params into a new shape, and importAudioFrame
 * and importVideoFrame write a shape back as a plugin element. The read side maps "Loop" and
 * "Mute" through MediaKeyNames. addMediaOptions writes the same names, so stopOnEnd and volume 0
 * survive a round trip.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.BooleanStrings;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawObject;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.OdfNamedValue;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class MediaFrameImporter {
    /**
     * The param switches below use index 0 for "Loop" and index 1 for "Mute".
     */
    private final static StringIndexMap MediaKeyNames = new StringIndexMap("Loop", "Mute");

    /**
     * Returns a video shape only when an embedded part (show == 1) loads as video. Every other
     * case returns an audio shape, and an empty one is created at the frame bounds if nothing else
     * produced a shape.
     */
    public static Shape3 createMediaShape(ShapeCollection2 shapes, DrawShapeProperties frameElement, DrawObject pluginElement,
            ImageLoader loader) {
        if (shapes == null) {
            throw new ArgumentNullException3("shapes");
        }
        if (pluginElement == null) {
            throw new ArgumentNullException3("pluginElement");
        }

        RectangleF2 frame = StringChecks.toRectangle(frameElement.getX(), frameElement.getY(),
                frameElement.getWidth(), frameElement.getHeight()).copy();

        ChartShape audioFrame = null;
        SmartArtShape videoFrame = null;
        // A missing or empty href skips loading entirely and ends in the empty audio frame further
        // down.
        if (StringChecks.hasValue(pluginElement.getHref())) {
            // Show 1 looks the href up as a part through the loader. Any other value passes the
            // href unchanged to addAudioFile.
            if (pluginElement.getShow() == 1) {
                NamedPart part = loader.findSourceByName(pluginElement.getHref());
                // If no part matches the href, neither shape is created here, and the fallback
                // audio frame below is used.
                if (part != null) {
                    MediaData videoData = null;
                    Color3 audioData = null;
                    // loadMedia returns its two results through these one-element arrays, which
                    // serve as out parameters.
                    MediaData[] videoDataWrapper = new MediaData[1];
                    Color3[] audioDataWrapper = new Color3[1];
                    loader.loadMedia(part, videoDataWrapper, audioDataWrapper);
                    videoData = videoDataWrapper[0];
                    audioData = audioDataWrapper[0];

                    // When the part yields video data, video is used; otherwise the audio result
                    // goes to addAudioWithBounds.
                    if (videoData != null) {
                        videoFrame = shapes.addVideoWithBounds(frame.getX(), frame.getY(), frame.getWidth(),
                                frame.getHeight(), videoData);
                    } else {
                        audioFrame = shapes.addAudioWithBounds(frame.getX(), frame.getY(), frame.getWidth(),
                                frame.getHeight(), audioData);
                    }
                }
            } else {
                audioFrame = shapes.addAudioFile(frame.getX(), frame.getY(), frame.getWidth(),
                        frame.getHeight(), pluginElement.getHref());
            }
        }

        if (videoFrame != null) {
            setupVideoShape(videoFrame, pluginElement, loader);
            return videoFrame;
        }

        // This fallback covers an empty href and an unmatched part: an audio frame with no data,
        // positioned at the parsed frame bounds.
        if (audioFrame == null) {
            audioFrame = shapes.addAudioFrame(null);
            audioFrame.setFrame(new ShapeFrame2(frame.getX(), frame.getY(),
                    frame.getWidth(), frame.getHeight(), (byte) 0, (byte) 0, 0f));
        }

        // Every non-video path ends here, so the Loop and Mute params also apply to the fallback
        // frame.
        setupAudioShape(audioFrame, pluginElement);
        return audioFrame;
    }

    /**
     * Gives the video a 1x1 bitmap cleared to a single named color as its fill image, stores the
     * bitmap through the host's collection, then applies the same param rules as the audio path.
     */
    private static void setupVideoShape(SmartArtShape videoFrame, DrawObject pluginElement, ImageLoader loader) {
        RasterBitmap bitmap = new RasterBitmap(1, 1);
        try {
            Graphics2 graphics = Graphics2.create(bitmap);
            try {
                ArgbColor color = ArgbColor.namedColor35().duplicate();
                graphics.clear(color);
            } finally {
                // The graphics object is disposed before the bitmap, and always before the image
                // is stored.
                if (graphics != null) {
                    graphics.dispose();
                }
            }
            // storeImage runs while the bitmap is still alive; the outer finally disposes the
            // bitmap afterwards, even if storing throws.
            videoFrame.getFillFormat().getBlip().setImage(
                    ((AudioDataContainer) loader.getHost().getHyperlinkCollection()).storeImage(bitmap));
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        // Volume starts at 2. A Mute value that parses to 1 drops it to 0, and a later Mute that
        // parses otherwise does not raise it back.
        videoFrame.setVolume(2);
        for (OdfNamedValue param : pluginElement.getParams()) {
            switch (MediaKeyNames.indexOf(param.getName())) {
                // Loop drives stopOnEnd: a value parsing to 1 sets it true, and anything else sets
                // it false.
                case 0 -> videoFrame.setStopOnEnd(StringChecks.parseBoolFlag(param.getValue()) == 1);
                case 1 -> {
                    if (StringChecks.parseBoolFlag(param.getValue()) == 1) {
                        videoFrame.setVolume(0);
                    }
                }
            }
        }
    }

    private static void setupAudioShape(ChartShape audioFrame, DrawObject pluginElement) {
        // The rules match setupVideoShape. For example, params Loop parsing to 1 and Mute parsing
        // to 0 give stopOnEnd true and volume 2.
        audioFrame.setVolume(2);
        for (OdfNamedValue param : pluginElement.getParams()) {
            switch (MediaKeyNames.indexOf(param.getName())) {
                case 0 -> audioFrame.setStopOnEnd(StringChecks.parseBoolFlag(param.getValue()) == 1);
                case 1 -> {
                    if (StringChecks.parseBoolFlag(param.getValue()) == 1) {
                        audioFrame.setVolume(0);
                    }
                }
            }
        }
    }

    /**
     * Writes an audio shape as a plugin element under the frame element: first the label, then the
     * href and show flag, then the Loop, Mute and VolumeDB params.
     */
    public static void importAudioFrame(ChartShape audioFrame, DrawShapeProperties frameElement,
            PresentationEmbeddings embeddings) {
        if (audioFrame == null) {
            throw new ArgumentNullException3("audioFrame");
        }
        if (frameElement == null) {
            throw new ArgumentNullException3("frameElement");
        }

        ShapeIdWriter.writeLabel(audioFrame, frameElement);

        DrawObject pluginElement = createPluginElement(frameElement);
        // Embedded audio is registered and marked show 1 only while the embeddings object is not
        // marked. Otherwise the href stays empty, as set by createPluginElement.
        if (audioFrame.getAudio() != null) {
            if (!embeddings.isMarked()) {
                pluginElement.setHref(embeddings.registerAudio(audioFrame.getAudio()));
                pluginElement.setShow(1);
            }
        } else {
            // For linked audio, an empty source path gives an empty href; any other path is
            // converted to a file URI.
            pluginElement.setHref(StringUtil.isEmpty(audioFrame.getSourcePath())
                    ? StringUtil.EMPTY : CommonUtil.toFileUri(audioFrame.getSourcePath()));
        }

        addMediaOptions(audioFrame.isStopOnEnd(), audioFrame.getVolume(), pluginElement);
    }

    /**
     * Mirrors importAudioFrame for video, with getPoster as the value that registerVideo stores.
     */
    public static void importVideoFrame(SmartArtShape videoFrame, DrawShapeProperties frameElement,
            PresentationEmbeddings embeddings) {
        if (videoFrame == null) {
            throw new ArgumentNullException3("videoFrame");
        }
        if (frameElement == null) {
            throw new ArgumentNullException3("frameElement");
        }

        ShapeIdWriter.writeLabel(videoFrame, frameElement);

        DrawObject pluginElement = createPluginElement(frameElement);
        if (videoFrame.getPoster() != null) {
            // While the embeddings object is marked, the poster is not registered and the href
            // stays empty.
            if (!embeddings.isMarked()) {
                pluginElement.setHref(embeddings.registerVideo(videoFrame.getPoster()));
                pluginElement.setShow(1);
            }
        } else {
            pluginElement.setHref(StringUtil.isEmpty(videoFrame.getSourcePath())
                    ? StringUtil.EMPTY : CommonUtil.toFileUri(videoFrame.getSourcePath()));
        }

        addMediaOptions(videoFrame.isStopOnEnd(), videoFrame.getVolume(), pluginElement);
    }

    /**
     * Creates a "plugin" child under the frame element with a fixed MIME type, link type 1,
     * actuate 1 and an empty href, which callers overwrite when they have a source.
     */
    private static DrawObject createPluginElement(DrawShapeProperties frameElement) {
        DrawObject pluginElement = (DrawObject) frameElement.createShape("plugin").getElement();
        pluginElement.setMimeType("application/vnd.sun.star.media");
        pluginElement.setLinkType(1);
        pluginElement.setActuate(1);
        pluginElement.setHref(StringUtil.EMPTY);
        return pluginElement;
    }

    /**
     * Adds three params in a fixed order. Loop comes from the loop flag, Mute is true only when
     * volume is 0, and VolumeDB is always "0". Spaces in the formatted boolean text become
     * underscores. For example, loop false and volume 0 give Loop = format(false) and Mute =
     * format(true).
     */
    private static void addMediaOptions(boolean loop, int volume, DrawObject pluginElement) {
        OdfNamedValue loopParam = pluginElement.addParam();
        loopParam.setName("Loop");
        loopParam.setValue(StringUtil.spacesToUnderscores(BooleanStrings.format(loop)));

        OdfNamedValue muteParam = pluginElement.addParam();
        muteParam.setName("Mute");
        muteParam.setValue(StringUtil.spacesToUnderscores(BooleanStrings.format(volume == 0)));

        OdfNamedValue volumeParam = pluginElement.addParam();
        volumeParam.setName("VolumeDB");
        volumeParam.setValue("0");
    }
}
