/*
 * Resolves picture and media parts of a package into loaded objects, and caches each result under
 * its NamedPart. getImage filters out some formats and hands a miss to loadImage, which builds the
 * image either from the part's bytes or from its source item through the host's hyperlink
 * collection. loadMedia checks the video and media caches, then opens a stream and reads its
 * leading bytes to pick a content type. It then dispatches to loadVideo or loadAudio, each of
 * which stores the result and marks the part dirty. Failures are reported through logMessage,
 * which writes only when the host's load options carry a logger.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException;
import com.belvovio.viewer.internal.c.a.s.c.zlib.StreamException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class ImageLoader extends PackageMarker {

    /**
     * Every collection and reader this class uses is reached through this host.
     */
    private final Presentation2 host;
    /**
     * Only successful loads are stored here, so a part whose load failed is attempted again on the
     * next getImage call.
     */
    private final Dictionary2<NamedPart, ImageData> imageCache;
    private final LockGuard context;
    private ItemList<NamedPart> imageSources;
    private ItemList<HyperlinkData> mediaSources;
    private Dictionary2<NamedPart, Color3> mediaCache;
    private Dictionary2<NamedPart, MediaData> videoCache;
    /**
     * This is held separately from the host's load options, and those host options are what
     * logMessage and loadMedia consult.
     */
    private PresentationStyles loadOptions;

    /**
     * The pen context must actually be a Presentation2, or the cast throws; all caches and source
     * lists start empty.
     */
    public ImageLoader(PenContext penContext, LockGuard context) {
        this.host = (Presentation2) penContext;
        this.context = context;
        this.imageCache = new Dictionary2<NamedPart, ImageData>();
        this.setMediaCache(new Dictionary2<NamedPart, Color3>());
        this.setVideoCache(new Dictionary2<NamedPart, MediaData>());
        this.setImageSources(new ItemList<NamedPart>());
        this.setMediaSources(new ItemList<HyperlinkData>());
    }

    final Presentation2 getHost() {
        return host;
    }

    public final PresentationStyles getLoadOptions() {
        return loadOptions;
    }

    public final void setLoadOptions(PresentationStyles value) {
        loadOptions = value;
    }

    public final LockGuard getContext() {
        return context;
    }

    /**
     * Messages are silently dropped when the host has no load options or its options carry no
     * logger.
     */
    final void logMessage(String message, int level) {
        if (this.getHost().getLoadOptions() != null && this.getHost().getLoadOptions().getLogger() != null) {
            ParseException2 diagnostic = new ParseException2(message, level);
            diagnostic.report(this.getHost().getLoadOptions().getLogger());
        }
    }

    /**
     * A null part yields the shared placeholder. Names ending in .pdf, .pict or .svm in any letter
     * case return null and are never cached; for example "/ppt/media/image1.PDF" lowercases to end
     * in ".pdf". Anything else comes from the cache, or is loaded on a miss.
     */
    final ImageData getImage(NamedPart sourcePart) {
        if (sourcePart == null) {
            return ((ImageManager) this.host.getHyperlinkCollection()).getPlaceholder();
        }

        if (StringUtil.endsWith(StringUtil.toLowerCase(sourcePart.getPartName()), ".pdf")
                || StringUtil.endsWith(StringUtil.toLowerCase(sourcePart.getPartName()), ".pict")
                || StringUtil.endsWith(StringUtil.toLowerCase(sourcePart.getPartName()), ".svm")) {
            return null;
        }

        if (!imageCache.containsKey(sourcePart)) {
            return this.loadImage(sourcePart);
        }

        return imageCache.get_Item(sourcePart);
    }

    /**
     * The inner handlers turn image-creation failures into a logged warning and a null result,
     * without caching. The outer handlers cover decompression and stream failures. Only the
     * corrupted-data case also marks the part dirty.
     */
    private ImageData loadImage(NamedPart sourcePart) {
        try {
            ImageData image = null;
            try {
                // A part with no source item is decoded from its raw bytes; otherwise the image is
                // looked up by the source item.
                if (sourcePart.getSourceItem() == null) {
                    image = this.getHost().getHyperlinkCollection().createImage(sourcePart.getBytes());
                } else {
                    image = ((ImageManager) this.getHost().getHyperlinkCollection())
                            .getImageByKey(sourcePart.getSourceItem());
                }
            } catch (ImageLoadException ex) {
                this.logLoadError(sourcePart.getPartName());
                return null;
            } catch (ArgumentException2 ae) {
                this.logLoadError(sourcePart.getPartName());
                return null;
            }

            // Whatever createImage or getImageByKey returned is cached at this point, and the part
            // is flagged dirty.
            imageCache.addItem(sourcePart, image);
            sourcePart.setDirty(true);
            return image;
        } catch (InflateException e) {
            sourcePart.setDirty(true);
            String warningMessage = StringUtil.format("Embedded image is corrupted: {0}", sourcePart.getPartName());
            this.logMessage(warningMessage, 1);

            return null;
        } catch (StreamException e) {
            String warningMessage = StringUtil.format("Error occured loading image: {0}", e.getMessage());
            this.logMessage(warningMessage, 1);

            return null;
        }
    }

    /**
     * video and audio are single-element out-parameters, and the cache lookups write into element
     * 0. On a video hit, audio[0] is cleared so the caller sees only the video. On a media-cache
     * hit, video is left as the lookup set it.
     */
    final void loadMedia(NamedPart sourcePart, MediaData[] video, Color3[] audio) {

        if (getVideoCache().tryGetValue(sourcePart, video)) {
            audio[0] = null;
            return;
        }

        if (getMediaCache().tryGetValue(sourcePart, audio)) {
            return;
        }
        Blob2 stream = null;
        if (sourcePart.getSourceItem() != null) {
            // The flag passed to openStream is true only when the host has load options and the
            // render options' source type is exactly 1.
            boolean embedded = this.getHost().getLoadOptions() != null
                    && this.getHost().getLoadOptions().getRenderOptions().getSourceType() == 1;
            
            stream = this.getHost().getDocumentReader().openStream(sourcePart.getSourceItem(), embedded);
        } else {
            stream = this.getHost().getDocumentReader().openBytes(sourcePart.getBytes());
        }

        String contentType = null;

        // Detect the content type from the leading bytes of the stream
        AsyncStream inputStream = stream.getStream();
        try {
            // Only one read of up to DEFAULT_BUFFER_SIZE bytes is made; decodeText derives the
            // content type from that prefix alone.
            int bufferLen = (int) StreamUtils.DEFAULT_BUFFER_SIZE;
            byte[] buffer = new byte[bufferLen];
            inputStream.read(buffer, 0, buffer.length);
            contentType = ProgIdRegistry.decodeText(buffer);
        } finally {
            if (inputStream != null)
                inputStream.dispose();
        }

        // Only a type starting with "video" goes to loadVideo; every other result, including an
        // unrecognised prefix, is treated as audio.
        if (StringUtil.startsWith(contentType, "video")) {
            video[0] = this.loadVideo(sourcePart, stream);
        } else {
            audio[0] = this.loadAudio(sourcePart, stream);
        }
    }

    /**
     * The source is picked in this order: a given stream, then raw bytes when the part has no
     * source item, then the source item itself. Both lookup arguments are passed as null.
     */
    final MediaData loadVideo(NamedPart sourcePart, Blob2 stream) {
        MediaCollection tableCollection = (MediaCollection) this.getHost().getAnimationCollection();
        MediaItem video = null;
        if (stream != null) {
            video = tableCollection.addFromStream(stream, null, null);
        } else if (sourcePart.getSourceItem() == null) {
            video = tableCollection.addMedia(sourcePart.getBytes(), null, null);
        } else {
            video = tableCollection.addFromSource(sourcePart.getSourceItem(), null, null);
        }
        getVideoCache().addItem(sourcePart, video);
        sourcePart.setDirty(true);

        return video;
    }

    final Color3 loadAudio(NamedPart sourcePart, Blob2 stream) {
        // This follows the same stream, bytes, then source-item order as loadVideo, but works
        // against the host's table collection.
        ImageDataCache tableCollection = (ImageDataCache) this.getHost().getTableCollection();
        Color3 audio = null;
        if (stream != null) {
            audio = tableCollection.addFromStream(stream);
        } else if (sourcePart.getSourceItem() == null) {
            audio = tableCollection.getImage(sourcePart.getBytes());
        } else {
            audio = tableCollection.addFromSource(sourcePart.getSourceItem());
        }

        // The result must be a PairOperands so that its extension and metadata path can be set.
        PairOperands audio2 = (PairOperands) audio;
        // The extension is the text after the last dot, so "media1.mp3" gives "mp3". A name with
        // no dot leaves the extension null.
        int extensionPosition = StringUtil.lastIndexOf(sourcePart.getPartName(), '.');
        String extension = extensionPosition >= 0
                ? StringUtil.substring(sourcePart.getPartName(), extensionPosition + 1)
                : null;
        audio2.setExtension(extension);

        String fileName = sourcePart.getPartName();
        // Each "/Media/" occurrence is removed from the part name, so "/Media/clip.wav" is stored
        // as the path "clip.wav".
        audio2.getMetadata().setPath(StringUtil.replace(fileName, "/Media/", ""));

        getMediaCache().addItem(sourcePart, audio);
        sourcePart.setDirty(true);

        return audio;
    }

    /**
     * Logged at level 1, the same level used for the other load warnings.
     */
    private void logLoadError(String partName) {
        String warningMessage = StringUtil.format("GDI+ error occured loading image: {0}", partName);
        this.logMessage(warningMessage, 1);
    }

    final Dictionary2<NamedPart, ImageData> getImageCache() {
        return imageCache;
    }

    /**
     * A key matches when either its full part name or the segment after its last '/' equals
     * imageName. For example, "/ppt/media/image2.png" matches "image2.png". The first match in key
     * iteration order wins, and only images already loaded into the cache can be found.
     */
    public final ImageData findImageByName(String imageName) {
        Iterator iterator = this.imageCache.keys().iterator();
        try {
            while (iterator.hasNext()) {
                NamedPart key = (NamedPart) iterator.next();
                String partName = key.getPartName();
                if (StringUtil.equals(partName, imageName)
                        || StringUtil.equals(StringUtil.substringAfterLast(partName, '/'), imageName)) {
                    return this.imageCache.get_Item(key);
                }
            }
            return null;
        } finally {
            // The iterator is disposed whether the loop returns a match or finishes empty.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * This uses the same full-name or last-segment matching as findImageByName, but searches the
     * registered source parts and returns the part itself rather than a loaded image.
     */
    public final NamedPart findSourceByName(String imageName) {
        Iterator iterator = this.getImageSources().iterator();
        try {
            while (iterator.hasNext()) {
                NamedPart key = (NamedPart) iterator.next();
                String partName = key.getPartName();
                if (StringUtil.equals(partName, imageName)
                        || StringUtil.equals(StringUtil.substringAfterLast(partName, '/'), imageName)) {
                    return key;
                }
            }
            return null;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    final ItemList<NamedPart> getImageSources() {
        return imageSources;
    }

    private void setImageSources(ItemList<NamedPart> value) {
        imageSources = value;
    }

    final ItemList<HyperlinkData> getMediaSources() {
        return mediaSources;
    }

    private void setMediaSources(ItemList<HyperlinkData> value) {
        mediaSources = value;
    }

    final Dictionary2<NamedPart, Color3> getMediaCache() {
        return mediaCache;
    }

    private void setMediaCache(Dictionary2<NamedPart, Color3> value) {
        mediaCache = value;
    }

    final Dictionary2<NamedPart, MediaData> getVideoCache() {
        return videoCache;
    }

    private void setVideoCache(Dictionary2<NamedPart, MediaData> value) {
        videoCache = value;
    }
}
