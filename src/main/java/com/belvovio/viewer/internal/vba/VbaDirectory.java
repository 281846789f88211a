/*
 * Models a VBA storage as three parts: a project header from _VBA_PROJECT, a directory from dir,
 * and a map of module streams. The modules are keyed by the names listed in the directory's
 * trailer. Reading loads the three parts in that order, because modules are found through the
 * directory. Writing adds a new _VBA_PROJECT stream, a new dir stream and one stream per stored
 * module to the given storage.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.StorageEntry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;

import java.util.Iterator;

/**
 * VbaProject part of the VBA file
 */
public class VbaDirectory {
    private HeaderCodec projectHeader;
    private ImageResourceFile directory;
    /**
     * Keys are module names from each ProjectBlock's info record. Only modules whose stream has a
     * directory id above zero are added.
     */
    private Dictionary2<String, ModuleCode> modules = new Dictionary2<>();

    /**
     * Builds a new project with a default header and a directory created from the code page and
     * project name; the module map starts empty.
     */
    VbaDirectory(int codePage, String projectName) {
        this.projectHeader = new HeaderCodec();
        this.directory = new ImageResourceFile(codePage, projectName);
    }

    VbaDirectory(StorageEntry root) {
        if (root == null) {
            throw new ArgumentNullException3();
        }
        // The storage name must be exactly "VBA"; otherwise ImageFormatException is thrown.
        if (!"VBA".equals(root.getName()))
            throw new ImageFormatException();

        // Order matters: readModules walks the directory's trailer, so readDirectory must run
        // before it.
        readProject(root);
        readDirectory(root);
        readModules(root);
    }

    /**
     * Adds the header, directory and module streams to root in that order.
     */
    final void write(StorageEntry root) {
        writeProject(root);
        writeDirectory(root);
        writeModules(root);
    }

    private void readProject(StorageEntry root) {
        PropertySetStream stream = TypeUtil.cast(root.findChildByName("_VBA_PROJECT"), PropertySetStream.class);
        if (stream == null)
            throw new RecordFormatException("Can't read VBA project");
        // A stream whose directory id is not above zero leaves projectHeader null, and
        // writeProject then falls back to a new HeaderCodec.
        if (stream.getDirectoryId() > 0) {
            projectHeader = new HeaderCodec(stream);
        }
    }

    private void writeProject(StorageEntry root) {
        PropertySetStream stream = new PropertySetStream("_VBA_PROJECT");
        (projectHeader != null ? projectHeader : new HeaderCodec()).writeTo(stream);

        if (!root.addChild(stream)) {
        }
    }

    private void readDirectory(StorageEntry root) {
        PropertySetStream stream = TypeUtil.cast(root.findChildByName("dir"), PropertySetStream.class);
        if (stream == null)
            throw new RecordFormatException("Can't read VBA project");
        // Only a dir stream with a positive directory id is parsed into an ImageResourceFile.
        if (stream.getDirectoryId() > 0) {
            directory = new ImageResourceFile(stream);
        }
    }

    private void writeDirectory(StorageEntry root) {
        PropertySetStream stream = new PropertySetStream("dir");
        directory.writeTo(stream);

        if (!root.addChild(stream)) {
        }
    }

    private void readModules(StorageEntry root) {
        Iterator iterator = directory.getTrailer().getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ProjectBlock item = (ProjectBlock) iterator.next();
                // Each module stream is looked up by the name in its info record. If the lookup
                // and cast yield null, ImageFormatException is thrown.
                PropertySetStream stream = TypeUtil.cast(root.findChildByName(item.getProjectInfoRecord().getName()), PropertySetStream.class);
                if (stream == null)
                    throw new ImageFormatException();
                if (stream.getDirectoryId() > 0) {
                    // Each ModuleCode is built from its own stream, its ProjectBlock and the whole
                    // directory.
                    ModuleCode module = new ModuleCode(stream, item, directory);
                    modules.addItem(item.getProjectInfoRecord().getName(), module);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeModules(StorageEntry root) {
        Iterator iterator = modules.entries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, ModuleCode> item = (KeyValuePair2<String, ModuleCode>) iterator.next();
                // Each module goes into a new stream named by its map key, filled by writeSource.
                PropertySetStream stream = new PropertySetStream(item.getKey());
                item.getValue().writeSource(stream);
                root.addChild(stream);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final ImageResourceFile getDirectory() {
        return directory;
    }

    public final Dictionary2<String, ModuleCode> getModules() {
        return modules;
    }
}
