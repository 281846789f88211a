package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.lang.MessageFormatter;

/**
 * Single gradient item
 */
public class FillGradient {

    /**
     * Integer.MIN_VALUE and -1.7976931348623157E308 (-Double.MAX_VALUE) mark unset values.
     * isDefault relies on these exact initial values.
     */
    private int index = Integer.MIN_VALUE;
    private NamedNode node;
    private MeasureValue start = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Package-visible, so deepClone can assign it directly.
     */
    ColorValue color = new ColorValue("", Integer.MIN_VALUE);
    private MeasureValue end = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * Initializes a new instance of the FillGradient class.
     */
    public FillGradient() {
        // The node starts with a null parent. FillGradientCollection.addGradient attaches it.
        this(null);
    }

    /**
     * Initializes a new instance of the FillGradient class with specified parent {@link NamedNode}.
     *
     * @param parent Parent node
     */
    FillGradient(NamedNode parent) {
        this.node = new FillGradientNode(this, parent);
    }

    NamedNode getNode() {
        return this.node;
    }

    /**
     * Gets name of this fill gradient type.
     *
     * @return Node name
     */
    String typeName() {
        return "FillGradient";
    }

    public MeasureValue getStart() {
        return start;
    }

    public void setStart(MeasureValue value) {
        start = value;
    }

    /**
     * Gets index of gradient stop
     *
     * @return Index of gradient stop
     */
    int getIndex() {
        return this.index;
    }

    /**
     * Sets index of gradient stop.
     *
     * @param value Index of gradient stop
     */
    void setIndex(int value) {
        index = value;
    }

    /**
     * Determines whether this instance of object has default value(s).
     *
     * @return True if all values are default
     */
    boolean isDefault() {
        // A stop is default only when the index and all three values are unset.
        return index == Integer.MIN_VALUE &&
                start.isDefault() &&
                this.color.isDefault() &&
                end.isDefault();
    }

    public ColorValue getColor() {
        return color;
    }

    public void setColor(ColorValue value) {
        color = value;
    }

    public MeasureValue getEnd() {
        return end;
    }

    public void setEnd(MeasureValue value) {
        end = value;
    }

	/**
	 * 
	 * Creates a deep copy of this instance.
	 * 
	 * @return The copied gradient item
	 * @throws Exception 
	 */
	public Object deepClone() throws Exception
	{
            // The copy's node has no parent. Values are deep-cloned, so edits to the copy leave
            // this stop unchanged.
            FillGradient f = new FillGradient();

            // Clone represented objects
            f.color = (ColorValue)this.color.deepClone();
            f.start = (MeasureValue)this.start.deepClone();
            f.end = (MeasureValue)this.end.deepClone();
            f.index = this.index;
            
            return f;
	}
	
        /**
         * Represents NamedNode for gradient stop.
         */
        class FillGradientNode extends NamedNode {
            private FillGradient owner;

            /**
             * Initializes a new instance of the {@link FillGradientNode} class.
             *
             * @param value Owning gradient item
             * @param parent Parent node
             */
            FillGradientNode(FillGradient value, NamedNode parent) {
                super(value.typeName(), parent);
                this.owner = value;
            }

            /**
             * @return Determines whether this instance of the node has default value.
             */
            @Override
            boolean isDefaultNode() {
                return this.owner.isDefault();
            }

            /**
             * Gets the name of the node.
             *
             * @return Node name followed by the gradient stop index
             */
            @Override
            protected String getNodeName() {
                StringBuilder nodeName = new StringBuilder();
                nodeName.append(super.getNodeName());
                // Index 2 adds "[2]". An unset stop shows its Integer.MIN_VALUE index.
                nodeName.append(MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.owner.getIndex())}));
                return nodeName.toString();
            }
        }
}
