/*
 * Exposes an HTMLLabelElement's properties through a FunctionRegistry, using the same forwarding
 * pattern as the other element bindings. "form" has only a getter, which hands back the bound
 * member of the label's form object, or null. "accessKey" and "htmlFor" have both a getter and a
 * setter; their setters convert the incoming value to String before storing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Publishes the type name "HTMLLabelElement" with "HTMLElement" as its base type name.
 */
public class LabelElementBinding extends ElementBinding2<HTMLLabelElement>
{

    public LabelElementBinding( BrowsingContext context )
    {
        super( context );
    }

    @Override
    public String getTypeName()
    {
        return "HTMLLabelElement";
    }

    @Override
    public String getBaseTypeName()
    {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties( FunctionRegistry registry )
    {
        // Registered with 1 and a null setter, unlike the other entries, which pass 3 and a
        // setter.
        registry.registerUnary( "form", 1, new AsyncFunc1<HTMLLabelElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLLabelElement instance )
            {
                return getForm( instance );
            }
        }, null );
        registry.registerUnary( "accessKey", 3, new AsyncFunc1<HTMLLabelElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLLabelElement instance )
            {
                return getAccessKey( instance );
            }
        }, new AsyncAction2<HTMLLabelElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLLabelElement instance, PropertyValue value )
            {
                setAccessKey( instance, value );
            }
        } );
        // The key "htmlFor" is served by getFor and setFor, so the registered name and the
        // accessor names differ.
        registry.registerUnary( "htmlFor", 3, new AsyncFunc1<HTMLLabelElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLLabelElement instance )
            {
                return getFor( instance );
            }
        }, new AsyncAction2<HTMLLabelElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLLabelElement instance, PropertyValue value )
            {
                setFor( instance, value );
            }
        } );
    }

    // Properties
    private PropertyValue getForm( HTMLLabelElement instance )
    {
        // tryCast yields null when there is no form or it is not a DOMObject; the null test below
        // relies on this.
        DOMObject obj = TypeHelper.tryCast( instance.getForm(), DOMObject.class );
        // A form that is present gets its binding through DomBinding.getOrAttach with this
        // binding's context, and the getter returns that binding's member; otherwise the getter
        // returns null rather than a wrapped value.
        return ( obj != null ? DomBinding.getOrAttach( obj, getContext() ).getMember() : null );
    }

    private PropertyValue getAccessKey( HTMLLabelElement instance )
    {
        return toPropertyValue( (Object) instance.getAccessKey() );
    }

    private void setAccessKey( HTMLLabelElement instance, PropertyValue value )
    {
        // Converts the value to String and casts it for the element's setter, as setFor does.
        instance.setAccessKey( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getFor( HTMLLabelElement instance )
    {
        return toPropertyValue( (Object) instance.getFor() );
    }

    private void setFor( HTMLLabelElement instance, PropertyValue value )
    {
        instance.setFor( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }
}
