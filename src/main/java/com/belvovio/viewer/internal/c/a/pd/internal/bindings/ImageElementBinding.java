/*
 * Exposes an HTMLImageElement's properties through a FunctionRegistry, one named entry per
 * property. registerProperties pairs each name with an anonymous AsyncFunc1 getter and an
 * AsyncAction2 setter, and each of these only forwards to a private accessor below. Getters wrap
 * the element's current value in a PropertyValue, boxing primitive values first. Setters take the
 * incoming PropertyValue's object form, convert it with ValueConverter to the Java type the
 * element's setter expects, and for int, float and boolean properties unbox the result before
 * passing it on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Publishes the type name "HTMLImageElement" with "HTMLElement" as its base type name; the
 * constructor only hands the BrowsingContext to ElementBinding2.
 */
public class ImageElementBinding extends ElementBinding2<HTMLImageElement>
{

    public ImageElementBinding( BrowsingContext context )
    {
        super( context );
    }

    @Override
    public String getTypeName()
    {
        return "HTMLImageElement";
    }

    @Override
    public String getBaseTypeName()
    {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties( FunctionRegistry registry )
    {
        // Registers twelve properties, all with a getter and a setter and the same argument 3; the
        // string is the only link between a name and its accessor pair, so it must be kept in step
        // with the private methods when either is renamed.
        registry.registerUnary( "name", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                // Each getter adapter adds no logic of its own: it passes the instance straight to
                // the matching private accessor and returns its PropertyValue unchanged.
                return getName( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                // Each setter adapter likewise forwards the instance and the raw PropertyValue;
                // all conversion happens in the private setter.
                setName( instance, value );
            }
        } );
        registry.registerUnary( "align", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getAlign( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setAlign( instance, value );
            }
        } );
        registry.registerUnary( "alt", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getAlt( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setAlt( instance, value );
            }
        } );
        registry.registerUnary( "border", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getBorder( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setBorder( instance, value );
            }
        } );
        // height and width are float-typed on the element while hspace and vspace are int-typed,
        // so their setters convert to different target types even though they are registered the
        // same way.
        registry.registerUnary( "height", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getHeight( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setHeight( instance, value );
            }
        } );
        registry.registerUnary( "hspace", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getHspace( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setHspace( instance, value );
            }
        } );
        // The registered name "isMap" is served by isMap and setMap, so the key does not match the
        // setter's name.
        registry.registerUnary( "isMap", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return isMap( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setMap( instance, value );
            }
        } );
        registry.registerUnary( "longDesc", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getLongDesc( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setLongDesc( instance, value );
            }
        } );
        registry.registerUnary( "src", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getSrc( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setSrc( instance, value );
            }
        } );
        registry.registerUnary( "useMap", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getUseMap( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setUseMap( instance, value );
            }
        } );
        registry.registerUnary( "vspace", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getVspace( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setVspace( instance, value );
            }
        } );
        registry.registerUnary( "width", 3, new AsyncFunc1<HTMLImageElement, PropertyValue>()
        {
            @Override
            public PropertyValue invoke( HTMLImageElement instance )
            {
                return getWidth( instance );
            }
        }, new AsyncAction2<HTMLImageElement, PropertyValue>()
        {
            @Override
            public void invoke( HTMLImageElement instance, PropertyValue value )
            {
                setWidth( instance, value );
            }
        } );
    }

    // Properties
    private PropertyValue getName( HTMLImageElement instance )
    {
        // The (Object) cast only affects which toPropertyValue overload the compiler picks,
        // sending string getters through the Object-typed path that the boxed getters also use.
        return toPropertyValue( (Object) instance.getName() );
    }

    private void setName( HTMLImageElement instance, PropertyValue value )
    {
        // Converts the PropertyValue's object form to String with ValueConverter, then casts the
        // result so the element's String setter can accept it; the same pattern serves align, alt,
        // border, longDesc, src and useMap.
        instance.setName( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getAlign( HTMLImageElement instance )
    {
        return toPropertyValue( (Object) instance.getAlign() );
    }

    private void setAlign( HTMLImageElement instance, PropertyValue value )
    {
        instance.setAlign( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getAlt( HTMLImageElement instance )
    {
        return toPropertyValue( (Object) instance.getAlt() );
    }

    private void setAlt( HTMLImageElement instance, PropertyValue value )
    {
        instance.setAlt( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getBorder( HTMLImageElement instance )
    {
        // border is handled as a String here, both when read and when written, unlike the
        // int-typed hspace and vspace.
        return toPropertyValue( (Object) instance.getBorder() );
    }

    private void setBorder( HTMLImageElement instance, PropertyValue value )
    {
        instance.setBorder( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getHeight( HTMLImageElement instance )
    {
        // The primitive height is boxed with TypeHelper.box before wrapping, because
        // toPropertyValue is given an object rather than a float.
        return toPropertyValue( TypeHelper.box( instance.getHeight() ) );
    }

    private void setHeight( HTMLImageElement instance, PropertyValue value )
    {
        // Converts the incoming value to float, unboxes it with TypeHelper.unbox and takes
        // floatValue, so the element's setter receives a primitive float.
        instance.setHeight( TypeHelper.unbox(
                ValueConverter.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ),
                float.class ).floatValue() );
    }

    private PropertyValue getHspace( HTMLImageElement instance )
    {
        return toPropertyValue( TypeHelper.box( instance.getHspace() ) );
    }

    private void setHspace( HTMLImageElement instance, PropertyValue value )
    {
        // Same three steps as setHeight but targeting int, ending in intValue.
        instance.setHspace( TypeHelper.unbox(
                ValueConverter.changeType( value.toObject(), TypeHelper.typeOf( int.class ) ),
                int.class ).intValue() );
    }

    private PropertyValue isMap( HTMLImageElement instance )
    {
        // The boolean from isMap is boxed in the same way as the numeric getters before it is
        // wrapped.
        return toPropertyValue( TypeHelper.box( instance.isMap() ) );
    }

    private void setMap( HTMLImageElement instance, PropertyValue value )
    {
        // Converts to boolean and unboxes with booleanValue, completing the round trip for the
        // "isMap" entry.
        instance.setMap( TypeHelper.unbox(
                ValueConverter.changeType( value.toObject(), TypeHelper.typeOf( boolean.class ) ),
                boolean.class ).booleanValue() );
    }

    private PropertyValue getLongDesc( HTMLImageElement instance )
    {
        return toPropertyValue( (Object) instance.getLongDesc() );
    }

    private void setLongDesc( HTMLImageElement instance, PropertyValue value )
    {
        instance.setLongDesc( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getSrc( HTMLImageElement instance )
    {
        // src is read as a plain string, with no resolution or other processing in this binding.
        return toPropertyValue( (Object) instance.getSrc() );
    }

    private void setSrc( HTMLImageElement instance, PropertyValue value )
    {
        instance.setSrc( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getUseMap( HTMLImageElement instance )
    {
        return toPropertyValue( (Object) instance.getUseMap() );
    }

    private void setUseMap( HTMLImageElement instance, PropertyValue value )
    {
        instance.setUseMap( (java.lang.String) ValueConverter.changeType( value.toObject(),
                TypeHelper.typeOf( java.lang.String.class ) ) );
    }

    private PropertyValue getVspace( HTMLImageElement instance )
    {
        return toPropertyValue( TypeHelper.box( instance.getVspace() ) );
    }

    private void setVspace( HTMLImageElement instance, PropertyValue value )
    {
        // vspace mirrors setHspace: the value is converted to int, then unboxed.
        instance.setVspace( TypeHelper.unbox(
                ValueConverter.changeType( value.toObject(), TypeHelper.typeOf( int.class ) ),
                int.class ).intValue() );
    }

    private PropertyValue getWidth( HTMLImageElement instance )
    {
        // width is boxed just as height is, keeping the two float properties symmetric.
        return toPropertyValue( TypeHelper.box( instance.getWidth() ) );
    }

    private void setWidth( HTMLImageElement instance, PropertyValue value )
    {
        // Converts to float and unboxes, the same as setHeight; any change to the float handling
        // should be applied to both.
        instance.setWidth( TypeHelper.unbox(
                ValueConverter.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ),
                float.class ).floatValue() );
    }
}
