package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 Selects a specific method from a set of correct methods and binds a set of objects
 passed in into real parameter types in a custom manner.
 */
public abstract class Binder {
/**
 The Binder constructor can be used as a base for derived classes.
 */
protected Binder() {
}

/**
 Selects a field from the given set of fields, based on the specified criteria.
 @param bindingAttr A field that specifies the search criteria.
 @param match A Field fields to be searched.
 @param value FieldInfo value
 @param culture Culture object of the locale
 @return  The field that matches the specified criteria.
 */
public abstract FieldInfo bindField(int bindingAttr, FieldInfo[] match, Object value,
        com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo culture);

/**
 Selects a method to be called from the given set of methods, based on the specified
 criteria.
 @param bindingAttr Search criteria from the Reflection.BindingFlags enumerator.
 @param match Set of methods to be searched.
 @param args Set of arguments.
 @param modifiers Set of modifiers for binding with "ref" and "out" parameters in
 @param culture Culture object of the locale.
 @param names Set of parameter names to bind.
 @param state Binding state.
 @return A MethodBase that matches the specified criteria.
 */
public abstract MethodBase bindMethod(int bindingAttr, MethodBase[] match, Object[][] args,
        FlagArray[] modifiers, com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo culture,
        String[] names, Object[] state);

/**
 Changes the type of the given value.
 @param value value to convert
 @param type target type
 @param culture culture used for the conversion
 @return The converted value.
 */
public abstract Object changeType(Object value, RuntimeType type,
        com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo culture);

/**
 Maps a set of arguments provided by the caller to appropriate Reflection.MethodBase parameters.
 @param args parameters
 @param state origin state
 */
public abstract void reorderArguments(Object[][] args, Object state);

/**
 Selects a method based on the specified criteria.
 @param bindingAttr Search criteria from the Reflection.BindingFlags enumerator.
 @param match Set of methods to be searched.
 @param types Array of arguments used to match a method based on the parameter types
 @param modifiers Set of modifiers
 @return The Reflection.MethodBase that matches the specified criteria.
 */
public abstract MethodBase selectMethod(int bindingAttr, MethodBase[] match, RuntimeType[] types,
        FlagArray[] modifiers);

/**
 Selects a property based on the specified criteria.
 @param bindingAttr Search criteria from the Reflection.BindingFlags enumerator
 @param match Set of properties to be searched.
 @param returnType Propertie return type.
 @param indexes Attributes of the property to be matched.
 @param modifiers Array of arguments with respect to the indexes array.
 @return The Reflection.PropertyInfo property that matches the criteria.
 */
public abstract PropertyInfo selectProperty(int bindingAttr, PropertyInfo[] match,
        RuntimeType returnType, RuntimeType[] indexes, FlagArray[] modifiers);
}
