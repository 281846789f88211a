package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.base.digest.BlockCipherFactory;
import com.belvovio.viewer.internal.layout6.base.digest.CipherTransform;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;

final class EncryptedStreamReader extends CipherStreamBase implements CloseableIterator, Encoder2 {
    private final BlockCipherFactory blockCipher;
    private final LabelFormatter keyStream;

    public EncryptedStreamReader(String customPassword, byte charset, byte[] buffer) {
        super(charset);
        loadHeader(buffer);
        this.keyStream = new LabelFormatter(customPassword, getKeyData().getSecondaryLoader());
        this.blockCipher = getKeyData().getPrimaryLoader().createImageFormat();
        setBlockSize(this.blockCipher.getBlockBits() / 8);
    }

    private byte[] decryptBlocks(LayoutFlags flags, byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return ArrayHelper2.emptyByteArray();
        }

        byte[] key = keyStream.getKeyBytes();
        long blockCount = 0;
        byte[] iv = transformWithHeader(flags, ByteConverter2.getBytesUInt32(blockCount));
        CipherTransform ft = null;
        byte[] encrypted = new byte[(((buffer.length - 8) / 16) + 1) * 16];
        int originalFileSize = BinaryDates.readInt32(buffer, 0);
        if (originalFileSize < 0 || originalFileSize > encrypted.length) {
            throw new InvalidOperationException2("Invalid encrypted stream size.");
        }
        BaseArray.copyArrayRange(BaseArray.wrap(buffer), 8, BaseArray.wrap(encrypted), 0, buffer.length - 8);
        for (int i = 0; i < encrypted.length; i += ft.transformBlock(encrypted, i, getBlockSize(), encrypted, i)) {
            // Every 4096 bytes a new transform is created with an IV derived from the block counter.
            if (i % 4096 == 0) {
                ft = this.blockCipher.createTransform(key, iv);
                iv = transformWithHeader(flags, ByteConverter2.getBytesUInt32(++blockCount));
            }
            if (ft == null) {
                throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
            }
        }

        byte[] blocksData = new byte[originalFileSize];
        BaseArray.copyArray(BaseArray.wrap(encrypted), BaseArray.wrap(blocksData), originalFileSize);

        return blocksData;
    }

    @Override
    public final void close() {
        this.blockCipher.close();
        this.keyStream.close();
    }

    @Override
    public final byte[] encode(FontList2 sourceFont, BinaryDataBlock sheetData) {
        LayoutFlags flags = CharStyleResolver.resolveStyle(sourceFont, sheetData);
        byte[] buffer = sheetData.getData();
        if (flags == null) {
            return buffer;
        }
        if (flags.isVisible()) {
            buffer = decryptBlocks(flags, buffer);
        }
        if (flags.isLocked()) {
            buffer = xor(buffer);
        }
        return buffer;
    }

    @Override
    public final boolean isEnabled() {
        return this.keyStream.isReady();
    }

    private void loadHeader(byte[] bytes) {
        String xml = CryptoProvider.getInstance().decode(bytes, 8, (bytes.length - 8));
        NodeEvents reader = new NodeEvents();
        reader.setResolver(null);
        reader.setSource(xml);

        PropertyContext childNode = ValueHelpers.findChild(reader.getRoot(), StringDecoder.decode(new byte[]{}));
        setKeyData(new LoaderPair(
                BinaryDates.readUInt16(bytes, 0),
                BinaryDates.readUInt16(bytes, 2),
                new ImageHeader(ValueHelpers.getNode(reader.getRoot(), StringDecoder.decode(new byte[]{}))),
                new FrameHeader(childNode)
        ));
    }
}
