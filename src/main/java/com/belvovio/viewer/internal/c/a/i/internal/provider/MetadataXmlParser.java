package com.belvovio.viewer.internal.c.a.i.internal.provider;

import com.belvovio.viewer.internal.c.a.i.internal.metadata.Assembly;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.AttributeInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ConstructorMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.EventMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.FieldMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.MemberInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.MethodMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ModuleInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ParameterInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ParameterOwner;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.PropertyMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TypeInfo2;
import com.belvovio.viewer.internal.c.a.i.internal.registry.XmlParseException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A simple helper class to parse assembly metadata into objects.
 */
final class MetadataXmlParser {
    /**
     * A simple interface for a DOM parser handler.
     */
    static interface ElementHandler {
        /**
         * Handle current DOM element.
         *
         * @param element
         * The current element to handle.
         */
        void handle(Element element);
    }

    /**
     * Parse a {@code Assemblies} element containing all assemblies.
     *
     * @param element
     * A reference to the {@code Assemblies} element.
     * @return A list of assemblies referenced by the structure
     */
    static Set<Assembly> parseAssemblies(Element element) {
        // Check element name.
        expectNodeName(element, "Assemblies");

        // Allocate data structures.
        final LinkedHashSet<Assembly> assemblies = new LinkedHashSet<Assembly>();

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            // Child names are not checked here. parseAssembly rejects anything but an Assembly
            // element by throwing XmlParseException.
            @Override
            public void handle(Element child) {
                Assembly assembly = parseAssembly(child);
                // A LinkedHashSet keeps document order and drops an assembly equal to one already
                // added.
                assemblies.add(assembly);
            }
        });

        // An Assemblies element with no element children yields an empty set, not an error.
        return assemblies;
    }

    /**
     * Parse an {@code Assembly} element.
     *
     * @param element
     * A reference to the {@code Assembly} element
     * @return The assembly parsed from the input
     */
    private static Assembly parseAssembly(Element element) {
        // Check element name.
        expectNodeName(element, "Assembly");

        // Allocate data structure.
        final Assembly assembly = new Assembly();

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new AssemblyHandler(assembly));

        // AssemblyHandler fills the assembly in place. Any child element it does not know makes
        // the whole parse fail.
        return assembly;
    }

    /**
     * Parses the modules elements subtree.
     *
     * @param element
     * A reference to the {@code Modules} element
     * @return The modules parsed.
     */
    static Set<ModuleInfo> parseModules(Element element) {
        // Check element name.
        expectNodeName(element, "Modules");

        // Allocate data structure.
        final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // Parse
                switch (indexOfName(child.getNodeName(), "Module")) {
                    // Case numbers are positions in the indexOfName argument list. Adding or
                    // reordering names there means renumbering the cases.
                    case 0: {
                        ModuleInfo module = parseModule(child);
                        modules.add(module);
                        break;
                    }
                    default: {
                        // This always throws, so nothing is added for an unknown child.
                        throwUnexpectedNode(child);
                    }
                }
            }
        });

        return modules;
    }

    /**
     * Parse a {@code Module} subtree.
     *
     * @param element
     * A reference to the {@code Module} element
     * @return The module parsed from the input.
     */
    private static ModuleInfo parseModule(Element element) {
        // Check element name.
        expectNodeName(element, "Module");

        // Allocate data structure.
        final ModuleInfo module = new ModuleInfo();

        // Read attributes.
        module.name = getRequiredAttribute(element, "Name");
        // Both Name and ScopeName are required. A missing one throws before any child is read.
        module.scopeName = getRequiredAttribute(element, "ScopeName");

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new ModuleHandler(module));

        return module;
    }

    /**
     * Parse an {@code Type} MetadataDom structure.
     *
     * @param element
     * A reference to the type node
     * @return The type parsed
     */
    private static TypeInfo2 parseType(Element element) {
        // Allocate data structure.
        final TypeInfo2 type = new TypeInfo2();

        // Read attributes.
        type.name = getRequiredAttribute(element, "Name");
        // This method does not check the element name; the parseClass, parseStructure and other
        // wrappers do that first. Attributes is required here. A non-numeric or out-of-int-range
        // value throws NumberFormatException from Integer.parseInt, not XmlParseException.
        type.attributes = getIntAttribute(element, "Attributes");
        // DOM getAttribute does not return null for a missing attribute. This presence check is
        // what leaves javaName at its default when the attribute is absent.
        if (element.hasAttribute("JavaName")) {
            type.javaName = element.getAttribute("JavaName");
        }

        // Process nested elements.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // Parse/ignore known elements.
                switch (indexOfName(child.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members")) {
                    // If a child kind appears twice, the later one replaces the array built from
                    // the earlier one.
                    case 0: {
                        // Type parameters
                        Set<String> typeParameters = parseTypeParameters(child);
                        type.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    }
                    // Interfaces children are accepted but not read, so types carry no interface
                    // list.
                    case 1: {
                        // Intentionally ignored
                        break;
                    }
                    case 2: {
                        // Attributes
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        type.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 3: {
                        // Members
                        Set<MemberInfo> members = parseMembers(child, type);
                        // Members get this same type object as their declaringType while it is
                        // still being filled. Kind flags such as isClass are set only after
                        // parseType returns.
                        type.members = members.toArray(new MemberInfo[members.size()]);

                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
            }
        });

        return type;
    }

    /**
     * Parse a {@code Delegate} element.
     *
     * @param element
     * Reference to a Delegate DomMetadata element
     * @return A delegate type
     */
    static TypeInfo2 parseDelegate(Element element) {
        // The name check must come before parseType, because parseType accepts any element name.
        // The kind flag is set afterwards.
        expectNodeName(element, "Delegate");
        TypeInfo2 type = parseType(element);
        type.isDelegate = true;
        return type;
    }

    /**
     * Parse a {@code Enumeration} element.
     *
     * @param element
     * A reference to a Enumeration DOM Metadata element
     * @return The enumeration that was parsed.
     */
    static TypeInfo2 parseEnumeration(Element element) {
        expectNodeName(element, "Enumeration");
        TypeInfo2 type = parseType(element);
        type.isEnumeration = true;
        return type;
    }

    /**
     * Parse an {@code Interface} element.
     *
     * @param element
     * Reference to an interface DomMetadata element
     * @return An interface type
     */
    static TypeInfo2 parseInterface(Element element) {
        expectNodeName(element, "Interface");
        TypeInfo2 type = parseType(element);
        type.isInterface = true;
        return type;
    }

    /**
     * Parse a {@code Structure} element.
     *
     * @param element
     * Reference to a structure DomMetadata element.
     * @return A structure type.
     */
    static TypeInfo2 parseStructure(Element element) {
        expectNodeName(element, "Structure");
        TypeInfo2 type = parseType(element);
        type.isStructure = true;
        return type;
    }

    /**
     * Parse a {@code Class} element.
     *
     * @param element
     * Reference to a class DomMetadata element.
     * @return A class type.
     */
    static TypeInfo2 parseClass(Element element) {
        expectNodeName(element, "Class");
        TypeInfo2 type = parseType(element);
        type.isClass = true;
        return type;
    }

    /**
     * Extracts the JavaName attribute (if available) from the XML element.
     *
     * @param element
     * Element to read the optional attribute from.
     * @return The contents of the JavaName attribute or null if not found.
     */
    private static String getJavaName(Element element) {
        // Returns null rather than an empty string when the attribute is absent, because DOM
        // getAttribute alone cannot tell the two apart.
        if (element.hasAttribute("JavaName"))
            return element.getAttribute("JavaName");

        return null;
    }

    /**
     * Parse a list of members.
     *
     * @param element
     * Reference to a {@code Members} element
     * @return The members parsed
     */
    private static Set<MemberInfo> parseMembers(Element element, final TypeInfo2 type) {
        // Check element name.
        expectNodeName(element, "Members");

        // Allocate data structure.
        final LinkedHashSet<MemberInfo> members = new LinkedHashSet<MemberInfo>();

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // The null initializer only satisfies definite assignment. The default branch
                // always throws, so add never receives null for an unknown element.
                MemberInfo member = null;
                switch (indexOfName(child.getNodeName(), "Ctor", "Field", "Method", "Property", "Event")) {
                    case 0: {
                        // Every member kind receives the enclosing type as its declaringType.
                        member = parseConstructor(child, type);
                        break;
                    }
                    case 1: {
                        member = parseField(child, type);
                        break;
                    }
                    case 2: {
                        member = parseMethod(child, type);
                        break;
                    }
                    case 3: {
                        member = parseProperty(child, type);
                        break;
                    }
                    case 4: {
                        member = parseEvent(child, type);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
                // Set semantics drop a member equal to one already added. The rest keep document
                // order.
                members.add(member);
            }
        });

        return members;
    }

    /**
     * Parse a {@code Ctor} element.
     *
     * @param element
     * A reference to a {@code Ctor} element
     * @return A constructor member
     */
    private static ConstructorMember parseConstructor(Element element, final TypeInfo2 owner) {
        expectNodeName(element, "Ctor");

        final ConstructorMember ctor = new ConstructorMember();

        ctor.name = getRequiredAttribute(element, "Name");
        // Attributes is required on constructors, fields and methods, but optional on properties,
        // events and parameters.
        ctor.attributes = getIntAttribute(element, "Attributes");
        ctor.javaName = getJavaName(element);
        ctor.declaringType = owner;

        // Only Attributes and Parameters children are allowed. A constructor without a Parameters
        // child keeps the default value of its parameters field.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                switch (indexOfName(child.getNodeName(), "Attributes", "Parameters")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        ctor.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<ParameterInfo> parameters = parseParameters(child, ctor);
                        ctor.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
            }
        });

        return ctor;
    }

    /**
     * Parse a {@code Field} element.
     *
     * @param element
     * A reference to a Field DOM Metadata element.
     * @return A field represented by the element.
     */
    private static FieldMember parseField(Element element, final TypeInfo2 owner) {
        expectNodeName(element, "Field");

        final FieldMember field = new FieldMember();

        // Field children are never visited, so elements nested under a Field are neither parsed
        // nor rejected.
        field.fieldType = getRequiredAttribute(element, "FieldType");
        field.name = getRequiredAttribute(element, "Name");
        field.attributes = getIntAttribute(element, "Attributes");
        field.javaName = getJavaName(element);
        field.declaringType = owner;

        return field;
    }

    /**
     * Parse a method element.
     *
     * @param element
     * A reference to a {@code Method} element.
     * @return A method member
     */
    private static MethodMember parseMethod(Element element, final TypeInfo2 owner) {
        expectNodeName(element, "Method");

        final MethodMember method = new MethodMember();

        method.name = getRequiredAttribute(element, "Name");
        method.attributes = getIntAttribute(element, "Attributes");
        method.javaName = getJavaName(element);
        // ReturnType is kept as a raw string and is not resolved to a type here.
        method.returnType = getRequiredAttribute(element, "ReturnType");
        method.declaringType = owner;

        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // TypeParameters here are the method's own, separate from those of the declaring
                // type.
                switch (indexOfName(child.getNodeName(), "Attributes", "TypeParameters", "Parameters")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        method.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        Set<String> typeParameters = parseTypeParameters(child);
                        method.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    }
                    case 2: {
                        Set<ParameterInfo> parameters = parseParameters(child, method);
                        method.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                    }
                }
            }
        });

        return method;
    }

    /**
     * Parse a property element.
     *
     * @param element
     * A reference to a property element.
     * @return A property represented by the element.
     */
    private static PropertyMember parseProperty(Element element, final TypeInfo2 owner) {
        expectNodeName(element, "Property");

        final PropertyMember property = new PropertyMember();

        property.name = getRequiredAttribute(element, "Name");

        // Without the attribute, property.attributes keeps its default value.
        if (element.hasAttribute("Attributes"))
            property.attributes = getIntAttribute(element, "Attributes");

        property.javaName = getJavaName(element);
        property.declaringType = owner;

        final LinkedHashSet<MethodMember> accessors = new LinkedHashSet<MethodMember>();

        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // Switch over element type.
                MethodMember accessor = null;
                switch (indexOfName(child.getNodeName(), "Attributes", "Method")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        property.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 1: {
                        // Accessor methods get the property's declaring type as their own
                        // declaringType.
                        accessor = parseMethod(child, owner);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }

                if (accessor != null) {
                    accessors.add(accessor);
                }
            }
        });

        // Accessors keep the document order of their Method elements.
        property.accessors = accessors.toArray(new MethodMember[accessors.size()]);

        return property;
    }

    /**
     * Parse a event element.
     *
     * @param element
     * A reference to a event element.
     * @return A event represented by the element.
     */
    private static EventMember parseEvent(Element element, final TypeInfo2 owner) {
        expectNodeName(element, "Event");

        final EventMember event = new EventMember();

        event.name = getRequiredAttribute(element, "Name");

        if (element.hasAttribute("Attributes"))
            event.attributes = getIntAttribute(element, "Attributes");

        event.javaName = getJavaName(element);
        event.declaringType = owner;

        final LinkedHashSet<MethodMember> accessors = new LinkedHashSet<MethodMember>();

        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                // Switch over element type.
                MethodMember accessor = null;
                switch (indexOfName(child.getNodeName(), "Attributes", "Method")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        event.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }
                    case 1: {
                        accessor = parseMethod(child, null);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }

                if (accessor != null) {
                    accessors.add(accessor);
                }
            }
        });

        event.accessors = accessors.toArray(new MethodMember[accessors.size()]);

        return event;
    }

    /**
     * Parse attributes in the provided node. Results are returned as a set.
     *
     * @param element
     * Reference to an {@code Attributes} element.
     * @return A set of attributes
     */
    static Set<AttributeInfo> parseAttributes(Element element) {
        // Check element name.
        expectNodeName(element, "Attributes");

        // Allocate data structure.
        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<AttributeInfo>();

        // Only Attribute children are allowed. Each yields an AttributeInfo holding just its Name;
        // nested content of an Attribute is not read.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                AttributeInfo parameter = null;
                switch (indexOfName(child.getNodeName(), "Attribute")) {
                    case 0: {
                        // Attribute
                        parameter = parseAttribute(child);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
                // Add current attribute
                attributes.add(parameter);
            }
        });

        return attributes;
    }

    /**
     * Parses an {@code Attribute} element.
     *
     * @param element
     * A reference to the {@code Attribute} node
     * @return The attribute parsed from the input.
     */
    private static AttributeInfo parseAttribute(Element element) {
        // Check element name.
        expectNodeName(element, "Attribute");

        // Allocate data structure.
        AttributeInfo attribute = new AttributeInfo();

        // Read additional attributes.
        attribute.name = getRequiredAttribute(element, "Name");

        return attribute;
    }

    /**
     * Parses a list of type parameters.
     *
     * @param element
     * A reference to a {@code TypeParameters} element
     * @return A list of type parameters
     */
    private static Set<String> parseTypeParameters(Element element) {
        // Check parameter.
        expectNodeName(element, "TypeParameters");

        // Allocate data structure.
        final LinkedHashSet<String> names = new LinkedHashSet<String>();

        // Iterate children and parse.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                String name = null;
                // Each TypeParameter contributes only its Name. Because the result is a set of
                // strings, a repeated name is kept once: T, U, T gives [T, U].
                switch (indexOfName(child.getNodeName(), "TypeParameter")) {
                    case 0: {
                        name = getRequiredAttribute(child, "Name");
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }

                names.add(name);
            }
        });

        return names;
    }

    /**
     * Parse a {@code Parameters} element containing parameters.
     *
     * @param element
     * A reference to a {@code Parameters} element containing parameters
     * @return A list of parameters
     */
    private static Set<ParameterInfo> parseParameters(Element element, final ParameterOwner owner) {
        // Check element name.
        expectNodeName(element, "Parameters");

        // Allocate data structure.
        final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();

        // Iterate children and parse.
        final int[] position = new int[] { 0 };

        // The counter lives in a one-element array because the anonymous handler may only capture
        // final locals, though it can change array contents.
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element child) {
                ParameterInfo parameter = null;
                switch (indexOfName(child.getNodeName(), "Parameter")) {
                    case 0: {
                        // Parameter
                        parameter = parseParameter(child);
                        // Positions are zero-based and follow document order, so three Parameter
                        // children get 0, 1 and 2.
                        parameter.position = position[0];
                        position[0]++;
                        // The owner is the constructor or method whose Parameters element is being
                        // parsed.
                        parameter.owner = owner;

                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
                parameters.add(parameter);
            }
        });

        return parameters;
    }

    /**
     * Parses an {@code Parameter} element.
     *
     * @param element
     * A reference to the {@code Parameter} element to be parsed.
     * @return The parameter parsed from the input
     */
    private static ParameterInfo parseParameter(Element element) {
        // Check element name.
        expectNodeName(element, "Parameter");

        // Allocate structure.
        ParameterInfo parameter = new ParameterInfo();

        // Read attributes.
        parameter.name = getRequiredAttribute(element, "Name");
        parameter.type = getRequiredAttribute(element, "Type");
        // Without the attribute, parameter.attributes keeps its default value.
        if (element.hasAttribute("Attributes"))
            parameter.attributes = getIntAttribute(element, "Attributes");

        return parameter;
    }

    // Passes every element child of the list to the handler.
    static void forEachChildElement(NodeList list, ElementHandler handler) {
        // getLength is read on each pass. Only direct children are visited, never deeper
        // descendants.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);

            // Text, whitespace and comment nodes are skipped so handlers only ever see elements.
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            Element element = (Element) node;

            handler.handle(element);
        }
    }

    // Returns the index of the name among the given names, or -1.
    static int indexOfName(String name, String... names) {
        if (names == null)
            return -1;

        // Returns the first match, so a name listed twice only ever reaches its first case.
        // Matching is exact and case-sensitive.
        for (int i = 0, length = names.length; i < length; i++) {
            if (name.equals(names[i]))
                return i;
        }

        return -1;
    }

    // Throws if the element does not have the given name.
    static void expectNodeName(Element element, String name) {
        // getNodeName gives the qualified name, so a prefixed element such as x:Module does not
        // match an unprefixed name.
        if (!name.equals(element.getNodeName()))
            throwUnexpectedNode(element);
    }

    static void throwUnexpectedNode(Element element) {
        // Declared void but always throws, so the break statements after calls to it are never
        // reached.
        throw new XmlParseException(StringHelper.format("Unexpected node: {0}", element.getNodeName()));
    }

    private static void throwUnexpectedNodeExpected(Element element, String expected) {
        throw new XmlParseException(StringHelper.format(
                "Unexpected node - expected: {0}, but was: {1}",
                expected, element.getNodeName()));
    }

    private static void throwUnexpectedNodeOneOf(Element element, String... names) {
        throw new XmlParseException(StringHelper.format(
                "Unexpected node - expected: {0}, but was: {1}",
                names, element.getNodeName()));
    }

    // Returns the attribute's value, throwing if it is missing.
    static String getRequiredAttribute(Element element, String name) {
        // Only presence is checked here. An attribute with an empty value passes.
        if (!element.hasAttribute(name)) {
            throw new XmlParseException(StringHelper.format(
                    "Expected attribute \"{0}\" not found for node \"{1}\"",
                    name, element.getNodeName()));
        }

        return element.getAttribute(name);
    }

    // Reads a required attribute as an integer.
    static int getIntAttribute(Element element, String name) {
        // Read the attribute as a string.
        String value = getRequiredAttribute(element, name);

        // Return a parsed integer
        return Integer.parseInt(value);
    }
}
