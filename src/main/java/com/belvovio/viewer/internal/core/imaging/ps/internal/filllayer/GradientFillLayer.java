/*
 * Holds the settings of a gradient fill: colour, angle, scale, offsets, flags, type, name, and
 * colour and transparency stops. Each scalar setter raises a change notification only when the
 * value actually changes. applyTo turns the two stop arrays into stop entities inside a Gradient
 * and writes that gradient into an ObjectValue descriptor. While syncing, the old stop entities
 * are unsubscribed and the new ones subscribed, so an edit to any stop entity also raises the
 * layer's change notification.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.layers.ColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.psd.resources.GradientResource;
import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.layers.resources.ResourceEntry;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.Gradient;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientStop2;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.lang.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.imaging.ps.system.exceptions.RangeException;

import java.util.Iterator;

public class GradientFillLayer extends FillFormatBase {
	/**
	 * Starts as the empty colour rather than null.
	 */
	private Color2 color = Color2.getEmpty();
	private boolean alignWithLayer = true;
	private boolean dither;
	private boolean reverse;
	private int scale;
	private double angle;
	/**
	 * Stored as a plain int with no range check, unlike angle and scale.
	 */
	private int gradientType;
	/**
	 * Doubles are compared with ==, so 0.0 and -0.0 count as the same offset and raise no
	 * notification.
	 */
	private double horizontalOffset;
	private double verticalOffset;
	private ColorPoint[] colorPoints;
	private TransparencyPoint[] transparencyPoints;
	private OffsetParams entityList = new OffsetParams();
	/**
	 * The Gradient that applyTo refills and writes out. Its stop collections are reused across
	 * calls, which is why old handlers are detached before the collections are cleared.
	 */
	private Gradient pointEntities = new Gradient();
	private String gradientName;

	/**
	 * Defaults are scale 100, a NUL-terminated name and the default stops from GradientResource.
	 * Angle, offsets and gradientType start at 0, and alignWithLayer starts at true.
	 */
	public GradientFillLayer() {
		this.scale = 100;
		this.gradientName = "Gradient\0";
		this.colorPoints = GradientResource.defaultColorPoints();
		this.transparencyPoints = GradientResource.defaultTransparencyPoints();
	}

	@Override
	public Color2 getColor() {
		return this.color;
	}

	@Override
	public void setColor(Color2 value) {
		// Compared by reference, so a distinct Color2 instance with the same colour still counts
		// as a change and raises a notification.
		if (this.color == value) {
			return;
		}

		this.color = value;
		raiseChanged();
	}

	@Override
	public boolean getAlignWithLayer() {
		return this.alignWithLayer;
	}

	@Override
	public void setAlignWithLayer(boolean value) {
		if (this.alignWithLayer == value) {
			return;
		}

		this.alignWithLayer = value;
		raiseChanged();
	}

	@Override
	public boolean getDither() {
		return this.dither;
	}

	@Override
	public void setDither(boolean value) {
		if (this.dither == value) {
			return;
		}

		this.dither = value;
		raiseChanged();
	}

	@Override
	public boolean getReverse() {
		return this.reverse;
	}

	@Override
	public void setReverse(boolean value) {
		if (this.reverse == value) {
			return;
		}

		this.reverse = value;
		raiseChanged();
	}

	@Override
	public double getAngle() {
		return this.angle;
	}

	@Override
	public void setAngle(double value) {
		// Equality is checked before the range, so setting the current value again returns
		// quietly. Otherwise 181.0 throws, while -180.0 and 180.0 are accepted.
		if (this.angle == value) {
			return;
		}

		if (value < -180f || value > 180f) {
			throw new RangeException("Angle must be in range from -180.0 to 180.0");
		}

		this.angle = value;
		raiseChanged();
	}

	@Override
	public int getScale() {
		return this.scale;
	}

	@Override
	public void setScale(int value) {
		if (this.scale == value) {
			return;
		}

		// Same order of checks, with an inclusive range: 0 and 1001 throw, while 1, the default
		// 100 and 1000 pass.
		if (value < 1 || value > 1000) {
			throw new RangeException("Scale must be in range from 1 to 1000.");
		}

		this.scale = value;
		raiseChanged();
	}

	@Override
	public int getGradientType() {
		return gradientType;
	}

	@Override
	public void setGradientType(int value) {
		if (this.gradientType == value) {
			return;
		}

		this.gradientType = value;
		raiseChanged();
	}

	@Override
	public String getGradientName() {
		return this.gradientName;
	}

	@Override
	public void setGradientName(String value) {
		// Compared through StringFormatter.areEqual rather than by reference, so assigning an
		// equal name raises no notification.
		if (StringFormatter.areEqual(this.gradientName, value)) {
			return;
		}

		this.gradientName = value;
		raiseChanged();
	}

	@Override
	public void applyTo(ResourceEntry r) {
		// Opacity stops are rebuilt before colour stops, and the name is set last. Each sync
		// detaches the old entities' handlers before clearing them.
		pointEntities.setOpacityStops(syncTransparencyPoints(transparencyPoints));
		pointEntities.setStops(syncColorPoints(colorPoints));
		pointEntities.setName(gradientName);

		// r must be an ObjectValue; any other ResourceEntry throws ClassCastException here, after
		// the stops have already been rebuilt.
		ObjectValue c = (ObjectValue) r;
		pointEntities.writeTo(c);
	}

	@Override
	public double getHorizontalOffset() {
		return this.horizontalOffset;
	}

	@Override
	public void setHorizontalOffset(double value) {
		if (this.horizontalOffset == value) {
			return;
		}

		this.horizontalOffset = value;
		raiseChanged();
	}

	@Override
	public double getVerticalOffset() {
		return this.verticalOffset;
	}

	@Override
	public void setVerticalOffset(double value) {
		if (this.verticalOffset == value) {
			return;
		}

		this.verticalOffset = value;
		raiseChanged();
	}

	/**
	 * A fixed fill type; 1 is the value that FillTypes.nameOf turns into "GrFl".
	 */
	public final int getType() {
		return 1;
	}

	@Override
	public ColorPoint[] getColorPoints() {
		return colorPoints;
	}

	@Override
	public void setColorPoints(ColorPoint[] value) {
		// Replacing the array raises no change notification and leaves pointEntities untouched.
		// The new points reach the descriptor only on the next applyTo.
		this.colorPoints = value;
	}

	@Override
	public TransparencyPoint[] getTransparencyPoints() {
		return this.transparencyPoints;
	}

	@Override
	public void setTransparencyPoints(TransparencyPoint[] value) {
		this.transparencyPoints = value;
	}

	private EntryIterable<GradientStop2> syncColorPoints(ColorPoint[] points) {
		// Detaching must run while the old entities are still in the collection; after clear()
		// they could no longer be reached to remove their bindings.
		detachColorHandlers();

		EntryIterable<GradientStop2> collection = pointEntities.getStops();
		if (collection == null) {
			collection = new EntryIterable<GradientStop2>();
		}

		collection.clear();

		// Three colour points give three GradientStop2 entities in the same order, each copying
		// colour, location and median location. Every stop gets the same type, 2.
		for (int i = 0; i < points.length; i++) {
			GradientStop2 entity = new GradientStop2();
			entity.setColor(points[i].getColor());
			entity.setLocation(points[i].getLocation());
			entity.setMedianPointLocation(points[i].getMedianPointLocation());
			entity.setType(2);

			collection.addItem(entity);
		}

		attachColorHandlers();
		return collection;
	}

	private void detachColorHandlers() {
		if (this.pointEntities == null || this.pointEntities.getStops() == null) {
			return;
		}

		// Each old stop is given a fresh Binding carrying the same fixed id that
		// attachColorHandlers uses, so the removal targets the binding added there.
		Iterator<GradientStop2> e = this.pointEntities.getStops().iterator();
		try {
			while (e.hasNext()) {
				GradientStop2 entity = e.next();
				entity.changeEvent.remove(new Binding() {
					@Override
					public String getDelegateId() {
						return "Aspose.PSD.FileFormats.Psd.Layers.FillLayers.EntityEditBehaviour.PointEntity_Updated(System.Object,System.EventArgs)";
					}

					@Override
					public void onChanged(Object sender, BaseValue args) {
						GradientFillLayer.this.onChanged(sender, args);
					}
				});
			}
		} finally {
			// Disposal sits in finally, so the iterator is released even if a removal throws, and
			// only when it implements Disposable.
			if (TypeHelper.isInstance(e, Disposable.class)) {
				((Disposable) e).dispose();
			}
		}
	}

	private void detachTransparencyHandlers() {
		if (this.pointEntities == null || this.pointEntities.getOpacityStops() == null) {
			return;
		}

		Iterator<GradientSettings> e = this.pointEntities.getOpacityStops().iterator();
		try {
			while (e.hasNext()) {
				GradientSettings entity = e.next();
				entity.changed.remove(new Binding() {
					@Override
					public String getDelegateId() {
						return "Aspose.PSD.FileFormats.Psd.Layers.FillLayers.EntityEditBehaviour.PointEntity_Updated(System.Object,System.EventArgs)";
					}

					@Override
					public void onChanged(Object sender, BaseValue args) {
						GradientFillLayer.this.onChanged(sender, args);
					}
				});
			}
		} finally {
			if (TypeHelper.isInstance(e, Disposable.class)) {
				((Disposable) e).dispose();
			}
		}
	}

	/**
	 * Mirror of detachTransparencyHandlers with the same id, so a later detach can find these
	 * bindings.
	 */
	private void attachTransparencyHandlers() {
		if (this.pointEntities == null || this.pointEntities.getOpacityStops() == null) {
			return;
		}

		Iterator<GradientSettings> e = this.pointEntities.getOpacityStops().iterator();
		try {
			while (e.hasNext()) {
				GradientSettings entity = e.next();
				entity.changed.add(new Binding() {
					@Override
					public String getDelegateId() {
						return "Aspose.PSD.FileFormats.Psd.Layers.FillLayers.EntityEditBehaviour.PointEntity_Updated(System.Object,System.EventArgs)";
					}

					@Override
					public void onChanged(Object sender, BaseValue args) {
						GradientFillLayer.this.onChanged(sender, args);
					}
				});
			}
		} finally {
			if (TypeHelper.isInstance(e, Disposable.class)) {
				((Disposable) e).dispose();
			}
		}
	}

	private void attachColorHandlers() {
		if (this.pointEntities == null || this.pointEntities.getStops() == null) {
			return;
		}

		Iterator<GradientStop2> e = this.pointEntities.getStops().iterator();
		try {
			while (e.hasNext()) {
				GradientStop2 entity = e.next();
				// Colour stops expose changeEvent, while opacity stops expose changed; both
				// receive bindings with the identical fixed id.
				entity.changeEvent.add(new Binding() {
					@Override
					public String getDelegateId() {
						return "Aspose.PSD.FileFormats.Psd.Layers.FillLayers.EntityEditBehaviour.PointEntity_Updated(System.Object,System.EventArgs)";
					}

					@Override
					public void onChanged(Object sender, BaseValue args) {
						GradientFillLayer.this.onChanged(sender, args);
					}
				});
			}
		} finally {
			if (TypeHelper.isInstance(e, Disposable.class)) {
				((Disposable) e).dispose();
			}
		}
	}

	/**
	 * Any change to a stop entity is reported as a change of the whole layer; sender and args are
	 * ignored.
	 */
	private void onChanged(Object sender, BaseValue args) {
		raiseChanged();
	}

	private ColorPoint[] readColorPoints() {
		ColorPoint[] collection = new ColorPoint[pointEntities.getStops().size()];

		for (int i = 0; i < pointEntities.getStops().size(); i++) {
			collection[i] = (ColorPoint) pointEntities.getStops().get_Item(i);
		}

		return collection;
	}

	private TransparencyPoint[] readTransparencyPoints() {
		TransparencyPoint[] collection = new TransparencyPoint[pointEntities.getOpacityStops().size()];
		for (int i = 0; i < pointEntities.getOpacityStops().size(); i++) {
			collection[i] = (TransparencyPoint) pointEntities.getOpacityStops().get_Item(i);
		}

		return collection;
	}

	/**
	 * Same scheme as syncColorPoints for opacity stops. Two transparency points become two
	 * GradientSettings, each copying opacity, location and median location.
	 */
	private EntryIterable<GradientSettings> syncTransparencyPoints(TransparencyPoint[] points) {
		detachTransparencyHandlers();

		EntryIterable<GradientSettings> collection = pointEntities.getOpacityStops();
		if (collection == null) {
			collection = new EntryIterable<GradientSettings>();
		}

		collection.clear();

		for (int i = 0; i < points.length; i++) {
			GradientSettings entity = new GradientSettings();
			entity.setOpacity(points[i].getOpacity());
			entity.setLocation(points[i].getLocation());
			entity.setMedianPointLocation(points[i].getMedianPointLocation());

			collection.addItem(entity);
		}

		attachTransparencyHandlers();
		return collection;
	}
}
