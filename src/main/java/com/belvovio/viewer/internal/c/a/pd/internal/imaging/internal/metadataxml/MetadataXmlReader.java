/*
 * Turns a DOM tree describing assemblies, modules, types and their members into AssemblyInfo,
 * ModuleInfo, TypeInfo, member, ParameterInfo and AttributeInfo objects. Each parse method first
 * checks its own element's name, then walks the direct child elements through forEachChildElement
 * with an anonymous ElementCallback that matches each child's name with indexOfName and hands it
 * to the next parse method down. Results are gathered in LinkedHashSets so document order is kept,
 * then copied into arrays on the parent, and back-references such as owning assembly, module,
 * declaring type and parameter owner are set as the tree is built. A wrong element name or a
 * missing required attribute ends the parse with an XmlFormatException, and a non-numeric integer
 * attribute ends it with a NumberFormatException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadataxml;

import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.exceptions.XmlFormatException;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.AssemblyInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.AssemblyName;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.AttributeInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.ConstructorInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.EventInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.FieldInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.MemberInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.MethodInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.ModuleInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.ParameterInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.ParameterOwner;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.PropertyInfo;
import com.belvovio.viewer.internal.bundled.vendor.pd.internal.imaging.internal.metadata.TypeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Version;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no fields, so nothing carries over between calls and each top-level parse call builds a new
 * object graph from the element it is given.
 */
final class MetadataXmlReader
{
    /**
     * Receives each child element that forEachChildElement finds. Every parse method supplies an
     * anonymous implementation whose visit switches on the child's name and rejects names it does
     * not list.
     */
    interface ElementCallback
    {
        void visit(Element element);
    }

    /**
     * Accepts only an element named Assemblies. Every direct child element goes to parseAssembly,
     * which rejects any name other than Assembly, so one stray child aborts the whole parse. An
     * Assemblies element with no child elements yields an empty set.
     */
    static Set<AssemblyInfo> parseAssemblies(final Element assembliesElement)
    {
        checkNodeName(assembliesElement, "Assemblies");

        // A LinkedHashSet keeps insertion order, so callers iterate assemblies in the order they
        // appear in the XML.
        final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();

        forEachChildElement(assembliesElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element assemblyElement)
            {
                AssemblyInfo assembly = parseAssembly(assemblyElement);
                assemblies.add(assembly);
            }
        });

        return assemblies;
    }

    /**
     * Starts from a new AssemblyInfo and fills a field only when the matching child appears. A
     * field whose child is absent keeps whatever the new object holds, and a child that appears
     * twice replaces the earlier result, because each case simply assigns.
     */
    private static AssemblyInfo parseAssembly(final Element assemblyElement)
    {
        checkNodeName(assemblyElement, "Assembly");

        final AssemblyInfo assembly = new AssemblyInfo();

        forEachChildElement(assemblyElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(Element child)
            {
                // indexOfName returns the child name's position in this list, so Attributes gives
                // 1 and lands in case 1, while any other name gives -1 and falls to default.
                switch (indexOfName(child.getNodeName(), "AssemblyName", "Attributes", "Modules"))
                {
                    case 0:
                        assembly.assemblyName = parseAssemblyName(child);
                        break;
                    case 1:
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        // The array is sized to the set, so it holds exactly the parsed attributes
                        // in document order.
                        assembly.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    case 2:
                        Set<ModuleInfo> modules = parseModules(child);

                        // The link from each module back to its assembly is set here, after
                        // parseModules returns, because parseModules is also callable on its own
                        // and then has no assembly to link.
                        for (ModuleInfo module : modules)
                        {
                            module.assembly = assembly;
                        }

                        assembly.modules = modules.toArray(new ModuleInfo[modules.size()]);
                        break;
                    default:
                        // throwUnexpectedNode always throws, so control never leaves this branch
                        // normally and the enclosing loop stops at the first unknown child.
                        throwUnexpectedNode(child);
                        break;
                }
            }

            // Name and PublicKeyToken must be present on the element, though an empty value is
            // accepted. Version is the only child allowed, and if it is missing, version keeps the
            // new object's value.
            private AssemblyName parseAssemblyName(Element assemblyNameElement)
            {
                checkNodeName(assemblyNameElement, "AssemblyName");

                final AssemblyName assemblyName = new AssemblyName();
                assemblyName.name = getRequiredAttribute(assemblyNameElement, "Name");
                assemblyName.publicKeyToken = getRequiredAttribute(assemblyNameElement, "PublicKeyToken");

                forEachChildElement(assemblyNameElement.getChildNodes(), new ElementCallback()
                {
                    @Override public void visit(Element versionChild)
                    {
                        switch (indexOfName(versionChild.getNodeName(), "Version"))
                        {
                            case 0:
                                assemblyName.version = parseVersion(versionChild);
                                break;
                            default:
                                throwUnexpectedNode(versionChild);
                                break;
                        }
                    }

                    // All four parts are required integer attributes. A missing part raises
                    // XmlFormatException through getRequiredAttribute, and a non-numeric part
                    // raises NumberFormatException from Integer.parseInt.
                    private Version parseVersion(Element versionElement)
                    {
                        checkNodeName(versionElement, "Version");

                        int major = getIntAttribute(versionElement, "Major");
                        int minor = getIntAttribute(versionElement, "Minor");
                        int revision = getIntAttribute(versionElement, "Revision");
                        int build = getIntAttribute(versionElement, "Build");

                        // Version takes the build number before the revision.
                        return new Version(major, minor, build, revision);
                    }
                });
                return assemblyName;
            }
        });
        return assembly;
    }

    /**
     * Package-visible entry point that reads a Modules element on its own. Only Module children
     * are allowed, and the modules come back in document order with no assembly link set.
     */
    static Set<ModuleInfo> parseModules(final Element modulesElement)
    {
        checkNodeName(modulesElement, "Modules");

        final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();

        forEachChildElement(modulesElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element moduleElement)
            {
                switch (indexOfName(moduleElement.getNodeName(), "Module"))
                {
                    case 0:

                        ModuleInfo module = parseModule(moduleElement);
                        modules.add(module);
                        break;
                    default:
                        throwUnexpectedNode(moduleElement);
                        break;
                }
            }
        });
        return modules;
    }

    /**
     * Name and ScopeName are both required and are read before any child is visited, so a module
     * missing either fails before its namespaces are parsed.
     */
    private static ModuleInfo parseModule(final Element moduleElement)
    {
        checkNodeName(moduleElement, "Module");

        final ModuleInfo module = new ModuleInfo();

        module.name = getRequiredAttribute(moduleElement, "Name");

        module.scopeName = getRequiredAttribute(moduleElement, "ScopeName");

        forEachChildElement(moduleElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                switch (indexOfName(child.getNodeName(), "Namespaces"))
                {
                    case 0:

                        Set<TypeInfo> namespaces = parseNamespaces(child);

                        // Each namespace entry gets its owning module here, once the whole
                        // Namespaces element has been read.
                        for (TypeInfo ns : namespaces)
                        {
                            ns.module = module;
                        }

                        // A second Namespaces child would replace this array rather than add to
                        // it.
                        module.namespaces = namespaces.toArray(new TypeInfo[namespaces.size()]);
                        break;
                    default:
                        throwUnexpectedNode(child);
                        break;
                }
            }

            // Hands every child element to a TypeNameHandler built from this callback and the
            // namespaces set, and returns that set once all children have been visited.
            private Set<TypeInfo> parseNamespaces(Element namespacesElement)
            {
                checkNodeName(namespacesElement, "Namespaces");

                LinkedHashSet<TypeInfo> namespaces = new LinkedHashSet<TypeInfo>();
                forEachChildElement(namespacesElement.getChildNodes(), new TypeNameHandler(this, namespaces));

                return namespaces;
            }
        });
        return module;
    }

    /**
     * Shared body for the five kind-specific entry points below. It does not check the element
     * name itself, so it relies on its caller having done so. Name and the integer Attributes
     * flags are required, while JavaName is optional and, when absent, javaName keeps the new
     * object's value.
     */
    private static TypeInfo parseType(final Element typeElement)
    {
        final TypeInfo type = new TypeInfo();

        type.name = getRequiredAttribute(typeElement, "Name");

        type.attributeFlags = getIntAttribute(typeElement, "Attributes");

        if (typeElement.hasAttribute("JavaName"))
        {
            type.javaName = typeElement.getAttribute("JavaName");
        }

        forEachChildElement(typeElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(Element child)
            {
                switch (indexOfName(child.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members"))
                {
                    case 0:
                        // The set drops repeated names before they are copied into the array.
                        Set<String> typeParameters = parseTypeParameters(child);
                        type.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    case 1:
                        break;
                    case 2:
                        Set<AttributeInfo> attributes = parseAttributes(child);
                        type.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    case 3:
                        // The type is passed down so that each member gets its declaring type
                        // while it is being built, before the array is stored here.
                        Set<MemberInfo> members = parseMembers(child, type);
                        type.members = members.toArray(new MemberInfo[members.size()]);
                        break;
                    default:
                        throwUnexpectedNode(child);
                        break;
                }
            }
        });
        return type;
    }

    /**
     * Checks the name, builds the type through parseType, then sets one kind flag. The four
     * wrappers below follow the same three steps, differing only in the expected name and the flag
     * they set.
     */
    static TypeInfo parseDelegate(final Element delegateElement)
    {
        checkNodeName(delegateElement, "Delegate");

        // parseType runs only after the name check, so a mismatched element is rejected before any
        // attribute is read.
        final TypeInfo type = parseType(delegateElement);
        type.isDelegate = true;

        return type;
    }

    static TypeInfo parseEnumeration(final Element enumElement)
    {
        checkNodeName(enumElement, "Enumeration");

        final TypeInfo type = parseType(enumElement);
        type.isEnumeration = true;

        return type;
    }

    static TypeInfo parseInterface(final Element interfaceElement)
    {
        checkNodeName(interfaceElement, "Interface");

        final TypeInfo type = parseType(interfaceElement);
        type.isInterface = true;

        return type;
    }

    static TypeInfo parseStructure(final Element structureElement)
    {
        checkNodeName(structureElement, "Structure");

        final TypeInfo type = parseType(structureElement);
        type.isStructure = true;

        return type;
    }

    static TypeInfo parseClass(final Element classElement)
    {
        checkNodeName(classElement, "Class");

        final TypeInfo type = parseType(classElement);
        type.isClass = true;

        return type;
    }

    /**
     * Returns null when JavaName is absent, so callers can tell a missing name from one that is
     * present but empty.
     */
    private static String readJavaName(Element element)
    {
        if (element.hasAttribute("JavaName"))
        {
            return element.getAttribute("JavaName");
        }

        return null;
    }

    /**
     * Dispatches each child by name to the matching member parser. Every parser receives
     * declaringType, so the members come back already linked to their type and in document order.
     */
    private static Set<MemberInfo> parseMembers(final Element membersElement, final TypeInfo declaringType)
    {
        checkNodeName(membersElement, "Members");

        final LinkedHashSet<MemberInfo> members = new LinkedHashSet<MemberInfo>();

        forEachChildElement(membersElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element memberElement)
            {
                // Starts as null and is set in each recognised case. The default case never
                // reaches the add below because throwUnexpectedNode throws, so only parsed members
                // enter the set.
                MemberInfo member = null;

                switch (indexOfName(memberElement.getNodeName(), "Ctor", "Field", "Method", "Property", "Event"))
                {
                    case 0:
                        member = parseConstructor(memberElement, declaringType);
                        break;
                    case 1:
                        member = parseField(memberElement, declaringType);
                        break;
                    case 2:
                        member = parseMethod(memberElement, declaringType);
                        break;
                    case 3:
                        member = parseProperty(memberElement, declaringType);
                        break;
                    case 4:
                        member = parseEvent(memberElement, declaringType);
                        break;
                    default:
                        throwUnexpectedNode(memberElement);
                        break;
                }

                members.add(member);
            }
        });

        return members;
    }

    /**
     * Name and the integer Attributes flags are required, while JavaName is optional. Attributes
     * and Parameters children may appear in either order, and the constructor itself is passed as
     * the owner of its parameters.
     */
    private static ConstructorInfo parseConstructor(final Element ctorElement, final TypeInfo declaringType)
    {
        checkNodeName(ctorElement, "Ctor");

        final ConstructorInfo constructor = new ConstructorInfo();
        constructor.name = getRequiredAttribute(ctorElement, "Name");
        constructor.attributeFlags = getIntAttribute(ctorElement, "Attributes");
        constructor.javaName = readJavaName(ctorElement);
        constructor.declaringType = declaringType;

        forEachChildElement(ctorElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                switch (indexOfName(child.getNodeName(), "Attributes", "Parameters"))
                {
                    case 0:

                        Set<AttributeInfo> attributes = parseAttributes(child);
                        constructor.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;

                    case 1:

                        Set<ParameterInfo> parameters = parseParameters(child, constructor);
                        constructor.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }
            }
        });

        return constructor;
    }

    /**
     * Reads attributes only. No child elements are visited, so whatever a Field element contains
     * is neither parsed nor rejected.
     */
    private static FieldInfo parseField(final Element fieldElement, final TypeInfo declaringType)
    {
        checkNodeName(fieldElement, "Field");

        final FieldInfo field = new FieldInfo();
        field.fieldType = getRequiredAttribute(fieldElement, "FieldType");
        field.name = getRequiredAttribute(fieldElement, "Name");
        field.attributeFlags = getIntAttribute(fieldElement, "Attributes");
        field.javaName = readJavaName(fieldElement);
        field.declaringType = declaringType;

        return field;
    }

    /**
     * Also parses the accessor methods inside Property and Event elements. ReturnType is required
     * in addition to Name and the Attributes flags, and the method becomes the owner of its
     * parameters.
     */
    private static MethodInfo parseMethod(final Element methodElement, final TypeInfo declaringType)
    {
        checkNodeName(methodElement, "Method");

        final MethodInfo method = new MethodInfo();
        method.name = getRequiredAttribute(methodElement, "Name");
        method.attributeFlags = getIntAttribute(methodElement, "Attributes");
        method.javaName = readJavaName(methodElement);
        method.returnType = getRequiredAttribute(methodElement, "ReturnType");
        method.declaringType = declaringType;

        forEachChildElement(methodElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                switch (indexOfName(child.getNodeName(), "Attributes", "TypeParameters", "Parameters"))
                {
                    case 0:

                        Set<AttributeInfo> attributes = parseAttributes(child);
                        method.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;

                    case 1:

                        Set<String> typeParameters = parseTypeParameters(child);
                        method.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;

                    case 2:

                        Set<ParameterInfo> parameters = parseParameters(child, method);
                        method.parameters = parameters.toArray(new ParameterInfo[parameters.size()]);
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }
            }
        });

        return method;
    }

    /**
     * Unlike types, constructors and methods, the Attributes flags are optional here, and
     * attributeFlags is left unchanged when they are absent. Method children are accessors that
     * share the property's declaring type.
     */
    private static PropertyInfo parseProperty(final Element propertyElement, final TypeInfo declaringType)
    {
        checkNodeName(propertyElement, "Property");

        final PropertyInfo property = new PropertyInfo();
        property.name = getRequiredAttribute(propertyElement, "Name");
        if (propertyElement.hasAttribute("Attributes"))
        {
            property.attributeFlags = getIntAttribute(propertyElement, "Attributes");
        }
        property.javaName = readJavaName(propertyElement);
        property.declaringType = declaringType;

        // Collects accessors in document order. It is created before the walk because the callback
        // can only add to a final local and cannot reassign it.
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();

        forEachChildElement(propertyElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                MethodInfo method = null;

                switch (indexOfName(child.getNodeName(), "Attributes", "Method"))
                {
                    case 0:

                        Set<AttributeInfo> attributes = parseAttributes(child);
                        property.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;

                    case 1:

                        method = parseMethod(child, declaringType);
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }

                // method is non-null only in the Method case, so an Attributes child adds nothing
                // to the accessor list.
                if (method != null)
                {
                    methods.add(method);
                }
            }
        });

        // Assigned even when no Method child exists, giving an empty array rather than leaving the
        // field untouched.
        property.methods = methods.toArray(new MethodInfo[methods.size()]);
        return property;
    }

    /**
     * Mirrors parseProperty: a required Name, optional Attributes flags, an optional JavaName, and
     * Method children collected in order into the methods array.
     */
    private static EventInfo parseEvent(final Element eventElement, final TypeInfo declaringType)
    {
        checkNodeName(eventElement, "Event");

        final EventInfo event = new EventInfo();
        event.name = getRequiredAttribute(eventElement, "Name");
        if (eventElement.hasAttribute("Attributes"))
        {
            event.attributeFlags = getIntAttribute(eventElement, "Attributes");
        }
        event.javaName = readJavaName(eventElement);
        event.declaringType = declaringType;

        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();

        forEachChildElement(eventElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                MethodInfo method = null;

                switch (indexOfName(child.getNodeName(), "Attributes", "Method"))
                {
                    case 0:

                        Set<AttributeInfo> attributes = parseAttributes(child);
                        event.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;

                    case 1:

                        method = parseMethod(child, null);
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }

                if (method != null)
                {
                    methods.add(method);
                }
            }
        });

        // As with properties, an event without Method children ends up with an empty array.
        event.methods = methods.toArray(new MethodInfo[methods.size()]);
        return event;
    }

    /**
     * Package-visible so other readers can reuse it. Only Attribute children are allowed, and each
     * contributes just its Name.
     */
    static Set<AttributeInfo> parseAttributes(final Element attributesElement)
    {
        checkNodeName(attributesElement, "Attributes");

        final LinkedHashSet<AttributeInfo> attributes = new LinkedHashSet<AttributeInfo>();

        forEachChildElement(attributesElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(Element child)
            {
                AttributeInfo attribute = null;

                switch (indexOfName(child.getNodeName(), "Attribute"))
                {
                    case 0:

                        attribute = parseAttribute(child);
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }

                attributes.add(attribute);
            }
        });
        return attributes;
    }

    /**
     * Reads nothing but the required Name. Child elements and other attributes of an Attribute
     * element are not examined.
     */
    private static AttributeInfo parseAttribute(final Element attributeElement)
    {
        checkNodeName(attributeElement, "Attribute");

        final AttributeInfo attribute = new AttributeInfo();

        attribute.name = getRequiredAttribute(attributeElement, "Name");

        return attribute;
    }

    /**
     * Returns names in document order. Because this is a set of Strings, repeated names collapse:
     * two TypeParameter children both named T give a one-element array holding T.
     */
    private static Set<String> parseTypeParameters(final Element typeParametersElement)
    {
        checkNodeName(typeParametersElement, "TypeParameters");

        final LinkedHashSet<String> typeParameters = new LinkedHashSet<String>();

        forEachChildElement(typeParametersElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                String typeParameter = null;

                switch (indexOfName(child.getNodeName(), "TypeParameter"))
                {
                    case 0:

                        typeParameter = getRequiredAttribute(child, "Name");
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }

                typeParameters.add(typeParameter);
            }
        });

        return typeParameters;
    }

    /**
     * Positions count only Parameter elements, in document order. For three Parameter children
     * with whitespace text between them, the parameters get positions 0, 1 and 2, because
     * forEachChildElement skips the text nodes.
     */
    private static Set<ParameterInfo> parseParameters(final Element parametersElement, final ParameterOwner owner)
    {
        checkNodeName(parametersElement, "Parameters");

        final LinkedHashSet<ParameterInfo> parameters = new LinkedHashSet<ParameterInfo>();

        // A one-element array serves as a counter the anonymous callback can update, since a
        // captured local must itself stay final.
        final int[] nextPosition = { 0 };

        forEachChildElement(parametersElement.getChildNodes(), new ElementCallback()
        {
            @Override public void visit(final Element child)
            {
                ParameterInfo parameter = null;

                switch (indexOfName(child.getNodeName(), "Parameter"))
                {
                    case 0:

                        parameter = parseParameter(child);
                        // The position is assigned before the counter is incremented, so the first
                        // parameter gets 0, not 1.
                        parameter.position = nextPosition[0];
                        nextPosition[0]++;
                        // Each parameter points back to the constructor or method that owns it.
                        parameter.owner = owner;
                        break;

                    default:

                        throwUnexpectedNode(child);
                        break;
                }

                parameters.add(parameter);
            }
        });

        return parameters;
    }

    /**
     * Name and Type are required, and Attributes is optional. Position and owner are left to
     * parseParameters, which knows the parameter's place in the list.
     */
    private static ParameterInfo parseParameter(final Element parameterElement)
    {
        checkNodeName(parameterElement, "Parameter");

        final ParameterInfo parameter = new ParameterInfo();

        parameter.name = getRequiredAttribute(parameterElement, "Name");

        parameter.type = getRequiredAttribute(parameterElement, "Type");

        if (parameterElement.hasAttribute("Attributes"))
        {
            parameter.attributeFlags = getIntAttribute(parameterElement, "Attributes");
        }

        return parameter;
    }

    /**
     * Visits only direct children, and only element nodes. Text (including whitespace between
     * tags), comments and processing instructions are skipped, and deeper descendants are reached
     * only when the callback recurses into its own parse method.
     */
    private static void forEachChildElement(NodeList nodes, ElementCallback callback)
    {
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);

            // NodeList items are plain Node instances, so this type check makes the cast to
            // Element safe.
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                callback.visit((Element) node);
            }
        }
    }

    /**
     * Compares exactly and case-sensitively, returning the first matching index. With names A and
     * B, an input of B gives 1, while b or C gives -1, as does a null name list.
     */
    private static int indexOfName(String actualName, String... expectedNames)
    {
        if (expectedNames == null)
        {
            return -1;
        }

        for (int i = 0, count = expectedNames.length; i < count; i++)
        {
            if (actualName.equals(expectedNames[i]))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Compares against getNodeName, which for a DOM element is the qualified name including any
     * prefix, so a prefixed element does not match its local name alone.
     */
    static void checkNodeName(Element node, String expectedName)
    {
        if (!expectedName.equals(node.getNodeName()))
        {
            throwUnexpectedNode(node);
        }
    }

    /**
     * Declared void but always throws. Callers still write break after it only so the switch reads
     * normally, since that break is never reached.
     */
    static void throwUnexpectedNode(Element node)
    {
        // The message names only the offending element, not what was expected in its place.
        throw new XmlFormatException(StringUtils.format("Unexpected node: {0}", new Object[] { node.getNodeName() }));
    }

    private static void throwExpectedNode(Element node, String expectedName)
    {
        throw new XmlFormatException(StringUtils.format(
                "Unexpected node - expected: {0}, but was: {1}", new Object[] { expectedName, node.getNodeName() }));
    }

    private static void throwExpectedOneOf(Element node, String... expectedNames)
    {
        throw new XmlFormatException(StringUtils.format(
                "Unexpected node - expected: {0}, but was: {1}", new Object[] { expectedNames, node.getNodeName() }));
    }

    /**
     * The presence check comes first because getAttribute alone cannot tell a missing attribute
     * from an empty one. A present but empty value is returned unchanged.
     */
    static String getRequiredAttribute(Element node, String name)
    {
        if (!node.hasAttribute(name))
        {
            throw new XmlFormatException(StringUtils.format(
                    "Expected attribute \"{0}\" not found for node \"{1}\"", new Object[] { name, node.getNodeName() }));
        }

        return node.getAttribute(name);
    }

    /**
     * Requires the attribute and then parses it as a signed decimal int. For example, 12 gives 12
     * and -1 gives -1, while 0x1, 1.5, an empty value or 2147483648 throw NumberFormatException,
     * which is not caught or wrapped here.
     */
    private static int getIntAttribute(Element node, String name)
    {
        String value = getRequiredAttribute(node, name);
        return Integer.parseInt(value);
    }
}
