/*
 * Collects embedded resources and turns them into zip entry descriptors. addEntry wraps a path,
 * file name, key and byte source in an EmbeddedResource and appends it to flowEntries.
 * getEntryList later walks that list in insertion order and builds one property bag for each
 * resource that has content, compressing it when asked. invokeMethod and getProperty expose the
 * same operations by name: add, get, getBytesEntry, getEntries, getEntryList and getCount map onto
 * addEntry, getEntry, createEntry, getFlowEntries, getEntryList and getCount.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

public class ZipArchive extends com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.BaseProcessor implements ResourceArchive {
    /**
     * The list that addEntry appends to and getEntryList reads; getFlowEntries returns this same
     * object, so changes a caller makes to it show up here.
     */
    public com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<EmbeddedResource> flowEntries;

    public ZipArchive(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions options) {
    }

    public ZipArchive() {
        initialize(this);
    }

    protected static void initialize(ZipArchive instance) {
        // initialize must run before addEntry, getCount or getEntryList, since all of them use
        // this list.
        instance.flowEntries = new com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<EmbeddedResource>();
    }

    public com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<EmbeddedResource> getFlowEntries() {
        return flowEntries;
    }

    public int getCount() {
        return flowEntries.count;
    }

    public void addEntry(String path, String fileName, String relativeKey, com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource content) {
        // Nothing here checks whether an entry with the same path already exists.
        flowEntries.add(EmbeddedResource.create(path, fileName, relativeKey, content));
    }

    public EmbeddedResource getEntry(int index) {
        return flowEntries.get(index);
    }

    public com.belvovio.viewer.internal.core.engine.pdf.internal.collections.ItemList<Object> getEntryList(boolean needCompress) {
        com.belvovio.viewer.internal.core.engine.pdf.internal.collections.ItemList<Object> zipEntries = new com.belvovio.viewer.internal.core.engine.pdf.internal.collections.ItemList<>();

        // Resources without content are skipped
        for (int i = 0; i < flowEntries.count; i++) {
            EmbeddedResource value = flowEntries.get(i);
            if (value.content != null) {
                // Names join basePath and relativeKey with no separator, so "images/" and "a.png"
                // give "images/a.png", but "images" and "a.png" give "imagesa.png".
                zipEntries.add(createEntry(value.basePath + value.relativeKey, value.content, needCompress));
            }
        }

        return zipEntries;
    }

    public Object createEntry(String fullName, com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource bytes, boolean needCompress) {
        // The bag starts uncompressed, with a CRC-32 of the raw bytes, an empty extraFields list,
        // the current time, dataSize 0 and fileSize equal to the byte count, so a 1200-byte source
        // gives fileSize 1200.
        com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.PropertyBag entry = new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.PropertyBag(new String[] {
                "compressed",
                "crc32",
                "data",
                "extraFields",
                "fileName",
                "fileTime"}, new Object[] {
                Boolean.valueOf(false),
                com.belvovio.viewer.internal.c.a.pd.internal.checksum.Crc32.computeCrc(bytes),
                bytes, new com.belvovio.viewer.internal.core.engine.pdf.internal.collections.ItemList<Object>(),
                fullName,
                com.belvovio.viewer.internal.core.engine.pdf.internal.system.DateTime.now()
        }, new String[] { "dataSize", "fileSize" }, new double[] { 0, bytes.length });

        if (needCompress) {
            // The same bag object is returned whether or not it was passed to Compressor.compress
            // with the argument 9.
            com.belvovio.viewer.internal.core.engine.pdf.internal.compression.Compressor.compress(entry, 9);
        }

        return entry;
    }

    @Override
    public Object getProperty(String name, boolean excludeOwnProperties, boolean excludeFunctions,
            boolean excludeParentProperties) {
        if (name != null) {
            // Method names return a MethodReference bound to this archive; invokeMethod below
            // matches the same names.
            switch (name) {
            case "flowEntries":
                return flowEntries;
            case "add":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "add");
            case "get":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "get");
            case "getBytesEntry":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "getBytesEntry");
            case "getEntries":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "getEntries");
            case "getEntryList":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "getEntryList");
            case "getCount":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "getCount");
            default:
                break;
            }
        }

        return super.getProperty(name, excludeOwnProperties, excludeFunctions, excludeParentProperties);
    }

    @Override
    public Object setProperty(String name, Object newValue, boolean isOwnProperty) {
        if (name != null) {
            switch (name) {
            case "flowEntries":
                // The cast to the generic list type is unchecked, so any ObjectList is accepted,
                // while a value that is not an ObjectList throws ClassCastException.
                this.flowEntries = (com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<EmbeddedResource>) newValue;
                return newValue;
            }
        }

        return super.setProperty(name, newValue, isOwnProperty);
    }

    @Override
    public Object invokeMethod(String name, Object[] arguments) {
        if (name != null) {
            switch (name) {
            case "add":
                // The third and fourth arguments are optional and fall back to null when fewer are
                // passed; the first two must be present, or indexing fails with
                // ArrayIndexOutOfBoundsException.
                addEntry(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(arguments[0]), com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(arguments[1]), com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr((arguments.length > 2 ? arguments[2] : null)), (com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource) (arguments.length > 3 ? arguments[3] : null));
                return null;
            case "get":
                // The index is converted with ValueConverter.toInt before the lookup.
                return getEntry(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toInt(arguments[0]));
            case "getBytesEntry":
                // Builds a single descriptor without adding it to flowEntries; the flag argument
                // is cast to Boolean, so it must be a Boolean.
                return createEntry(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(arguments[0]), (com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource) (arguments[1]), com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toBoolean((Boolean) arguments[2]));
            case "getEntries":
                return getFlowEntries();
            case "getEntryList":
                return getEntryList(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toBoolean((Boolean) arguments[0]));
            case "getCount":
                return getCount();
            default:
                break;
            }
        }

        // Unmatched names fall through to BaseProcessor.
        return super.invokeMethod(name, arguments);
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<String> results) {
        results.add("flowEntries");
        super.collectPropertyNames(results);
    }
}
