package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.io.Stream2;

/**
 \internal
 \brief The class can be used to get access to the contained ICC profile's information.
 \remarks ICC profile data blocks are loaded only when they are requested for the first time.
 */
public class IccProfileParser {
    private IccReader reader;
    private IccHeader header = new IccHeader();
    /**
     * Holds TagCacheEntry items in the order of the file's tag table.
     */
    private ObjectArrayList tags;

    /**
     * Initializes a new instance with no profile loaded.
     */
    public IccProfileParser() {
        this.reader = null;
        this.header = new IccHeader();
        this.tags = new ObjectArrayList();
    }

    /**
     * Reads the header and tag table at once. Tag bodies are read later in findTag, so the stream
     * must stay usable until lookups are done.
     */
    public void load(Stream2 stream) {
        this.reader = new IccReader(stream);
        this.readHeaderAndTags();
    }

    /**
     * Tags already loaded are still returned. Looking up an unloaded tag afterwards fails because
     * the reader is null.
     */
    public void close() {
        this.reader = null;
    }

    private void readHeaderAndTags() {
        // Each read advances the stream, so these fields must stay in the file's header order.
        this.header.size = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = CharFactory.toInt32(this.reader.readUInt32(), 10);
        this.header.colorSpace = CharFactory.toInt32(this.reader.readUInt32(), 10);
        this.header.pcs = CharFactory.toInt32(this.reader.readUInt32(), 10);

        this.header.date.year = this.reader.readShort();
        this.header.date.month = this.reader.readShort();
        this.header.date.day = this.reader.readShort();
        this.header.date.hour = this.reader.readShort();
        this.header.date.minute = this.reader.readShort();
        this.header.date.second = this.reader.readShort();

        this.header.magic = this.reader.readUInt32();
        this.header.platform = CharFactory.toInt64(this.reader.readUInt32(), 10);
        this.header.flags = CharFactory.toInt64(this.reader.readUInt32(), 10);
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        // This read consumes 8 bytes.
        this.header.attributes = this.reader.readInt32();
        this.header.renderingIntent = CharFactory.toInt32(this.reader.readUInt32(), 10);

        this.header.illuminant.x = CharFactory.toSingle(this.reader.readUInt32(), 10) / 65536.0f;
        this.header.illuminant.y = CharFactory.toSingle(this.reader.readUInt32(), 10) / 65536.0f;
        this.header.illuminant.z = CharFactory.toSingle(this.reader.readUInt32(), 10) / 65536.0f;

        this.header.creator = this.reader.readUInt32();
        // The 16 + 28 bytes complete the 128-byte header.
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);

        // 'acsp' profile file signature
        if (CharFactory.toInt64(Long.valueOf(this.header.magic), 10) != CharFactory.toInt64(Long.valueOf(1633907568L), 10))
            throw new IccException();

        // Earlier tags are dropped, so loading again replaces the catalog.
        this.tags.clear();
        // One scratch entry is reused. Each iteration stores a copy, and TagCacheEntry copies it
        // again.
        TagEntry entry = new TagEntry();
        // The tag count follows the 128-byte header, and each catalog entry takes 12 bytes.
        long count = this.reader.readUInt32();

        for (int i = 0; i < CharFactory.toInt64(count, 10); i++) {
            entry.signature = CharFactory.toInt32(this.reader.readUInt32(), 10);
            entry.offset = this.reader.readUInt32();
            entry.size = this.reader.readUInt32();
            this.tags.add(new TagCacheEntry(entry.copy()));
        }
    }

    /**
     Find and returns a tag by signature value. The method returns null if tag is not found.
     \param signature The 32-bit tag signature value.
     \returns The tag object corresponding to the tag type, or null if not found.
     */
    public IccTag findTag(int signature) {
        // With duplicate signatures, the first entry wins.
        TagCacheEntry cacheEntry = null;

        for (TagCacheEntry entry : (Iterable<TagCacheEntry>) this.tags) {
            if (entry.getEntry().signature == signature) {
                cacheEntry = entry;
                break;
            }
        }

        if (cacheEntry == null)
            return null;

        // After the first load the same tag object is returned each time.
        if (cacheEntry.getTag() == null)
            loadTag(cacheEntry);

        return cacheEntry.getTag();
    }

    private void loadTag(TagCacheEntry cacheEntry) {
        // The stream is positioned twice: once to read the type signature that picks the tag
        // class, then again so the tag's own read sees that signature for validation.
        this.reader.seek(CharFactory.castToInt64(Long.valueOf(cacheEntry.getEntry().offset), 10));

        // Обычный тег
        IccTag tag = IccTag.createTag(CharFactory.toInt32(this.reader.readUInt32(), 10));
        this.reader.seek(CharFactory.castToInt64(Long.valueOf(cacheEntry.getEntry().offset), 10));
        tag.read(this.reader);

        // Устанавливаем для тега диапазоны
        // исходя из его метки
        switch (cacheEntry.getEntry().signature) {
            // 'A2B0', 'A2B1', 'A2B2'
            case 1093812784:
            case 1093812785:
            case 1093812786: {
                // Tags that are not a ColorTransformBase get no range. A2B maps the profile colour
                // space to the PCS, and B2A the reverse.
                if (CharFactory.isInstance(tag, ColorTransformBase.class))
                    ((ColorTransformBase) tag).setRange(getHeader().colorSpace, getHeader().pcs);

                break;
            }
            // 'B2A0', 'B2A1', 'B2A2'
            case 1110589744:
            case 1110589745:
            case 1110589746: {
                if (CharFactory.isInstance(tag, ColorTransformBase.class))
                    ((ColorTransformBase) tag).setRange(getHeader().pcs, getHeader().colorSpace);

                break;
            }
        }

        cacheEntry.setTag(tag);
    }


    /**
     * \internal
     *
     * Returns the ICC profile header.
     */
    public IccHeader getHeader() {
        return header;
    }
}
