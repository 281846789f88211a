/*
 * Models a property that carries a list of nested nodes next to its typed parameters, all built on
 * PropertyBase with the TOKEN_KEY_B key. Each typed getter looks up one parameter by its
 * ContentLine key through getParameter and casts it to the expected class, so a parameter of
 * another class stored under that key makes the getter throw ClassCastException. toString writes a
 * begin token with the value, then the parameters, then the nested nodes, and closes with a
 * matching end token and the value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class PropertySet2 extends PropertyBase {
    /**
     * Starts as an empty list, so the first two constructors never leave it null; the third
     * constructor replaces it with whatever list it is given.
     */
    private NodeList2 props = new NodeList2();

    
    public NodeList2 getProps() {
        return props;
    }

    
    public OpaqueAttribute getOpaqueAttribute() {
        // The cast assumes that the parameter stored under this key was created as an
        // OpaqueAttribute; the other getters below follow the same pattern for their own keys.
        return (OpaqueAttribute) getParameter(ContentLine.OPAQUE_ATTRIBUTE);
    }

    
    public TextProperty2 getTextProperty() {
        return (TextProperty2) getParameter(ContentLine.TEXT_PROPERTY);
    }

   
    public DateTimeOffsetValue getDateTimeOffset() {
        return (DateTimeOffsetValue) getParameter(ContentLine.DATE_TIME_OFFSET);
    }

    
    public DataBlock3 getDataBlock() {
        return (DataBlock3) getParameter(ContentLine.DATA_BLOCK);
    }

    
    public ItemValue getItemValue() {
        return (ItemValue) getParameter(ContentLine.ITEM_VALUE);
    }

    
    public IntSetting getIntSetting() {
        return (IntSetting) getParameter(ContentLine.INT_SETTING);
    }

    
    public CompressionLevel getCompressionLevel() {
        return (CompressionLevel) getParameter(ContentLine.COMPRESSION_LEVEL);
    }

    
    public NamedString getNamedString() {
        return (NamedString) getParameter(ContentLine.NAMED_STRING);
    }

    
    public LabelNode getLabelNode() {
        return (LabelNode) getParameter(ContentLine.LABEL_NODE);
    }

   
    public TextAttribute3 getTextAttribute() {
        return (TextAttribute3) getParameter(ContentLine.TEXT_ATTRIBUTE);
    }

    
    public LocalDateTimeValue getLocalDateTime() {
        return (LocalDateTimeValue) getParameter(ContentLine.LOCAL_DATE_TIME);
    }

    
    public PropertySet2() {
        super(PropertyBase.TOKEN_KEY_B);
        // Only the no-argument constructor seeds a TimeSpanValue parameter; the list-taking
        // constructors keep the supplied parameters exactly as passed.
        getParameters().add(new TimeSpanValue());
    }

    /**
     * Initializes a new instance of the PropertySet class.
     *
     * @param parameters The contentLines.
     */
    public PropertySet2(ContentLineList parameters) {
        super(PropertyBase.TOKEN_KEY_B, parameters);
    }

    /**
     * Initializes a new instance of the PropertySet class.
     *
     * @param parameters The contentLines.
     * @param props The props.
     */
    public PropertySet2(ContentLineList parameters, NodeList2 props) {
        super(PropertyBase.TOKEN_KEY_B, parameters);

        // The caller's list is kept as the props field itself, so nodes the caller adds to it
        // later also appear in toString.
        this.props = props;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        // The value is repeated after both the begin and the end token, so the two markers can be
        // paired.
        builder.append(PropertyBase.BEGIN_TOKEN).appendChar(':').append(this.getValue()).append(Strings.EMPTY);
        // Parameters are written before the nested nodes, so the nodes sit between the parameters
        // and the end token.
        builder.appendObject(this.getParameters());
        builder.appendObject(this.getProps());
        builder.append(PropertyBase.END_TOKEN).appendChar(':').append(this.getValue()).append(Strings.EMPTY);
        return builder.toString();
    }
}
