/*
 * Implements a type 3 stitching function. It splits a one-input domain into k subdomains using
 * Domain and Bounds, and hands each input to the subfunction whose subdomain holds it. The
 * constructor checks Domain and Bounds, and getBounds and getEncode parse their arrays once and
 * cache them. Both evaluate overloads rebuild the breakpoint list, pick a subfunction, map the
 * input through its Encode pair with interpolate, and evaluate it; the subfunction is created anew
 * on every evaluation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class StitchingFunction extends PdfFunctionBase
{
	public StitchingFunction(PdfReference functionRef)
	{
		super(functionRef);

		// Only one-input functions are accepted: Domain must hold exactly one pair.
		if (getDomain().length != 2)
			throw new ArgumentException3("Domain shall be of size 2 (that is, m = 1), and Domain0 shall be strictly less than Domain1 unless k = 1.");

		PdfArray functions = functionRef.asString().get("Functions").asNumber();
		int k = functions.size25();

		double domain0 = getDomain()[0];

		// With more than one subfunction, the first bound may not lie below Domain0; a bound equal
		// to Domain0 passes this check.
		if (k > 1 && domain0 > getBounds()[0])
			throw new ArgumentException3("Should be: Domain0 < Bounds0 < Bounds1...Boundsk-2 < Domain1");
	}

	public PdfArray getFunctions()
	{
		return getDictionary().get("Functions").asNumber();
	}


	private double[] bounds;

	/**
	 * Gets the array of k - 1 numbers that, in combination with Domain , define the intervals to which each
	 *  function from the Functions array applies.
	 */
	public double[] getBounds()
	{
		// Parsed once and cached; when the dictionary has no Bounds entry this returns null on
		// every call, which evaluate treats as an empty array.
		if (bounds == null && getDictionary().containsKey("Bounds"))
		{
			PdfArray boundsArray = getDictionary().get("Bounds").asNumber();
			bounds = new double[boundsArray.size25()];
			int index = 0;
			for (IPdfPrimitive number : boundsArray)
			{
				bounds[index++] = number.asTrailer().getReal();
			}
		}
		return bounds;
	}

	private double[] encode;

	/**
	 * (Required) An array of 2 × k numbers that, taken in pairs, map each subset of the domain defined by
	 * Domain and the Bounds array onto the domain of the corresponding function
	 */
	public double[] getEncode()
	{
		// Cached like bounds; evaluate reads indexes 2i and 2i+1, so the array is expected to hold
		// one pair per subfunction.
		if (encode == null && getDictionary().containsKey("Encode"))
		{
			PdfArray boundsArray = getDictionary().get("Encode").asNumber();
			encode = new double[boundsArray.size25()];
			int index = 0;
			for (IPdfPrimitive number : boundsArray)
			{
				encode[index++] = number.asTrailer().getReal();
			}
		}
		return encode;
	}

	@Override
	public int getFunctionType()
	{
		return 3;
	}

	@Override
	public double[] evaluate(double[] ptr)
	{
		double[] boundsValues = getBounds() != null ? getBounds() : new double[0];
		// b holds Domain0, each bound, then Domain1, so k subfunctions give k+1 breakpoints; for
		// Domain [0 1] and Bounds [0.5], b is [0, 0.5, 1].
		double[] b = new double[getDomain().length + boundsValues.length];
		b[0] = getDomain()[0];
		for (int i = 0; i < boundsValues.length; i++)
		{
			b[i + 1] = boundsValues[i];
		}
		b[b.length - 1] = getDomain()[1];

		double[] x = ptr;
		ElementList<Double> res = new ElementList<Double>();
		// Each input value is handled on its own and every output of its subfunction is appended,
		// so the result concatenates the outputs in input order.
		for (double item : x)
		{
			int i = 0;
			// Picks the first interval whose upper breakpoint exceeds the value, capped at the
			// last subfunction; with b = [0, 0.5, 1], both 0.7 and 0.5 pick i = 1 and 0.2 picks i
			// = 0, while values outside the domain fall to the first or last subfunction.
			while (i < (getFunctions().size25() - 1) && !(item < b[i + 1]))
				i++;

			PdfReference r = getFunctions().get(i).asIndirect();
			if (r == null)
			{
				// Direct function object: wrap it in a fixup reference
				r = PdfObjectFactory.createFixup(getFunctions().get(i).asString(), getFunctions().get(i).asString().getParent().getPrimitive(), 0, getFunctions().get(i));

			}
			PdfFunction function = PdfObjectFactory.createFunction(r);
			double encodeStart = getEncode()[2 * i];
			double encodeEnd = getEncode()[2 * i + 1];

			// The value is mapped from its interval [b[i], b[i+1]] onto the Encode pair before the
			// subfunction sees it.
			double f = interpolate(item, b[i], b[i + 1], encodeStart, encodeEnd);
			double[] val = function.evaluate(new double[] { f });

			res.addRange((CollectionView) ArrayUtil.box(val));
		}

		double[] result = new double[res.size()];
		for (int i = 0; i < res.size(); ++i)
		{
			result[i] = res.get_Item(i);
		}
		return result;
	}

	@Override
	public double evaluate(double arg)
	{
		double[] boundsValues = getBounds() != null ? getBounds() : new double[0];
		double[] b = new double[getDomain().length + boundsValues.length];
		b[0] = getDomain()[0];
		for (int i = 0; i < boundsValues.length; i++)
		{
			b[i + 1] = boundsValues[i];
		}
		b[b.length - 1] = getDomain()[1];

		int i = 0;
		// Same interval search as the array overload, for a single input.
		while (i < (getFunctions().size25() - 1) && !(arg < b[i + 1]))
			i++;

		PdfReference r = getFunctions().get(i).asIndirect();
		if (r == null)
		{
			// Direct function object: wrap it in a fixup reference
			r = PdfObjectFactory.createFixup(getFunctions().get(i).asString(), getFunctions().get(i).asString().getParent().getPrimitive(), 0, getFunctions().get(i));

		}

		PdfFunction function = PdfObjectFactory.createFunction(r);

		double encodeStart = getEncode()[2 * i];
		double encodeEnd = getEncode()[2 * i + 1];

		double f = interpolate(arg, b[i], b[i + 1], encodeStart, encodeEnd);

		double val = function.evaluate(f);
		return val;
	}

}
