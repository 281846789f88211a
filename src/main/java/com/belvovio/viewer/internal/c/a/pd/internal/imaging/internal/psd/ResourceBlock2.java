/*
 * Base for one image resource block in the file a PsdImageWriter produces; subclasses supply the
 * content and its size. writeTo emits a signature, the resource id and a length-prefixed name
 * padded to an even size. It then writes the content length, the content itself and a pad byte
 * when that length is odd. getSize predicts the same byte count. setMode calls the cached or
 * normal hook for the subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextEncoder;

public abstract class ResourceBlock2 {
    /**
     * The signature written first in every block; new blocks use SIGNATURE_PRIMARY unless
     * setSignature changes it.
     */
    public static final int SIGNATURE_PRIMARY = 0x3842494D;
    public static final int SIGNATURE_SECONDARY = 0x4D655361;
    private static final int HEADER_SIZE = 10;

    //region Fields
    private short resourceId;
    private String name;
    private int signature = SIGNATURE_PRIMARY;
    private int mode;

    //endregion

    //region Properties
    public int getSignature() {
        return this.signature;
    }

    public final void setSignature(int value) {
        this.signature = value;
    }

    public short getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(short value) {
        this.resourceId = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public abstract int getContentSize();

    /**
     * Must match what writeTo emits. A null name takes 2 bytes. A 3-byte name takes 3 + 0 + 1 = 4
     * bytes: the length byte and the data. A 2-byte name takes 2 + 1 + 1 = 4 bytes, because a pad
     * byte is added.
     */
    public int getSize() {
        int nameLength = 2;
        if (this.name != null) {
            int count = TextEncoder.getEncoding("utf-8").getByteCount(this.name);
            // writeTo writes at most 255 bytes of the name
            count = Math.min(count, 0xFF);
            // Pascal string: length byte and data, padded to an even size
            nameLength = (count) + (count + 1) % 2 + 1;
        }
        int dataLength = this.getContentSize();
        if (dataLength % 2 != 0) {
            ++dataLength;
        }
        // 10 is the 4-byte signature, the 2-byte id and the 4-byte content length.
        return 10 + nameLength + dataLength;
    }

    public abstract int getDataLength();

    int getMode() {
        return this.mode;
    }

    /**
     * Any value other than CACHED, including an unregistered one, runs onNormalMode.
     */
    public void setMode(int value) {
        this.mode = value;

        if (this.mode == CacheMode.CACHED) {
            this.onCachedMode();
        } else {
            this.onNormalMode();
        }
    }

    private PsdImageWriter owner;

    protected PsdImageWriter getOwner() {
        return this.owner;
    }

    public void setOwner(PsdImageWriter value) {
        this.owner = value;
    }

    //endregion

    //region Methods
    public void writeTo(OffsetStream stream) {
        // Runs first, so a subclass can prepare its content before its size is read.
        this.beforeWrite();
        stream.write(ByteConverter2.intToBytes(this.signature));
        stream.write(ByteConverter2.shortToBytes(this.resourceId));

        // A null or empty name is written as two zero bytes, which getSize also counts as 2.
        if (StringUtils.isNullOrEmpty(this.name)) {
            stream.write(new byte[2]);
        } else {
            byte[] nameData = TextEncoder.getEncoding("utf-8").getBytes(this.name);

            // Write Pascal-style string
            int len = (nameData.length);
            if (len > 0xFF) {
                len = 0xFF;
            }
            stream.writeByte((byte) len);
            // Continue writing string.
            stream.write(nameData, 0, len);

            // Align length to 2 byte
            if ((len + 1) % 2 != 0) {
                // padding byte
                stream.writeByte((byte)0);
            }
        }

        // The declared length comes from getContentSize, so writeContent must write exactly that
        // many bytes or the blocks after it will be misread.
        stream.write(ByteConverter2.intToBytes(this.getContentSize()));
        this.writeContent(stream);
        // Pads the content to an even size, as getSize assumes.
        if (this.getContentSize() % 2 != 0) {
            stream.writeByte((byte) 0);
        }
    }

    public void beforeWrite() //virtual
    {
    }

    protected abstract void writeContent(OffsetStream stream);

    //endregion

    //region Event Handlers
    protected void onCachedMode() //virtual
    {
    }

    protected void onNormalMode() //virtual
    {
    }
    //endregion

    public static final class CacheMode extends EnumBase {
        //region Static Fields
        public static final int NORMAL = 0;
        public static final int CACHED = 1;
        //endregion

        //region Static Constructor
        static {
            // Registers the Normal (0) and Cached (1) names with EnumBase when the class loads.
            EnumBase.register(new CacheModeRegistration());
        }

        private static final class CacheModeRegistration extends ConstantEnumBuilder {
            private CacheModeRegistration() {
                super(CacheMode.class, Integer.class);
                this.addConstant("Normal", 0L);
                this.addConstant("Cached", 1L);
            }
        }
        //endregion

        //region Constructors
        private CacheMode() {
        }
        //endregion
    }
}
