/*
 * Provides one shared assembly object that finds resources through Java class loaders and sends
 * attribute queries to CustomAttribute. Resource streams come from the thread's context class
 * loader or from a given type's Java class. Resource names are gathered by listing the URLs of one
 * fixed resource directory. The name and module lookups are small checks around getModules, and
 * the getType overloads pass their defaults to the three-argument form.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import com.belvovio.viewer.internal.common.compat.ms.System.ArgumentException;
import com.belvovio.viewer.internal.common.compat.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.common.compat.ms.System.IO.FileNotFoundException;
import com.belvovio.viewer.internal.common.compat.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.common.compat.ms.System.IO.Stream;
import com.belvovio.viewer.internal.common.compat.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.common.compat.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.Type;
import com.belvovio.viewer.internal.common.compat.ms.core.logger.Log4jLogger;
import com.belvovio.viewer.internal.common.compat.ms.lang.Operators;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;

@SerializableAttribute
public class Assembly implements ICustomAttributeProvider {

    /**
     * Created once when the class loads. With the constructor private, getExecutingAssembly always
     * returns this same instance.
     */
    private static Assembly defaultAssembly = new Assembly();

    private Assembly() {
    }

    public static Assembly getExecutingAssembly() {
        return defaultAssembly;
    }

    public Stream getManifestResourceStream(String name) {

        try {
            // Looks up the name on the current thread's context class loader and passes the result
            // to MemoryStream.fromInputStream. An IOException is logged at debug level and turned
            // into a null return.
            return MemoryStream.fromInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(name));
        } catch (IOException e) {
            Log4jLogger.debug(e.toString());
        }

        return null;
    }

    public Stream getManifestResourceStream(Type resourceSource, String name) {
        try {
            // Class.getResourceAsStream treats a name without a leading slash as relative to the
            // package of the type's Java class, and a name with a leading slash as absolute. A
            // failure with an IOException is logged and returns null.
            return MemoryStream.fromInputStream(resourceSource.getJavaClass().getResourceAsStream(name));
        } catch (IOException e) {
            Log4jLogger.debug(e.toString());
        }

        return null;
    }

    public File getManifestResourceFile(String uri) throws URISyntaxException {
        // Uses this class's own class loader, not the context loader. The resource must resolve to
        // a file: URL, because the File(URI) constructor rejects other schemes with
        // IllegalArgumentException. A URISyntaxException is passed on to the caller.
        URI _uri = new URI(this.getClass().getClassLoader().getResource(uri).toString());
        return new File(_uri);
    }

    public String[] getManifestResourceNames() {
        // A LinkedHashSet drops duplicate paths when the same directory shows up more than once,
        // and keeps the order in which the paths were first seen.
        LinkedHashSet<String> names = new LinkedHashSet<>();

        try {
            // The file part of each matching directory URL is collected. A failure on one element
            // is logged and skipped, and an outer failure is logged as well. Either way, whatever
            // has been collected is returned, possibly as an empty array.
            Enumeration<URL> _names = Thread.currentThread().getContextClassLoader().getResources("com/aspose/metadata/resources/");
            while (_names.hasMoreElements()) {
                try {
                    names.add(_names.nextElement().getFile());
                } catch (Exception e) {
                    Log4jLogger.debug(e.toString());
                }
            }
        } catch (Exception e) {
            Log4jLogger.debug(e.toString());
        }

        return names.toArray(new String[names.size()]);
    }

    public AssemblyName getName() {
        throw new NotImplementedException();
    }

    public String getFullName() {
        return "MS";
    }

    public Module[] getModules() {
        throw new NotImplementedException();
    }

    public Module getModule(String name) {
        // A null name throws ArgumentNullException and an empty name throws ArgumentException.
        // Otherwise the first module whose scope name equals the name exactly, with case counting,
        // is returned, and FileNotFoundException is thrown when none matches.
        if (name == null) {
            throw new ArgumentNullException();
        }

        if ("".equals(name)) {
            throw new ArgumentException();
        }

        for (Module m : getModules()) {
            if (m.getScopeName().equals(name)) {
                return m;
            }
        }

        throw new FileNotFoundException();
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Uses the same CustomAttribute lookup as the typed overload, passing the type of Object
        // as the filter.
        return CustomAttribute.getCustomAttributes(this, Operators.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // Rejects any type whose underlying system type does not convert to RuntimeType, signalled
        // by a null result, before the lookup runs.
        RuntimeType t = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (t == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttribute.getCustomAttributes(this, t);
    }

    @Override
    public boolean isDefined(Type attributeType, boolean inherit) {
        throw new NotImplementedException();
    }

    public Type[] getTypes() {
        throw new NotImplementedException();
    }

    public Type[] getExportedTypes() {
        throw new NotImplementedException();
    }

    public Type getType(String name, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    /**
     * ignoreCase defaults to false, and the one-argument form also sets throwOnError to false.
     */
    public Type getType(String name, boolean throwOnError) {
        return getType(name, throwOnError, false);
    }

    public Type getType(String name) {
        return getType(name, false, false);
    }
}
