/*
 * Reads the parts of an OpenDocument zip package from a file path, a byte source or an in-memory
 * archive, keeps only the content.xml data, and writes a full package back out. Constructing with
 * any source calls load, which hands content.xml bytes to the content holder. Constructing with no
 * source attaches a ContentVisitor to an empty holder instead. A fresh DocumentMeta is created
 * after either path. getFlowEntryList assembles six parts into a new ZipArchive, and
 * saveToBytesAndClose serializes that archive through DecoyBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.odf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.zip.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.zip.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.StructureRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ContentVisitor;

/**
 * Loads an OpenDocument package and writes its parts (content, styles,
 * mimetype, meta and manifests) back into a zip archive.
 */
public class OpenDocument extends StructureRecognizer {
    /**
     * Receives content.xml data during load, and supplies both getContent and the content.xml
     * entry on save.
     */
    GradientStopComparator content;
    DocumentMeta meta;
    /**
     * Passed to getEntryList when saving. initialize sets it to true, and scripts reach it through
     * the capitalized name UseNativeCompress.
     */
    public boolean useNativeCompress;

    /**
     * Leaves content and meta null and useNativeCompress false. These must be set through
     * setMember before getContent or any save.
     */
    public OpenDocument(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions options) {
        super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
    }

    public OpenDocument(String src, com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource inputBytes, com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive zip) {
        super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
        initialize(this, src, inputBytes, zip);
    }

    protected static void initialize(OpenDocument instance, String src, com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource inputBytes, com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive zip) {
        resetState(instance);
        instance.useNativeCompress = true;
        instance.content = new GradientStopComparator();
        // The visitor branch runs only when all three sources are null, so any single non-null
        // source leads to load.
        if (src == null && inputBytes == null && zip == null) {
            instance.visitor = new ContentVisitor(instance.content);
        } else {
            instance.load(src, inputBytes, zip);
        }
        // meta is created after load, so it never reflects loaded data and always starts at 2
        // tables and 8 cells.
        instance.meta = new DocumentMeta();
    }

    public String getContent() {
        return this.content.getValue();
    }

    /**
     * A new archive is built on every call, so meta.xml carries the time of that call. Only
     * content.xml comes from this document; the other five parts come from static getSource calls.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive getFlowEntryList() {
        com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive zip = new com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive();
        zip.addEntry("", "content.xml", this.content.toSource(), null);
        zip.addEntry("", "styles.xml", SubjectBlock.getSource(), null);
        zip.addEntry("", "mimetype", ConstructorLoader.getSource(), null);
        zip.addEntry("", "meta.xml", this.meta.getXML(), null);
        zip.addEntry("", "manifest.rdf", Blend.getSource(), null);
        zip.addEntry("META-INF/", "manifest.xml", ColorBlend.getSource(), null);
        return zip;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource saveToBytesAndClose() {
        com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteWriter result = new com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteWriter();
        DecoyBlock block = new DecoyBlock(result);
        // The entry list, built with useNativeCompress, is fully written into the ByteWriter
        // before close runs, so the returned bytes are complete.
        block.write(this.getFlowEntryList().getEntryList(useNativeCompress));
        close();
        return result.getByteSource();
    }

    public void load(String src, com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource inputBytes, com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive zip) {
        com.belvovio.viewer.internal.c.a.pd.internal.lists.LinkedObjectList zipEnum = null;
        // Sources are tried in the order path, bytes, archive. A non-null src wins even when the
        // others are given, and when src and inputBytes are both null, zip must be non-null.
        if (src != null) {
            com.belvovio.viewer.internal.c.a.pd.internal.io.FileStream file = com.belvovio.viewer.internal.c.a.pd.internal.io.FileSystem.open(src, null);
            zipEnum = DefaultBlock.parse(file);
            file.close();
        } else if (inputBytes != null) {
            com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteArrayReader br = new com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteArrayReader(inputBytes, null, null);
            zipEnum = DefaultBlock.parse(br);
        } else {
            zipEnum = zip.getEntryList(false);
        }
        com.belvovio.viewer.internal.c.a.pd.internal.lists.LinkedObjectList zipElementEnum = zipEnum;
        com.belvovio.viewer.internal.c.a.pd.internal.nodes.ListNode node = zipElementEnum.head;
        while (node != null) {
            Object item = node.value;
            // The cursor advances before the entry is handled, so the walk proceeds whatever the
            // entry holds.
            node = node.next;
            Object entry = item;
            // Each entry's name comes from its fileName property. An entry whose name converts to
            // null skips the switch entirely.
            String entryName = ValueConverter.asString(ValueConverter.getValue(entry, "fileName", true));
            com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource entryData = DefaultBlock.parse(entry);
            String name = entryName;
            if (name != null) {
                // only the content part is read back; the other parts are regenerated on save
                switch (name) {
                case "content.xml":
                {
                    // add is called once per matching entry, so a package that lists content.xml
                    // twice passes both copies, in list order.
                    this.content.add((Object) entryData);
                    break;
                }
                // Names outside these cases match nothing and are ignored in the same way, since
                // the switch has no default.
                case "manifest.rdf":
                case "META-INF/manifest.xml":
                case "mimetype":
                case "meta.xml":
                case "styles.xml":
                    break;
                }
                continue;
            }
        }
    }

    public void close() {
    }

    @Override
    public Object setMember(String name, Object value, boolean f) {
        if (name == null) {
            return super.setMember(name, value, f);
        }
        switch (name) {
        case "UseNativeCompress":
            // The value is cast to Boolean before conversion, so a value of any other type throws
            // ClassCastException. The meta and content cases below cast the same way.
            this.useNativeCompress = ValueConverter.toBoolean((Boolean) value);

            return value;
        case "meta":
            this.meta = (DocumentMeta) value;

            return value;
        case "content":
            this.content = (GradientStopComparator) value;

            return value;
        }

        return super.setMember(name, value, f);
    }

    @Override
    public Object getMember(String name, boolean f, boolean o, boolean w) {
        if (name == null) {
            return super.getMember(name, f, o, w);
        }
        switch (name) {
        case "UseNativeCompress":
            return this.useNativeCompress;
        case "meta":
            return this.meta ;
        case "content":
            return this.content ;
        case "openDocument":
            // No Java method is named openDocument. invokeMethod maps this name to load.
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "openDocument");
        case "getContent":
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getContent");
        case "getFlowEntryList":
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getFlowEntryList");
        case "saveToBytesAndClose":
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "saveToBytesAndClose");
        case "close":
            return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "close");
        }

        return super.getMember(name, f, o, w);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
        case "openDocument":
        {
            // Argument positions that are missing become null. For example, a single path argument
            // loads from that path, with no bytes and no archive.
            this.load(ValueConverter.asString(args.length > 0 ? args[0] : null), (com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource) (args.length > 1 ? args[1] : null), (com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive) (args.length > 2 ? args[2] : null));

            break;
        }
        case "getContent":
        {
            return this.getContent();
        }
        case "getFlowEntryList":
        {
            return this.getFlowEntryList();
        }
        case "saveToBytesAndClose":
        {
            return this.saveToBytesAndClose();
        }
        // openDocument and close produce no result, so they break out of the switch and return
        // null.
        case "close":
            this.close();

            break;
        default:
            return super.invokeMethod(name, args);
        }

        return null;
    }

    @Override
    public void enumerateMembers(com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList<String> members) {
        // Only the three settable properties are listed; the method names served by getMember are
        // not.
        members.add("UseNativeCompress");
        members.add("meta");
        members.add("content");

        super.enumerateMembers(members);
    }
}
