/*
 * Holds up to six optional math property children, each parsed by its own element type and kept in
 * its own field. The reader constructor maps each child name to a field through childNames. A
 * child seen twice replaces the earlier one, and unknown names return false to the base parser.
 * writeTo emits only the non-null fields, always in the order baseJc, maxDist, objDist, rSpRule,
 * rSp, ctrlPr under the "m" prefix, whatever order they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.bundled.docs.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Math properties: base justification, distances, row spacing and control properties.
 */
public class MathProperties3
	extends XmlElementBase {
	private ValueElement10 baseJc;
	private MathIntValueElement maxDist;
	private MathIntValueElement objDist;
	private ByteValue ruleSpacingRule;
	private LongValue ruleSpacing;
	private RunPropsHolderElement controlProperties;

	private static final StringIndexMap childNames = new StringIndexMap(
		"baseJc", "maxDist", "objDist", "rSpRule", "rSp", "ctrlPr");

	public MathProperties3(XmlReader reader) {
		parseElement(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Each known case stores the new child and breaks to the shared return true; only
				// the default case returns false.
				switch (childNames.indexOf(reader.getName())) {
					case 0:
						baseJc = new ValueElement10(reader);
						break;
					case 1:
						maxDist = new MathIntValueElement(reader);
						break;
					case 2:
						objDist = new MathIntValueElement(reader);
						break;
					case 3:
						ruleSpacingRule = new ByteValue(reader);
						break;
					case 4:
						ruleSpacing = new LongValue(reader);
						break;
					case 5:
						controlProperties = new RunPropsHolderElement(reader);
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	/**
	 * Leaves every field null, so writeTo produces an empty element until the setters or
	 * createControlProperties fill it.
	 */
	public MathProperties3() {
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		if (baseJc != null)
			baseJc.writeTo("m", writer, "baseJc");
		if (maxDist != null)
			maxDist.writeTo("m", writer, "maxDist");
		if (objDist != null)
			objDist.writeTo("m", writer, "objDist");
		if (ruleSpacingRule != null)
			ruleSpacingRule.writeTo("m", writer, "rSpRule");
		if (ruleSpacing != null)
			ruleSpacing.writeTo("m", writer, "rSp");
		if (controlProperties != null)
			controlProperties.writeTo("m", writer, "ctrlPr");
		writer.endElement();
	}

	/**
	 * Passing null clears the field, which drops that child from the output.
	 */
	public final void setBaseJc(ValueElement10 value) {
		baseJc = value;
	}

	public final void setMaxDist(MathIntValueElement value) {
		maxDist = value;
	}

	public final void setObjDist(MathIntValueElement value) {
		objDist = value;
	}

	public final void setRuleSpacingRule(ByteValue value) {
		ruleSpacingRule = value;
	}

	public final void setRuleSpacing(LongValue value) {
		ruleSpacing = value;
	}

	/**
	 * Throws when a ctrlPr is already present, whether it was parsed or created earlier. Otherwise
	 * it creates an empty one, stores it and returns it for the caller to fill.
	 */
	public final RunPropsHolderElement createControlProperties() {
		if (controlProperties != null)
			throw new InvalidStateException("Only one <ctrlPr> element can be added.");

		controlProperties = new RunPropsHolderElement();
		return controlProperties;
	}

	public final ValueElement10 getBaseJc() {
		return baseJc;
	}

	public final MathIntValueElement getMaxDist() {
		return maxDist;
	}

	public final MathIntValueElement getObjDist() {
		return objDist;
	}

	public final ByteValue getRuleSpacingRule() {
		return ruleSpacingRule;
	}

	public final LongValue getRuleSpacing() {
		return ruleSpacing;
	}

	/**
	 * Gets the element's control properties.
	 *
	 * @return The control properties.
	 **/
	public final RunPropsHolderElement getControlProperties() {
		return controlProperties;
	}
}
