/*
 * Wraps a native VBA project storage and exposes its name, its valid modules and its references as
 * collections built once at construction. The default constructor starts from a new storage, and
 * both constructors go through init. init rejects null, creates the empty collections and only
 * then fills them, modules before references. Each reference entry becomes one of three reference
 * kinds according to its record type. An unrecognised entry or a missing reference table aborts
 * construction with an exception. isSameAs and copy work on the name and the modules only.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.vba.BlockRecord;
import com.belvovio.viewer.internal.vba.CookieRecord;
import com.belvovio.viewer.internal.vba.EntryRecord;
import com.belvovio.viewer.internal.vba.ModuleCode;
import com.belvovio.viewer.internal.vba.ProjectNameRecord;
import com.belvovio.viewer.internal.vba.VbaProjectStorage;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

import java.util.Iterator;

 /**
 * Represents a reference to VBA project.
 */
public final class VbaProject implements IVbaProject {
    /**
     * Gets the native project.
     */
    private VbaProjectStorage project;

    /**
     * Gets the {@link NamedModuleCollection} collection of modules.
     */
    private NamedModuleCollection modules;

    /**
     * Gets the {@link VbaReferenceCollection} collection of references.
     */
    private VbaReferenceCollection references;

    /**
     * Initializes the project.
     */
    public VbaProject() {
        init(new VbaProjectStorage(1252, "VBAProject"));
    }

    /**
     * Initializes a new instance of the {@link VbaProject} class.
     *
     * @param vbaProject VBA project data
     */
    VbaProject(VbaProjectStorage vbaProject) {
        init(vbaProject);
    }

    private void init(VbaProjectStorage vbaProject) {
        // Null storage is rejected before any field is set.
        if (vbaProject == null) {
            throw new ArgumentNullException3();
        }

        // The collections must exist before the load methods run, because those methods add into
        // them.
        modules = new NamedModuleCollection(this);
        references = new VbaReferenceCollection(this);
        project = vbaProject;
        loadModules();
        loadReferences();
    }

    /**
     * Gets the name of the VBA project.
     */
    public final String getName() {
        // Read from the native directory on every call rather than cached.
        return project.getDirectory().getDirInfo().getInformation().getNameRecord().getValue();
    }

    /**
     * Gets the {@link NamedModuleCollection} collection of modules.
     */
    public final INamedModuleCollection getModules() {
        return this.modules;
    }

    /**
     * Determines whether the specified {@link VbaProject} instance is equal to this instance.
     *
     * @param other The other VBA project.
     * @return True if instances are equal.
     */
    final boolean isSameAs(VbaProject other) {
        if (other == null) {
            return false;
        }

        if (!StringUtil.equals(other.getName(), this.getName())) {
            return false;
        }

        // Modules are compared by index, so the same modules in a different order count as
        // different; references are not compared at all.
        if (other.getModules().size() != this.getModules().size()) {
            return false;
        }

        for (int i = 0; i < this.getModules().size(); i++) {
            if (!((NamedModule) this.getModules().getItem(i)).isSameAs((NamedModule) other.getModules().getItem(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Create a copy of VBA project.
     */
    final VbaProject copy() {
        // The copy starts from a fresh default storage. Only the name and copies of the modules
        // are carried over; its references are whatever that fresh storage loads.
        VbaProject project = new VbaProject();
        project.project.getDirectory().getDirInfo().getInformation().getNameRecord().setValue(this.getName());

        Iterator iterator = this.getModules().entryIterator();
        try {
            while (iterator.hasNext()) {
                NamedModule module = (NamedModule) iterator.next();
                project.modules.add(module.copy());
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return project;
    }

    private void loadModules() {
        Iterator iterator = project.getDirectory().getModules().getPairEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                ModuleCode moduleStream = (ModuleCode) pair.getValue();
                // Entries whose module record is not valid are skipped, so the module count can be
                // lower than the directory's entry count.
                if (moduleStream.getDirHeader().getModuleRecord().isValid()) {
                    // The directory key becomes the module name.
                    NamedModule module = new NamedModule((String) pair.getKey(), moduleStream);
                    modules.add(module);
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void loadReferences() {
        // A missing reference table is treated as a format error rather than as an empty list.
        if (project.getDirectory().getDirInfo().getReferences() == null) {
            throw new ImageFormatException();
        }

        Iterator iterator = project.getDirectory().getDirInfo().getReferences().getEntries().getEnumerator();
        try {
            while (iterator.hasNext()) {
                EntryRecord record = (EntryRecord) iterator.next();
                // The libid stays empty when the entry has no extension or the extension has no
                // libid.
                String libid = "";
                if (record.getExtension() != null && record.getExtension().getLibid() != null) {
                    libid = record.getExtension().getLibid();
                }

                // Dispatches on the type of the record value: block, project name and cookie
                // records each map to their own reference kind, and anything else aborts loading
                // with a format error.
                if (TypeUtil.cast(record.getValue(), BlockRecord.class) != null) {
                    FontNameHolder macroItem = new FontNameHolder(libid);
                    references.getItems().addItem(macroItem);
                } else {
                    ProjectNameRecord projectRecord = TypeUtil.cast(record.getValue(), ProjectNameRecord.class);
                    if (projectRecord != null) {
                        // Passes the libid first and the project record's name second.
                        VbaLibraryReference vbaLibraryReference = new VbaLibraryReference(libid, projectRecord.getName());
                        references.getItems().addItem(vbaLibraryReference);
                    } else if (TypeUtil.cast(record.getValue(), CookieRecord.class) != null) {
                        ProjectReference reference = new ProjectReference(libid);
                        references.getItems().addItem(reference);
                    } else {
                        throw new ImageFormatException("Unknown VBA Project reference type");
                    }
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets the native project.
     */
    final VbaProjectStorage getNativeProject() {
        return project;
    }
}
