/*
 * Writes a RuleSet as a RuleSet element. Its identifying attributes come first, then an optional
 * RuleSetFlags child, then one child per rule through RuleWriter, all before the element is
 * closed.
 */
package com.belvovio.viewer.internal.visio;

class RuleSetWriter {
    private RuleSet ruleSet;
    private XmlWriter writer;

    RuleSetWriter(RuleSet ruleSet, XmlWriter writer) {
        this.ruleSet = ruleSet;
        this.writer = writer;
    }

    void writeRuleSet() throws Exception {
        writer.startElement("RuleSet");
        // The properties are written while only the RuleSet start tag is open. The flags and rules
        // then follow as child elements.
        writeRuleSetProperties();
        writeRuleSetFlags();
        writeRules();
        writer.endElement();
    }

    void writeRuleSetProperties() throws Exception {
        writer.writeAttribute("ID", ruleSet.getID());
        writer.writeAttributeValue("NameU", ruleSet.getNameU());
        writer.writeAttributeValue("Name", ruleSet.getName());
        writer.writeAttributeValue("Description", ruleSet.getDescription());
        writer.writeAttribute("Enabled", ruleSet.getEnabled());
    }

    void writeRuleSetFlags() throws Exception {
        // A flags value of zero leaves out the RuleSetFlags element entirely. Any nonzero value is
        // written whole as its Hidden attribute.
        if (ruleSet.getFlags() != 0) {
            writer.startElement("RuleSetFlags");
            writer.writeAttribute("Hidden", ruleSet.getFlags());
            writer.endElement();
        }
    }

    void writeRules() throws Exception {
        // getRules is cast to Iterable<Rule>, and the rules are written in its iteration order.
        for (Rule rule : (Iterable<Rule>) ruleSet.getRules())
            new RuleWriter(rule, writer).writeRule();
    }

}
