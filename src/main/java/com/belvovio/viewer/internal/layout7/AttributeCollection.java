/*
 * Stores XML attributes keyed by name and offers lookups with default values, renaming, equality
 * that ignores order, and serialization to an attribute string with escaping. Each change to the
 * contents (an add that is not ignored, or a rename that finds its attribute) raises a version
 * counter, so callers can tell when the set changed. Serialization may also register the xlink
 * namespace on the resolver it is given and append its declaration after the stored attributes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.KeyedCollection;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collection of XmlAttribute4.
 */
class AttributeCollection implements Iterable<XmlAttribute4>
{
    /**
     * Names are unique here because addAttribute skips a name that is already present.
     */
    private KeyedCollection<XmlAttribute4> attributes;

    AttributeCollection()
    {
        this.attributes = new KeyedCollection<XmlAttribute4>();
    }

    /**
     * Starts at 1 and is read through getVersion; equals and hashCode do not use it, so two equal
     * collections can have different versions.
     */
    private long version = 1;

    @Override
    public boolean equals(Object obj)
    {
        if (ArchiveUtil.referenceEquals(obj, null))
        {
            return false;
        }
        else if (ArchiveUtil.referenceEquals(obj, this))
        {
            return true;
        }
        else if (obj.getClass() != AttributeCollection.class)
        {
            return false;
        }
        else
        {
            return this.sameAttributes((AttributeCollection) obj);
        }
    }

    @Override
    public int hashCode()
    {
        // Sums the attribute hashes, so the result does not depend on insertion order, matching
        // equals. An empty collection gives 0.
        int hashCode = 0;

        for (XmlAttribute4 att : this.attributes.values())
        {
            hashCode += att.hashCode();
        }

        return hashCode;
    }

    /**
     * A duplicate name is ignored and leaves version unchanged, so the first value added for a
     * name is the one kept.
     */
    final void addAttribute(XmlAttribute4 attribute)
    {
        if (!attributes.containsKey(attribute.getName()))
        {
            attributes.add(attribute.getName(), attribute); version++;
        }
    }

    /**
     * When oldName is absent nothing happens. Otherwise the entry is replaced by a new
     * XmlAttribute4 that carries newName and the old value.
     */
    final void renameAttribute(String oldName, String newName)
    {
        XmlAttribute4 attribute = null;

        if ((attribute = ArchiveUtil.getOrNull(this.attributes, oldName)) != null)
        {
            this.attributes.remove(oldName);
            this.attributes.add(newName, new XmlAttribute4(newName, attribute.getValue()));
            this.version++;
        }
    }

    final String getStringOrDefault(String attName, String _default)
    {
        String retval = _default;
        StringUtils.checkNotNull(attName);

        XmlAttribute4 attribute = this.findAttribute(attName);

        if (attribute != null)
        {
            retval = attribute.getValue();
        }

        return retval;
    }

    /**
     * Returns the default when the attribute is missing, and also when tryParse returns
     * Integer.MIN_VALUE. That value is treated as a failed parse, so a stored value that parses to
     * exactly Integer.MIN_VALUE also gives the default.
     */
    final int getIntOrDefault(String attName, int _default)
    {
        int attValue = 0;
        int retval = _default;
        StringUtils.checkNotNull(attName);

        XmlAttribute4 attribute = null;

        if ((attribute = this.findAttribute(attName)) == null)
        {
            return _default;
        }
        else if ((attValue = IntFormatter.tryParse(attribute.getValue())) != Integer.MIN_VALUE)
        {
            retval = attValue;
        }

        return retval;
    }

    /**
     * A missing attribute gives 1 whatever minValue and maxValue are, even when 1 lies outside
     * that range. A present value is parsed and clamped by StyleValues.parseClamped.
     */
    final int getClampedIntOrOne(String attName, int minValue, int maxValue)
    {
        StringUtils.checkNotNull(attName);

        XmlAttribute4 attribute = null;

        if ((attribute = this.findAttribute(attName)) == null)
        {
            return 1;
        }

        return StyleValues.parseClamped(attribute.getValue(), minValue, maxValue);
    }

    @Override
    public Iterator<XmlAttribute4> iterator()
    {
        return this.attributes.values().iterator();
    }

    /**
     * The counts must match first. With equal counts and unique names, finding every attribute of
     * this collection in other, matched by name and sameAs, shows that both sets match.
     */
    final boolean sameAttributes(AttributeCollection other)
    {
        if (ArchiveUtil.referenceEquals(other, null))
        {
            return false;
        }
        else if (ArchiveUtil.referenceEquals(other, this))
        {
            return true;
        }
        else if (this.attributes.getCount() != other.attributes.getCount())
        {
            return false;
        }
        else
        {
            for (XmlAttribute4 attribute : this.attributes.values())
            {
                XmlAttribute4 otherAtt = null;

                if (!((otherAtt = other.findAttribute(attribute.getName())) != null && otherAtt.sameAs(attribute)))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Produces name="value" pairs joined by single spaces, with no leading or trailing space. An
     * empty collection with no xlink attribute gives an empty string.
     */
    final String serialize(NamespaceResolver archiveContext)
    {
        boolean flag = false;
        char c = 0;

        StringBuilder sb = new StringBuilder();

        // Works on a copy so the xlink declaration can be appended without adding it to the stored
        // attributes.
        ArrayList<XmlAttribute4> orderedAttributes = ListUtil.toList(this.attributes.values());

        // An xlink attribute needs the xlink namespace declared once.
        for (XmlAttribute4 xa : this.attributes.values())
        {
            // The full attribute name is passed to isKnownPrefix. Only the first xlink-prefixed
            // name that the resolver does not know triggers the declaration, and the break keeps
            // it from being added twice.
            if (!archiveContext.isKnownPrefix(xa.getName()) && StringUtils.startsWith(xa.getName(), "xlink:"))
            {
                archiveContext.declareXlink();
                ListUtil.add(orderedAttributes, new XmlAttribute4("xmlns:xlink", "http://www.w3.org/1999/xlink"));

                break;
            }
        }

        for (XmlAttribute4 attribute : orderedAttributes)
        {
            // The flag puts a space before every pair except the first.
            if (flag)
            {
                sb.append(' ');
            }

            flag = true;
            ArchiveUtil.append(ArchiveUtil.append(sb, attribute.getName()), "=\"");

            // Values are written in double quotes, so the double quote must be escaped, while the
            // apostrophe is left as is. Non-breaking space becomes a numeric reference. Example:
            // a"b&c becomes a&quot;b&amp;c.
            for (int j = 0; j < attribute.getValue().length(); j++)
            {
                switch (c = attribute.getValue().charAt(j))
                {
                    case '<':
                    {
                        ArchiveUtil.append(sb, "&lt;");

                        break;
                    }
                    case '>':
                    {
                        ArchiveUtil.append(sb, "&gt;");

                        break;
                    }
                    case '\u00a0':
                    {
                        ArchiveUtil.append(sb, "&#xa0;");

                        break;
                    }
                    case '"':
                    {
                        ArchiveUtil.append(sb, "&quot;");

                        break;
                    }
                    case '&':
                    {
                        ArchiveUtil.append(sb, "&amp;");

                        break;
                    }
                    default:
                    {
                        sb.append(c);

                        break;
                    }
                }
            }

            sb.append('"');
        }

        return sb.toString();
    }

    /**
     * Rejects a null name first, then returns null when no attribute has that name.
     */
    final XmlAttribute4 findAttribute(String name)
    {
        StringUtils.checkNotNull(name);

        return ArchiveUtil.getOrNull(this.attributes, name);
    }

    final long getVersion()
    {
        return this.version;
    }
}
