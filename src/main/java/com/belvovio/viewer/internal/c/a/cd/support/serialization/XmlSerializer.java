/*
 * Deserializes objects through a root type mapping that the public constructors build with
 * TypeBuilder. deserialize gets a SerializerBase from one of two sources. The subclass hook
 * createSerializer is one. The other is resolveSerializer, which prefers the cached serializer and
 * otherwise falls back to an AbstractPresetGeometry over the mapping. deserialize binds that
 * serializer to the reader and runs readValue. Each of the four delegate lists installs a
 * dispatcher into its handler field, and the on... methods forward events through those handlers.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.ext.lib.engine.support.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.TargetInvocationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public class XmlSerializer {
    /**
     * Left at -1 by the static initializer; resolveSerializer tries generation only when it is not
     * -1.
     */
    static int depth;
    static boolean generatorEnabled;
    static boolean optionDisabled;
    /**
     * Read by resolveSerializer after a failed generation: when false it throws, and when true it
     * falls back to AbstractPresetGeometry.
     */
    static boolean throwOnFailure;
    /**
     * Set only by the protected constructor; then deserialize asks createSerializer, and readValue
     * throws unless a subclass overrides it.
     */
    private boolean useDefaultSerializer;
    private GreetingLineField rootSerializer;
    /**
     * resolveSerializer locks this and then the cache object itself whenever it reads a serializer
     * from here.
     */
    private SerializerCache serializerCache;
    static AttributeMap sharedAttributes;
    Container2 attributeHandler;
    /**
     * Field initializers run in declaration order, so building this list sets attributeHandler to
     * a ContainerDispatcher after that field is declared; the three lists below work the same way.
     */
    public final DelegateList<Container2> attributeHandlers = new ContainerDelegateList(this);
    AttributeNode elementHandler2;
    public final DelegateList<AttributeNode> elementHandlers2 = new AttributeNodeDelegateList(this);
    ValueListener valueHandler;
    public final DelegateList<ValueListener> valueHandlers = new ValueListenerDelegateList(this);
    CategoryItem categoryHandler;
    public final DelegateList<CategoryItem> categoryHandlers = new CategoryItemDelegateList(this);
    static Charsets encoding;

    static {
        generatorEnabled = true;
        optionDisabled = true;
        throwOnFailure = true;
        sharedAttributes = new AttributeMap();
        encoding = Charsets.getDefault();
        Object setting = null;
        Object otherSetting = null;
        depth = -1;
        generatorEnabled = false;
        // setting is null here, so optionDisabled ends true, while generatorEnabled ends false
        // after being set twice.
        optionDisabled = setting == null || "no".equals(setting);
    }

    static class SerializerCache {
        public TypeDescriptor serializerType;
        public MethodBase method;
        public SerializerHolder holder;

        /**
         * Prefers a new instance of serializerType made through Activator with no arguments, then
         * one built by holder, and returns null when neither is set.
         */
        public SerializerBase getSerializer() {
            TypeDescriptor typeDescriptor = this.serializerType;
            if (typeDescriptor != null) {
                return (SerializerBase) Activator.invokeWithArgs(typeDescriptor, new Object[0]);
            }
            SerializerHolder serializerHolder = this.holder;
            if (serializerHolder != null) {
                return serializerHolder.buildSerializer();
            }
            return null;
        }
    }

    /**
     * Used by subclasses that supply their own serializer through {@link #createSerializer()}.
     */
    protected XmlSerializer() {
        this.useDefaultSerializer = true;
    }

    public XmlSerializer(TypeDescriptor type) {
        this(type, null, null, null, null);
    }

    public XmlSerializer(TypeDescriptor type, XmlContext context, TypeDescriptor[] extraTypes, Container3 declarations, String namespace) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        TypeBuilder builder = new TypeBuilder(context, namespace);
        // Extra types are registered with the builder before the root mapping is built; a null
        // array adds none.
        if (extraTypes != null) {
            for (TypeDescriptor t : extraTypes) {
                builder.includeType(t);
            }
        }
        this.rootSerializer = builder.build(type, declarations, namespace);
    }

    void onSection(Section section) {
        // Copying the handler to a local means the null test and the call use the same reference.
        Container2 container2 = this.attributeHandler;
        if (container2 != null) {
            container2.invoke(this, section);
        }
    }

    void onParseContext(ParseContext parseContext) {
        AttributeNode attributeNode = this.elementHandler2;
        if (attributeNode != null) {
            attributeNode.invoke(this, parseContext);
        }
    }

    void onValue(ValueEvent valueEvent) {
        ValueListener valueListener = this.valueHandler;
        if (valueListener != null) {
            valueListener.invoke(this, valueEvent);
        }
    }

    void onAutoShape(AutoShape autoShape) {
        CategoryItem categoryItem = this.categoryHandler;
        if (categoryItem != null) {
            categoryItem.invoke(this, autoShape);
        }
    }

    public boolean canRead(ElementReader elementReader) {
        elementReader.moveToContent();
        // An ExpressionField root accepts any element; otherwise only the local name is compared
        // with the root's element name, not the namespace.
        if (this.rootSerializer instanceof ExpressionField) {
            return true;
        }
        return Strings.areEqual(((FontInfo2) this.rootSerializer).getElementName(), elementReader.getLocalName());
    }

    protected SerializerBase createSerializer() {
        throw new NotImplementedException2();
    }

    public Object deserialize(ElementReader elementReader) {
        SerializerBase serializer;
        if (this.useDefaultSerializer) {
            serializer = createSerializer();
        } else {
            serializer = resolveSerializer(this.rootSerializer);
        }
        // The serializer is bound to the reader and to this instance before readValue runs it.
        serializer.initialize(elementReader, this);
        return readValue(serializer);
    }

    protected Object readValue(SerializerBase serializer) {
        if (this.useDefaultSerializer) {
            throw new NotImplementedException2();
        }
        try {
            try {
                if (serializer instanceof AbstractPresetGeometry) {
                    return ((AbstractPresetGeometry) serializer).readObject();
                }
                try {
                    // Other serializers run the cached method reflectively with no arguments. An
                    // exception the method throws is unwrapped and its inner exception rethrown as
                    // a BaseException. If that inner one is not a BaseException, the cast fails
                    // and the outer catch reports a document error.
                    return this.serializerCache.method.invoke(serializer, null);
                } catch (TargetInvocationException2 e) {
                    throw ((BaseException) e.getInnerException());
                }
            } catch (InvalidOperationException2 e2) {
                // Invalid-operation errors are wrapped again with a generic message that keeps the
                // original as the cause.
                throw new InvalidOperationException2(Strings.concat(new String[]{"There is an error in",
                        " XML document."}), e2);
            }
        } catch (ClassCastException ex) {
            throw new InvalidOperationException2(Strings.concat(new String[]{"There is an error in",
                    " XML document."}), ex);
        }
    }

    private SerializerBase resolveSerializer(GreetingLineField field) {
        synchronized (this) {
            if (this.serializerCache != null) {
                SerializerBase serializer;
                synchronized (this.serializerCache) {
                    serializer = this.serializerCache.getSerializer();
                }
                if (serializer != null) {
                    return serializer;
                }
            }
        }
        // With depth at -1, as the static initializer leaves it, this branch is skipped and the
        // AbstractPresetGeometry fallback below is used.
        if (field.getTypeModel().isGenerable() && depth != -1) {
            generateSerializer(field);
            synchronized (this) {
                SerializerBase serializer2;
                synchronized (this.serializerCache) {
                    serializer2 = this.serializerCache.getSerializer();
                }
                if (serializer2 != null) {
                    return serializer2;
                }
                if (!throwOnFailure) {
                    throw new InvalidOperationException2("Error while generating serializer");
                }
            }
            return new AbstractPresetGeometry(field);
        }
        return new AbstractPresetGeometry(field);
    }

    private void generateSerializer(GreetingLineField field) {
        throw new NotImplementedException2();
    }
}
