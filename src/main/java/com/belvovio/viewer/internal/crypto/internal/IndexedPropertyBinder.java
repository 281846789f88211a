/*
 * Binds property names on BaseRecord targets to field indices and falls back to PropertyBinderBase
 * for names the record lacks. bindProperty stores the index in the BindingInfo with kind 7. It
 * uses kind 8 when the field type is a wrapper type, and then it reports the wrapped type instead.
 * invokeGet reads the field at that index and unwraps kind 8 values. The single shared instance
 * also acts as an identity NativeValueConverter and as a TypeAdapter for BaseRecord.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.core.rendering.engine.data.model.records.BaseRecord;

final class IndexedPropertyBinder extends PropertyBinderBase implements NativeValueConverter, TypeAdapter {
    static IndexedPropertyBinder instance = new IndexedPropertyBinder();

    private IndexedPropertyBinder() {
        super( TypeRegistry.lookup( BaseRecord.class ) );
    }

    @Override
    final BindingInfo bindProperty(Object target, String name) {
        BaseRecord recordBinder = (BaseRecord) target;
        int num;
        // A name that matches no field gives -1, and the superclass binding is used instead.
        if ( ( num = indexOfName( recordBinder, name ) ) == -1 ) {
            return super.bindProperty( target, name );
        }

        int bindingKind = 7;
        Class type = recordBinder.getFieldType( num );
        if ( ArchiveUtil.isWrapperType( type ) ) {
            bindingKind = 8;
            type = ArchiveUtil.getWrappedType( type );
        }

        return new BindingInfo( this, Integer.valueOf( num ), bindingKind, null, type );
    }

    private static int indexOfName(BaseRecord recordBinder, String name) {
        // The scan returns the first match, so duplicate names always bind to the lowest index.
        for (int i = 0; i < recordBinder.getFieldCount(); ++i) {
            if ( StringUtil.namesEqual( recordBinder.getName( i ), name ) ) {
                return i;
            }
        }
        return -1;
    }

    @Override
    final Object invokeGet(BindingInfo info, Object index, Object target) throws Exception {
        int bindingKind;
        // Other kinds come from the superclass binding and are read by the superclass.
        if ( ( bindingKind = info.getKind() ) != 7 && bindingKind != 8 ) {
            return super.invokeGet( info, index, target );
        }

        // The second argument is used as the Integer field index and the third as the record; the
        // variable is then reused for the value read.
        index = ( (BaseRecord) target ).getValue( (Integer) index );
        if ( bindingKind == 8 ) {
            index = ArchiveUtil.unwrapValue( index );
        }
        return index;
    }

    @Override
    public final boolean isSupported(Class type) {
        return BaseRecord.class.isAssignableFrom( type );
    }

    @Override
    public final Object toNative(Object object) {
        return object;
    }

    @Override
    public final Object fromNative(Object object) {
        return object;
    }

    @Override
    public final boolean acceptsClass(Class clazz) {
        // Only these two classes are accepted; subclasses or other iterables are not.
        if ( clazz == RecordEnumerable.class || clazz == IterableMarker.class ) {
            return true;
        }
        return false;
    }

    @Override
    public final Class getIterableType() {
        return IterableMarker.class;
    }

    @Override
    public final Class getTargetType() {
        return BaseRecord.class;
    }

    private static interface IterableMarker extends java.lang.Iterable {
    }
}
