package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Shape properties holding the txBox flag, shape locks and an extension list.
 */
public class TextBoxProperties extends XmlElementBase {

    /**
     * The txBox attribute; written as "1" only when set.
     */
    private boolean txBox;

    /**
     * Shape locks.
     * -- a:spLocks
     */
    private ShapeLocks5 spLocks;

    /**
     * Extension list.
     * -- a:extLst
     */
    private ExtensionList6 extLst;

    /**
     * The case labels depend on this order. Index 0 is the only attribute name, and indices 1 and
     * 2 are child local names.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "txBox",
            "spLocks",
            "extLst");

    /// <summary>
    ///     Initializes a new instance of the <see cref="TextBoxProperties"/> class.
    /// </summary>
    public TextBoxProperties() {
        initDefaults();
    }

    /// <summary>
    ///     Initializes a new instance of the <see cref="TextBoxProperties"/> class and
    ///     load all related element and attributes from document.
    /// </summary>
    /// <param name="reader">The <see cref="XmlReader"/>.</param>
    public TextBoxProperties(XmlReader reader) {
        // Defaults are set before parsing so that an absent txBox stays false.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        txBox = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated spLocks or extLst child replaces the earlier one, so only the last is
                // kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        spLocks = new ShapeLocks5(reader);
                        break;
                    case 2:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private void initDefaults() {
        txBox = false;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String tagName) {
        // Output order is fixed: txBox, then spLocks, then extLst, whatever the input order was.
        writer.addRelationship(elementName, tagName, null);

        if (txBox) {
            writer.setAttribute("txBox", txBox ? "1" : "0");
        }

        if (spLocks != null) {
            spLocks.writeTo("a", writer, "spLocks");
        }

        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    /// <summary>
    ///     Creates the <see cref="ShapeLocks5"/>.
    /// </summary>
    /// <returns>Return the <see cref="ShapeLocks5"/> object.</returns>
    /// <exception cref="InvalidStateException">Only one
    ///     <c>a:spLocks</c> element can be added.
    /// </exception>
    public final ShapeLocks5 createSpLocks() {
        // Also throws when spLocks was loaded by the reading constructor.
        if (spLocks != null) {
            throw new InvalidStateException("Only one <spLocks> element can be added.");
        }
        spLocks = new ShapeLocks5();
        return spLocks;
    }

    /// <summary>
    ///     Sets the extension list.
    /// </summary>
    /// <param name="extensionList">The extension list.</param>
    public final void setExtLst(DrawingContainer extensionList) {
        // A container that is not an ExtensionList6 fails the cast with ClassCastException. Null
        // passes the cast and leaves extLst unset, so nothing is written for it.
        extLst = (ExtensionList6) extensionList;
    }

    /// <summary>
    ///     Gets or sets the txBox flag.
    /// </summary>
    public final boolean getTxBox() {
        return txBox;
    }

    public final void setTxBox(boolean value) {
        txBox = value;
    }

    /// <summary>
    ///     Gets the shape locks.
    /// </summary>
    /// <value>The <see cref="ShapeLocks5"/> object.</value>
    public final ShapeLocks5 getSpLocks() {
        return spLocks;
    }

    /// <summary>
    ///     Gets the extension list.
    /// </summary>
    /// <value>
    ///     The <see cref="DrawingContainer"/>
    /// </value>
    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
