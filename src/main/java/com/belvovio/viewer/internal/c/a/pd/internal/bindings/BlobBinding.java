/*
 * Exposes a Blob2 to script under the name Blob, with read-only size and type getters, a slice
 * method that takes an argument array, and a constructor that builds a fresh Blob2.
 * defineProperties registers each member with the FunctionRegistry as an anonymous delegate, and
 * each delegate forwards to a private helper that turns the Java result into a PropertyValue. The
 * constructor and slice both produce DOM objects. These go through DomBinding.getOrAttach with
 * this binding's BrowsingContext, so script gets the member of that attached binding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.io.Blob2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class BlobBinding extends ElementBinding2<Blob2> {
    public BlobBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Blob";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // Both getters pass null as their last delegate, so size and type have no write path here.
        functions.registerUnary("size", 1, new AsyncFunc1<Blob2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Blob2 t1) {
                return getSize(t1);
            }
        }, null);
        functions.registerUnary("type", 1, new AsyncFunc1<Blob2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Blob2 t1) {
                return getType(t1);
            }
        }, null);
        functions.registerArray("slice", new AsyncFunc2<Blob2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Blob2 t1, PropertyValue[] t2) {
                return sliceBlob(t1, t2);
            }
        });
    }

    private PropertyValue getSize(Blob2 blob) {
        return toPropertyValue(TypeHelper.box(blob.getSize()));
    }

    private PropertyValue getType(Blob2 blob) {
        return toPropertyValue(blob.getType());
    }

    // Every argument count creates an empty blob; the arguments are not used.
    @Override
    protected PropertyValue construct(final PropertyValue[] args) {
        switch (args.length) {
        }
        // When tryCast returns null for the new Blob2, the constructor returns null instead of a
        // wrapped object.
        Blob2 b = new Blob2();
        DOMObject o = TypeHelper.tryCast(b, DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, this.getContext()).getMember() : null;
    }

    private PropertyValue sliceBlob(Blob2 blob, PropertyValue[] args) {
        // Needs at least three arguments, and fewer throw ArrayIndexOutOfBoundsException. The
        // first two are converted to long and passed as the first two slice arguments. The third
        // is cast straight to String without conversion, so a non-String value throws
        // ClassCastException and null passes through.
        Blob2 b = blob.slice(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue(), TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue(), (String) args[2].getValue());
        DOMObject o = TypeHelper.tryCast(b, DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, this.getContext()).getMember() : null;
    }
}
