/*
 * Builds and drives ICC profile color conversions. The static factory reads the profile header and
 * its AToB or BToA tags to pick a concrete transform kind, then setup stores the profile,
 * direction and mode on it. Afterwards prepareAdaptation fills per-channel scale and offset
 * arrays, and adaptForward or adaptReverse apply them to a value array. The reversed flag sets the
 * direction: true means device space to PCS through AToB tags, and false means PCS to device
 * through BToA tags.
 */
package com.belvovio.viewer.internal.core.engine.shared.rendering.transform;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.blackpoint.BlackPointTransform;
import com.belvovio.viewer.internal.core.engine.shared.rendering.adaptation.ChromaticAdapter;
import com.belvovio.viewer.internal.core.engine.shared.rendering.colortransform.ColorUtil;
import com.belvovio.viewer.internal.core.engine.shared.rendering.colortransform.LabConverter;
import com.belvovio.viewer.internal.icc3.CieXyz;
import com.belvovio.viewer.internal.icc3.ColorSpaceType;
import com.belvovio.viewer.internal.icc3.IccProfileReader;
import com.belvovio.viewer.internal.core.engine.shared.rendering.profileerrors.MissingTagException;
import com.belvovio.viewer.internal.core.engine.shared.rendering.profileerrors.ProfileException;
import com.belvovio.viewer.internal.core.engine.shared.rendering.profileerrors.ProfileNotFoundException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.tags.Curve2;
import com.belvovio.viewer.internal.c.a.s.c.tags.SampledCurve;
import com.belvovio.viewer.internal.c.a.s.c.tags.TagBase;
import com.belvovio.viewer.internal.c.a.s.c.tags.XyzTag;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

// ColorTransform - Base class for transform objects
public abstract class ColorTransform {
	private IccProfileReader profile;
	private boolean reversed;
	/**
	 * Mode exactly as passed to create; mode 3 is turned into intent 1 only for the tag lookup.
	 */
	private int mode;

	/**
	 * Set by prepareAdaptation once scale and offset hold a correction; while false, adaptForward
	 * and adaptReverse leave values unchanged.
	 */
	private boolean adapted = false;

	/**
	 * Overwritten in setup with the isLinear argument of create.
	 */
	protected boolean adaptEnabled = true;

	private float[] whitePoint = null;
	private ChromaticAdapter chromaticAdapter;

	/**
	 * Per-channel correction value*scale+offset used by applyAdaptation; both arrays stay zero
	 * until prepareAdaptation fills them.
	 */
	private final float[] scale = new float[3];
	private final float[] offset = new float[3];

	protected float[] defaultWhite = new float[3];

	public static ColorTransform create(IccProfileReader profile, boolean reversed, int mode, boolean isLinear, boolean chromaticAdaptation) {
		TagBase curve = null;
		TagBase matrix;
		
		// Transform
		ColorTransform transform = null;
		
		// Mode 3 reuses the tag of intent 1, while setup still receives the unmapped mode.
		int intent = mode;
		switch (intent) {
			case 3:
				intent = 1;
				break;
		}
		
		// The 'rig0' tag goes to the factory as the matrix only when chromatic adaptation is
		// requested.
		if (chromaticAdaptation) {
			matrix = profile.getTag(1919510320); // 'rig0'
		} else {
			matrix = null;
		}
		
		// The AToB tag for the intent is tried first; e.g. intent 1 gives the signature one above
		// 'A2B0'. A missing tag falls back to 'A2B0'.
		if (reversed) {
			// A2B (AToB)
			curve = profile.getTag((int) (1093812784L + (intent & 0xffffffffL)));
			if (curve == null) {
				curve = profile.getTag(1093812784); // 'A2B0'
			}
			if (curve != null)
			{
				// Three-channel device spaces get kind 1 and four-channel ones kind 2; any other
				// space throws.
				switch ((int)profile.getHeader().colorSpace) {
					case 860048466:  // '3CLR'
					case 1129142560: // 'CMY '
					case 1212961568: // 'HLS '
					case 1213421088: // 'HSV '
					case 1281450528: // 'Lab '
					case 1282766368: // 'Luv '
					case 1380401696: // 'RGB '
					case 1482250784: // 'XYZ '
					case 1497588338: // 'YCbr'
					case 1501067552: // 'Yxy '
						transform = TransformFactory.create(1, curve, matrix);
						break;
					case 876825682:  // '4CLR'
					case 1129142603: // 'CMYK'
						transform = TransformFactory.create(2, curve, matrix);
						break;
					default:
						throw new FontFormatException2(StringUtil.format("Not supported ColorSpace: {0}", EnumConverter.format(ColorSpaceType.class, profile.getHeader().colorSpace)));
				}
			}
		} else {
			// B2A (BToA)
			curve = profile.getTag((int) (1110589744L + (intent & 0xffffffffL)));
			if (curve == null) {
				curve = profile.getTag(1110589744); // 'B2A0'
			}
			if (curve != null) {
				// Going forward, the source is the PCS, so only a Lab or XYZ PCS is accepted, and
				// both map to kind 1.
				switch ((int)profile.getHeader().pcs) {
					case 1281450528: // 'Lab '
					case 1482250784: // 'XYZ '
						transform = TransformFactory.create(1, curve, matrix);
						break;
					default:
						throw new FontFormatException2(StringUtil.format("Wrong ColorSpace: {0}", EnumConverter.format(ColorSpaceType.class, profile.getHeader().pcs)));
				}
			}
		}
		
		// Only RGB (kind 0) and GRAY (kind 6) profiles can be built without a curve tag; any other
		// space throws ProfileException.
		if (curve == null) {
			// No AToB/BToA tag: choose the transform by the profile's color space
			switch ((int)profile.getHeader().colorSpace) {
				case 1380401696: // 'RGB '
					transform = TransformFactory.create(0, null, matrix);
					break;
				case 1196573017: // 'GRAY'
					transform = TransformFactory.create(6, null, matrix);
					break;
				default:
					throw new ProfileException();
			}
		}
		// Reached only if the factory itself returned null, because every other path either
		// assigns a transform or throws.
		if (transform == null) {
			throw new ProfileNotFoundException();
		}
		
		// Initialize transform
		transform.setup(profile, reversed, mode, isLinear);
		
		// create does not call prepareAdaptation, so adapted stays false until that method runs.
		return transform;
	}

	/**
	 * Must run after setup, because it reads profile, mode and reversed and consumes the adapter
	 * built there.
	 */
	public void prepareAdaptation() {
		switch (mode) {
			case 0:
				// Mode 0 adds a fixed correction only when three things hold: the unsigned header
				// flags are below 2<<25 (67108864), the PCS is supported, and the device class is
				// not abstract.
				if ((profile.getHeader().flags & 0xffffffffL) < 2 << 25 &&
						ColorUtil.isSupportedSpace(profile.getHeader().pcs) && // is the pcs one of the supported types
						profile.getHeader().deviceClass != 1633842036L) // not an abstract ('abst') profile
				{
					adapted = true;
					scale[0] = 0.9965153f;
					scale[1] = 0.9965269f;
					scale[2] = 0.9965208f;
					offset[0] = 0.0016800256f;
					offset[1] = 0.0017365766f;
					offset[2] = 0.0014350219f;

					// The constants give the reversed mapping y = x*s + o, and forward inverts it
					// as x = y/s - o/s. For example, s 0.9965153 becomes about 1.003497 and o
					// 0.0016800256 becomes about -0.0016859.
					if (!reversed) {
						scale[0] = 1.0f / scale[0];
						scale[1] = 1.0f / scale[1];
						scale[2] = 1.0f / scale[2];
						offset[0] = -offset[0] * scale[0];
						offset[1] = -offset[1] * scale[1];
						offset[2] = -offset[2] * scale[2];
					}
				}
				break;

			case 3:
				// Mode 3 needs an XYZ media white point tag; a missing or differently typed tag
				// throws MissingTagException.
				TagBase mediaWhite = profile.getTag(2004119668); // 'wtpt'
				if (mediaWhite == null || !TypeUtil.isInstance(mediaWhite, XyzTag.class)) {
					throw new MissingTagException();
				}

				XyzTag xyzTag = (XyzTag)mediaWhite;

				// Scale is media white over header illuminant per channel, e.g. X 0.9505 over
				// 0.9642 gives about 0.9858. Forward uses the reciprocal, offsets are zero, and a
				// white equal to the illuminant sets nothing.
				if (CieXyz.notEqualValues(xyzTag.getXyz(), profile.getHeader().illuminant) && // is the white point suitable for adaptation
						ColorUtil.isSupportedSpace(profile.getHeader().pcs)) // the used pcs definition is a supported one
				{
					adapted = true;
					scale[0] = xyzTag.getXyz().valueX / profile.getHeader().illuminant.valueX;
					scale[1] = xyzTag.getXyz().valueY / profile.getHeader().illuminant.valueY;
					scale[2] = xyzTag.getXyz().valueZ / profile.getHeader().illuminant.valueZ;

					if (!reversed) {
						scale[0] = 1.0f / scale[0];
						scale[1] = 1.0f / scale[1];
						scale[2] = 1.0f / scale[2];
					}

					offset[0] = 0.0f;
					offset[1] = 0.0f;
					offset[2] = 0.0f;
				}
				break;
		}

		// The adapter from setup recomputes both arrays, is cleared so it runs at most once, and
		// forces adapted true whatever the mode branch did.
		if (chromaticAdapter != null) {
			chromaticAdapter.computeAdaptation(scale, offset);
			chromaticAdapter = null;
			adapted = true;
		}
	}

	/**
	 * Returns nothing, so results come back through the array; adaptForward and adaptReverse
	 * change its first three entries in place.
	 */
	public abstract void convert(float[] values);

	/**
	 * An AToB (reversed) transform reads device data, so its source is the device space and its
	 * target the PCS; forward swaps the two.
	 */
	public final long getSourceColorSpace() {
		return reversed ? profile.getHeader().colorSpace : profile.getHeader().pcs;
	}

	public final long getTargetColorSpace() {
		return reversed ? profile.getHeader().pcs : profile.getHeader().colorSpace;
	}

	/**
	 * Throws MissingTagException when the tag is absent or is not a Curve2, instead of returning
	 * null.
	 */
	public final Curve2 getCurve(int sig) {
		TagBase tag = profile.getTag(sig);
		if (tag == null || !TypeUtil.isInstance(tag, Curve2.class)) {
			throw new MissingTagException();
		}
		return (Curve2)tag;
	}

	/**
	 * Samples the curve's inverse at 2048 evenly spaced inputs i/2047, so entry 0 is at 0.0 and
	 * entry 2047 at 1.0; init runs before any invert call.
	 */
	public final Curve2 getLookupTable(int sig) {
		Curve2 curve = getCurve(sig);
		curve.init();

		SampledCurve result = new SampledCurve();
		result.setValues(new float[2048]);
		for (int i = 0; i < 2048; i++) {
			result.getValues()[i] = curve.invert(i / 2047.0f);
		}

		return result;
	}

	/// <summary>
	/// Initializes the transform state and, if enabled, its chromatic adapter
	/// </summary>
	private void setup(IccProfileReader profile, boolean reversed, int mode, boolean useAdaptationTag) {
		// Called only from create. The flag here carries create's isLinear value, and the adapter
		// is built only when it is true.
		this.profile = profile;
		this.reversed = reversed;
		this.mode = mode;
		adaptEnabled = useAdaptationTag;

		whitePoint = defaultWhitePoint(profile);

		if (useAdaptationTag) {
			chromaticAdapter = new BlackPointTransform(this.profile, this);
		}
	}

	/**
	 * For a Lab PCS, values go to XYZ, take the correction, then return to Lab against the stored
	 * white point; for any other PCS they are corrected directly.
	 */
	private void applyAdaptation(float[] values) {
		// Fixed at 1, so every converter call receives true.
		int preservation = 1;

		if (profile.getHeader().pcs == 1281450528L) { // 'Lab '
			// enter XYZ
			if (isLinear()) {
				LabConverter.applyLabForward(values, preservation == 1, getWhitePoint());
			} else {
				LabConverter.applyXyzForward(values, preservation == 1, getWhitePoint());
			}
		}

		values[0] = ColorUtil.clampUnit(values[0] * scale[0] + offset[0]);
		values[1] = ColorUtil.clampUnit(values[1] * scale[1] + offset[1]);
		values[2] = ColorUtil.clampUnit(values[2] * scale[2] + offset[2]);

		if (profile.getHeader().pcs == 1281450528L) { // 'Lab '
			// return to Lab
			if (isLinear()) {
				LabConverter.applyLabReverse(values, preservation == 1, getWhitePoint());
			} else {
				LabConverter.applyXyzReverse(values, preservation == 1, getWhitePoint());
			}
		}
	}

	/// <summary>
	/// Gets the default white point.
	/// </summary>
	private float[] defaultWhitePoint(IccProfileReader profile)
	{
		// Builds a new array on each call; neither the profile argument nor the defaultWhite field
		// is used.
		float[] defaultWhite = new float[3];

		// D50
		defaultWhite[0] = 0.9642f;
		defaultWhite[1] = 1.0f;
		defaultWhite[2] = 0.8249f;

		return defaultWhite;
	}

	/**
	 * Acts only forward and only after adaptation is prepared; adaptReverse is its mirror, so at
	 * most one of the two changes values for a given transform.
	 */
	protected final void adaptForward(float[] values) {
		if(!adapted || reversed)
		{
			return;
		}
		applyAdaptation(values);
	}

	protected final void adaptReverse(float[] values) {
		if(!adapted || !reversed)
		{
			return;
		}
		applyAdaptation(values);
	}

	/// <summary>
	/// Gets the profile
	/// </summary>
	/// <value>The profile.</value>
	public final IccProfileReader getProfile()
	{
		return profile;
	}

	/// <summary>
	/// Gets the direction
	/// </summary>
	/// <value>transformation direction</value>
	public final boolean isReversed()
	{
		return reversed;
	}

	/// <summary>
	/// Gets the transformation mode
	/// </summary>
	/// <value>mode</value>
	public final int getMode()
	{
		return mode;
	}

	/**
	 * Returns the stored array itself, so writes by a caller change the white point that
	 * applyAdaptation uses.
	 */
	public final float[] getWhitePoint()
	{
		return whitePoint;
	}

	/**
	 * The base returns false, so applyAdaptation uses the Xyz converter pair; returning true
	 * switches it to the Lab pair.
	 */
	public boolean isLinear()
	{
		return false;
	}
}
