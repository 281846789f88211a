/*
 * Keeps VBA modules in insertion order in a list, plus a name index used to reject duplicates. add
 * validates a module, binds it to the owning project and marks that project dirty.
 * cloneWithProject copies every module into a new collection bound to another project without
 * marking anything dirty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.core.api.words.internal.NameValueTable;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class VbaModuleCollection implements Iterable<VbaModule>
{
    VbaModuleCollection(VbaProject project)
    {
        this.modules = new ArrayList<VbaModule>();
        this.moduleIndex = new NameValueTable<VbaModule>();
        this.project = project;
    }

    /**
     * Unlike addModule, this also marks the project dirty.
     */
    public final void add(VbaModule module)
    {
        this.addModule(module);
        this.project.markDirty();
    }

    public final int getModuleCount()
    {
        return this.modules.size();
    }

    final VbaModuleCollection cloneWithProject(VbaProject project)
    {
        final VbaModuleCollection collection = new VbaModuleCollection(project);
        for (final VbaModule module : this.modules)
        {
            collection.addModule(module.copy());
        }
        return collection;
    }

    /**
     * The name must have text and must not already be in the index; a rejected module leaves the
     * collection and the module unchanged. The index keeps the name the module had when it was
     * added.
     */
    final void addModule(VbaModule module)
    {
        if (!StringUtils.hasText(module.getName()))
        {
            throw new IllegalArgumentException("A module name must be specified before adding to the VBA Project.");
        }
        if (this.moduleIndex.containsKey(module.getName()))
        {
            throw new IllegalArgumentException("Cannot add a VbaModule because a module with the same name already exists.");
        }
        module.setProject(this.project);
        ListUtil.add(this.modules, module);
        this.moduleIndex.put(module.getName(), module);
    }

    @Deprecated
    @Override
    public final Iterator<VbaModule> iterator()
    {
        return this.modules.iterator();
    }

    private ArrayList<VbaModule> modules;
    private NameValueTable<VbaModule> moduleIndex;
    private VbaProject project;
}
