/*
 * Holds a levels resource as a raw byte buffer and hands out ConnectionState views of its 10-byte
 * entries. getState copies an entry out, caches the view in two maps keyed both ways, and
 * subscribes a StateHandler, so each setter change on a view is copied back into the buffer at the
 * same index. The no-argument constructor builds a 632-byte default buffer; the byte-array
 * constructor keeps the given bytes as they are.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.events.OwnerEventHandler;
import com.belvovio.viewer.internal.c.a.i.internal.io.binary.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.internal.text.Encodings;

/**
 * Represents the levels resource ('levl').
 */
public class ButtonAppearance extends BaseResource
{
    /**
     * 'levl'
     */
    public static final int TYPE_ID = 0x6C65766C;
    /**
     * Index-to-view cache; a repeated getState for the same index returns the same object, so
     * edits made through it are not lost.
     */
    private final IndexedCollection<ConnectionState> statesByIndex = new IndexedCollection<ConnectionState>();
    /**
     * Reverse map that updateState uses to find where a changed view belongs in the buffer.
     */
    private final ResourceMap<ConnectionState> indexByState = new ResourceMap<ConnectionState>();

    /**
     * Initializes a new instance of the {@link ButtonAppearance} structure.
     *
     * @param source The source data.
     */
    public ButtonAppearance(byte[] source)
    {
        // Defaults and the second header are not written here, so the bytes must already hold a
        // complete levels record.
        setData(source);

    }

    public ButtonAppearance()
    {
        super();
        // 632 bytes hold the 2-byte version, 29 entries at offset 2, an 8-byte header at 0x124 and
        // 33 entries after it, ending at 630 with 2 zero bytes left over.
        setData(new byte[632]);
        initDefaults();
        initLevelsHeader();
    }

    /**
     * Gets the version.
     */
    public final short getVersion()
    {
        return ByteConverter2.readShort(this.getData(), 0);
    }

    private void setVersion(short value)
    {
        ShortWriter.write(value, this.getData(), 0);
    }

    /**
     * Gets the type identifier.
     */
    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    /**
     * Gets the size.
     */
    @Override
    public int getSize()
    {
        int size = 0;
        if (this.getData() != null)
        {
            size += this.getData().length;
        }

        // Rounds up to a multiple of 4: the default 632 stays 632, a 633-byte buffer reports 636,
        // and a null buffer reports 0.
        return AsyncResult.align(size);
    }

    /**
     * Gets the padding size.
     */
    @Override
    public int getPaddingSize()
    {
        return 4;
    }

    /**
     * Gets the state with index specified.
     *
     * @param index The state index.
     * @return {@link ConnectionState}.
     */
    public final ConnectionState getState(int index)
    {
        // A key present with a null value is rebuilt below rather than returned.
        if (this.statesByIndex.containsKey(index) && this.statesByIndex.get(index) != null)
        {
            return this.statesByIndex.get(index);
        }

        // The view works on a copy, so its changes reach the buffer only through the change event
        // that the handler subscribed next receives.
        ConnectionState state = new ConnectionState(this.extractState(index));
        state.changes.add(new StateHandler(this));

        this.statesByIndex.put(index, state);
        this.indexByState.put(state, index);

        return state;
    }

    private void initDefaults()
    {
        this.setVersion((short)0x02);
        this.fillEntries(0x02, 0x1D);
    }

    private void initLevelsHeader()
    {
        int offset = 0x124;
        // The 4 tag bytes, 2 version bytes and 2 size bytes are packed back to back, so entries
        // start at 0x124 + 8 = 300.
        byte[] typeIdBytes = Encodings.getEncoding("Latin1").getBytes("Lvls");
        byte[] versionBytes = ByteConverter2.shortToBytes((short)0x03);
        byte[] sizeBytes = ByteConverter2.shortToBytes((short)0x3E);
        byte[] data = this.getData();
        System.arraycopy(typeIdBytes, 0, data, offset, typeIdBytes.length);
        System.arraycopy(versionBytes, 0, data, offset + typeIdBytes.length, versionBytes.length);
        System.arraycopy(sizeBytes, 0, data, offset + typeIdBytes.length + versionBytes.length, sizeBytes.length);
        this.fillEntries(offset + typeIdBytes.length + versionBytes.length + sizeBytes.length, 0x21);
    }

    private void fillEntries(int offset, int count)
    {
        // Bytes 3, 7 and 9 fall in the second byte of the shorts at offsets 2, 6 and 8 that
        // ConnectionState reads as input highlight, output highlight and midtone value; the rest
        // stay zero.
        byte[] defaultEntry = new byte[0x0A];
        defaultEntry[3] = (byte)0xFF;
        defaultEntry[7] = (byte)0xFF;
        defaultEntry[9] = (byte)0x64;
        byte[] data = this.getData();
        for (int i = 0; i < count; i++)
        {
            System.arraycopy(defaultEntry, 0, data, offset + i * 0x0A, defaultEntry.length);
        }

    }

    private byte[] extractState(int index)
    {
        byte[] state = new byte[0x0A];
        // Entry n starts at 2 + n * 10, so index 0 covers bytes 2 to 11; with the default buffer,
        // indexes 0 to 28 fall in the first entry block, and an index that reaches past the buffer
        // makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(this.getData(), 0x02 + index * 0x0A, state, 0, 0x0A);
        return state;
    }

    private void writeState(byte[] state, int index)
    {
        System.arraycopy(state, 0, this.getData(), 0x02 + index * 0x0A, 0x0A);
    }

    private void updateState(Object state)
    {
        ConnectionState stateInfo = (ConnectionState)state;
        // Only views created by getState are in the map, and only those have this handler
        // attached.
        int stateIndex = this.indexByState.get(stateInfo);
        writeState(stateInfo.getData(), stateIndex);
    }

    private static final class StateHandler extends OwnerEventHandler<ButtonAppearance, AlphaSpec>
    {
        public StateHandler(ButtonAppearance object)
        {
            super(object);
        }

        @Override
        protected void invoke(ButtonAppearance object, Object state, AlphaSpec e)
        {
            object.updateState(state);
        }
    }
}
