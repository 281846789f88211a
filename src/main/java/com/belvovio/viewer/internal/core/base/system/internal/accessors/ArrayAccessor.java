/*
 * Picks a typed element accessor once, at construction, from the element class, then forwards
 * every get and set to it. Reading from a null array returns the fixed default instead.
 */
package com.belvovio.viewer.internal.core.base.system.internal.accessors;

/**
 * Generic class for typed array access using boxing.
 */
public class ArrayAccessor<T> {
    private Accessor2<T> impl;
    private T defVal;

    /**
     * Initializes the class for specified type.
     */
    public ArrayAccessor(Class<T> elementType, T defaultValue){
        defVal = defaultValue;

        // Integer.class is not primitive but is a Number, so it takes this branch and gets
        // IntAccessor; boolean and char are kept out because they are primitive but not numeric.
        if((elementType.isPrimitive() && elementType != boolean.class
                && elementType != char.class) || Number.class.isAssignableFrom(elementType)) {
            if(elementType == byte.class || elementType == Byte.class)
                impl = new ByteAccessor();
            else if(elementType == short.class || elementType == Short.class)
                impl = new ShortAccessor();
            else if(elementType == int.class || elementType == Integer.class)
                impl = new IntAccessor();
            else if(elementType == long.class || elementType == Long.class)
                impl = new LongAccessor();
            else if(elementType == float.class || elementType == Float.class)
                impl = new FloatAccessor();
            else if(elementType == double.class || elementType == Double.class)
                impl = new DoubleAccessor();
        }
        else if(elementType == boolean.class || elementType == Boolean.class)
            impl = new BooleanAccessor();
        else if(elementType == char.class || elementType == Character.class)
            impl = new CharAccessor();

        // Any class that no branch matches ends up here with ObjectAccessor, for example String,
        // or a Number subclass like BigDecimal that passes the test above without matching a case.
        if(impl == null)
            impl = new ObjectAccessor<T>();
    }

    public T getElement(Object data, int index){
        return data == null ? defVal : this.impl.getElement(data, index);
    }

    public void setElement(Object data, int index, T value){
       this.impl.setElement(data, index, value);
    }
}
