/*
 * Finds metadata resources through the context class loader under a fixed prefix plus a suffix
 * supplied by a subclass, and has the subclass parse each resource into Assembly objects.
 * Assemblies with the same name, version and culture are then merged into one, with their module
 * lists combined. Failures are logged rather than thrown: a failing resource is skipped, and a
 * lookup failure leaves what was collected so far. So getTypes may return an empty array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.provider;

import com.belvovio.viewer.internal.c.a.i.internal.logging.Log;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.Assembly;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ModuleInfo;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class AbstractTypeProvider {
    // region static

    protected static final String namespacePrefix = "com/aspose/metadata/";

    // endregion
    // region protected methods

    protected abstract String getSuffix();

    /**
     * Called once for each matching resource URL; any exception it throws is logged and only that
     * URL is skipped.
     */
    protected abstract Set<Assembly> loadTypesFrom(URL url) throws Exception;
    // endregion
    // region public methods

    public final Assembly[] getTypes() {
        // A LinkedHashSet keeps the order in which resources were found, and mergeDuplicates keeps
        // that order.
        Set<Assembly> tmpAssemblies = new LinkedHashSet<Assembly>();

        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();

            Enumeration<URL> assemblies = loader.getResources(namespacePrefix + getSuffix());

            while (assemblies.hasMoreElements()) {
                // This inner try means one bad resource does not stop the remaining ones from
                // loading.
                try {
                    URL assemblyUrl = assemblies.nextElement();
                    Set<Assembly> loadedAssemblies = loadTypesFrom(assemblyUrl);
                    tmpAssemblies.addAll(loadedAssemblies);
                } catch (Exception ex) {
                    Log.write(ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.write(ex.toString());
        }

        // Merging runs even after an outer failure, on whatever was collected before it.
        Set<Assembly> finalAssemblies = mergeDuplicates(tmpAssemblies);
        return finalAssemblies.toArray(new Assembly[finalAssemblies.size()]);
    }

    // endregion
    // region private methods
    private static Set<Assembly> mergeDuplicates(Set<Assembly> assemblies) {
        Set<Assembly> result = new LinkedHashSet<Assembly>();

        for (Assembly assembly : assemblies) {
            // findDuplicate scans the result linearly, so merging costs time proportional to the
            // square of the assembly count.
            Assembly duplicate = findDuplicate(result, assembly);

            if (duplicate == null) {
                result.add(assembly);
            } else {
                Set<ModuleInfo> modules = mergeModules(duplicate, assembly);

                // The merged modules replace the array of the assembly kept first, changing that
                // object; the later duplicate is dropped. For example, two assemblies "A", "1.0",
                // "" with modules [m1] and [m2] become one A with [m1, m2].
                duplicate.modules = modules.toArray(new ModuleInfo[modules.size()]);
            }
        }

        return result;
    }

    private static Set<ModuleInfo> mergeModules(Assembly inputAssembly1, Assembly inputAssembly2) {
        Set<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();

        // The first assembly's modules come first, then the second's; modules equal by
        // ModuleInfo.equals appear once.
        Collections.addAll(modules, inputAssembly1.modules);
        Collections.addAll(modules, inputAssembly2.modules);
        return modules;
    }

    private static Assembly findDuplicate(Set<Assembly> assemblies, Assembly assembly) {
        for (Assembly item : assemblies) {

            // All three identity parts must match. A null name, version or culture on an assembly
            // already kept throws NullPointerException here.
            if (item.identity.name.equals(assembly.identity.name)
                    && item.identity.version.equals(assembly.identity.version)
                    && item.identity.culture.equals(assembly.identity.culture)) {
                return item;
            }
        }

        return null;
    }

    // endregion
}
