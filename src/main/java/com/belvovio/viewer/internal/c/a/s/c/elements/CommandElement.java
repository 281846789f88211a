/*
 * Models an animation command element: twelve presentation, animation and SMIL attributes plus a
 * list of AnimationValue children. The reader constructor first applies defaults, then matches
 * attribute names against the shared ATTRIBUTES table. It then collects each child whose name hits
 * index 12 into animationValues, in document order. writeTo mirrors this. It writes every
 * attribute except anim:command only when it differs from its default: null for strings, and the
 * two public constants for the coded ints. Then it writes each collected value under the anim
 * prefix and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CommandElement extends XmlElementBase {

    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private String animCommand;
    private String smilBegin;
    private String smilEnd;
    private String smilTargetElement;
    private String subItem;
    /**
     * Never null after either constructor, because initDefaults creates it before any child is
     * added.
     */
    private ItemList<AnimationValue> animationValues;

    /**
     * Coded value of "default". It is both the initial nodeType and the marker that stops
     * presentation:node-type from being written.
     */
    public static final int DEFAULT_NODE_TYPE = NodeTypeMapper.parseNodeType( "default" );
    /**
     * Coded value of "custom". It is both the initial presetClass and the marker that stops
     * presentation:preset-class from being written.
     */
    public static final int CUSTOM_PRESET_CLASS = AnimationPresetType.parse( "custom" );

    /**
     * Indices 0 to 11 are attribute names handled in handleAttribute; index 12 is matched only
     * against child element names.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "presentation:node-type",
        "presentation:preset-id",
        "presentation:preset-sub-type",
        "presentation:preset-class",
        "presentation:master-element",
        "presentation:group-id",
        "anim:id",
        "anim:command",
        "smil:begin",
        "smil:end",
        "smil:targetElement",
        "anim:sub-item",
        "param" );

    public CommandElement( final XmlReader reader ) {
        // Defaults must be set before parsing. Attributes missing from the input then keep the
        // values writeTo compares against, and animationValues exists before handleChild adds to
        // it.
        initDefaults();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        nodeType = NodeTypeMapper.parseNodeType( value );
                        return true;
                    case 1:
                        presetId = value;
                        return true;
                    case 2:
                        presetSubType = value;
                        return true;
                    case 3:
                        presetClass = AnimationPresetType.parse( value );
                        return true;
                    case 4:
                        masterElement = value;
                        return true;
                    case 5:
                        groupId = value;
                        return true;
                    case 6:
                        animId = value;
                        return true;
                    case 7:
                        animCommand = value;
                        return true;
                    case 8:
                        smilBegin = value;
                        return true;
                    case 9:
                        smilEnd = value;
                        return true;
                    case 10:
                        smilTargetElement = value;
                        return true;
                    case 11:
                        subItem = value;
                        return true;
                }
                return false;
            }
        } );
        parseChildren( reader, new ChildHandler() {
            @Override
            public boolean handleChild( XmlReader child ) {
                // This matches on the reader's local name through the shared table. Only index 12
                // produces AnimationValue children.
                switch (ATTRIBUTES.indexOf( reader.getLocalName() )) {
                    case 12: {
                        AnimationValue value = new AnimationValue( reader );
                        // Appends in reading order; writeTo emits the values in the same order.
                        animationValues.addItem( value );
                        return true;
                    }
                }
                return false;
            }
        } );
    }

    public CommandElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.nodeType = DEFAULT_NODE_TYPE;
        this.presetClass = CUSTOM_PRESET_CLASS;
        this.animationValues = new ItemList<AnimationValue>();
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        // Example: a reader without presentation:node-type leaves nodeType at DEFAULT_NODE_TYPE,
        // so this test fails and the attribute is not written back.
        if (nodeType != DEFAULT_NODE_TYPE)
            writer.setAttribute( "presentation:node-type", NodeTypeMapper.formatNodeType( nodeType ) );
        if (presetId != null)
            writer.setAttribute( "presentation:preset-id", presetId );
        if (presetSubType != null)
            writer.setAttribute( "presentation:preset-sub-type", presetSubType );
        if (presetClass != CUSTOM_PRESET_CLASS)
            writer.setAttribute( "presentation:preset-class", AnimationPresetType.toValue( presetClass ) );
        if (masterElement != null)
            writer.setAttribute( "presentation:master-element", masterElement );
        if (groupId != null)
            writer.setAttribute( "presentation:group-id", groupId );
        if (animId != null)
            writer.setAttribute( "anim:id", animId );
        // Written without a null check, unlike the neighbouring attributes.
        writer.setAttribute( "anim:command", animCommand );
        if (smilBegin != null)
            writer.setAttribute( "smil:begin", smilBegin );
        if (smilEnd != null)
            writer.setAttribute( "smil:end", smilEnd );
        if (smilTargetElement != null)
            writer.setAttribute( "smil:targetElement", smilTargetElement );
        if (subItem != null)
            writer.setAttribute( "anim:sub-item", subItem );
        {
            Iterator<AnimationValue> i = animationValues.iterator();
            try {
                while (i.hasNext()) {
                    AnimationValue item = i.next();
                    item.writeTo( "anim", writer, "param" );
                }
            } finally {
                // The iterator is disposed only if it implements Disposable. The finally block
                // runs this even when writing an item throws.
                if (TypeUtil.isAssignable( i, Disposable.class )) {
                    Disposable.class.cast( i ).dispose();
                }
            }
        }
        writer.endElement();
    }

}
