/*
 * Turns an Assemblies XML tree into the metadata model: assemblies, modules, types, members,
 * attributes, type parameters and parameters. Each reader checks the element's name, creates a
 * model object and copies required XML attributes. It then walks the direct child elements with
 * forEachElement and an ElementVisitor, whose switch on indexOfName picks the reader for each
 * child name. An unknown child name or a missing required attribute throws MetadataException, so
 * one bad node aborts the read. Results are gathered in LinkedHashSets and copied into arrays in
 * document order, and children get back-references such as declaring type and parameter context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadataxml;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.MetadataException;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.AssemblyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.AttributeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.ConstructorInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.EventInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.FieldInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.GenericContext;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.MemberInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.MethodInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.ParameterInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.PropertyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.TypeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no state of its own; everything being built lives in the model objects and sets passed
 * between the static readers.
 */
final class MetadataXmlReader {

    /**
     * Entry point. The element must be named Assemblies, and each child element is read as an
     * Assembly and added in document order. Children are not name-switched here, but
     * readAssembly's own name check rejects anything else.
     */
    static Set<AssemblyInfo> readAssemblies(Element element) {
        checkNodeName(element, "Assemblies");
        final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                AssemblyInfo assembly = readAssembly(element);
                assemblies.add(assembly);
            }
        });
        return assemblies;
    }

    private static AssemblyInfo readAssembly(Element element) {
        checkNodeName(element, "Assembly");
        AssemblyInfo assembly = new AssemblyInfo();
        // AssemblyVisitor fills the assembly in place, so the returned object is the one the
        // visitor changed.
        forEachElement(element.getChildNodes(), new AssemblyVisitor(assembly));
        return assembly;
    }

    // /// ##################################################################
    // /// ELEMENT READERS
    // /// ##################################################################
    static Set<MemberInfo> readModules(Element element) {
        checkNodeName(element, "Modules");
        final LinkedHashSet<MemberInfo> modules = new LinkedHashSet<MemberInfo>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                // Only Module children are allowed, and each one becomes a MemberInfo carrying its
                // own namespaces.
                switch (indexOfName(element.getNodeName(), "Module")) {
                case 0:
                    MemberInfo module = readModule(element);
                    modules.add(module);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
            }
        });
        return modules;
    }

    private static MemberInfo readModule(Element element) {
        checkNodeName(element, "Module");
        MemberInfo module = new MemberInfo();
        module.name = getRequiredAttribute(element, "Name");
        module.scopeName = getRequiredAttribute(element, "ScopeName");
        // Name and ScopeName are read first. DocumentContext then writes the namespaces into this
        // same module object.
        forEachElement(element.getChildNodes(), new DocumentContext(module));
        return module;
    }

    /**
     * Shared by the five type readers below, which check the element name first and then set one
     * kind flag. Name and the integer Attributes value are required. JavaName is optional and
     * stays unset when absent.
     */
    private static TypeElement readTypeDefinition(Element element) {
        final TypeElement type = new TypeElement();
        type.name = getRequiredAttribute(element, "Name");
        type.flags = getIntAttribute(element, "Attributes");
        if (element.hasAttribute("JavaName")) {
            type.javaName = element.getAttribute("JavaName");
        }

        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                switch (indexOfName(element.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members")) {
                case 0:
                    Set<String> typeParameters = readTypeParameters(element);
                    // A repeated TypeParameters, Attributes or Members child replaces the earlier
                    // array rather than adding to it.
                    type.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                    break;
                // Interfaces children are accepted but their content is not read, so they neither
                // fail nor appear in the model.
                case 1:
                    // ignore
                    break;
                case 2:
                    Set<AttributeInfo> attributes = readAttributes(element);
                    type.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                    break;
                case 3:
                    // Members are read with this type as their declaring type, so each member
                    // points back here.
                    Set<MemberInfo2> members = readMembers(element, type);
                    type.members = members.toArray(new MemberInfo2[members.size()]);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
            }
        });
        return type;
    }

    /**
     * Produces a TypeElement from readTypeDefinition with isDelegate set. The sibling readers
     * differ only in the expected element name and the flag they set.
     */
    static TypeElement readDelegate(Element element) {
        checkNodeName(element, "Delegate");
        TypeElement type = readTypeDefinition(element);
        type.isDelegate = true;
        return type;
    }

    static TypeElement readEnumeration(Element element) {
        checkNodeName(element, "Enumeration");
        TypeElement type = readTypeDefinition(element);
        type.isEnumeration = true;
        return type;
    }

    static TypeElement readInterface(Element element) {
        checkNodeName(element, "Interface");
        TypeElement type = readTypeDefinition(element);
        type.isInterface = true;
        return type;
    }

    static TypeElement readStructure(Element element) {
        checkNodeName(element, "Structure");
        TypeElement type = readTypeDefinition(element);
        type.isStructure = true;
        return type;
    }

    static TypeElement readClass(Element element) {
        checkNodeName(element, "Class");
        TypeElement type = readTypeDefinition(element);
        type.isClass = true;
        return type;
    }

    /**
     * Returns null when JavaName is missing, where getRequiredAttribute would throw.
     */
    private static String readJavaName(Element element) {
        if (element.hasAttribute("JavaName")) {
            return element.getAttribute("JavaName");
        }

        return null;
    }

    /**
     * Each child must be one of five member kinds, matched by exact name, and all of them receive
     * the same declaringType.
     */
    private static Set<MemberInfo2> readMembers(Element element, final TypeElement declaringType) {
        checkNodeName(element, "Members");
        final LinkedHashSet<MemberInfo2> members = new LinkedHashSet<MemberInfo2>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                MemberInfo2 member = null;
                switch (indexOfName(element.getNodeName(), "Ctor", "Field", "Method", "Property", "Event")) {
                case 0:
                    member = readConstructor(element, declaringType);
                    break;
                case 1:
                    member = readField(element, declaringType);
                    break;
                case 2:
                    member = readMethod(element, declaringType);
                    break;
                case 3:
                    member = readProperty(element, declaringType);
                    break;
                case 4:
                    member = readEvent(element, declaringType);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
                // throwUnexpectedNode always throws, so member is non-null whenever this add is
                // reached.
                members.add(member);
            }
        });
        return members;
    }

    /**
     * Ctor needs Name and Attributes. Optional Attributes and Parameters children fill the two
     * arrays, and the constructor itself becomes the context of each parameter.
     */
    private static ConstructorInfo readConstructor(Element element, final TypeElement declaringType) {
        checkNodeName(element, "Ctor");
        final ConstructorInfo constructor = new ConstructorInfo();
        constructor.name = getRequiredAttribute(element, "Name");
        constructor.flags = getIntAttribute(element, "Attributes");
        constructor.javaName = readJavaName(element);
        constructor.declaringType = declaringType;
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                switch (indexOfName(element.getNodeName(), "Attributes", "Parameters")) {
                case 0:
                    Set<AttributeInfo> attributes = readAttributes(element);
                    constructor.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                    break;
                case 1:
                    Set<ParameterInfo> parameters = readParameters(element, constructor);
                    constructor.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
            }
        });
        return constructor;
    }

    /**
     * FieldType, Name and Attributes are all required. Child elements of a Field are not visited
     * at all.
     */
    private static FieldInfo readField(Element element, TypeElement declaringType) {
        checkNodeName(element, "Field");
        FieldInfo field = new FieldInfo();
        field.fieldType = getRequiredAttribute(element, "FieldType");
        field.name = getRequiredAttribute(element, "Name");
        field.flags = getIntAttribute(element, "Attributes");
        field.javaName = readJavaName(element);
        field.declaringType = declaringType;
        return field;
    }

    /**
     * Besides Name and Attributes, a method needs ReturnType. TypeParameters children become
     * method.typeParameters, and the method is the context given to its parameters.
     */
    private static MethodInfo readMethod(Element element, final TypeElement declaringType) {
        checkNodeName(element, "Method");
        final MethodInfo method = new MethodInfo();
        method.name = getRequiredAttribute(element, "Name");
        method.flags = getIntAttribute(element, "Attributes");
        method.javaName = readJavaName(element);
        method.returnType = getRequiredAttribute(element, "ReturnType");
        method.declaringType = declaringType;
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                switch (indexOfName(element.getNodeName(), "Attributes", "TypeParameters", "Parameters")) {
                case 0:
                    Set<AttributeInfo> attributes = readAttributes(element);
                    method.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                    break;
                case 1:
                    Set<String> typeParameters = readTypeParameters(element);
                    method.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                    break;
                case 2:
                    Set<ParameterInfo> parameters = readParameters(element, method);
                    method.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
            }
        });
        return method;
    }

    /**
     * Unlike on methods, Attributes is optional here; when it is missing, flags keeps the value
     * PropertyInfo starts with.
     */
    private static PropertyInfo readProperty(Element element, final TypeElement declaringType) {
        checkNodeName(element, "Property");
        final PropertyInfo property = new PropertyInfo();
        property.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            property.flags = getIntAttribute(element, "Attributes");
        }
        property.javaName = readJavaName(element);
        property.declaringType = declaringType;

        // Accessor methods are collected in document order and read with the property's declaring
        // type.
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                MethodInfo method = null;
                switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
                case 0:
                    Set<AttributeInfo> attributes = readAttributes(element);
                    property.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                    break;
                case 1:
                    method = readMethod(element, declaringType);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
                // Only the Method case sets method, so an Attributes child never adds an entry
                // here.
                if (method != null) {
                    methods.add(method);
                }
            }
        });
        // The array is built after all children are visited, so a property with no Method children
        // gets an empty array.
        property.methods = methods.toArray(new MethodInfo[methods.size()]);
        return property;
    }

    private static EventInfo readEvent(Element element, final TypeElement declaringType) {
        checkNodeName(element, "Event");
        final EventInfo event = new EventInfo();
        event.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            event.flags = getIntAttribute(element, "Attributes");
        }
        event.javaName = readJavaName(element);
        event.declaringType = declaringType;

        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                MethodInfo method = null;
                switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
                case 0:
                    Set<AttributeInfo> attributes = readAttributes(element);
                    event.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                    break;
                case 1:
                    // Event accessor methods are read with a null declaring type, whereas property
                    // accessors receive the enclosing type.
                    method = readMethod(element, null);
                    break;
                default:
                    throwUnexpectedNode(element);
                }
                if (method != null) {
                    methods.add(method);
                }
            }
        });
        event.methods = methods.toArray(new MethodInfo[methods.size()]);
        return event;
    }

    // /// -----------------------------------------------------------------
    // /// ATTRIBUTES
    // /// -----------------------------------------------------------------
    static Set<AttributeInfo> readAttributes(Element element) {
        // Used for assemblies, types and members. Every child must be an Attribute element
        // carrying a Name.
        checkNodeName(element, "Attributes");
        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<AttributeInfo>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                AttributeInfo attribute = null;

                switch (indexOfName(element.getNodeName(), "Attribute")) {
                case 0:
                    attribute = readAttribute(element);
                    break;
                default:
                    throwUnexpectedNode(element);
                }

                attributes.add(attribute);
            }
        });
        return attributes;
    }

    private static AttributeInfo readAttribute(Element element) {
        checkNodeName(element, "Attribute");
        AttributeInfo attribute = new AttributeInfo();
        // Only Name is kept; other XML attributes and any children of the Attribute element are
        // not read.
        attribute.name = getRequiredAttribute(element, "Name");
        return attribute;
    }

    // /// -----------------------------------------------------------------
    // /// TYPE PARAMETERS
    // /// -----------------------------------------------------------------
    private static Set<String> readTypeParameters(Element element) {
        // Names are collected as strings in a set, so a name repeated in the same list is kept
        // once, at its first position.
        checkNodeName(element, "TypeParameters");
        final LinkedHashSet<String> typeParameters = new LinkedHashSet<String>();
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                String name = null;

                switch (indexOfName(element.getNodeName(), "TypeParameter")) {
                case 0:
                    name = getRequiredAttribute(element, "Name");
                    break;
                default:
                    throwUnexpectedNode(element);
                }

                typeParameters.add(name);
            }
        });

        return typeParameters;
    }

    // /// -----------------------------------------------------------------
    // /// PARAMETERS
    // /// -----------------------------------------------------------------
    private static Set<ParameterInfo> readParameters(Element element, final GenericContext context) {
        checkNodeName(element, "Parameters");
        final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();
        // A one-element array serves as a mutable counter, because the anonymous visitor can only
        // capture effectively final locals. For example, three Parameter children get positions 0,
        // 1 and 2.
        final int[] index = new int[] { 0 };
        forEachElement(element.getChildNodes(), new ElementVisitor() {
            @Override
            public void visit(Element element) {
                ParameterInfo parameter = null;

                switch (indexOfName(element.getNodeName(), "Parameter")) {
                case 0:
                    parameter = readParameter(element);
                    // The position is taken before the counter advances, and the counter advances
                    // once for every Parameter child read.
                    parameter.position = index[0];
                    index[0]++;
                    parameter.context = context;
                    break;
                default:
                    throwUnexpectedNode(element);
                }

                parameters.add(parameter);
            }
        });

        return parameters;
    }

    private static ParameterInfo readParameter(Element element) {
        checkNodeName(element, "Parameter");
        ParameterInfo parameter = new ParameterInfo();
        parameter.name = getRequiredAttribute(element, "Name");
        parameter.type = getRequiredAttribute(element, "Type");
        // Attributes is optional on a parameter; without it, flags keeps the ParameterInfo
        // default.
        if (element.hasAttribute("Attributes")) {
            parameter.flags = getIntAttribute(element, "Attributes");
        }
        return parameter;
    }

    // /// ##################################################################
    // /// UTILITY METHODS
    // /// ##################################################################
    // /// -----------------------------------------------------------------
    // /// XML UTILS
    // /// -----------------------------------------------------------------
    static void forEachElement(NodeList nodes, ElementVisitor elementVisitor) {
        // Only direct children are visited, in document order. Text, whitespace and comment nodes
        // are skipped, so formatting between elements has no effect.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elementVisitor.visit((Element) node);
            }
        }
    }

    // /// -----------------------------------------------------------------
    // /// VALIDATE XML CONTENT AND STRUCTURE
    // /// -----------------------------------------------------------------
    static void checkNodeName(Element element, String expectedNodeName) {
        // An exact, case-sensitive comparison with the DOM node name; a mismatch throws through
        // throwUnexpectedNode.
        if (!expectedNodeName.equals(element.getNodeName())) {
            throwUnexpectedNode(element);
        }
    }

    /**
     * Returns the position of nodeName in names for use as a switch selector, or -1 when it is
     * absent, which the switches here send to their default branch. For example, "Parameters"
     * against ("Attributes", "TypeParameters", "Parameters") gives 2, while "Fields" gives -1.
     */
    static int indexOfName(String nodeName, String... names) {
        if (names == null) {
            return -1;
        }

        int namesLength = names.length;
        for (int i = 0; i < namesLength; i++) {
            if (nodeName.equals(names[i])) {
                return i;
            }
        }

        return -1;
    }

    static void throwUnexpectedNode(Element element) {
        // Always throws; every switch default here relies on this so that no null result is ever
        // added.
        throw new MetadataException(StringHelper.format("Unexpected node: {0}", new Object[] { element.getNodeName() }));
    }

    private static void throwExpectedNode(Element element, String expected) {
        throw new MetadataException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] { expected, element.getNodeName() }));
    }

    private static void throwExpectedNodes(Element element, String... expected) {
        throw new MetadataException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] { expected, element.getNodeName() }));
    }

    /**
     * Throws MetadataException naming both the attribute and the node when the attribute is
     * absent. A present attribute is returned as it is, even when its value is blank.
     */
    static String getRequiredAttribute(Element element, String attributeName) {
        if (!element.hasAttribute(attributeName)) {
            throw new MetadataException(StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"",
                    new Object[] { attributeName, element.getNodeName() }));
        }

        return element.getAttribute(attributeName);
    }

    static int getIntAttribute(Element element, String attributeName) {
        // Parses a decimal int with Integer.parseInt, so "129" gives 129. A missing attribute
        // throws MetadataException, and non-decimal text such as "0x81" throws
        // NumberFormatException.
        return Integer.parseInt(getRequiredAttribute(element, attributeName));
    }

    /**
     * Callback run once per child element by forEachElement. Implementations here switch on the
     * element name and write into an object they captured.
     */
    interface ElementVisitor {
        void visit(Element element);
    }
}
