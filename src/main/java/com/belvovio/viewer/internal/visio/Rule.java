package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents a rule for this rule set.
 */
public class Rule {
    /**
     * Long.MIN_VALUE, empty strings, Integer.MIN_VALUE and zero flags are the values isDefault
     * treats as unset.
     */
    private long id = Long.MIN_VALUE;
    private String nameU = "";
    private String name = "";
    private String description = "";
    /**
     * The starting value here is Integer.MIN_VALUE, while RuleSet starts its enabled field at 0.
     * Each isDefault checks its own starting value.
     */
    private int enabled = Integer.MIN_VALUE;
    private NamedNode node;
    private int flags = 0;
    private StringPair sourceFormula = new StringPair("", "");
    private StringPair targetFormula = new StringPair("", "");

    /**
     * Gets sourceFormula.
     */
    public StringPair getSourceFormula() {
        return sourceFormula;
    }

    /**
     * Gets targetFormula.
     */
    public StringPair getTargetFormula() {
        return targetFormula;
    }

    Rule(NamedNode parentNode) {
        // The node name comes from getTypeName, so it is "Rule".
        this.node = new RuleNode(this, parentNode);
    }

    /**
     * Initializes a new instance of the Rule class.
     */
    public Rule() {
        this(null);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Rule";
    }

    boolean isDefault() {
        // Empty strings are compared with "".equals, so a null name is not default and causes no
        // exception here.
        return this.id == Long.MIN_VALUE && "".equals(this.nameU) && "".equals(this.name) && "".equals(this.description)
                && this.enabled == Integer.MIN_VALUE && this.flags == 0;
    }

    /**
     * Gets the unique identification number of this element.
     */
    public long getID() {
        return this.id;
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
        return this.nameU;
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
        return this.name;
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
        return this.description;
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
        return this.enabled;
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
        return this.flags;
    }

    /**
     * Sets value that represents a group of bit fields that can be used to store rule information.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    class RuleNode extends NamedNode {
        private Rule owner;

        RuleNode(Rule owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is keyed by the rule ID, e.g. "[7]" for ID 7, and Long.MIN_VALUE while it
            // is unset.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getID()});
        }
    }

}
