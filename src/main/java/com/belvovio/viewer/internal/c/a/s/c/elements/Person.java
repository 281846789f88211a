/*
 * Holds one person's metadata, read from an XML element's attributes and an optional extLst child,
 * and writes it back as an element. Both constructors start from an empty GUID id; attributes are
 * then matched by their position in a shared name table, and extLst is the only child kept.
 * writeTo emits the id as braced upper-case hex, then the other attributes and the extension list,
 * and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represent the metadata information about the person.
 */
public class Person extends XmlElementBase
{
    private StyleGuid personId = new StyleGuid();
    private String displayName;
    private String initials;
    private String userId;
    private String providerId;
    private ExtensionList extensionList;
    /**
     * Positions 0 to 4 are attribute names and position 5 is the only child name; the case numbers
     * in both handlers depend on this order.
     */
    private static final StringIndexMap elementNames =
      new StringIndexMap(
        "id",
        "name",
        "initials",
        "userId",
        "providerId",
        "extLst");

    public Person(XmlReader reader)
    {
        // Runs before parsing, so an id attribute, when present, replaces the empty default
        // instead of being overwritten by it.
        init();

        this.parseAttributes(reader,
          new AttributeHandler()
          {
              @Override
              public boolean handleAttribute(String name, String value)
              {
                  switch(elementNames.indexOf(name))
                  {
                      case 0:
                          // Builds a new StyleGuid from the attribute text and replaces the
                          // field's object instead of copying into it.
                          personId = new StyleGuid(value);
                          return true;
                      case 1:
                          displayName = value;
                          return true;
                      case 2:
                          initials = value;
                          return true;
                      case 3:
                          userId = value;
                          return true;
                      case 4:
                          providerId = value;
                          return true;
                      default:
                          return false;
                  }
              }
          });

        this.parseChildren(reader,
          new ChildHandler()
          {
              @Override
              public boolean handleChild(XmlReader child)
              {
                  // Matches the current element name of the constructor's reader; only extLst at
                  // position 5 is taken, and its ExtensionList is built from that reader.
                  switch(elementNames.indexOf(reader.getElementName()))
                  {
                      case 5:
                          extensionList = new ExtensionList(reader);
                          return true;
                      default:
                          return false;
                  }
              }
          });
    }

    public Person()
    {
        init();
    }

    /**
     * Shared by both constructors; it runs after the field initializer, so personId already exists
     * to copy into.
     */
    private void init()
    {
        // Start with the empty GUID as the person id.
        StyleGuid.EMPTY.copyTo(personId);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        // Starts the element that writeEndElement at the end closes, so every attribute and child
        // is written between the two calls.
        writer.addRelationship(prefix, elementName, (String)null);

        // The id is turned into its bytes, then hex, then upper case, and wrapped in braces, so
        // the attribute reads "{", the hex digits, then "}".
        var idBytes = personId.toBytes();
        var idHex = ValueConverter.toHex(idBytes);
        var idText = StringUtil.toUpperCase(idHex);
        writer.setAttribute("id", StringUtil.concat("{", idText, "}"));

        // name, userId and providerId are passed with no null check, while initials is written
        // only when set.
        writer.setAttribute("name", displayName);
        if(initials != null)
        {
            writer.setAttribute("initials", initials);
        }
        writer.setAttribute("userId", userId);
        writer.setAttribute("providerId", providerId);

        if(extensionList != null)
        {
            // The extension list always uses the fixed prefix p188, not the prefix given to this
            // method.
            extensionList.writeTo("p188", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * A <i>Unique identifier for the person</i> attribute.
     */
    public final StyleGuid getPersonId()
    {
        return personId;
    }

    public final void setPersonId(StyleGuid value)
    {
        // Copies into the existing personId, so a StyleGuid returned earlier by getPersonId sees
        // the new value; a null argument throws NullPointerException.
        value.copyTo(personId);
    }

    /**
     * A <i>Display name</i> attribute.
     */
    public final String getDisplayName()
    {
        return displayName;
    }

    public final void setDisplayName(String value)
    {
        displayName = value;
    }

    /**
     * A <i>Person's initials</i> attribute.
     */
    public final String getInitials()
    {
        return initials;
    }

    public final void setInitials(String value)
    {
        initials = value;
    }

    /**
     * A <i>User identifier</i> attribute.
     */
    public final String getUserId()
    {
        return userId;
    }

    public final void setUserId(String value)
    {
        userId = value;
    }

    /**
     * A <i>Provider identifier</i> attribute.
     */
    public final String getProviderId()
    {
        return providerId;
    }

    public final void setProviderId(String value)
    {
        providerId = value;
    }
}
