/*
 * Loads and saves a project held in a compound file. Reading fills a VbaDirectory from the VBA
 * storage, then module streams, the PROJECT properties and the optional PROJECTlk and PROJECTwm
 * streams; writing builds a new compound file from the same parts. The directory must be read
 * first because module lookup and the code page for later streams come from it.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CorruptFileException;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.DirectoryEntry;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.StorageEntry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

public final class VbaProjectStorage {
    /**
     * Keyed by module name and filled only by readModuleStreams, so a project built from a code
     * page and name writes no module streams.
     */
    private Dictionary2<String, ModuleStream> moduleStreams = new Dictionary2<>();
    private VbaDirectory directory;
    /**
     * Kept as found on read and added back unchanged on write; null when absent or when the
     * project was created fresh.
     */
    private PropertySetStream projectLinkage;
    private ProjectWmStream projectWm;
    private ProjectProperties projectProperties;

    /**
     * A fresh project gets a new directory, a PROJECTwm stream and properties seeded with the
     * name, but no linkage stream.
     */
    public VbaProjectStorage(int codePage, String name) {
        directory = new VbaDirectory(codePage, name);
        projectWm = new ProjectWmStream(TypeUtil.toInt(Integer.valueOf(codePage), 8));
        projectProperties = new ProjectProperties(TypeUtil.toInt(Integer.valueOf(codePage), 8), name);
    }

    /**
     * The bytes are opened as a compound file first; the temporary stream is disposed even if
     * parsing or reading fails.
     */
    public VbaProjectStorage(byte[] data) {
        BufferStream stream = new BufferStream(data);
        try {
            readProject(parseInput(stream));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public VbaProjectStorage(CfbFileSystem cfbStorage) {
        readProject(cfbStorage);
    }

    void write(AsyncStream stream) {
        CfbFileSystem cfbStorage = new CfbFileSystem();
        addVbaStorage(cfbStorage);
        writeModuleStreams(cfbStorage);
        writeProjectProperties(cfbStorage);
        writeProjectLinkage(cfbStorage);
        writeProjectWm(cfbStorage);
        cfbStorage.save(stream);
    }

    public byte[] toBytes() {
        BufferStream stream = new BufferStream();
        try {
            write(stream);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public final VbaDirectory getDirectory() {
        return directory;
    }

    /**
     * Order matters: readModuleStreams walks the directory's module list, and later readers take
     * the code page from the directory's project settings.
     */
    private void readProject(CfbFileSystem cfbStorage) {
        readDirectory(cfbStorage);
        readModuleStreams(cfbStorage);
        readProjectProperties(cfbStorage);
        readProjectLinkage(cfbStorage);
        readProjectWm(cfbStorage);
    }

    private static CfbFileSystem parseInput(AsyncStream stream) {
        // Corruption keeps its exception as the cause; other runtime failures become an
        // InvalidStateException built from their cause, both wrapped in RecordFormatException.
        try {
            return new CfbFileSystem(stream);
        } catch (CorruptFileException ex) {
            throw new RecordFormatException("Can't read VBA project", ex);
        } catch (RuntimeException e) {
            throw new RecordFormatException("Can't read VBA project.", new InvalidStateException(e.getCause()));
        }
    }

    private void readDirectory(CfbFileSystem cfbStorage) {
        // A missing "VBA" child, or one that is not a storage, makes the project unreadable.
        DirectoryEntry entry = cfbStorage.getRootEntry().findChildByName("VBA");
        StorageEntry vbaStorage = entry instanceof StorageEntry ? (StorageEntry) entry : null;
        if (vbaStorage == null) {
            throw new RecordFormatException("Can't read VBA project");
        }
        directory = new VbaDirectory(vbaStorage);
    }

    private void addVbaStorage(CfbFileSystem cfbStorage) {
        StorageEntry vbaStorageEntry = new StorageEntry("VBA");
        // The directory fills the new storage before it is attached to the root.
        directory.addStorageEntry(vbaStorageEntry);
        if (!cfbStorage.getRootEntry().addChild(vbaStorageEntry)) {

        }
    }

    private void writeModuleStreams(CfbFileSystem cfbStorage) {
        Iterator iterator = moduleStreams.iterator();
        while (iterator.hasNext()) {
            KeyValuePair2<String, ModuleStream> pair = (KeyValuePair2<String, ModuleStream>) iterator.next();
            ModuleStream stream = pair.getValue();
            stream.write(cfbStorage.getRootEntry());
        }
    }

    private void readModuleStreams(CfbFileSystem cfbStorage) {
        Iterator iterator = directory.getInformation().getModulesRecord().getModules().iterator();
        while (iterator.hasNext()) {
            ProjectBlock module = (ProjectBlock) iterator.next();
            // Only modules whose terminator has type code 34 are paired with a stream.
            if (module.getTerminator().typeCode() == 34) {
                DirectoryEntry entry = cfbStorage.getRootEntry().findChildByName(module.getProjectInfoRecord().getName());
                StorageEntry moduleEntry = entry instanceof StorageEntry ? (StorageEntry) entry : null;
                // A module with no storage of that name under the root is left out of
                // moduleStreams without error.
                if (moduleEntry == null) {
                    continue;
                }

                ModuleStream stream = new ModuleStream(moduleEntry, directory.getInformation().getProjectInfo().getSettings().getCodePage());
                moduleStreams.addItem(module.getProjectInfoRecord().getName(), stream);
            }
        }

    }

    private void readProjectProperties(CfbFileSystem cfbStorage) {
        // PROJECT is required; if present but not a property set stream, the null passed on makes
        // ProjectProperties throw ArgumentNullException3.
        if (cfbStorage.getRootEntry().findChildByName("PROJECT") == null) {
            throw new RecordFormatException("Can't read VBA project");
        }

        DirectoryEntry entry = cfbStorage.getRootEntry().findChildByName("PROJECT");
        PropertySetStream streamPropertySet = entry instanceof PropertySetStream ? (PropertySetStream) entry : null;
        projectProperties = new ProjectProperties(streamPropertySet, directory.getInformation().getProjectInfo().getSettings().getCodePage());
    }

    private void writeProjectProperties(CfbFileSystem cfbStorage) {
        PropertySetStream propertySetStream = new PropertySetStream("PROJECT");
        projectProperties.writeProperties(propertySetStream);
        if (!cfbStorage.getRootEntry().addChild(propertySetStream)) {

        }
    }

    private void readProjectLinkage(CfbFileSystem cfbStorage) {
        DirectoryEntry entry = cfbStorage.getRootEntry().findChildByName("PROJECTlk");
        projectLinkage = entry instanceof PropertySetStream ? (PropertySetStream) entry : null;
    }

    private void writeProjectLinkage(CfbFileSystem cfbStorage) {
        if (projectLinkage == null) {
            return;
        }

        if (!cfbStorage.getRootEntry().addChild(projectLinkage)) {

        }
    }

    private void readProjectWm(CfbFileSystem cfbStorage) {
        DirectoryEntry entry = cfbStorage.getRootEntry().findChildByName("PROJECTwm");
        PropertySetStream streamPropertySet = entry instanceof PropertySetStream ? (PropertySetStream) entry : null;
        // Without a PROJECTwm entry the field keeps its prior value, which is null for the byte
        // and file-system constructors, so writeProjectWm then skips it.
        if (streamPropertySet != null) {
            projectWm = new ProjectWmStream(streamPropertySet, directory.getInformation().getProjectInfo().getSettings().getCodePage());
        }
    }

    private void writeProjectWm(CfbFileSystem cfbStorage) {
        if (projectWm == null) {
            return;
        }

        PropertySetStream propertySetStream = new PropertySetStream("PROJECTwm");
        projectWm.writeTo(propertySetStream);
        if (!cfbStorage.getRootEntry().addChild(propertySetStream)) {

        }
    }
}
