package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents set of rules.
 */
public class RuleSet {
    private long id = Long.MIN_VALUE;
    private String nameU = "";
    private String name = "";
    private String description = "";
    /**
     * The starting value here is 0, while Rule starts its enabled field at Integer.MIN_VALUE.
     * isDefault checks for 0.
     */
    private int enabled = 0;
    private int flags = 0;
    /**
     * Created in the constructor after the node, so the collection gets a non-null parent.
     */
    private RuleCollection rules;
    private NamedNode node;

    RuleSet(NamedNode parentNode) {
        // The node name comes from getTypeName, so it is "RuleSet".
        this.node = new RuleSetNode(this, parentNode);
        this.rules = new RuleCollection(getNode());
    }

    /**
     * Initializes a new instance of the RuleSet class.
     */
    public RuleSet() {
        this(null);
    }

    NamedNode getNode() {
        return node;
    }

    String getTypeName() {
        return "RuleSet";
    }

    boolean isDefault() {
        // Default also requires the rules collection to report itself default.
        return id == Long.MIN_VALUE && "".equals(nameU) && "".equals(name) && "".equals(description) && enabled == 0 && flags == 0 && rules.isDefault();
    }

    /**
     * Gets the unique identification number of this element.
     */
    public long getID() {
        return id;
    }

    /**
     * Sets the unique identification number of this element.
     */
    public void setID(long id) {
        this.id = id;
    }

    /**
     * Gets value that represents a StringID for a rule or rule set.
     */
    public String getNameU() {
        return nameU;
    }

    /**
     * Sets value that represents a StringID for a rule or rule set.
     */
    public void setNameU(String nameU) {
        this.nameU = nameU;
    }

    /**
     * Gets value that represents a human-readable name for a rule or rule set.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets value that represents a human-readable name for a rule or rule set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets value that represents a description for a rule or rule set.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets value that represents a description for a rule or rule set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets value that specifies (when set) that the rule or rule set is enabled for use.
     */
    public int getEnabled() {
        return enabled;
    }

    /**
     * Sets value that specifies (when set) that the rule or rule set is enabled for use.
     */
    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets value that represents a group of bit fields that can be used to store rule information.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets value that represents a group of bit fields that can be used to store rule information.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Gets the collection of rules of this rule set.
     */
    public RuleCollection getRules() {
        return rules;
    }

    class RuleSetNode extends NamedNode {
        private RuleSet owner;

        RuleSetNode(RuleSet owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is keyed by the rule set ID, e.g. "[3]", and Long.MIN_VALUE while it is
            // unset.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getID()});
        }
    }

}
