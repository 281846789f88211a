/*
 * Models an element with up to six optional child elements, each kept in its own field. The
 * reading constructor fills them from an XmlReader by matching each child's local name against
 * CHILD_NAMES. writeTo emits whichever fields are set, all under the "m" prefix, in the fixed
 * order chr, limLoc, grow, subHide, supHide, ctrlPr. The no-argument constructor leaves every
 * field null, so callers fill it through the setters and newCtrlPr before writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSettings extends XmlElementBase {
	private CharValueElement chart;
	private MathValue limLoc;
	private MathIntValueElement grow;
	private MathIntValueElement subHide;
	private MathIntValueElement supHide;
	private RunPropsHolderElement ctrlPr;

	/**
	 * Positions here are the case labels in the constructor's switch, so reordering the names
	 * changes which field each child lands in.
	 */
	private static final StringIndexMap CHILD_NAMES = new StringIndexMap("chr", "limLoc", "grow", "subHide", "supHide", "ctrlPr");

	public ChartSettings(XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader current) {
				// A child whose local name repeats replaces the earlier object, so only the last
				// occurrence is kept; returning false reports an unknown child as not handled.
				switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
					case 0:
						chart = new CharValueElement(reader);
						break;
					case 1:
						limLoc = new MathValue(reader);
						break;
					case 2:
						grow = new MathIntValueElement(reader);
						break;
					case 3:
						subHide = new MathIntValueElement(reader);
						break;
					case 4:
						supHide = new MathIntValueElement(reader);
						break;
					case 5:
						ctrlPr = new RunPropsHolderElement(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public ChartSettings() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Paired with the writeEndElement at the end; the children are emitted between the two,
		// each only when non-null.
		writer.addRelationship(prefix, name, null);
		if (chart != null) {
			chart.writeTo("m", writer, "chr");
		}
		if (limLoc != null) {
			limLoc.writeTo("m", writer, "limLoc");
		}
		if (grow != null) {
			grow.writeTo("m", writer, "grow");
		}
		if (subHide != null) {
			subHide.writeTo("m", writer, "subHide");
		}
		if (supHide != null) {
			supHide.writeTo("m", writer, "supHide");
		}
		if (ctrlPr != null) {
			ctrlPr.writeTo("m", writer, "ctrlPr");
		}
		writer.writeEndElement();
	}

	public final void setChart(CharValueElement value) {
		chart = value;
	}

	public final void setLimLoc(MathValue value) {
		limLoc = value;
	}

	public final void setGrow(MathIntValueElement value) {
		grow = value;
	}

	public final void setSubHide(MathIntValueElement value) {
		subHide = value;
	}

	public final void setSupHide(MathIntValueElement value) {
		supHide = value;
	}

	/**
	 * The setters overwrite freely, but this creates an empty ctrlPr only once and throws
	 * InvalidStateException if one is already present, whether it was parsed or created earlier.
	 */
	public final RunPropsHolderElement newCtrlPr() {
		if (ctrlPr != null) {
			throw new InvalidStateException("Only one <ctrlPr> element can be added.");
		}

		ctrlPr = new RunPropsHolderElement();
		return ctrlPr;
	}


	public final CharValueElement getChart() {
		return chart;
	}

	public final MathValue getLimLoc() {
		return limLoc;
	}

	public final MathIntValueElement getGrow() {
		return grow;
	}

	public final MathIntValueElement getSubHide() {
		return subHide;
	}

	public final MathIntValueElement getSupHide() {
		return supHide;
	}

	public final RunPropsHolderElement getCtrlPr() {
		return ctrlPr;
	}
}
