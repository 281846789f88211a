/*
 * Holds a workbook's VBA project: its settings, references, modules, record lists and an optional
 * signature. load reads the project from its StyleMap storage, or, when that is unset, from the
 * path inside the workbook's compound file, and then marks it loaded. save either returns a
 * standalone stream or stores the project under "_VBA_PROJECT_CUR" in a given compound file. The
 * signature sits in one field whose form, raw or encoded, is tracked by a flag, and the getters
 * convert between forms on demand. copyFrom and renameModule act on the detailed state only when
 * it is loaded.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.io.BinaryWriter;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ConditionalOperand;
import com.belvovio.viewer.internal.archive.ArchiveEntries;

import java.util.HashMap;

public class VbaProject {
    HashMap properties;
    byte[] digest;
    /**
     * Holds the signature either raw or encoded. signatureEncoded records which form: setData sets
     * it false and setEncodedData sets it true.
     */
    private byte[] signatureBytes;
    private boolean signatureEncoded;
    int version;
    Encoding2 projectInfo;
    String name;
    String constants;
    String helpFile;
    String helpPath;
    int codePage;
    int lcid;
    int reserved;
    short flags;
    String comment = "";
    VbaReferenceCollection references;
    Workbook2 owner;
    StyleMap streams;
    String path;
    boolean loaded;
    String protectionPassword;
    String hostName;
    byte attributes;
    BinaryBlock signInfo;
    RecordList2 privateInfo;
    RecordList2 publicInfo;
    private boolean dirty = false;
    private boolean readOnly = false;
    String codeName;
    private NameCollection modules;

    /**
     * Returns null when unsigned. Encoded bytes come back with their first 8 bytes removed, and
     * raw bytes come back as the stored array itself.
     */
    byte[] getData() {
        byte[] result = null;
        if (!isSigned()) {
            result = null;
        } else if (signatureEncoded) {
            result = stripHeader(signatureBytes);
        } else {
            result = signatureBytes;
        }
        return result;
    }

    void setData(byte[] value) {
        signatureBytes = value;
        signatureEncoded = false;
    }

    /**
     * Raw bytes are run through encodeData on every call rather than cached. Encoded bytes are
     * returned as stored, and an unsigned project returns null.
     */
    byte[] getEncodedData() throws Exception {
        byte[] result = null;
        if (!isSigned()) {
            result = null;
        } else {
            if (!signatureEncoded) {
                result = encodeData(signatureBytes);
            } else {
                result = signatureBytes;
            }
        }
        return result;
    }

    void setEncodedData(byte[] value) {
        signatureBytes = value;
        signatureEncoded = true;
    }

    // Writes the padded length, a header value of 8, the bytes and zero padding up to a multiple of 4.
    private static byte[] encodeData(byte[] bytes) throws Exception {
        ByteStream stream = new ByteStream();
        BinaryWriter writer = new BinaryWriter(stream);
        int i = 0;
        i = bytes.length;
        // For 10 input bytes, num3 is 2, the length written is 12 and two zero bytes follow the
        // data. For 8 input bytes, num3 is 0 and no padding is added.
        int num3 = i % 4;
        i += ((num3 > 0) ? (4 - num3) : 0);
        writer.write(i);
        writer.write(8);
        writer.write(bytes, 0, bytes.length);
        if (num3 > 0) {
            for (int j = 0; j < (4 - num3); j++) {
                writer.write((byte) 0);
            }
        }
        byte[] buffer = stream.toArray();
        stream.close();
        return buffer;
    }

    /**
     * Copies every byte after the first 8 into a new array. Input shorter than 8 bytes gives a
     * negative array size, and the allocation throws.
     */
    private static byte[] stripHeader(byte[] value) {
        byte[] buffer = new byte[value.length - 8];
        for (int i = 0; (i + 8) < value.length; i++) {
            buffer[i] = value[i + 8];
        }
        return buffer;
    }

    public String getName() {
        return name;
    }

    /**
     * The project counts as signed whenever signature bytes are set, in either form. Passing null
     * to setData or setEncodedData makes it unsigned again.
     */
    public boolean isSigned() {
        return (signatureBytes != null);
    }

    VbaProject(Workbook2 cdnWrkbk, StyleMap wksCont, String str) {
        owner = cdnWrkbk;
        this.modules = new NameCollection(this);
        streams = wksCont;
        path = str;
        // Attributes start at 8, so a new project reports protected until setProtected(false) is
        // called.
        attributes = (byte) 8;
        version = 0x0003;
    }

    /**
     * Tests only the 8 bit. setProtected likewise changes that bit and leaves the other bits as
     * they are.
     */
    boolean isProtected() {
        return (((byte) attributes & 0xFF & 8) != 0);
    }

    void setProtected(boolean value) {
        if (value) {
            attributes = (byte) (attributes | 8);
        } else {
            attributes = (byte) (attributes & (byte) (~8));
        }
    }

    /**
     * streams, path and loaded are always taken from the source, and everything else only when the
     * source is loaded. projectInfo is shared by reference. The references are replaced by a
     * freshly built collection holding new copies.
     */
    public void copyFrom(VbaProject vba) {
        streams = vba.streams;
        path = vba.path;
        loaded = vba.loaded;
        if (loaded) {
            version = vba.version;
            projectInfo = vba.projectInfo;
            name = vba.name;
            constants = vba.constants;
            helpFile = vba.helpFile;
            helpPath = vba.helpPath;
            codePage = vba.codePage;
            lcid = vba.lcid;
            reserved = vba.reserved;
            flags = vba.flags;
            comment = vba.comment;
            references = null;
            if (vba.references != null) {
                getReferences().copyFrom(vba.references);
            }
            // The source's public records are appended to whatever this project already holds,
            // without clearing first. Private records are not copied.
            getPublicInfo().appendRange(vba.getPublicInfo());
            codeName = vba.codeName;
            protectionPassword = vba.protectionPassword;
            attributes = vba.attributes;
            signInfo = (vba.signInfo == null) ? null : (BinaryBlock) vba.signInfo.copy();
            // Each source module is copied into a new ProcessContext bound to this project. A
            // source with no module collection leaves this project's current one in place.
            if (vba.modules != null) {
                modules = new NameCollection(this);
                for (int i = 0; i < vba.getModules().getCount(); i++) {
                    ProcessContext module = vba.getModules().getItem(i);
                    ProcessContext module2 = new ProcessContext(this);
                    module2.copyFrom(module);
                    getModules().addItem(module2);
                }
            }
        }
    }

    /**
     * Returns null when the workbook has no connections or no compound file. Otherwise the named
     * entry is written into a memory stream, which is rewound to position 0 so readers start at
     * its beginning.
     */
    ConditionalOperand openStream(String streamPath) throws Exception {
        ConditionalOperand result = null;
        DocumentStorage compoundFile = null;
        if (owner.connections != null) {
            compoundFile = owner.connections.compoundFile;
        }
        if (compoundFile != null) {
            ByteStream stream = new ByteStream();
            ArchiveEntries.writeEntry(compoundFile.root, streamPath, stream);
            stream.setPosition((long) 0);
            result = stream;
        }
        return result;
    }

    /**
     * Returns at once if already loaded. Storage opened from the path is kept in streams, so save
     * reuses it. loaded is set only after read returns, so a throwing read leaves it false while
     * streams may already be set.
     */
    void load() throws Exception {
        if (loaded) {
            return;
        }
        StyleMap curStream = streams;
        if (curStream == null) {
            ConditionalOperand stream = openStream(path);
            streams = new RenderContext8(stream).getRootStorage();
            curStream = streams;
        }
        new ActiveBlock(this, curStream).read();
        loaded = true;
    }

    ConditionalOperand save(RenderContext8 compound) throws Exception {
        StyleMap curVbaStream = streams;
        // A loaded project is written into a new StyleMap holding the same entries as streams, so
        // the writer does not add to or replace entries in streams itself.
        if (loaded) {
            curVbaStream = new StyleMap();
            if (streams != null) {
                for (String endStr : (Iterable<String>) this.streams.getEntryNames()) {
                    curVbaStream.putEntry(endStr, streams.getEntry(endStr));
                }
            }
        }
        ConditionalOperand result = null;
        // With no target file, a loaded project is written and then serialized. An unloaded
        // project with a path returns the original stream as is, and otherwise the existing
        // storage is serialized.
        if (compound == null) {
            RenderContext8 streamOrig = null;
            if (loaded) {
                new VbaProjectWriter(this, curVbaStream).write();
                streamOrig = new RenderContext8(curVbaStream);
            } else if (path != null) {
                return openStream(path);
            } else {
                streamOrig = new RenderContext8(curVbaStream);
            }
            if (streamOrig != null) {
                ByteStream stream = new ByteStream();
                streamOrig.save(stream);
                stream.setPosition((long) 0);
                result = stream;
            } else {
                result = null;
            }
        } else {
            // With a target file the method returns null, and the project is placed in the target
            // instead.
            if (loaded) {
                boolean writeChanges = false;
                // When the storage copy is empty, writing happens only if some module has source
                // code or is marked changed. Any existing entry always triggers a write.
                if ((curVbaStream == null) || (curVbaStream.getCount() == 0)) {
                    for (ProcessContext module : (Iterable<ProcessContext>) getModules()) {
                        if ((null != module.sourceCode) || !module.unchanged) {
                            writeChanges = true;
                            break;
                        }
                    }
                } else {
                    writeChanges = true;
                }
                if (writeChanges) {
                    new VbaProjectWriter(this, curVbaStream).write();
                }
            } else if (path != null) {
                // An unloaded project with a path carries its original storage across unchanged
                // and marks the workbook's sheets as having macros.
                ConditionalOperand nativeStream = openStream(path);
                if (nativeStream != null) {
                    RenderContext8 proj = new RenderContext8(nativeStream);
                    curVbaStream = proj.getRootStorage();
                    owner.getSheets().setHasMacros(true);
                }
            }
            // Storage is attached only when it holds at least one entry, so an empty project adds
            // nothing to the target.
            if (curVbaStream != null && curVbaStream.getCount() > 0) {
                compound.getRootStorage().putStorage("_VBA_PROJECT_CUR", curVbaStream);
            }
        }
        return result;
    }

    /**
     * Created empty on first call; the same instance is returned afterwards.
     */
    RecordList2 getPrivateInfo() {
        if (privateInfo == null) {
            privateInfo = new RecordList2();
        }
        return privateInfo;
    }

    /**
     * Created empty on first call; copyFrom relies on this when appending records.
     */
    RecordList2 getPublicInfo() {
        if (publicInfo == null) {
            publicInfo = new RecordList2();
        }
        return publicInfo;
    }

    public NameCollection getModules() {
        return modules;
    }

    public VbaReferenceCollection getReferences() {
        if (references == null) {
            references = new VbaReferenceCollection(this);
        }
        return references;
    }

    /**
     * Does nothing unless loaded. An existing module named newName is overwritten from the
     * original through copyFrom. Otherwise a copy is added with both name and streamName set to
     * newName. In both cases the original module stays in the collection.
     */
    void renameModule(String originalName, String newName) {
        if (!loaded) {
            return;
        }
        ProcessContext obj = modules.getByName(originalName);
        ProcessContext obj2 = modules.getByName(newName);
        if (obj2 != null) {
            obj2.copyFrom(obj);
            return;
        }
        obj2 = new ProcessContext(this);
        obj2.copyFrom(obj);
        obj2.name = obj2.streamName = newName;
        modules.addItem(obj2);
    }
}
