/*
 * Reads and writes a command behavior element that holds an optional type attribute, an optional
 * command string and an animation behavior child. Both constructors first set the type to -1,
 * which writeTo treats as the signal to omit the type attribute. The no-argument constructor also
 * creates an empty behavior, so writeTo has a child to write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CommandBehavior extends XmlElementBase {
    private byte commandType;
    private String command;
    private AnimationBehavior behavior;

    /**
     * One table serves both passes: indices 0 and 1 are attribute names and index 2 is the child
     * element name, so an attribute named cBhvr is not handled.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "cmd", "cBhvr");

    public CommandBehavior(XmlReader reader)
    {
        // Must run before parsing, so a missing type attribute leaves -1 rather than 0.
        resetType();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        commandType = ActionTypes2.parseAction(value);
                        return true;
                    case 1:
                        command = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 2:
                        behavior = new AnimationBehavior(reader);
                        return true;
                }
                return false;
            }
        });
    }


    public CommandBehavior()
    {
        resetType();
        behavior = new AnimationBehavior();
    }

    private void resetType()
    {
        commandType = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (commandType != -1)
        {
            writer.setAttribute("type", ActionTypes2.toName(commandType));
        }
        if (command != null)
        {
            writer.setAttribute("cmd", command);
        }
        // The behavior child is written with the "p" prefix, whatever prefix this element uses.
        behavior.writeTo("p", writer, "cBhvr");
        writer.writeEndElement();
    }


    /**
     * Returns -1 while no type has been parsed or set.
     */
    public final byte getType()
    {
        return commandType;
    }

    public final void setType(byte value)
    {
        commandType = value;
    }

    public final String getCommand()
    {
        return command;
    }

    public final void setCommand(String value)
    {
        command = value;
    }

    public final AnimationBehavior getBehavior()
    {
        return behavior;
    }
}
