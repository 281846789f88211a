/*
 * Chains ICC profiles into an ordered list of prepared ColorTransform steps and pushes single
 * pixels through them. Each added profile is checked against the color space left by the previous
 * step. It then becomes a step whose direction alternates: the first maps device data to the
 * connection space, the next maps back, and so on. transformFloats copies a pixel into a shared
 * scratch buffer, lets LabColorConverter adjust the Lab or XYZ form before each step, and runs the
 * step in place. It ends with a conversion into the output space, so all profiles must be added
 * before pixels are transformed.
 */
package com.belvovio.viewer.internal.color.icc;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidArrayException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.UnsupportedTagException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileReader;
import com.belvovio.viewer.internal.lib.ext.imaging.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.color.transform.ColorTransform;
import com.belvovio.viewer.internal.lib.ext.imaging.engine.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.ext.imaging.engine.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class IccColorTransform {

	/**
	 * True when the next added profile is read from its data space to its connection space;
	 * flipped after every added profile so the steps alternate direction.
	 */
	private boolean inputSide;
	private int renderingIntent;
	private boolean blackPointCompensation;
	private boolean useAbsolute;
	private ObjectStack transforms;
	private float scale = 1f;

	/**
	 * If still not set when the first profile arrives, that profile's data space is adopted;
	 * otherwise the first profile must be of the same space family.
	 */
	private long inputSpaceSetting;

	private float[] pixelBuffer = new float[3];
	/**
	 * Space that transformFloats converts the final result into; it follows currentSpace after
	 * each profile unless outputSpaceSetting was given.
	 */
	private long outputSpace;
	private long outputSpaceSetting;
	/**
	 * Space produced by the last added step; the next profile's data space must belong to the same
	 * family.
	 */
	private long currentSpace;
	private LabColorConverter converter = new LabColorConverter();
	/**
	 * Scratch pixel carried through every step, so it must be at least as long as the larger of
	 * srcLab and dstLab.
	 */
	private float[] tempPixel;
	/**
	 * Sized to the channel count of the first profile's data space; source pixels must match its
	 * length exactly.
	 */
	private float[] srcLab;
	/**
	 * Resized to the channel count of the latest profile's connection space, so it always matches
	 * the width of the chain's final output.
	 */
	private float[] dstLab;

	// 1061109567 (0x3F3F3F3F) marks a rendering intent or color space that is not set
	public IccColorTransform() {
		this(true, 1061109567, false, false, 1061109567L, 1061109567L);
	}

	public IccColorTransform(boolean inputSide, long inputSpaceSetting, long outputSpaceSetting) {
		this(inputSide, 1061109567, false, false, inputSpaceSetting, outputSpaceSetting);
	}

	public IccColorTransform(boolean inputSide, boolean useBPC, boolean useAbsolute) {
		this(inputSide, 1061109567, useBPC, useAbsolute, 1061109567L, 1061109567L);
	}

	private IccColorTransform(boolean inputSide, int renderingIntent, boolean useBPC, boolean useAbsolute,
							  long inputSpaceSetting, long outputSpaceSetting) {
		this.inputSide = inputSide;
		this.transforms = new ObjectStack();
		this.tempPixel = new float[3];
		this.srcLab = new float[3];
		this.dstLab = new float[3];
		this.renderingIntent = renderingIntent;
		this.blackPointCompensation = useBPC;
		this.useAbsolute = useAbsolute;
		this.inputSpaceSetting = inputSpaceSetting;
		this.outputSpaceSetting = outputSpaceSetting;
		this.outputSpace = outputSpaceSetting;
		this.currentSpace = inputSpaceSetting;
	}

	/**
	 * The first stream becomes an input-side step, and the second, added after inputSide flips,
	 * becomes an output-side step.
	 */
	public IccColorTransform(OutputSink inFile, OutputSink outFile) {
		this(true, 1061109567, false, false, 1061109567L, 1061109567L);
		addProfileStream(inFile);
		addProfileStream(outFile);
	}

	public void addProfileStream(OutputSink profileStream) {
		if (profileStream == null) {
			throw new ArgumentNullException("stream");
		}
		IccProfileReader profileReader = new IccProfileReader();
		profileReader.load(profileStream);
		addProfile(profileReader);
	}

	/**
	 * Narrows each value into srcLab, runs transformFloats with srcLab and dstLab as its arrays,
	 * then widens the result back, so the length checks in both methods agree.
	 */
	public void transformDoubles(double[] srcPixel, double[] dstPixel) {
		if (srcPixel == null) {
			throw new ArgumentNullException("srcPixel");
		}
		if (dstPixel == null) {
			throw new ArgumentNullException("dstPixel");
		}
		// With no steps the pixel is copied unchanged; dstPixel must then be at least as long as
		// srcPixel, or arraycopy throws.
		if (this.transforms.isEmpty()) {
			System.arraycopy(srcPixel, 0, dstPixel, 0, (int) srcPixel.length);
			return;
		}
		// For example, if the first profile's data space has four channels, srcPixel must hold
		// exactly four values.
		if (srcPixel.length != this.srcLab.length) {
			throw new InvalidArrayException();
		}
		if (dstPixel.length != this.dstLab.length) {
			throw new InvalidArrayException();
		}
		for (int index = 0; index < (int) srcPixel.length; ++index) {
			this.srcLab[index] = (float) srcPixel[index];
		}
		transformFloats(this.srcLab, this.dstLab);
		for (int index = 0; index < (int) dstPixel.length; ++index) {
			dstPixel[index] = (double) this.dstLab[index];
		}
	}

	/**
	 * Passing the not-set intent makes addProfileWithIntent take the intent from the profile
	 * header or from the previous step.
	 */
	void addProfile(IccProfileReader profile) {
		addProfileWithIntent(profile, 1061109567, this.blackPointCompensation, this.useAbsolute);
	}

	public void addProfileWithIntent(IccProfileReader profile, int newRenderingIntent, boolean useBPC, boolean useAbsolute) {
		if (profile == null) {
			throw new ArgumentNullException("profile");
		}
		long profileClass = profile.getHeader().deviceClass;
		// accepted profile classes: 'scnr', 'mntr', 'prtr', 'spac'
		if (profileClass != 1935896178L && profileClass != 1835955314L && profileClass != 1886549106L
				&& profileClass != 1936744803L) {
			throw new NotSupportedException(
					Strings.format("Type of profile {0} is not supported",
							new Object[]{IccUtils.getProfileClassName(profileClass)}));
		}
		long dataSpace;
		long connectionSpace;
		// An output-side profile is walked backwards, so its connection space is the data it
		// receives and its color space is what it produces.
		if (this.inputSide) {
			dataSpace = profile.getHeader().colorSpace;
			connectionSpace = profile.getHeader().connectionSpace;
		} else {
			dataSpace = profile.getHeader().connectionSpace;
			connectionSpace = profile.getHeader().colorSpace;
			// 'abst' (abstract profile)
			if (profile.getHeader().deviceClass == 1633842036L) {
				this.inputSide = true;
				newRenderingIntent = 0;
			}
		}
		int renderingIntent = newRenderingIntent;
		// Resolution order: the explicit intent, then the header intent on the input side or the
		// previous step's intent on the output side, then 0.
		if (renderingIntent == 1061109567) {
			renderingIntent = this.inputSide ? profile.getHeader().renderingIntent : this.renderingIntent;
			if (renderingIntent == 1061109567) {
				renderingIntent = 0;
			}
		}
		// Only the first profile fixes or verifies the input space; later profiles are checked
		// against the space the chain has reached.
		if (this.transforms.isEmpty()) {
			if (this.inputSpaceSetting == 1061109567L) {
				this.currentSpace = dataSpace;
				this.inputSpaceSetting = dataSpace;
			} else if (!IccUtils.isSameColorSpaceFamily(this.inputSpaceSetting, dataSpace)) {
				throw new UnsupportedTagException();

			}
		} else if (!IccUtils.isSameColorSpaceFamily(this.currentSpace, dataSpace)) {
			throw new UnsupportedTagException();
		}
		if (this.transforms.isEmpty()) {
			// Resized only for the first profile, because later profiles do not change the width
			// of the input pixel.
			if (this.srcLab.length != (IccUtils.getChannelCount(dataSpace) & 255)) {
				this.srcLab = new float[IccUtils.getChannelCount(dataSpace)];
			}
		}
		if (this.dstLab.length != (IccUtils.getChannelCount(connectionSpace) & 255)) {
			this.dstLab = new float[IccUtils.getChannelCount(connectionSpace)];
		}
		// tempPixel only ever grows, so it can hold the input and every intermediate pixel.
		if (this.tempPixel.length < MathOps.max(this.srcLab.length, this.dstLab.length)) {
			this.tempPixel = new float[MathOps.max(this.srcLab.length, this.dstLab.length)];
		}
		ColorTransform colorTransform = ColorTransform.create(profile, this.inputSide, renderingIntent, useBPC,
				useAbsolute);
		colorTransform.prepare();
		this.transforms.addItem(colorTransform);
		// This flip is what makes the next profile run in the opposite direction.
		this.inputSide = !this.inputSide;
		this.renderingIntent = renderingIntent;
		this.currentSpace = connectionSpace;
		if (this.outputSpaceSetting == 1061109567L) {
			this.outputSpace = this.currentSpace;
		}
	}

	/**
	 * Each call overwrites the instance's scratch buffer with its own intermediate values.
	 */
	public void transformFloats(float[] srcPixel, float[] dstPixel) {
		if (srcPixel == null) {
			throw new ArgumentNullException("srcPixel");
		}
		if (dstPixel == null) {
			throw new ArgumentNullException("dstPixel");
		}
		if (this.transforms.isEmpty()) {
			System.arraycopy(srcPixel, 0, dstPixel, 0, (int) srcPixel.length);
			return;
		}
		if (srcPixel.length != this.srcLab.length) {
			throw new InvalidArrayException();
		}
		if (dstPixel.length != this.dstLab.length) {
			throw new InvalidArrayException();
		}
		System.arraycopy(srcPixel, 0, this.tempPixel, 0, (int) srcPixel.length);
		// Resets the converter to the input space and the first step's flag on every call, so
		// state from an earlier pixel does not carry into this one.
		this.converter.setColorSpace(this.inputSpaceSetting,
				((ColorTransform) this.transforms.get_Item(0)).usesBlackPoint());

		// Before each step the converter rescales or converts between Lab and XYZ so the data
		// matches what that step reads; the step then transforms tempPixel in place.
		for (ColorTransform transformRef : (Iterable<ColorTransform>) this.transforms) {
			converter.applyTransform(tempPixel, transformRef);
			transformRef.transform(tempPixel);
		}
		converter.applyTransformForSpace(tempPixel, outputSpace);
		// Copies only dstPixel.length values, dropping any extra channels left in tempPixel.
		System.arraycopy(tempPixel, 0, dstPixel, 0, (int) dstPixel.length);
	}
}
