/*
 * Collects the files that a presentation save adds to its package and hands out the paths that
 * point at them. OLE data and images share one counter, read through nextId and currentId, so
 * their numbers interleave. Embedded pictures are numbered from their cache's size and become
 * Pictures/imageN paths, while audio and video names are numbered from their own maps' sizes under
 * Media/. Audio, video, OLE and embedded registrations return the earlier path for a key seen
 * before. applyImageFill needs setShapeTree to have been called, since it writes into that tree's
 * fill-image style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.api.slides.collections.generic.SortedDictionary;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFrame;
import com.belvovio.viewer.internal.core.api.slides.common.packaging.SaveContextBase;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;
import java.util.Iterator;

class PresentationEmbeddings extends SaveContextBase {
    private final PresentationDocument presentation;
    private final LockGuard context;
    /**
     * Shared counter behind nextId and currentId; OLE ids and image keys both come from it.
     */
    private int counter;
    private DocumentStyles shapeTree;
    /**
     * Keyed by the caller's id, which registerPicture supplies as the content hash; each value's
     * imageId is the cache size at insertion plus one.
     */
    private final ICollectionWrapper<Long, EmbeddedEntry> embeddedCache = new Dictionary2<Long, EmbeddedEntry>();
    private final ICollectionWrapper<Integer, ImageData> imageIndex = new SortedDictionary<>();
    /**
     * Maps OLE data arrays to the id each was given, so repeated registration of the same key
     * reuses its id.
     */
    private final ICollectionWrapper<byte[], Integer> oleIndex =
            new Dictionary2<byte[], Integer>();
    private ICollectionWrapper<Color3, String> audioNames;
    private ICollectionWrapper<MediaData, String> videoNames;
    private LayoutNode relations;
    private boolean mediaFlag;

    /**
     * The presentation must be a PresentationDocument, or the cast throws; the name maps are
     * created here, and their setters are private, so they are never null afterwards.
     */
    public PresentationEmbeddings(Presentation presentation, LockGuard context) {
        this.presentation = (PresentationDocument) presentation;
        this.context = context;
        setAudioNames(new Dictionary2
                <Color3, String>());
        setVideoNames(new
                Dictionary2<MediaData,
                        String>());
    }

    final PresentationDocument getPresentation() {
        return this.presentation;
    }

    public final DocumentStyles getShapeTree() {
        return this.shapeTree;
    }

    public final void setShapeTree(DocumentStyles value) {
        this.shapeTree = value;
    }

    /**
     * Files to be added into package.
     */
    public final Enumerable<EmbeddedEntry> getEmbeddedEntries() {
        // An entry may carry only a loader with null data, as registerPicture stores it, so
        // readers must use the loader when data is missing.
        return this.embeddedCache.getValues();
    }

    /**
     * Registered images by identity.
     */
    public final ICollectionWrapper<Integer, ImageData> getImageIndex() {
        return this.imageIndex;
    }

    /**
     * Registered embedded objects data with their identities.
     */
    public final ICollectionWrapper<byte[], Integer> getOleIndex() {
        return this.oleIndex;
    }

    /**
     * Returns info about added audio names.
     */
    public final ICollectionWrapper<Color3, String> getAudioNames() {
        return this.audioNames;
    }

    private void setAudioNames(ICollectionWrapper<Color3, String> value) {
        audioNames = value;
    }

    /**
     * Returns info about added video names.
     */
    public final ICollectionWrapper<MediaData, String> getVideoNames() {
        return this.videoNames;
    }

    private void setVideoNames(ICollectionWrapper<MediaData, String> value) {
        videoNames = value;
    }

    /**
     * Relations handler.
     */
    public final LayoutNode getRelations() {
        return this.relations;
    }

    public final void setRelations(LayoutNode value) {
        this.relations = value;
    }

    /**
     * Save context.
     */
    public final LockGuard getContext() {
        return this.context;
    }

    /**
     * Register OLE object.
     *
     * @param oleObjectData OLE object.
     * @return OLE object reference identity.
     */
    public final String registerOleObject(byte[] oleObjectData) {
        if (oleObjectData == null) {
            throw new ArgumentNullException3("oleObjectData");
        }
        // For example, with the counter at 2 a new array gets id 3 and the path ./Object 3.
        int sequenceNumber = this.indexOleData(oleObjectData);
        return StringUtil.concat("./", buildObjectPath(sequenceNumber));
    }

    /**
     * Register image.
     *
     * @param image Image.
     * @return Image reference identity.
     */
    public final String registerImage(ImageData image) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }
        // A value of 0 means no stored image matched; the scan keeps the key of the last stored
        // image that equals the argument.
        int sequenceNumber = 0;
        {
            Iterator iterator = this.imageIndex.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 entry =
                            (KeyValuePair2) iterator.next();
                    if (((ImageData) entry.getValue()).equals(image)) {
                        sequenceNumber = (Integer) entry.getKey();
                    }
                }
            } finally {
                // Runs in finally, so a disposable iterator is released even when an equals call
                // throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The image is stored only under currentId, never under a new id, and only when that
            // key is free; e.g. after registerOleObject took id 2 with no image at key 2, a new
            // image goes in at 2 and gets ObjectReplacements/Object 2.
            if (sequenceNumber < this.currentId()) {
                if (!this.imageIndex.containsKey(this.currentId())) {
                    sequenceNumber = this.currentId();
                    this.imageIndex.addItem(sequenceNumber, image);
                }
            }
        }
        return buildObjectReplacementPath(sequenceNumber);
    }

    /**
     * Register audio.
     *
     * @param audio Audio.
     * @return Audio reference identity.
     */
    public final String registerAudio(Color3 audio) {
        if (audio == null) {
            throw new ArgumentNullException3("audio");
        }

        String[] audioNameHolder = new String[]{null};
        boolean nameById;
        // On a hit the holder receives the stored name, so nameById is true only for audio not yet
        // named.
        nameById = !this.getAudioNames().tryGetValue(audio, audioNameHolder);
        String name = audioNameHolder[0];
        if (nameById) {
            // The audio must also be a PairOperands, whose source file name seeds the stored name.
            String baseObject = ((PairOperands) audio).getSource().getFileName();
            // An empty name, or one starting with media, becomes media plus the next count; e.g.
            // with two names stored this gives media3.
            if (StringUtil.isNullOrEmpty(baseObject) || StringUtil.startsWith(baseObject, "media")) {
                baseObject = StringUtil.concat("media", IntUtils.toStringInvariant(this.getAudioNames().size() + 1));
            } else {
                int index = StringUtil.lastIndexOf(baseObject, '.');
                // Only a dot after the first character cuts the extension, so song.wav with one
                // name stored gives song2, while a name with no dot or a leading dot is kept
                // whole.
                if (index > 0) {
                    baseObject = StringUtil.concat(StringUtil.substring(baseObject, 0, index),
                            IntUtils.toStringInvariant(this.getAudioNames().size() + 1));
                }
            }
            name = StringUtil.format("Media/{0}",
                    StringUtil
                            .concat(baseObject, ".", ((PairOperands) audio).getExtension()));

            // Storing the name makes later calls with the same audio return it without counting
            // again.
            this.getAudioNames().addItem(audio, name);
        }
        return name;
    }

    /**
     * Register video.
     *
     * @param video Video.
     * @return Video reference identity.
     */
    public final String registerVideo(MediaData video) {
        if (video == null) {
            throw new ArgumentNullException3("video");
        }
        String[] videoNameHolder = new String[]{null};

        boolean nameById;
        nameById = !this.getVideoNames().tryGetValue(video, videoNameHolder);
        String name = videoNameHolder[0];
        if (nameById) {
            // Names depend only on the count, e.g. a third new video with subtype mp4 becomes
            // Media/media3.mp4.
            name = StringUtil.format("Media/{0}",
                    StringUtil
                            .concat("media",
                                    IntUtils.toStringInvariant(this.getVideoNames().size() + 1), ".",
                                    ((MediaItem) video).getSubType()));
            this.getVideoNames().addItem(video, name);
        }

        return name;
    }

    public final String registerEmbedded(long id, String contentType, byte[] bytes,
                                         final NullaryFunction<byte[]> loader) {
        // Either the bytes or a loader must be given; both may be present.
        if (bytes == null && loader == null) {
            throw new ArgumentNullException3("bytes");
        }
        EmbeddedEntry entryOut = new EmbeddedEntry();
        EmbeddedEntry[] entryHolder = new EmbeddedEntry[]{entryOut};
        boolean nameById;
        // The holder starts with a fresh entry; on a hit the cached fields are copied into
        // entryOut, so the returned path reuses the earlier imageId and content type.
        nameById = !this.embeddedCache.tryGetValue(id, entryHolder);
        entryHolder[0].copyTo(entryOut);
        if (nameById) {
            entryOut = new EmbeddedEntry();
            // Numbering follows cache size, so the third distinct id gets imageId 3 and a path
            // like Pictures/image3 with the extension for its content type.
            entryOut.imageId = this.embeddedCache.size() + 1;
            entryOut.contentType = contentType;
            entryOut.data = bytes;
            entryOut.loader = loader;
            // A copy is cached, so entryOut and the cache do not share one object, though both
            // refer to the same data array and loader.
            this.embeddedCache.addItem(id, entryOut.copy());
        }
        return buildPicturePath(entryOut.imageId, entryOut.contentType);
    }

    public final String registerPicture(final CachedImage picture) {
        if (picture == null) {
            throw new ArgumentNullException3("image");
        }
        // Keyed by content hash, so pictures with equal hashes share one path, and the binary data
        // is read only when the stored loader is invoked.
        return registerEmbedded(picture.getContentHash(), picture.getContentType(), null, new NullaryFunction<byte[]>() {
            public byte[] load() {
                return picture.getBinaryData();
            }

            @Override
            public Object invoke() {
                return load();
            }
        });
    }

    public final void applyPictureFill(PictureFillFormatContext fill, CachedImage picture) {
        applyImageFill(fill, registerPicture(picture));
    }

    public final void applyImageFill(PictureFillFormatContext fill, String imagePath) {
        // The name counts existing style entries, e.g. three entries give Img3, and the same name
        // goes on both the fill and the frame so they refer to each other.
        String name = StringUtil.format("Img{0}", getShapeTree().getStyles().getEntries().size());
        fill.setFillImageName(name);
        // The fill-image style's properties must be an ImageFrame; each call overwrites that
        // frame's name and href.
        ImageFrame frame =
                (ImageFrame) getShapeTree().getStyles().getStyle("fill-image").getProperties();
        frame.setDrawName(name);
        frame.setHref(imagePath);
    }

    private int indexOleData(byte[] oleObjectData) {
        if (oleObjectData == null) {
            throw new ArgumentNullException3("oleObjectData");
        }
        // An array key seen before returns its first id without advancing the counter.
        if (this.oleIndex.containsKey(oleObjectData)) {
            return this.oleIndex.get_Item(oleObjectData);
        }
        int id = this.nextId();
        this.oleIndex.addItem(oleObjectData, id);
        return id;
    }

    public static String buildPicturePath(int id, String contentType) {
        // The extension comes from ImageStore for the content type.
        return StringUtil.format("Pictures/image{0}.{1}", id, ImageStore.getExtension(contentType));
    }

    public static String buildObjectReplacementPath(int id) {
        // Id 2 gives ObjectReplacements/Object 2; registerImage returns this form.
        return StringUtil.format("ObjectReplacements/Object {0}", id);
    }

    public static String buildObjectPath(int id) {
        // Id 2 gives Object 2; registerOleObject prefixes it with ./ to form its path.
        return StringUtil.format("Object {0}", id);
    }

    /**
     * Returns next unused identity.
     */
    public final int nextId() {
        // Pre-increment, so the first call returns 1 and currentId reports 0 before any call.
        return ++this.counter;
    }

    /**
     * Returns latest assigned identity.
     */
    public final int currentId() {
        return this.counter;
    }

    public final boolean isMarked() {
        // Only stored and returned here; callers set and read it.
        return mediaFlag;
    }

    public final void setMarked(boolean value) {
        this.mediaFlag = value;
    }

    /**
     * Mutable record with public fields; copyTo copies references, so copies share the data array
     * and loader.
     */
    public static class EmbeddedEntry extends AbstractValueProvider {
        public int imageId;

        /**
         * Content type of file.
         */
        public String contentType;

        /**
         * Binary data of file.
         */
        public byte[] data;
        public NullaryFunction<byte[]> loader;

        public void copyTo(EmbeddedEntry entry) {
            entry.imageId = this.imageId;
            entry.contentType = this.contentType;
            entry.data = this.data;
            entry.loader = this.loader;
        }

        public EmbeddedEntry copy() {
            EmbeddedEntry clone = new EmbeddedEntry();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean contentEquals(EmbeddedEntry other) {
            return other.imageId == imageId
                    && ObjectUtils.equalsValue(other.contentType, contentType)
                    && ObjectUtils.equalsValue(other.data, data)
                    && ObjectUtils.equalsValue(other.loader, loader);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 0;
            // The loader is left out of the hash, though equals also compares it.
            result = prime * result + (HashUtil.combine(imageId, contentType));
            result = prime * result + (Arrays.hashCode(data));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof EmbeddedEntry)) {
                return false;
            }
            return contentEquals((EmbeddedEntry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
