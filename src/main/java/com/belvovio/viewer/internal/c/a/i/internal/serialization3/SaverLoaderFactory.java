/*
 * Picks one ArraySaver for an element type at construction and hands it out through getSaver.
 * Primitive types map to a matching primitive saver; classes extending ElementBase or carrying
 * ValueTypeMarker get the copier-based saver; classes carrying Marker get the
 * ValueSerializer-based saver; Boolean and Character get boxed savers and Number subclasses are
 * rejected. Whatever remains falls back to Java serialization.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.valuetypes.ValueTypeCopier;
import com.belvovio.viewer.internal.c.a.i.internal.valuetypes.ValueTypeMarker;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.sync.Marker;

public class SaverLoaderFactory {
    private ArraySaver saver;
    
    public SaverLoaderFactory(Class type,  ValueTypeCopier valueTypeCopier) {
        super();        
        if (type == null) {
            throw new ArgumentNullException("SaverLoaderFactory: type == null");
        }

        // void.class is also primitive but matches no branch, so it leaves saver null and ends on
        // the serialization fallback.
        if (type.isPrimitive()) {
            if (type == byte.class) {
                saver = new PrimitiveByteSaver();
            } else if (type == short.class) {
                saver = new PrimitiveShortSaver();                
            } else if (type == int.class) {
                saver = new PrimitiveIntSaver();                
            } else if (type == long.class) {
                saver = new PrimitiveLongSaver();
            } else if (type == float.class) {
                saver = new PrimitiveFloatSaver();
            } else if (type == double.class) {
                saver = new PrimitiveDoubleSaver();
            } else if (type == boolean.class) {
                saver = new PrimitiveBooleanSaver();
            } else if (type == char.class) {
                saver = new PrimitiveCharSaver();
            }                       
        } else if (ElementBase.class.isAssignableFrom(type) || type.getAnnotation(ValueTypeMarker.class) != null) {
            // Only this path uses valueTypeCopier; a null copier makes ValueTypeArraySaver throw
            // NullPointerException.
            saver = new ValueTypeArraySaver(valueTypeCopier);
        } else if (type.getAnnotation(Marker.class) != null) {
            saver = new StreamObjectSaver();
        } else {
            // For example Integer.class or Double.class throw here, while String.class passes
            // every check and gets SerializedObjectSaver.
            if (Number.class.isAssignableFrom(type)) { // boxed value types
                throw new InvalidOperationException("Invalid storage class: " + type.getName());
            } else if (type == Boolean.class) {
                saver = new BoxedBooleanSaver();
            } else if (type == Character.class) {
                saver = new BoxedCharacterSaver();
            }            
        }
        
        //Serialization fallback
        if (saver == null) {
            //Anything not handled above is stored with the
            //default Java serialization mechanism
            saver = new SerializedObjectSaver();
        }
    }
    
    public ArraySaver getSaver() {
        return saver;
    }
}
