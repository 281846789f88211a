package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

public class HorizontalMetrics
{
	static
	{
		com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper.registerFactory(LongHorMetric.class, new com.belvovio.viewer.internal.c.a.ps.internal.runtime.ObjectFactory(){ public LongHorMetric create(){ return new LongHorMetric();} @Override public Object newInstance() { return create();} });
	}


	public LongHorMetric[] hMetrics;

	public short[] leftSideBearings;

	public HorizontalMetrics(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader, int numberOfHMetrics, int numGlyphs)
	{
		// количество hMetrics равно numberOfHMetrics
		hMetrics = new LongHorMetric[numberOfHMetrics];
		for (int i = 0; i < hMetrics.length; i++)
		{
			hMetrics[i] = new LongHorMetric(reader);
		}

		//  В случае если шрифт моноширинный, в hMetrics содержится только фиксированое значение ширины символа. А смещение для них берется из списка leftSideBearings
		//Количество смещений numGlyphs - numberOfHMetrics
		leftSideBearings = new short[numGlyphs - numberOfHMetrics];
		for (int i = 0; i < leftSideBearings.length; i++)
		{
			leftSideBearings[i] = reader.readInt16();
		}
	}

	public final LongHorMetric getMetric(int id)
	{
		if (id < hMetrics.length)
		{
			return hMetrics[id];
		}
		// В случае если шрифт моноширинный, в hMetrics содержится только фиксированое значение ширины символа.
		// Данные по этой ширине переносились на все символ, номер которых попадает за размер списка с ширинами.
		// А смещение для них берется из списка leftSideBearings, в котором собственно и содержаться все смещения
		LongHorMetric lastMetric = hMetrics[hMetrics.length - 1].copy();
		short leftOffset = (id - hMetrics.length) < leftSideBearings.length ? leftSideBearings[id - hMetrics.length] : 0;
		return new LongHorMetric(lastMetric.advanceWidth, leftOffset);
	}
}
