/*
 * Converts a math matrix between its stored element form (MathBlock) and the in-memory
 * PolygonElement2. readMatrix sizes the matrix from the run count and the per-column style
 * entries, then fills in the cell codes. It then copies whichever optional properties are present
 * and converts each run's elements into entries. writeMatrix replaces the block's properties and
 * run-length encodes the cell codes. It writes only the properties that differ from a fresh 1x1
 * matrix, defers the control properties through a lazy callback, and writes one run per row.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ByteValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormCollection;
import com.belvovio.viewer.internal.c.a.s.c.elements.LongValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathBlock;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElementContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathVal;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.McPropertiesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement10;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.converters.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class MatrixConverter
{
	public static PolygonElement2 readMatrix(MathBlock elementData, SlideRenderContext host)
	{
		if (elementData == null)
			throw new ArgumentNullException3("elementData");

		// The first size argument comes from the number of runs and the second from the style
		// entries below. With no properties or no char styles the second stays 1 and no cell code
		// is set.
		int cols = elementData.getRuns().length;
		int rows = 1;
		ItemList<Integer> codes = new ItemList<Integer>();
		if (elementData.getProperties() != null)
		{
			MathProperties opr = elementData.getProperties();
			if (opr.getCharStyles() != null)
			{
				// Once char styles exist, the count restarts at zero and becomes the sum of the
				// entries. For example, an entry with count 3 plus an entry without a count gives
				// 4, with codes [c, c, c, 2].
				rows = 0;
				for (McPropertiesContainer container : opr.getCharStyles().getItems())
				{
					if (container.getMcProperties() != null && container.getMcProperties().getCount() != null)
					{
						byte mcCount = container.getMcProperties().getCount().getVal();
						int code = 2;
						if (container.getMcProperties().getMcJc() != null)
							code = CodeMapper.keepLeft(container.getMcProperties().getMcJc().getValue());

						// The byte count is masked with 0xFF so it reads as 0 to 255 rather than
						// as a negative number.
						rows += (mcCount & 0xFF);
						for (int index2 = 0; index2 < (mcCount & 0xFF); ++index2)
							codes.addItem(code);
					}
					else
					{
						++rows;
						codes.addItem(2);
					}
				}
			}
		}

		PolygonElement2 elem = new PolygonElement2(cols, rows);
		int index = 0;
		Iterator iterator = codes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Codes go into cells 0, 1, 2 and so on, in the order the style entries listed
				// them.
				int code = TypeUtil.unbox(iterator.next(), int.class).intValue();
				elem.setCell(index++, code);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		if (elementData.getProperties() != null)
		{
			MathProperties props = elementData.getProperties();
			if (props.getBaseJustification() != null)
				elem.setWidth(CodeMapper.keepWidth(props.getBaseJustification().getValue()));

			if (props.getPlaceholderHide() != null)
				elem.setFlag(VisibilityHelper.isOn(props.getPlaceholderHide()));

			// Rule bytes are masked to their unsigned value before they are stored.
			if (props.getRadicalSpacingRule() != null)
				elem.setRadicalRule(props.getRadicalSpacingRule().getValue() & 0xFF);

			if (props.getRadicalSpacing() != null)
				elem.setRadicalSpacing(props.getRadicalSpacing().getValue());

			if (props.getGroupSpacingRule() != null)
				elem.setGroupRule(props.getGroupSpacingRule().getValue() & 0xFF);

			if (props.getGroupSpacingValue() != null)
				elem.setGroupSpacing(props.getGroupSpacingValue().getValue());

			if (props.getCharSpacing() != null)
				elem.setCharSpacing(props.getCharSpacing().getValue());

			ContentDefaults.setDefaultContent(elem.content, props.getControlProperties(), host);
		}

		int rowIndex = 0;
		for (MathElementContainer run : elementData.getRuns())
		{
			int colIndex = 0;
			// Each run's elements fill one index of the first dimension, and an element's position
			// gives the second.
			for (EffectListElement e : run.getElements())
			{
				elem.setEntry(rowIndex, colIndex, PageConverter.convertPage(e, host));
				++colIndex;
			}

			++rowIndex;
		}

		return elem;
	}

	public static void writeMatrix(final PolygonElement2 matrix, MathBlock elementData,
								   SlideExportContext host)
	{
		if (matrix == null)
			throw new ArgumentNullException3("matrix");
		if (elementData == null)
			throw new ArgumentNullException3("elementData");

		// A new properties object replaces whatever the block held, so any earlier properties are
		// discarded.
		final MathProperties properties = new MathProperties();
		elementData.setProperties(properties);

		AlternateContent3 charStyles = new AlternateContent3();
		properties.setCharStyles(charStyles);

		// Consecutive cells with the same code are written as one entry with a count.
		for (int index = 0; index < matrix.getCellCount(); )
		{
			// For example, with cells [1, 1, 2] the first pass reads code 1, the inner loop raises
			// count to 2 and stops at index 2, and the result is entries (2, code 1) and then (1,
			// code 2).
			int code = matrix.getCellValue(index++);
			int count = 1;
			while (index < matrix.getCellCount() && matrix.getCellValue(index) == code)
			{
				++count;
				++index;
			}

			FormCollection colForm = charStyles.createItem().createMcProperties();

			MathVal rowVal = new MathVal();
			// The count is cast to a byte; readMatrix masks it with 0xFF, so counts up to 255 read
			// back unchanged.
			rowVal.setVal((byte) count);

			colForm.setCount(rowVal);

			MathValue2 axVal = new MathValue2();
			axVal.setValue(CodeMapper.keepTop(code));
			colForm.setMcJc(axVal);
		}

		// A fresh 1x1 matrix supplies the default values. Each property below is written only when
		// the matrix differs from it, so default values produce no element.
		PolygonElement2 defMatrix = new PolygonElement2(1, 1);

		if (matrix.getHeight() != defMatrix.getHeight())
		{
			ValueElement10 val = new ValueElement10();
			val.setValue(CodeMapper.keepHeight(matrix.getHeight()));
			properties.setBaseJustification(val);
		}

		if (matrix.getPlaceholderFlag() != defMatrix.getPlaceholderFlag())
			properties.setPlaceholderHide(VisibilityHelper.createFlag(matrix.getPlaceholderFlag()));

		if (matrix.getRadicalRule() != defMatrix.getRadicalRule())
		{
			ByteValue rule = new ByteValue();
			rule.setValue((byte) matrix.getRadicalRule());
			properties.setRadicalSpacingRule(rule);
		}

		// Spacing values are compared on their low 32 bits only.
		if ((matrix.getRadicalSpacing() & 0xFFFFFFFFL) != (defMatrix.getRadicalSpacing() & 0xFFFFFFFFL))
		{
			LongValue spc = new LongValue();
			spc.setValue(matrix.getRadicalSpacing());
			properties.setRadicalSpacing(spc);
		}

		if (matrix.getGroupRule() != defMatrix.getGroupRule())
		{
			ByteValue rule = new ByteValue();
			rule.setValue((byte) matrix.getGroupRule());
			properties.setGroupSpacingRule(rule);
		}

		if ((matrix.getGroupSpacing() & 0xFFFFFFFFL) != (defMatrix.getGroupSpacing() & 0xFFFFFFFFL))
		{
			LongValue spc = new LongValue();
			spc.setValue(matrix.getGroupSpacing());
			properties.setGroupSpacingValue(spc);
		}

		if ((matrix.getCharSpacing() & 0xFFFFFFFFL) != (defMatrix.getCharSpacing() & 0xFFFFFFFFL))
		{
			LongValue spc = new LongValue();
			spc.setValue(matrix.getCharSpacing());
			properties.setCharSpacing(spc);
		}

		// The control properties element is created only when ContentDefaults invokes the
		// callback. The delegate id begins with the identity hash of this properties object, which
		// ties it to this block.
		ContentDefaults.setLazyContent(matrix.content, new NullaryFunction()
		{
			@Override
			public String getDelegateId() {
				return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_MPrElementData.AddCtrlPr()";
			}

			@Override
			public Object invoke() {
				return getControlProperties();
			}

			public RunPropsHolderElement getControlProperties()
			{
				return properties.addControlProperties();
			}
		}, host);

		// Adds one run per row and one element per cell index, and fills each element from its
		// matrix cell through PageConverter.
		for (int rowIndex = 0; rowIndex < matrix.getRunCount(); rowIndex++)
		{
			MathElementContainer row = elementData.addRun();
			for (int colIndex = 0; colIndex < matrix.getCellCount(); colIndex++)
			{
				EffectListElement elem = row.addElement();
				PageConverter.readPageTreeInto(elem, ArgumentDescriptor.createUnsized(matrix.getCell(rowIndex, colIndex)), host);
			}
		}
	}
}
