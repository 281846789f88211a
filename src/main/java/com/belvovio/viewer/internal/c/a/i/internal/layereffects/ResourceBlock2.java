package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public abstract class ResourceBlock2 {
    /// <summary>
    /// Key name.
    /// </summary>
    private ClassId keyName;

    /// <summary>
    /// Initializes a new instance of the <see cref="ResourceBlock2"/> class.
    /// </summary>
    /// <param name="keyName">Name of the key.</param>
    public ResourceBlock2(ClassId keyName) {
        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }


        this.keyName = keyName;
    }

    /// <summary>
    /// Gets signature of the resource.
    /// </summary>
    /// <returns>
    /// The <see cref="int"/>.
    /// </returns>
    public abstract int getSignature();

    /**
     * Gets the name of the key.
     *
     * @return ClassId.
     */
    public ClassId getKeyName() {
        return this.keyName;
    }


    /**
     * Sets name of the key.
     *
     * @param value the name of the key.
     */
    public void setKeyName(ClassId value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.keyName = value;
    }


    public abstract int getLength();

    /// <summary>
    /// Writes the current resouce to the stream.
    /// </summary>
    /// <param name="streamContainer">The stream container.</param>
    public void write(OffsetStream streamContainer) {
        this.keyName.writeTo(streamContainer);
        writeContent(streamContainer);
    }

    /// <summary>
    /// Writes the current resouce to the stream.
    /// </summary>
    /// <param name="streamContainer">The stream container.</param>
    public final void writeBody(OffsetStream streamContainer) {
        writeContent(streamContainer);
    }

    /// <summary>
    /// Writes the content of the resouce to the stream
    /// </summary>
    /// <param name="streamContainer">The stream container.</param>
    protected abstract void writeContent(OffsetStream streamContainer);

    /// <summary>
    /// Gets approximate size of the <see cref="ResourceBlock2"/> in stream.
    /// </summary>
    /// <returns>Size of the <see cref="ResourceBlock2"/> in stream.</returns>
    public int getSize() {
        int size = 4;
        if (keyName != null) {
            size += keyName.getSize();
        }

        return size;
    }

    /**
     * Finds the by key.
     *
     * @param keyName the key name.
     * @param blocks  the blocks.
     * @return T.
     */
    public static <T extends ResourceBlock2> T findByKeyName(String keyName, Collection3<ResourceBlock2> blocks) {
        for (ResourceBlock2 block : blocks) {
            if (StringHelper.equals(block.keyName.asString(), keyName)) {
                return (T) block;
            }
        }

        return null;
    }

    /**
     * Searches the the list for resource with same key, and if same resource found it will be replaced with new. Otherwise new resource will be added
     * to the end of the list.
     *
     * @param block    the block.
     * @param blocks   the blocks.
     */
    public static void addOrReplace(ResourceBlock2 block, ObjectList<ResourceBlock2> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            ResourceBlock2 existsBlock = blocks.get_Item(i);

            if (StringHelper.equals(existsBlock.keyName.asString(), block.keyName.asString())) {
                blocks.set_Item(i, block);
                return;
            }
        }

        blocks.addItem(block);
    }
}
