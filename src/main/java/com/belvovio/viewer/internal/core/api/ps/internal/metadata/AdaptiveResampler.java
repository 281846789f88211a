/*
 * Finds every classpath resource with the subclass's resource name under the metadata folder,
 * using the thread's context class loader. Each resource is handed to the subclass parser, and all
 * returned assemblies are pooled in one ordered set. Assemblies that share name, public key token
 * and version are then folded into the first one seen. Subclasses supply only getResourceName()
 * and parseAssemblies(); load() drives the whole sequence and catches and logs lookup and parse
 * exceptions rather than passing them on.
 */
package com.belvovio.viewer.internal.core.api.ps.internal.metadata;

import com.belvovio.viewer.internal.core.api.ps.internal.diagnostics.Log;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.ArcTo;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.Assembly;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class AdaptiveResampler
{
    /**
     * Every lookup joins this folder with getResourceName(), so the resource name must be relative
     * to it.
     */
    protected static final String METADATA_PREFIX = "com/aspose/metadata/";

    protected abstract Set<Assembly> parseAssemblies(URL resource) throws Exception;

    protected abstract String getResourceName();

    public final Assembly[] load()
    {
        LinkedHashSet<Assembly> assemblies = new LinkedHashSet<>();
        try 
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // getResources returns every match across all classpath entries, not only the first,
            // so several jars can each contribute metadata.
            Enumeration<URL> items = loader.getResources(METADATA_PREFIX + getResourceName());
            while (items.hasMoreElements()) 
            {
                try 
                {
                    // Each resource gets its own try block, so one unreadable or malformed file is
                    // logged and skipped while the remaining resources are still parsed.
                    URL res = items.nextElement();
                    Set<Assembly> assembly = parseAssemblies(res);
                    assemblies.addAll(assembly);
                }
                catch (Exception e) 
                {
                    Log.write(e.toString());
                }
            }
        }
        catch (Exception e) 
        {
            // If the lookup itself fails, the merge below still runs, on an empty set, and load()
            // returns an empty array.
            Log.write(e.toString());
        }
        Set<Assembly> merged = mergeAssemblies(assemblies);
        return merged.toArray(new Assembly[merged.size()]);
    }

    // Assemblies with the same name, public key token and version are merged into one, combining their modules.
    private static Set<Assembly> mergeAssemblies(Set<Assembly> oldSet)
    {
        LinkedHashSet<Assembly> newSet = new LinkedHashSet<>();
        for (Assembly assembly : oldSet) 
        {
            // The lookup is linear over the assemblies kept so far, so merging n assemblies costs
            // on the order of n squared comparisons.
            Assembly exists = findAssembly(newSet, assembly);
            if (exists == null) 
            {
                newSet.add(assembly);
            }
            else 
            {
                Set<ArcTo> modules = combineModules(exists, assembly);
                // The first matching assembly is changed in place and the later one is dropped;
                // its modules survive only through this combined array.
                exists.modules = modules.toArray(new ArcTo[modules.size()]);
            }
        }
        return newSet;
    }

    private static Set<ArcTo> combineModules(Assembly left, Assembly right)
    {
        // Left modules come first and right modules are appended, so order is kept and any module
        // the set considers equal is stored once.
        LinkedHashSet<ArcTo> modules = new LinkedHashSet<>();
        Collections.addAll(modules, left.modules);
        Collections.addAll(modules, right.modules);
        return modules;
    }

    private static Assembly findAssembly(Set<Assembly> set, Assembly target)
    {
        for (Assembly assembly : set)
        {
            // All three parts of the assembly name must be equal, so two versions of the same
            // assembly stay separate entries.
            if (assembly.assemblyName.name.equals(target.assemblyName.name) && assembly.assemblyName.publicKeyToken.equals(target.assemblyName.publicKeyToken) && assembly.assemblyName.version.equals(target.assemblyName.version))
            {
                return assembly;
            }
        }
        return null;
    }
}
