/*
 * Fills one Assembly from the children of an Assembly element: its AssemblyName with a Version,
 * its custom attributes and its modules. Parsing of attributes and modules is delegated to
 * ArchiveException, and each module gets a back link to this assembly. Any other child name throws
 * MetadataFormatException through unexpectedNode.
 */
package com.belvovio.viewer.internal.core.api.ps.internal.metadata;

import com.belvovio.viewer.internal.core.api.ps.internal.array.GreetingLineField;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.ArcTo;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.Assembly;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.AssemblyName;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.BasicAllocator;

import java.util.Set;

import org.w3c.dom.Element;

final class AssemblyElementHandler implements ArchiveException.ElementHandler
{

    /**
     * The assembly being filled; each handle call writes one of its fields.
     */
    final Assembly assembly;

    AssemblyElementHandler(Assembly assembly)
    {
        this.assembly = assembly;
    }

    @Override
    public void handle(Element child)
    {
        switch (ArchiveException.indexOfName(child.getNodeName(), "AssemblyName", "Attributes", "Modules"))
        {
            case 0:
                // The version is left unset when the AssemblyName element has no Version child.
                assembly.assemblyName = readAssemblyName(child);
                break;
            case 1:
                Set<BasicAllocator> attrs = ArchiveException.readAttributes(child);
                assembly.customAttributes = (BasicAllocator[]) attrs.toArray(new BasicAllocator[attrs.size()]);
                break;
            case 2:
                Set<ArcTo> modules = ArchiveException.readModules(child);
                // The back link is set before the array copy, so every module stored on the
                // assembly already points to it.
                for (ArcTo module : modules)
                {
                    module.assembly = assembly;
                }
                assembly.modules = (ArcTo[]) modules.toArray(new ArcTo[modules.size()]);
                break;
            default:
                ArchiveException.unexpectedNode(child);
        }
    }

    private AssemblyName readAssemblyName(Element element)
    {
        ArchiveException.checkNodeName(element, "AssemblyName");

        final AssemblyName assemblyName = new AssemblyName();
        assemblyName.name = ArchiveException.requireAttribute(element, "Name");
        // Name and PublicKeyToken are both required, since later merging compares them together
        // with the version.
        assemblyName.publicKeyToken = ArchiveException.requireAttribute(element, "PublicKeyToken");

        ArchiveException.forEachElement(element.getChildNodes(), new ArchiveException.ElementHandler()
        {

            @Override
            public void handle(Element child)
            {
                // Version is the only child accepted; a repeated Version replaces the earlier
                // value.
                switch (ArchiveException.indexOfName(child.getNodeName(), "Version"))
                {
                    case 0:
                        assemblyName.version = readVersion(child);
                        break;
                    default:
                        ArchiveException.unexpectedNode(child);
                }
            }

            private GreetingLineField readVersion(Element element)
            {
                ArchiveException.checkNodeName(element, "Version");

                // All four parts are required integers; for example Major=1, Minor=2, Revision=3,
                // Build=4 gives GreetingLineField(1, 2, 4, 3).
                int major = ArchiveException.requireIntAttribute(element, "Major");
                int minor = ArchiveException.requireIntAttribute(element, "Minor");
                int revision = ArchiveException.requireIntAttribute(element, "Revision");
                int build = ArchiveException.requireIntAttribute(element, "Build");

                // the build number comes before the revision
                return new GreetingLineField(major, minor, build, revision);
            }
        });

        return assemblyName;
    }
}
