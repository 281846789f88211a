package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IccProfileBlock;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Loads the resource with the specified ID.
 */
public class IccProfileLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1039;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        // Null gets an explicit argument exception here rather than the NullPointerException the
        // length read would throw.
        if (dataBytes == null) {
            throw new ArgumentNullException2("dataBytes");
        }

        IccProfileBlock resource = new IccProfileBlock();
        // Empty data is not an error; it yields a block with no data stream set.
        if (dataBytes.length > 0) {
            resource.setDataStream(new ByteStream(dataBytes));
        }

        return resource;
    }

}
