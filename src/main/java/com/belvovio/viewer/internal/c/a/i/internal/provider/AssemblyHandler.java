/*
 * Fills an Assembly object from the child elements of one Assembly XML element, as the handler
 * that MetadataXmlParser.parseAssembly passes to forEachChildElement. The handle method dispatches
 * each child by node name: it reads AssemblyName here and hands Attributes and Modules back to the
 * parser's static helpers. Any other name raises XmlParseException. Each branch overwrites its
 * field, so a repeated child replaces the earlier result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.provider;

import static com.belvovio.viewer.internal.c.a.i.internal.provider.MetadataXmlParser.*;

import com.belvovio.viewer.internal.c.a.i.internal.metadata.Assembly;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.AssemblyName;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.AttributeInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.ModuleInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.VersionNumber;

import java.util.Set;

import org.w3c.dom.Element;

// Handles the children of an {@code Assembly} element.
final class AssemblyHandler implements MetadataXmlParser.ElementHandler {
    final Assembly assembly;

    AssemblyHandler(Assembly assembly) {
        this.assembly = assembly;
    }

    @Override
    public void handle(Element element) {
        // Dispatch
        switch (indexOfName(element.getNodeName(), "AssemblyName", "Attributes", "Modules")) {
            case 0: {
                // AssemblyName
                assembly.name = parseAssemblyName(element);

                break;
            }
            case 1: {
                // Attributes
                Set<AttributeInfo> attributes = MetadataXmlParser.parseAttributes(element);
                // The array keeps the set's iteration order, which for the LinkedHashSet built by
                // parseAttributes is document order.
                assembly.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);

                break;
            }
            case 2: {
                // Modules
                Set<ModuleInfo> modules = MetadataXmlParser.parseModules(element);

                // Each module gets a back reference to its owning assembly before it is stored.
                for (ModuleInfo module : modules) {
                    module.assembly = assembly;
                }

                assembly.modules = modules.toArray(new ModuleInfo[modules.size()]);

                break;
            }
            default: {
                throwUnexpectedNode(element);
                break;
            }
        }
    }

    // Parses an {@code AssemblyName} element including its version.
    private AssemblyName parseAssemblyName(Element element) {
        expectNodeName(element, "AssemblyName");
        // Allocate new assembly name structure.
        final AssemblyName result = new AssemblyName();

        // Name and public key
        result.name = getRequiredAttribute(element, "Name");
        // Both attributes are mandatory, and getRequiredAttribute throws XmlParseException naming
        // the attribute and node if either is absent.
        result.publicKeyToken = getRequiredAttribute(element, "PublicKeyToken");

        // Iterate over all subelements looking for version elements.
        forEachChildElement(element.getChildNodes(), new MetadataXmlParser.ElementHandler() {
            @Override
            public void handle(Element child) {
                // Only Version children are accepted. If several appear, the last one wins, and
                // with none the version is not assigned here.
                switch (indexOfName(child.getNodeName(), "Version")) {
                    case 0: {
                        result.version = parseVersion(child);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(child);
                        break;
                    }
                }
            }

            private VersionNumber parseVersion(Element element) {
                expectNodeName(element, "Version");

                // Read version parts.
                int major = getIntAttribute(element, "Major");
                int minor = getIntAttribute(element, "Minor");
                int revision = getIntAttribute(element, "Revision");
                int build = getIntAttribute(element, "Build");

                // The attributes are read as Major, Minor, Revision, Build but passed as major,
                // minor, build, revision. For example, Major=1 Minor=2 Revision=3 Build=4 gives
                // new VersionNumber(1, 2, 4, 3). A missing value throws XmlParseException and a
                // non-numeric one throws NumberFormatException.
                return new VersionNumber(major, minor, build, revision);
            }
        });

        return result;
    }
}
