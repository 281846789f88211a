package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a sound action element holding either &lt;stSnd&gt; or &lt;endSnd&gt;.
 */
public class SoundAction extends XmlElementBase {
    private ElementHolder action;

    private static final StringIndexMap attributeNames = new StringIndexMap("stSnd", "endSnd");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader An <b>XmlReader</b> object positioned on the element to read.
     */
    public SoundAction(XmlReader reader) {
        // Only one action is held. A later <stSnd> or <endSnd> child replaces an earlier one.
        parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        // The holder's name records which target type it wraps: "stSnd" wraps
                        // MediaSoundSettings and "endSnd" wraps MathSimpleElement. writeTo relies
                        // on this pairing for its casts.
                        action = new ElementHolder("stSnd", new MediaSoundSettings(reader));
                        break;
                    }
                    case 1: {
                        action = new ElementHolder("endSnd", new MathSimpleElement(reader));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }            
        });
    }

    /**
     * Initializes a new instance of this class.
     */
    public SoundAction() {
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be
     *                      written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        if (action != null) {
            // The stored name selects the cast. Since action is only ever created with "stSnd" or
            // "endSnd", one of these two cases always applies.
            switch (attributeNames.indexOf(action.getName())) {
                case 0: {
                    ((MediaSoundSettings)action.getTarget()).writeTo("p", writer, action.getName());
                    break;
                }
                case 1: {
                    ((MathSimpleElement)action.getTarget()).writeTo("p", writer, action.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates due element.
     * @param name Element name to create.
     * @return Created element.
     */
    public final ElementHolder createAction(String name) {
        // At most one action may exist. This also throws on an instance that was parsed with a
        // sound child.
        if (this.action != null) {
            throw new InvalidStateException("Action already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 0: {
                this.action = new ElementHolder("stSnd", new MediaSoundSettings());
                break;
            }
            case 1: {
                this.action = new ElementHolder("endSnd", new MathSimpleElement());
                break;
            }
            default: {
                // An unknown name throws, and action stays null.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return action;
    }

    /**
     * Gets the &lt;stSnd&gt; or &lt;endSnd&gt; element.
     */
    public final ElementHolder getAction() {
        return action;
    }    
}
