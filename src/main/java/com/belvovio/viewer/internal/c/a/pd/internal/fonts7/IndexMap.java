/*
 * Keeps a dense table from integer keys to integer values for a CidFont owner and mirrors it into
 * a document stream at two bytes per entry. Entries come from an existing stream through readFrom,
 * from the owner's font cache through load and update, or one at a time through the setValue
 * overloads. All of these end in setValue(int, int), whose flush re-serializes the whole table and
 * either replaces the stream data or creates and registers a new stream. The updating flag, shared
 * by load, readFrom and beginBatch/endBatch, suppresses those flushes so that bulk changes write
 * only once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

@SuppressWarnings({"UnusedDeclaration", "MismatchedQueryAndUpdateOfCollection"})
public class IndexMap {
    // Highest key the table covers. serialize writes keys 0 through maxIndex, so the stream is
    // always (maxIndex + 1) * 2 bytes long.
    private int maxIndex = 0;
    private Dictionary3<Integer, Integer> values = new Dictionary3<Integer, Integer>();
    // When true, getValue returns its key, findKey returns its value, and load, update and
    // setValue(int, Paint2) do nothing.
    private boolean passThrough = false;
    private CidFont owner;
    private Array2 data;
    // While true, flush does nothing. load, readFrom and beginBatch set it, and they or endBatch
    // clear it.
    private boolean updating = false;

    public IndexMap(CidFont owner) {
        this.owner = owner;
    }

    public IndexMap(Array2 map, CidFont owner) {
        this.owner = owner;
        data = map;
        // readFrom holds updating while it stores entries, so reading the stream does not write it
        // back.
        readFrom(data);
    }

    public IndexMap(String identity, CidFont owner) {
        this.owner = owner;
        // No stream is created in this mode.
        passThrough = true;
    }

    public int getValue(int key) {
        if (this.passThrough)
            return key;
        // A key that is absent, such as key 0 when never set, reads as 0, the same as a key mapped
        // to 0.
        if (this.values.containsKey(key))
            return this.values.get_Item(key);
        return 0;
    }

    public boolean isResolved(EngineReference i) {
        if (this.passThrough)
            return true;

        FontHandlerBase fontHandler = this.owner.getFontCache();
        if (fontHandler instanceof BaseFont) {
            // i is resolved only when each char code the BaseFont cache reports for it is present
            // with a non-zero value. A cache that is not a BaseFont passes the check.
            for (int key : ((BaseFont) fontHandler).getCharCodes(i)) {
                if (this.values.containsKey(key))
                    if (this.values.get_Item(key) == 0)
                        return false;
                    else
                        continue;
                return false;
            }
            return true;
        }
        return true;
    }

    public boolean isResolvedAll(Iterable<Integer> keys) {
        if (this.passThrough)
            return true;

        if (TypeHelper.isInstance(this.owner.getFontCache(), BaseFont.class)) {
            for (Integer _key : keys) {
                int key = _key;
                if (this.values.containsKey(key))
                    if (key == 0 || this.values.get_Item(key) != 0)
                        continue;
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isReady(int key) {
        if (this.passThrough)
            return true;

        // A key that is missing or mapped to 0 is not ready, but only when the cache is a
        // BaseFont.
        if (TypeHelper.isInstance(this.owner.getFontCache(), BaseFont.class))
            if (!this.values.containsKey(key) || this.values.get_Item(key) == 0)
                return false;
        return true;
    }

    /**
     * Method to populate map
     */
    public void load(EngineReference i) {
        if (this.passThrough)
            return;
        try {
            this.updating = true;
            FontHandlerBase fontHandler = this.owner.getFontCache();
            if (fontHandler instanceof BaseFont) {

                int[] charCodes = ((BaseFont) fontHandler).getCharCodes(i);
                Paint2[] values = fontHandler.getCodeValues(i);

                // Char codes past the end of the values array are skipped. Only LongObject values
                // are stored, cast from long to int.
                for (int i2 = 0; i2 < charCodes.length; i2++) {
                    if (i2 >= values.length)
                        continue;

                    if (values[i2] instanceof LongObject) {
                        this.setValue(charCodes[i2], (int) ((LongObject) values[i2]).getValue());
                    }
                }
            }
        } finally {
            this.updating = false;
        }
        // This flush sits after the finally block, so the single write happens only if population
        // did not throw. Clearing updating in finally also ends any batch opened by beginBatch.
        this.flush();
    }

    // Fills the table the same way as load but without holding updating, so each stored value
    // flushes on its own unless a batch is open.
    public void update(EngineReference i) {
        if (this.passThrough)
            return;

        FontHandlerBase fontHandler = this.owner.getFontCache();

        if (TypeHelper.isInstance(fontHandler, BaseFont.class)) {
            int[] charCodes = ((BaseFont) fontHandler).getCharCodes(i);
            Paint2[] values = fontHandler.getCodeValues(i);

            for (int i2 = 0; i2 < charCodes.length; i2++) {
                if (i2 >= values.length)
                    continue;

                if (TypeHelper.isInstance(values[i2], LongObject.class))
                    this.setValue(charCodes[i2], (int) ((LongObject) values[i2]).getValue());
            }
        }
    }

    public void setValue(int key, Paint2 value) {
        if (this.passThrough)
            return;

        // Check that values can be handled
        if (TypeHelper.isInstance(this.owner.getFontCache(), BaseFont.class) && TypeHelper.isInstance(value, LongObject.class)) {
            this.setValue(key, (int) ((LongObject) value).getValue());
        }
    }

    public void setValue(int key, int value) {
        // passThrough mode is not checked here

        // Expand the map, if a new key can not be handled by existing map
        if (key > this.maxIndex) {
            // With maxIndex 2, setValue(5, 40) adds keys 3, 4 and 5 as 0, sets maxIndex to 5 and
            // then stores 40 at key 5.
            for (int i = this.maxIndex + 1; i <= key; i++) {
                if (!this.values.containsKey(i))
                    this.values.addItem(i, 0);
            }
            this.maxIndex = key;
        }

        this.values.set_Item(key, value);

        this.flush();
    }

    public Array2 getData() {
        // Flushing first makes the returned stream match the current values, and creates the
        // stream if none exists yet, unless updating is set.
        this.flush();
        return this.data;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public CidFont getOwner() {
        return this.owner;
    }

    public long findKey(int value) {
        if (this.passThrough) {
            return TypeHelper.castToLong(value, 9);
        }

        // Returns the first key in the dictionary's key order that maps to value, or 0 when none
        // does.
        for (Object _key : this.values.getKeys()) {
            int key = TypeHelper.unbox(_key, int.class);
            if (this.values.get_Item(key) == value)
                return TypeHelper.castToLong(key, 9);
        }

        return 0;
    }

    // Refreshes map data
    public void refresh() {
        this.flush();
    }

    // Disables flushing until endBatch
    public void beginBatch() {
        this.updating = true;
    }

    // Enables flushing again
    public void endBatch() {
        // Does not flush; call refresh afterwards to write the changes made during the batch.
        this.updating = false;
    }

    // Updates data on document level
    private void flush() {
        if (!this.updating) {
            byte[] buf = this.serialize();

            // The first flush without a stream creates and registers one. Later flushes encode the
            // bytes and replace that stream's data.
            if (this.data == null) {
                this.data = this.createData(buf);
            } else {
                byte[] encoded = CodecFactory.createFilter(0).encode(buf);

                this.data.getStreamHandle().setData(FilterFactory.createFilter(0), data, new MemoryStream2(encoded));
            }
        }
    }

    // Writes every value as two bytes, high byte first
    private byte[] serialize() {
        byte[] buf;

        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter bw = new BinaryWriter(ms);
            try {
                // Index map
                for (int i = 0; i <= this.maxIndex; i++) {
                    int v = this.getValue(i);
                    // Only the low 16 bits survive. 300 (0x012C) is written as 0x01, 0x2C, while
                    // 70000 (0x11170) becomes 0x11, 0x70 and reads back as 4464.
                    byte v1 = (byte) (v >> 8);
                    byte v2 = (byte) (v & 0xFF);

                    bw.write(v1);
                    bw.write(v2);
                }

                ms.close();
                buf = ms.toArray();
            } finally {
                if (bw != null)
                    bw.dispose();
            }
        } finally {
            if (ms != null)
                ms.dispose();
        }

        return buf;
    }

    // Creates the data stream on document level
    private Array2 createData(byte[] data) {
        // Sets this.data itself as well as returning it, and registers the stream under the next
        // id from the owner's context.
        this.data = PdfObjectFactory.createStream(this.owner, 0, data);
        PdfObjectFactory.register(owner, owner.getContext().getNextId(), 0, this.data);

        return this.data;
    }

    // Reads map
    private void readFrom(Array2 data) {
        this.updating = true;

        try {
            StreamHandle streamHandle = data.getStreamHandle();
            try {
                Stream s = streamHandle.getStream();

                int i = 0;
                BinaryReader br = new BinaryReader(s);
                try {
                    while (s.getPosition() < s.getLength()) {
                        byte v1 = 0;
                        byte v2 = 0;

                        // An odd trailing byte becomes the high byte with a low byte of 0, so a
                        // lone 0x01 reads as 256.
                        if (s.getPosition() < s.getLength())
                            v1 = br.readByte();
                        if (s.getPosition() < s.getLength())
                            v2 = br.readByte();

                        // Keys are assigned by position starting at 0, so the order of the stream
                        // defines the mapping.
                        this.setValue(i++, (((v1 & 0xFF) << 8) + (v2 & 0xFF)));
                    }
                } finally {
                    if (br != null)
                        br.dispose();
                }
            } finally {
                if (streamHandle != null) {
                    // The handle is disposed even when reading throws, and updating is then
                    // cleared by the outer finally.
                    streamHandle.dispose();
                    streamHandle = null;
                }
            }
        } finally {
            this.updating = false;
        }
    }

}
