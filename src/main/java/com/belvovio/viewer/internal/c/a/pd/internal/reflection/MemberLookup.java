package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Looks up methods, fields, properties and members by name. bindingAttr is a bit set built from
 * BindingFlags, for example instance | publicMember = 20. The find methods also take parameter
 * types, and for properties a return type, to choose among overloads; the get methods match on
 * name and flags alone. invokeMember applies the same lookup and then calls the member found on
 * obj with args.
 */
public interface MemberLookup {
/**
 Finds a reflected method
 @param name name
 @param bindingAttr binding
 @param binder binder
 @param types parameter types
 @param modifiers modifiers
 @return reflected method
 */
MethodBaseInfo findMethod(String name, int bindingAttr, Binder binder, RuntimeType[] types,
        FlagArray[] modifiers);

/**
 Gets reflected method
 @param name name
 @param bindingAttr binding
 @return reflected method 
 */
MethodBaseInfo getMethod(String name, int bindingAttr);

/**
 Gets reflected methods 
 @param bindingAttr binding
 @return reflected methods 
 */
MethodBaseInfo[] getMethods(int bindingAttr);

/**
 Gets field
 @param name name
 @param bindingAttr binding
 @return field 
 */
FieldInfo getField(String name, int bindingAttr);

/**
 Get fields 
 @param bindingAttr binding
 @return fields 
 */
FieldInfo[] getFields(int bindingAttr);

/**
 Gets property
 @param name name
 @param bindingAttr binding
 @return property 
 */
PropertyInfo getProperty(String name, int bindingAttr);

/**
 Gets property
 @param name name
 @param bindingAttr binding
 @param binder binder
 @param propertyType property type
 @param types index types
 @param modifiers modifiers
 @return property 
 */
PropertyInfo findProperty(String name, int bindingAttr, Binder binder, RuntimeType propertyType,
        RuntimeType[] types, FlagArray[] modifiers);

/**
 Gets properties
 @param bindingAttr binding
 @return properties 
 */
PropertyInfo[] getProperties(int bindingAttr);

/**
 Gets members from names
 @param name name
 @param bindingAttr binding
 @return members from names 
 */
MemberInfo[] getMembers(String name, int bindingAttr);

/**
 Gets all members
 @param bindingAttr binding
 @return all members
 */
MemberInfo[] getAllMembers(int bindingAttr);

/**
 Invoke reflected members from names
 @param name name
 @param bindingAttr binding
 @param binder binder
 @param obj target object
 @param args arguments
 @param modifiers modifiers
 @param culture culture
 @param namedParameters named parameters
 @return result of the invocation
 */
Object invokeMember(String name, int bindingAttr, Binder binder, Object obj, Object[] args,
        FlagArray[] modifiers, CultureInfo culture, String[] namedParameters);

/**
 Gets the current runtime type
 @return The Type object that represents the exact runtime type of the current instance.
 */
RuntimeType getType();
}
