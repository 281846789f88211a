/*
 * Fills one AssemblyInfo from the child elements of an Assembly element, one visit call per child,
 * as driven by MetadataXmlReader.forEachElement. An AssemblyName child becomes an AssemblyNameInfo
 * with an optional Version. An Attributes child becomes an attribute array. A Modules child
 * becomes module entries that point back to this assembly. Any other child name ends the read with
 * a MetadataException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadataxml;

import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.AssemblyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.AssemblyNameInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.AttributeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Version;

import java.util.Set;

import org.w3c.dom.Element;

final class AssemblyVisitor implements MetadataXmlReader.ElementVisitor {

    /**
     * The object being filled. Each visit overwrites the field its child maps to, so if a child
     * name repeats, only the last one is kept.
     */
    final AssemblyInfo assembly;

    AssemblyVisitor(AssemblyInfo assembly) {
        this.assembly = assembly;
    }

    @Override
    public void visit(Element element) {
        switch (MetadataXmlReader.indexOfName(element.getNodeName(), "AssemblyName", "Attributes", "Modules")) {
        case 0:
            assembly.name = parseAssemblyName(element);
            break;
        case 1:
            Set<AttributeInfo> attributes = MetadataXmlReader.readAttributes(element);
            assembly.attributes = attributes.toArray(new AttributeInfo[attributes.size()]);
            break;
        case 2:
            Set<MemberInfo> modules = MetadataXmlReader.readModules(element);
            // Each module is linked back to its owning assembly. The array holds these same
            // objects, so the link is visible through assembly.modules.
            for (MemberInfo m : modules) {
                m.assembly = assembly;
            }
            assembly.modules = modules.toArray(new MemberInfo[modules.size()]);
            break;
        default:
            MetadataXmlReader.throwUnexpectedNode(element);
        }
    }

    private AssemblyNameInfo parseAssemblyName(Element element) {
        MetadataXmlReader.checkNodeName(element, "AssemblyName");
        final AssemblyNameInfo assemblyName = new AssemblyNameInfo();
        // Name and PublicKeyToken are required and throw MetadataException when absent. Version is
        // an optional child, so version stays unset when no Version element appears.
        assemblyName.name = MetadataXmlReader.getRequiredAttribute(element, "Name");
        assemblyName.publicKeyToken = MetadataXmlReader.getRequiredAttribute(element, "PublicKeyToken");
        MetadataXmlReader.forEachElement(element.getChildNodes(), new MetadataXmlReader.ElementVisitor() {

            @Override
            public void visit(Element element) {
                switch (MetadataXmlReader.indexOfName(element.getNodeName(), "Version")) {
                case 0:
                    assemblyName.version = parseVersion(element);
                    break;
                default:
                    MetadataXmlReader.throwUnexpectedNode(element);
                }
            }

            private Version parseVersion(Element element) {
                MetadataXmlReader.checkNodeName(element, "Version");
                int major = MetadataXmlReader.getIntAttribute(element, "Major");
                int minor = MetadataXmlReader.getIntAttribute(element, "Minor");
                int revision = MetadataXmlReader.getIntAttribute(element, "Revision");
                int build = MetadataXmlReader.getIntAttribute(element, "Build");
                // Version takes build before revision, so the values are passed in that order
                // whatever order they were read in. For example, Major=1 Minor=2 Build=3
                // Revision=4 gives Version(1, 2, 3, 4).
                return new Version(major, minor, build, revision);
            }

        });
        return assemblyName;
    }
}
