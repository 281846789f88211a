/*
 * Holds one image resource block as a 16-bit resource id, a name and a data array, checking the id
 * range and that data is present when it is built; ImageResourceSerializer writes these fields and
 * reads them back through ImageResourceIO.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.NumberFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Represents Adobe Image Resource Block.
 */

public class ImageResourceBlock {
    private final short resourceId;
    private final String name;
    private final byte[] data;

    /**
     * The id must lie in 1000..10000 inclusive, so 999 is rejected and both 1000 and 10000 are
     * accepted. The name is not checked here, but writeName rejects a null name when the block is
     * serialized. The data array is stored as given and getData returns that same array.
     */
    public ImageResourceBlock(short resourceId, String name, byte[] data) {
        if (resourceId < 1000 || resourceId > 10000) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Invalid id: ", NumberFormatter.format(resourceId)}));
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        }

        this.resourceId = resourceId;
        this.data = data;
        this.name = name;
    }

    public ImageResourceBlock(short resourceId, byte[] data) {
        // Blocks built this way carry StringUtils.EmptyField as their name.
        this(resourceId, StringUtils.EmptyField, data);
    }

    public final short getResourceId() {
        return resourceId;
    }

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }
}
