package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.vendor.imaging.system.drawing.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.IOException;

/**
 * Runtime provider of the library.
 */
@MarkerAttribute
public class RuntimeProvider implements AttributeProvider{

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static RuntimeProvider instance = new RuntimeProvider();

    private RuntimeProvider() {
    }

    public static RuntimeProvider getInstance() {
        return instance;
    }

    /**
     * Loads a resource relative to the given type.
     *
     * @param type         The type whose class is used to locate the resource.
     * @param resourceName The name of the resource.
     * @return A {@link OutputSink} instance to the resource data, or
     * {@code null} if reading failed.
     */
    public OutputSink loadResource(TypeDescriptor type, String resourceName) {
        try {
            // Only an IOException is handled here. It is logged and the method then returns null.
            return ByteStream.fromInputStream(type.getRuntimeClass().getResourceAsStream(resourceName));
        } catch (IOException e) {
            DebugLog.debugMessage(e.toString());
        }
        return null;
    }

    /**
     * Gets the descriptor of this runtime. Not implemented.
     *
     * @return The descriptor of this runtime.
     */
    public AssemblyIdentity getDescriptor() {
        // Always throws; no descriptor is available.
        throw new NotImplementedException2();
    }

    /**
     * Gets the name of the runtime.
     * @return Runtime name
     */
    public String getName() {
        // Fixed name, independent of the actual JVM.
        return "MS";
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passing the Object type requests every attribute on this provider.
        return AttributeHelper.getAttributes(this, TypeHelper.typeOf(Object.class));
    }
}
