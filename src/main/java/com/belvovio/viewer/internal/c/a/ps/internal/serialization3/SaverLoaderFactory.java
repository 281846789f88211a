/*
 * Picks the BaseRecord that serializes arrays of a given element type, choosing in order:
 * primitive arrays, struct-like types copied through the marshaller, annotated public types, a
 * rejection of Number subclasses, boxed Boolean and Character, then Java serialization for
 * anything left. Branch order matters; a type that is both a struct type and annotated as public
 * API gets the copier.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.FontSourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.marshalling.StructAttribute;
import com.belvovio.viewer.internal.c.a.ps.internal.marshalling.StructMarshaller;
import com.belvovio.viewer.internal.c.a.ps.system.PublicApi;

public class SaverLoaderFactory {
    private BaseRecord saverLoader;

    public SaverLoaderFactory(Class elementType, StructMarshaller marshaller) {
        if (elementType == null) {
            throw new ArgumentNullException("SaverLoaderFactory: type == null");
        }
        // Each primitive except void has its own record; void.class matches no branch and falls
        // through to the fallback.
        if (elementType.isPrimitive()) {
            if (elementType == byte.class) {
                saverLoader = new ByteArraySaverLoader();
            } else if (elementType == short.class) {
                saverLoader = new ShortArraySaverLoader();
            } else if (elementType == int.class) {
                saverLoader = new IntArraySaverLoader();
            } else if (elementType == long.class) {
                saverLoader = new LongArraySaverLoader();
            } else if (elementType == float.class) {
                saverLoader = new FloatArraySaverLoader();
            } else if (elementType == double.class) {
                saverLoader = new DoubleArraySaverLoader();
            } else if (elementType == boolean.class) {
                saverLoader = new BooleanArraySaverLoader();
            } else if (elementType == char.class) {
                saverLoader = new CharArraySaverLoader();
            }
        } else if (FontSourceBase.class.isAssignableFrom(elementType) ||
                elementType.getAnnotation(StructAttribute.class) != null) {
            saverLoader = new ObjectArrayCopier(marshaller);
        } else if (elementType.getAnnotation(PublicApi.class) != null) {
            saverLoader = new ObjectSaverLoader();
        } else if (Number.class.isAssignableFrom(elementType)) {
            throw new InvalidOperationException("Invalid storage class: " + elementType.getName());
        } else if (elementType == Boolean.class) {
            saverLoader = new BoxedBooleanSaverLoader();
        } else if (elementType == Character.class) {
            saverLoader = new BoxedCharacterSaverLoader();
        }
        // Any type still unmatched, for example String, is handled by Java serialization.
        if (saverLoader == null) {
            saverLoader = new JavaSerializationSaverLoader();
        }
    }

    public BaseRecord getSaverLoader() {
        return saverLoader;
    }
}
