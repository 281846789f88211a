/*
 * Converts between a grouping-character equation element and its GroupCharacter object, in both
 * directions. createDomObject reads the character, position and vertical justification from the
 * element's character properties, falling back to defaults. It builds the base from the end
 * properties through PageConverter, then copies the control properties. writeToElement reverses
 * this: it always writes a new property set holding all three values and registers a callback that
 * creates control properties on demand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CharValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EquationGroup;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class DomObjectConverter {
	public static GroupCharacter createDomObject(EquationGroup elementData, SlideRenderContext _context) {
		if (elementData == null) {
			throw new ArgumentNullException3("elementData");
		}
		// Defaults used when the element has no character properties at all: this character,
		// position 2 and vertical justification 1.
		char chr = '\u23DF';
		int pos = 2;
		int vertJc = 1;
		if (elementData.getCharacterProps() != null) {
			// Once character properties exist, a missing character becomes 0 and a missing vertJc
			// becomes 2 instead of the outer defaults; for example, properties holding only pos
			// give chr 0 and vertJc 2.
			if (elementData.getCharacterProps().getChr() != null) {
				chr = elementData.getCharacterProps().getChr().getValue();
			} else {
				chr = (char) 0;
			}
			if (elementData.getCharacterProps().getPos() != null) {
				pos = CodeMapper.keepSize(elementData.getCharacterProps().getPos().getValue());
			}
			if (elementData.getCharacterProps().getVertJc() != null) {
				vertJc = CodeMapper.keepSize(elementData.getCharacterProps().getVertJc().getValue());
			} else {
				vertJc = 2;
			}
		}
		ShapeNode5 endNode = PageConverter.convertPage(elementData.getEndProps(), _context);
		GroupCharacter domObject = new GroupCharacter(endNode, chr, pos, vertJc);
		if (elementData.getCharacterProps() != null) {
			// Control properties are copied only when character properties exist; otherwise this
			// step is skipped.
			ContentDefaults.setDefaultContent(domObject.controlProperties, elementData.getCharacterProps().getCtrlPr(), _context);
		}
		return domObject;
	}

	public static void writeToElement(final GroupCharacter domObject, EquationGroup elementData,
			final SlideExportContext exportContext) {
		if (domObject == null) {
			throw new ArgumentNullException3("domObject");
		}
		if (elementData == null) {
			throw new ArgumentNullException3("elementData");
		}
		final MathProps mathProps = new MathProps();
		MathValue3 posValue = new MathValue3();
		posValue.setValue(CodeMapper.keepPadding(domObject.getPosition()));
		mathProps.setPos(posValue);
		MathValue3 mathValue = new MathValue3();
		mathValue.setValue(CodeMapper.keepPadding(domObject.getVerticalJustification()));
		mathProps.setVertJc(mathValue);
		CharValueElement charElement = new CharValueElement();
		charElement.setValue(domObject.getCharacter());
		mathProps.setChr(charElement);
		// The callback adds control properties to mathProps only when it is invoked; its id
		// combines mathProps' identity hash with a fixed suffix, which ties the id to this
		// mathProps instance.
		ContentDefaults.setLazyContent(domObject.controlProperties, new NullaryFunction() {
			@Override
			public String getDelegateId() {
				return "" + System.identityHashCode(mathProps)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_GroupChrPrElementData.AddCtrlPr()";
			}

			public RunPropsHolderElement createControlProperties() {
				return mathProps.addCtrlPr();
			}

			@Override
			public Object invoke() {
				return createControlProperties();
			}
		}, exportContext);
		// The properties are attached only after they are filled in, and the base is written last
		// into the element's existing end properties.
		elementData.setCharacterProps(mathProps);
		PageConverter.readPageInto(elementData.getEndProps(), domObject.getBase(), exportContext);
	}

}
