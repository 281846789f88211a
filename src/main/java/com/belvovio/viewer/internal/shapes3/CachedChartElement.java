/*
 * Keeps a chart element's local data in step with a shared cached element of the effective type,
 * and restyles it only when something changed. updateFromCache builds a 32-bit version from the
 * local shape id and the cached element's version. When that version moves, it rewrites local data
 * through writeLocal. It then picks a fill colour and checks the owner version of the chart data,
 * and any change triggers applyStyle. Subclasses supply matchesEffective and writeLocal, and may
 * override the empty applyStyle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

abstract class CachedChartElement<TLocalData, TEffectiveData extends CachedChartElement<TLocalData, TEffectiveData>>
	implements VersionedItem, EffectType, ElementWriter
{
	private Class<TLocalData> localClass;
	private Class<TEffectiveData> effectiveClass;
	/**
	 * Version of the last update. Other instances read it directly when this object is the cached
	 * element. The constructor sets it to all ones, so the first update normally sees a change.
	 */
	long cachedVersion;

	CachedChartElement(final TLocalData localData, final Class<TLocalData> localClass, final Class<TEffectiveData> effectiveClass)
	{
		this.localClass = localClass;
		this.effectiveClass = effectiveClass;
		this.localData = (ShapeInfo) localData;
		this.cachedVersion = 0xFFFFFFFFL;
	}

	@Override
	public String getTypeName()
	{
		return ObjectUtils.getTypeHandle(this).getTitle();
	}

	/**
	 * Returns null when the element is null or its style is not an ObjectItem.
	 */
	static SlideNode chartDataOf(final ShapeInfo element)
	{
		if (element == null)
			return null;
		final ObjectItem os = TypeUtil.<ObjectItem>cast(element.getStyle(), ObjectItem.class);
		return os != null ? os.getChartData() : null;
	}

	@Override
	public final long getVersion()
	{
		return this.cachedVersion;
	}

	@Override
	public final int hashCode()
	{
		// Every instance returns the same hash, so hashed lookups fall back on equals.
		return 23454;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		// The cast yields null for null or for an object outside the effective class, and both
		// give false.
		final TEffectiveData other = TypeUtil.<TEffectiveData>cast(obj, this.effectiveClass);
		if (other == null)
			return false;

		return this.matchesEffective(other);
	}

	abstract boolean matchesEffective(final TEffectiveData other);

	abstract void writeLocal(final Marker xmlWriter, final TLocalData localData);

	@Override
	public void applyStyle(final SlideNode shape, final StyleKey styleKey)
	{
	}

	private final ShapeInfo localData;
	ColorFormat colorFormat;

	/**
	 * Throws if the local data is null or the registry has no cached element for the class.
	 * Example: shape id 5 and cached version 10 give version 15, which differs from the initial
	 * all-ones value, so writeLocal runs and applyStyle follows.
	 */
	final void updateFromCache(final Class<TEffectiveData> effectiveClass)
	{
		if (this.localData == null)
			throw new ArgumentNullException3();

		final CachedChartElement cachedElement = (CachedChartElement) TypeRegistry.findTypeInfo(effectiveClass);
		if (cachedElement == null)
			throw new RuntimeException("Cannot get value from the cache.");

		final long updatedCacheVersion = (this.localData.getShapeId() & 0xFFFFFFFFL) + (cachedElement.cachedVersion & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		boolean isCacheChanged = (updatedCacheVersion & 0xFFFFFFFFL) != (this.cachedVersion & 0xFFFFFFFFL);
		if ((updatedCacheVersion & 0xFFFFFFFFL) != (this.cachedVersion & 0xFFFFFFFFL))
		{
			writeLocal(cachedElement, (TLocalData) this.localData);
		}
		final ColorFormat areaColor = FillResolver.resolveFill(this.localData);
		// A resolved fill with colour type -1 counts as absent and falls back to the cached
		// element's colour.
		final ColorFormat newColor = areaColor != null && areaColor.getColorType() != -1 ? areaColor : cachedElement.colorFormat;
		// isDifferent compares references, so a newly resolved colour object counts as a change.
		final boolean isStyleChanged = isDifferent(newColor, this.colorFormat);
		this.colorFormat = newColor;
		final SlideNode chartData = chartDataOf(this.localData);
		final boolean isDataChanged;
		if (chartData == null)
		{
			isDataChanged = false;
		}
		else
		{
			final long dataVersion = ((VersionedItem) chartData.getOwnerElement()).getVersion();
			isDataChanged = (this.lastDataVersion & 0xFFFFFFFFL) != (dataVersion & 0xFFFFFFFFL);
			this.lastDataVersion = dataVersion;
		}
		if (isCacheChanged || isStyleChanged || isDataChanged)
		{
			applyStyle(chartData, (this.colorFormat != null) ? new StyleKey(this.colorFormat.getColorByKey(chartData), this.colorFormat) : StyleKey.EMPTY);
		}
		this.cachedVersion = updatedCacheVersion;
	}

	/**
	 * Starts at 0, so the first chart data with a nonzero owner version reports a data change.
	 */
	private long lastDataVersion;

	/**
	 * Both null gives false, one null gives true, and otherwise the result is true exactly when
	 * the references differ.
	 */
	static boolean isDifferent(final ShapeInfo newObject, final ShapeInfo oldObject)
	{
		if (oldObject == null && newObject == null)
		{
			return false;
		}
		else if (oldObject != newObject || oldObject.getShapeId() != newObject.getShapeId())
		{
			return true;
		}
		return false;
	}
}
