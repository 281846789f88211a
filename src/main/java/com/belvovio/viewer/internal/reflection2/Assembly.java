/*
 * Exposes one shared instance that serves classpath resources and answers assembly-level
 * reflection queries. Resource reads go through the thread's context class loader or a given
 * type's own class, and copy the stream into a MemoryStream2. An IOException during the copy is
 * logged and gives a null result. Attribute queries hand this object to AttributeCollector after
 * checking the requested attribute type.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.logging.Log;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;

@com.belvovio.viewer.internal.sync.Marker
public class Assembly implements ICustomAttributeProvider {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance, so every caller of getInstance gets the same object.
     */
    private static Assembly instance = new Assembly();

    private Assembly() {
    }

    public static Assembly getInstance() {
        return instance;
    }

    /**
     * The context class loader resolves the name as an absolute path with no leading slash. An
     * IOException while copying is logged and returns null instead of propagating.
     */
    public Stream2 loadResource(String fullyQualifiedResourceName) {
        try {
            return MemoryStream2.fromInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(fullyQualifiedResourceName));
        } catch (IOException e) {
            Log.error(e.toString());
            return null;
        }
    }

    /**
     * Unlike loadResource, Class.getResourceAsStream resolves a name without a leading slash
     * relative to the runtime class's package, and a leading slash makes it absolute.
     */
    public Stream2 loadResourceForType(RuntimeType runtimeType, String resourceName) {
        try {
            return MemoryStream2.fromInputStream(runtimeType.getRuntimeClass().getResourceAsStream(resourceName));

        } catch (IOException e) {
            Log.error(e.toString());
            return null;
        }
    }

    /**
     * The resource URL is turned into a URI, which throws URISyntaxException when the URL is not a
     * valid URI. This method uses this class's own loader, not the context loader.
     */
    public File getResourceFile(String fullyQualifiedResourceName) throws URISyntaxException {
        return new File(new URI(this.getClass().getClassLoader().getResource(fullyQualifiedResourceName)
                .toString()));
    }

    public String[] getResourceDirectories() {
        // LinkedHashSet drops a directory the loader reports twice and keeps the loader's order.
        LinkedHashSet<String> resourcePaths = new LinkedHashSet<String>();
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> resources = classLoader.getResources("com/aspose/metadata/resources/");
            while (resources.hasMoreElements()) {
                try {
                    // A failure on one entry is logged and skipped so later entries are still
                    // collected. If the lookup itself fails, the error is logged and an empty
                    // array is returned.
                    resourcePaths.add(resources.nextElement().getFile());
                } catch (Exception ex) {
                    Log.error(ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.error(ex.toString());
        }
        String[] result = new String[resourcePaths.size()];
        return resourcePaths.toArray(result);
    }

    public AutoShape2 getEntryModule() {
        throw new NotImplementedException();
    }

    public String getProductPrefix() {
        return "MS";
    }

    public MemberInfo2[] getModules() {
        throw new NotImplementedException();
    }

    /**
     * Null and empty names are rejected before any module is examined. Otherwise the first module
     * whose full name equals the argument exactly is returned, and no match raises
     * FileNotFoundException.
     */
    public MemberInfo2 getModuleByName(String name) {
        if (name == null) {
            throw new ArgumentNullException();
        }

        if ("".equals(name)) {
            throw new ArgumentException();
        }

        for (MemberInfo2 module : getModules()) {
            if (module.getFullName().equals(name)) {
                return module;
            }
        }

        throw new FileNotFoundException();

    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // The inherit flag is ignored, and Object is passed as the attribute type instead of a
        // specific one.
        return AttributeCollector.getAttributes(this, TypeHelper.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {

        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // Only RuntimeClassType descriptors are accepted, and a null cast result is rejected with
        // ArgumentException before AttributeCollector sees it.
        RuntimeClassType runtimeType = TypeHelper.castTo(
                attributeType.getRuntimeType(), RuntimeClassType.class);
        if (runtimeType == null) {
            throw new ArgumentException(
                    "Type must be a type provided by the runtime.", "attributeType");
        }

        return AttributeCollector.getAttributes(this, runtimeType);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        throw new NotImplementedException();
    }

    public RuntimeType[] getTypes() {
        throw new NotImplementedException();
    }

    public RuntimeType[] getExportedTypes() {
        throw new NotImplementedException();
    }

    public RuntimeType getTypeWithOptions(String name, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public RuntimeType getTypeByName(String s, boolean b) {
        return getTypeWithOptions(s, b, false);
    }

    public RuntimeType getTypeFromName(String s) {
        return getTypeWithOptions(s, false, false);
    }
}
