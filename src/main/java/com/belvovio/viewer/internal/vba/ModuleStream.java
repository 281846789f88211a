package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.DirectoryEntry;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.StorageEntry;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;

public class ModuleStream {
    private final int codePage;
    private final StorageEntry storage;
    private String name;

    public ModuleStream(StorageEntry entry, int codePage) {
        if (entry == null) {
            throw new ArgumentNullException3();
        }
        this.codePage = codePage;
        this.storage = entry;
        readName();
    }

    public void attachTo(StorageEntry root) {
        if (!root.addChild(storage)) {
        }
    }

    private void readName() {
        DirectoryEntry entry = storage.findChildByName("\u0003VBFrame");
        PropertySetStream stream = entry instanceof PropertySetStream ? (PropertySetStream) entry : null;
        if (stream == null)
            throw new ImageFormatException();
        name = StringDecoder.decodeWithCodePage(stream.getData(), codePage);
    }
}
