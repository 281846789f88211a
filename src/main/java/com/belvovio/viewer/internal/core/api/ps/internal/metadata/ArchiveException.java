/*
 * Turns a DOM tree of assembly metadata into reflection objects, descending from Assemblies
 * through Module, types and Members down to parameters. Each reader checks its own element name,
 * copies the required attributes and then walks child elements with forEachElement. The handler
 * for each walk dispatches on indexOfName, and any unlisted child name throws
 * MetadataFormatException through unexpectedNode. Results are gathered in LinkedHashSets, which
 * keep document order, and then copied into arrays on the owning object. Back links such as
 * declaringType and a parameter's owner are set while children are read, and assembly and module
 * contents are delegated to AssemblyElementHandler and NamespacesHandler.
 */
package com.belvovio.viewer.internal.core.api.ps.internal.metadata;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.api.ps.internal.exceptions.MetadataFormatException;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.ArcTo;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.Assembly;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.BasicAllocator;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.CellType;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.CrossPaintContext;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.GraphicsState;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.MethodInfo;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.PairOperands;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.TypeInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ArchiveException
{
    /**
     * Entry point for a whole document: the root must be named Assemblies, and every child element
     * is read as one Assembly.
     */
    static Set<Assembly> readAssemblies(Element root)
    {
        checkNodeName(root, "Assemblies");
        final LinkedHashSet<Assembly> assemblies = new LinkedHashSet<>();

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                // No name check is made here; readAssembly throws if the child is not an Assembly
                // element.
                Assembly assembly = readAssembly(node);
                assemblies.add(assembly);
            }
        });

        return assemblies;
    }

    private static Assembly readAssembly(Element element)
    {
        checkNodeName(element, "Assembly");
        Assembly assembly = new Assembly();

        // The handler writes the assembly's name, attributes and modules straight into the new
        // Assembly object.
        forEachElement(element.getChildNodes(), new AssemblyElementHandler(assembly));

        return assembly;
    }

    static Set<ArcTo> readModules(Element root)
    {
        checkNodeName(root, "Modules");
        final LinkedHashSet<ArcTo> modules = new LinkedHashSet<>();

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                // Module is the only child name accepted, so indexOfName returns 0 for it and -1,
                // leading to an exception, for anything else.
                switch (indexOfName(node.getNodeName(), "Module"))
                {
                    case 0:
                        ArcTo module = readModule(node);
                        modules.add(module);
                        break;
                    default:
                        unexpectedNode(node);
                }
            }
        });

        return modules;
    }

    private static ArcTo readModule(Element element)
    {
        checkNodeName(element, "Module");
        ArcTo module = new ArcTo();

        // Name and ScopeName are both required, and a missing one throws MetadataFormatException
        // before any child is read.
        module.name = requireAttribute(element, "Name");
        module.scopeName = requireAttribute(element, "ScopeName");

        forEachElement(element.getChildNodes(), new NamespacesHandler(module));

        return module;
    }

    /**
     * Shared body of the five kind-specific readers below; it does not check the element name, so
     * callers must do so first.
     */
    private static TypeInfo readType(Element element)
    {
        TypeInfo type = new TypeInfo();

        type.name = requireAttribute(element, "Name");
        // Integer.parseInt is used, so non-numeric text surfaces as NumberFormatException rather
        // than MetadataFormatException.
        type.attributes = requireIntAttribute(element, "Attributes");
        // JavaName is optional; when it is absent the field keeps whatever value TypeInfo starts
        // with.
        if (element.hasAttribute("JavaName"))
        {
            type.javaName = element.getAttribute("JavaName");
        }

        forEachElement(element.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                // If a child name repeats, say two Members elements, the later one replaces the
                // array built from the earlier.
                switch (indexOfName(node.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members"))
                {
                    case 0:
                        Set<String> typeParameters = readTypeParameters(node);
                        type.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    case 1:
                        break;
                    case 2:
                        Set<BasicAllocator> members = readAttributes(node);
                        type.customAttributes = (BasicAllocator[]) members.toArray(new BasicAllocator[members.size()]);
                        break;
                    case 3:
                        // The type is passed down so every member built gets it as its
                        // declaringType.
                        Set<CrossPaintContext> children = readMembers(node, type);
                        type.members = (CrossPaintContext[]) children.toArray(new CrossPaintContext[children.size()]);
                        break;
                    default:
                        unexpectedNode(node);
                }
            }
        });
        return type;
    }

    /**
     * Each kind reader checks its tag, delegates to readType and then sets exactly one kind flag,
     * so the flag reflects which tag was read.
     */
    static TypeInfo readDelegate(Element element)
    {
        checkNodeName(element, "Delegate");

        TypeInfo type = readType(element);
        type.isDelegate = true;
        return type;
    }

    static TypeInfo readEnumeration(Element element)
    {
        checkNodeName(element, "Enumeration");

        TypeInfo type = readType(element);
        type.isEnumeration = true;
        return type;
    }

    static TypeInfo readInterface(Element element)
    {
        checkNodeName(element, "Interface");

        TypeInfo type = readType(element);
        type.isInterface = true;
        return type;
    }

    static TypeInfo readStructure(Element element)
    {
        checkNodeName(element, "Structure");

        TypeInfo type = readType(element);
        type.isStructure = true;
        return type;
    }

    static TypeInfo readClass(Element element)
    {
        checkNodeName(element, "Class");

        TypeInfo type = readType(element);
        type.isClass = true;
        return type;
    }

    /**
     * Unlike requireAttribute this never throws; it returns null when the element has no JavaName
     * attribute.
     */
    private static String readJavaName(Element element)
    {
        if (element.hasAttribute("JavaName"))
        {
            return element.getAttribute("JavaName");
        }
        return null;
    }

    private static Set<CrossPaintContext> readMembers(Element root, final TypeInfo parent)
    {
        checkNodeName(root, "Members");

        final LinkedHashSet<CrossPaintContext> children = new LinkedHashSet<>();

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                // The default branch throws, so a null child is never reached by the add below.
                CrossPaintContext child = null;
                // Example: a Method child gives indexOfName 2 and is read by readMethod, while an
                // unknown name gives -1 and throws.
                switch (indexOfName(node.getNodeName(), "Ctor", "Field", "Method", "Property", "Event"))
                {
                    case 0:
                        child = readConstructor(node, parent);
                        break;
                    case 1:
                        child = readField(node, parent);
                        break;
                    case 2:
                        child = readMethod(node, parent);
                        break;
                    case 3:
                        child = readProperty(node, parent);
                        break;
                    case 4:
                        child = readEvent(node, parent);
                        break;
                    default:
                        unexpectedNode(node);
                }
                children.add(child);
            }
        });

        return children;
    }

    private static AntiDiagonalPaintContext readConstructor(Element element, final TypeInfo parent)
    {
        checkNodeName(element, "Ctor");
        // Declared final so the anonymous handler below can fill the parameter and attribute
        // arrays after construction.
        final AntiDiagonalPaintContext c = new AntiDiagonalPaintContext();

        c.name = requireAttribute(element, "Name");
        c.attributes = requireIntAttribute(element, "Attributes");
        c.javaName = readJavaName(element);
        c.declaringType = parent;

        forEachElement(element.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                Set<BasicAllocator> attrs;
                Set<GraphicsState> parameters;
                switch (indexOfName(node.getNodeName(), "Attributes", "Parameters"))
                {
                    case 0:
                        attrs = readAttributes(node);
                        c.customAttributes = (BasicAllocator[]) attrs.toArray(new BasicAllocator[attrs.size()]);
                        break;
                    case 1:
                        // The constructor itself becomes each parameter's owner.
                        parameters = readParameters(node, c);
                        c.parameters = (GraphicsState[]) parameters.toArray(new GraphicsState[parameters.size()]);
                        break;
                    default:
                        unexpectedNode(node);
                }
            }
        });
        return c;
    }

    /**
     * Only the attributes are read; child elements of a Field are never examined.
     */
    private static DiagonalPaintContext readField(Element element, final TypeInfo parent)
    {
        checkNodeName(element, "Field");

        DiagonalPaintContext field = new DiagonalPaintContext();
        field.fieldType = requireAttribute(element, "FieldType");
        field.name = requireAttribute(element, "Name");
        field.attributes = requireIntAttribute(element, "Attributes");
        field.javaName = readJavaName(element);
        field.declaringType = parent;

        return field;
    }

    private static MethodInfo readMethod(Element element, final TypeInfo parent)
    {
        checkNodeName(element, "Method");
        final MethodInfo method = new MethodInfo();

        method.name = requireAttribute(element, "Name");
        method.attributes = requireIntAttribute(element, "Attributes");
        method.javaName = readJavaName(element);
        // ReturnType is required for every method, including accessors read through readProperty
        // and readEvent.
        method.returnType = requireAttribute(element, "ReturnType");
        method.declaringType = parent;

        forEachElement(element.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                Set<BasicAllocator> attrs;
                Set<GraphicsState> parameters;
                Set<String> typeParameters;
                switch (indexOfName(node.getNodeName(), "Attributes", "TypeParameters", "Parameters"))
                {
                    case 0:
                        attrs = readAttributes(node);
                        method.customAttributes = (BasicAllocator[]) attrs.toArray(new BasicAllocator[attrs.size()]);
                        break;
                    case 1:
                        typeParameters = readTypeParameters(node);
                        method.typeParameters = (String[]) typeParameters.toArray(new String[typeParameters.size()]);
                        break;
                    case 2:
                        parameters = readParameters(node, method);
                        method.parameters = (GraphicsState[]) parameters.toArray(new GraphicsState[parameters.size()]);
                        break;
                    default:
                        unexpectedNode(node);
                }
            }
        });

        return method;
    }

    private static PairOperands readProperty(Element element, final TypeInfo parent)
    {
        checkNodeName(element, "Property");
        final PairOperands p = new PairOperands();

        p.name = requireAttribute(element, "Name");
        // Attributes is optional on a property; when absent the field keeps whatever value
        // PairOperands starts with.
        if (element.hasAttribute("Attributes"))
        {
            p.attributes = requireIntAttribute(element, "Attributes");
        }
        p.javaName = readJavaName(element);
        p.declaringType = parent;

        // Accessor methods are collected here because the handler sees one child at a time, and
        // they are stored after the walk ends.
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<>();
        forEachElement(element.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                // Stays null for an Attributes child, so only Method children reach the accessor
                // set.
                MethodInfo method = null;
                switch (indexOfName(node.getNodeName(), "Attributes", "Method"))
                {
                    case 0:
                        Set<BasicAllocator> attribs = readAttributes(node);
                        p.customAttributes = (BasicAllocator[]) attribs.toArray(new BasicAllocator[attribs.size()]);
                        break;
                    case 1:
                        method = readMethod(node, parent);
                        break;
                    default:
                        unexpectedNode(node);
                }
                if (method != null)
                {
                    methods.add(method);
                }
            }
        });

        // Always assigned, so a property with no Method children gets an empty array rather than
        // none.
        p.accessors = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return p;
    }

    private static CellType readEvent(Element element, final TypeInfo parent)
    {
        checkNodeName(element, "Event");
        final CellType p = new CellType();

        p.name = requireAttribute(element, "Name");
        if (element.hasAttribute("Attributes"))
        {
            p.attributes = requireIntAttribute(element, "Attributes");
        }
        p.javaName = readJavaName(element);
        p.declaringType = parent;

        // Same pattern as readProperty: only Method children become accessors, gathered and stored
        // after the walk.
        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<>();
        forEachElement(element.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                MethodInfo method = null;
                switch (indexOfName(node.getNodeName(), "Attributes", "Method"))
                {
                    case 0:
                        Set<BasicAllocator> attribs = readAttributes(node);
                        p.customAttributes = (BasicAllocator[]) attribs.toArray(new BasicAllocator[attribs.size()]);
                        break;
                    case 1:
                        method = readMethod(node, null);
                        break;
                    default:
                        unexpectedNode(node);
                }
                if (method != null)
                {
                    methods.add(method);
                }
            }
        });

        // As with properties, an event with no Method children still gets an empty accessor array.
        p.accessors = (MethodInfo[]) methods.toArray(new MethodInfo[methods.size()]);
        return p;
    }

    /**
     * Package-visible because AssemblyElementHandler reads assembly-level attributes through it as
     * well.
     */
    static Set<BasicAllocator> readAttributes(Element root)
    {
        checkNodeName(root, "Attributes");
        final LinkedHashSet<BasicAllocator> attribs = new LinkedHashSet<>();

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                BasicAllocator attr = null;
                switch (indexOfName(node.getNodeName(), "Attribute"))
                {
                    case 0:
                        attr = readAttribute(node);
                        break;
                    default:
                        unexpectedNode(node);
                }
                attribs.add(attr);
            }
        });

        return attribs;
    }

    private static BasicAllocator readAttribute(Element element)
    {
        checkNodeName(element, "Attribute");
        BasicAllocator attribute = new BasicAllocator();
        // Only the Name attribute is kept; any children or other attributes of an Attribute
        // element are ignored.
        attribute.name = requireAttribute(element, "Name");
        return attribute;
    }

    private static Set<String> readTypeParameters(Element root)
    {
        checkNodeName(root, "TypeParameters");
        // The set holds plain strings, so two TypeParameter elements with the same name collapse
        // into one entry.
        final LinkedHashSet<String> typeParameters = new LinkedHashSet<>();

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                String typeParameter = null;
                switch (indexOfName(node.getNodeName(), "TypeParameter"))
                {
                    case 0:
                        typeParameter = requireAttribute(node, "Name");
                        break;
                    default:
                        unexpectedNode(node);
                }
                typeParameters.add(typeParameter);
            }
        });

        return typeParameters;
    }

    /**
     * The owner is any ANSI_ENCODING; constructors and methods both pass themselves in here.
     */
    private static Set<GraphicsState> readParameters(Element root, final ANSI_ENCODING owner)
    {
        checkNodeName(root, "Parameters");
        final LinkedHashSet<GraphicsState> parameters = new LinkedHashSet<>();

        // zero-based position of the next parameter
        final int[] position = {0};

        forEachElement(root.getChildNodes(), new ElementHandler()
        {
            @Override
            public void handle(Element node)
            {
                GraphicsState parameter = null;
                switch (indexOfName(node.getNodeName(), "Parameter"))
                {
                    case 0:
                        parameter = readParameter(node);

                        // Only Parameter elements advance the counter, since non-element nodes are
                        // skipped and other names throw; three parameters get positions 0, 1 and
                        // 2.
                        parameter.position = position[0];
                        position[0]++;
                        parameter.owner = owner;

                        break;
                    default:
                        unexpectedNode(node);
                }
                parameters.add(parameter);
            }
        });

        return parameters;
    }

    private static GraphicsState readParameter(Element element)
    {
        checkNodeName(element, "Parameter");

        GraphicsState parameter = new GraphicsState();
        parameter.name = requireAttribute(element, "Name");
        parameter.type = requireAttribute(element, "Type");
        // Attributes is optional on a parameter, and when it is present it must parse as an int.
        if (element.hasAttribute("Attributes"))
        {
            parameter.attributes = requireIntAttribute(element, "Attributes");
        }

        return parameter;
    }

    /**
     * Walks children in document order and skips text, comment and other non-element nodes such as
     * whitespace between tags; an exception from the handler stops the walk.
     */
    static void forEachElement(NodeList children, ElementHandler handler)
    {
        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            handler.handle((Element) node);
        }
    }

    /**
     * Returns the index of the first exact, case-sensitive match or -1, which the callers' switch
     * sends to the default branch. Example: indexOfName("Method", "Attributes", "Method") gives 1.
     */
    static int indexOfName(String name, String... names)
    {
        if (names == null)
        {
            return -1;
        }
        for (int i = 0, len = names.length; i < len; i++)
        {
            // name.equals is called on the node name, which for an element node is its tag name.
            if (name.equals(names[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exact, case-sensitive tag match; on a mismatch it throws through unexpectedNode.
     */
    static void checkNodeName(Element element, String name)
    {
        if (!(name.equals(element.getNodeName())))
        {
            unexpectedNode(element);
        }
    }

    /**
     * Always throws, so code placed after a call to it in a switch default is never run.
     */
    static void unexpectedNode(Element element)
    {
        throw new MetadataFormatException(StringFormatter.format("Unexpected node: {0}", new Object[] { element.getNodeName() }));
    }

    private static void unexpectedNodeExpected(Element element, String expected)
    {
        throw new MetadataFormatException(StringFormatter.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] { expected, element.getNodeName() }));
    }

    private static void unexpectedNodeOneOf(Element element, String... expected)
    {
        throw new MetadataFormatException(StringFormatter.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] { expected, element.getNodeName() }));
    }

    static String requireAttribute(Element element, String name)
    {
        // getAttribute alone cannot tell a missing attribute from an empty one, so hasAttribute is
        // checked first.
        if (!(element.hasAttribute(name)))
        {
            throw new MetadataFormatException(StringFormatter.format("Expected attribute \"{0}\" not found for node \"{1}\"",
                    new Object[] { name, element.getNodeName() }));
        }
        return element.getAttribute(name);
    }

    static int requireIntAttribute(Element element, String name)
    {
        // Example: Attributes="6" gives 6, while text such as "0x10" makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(requireAttribute(element, name));
    }

    /**
     * Callback run once per child element by forEachElement; implementations fill state they
     * captured or hold.
     */
    interface ElementHandler
    {
        /**
         * @param child
         *            the child node
         */
        void handle(Element child);
    }
}
