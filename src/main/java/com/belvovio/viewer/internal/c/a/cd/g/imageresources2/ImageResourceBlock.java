package com.belvovio.viewer.internal.c.a.cd.g.imageresources2;

import com.belvovio.viewer.internal.exceptions2.c_2;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.U;

/**
 * Represents a single Image Resource Block.
 *
 **/
public class ImageResourceBlock {
    private final short id;
    private final String name;
    private final byte[] data;


    /**
     * Initializes a new instance of the ImageResourceBlock class.
     *
     * @param id   The id.
     * @param name The name.
     * @param data The raw data.
     */
    public ImageResourceBlock(short id, String name, byte[] data) {
        if (id < 1000 || id > 10000)
            throw new c_2(F.a(new String[]{"Invalid id: ", U.b((short) id)}));
        if (data == null)
            throw new d_2("data");

        this.id = id;
        this.data = data;
        this.name = name;
    }


    /**
     * Gets the block id.
     */
    public final short getId() {
        return id;
    }


    /**
     * Gets the block name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the raw data.
     */
    public final byte[] getData() {
        return data;
    }
}
