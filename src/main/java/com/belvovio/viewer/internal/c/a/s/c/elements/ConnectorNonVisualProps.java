/*
 * Holds the four optional children of a connector's non-visual properties: locks, start
 * connection, end connection and an extension list. Reading assigns each field from the matching
 * child, and if a name repeats, the later child replaces the earlier one. writeTo emits whichever
 * children are set, in a fixed order and each under prefix a, whatever order they were read in.
 * The create methods build each child at most once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.formats.core.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConnectorNonVisualProps extends XmlElementBase {
    private ShapeLocks2 connectionLocks;
    private IdIndexElement startConnection;
    private IdIndexElement endConnection;
    private ExtensionList6 extensionList;
    private static final StringIndexMap attrNames;

    static {
        attrNames = new StringIndexMap(new String[]{"cxnSpLocks", "stCxn", "endCxn", "extLst"});
    }

    public ConnectorNonVisualProps(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The index follows the order in attrNames: 0 cxnSpLocks, 1 stCxn, 2 endCxn, 3
                // extLst; unmatched names return false.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        connectionLocks = new ShapeLocks2(reader);
                        break;
                    case 1:
                        startConnection = new IdIndexElement(reader);
                        break;
                    case 2:
                        endConnection = new IdIndexElement(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ConnectorNonVisualProps() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        // Starts the element from name and scope, with no namespace URI of its own.
        writer.addRelationship(name, scope, null);
        // Null children are skipped, so an instance built with the no-arg constructor writes an
        // empty element.
        if (this.connectionLocks != null) {
            this.connectionLocks.writeTo("a", writer, "cxnSpLocks");
        }

        if (this.startConnection != null) {
            this.startConnection.writeTo("a", writer, "stCxn");
        }

        if (this.endConnection != null) {
            this.endConnection.writeTo("a", writer, "endCxn");
        }

        if (this.extensionList != null) {
            this.extensionList.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Throws InvalidStateException on a second call, or once reading has already set the locks;
     * otherwise it stores and returns a new, empty ShapeLocks2.
     */
    public final ShapeLocks2 createLocks() {
        if (this.connectionLocks != null) {
            throw new InvalidStateException("Only one <cxnSpLocks> element can be added.");
        } else {
            this.connectionLocks = new ShapeLocks2();
            return this.connectionLocks;
        }
    }

    /**
     * Follows the same once-only rule as createLocks, for stCxn: a second call throws instead of
     * replacing the existing connection.
     */
    public final IdIndexElement createStartConnection() {
        if (this.startConnection != null) {
            throw new InvalidStateException("Only one <stCxn> element can be added.");
        } else {
            this.startConnection = new IdIndexElement();
            return this.startConnection;
        }
    }

    public final IdIndexElement createEndConnection() {
        if (this.endConnection != null) {
            throw new InvalidStateException("Only one <endCxn> element can be added.");
        } else {
            this.endConnection = new IdIndexElement();
            return this.endConnection;
        }
    }

    /**
     * The cast throws ClassCastException for any container that is not an ExtensionList6. Null is
     * accepted and clears the list, so writeTo then leaves out extLst.
     */
    public final void setExtensionList(DrawingContainer container) {
        this.extensionList = (ExtensionList6) container;
    }

    public final ShapeLocks2 getLocks() {
        return this.connectionLocks;
    }

    public final IdIndexElement getStartConnection() {
        return this.startConnection;
    }

    public final IdIndexElement getEndConnection() {
        return this.endConnection;
    }

    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }

}
