package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.EncryptionSession;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;

/**
 * Base for revision writers. Owns the id map, the chunk allocator and the header, table, record
 * and object writers, which are chosen once in the constructor.
 */
public abstract class RevisionWriter<TRevisionProxyContext extends PageData> implements IRevisionContext {
    // region Fields

    private Dictionary<Long, Long> IdMap;

    private ChunkAllocator Chunks;

    private TRevisionProxyContext Context;

    private HeaderWriter HeaderWriter;

    private IRecordWriter RecordWriter;

    private ObjectWriter ObjectWriter;

    private TableWriter TableWriter;

    /**
     * Ids from registerValue start at 0x10 and only grow, so this writer never hands out an id
     * below 16.
     */
    private long nextId = 0x10L;
    // endregion

    /**
     * Initializes a new instance of the <see cref="RevisionWriter{TRevisionProxyContext}"/> class.
     *
     * @param context  The context.
     * @param password The password.
     */
    protected RevisionWriter(TRevisionProxyContext context, String password) {
        this.setContext(context);
        this.setChunks(new ChunkAllocator());
        this.setIdMap(new Dictionary<Long, Long>());

        // A null or empty password selects the plain writers. Any other password creates one
        // encryption session, which all three encrypted writers share.
        if (!StringUtils.isNullOrEmpty(password)) {
            ResourceProvider encContext = EncryptionSession.createWithPassword(password);
            this.setTableWriter(new EncryptedTableWriter(this, encContext));
            this.setRecordWriter(new EncryptedRecordWriter(this, encContext));
            this.setObjectWriter(new EncryptedObjectWriter(this, encContext));
        } else {
            this.setTableWriter(new RecordNodeFactory(this));
            this.setRecordWriter(new PlainRecordWriter(this));
            this.setObjectWriter(new PlainObjectWriter(this));
        }

        // The header writer is the same in both modes and is created only after the other three
        // writers are set.
        this.setHeaderWriter(new HeaderWriter(this));
    }

    /**
     * Gets the id map.
     *
     * @return The id map.
     */
    @Override
    public Dictionary<Long, Long> getIdMap() {
        return this.IdMap;
    }

    /**
     * Sets the id map.
     *
     * @param value The value.
     */
    private void setIdMap(Dictionary<Long, Long> value) {
        this.IdMap = value;
    }

    /**
     * Gets the chunks.
     *
     * @return The chunks.
     */
    @Override
    public ChunkAllocator getChunks() {
        return this.Chunks;
    }

    /**
     * Sets the chunks.
     *
     * @param value The value.
     */
    private void setChunks(ChunkAllocator value) {
        this.Chunks = value;
    }

    /**
     * Gets the revisionProxyContext.
     *
     * @return The revisionProxyContext context.
     */
    public TRevisionProxyContext getContext() {
        return this.Context;
    }

    /**
     * Sets the revisionProxyContext.
     *
     * @param value The value.
     */
    private void setContext(TRevisionProxyContext value) {
        this.Context = value;
    }

    /**
     * Gets the file header writer.
     *
     * @return The file header writer.
     */
    @Override
    public HeaderWriter getHeaderWriter() {
        return this.HeaderWriter;
    }

    /**
     * Sets the file header writer.
     *
     * @param value The value.
     */
    private void setHeaderWriter(HeaderWriter value) {
        this.HeaderWriter = value;
    }

    @Override
    public StoreEntry getSettings() {
        return this.getContext().getSettings();
    }

    /**
     * Gets the record writer.
     *
     * @return The record writer.
     */
    public IRecordWriter getRecordWriter() {
        return this.RecordWriter;
    }

    /**
     * Sets the record writer.
     *
     * @param value The value.
     */
    private void setRecordWriter(IRecordWriter value) {
        this.RecordWriter = value;
    }

    /**
     * Gets the object writer.
     *
     * @return The object writer.
     */
    public ObjectWriter getObjectWriter() {
        return this.ObjectWriter;
    }

    /**
     * Sets the object writer.
     *
     * @param value The value.
     */
    private void setObjectWriter(ObjectWriter value) {
        this.ObjectWriter = value;
    }

    /**
     * Gets the table writer.
     *
     * @return The table writer.
     */
    public TableWriter getTableWriter() {
        return this.TableWriter;
    }

    /**
     * Sets the table writer.
     *
     * @param value The value.
     */
    private void setTableWriter(TableWriter value) {
        this.TableWriter = value;
    }

    /**
     * Registers the value.
     *
     * @param value The value.
     * @return Id reference.
     */
    @Override
    public long registerValue(int value) {
        // Every call takes a new id, even for a value already registered. The stored value is the
        // input passed through TypeCast.truncate with width 9.
        long id = this.nextId++;
        this.getIdMap().set_Item(id, TypeCast.truncate(value, 9));
        return id;
    }

}
