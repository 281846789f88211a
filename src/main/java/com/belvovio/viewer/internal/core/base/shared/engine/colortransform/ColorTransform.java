/*
 * Builds a chain of ICC profile transforms and runs pixel values through it. Each addProfile call,
 * made directly, through loadProfile or through the two-stream constructor, does several things in
 * turn. It checks the profile header, checks that the profile's input space fits the chain's
 * current output space, sizes the shared buffers and appends a ProfileTransform. It then flips the
 * direction, so the next profile is applied the opposite way. The transform overloads copy a pixel
 * into tmpBuffer and let the AdaptiveResampler adapt values before each stage. The resampler then
 * finishes the values for the target space, and the result is copied out; with no profiles added,
 * pixels are copied unchanged.
 */
package com.belvovio.viewer.internal.core.base.shared.engine.colortransform;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.base.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.base.shared.engine.errors.BasicAllocator;
import com.belvovio.viewer.internal.core.base.shared.engine.errors.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.icc3.IccProfileReader;
import com.belvovio.viewer.internal.core.base.shared.engine.transforms.ProfileTransform;

import java.util.Iterator;

/**
 * Applies a sequence of color space conversions (represented by
 * factory generated transforms) to an array of input color component values, yielding a corresponding array of output color components.
 */
public class ColorTransform {
  /**
   * Direction for the next added profile: true maps the profile's color space to its connection
   * space, and false maps the reverse. addProfile flips it after each append.
   */
  private boolean forward;
  private final ItemList<ProfileTransform> transforms =
      new ItemList<ProfileTransform>();
  /**
   * Working array for in-place conversion; addProfile only grows it, so it can hold the component
   * count of every stage.
   */
  private float[] tmpBuffer;
  /**
   * Its length fixes the input component count callers must pass once a profile is added. It is
   * set from the first profile's input space and also serves as staging for the double overload.
   */
  private float[] srcBuffer;
  /**
   * Its length fixes the output component count; it is resized on every add, so it follows the
   * last profile's output space.
   */
  private float[] dstBuffer;
  /**
   * Intent of the last appended transform, reused when a later reverse-direction profile arrives
   * with the unset intent.
   */
  private int renderingIntent;
  private boolean blackPointCompensation;
  private boolean useBlackPoint;

  private float[] scratch = new float[3];
  private AdaptiveResampler engine = new AdaptiveResampler();
  /**
   * Chain input space, either given at construction or adopted from the first profile; it is
   * passed to the resampler before each conversion.
   */
  private long sourceSpace;
  /**
   * Space handed to engine.finish: requestedTargetSpace, or the chain's current output space when
   * that was left unset.
   */
  private long targetSpace;
  private long requestedTargetSpace;
  /**
   * Output space of the chain so far, which each new profile's input must be compatible with.
   */
  private long currentSourceSpace;

  /**
   * Color transform with default parameters.
   */
  public ColorTransform() {
    // 1061109567 (0x3F3F3F3F) marks an unset rendering intent or color space
    this(true, 1061109567, false, false, 1061109567L, 1061109567L);
  }

  /**
   * Color transform with default rendering intent and without black point compensation.
   *
   * @param forward              Convert type.
   * @param sourceSpace          Source color space.
   * @param requestedTargetSpace Target color space.
   */
  public ColorTransform(boolean forward, long sourceSpace, long requestedTargetSpace) {
    this(forward, 1061109567, false, false, sourceSpace, requestedTargetSpace);
  }

  /**
   * Color transform with default rendering intent and provided black point compensation parameters.
   *
   * @param forward               Convert type.
   * @param blackPointCompensation Use black point compensation.
   * @param useBlackPoint         Use black point.
   */
  public ColorTransform(boolean forward, boolean blackPointCompensation, boolean useBlackPoint) {
    this(forward, 1061109567, blackPointCompensation, useBlackPoint, 1061109567L, 1061109567L);
  }

  /**
   * Every constructor ends here, so targetSpace starts as the requested space and
   * currentSourceSpace as the source, before any profile exists.
   */
  private ColorTransform(boolean forward, int intent, boolean blackPointCompensation, boolean useBlackPoint,
                         long sourceSpace, long requestedTargetSpace) {
    this.forward = forward;
    this.tmpBuffer = new float[3];
    this.srcBuffer = new float[3];
    this.dstBuffer = new float[3];
    this.renderingIntent = intent;
    this.blackPointCompensation = blackPointCompensation;
    this.useBlackPoint = useBlackPoint;
    this.sourceSpace = sourceSpace;
    this.requestedTargetSpace = requestedTargetSpace;
    this.targetSpace = requestedTargetSpace;
    this.currentSourceSpace = sourceSpace;
  }

  /**
   * Color transform with provided source and target profiles.
   *
   * @param source Source profile stream.
   * @param target Target profile stream.
   */
  public ColorTransform(AsyncStream source, AsyncStream target) {
    // The source profile is added forward and the target profile in reverse. For example, if the
    // first profile's color space has 3 components and the second's has 4, callers must pass 3
    // values and receive 4.
    this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    loadProfile(source);
    loadProfile(target);
  }

  public final void loadProfile(AsyncStream str) {
    // A null stream fails before anything is read; the profile is then appended with the unset
    // intent and this instance's black point settings.
    if (str == null) {
      throw new ArgumentNullException3("stream");
    }

    IccProfileReader profile = new IccProfileReader();
    profile.load(str);
    addProfileDefaults(profile);
  }

  /**
   * Convert double pixel.
   *
   * @param srcPixel Source pixel.
   * @param dstPixel Target pixel.
   */
  public void transform(double[] srcPixel, double[] dstPixel) {
    if (srcPixel == null) {
      throw new ArgumentNullException3("srcPixel");
    }

    if (dstPixel == null) {
      throw new ArgumentNullException3("dstPixel");
    }

    // With no profiles, values are copied over srcPixel's length without size checks, so dstPixel
    // must be at least that long.
    if (transforms.size() == 0) {
      for (int i = 0; i < srcPixel.length; i++) {
        dstPixel[i] = srcPixel[i];
      }
      return;
    }

    // Once a chain exists, both arrays must match the buffer lengths exactly, or BasicAllocator is
    // thrown.
    if (srcPixel.length != srcBuffer.length) {
      throw new BasicAllocator();
    }

    if (dstPixel.length != dstBuffer.length) {
      throw new BasicAllocator();
    }

    // Values are narrowed to float, run through the float overload on the instance buffers, and
    // widened back.
    for (int i = 0; i < srcPixel.length; i++) {
      srcBuffer[i] = (float) srcPixel[i];
    }

    transform(srcBuffer, dstBuffer);

    for (int i = 0; i < dstPixel.length; i++) {
      dstPixel[i] = dstBuffer[i];
    }
  }

  final void addProfileDefaults(IccProfileReader profile) {
    // Passes the unset intent, so addProfile takes it from the header or from the previous
    // transform.
    addProfile(profile, 1061109567, blackPointCompensation, useBlackPoint);
  }

  /**
   * Appends color transform, based on the given profile data and options.
   *
   * @param profile                    Source profile.
   * @param intent                     Transform rendering intent.
   * @param useBlackPointCompensation  Use black point compensation.
   * @param useBlackPoint              Use black point.
   */
  public final void addProfile(IccProfileReader profile, int intent, boolean useBlackPointCompensation,
                               boolean useBlackPoint) {

    if (profile == null) {
      throw new ArgumentNullException3("profile");
    }

    long sourceSpaceData = profile.getHeader().profileClass;
    // Only these three profile classes are accepted; any other class fails with its signature
    // formatted into the message.
    if (sourceSpaceData != 0x73636E72 &&
        sourceSpaceData != 0x6D6E7472 &&
        sourceSpaceData != 0x70727472) {
      throw new FontFormatException2(StringUtil.format("Type of profile {0} is not supported", ArchiveException.signatureToString(sourceSpaceData)));
    }

    long sourceSpace;
    long targetSpace;

    if (forward) {
      sourceSpace = profile.getHeader().colorSpace;
      targetSpace = profile.getHeader().connectionSpace;
    } else {
      sourceSpace = profile.getHeader().connectionSpace;
      targetSpace = profile.getHeader().colorSpace;

      // A profile of this class is created as forward with intent 0 even on a reverse leg. Because
      // forward is flipped afterwards, the next profile is again added in reverse.
      if (profile.getHeader().profileClass == 0x61627374) {
        forward = true;
        intent = 0;
      }
    }

    // An unset intent is resolved from the header on a forward leg or from the previous transform
    // on a reverse leg, falling back to 0 if still unset.
    if (intent == 1061109567) {
      intent = forward
          ? profile.getHeader().renderingIntent
          : this.renderingIntent;
      if (intent == 1061109567)
        intent = 0;
    }

    // The first profile either adopts its input space as the chain source or must be compatible
    // with the one given at construction. Later profiles must be compatible with the previous
    // output, or CrossPaintContext is thrown.
    if (transforms.size() == 0) {
      if (this.sourceSpace == 1061109567L) {
        currentSourceSpace = sourceSpace;
        this.sourceSpace = sourceSpace;
      } else {
        if (!ArchiveException.isCompatible(this.sourceSpace, sourceSpace)) {
          throw new CrossPaintContext();
        }
      }
    } else {
      if (!ArchiveException.isCompatible(currentSourceSpace, sourceSpace)) {
        throw new CrossPaintContext();
      }
    }

    // The input size is fixed by the first profile only, while the output size follows every added
    // profile.
    if (transforms.size() == 0 && srcBuffer.length != (ArchiveException.getComponentCount(sourceSpace) & 255)) {
      srcBuffer = new float[ArchiveException.getComponentCount(sourceSpace)];
    }

    if (dstBuffer.length != (ArchiveException.getComponentCount(targetSpace) & 255)) {
      dstBuffer = new float[ArchiveException.getComponentCount(targetSpace)];
    }

    // tmpBuffer never shrinks. If the first profile maps 3 components to 4 and the second maps 4
    // to 1, tmpBuffer stays at 4 while dstBuffer drops to 1.
    if (tmpBuffer.length < MathUtils.maxInt(srcBuffer.length, dstBuffer.length)) {
      tmpBuffer = new float[MathUtils.maxInt(srcBuffer.length, dstBuffer.length)];
    }

    ProfileTransform transform =
        ProfileTransform.create(profile, forward, intent,
            useBlackPointCompensation, useBlackPoint);

    transform.prepareAdaptation();

    this.transforms.addItem(transform);

    // The flip makes the next profile run the opposite way, and this stage's output becomes the
    // space the next profile must accept.
    forward = !forward;
    this.renderingIntent = intent;
    currentSourceSpace = targetSpace;

    // Without a requested target, the finishing space tracks the end of the chain.
    if (this.requestedTargetSpace == 1061109567L) {
      this.targetSpace = currentSourceSpace;
    }
  }

  /**
   * Convert float pixel.
   *
   * @param srcPixel Source pixel.
   * @param dstPixel Target pixel.
   */
  public void transform(float[] srcPixel, float[] dstPixel) {
    if (srcPixel == null) {
      throw new ArgumentNullException3("srcPixel");
    }

    if (dstPixel == null) {
      throw new ArgumentNullException3("dstPixel");
    }

    if (transforms.size() == 0) {
      for (int i = 0; i < srcPixel.length; i++) {
        dstPixel[i] = srcPixel[i];
      }
      return;
    }

    if (srcPixel.length != srcBuffer.length) {
      throw new BasicAllocator();
    }

    if (dstPixel.length != dstBuffer.length) {
      throw new BasicAllocator();
    }

    // Only the first srcPixel.length entries are filled; any longer tail keeps values from earlier
    // calls.
    for (int i = 0; i < srcPixel.length; i++) {
      tmpBuffer[i] = srcPixel[i];
    }

    // The resampler is primed with the chain source space and with whether the first transform is
    // linear, before any stage runs.
    engine.prepare(sourceSpace, transforms.get_Item(0).isLinear());

    final Iterator<ProfileTransform> iterator = transforms.getEnumerator();
    try {
      // Each stage rewrites tmpBuffer in place after the resampler adapts it, so stages run in the
      // order the profiles were added.
      while (iterator.hasNext()) {
        final ProfileTransform transform = iterator.next();
        engine.adapt(tmpBuffer, transform);
        transform.convert(tmpBuffer);
      }
    } finally {
      // The enumerator is disposed when it implements Disposable, even if a conversion throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }

    // After the final adjustment toward targetSpace, dstPixel.length values are copied out; that
    // length equals the last profile's output component count.
    engine.finish(tmpBuffer, targetSpace);

    for (int i = 0; i < dstPixel.length; i++) {
      dstPixel[i] = tmpBuffer[i];
    }
  }
}
