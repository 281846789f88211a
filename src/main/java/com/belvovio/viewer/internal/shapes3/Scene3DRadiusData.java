package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Stores a radius value together with its color data.
 */
final class Scene3DRadiusData extends CachedChartElement<EventHub, Scene3DRadiusData>
	implements Radius
{
	private ColorResolver scene3D;

	/**
	 * NaN marks an unset radius. copyFrom keeps the source radius while the overriding element's
	 * radius is NaN.
	 */
	private double radius = Double.NaN;

	/**
	 * Built once at class load, with radius 0.
	 */
	static final Scene3DRadiusData DEFAULT = createDefault();

	/**
	 * Creates a new instance backed by the specified source element.
	 * The radius is not initialized (NaN).
	 */
	Scene3DRadiusData(EventHub source)
	{
		super(source, EventHub.class, Scene3DRadiusData.class);
	}

	@Override
	public final double getRadius()
	{
		return radius;
	}

	ArgbColor getScene3DModel()
	{
		// scene3D is created lazily by getScene3DContainer. This getter needs it to exist already.
		return scene3D.getResolvedColor();
	}

	/**
	 * Creates default instance of this element.
	 * 
	 * @return Instance with zero radius and default color.
	 */
	static Scene3DRadiusData createDefault()
	{
		Scene3DRadiusData result = new Scene3DRadiusData(null);
		result.getScene3DContainer().applyDefaultColor(ArgbColor.namedColor35().duplicate());
		result.radius = 0.0;
		return result;
	}

	/**
	 * Copies contents of the source element and applies values of the element provided.
	 * 
	 * @param source Source element to copy value from.
	 * @param diameter Element whose values override the copied ones.
	 */
	@Override
	void copyFrom(Marker source, EventHub diameter)
	{
		Scene3DRadiusData scene3D = (Scene3DRadiusData)source;
		radius = scene3D.radius;
		// A plain == against NaN is always false in Java, so NaN cannot be detected that way.
		if (!ObjectUtils.equalsValue(diameter.getRadius(), Double.NaN))
			radius = diameter.getRadius();
		getScene3DContainer().copyFromWithSource(scene3D.getScene3DContainer(), (ColorFormat) diameter.getColor());
	}

	@Override
	public void writeTo(SlideNode parentStorage, ChartFormatValue defaultProperties)
	{
		getScene3DContainer().resolveColor(parentStorage, defaultProperties);
	}

	@Override
	boolean isEqualTo(Scene3DRadiusData other)
	{
		if (other == null)
			return false;
		if (ObjectUtils.referenceEquals(this, other))
			return true;
		// Radii are compared with ==, so two distinct instances with NaN radius are never equal.
		// Only the reference check above makes such an instance equal to itself.
		return this.getRadius() == other.getRadius() &&
			getScene3DContainer().equalsResolved(other.getScene3DContainer());
	}

	final ColorResolver getScene3DContainer()
	{
		if (scene3D == null)
			scene3D = new ColorResolver();
		return scene3D;
	}

	@Override
	public PixelBuffer adapt(PixelBuffer target)
	{
		return target;
	}

	@Override
	public String toDebugString()
	{
		// scene3D may still be null here; it is then printed as an empty string.
		return StringUtil.concat(super.toDebugString(), ' ', DoubleHelper.toStringInvariant(this.radius), ' ', scene3D != null
			? scene3D.toString() : "");
	}
}
