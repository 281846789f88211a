/*
 * Renders classes, methods, constructors and fields as readable signature strings, using
 * reflection's generic type information. Each format method builds its parts through formatTypes
 * and the recursive formatType. Every fragment passes through the hook methods text, name,
 * memberText and symbol. These hooks return their input unchanged here, so subclasses can override
 * them to add markup. The enabled flag is only stored and returned by its accessors; no formatting
 * method reads it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.format;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class TypeSignatureFormatter implements SignatureFormatter {
    private boolean enabled = false;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public String formatClass(Class type) {
        StringBuilder result = new StringBuilder();
        // getName gives the binary name, so a nested class appears with '$', as in
        // "a.Outer$Inner".
        result.append(text(type.getName()));
        result.append(formatTypeParameters(type.getTypeParameters()));
        return result.toString();
    }

    private String formatTypeParameters(TypeVariable[] parameters) {
        StringBuilder result = new StringBuilder();
        List<String> _parties = new ArrayList<String>();
        for (TypeVariable parameter : parameters) {
            _parties.add(formatType(parameter));
        }
        // Non-generic classes get an empty suffix; Map would render as "java.util.Map<K, V>".
        if (_parties.size() > 0) {
            result.append("<");
            String[] parties = (String[]) _parties.toArray(new String[_parties.size()]);
            result.append(StringHelper.join(symbol(",") + " ", parties));
            result.append(">");
        }
        return result.toString();
    }

    @Override
    public String formatMethod(Method method) {
        StringBuilder result = new StringBuilder();
        // The return type is wrapped in a one-element array so formatTypes can be reused; one
        // element means no separator is added. A method would render as
        // "java.util.List<java.lang.String> getItems(int)".
        Type[] returnType = new Type[1];
        returnType[0] = method.getGenericReturnType();
        result.append(formatTypes(returnType));
        result.append(" ");
        result.append(memberText(method.getName(), MemberKind.Method));
        result.append(symbol("("));
        result.append(formatTypes(method.getGenericParameterTypes()));
        result.append(symbol(")"));
        return result.toString();
    }

    @Override
    public String formatConstructor(Constructor ctor) {
        StringBuilder result = new StringBuilder();
        // Constructors are labelled with the fixed word "ctor" rather than the class name, giving
        // for example "ctor(int, java.lang.String)".
        result.append(memberText("ctor", MemberKind.Ctor));
        result.append(symbol("("));
        result.append(formatTypes(ctor.getGenericParameterTypes()));
        result.append(symbol(")"));
        return result.toString();
    }

    @Override
    public String formatField(Field field) {
        StringBuilder result = new StringBuilder();
        Type[] fieldType = new Type[1];
        fieldType[0] = field.getGenericType();
        result.append(formatTypes(fieldType));
        result.append(" ");
        result.append(memberText(field.getName(), MemberKind.Field));
        return result.toString();
    }

    @Override
    public String formatTypes(Type[] types) {
        StringBuilder result = new StringBuilder();
        List<String> _parties = new ArrayList<String>();
        for (Type type : types) {
            _parties.add(formatType(type));
        }

        String[] parties = _parties.toArray(new String[_parties.size()]);
        result.append(StringHelper.join(symbol(",") + " ", parties));
        return result.toString();
    }

    @Override
    public String formatType(Type type) {
        if (type instanceof ParameterizedType) {
            StringBuilder result = new StringBuilder();

            List<String> _parties = new ArrayList<String>();

            ParameterizedType parameterizedType = (ParameterizedType) type;
            // The raw type is formatted recursively, which already applies name, and is then
            // passed to name again. An overriding name hook therefore runs twice on raw types.
            result.append(name(formatType(parameterizedType.getRawType())));
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            for (Type typeArgument : typeArguments) {
                _parties.add(formatType(typeArgument));
            }
            result.append("<");
            String[] parties = (String[]) _parties.toArray(new String[_parties.size()]);
            result.append(StringHelper.join(symbol(",") + " ", parties));
            result.append(">");
            return result.toString();
        }
        if (type instanceof TypeVariable) {
            return name(((TypeVariable) type).getName());
        }
        // Generic arrays and wildcards use the JDK's toString, so their inner types do not pass
        // through the hooks one by one; for example, "? extends java.lang.Number".
        if (type instanceof GenericArrayType) {
            return name(type.toString());
        }
        if (type instanceof WildcardType) {
            return name(type.toString());
        }
        // Plain classes use getName, so arrays appear in JVM form: int[] renders as "[I".
        if (type instanceof Class) {
            return name(((Class) type).getName());
        }

        // Any other Type implementation is rejected with NotImplementedException.
        throw new NotImplementedException();
    }

    /**
     * The identity hooks below are the points that subclasses override to decorate each kind of
     * fragment.
     */
    public String text(String text) {
        return text;
    }

    public String name(String text) {
        return text;
    }

    public String memberText(String text, MemberKind kind) {
        return text;
    }

    public String symbol(String text) {
        return text;
    }

    /**
     * Tells memberText which kind of member the text names, so an override can style methods,
     * constructors and fields differently.
     */
    public enum MemberKind {
        Ctor,
        Field,
        Method
    }
}
