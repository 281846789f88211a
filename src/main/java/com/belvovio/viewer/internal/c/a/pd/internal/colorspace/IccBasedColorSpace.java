/*
 * Describes an ICC-based color space stored as a stream dictionary that has an N component count
 * and optional Alternate and Range entries. The alternate color space is resolved once and drives
 * both the component count and conversion. convert passes colors straight to that alternate unless
 * the alternate's limit is 2. In that case it builds an ICC transform once, under double-checked
 * locking, and remembers each converted input in a DoubleArrayCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.cache6.DoubleArrayCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IccBasedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IccBasedColorSpace extends ColorSpaceBase implements ColorConverter3 {
    private static final Logger LOGGER = Diagnostics.createLogger(IccBasedColorSpace.class.getName());

    private Array2 stream;
    private ColorConverter2 colorSpace;
    private double[] ranges;

    /**
     * The field is volatile so that the unlocked null check in convert sees a fully stored
     * transform once another thread has set it inside the lock.
     */
    private volatile ColorTransform m_iccProfile = null;
    private final Object m_iccProfileSyncRoot = new Object();
    private DoubleArrayCache m_fastTransform = null;

    public IccBasedColorSpace(Array2 stream) {
        // A null stream is rejected at construction, so getDictionary and getSource never return
        // null.
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        this.stream = stream;
    }

    public IccBasedColorSpace(Array2 stream, PdfName2 alternateSpace) {
        this(stream);
        this.alternateSpace = alternateSpace;
    }

    public PdfDictionary2 getDictionary() {
        return stream;
    }

    public PdfNumber getComponentsEntry() {
        return getDictionary().getOrDefault("N").asNumber();
    }

    @Override
    public ColorConverter2 getColorSpace2() {
        // The result is cached after the first successful resolution. Without an Alternate entry,
        // N of 1, 3 or 4 selects device space code 1, 2 or 4, and any other N throws. An Alternate
        // given as any object other than a name or an array leaves colorSpace null, so null is
        // returned and the lookup is repeated on the next call.
        if (colorSpace == null) {
            PdfObject alt = getDictionary().getOrDefault("Alternate");
            if ((alt == null) || (alt instanceof NullObject)) {
                switch (getComponentsEntry().intValue()) {
                    case 1:
                        colorSpace = PdfObjectFactory.createDeviceSpace(1);
                        break;
                    case 3:
                        colorSpace = PdfObjectFactory.createDeviceSpace(2);
                        break;
                    case 4:
                        colorSpace = PdfObjectFactory.createDeviceSpace(4);
                        break;
                    default:
                        throw new InvalidOperationException2("N shall be 1, 3, or 4");
                }
            } else {
                if (alt.asName() != null) {
                    int code = ByteStringConverter.toColorSpaceCode(alt.asName());
                    // toColorSpaceCode returns 4096 for names it does not recognize, so such an
                    // alternate is rejected here instead of being passed to createDeviceSpace.
                    if (code == 4096) {
                        throw new InvalidOperationException2("Name of alternate color unknown.");
                    }
                    colorSpace = PdfObjectFactory.createDeviceSpace(code);
                } else if (alt.asArray() != null) {
                    colorSpace = PdfObjectFactory.createColorSpace(alt.asArray(), (PdfName2) null);
                }
            }
        }
        return colorSpace;
    }

    public double[] getRanges() {
        if (ranges == null) {
            if (getDictionary().containsKey("Range")) {
                PdfArray r = getDictionary().getOrDefault("Range").asArray();
                // A Range entry is copied as is, with no check of its length against N.
                ranges = new double[r.size25()];
                for (int i = 0; i < r.size25(); i++) {
                    ranges[i] = r.get(i).asNumber().doubleValue();
                }
            } else {
                // Without a Range entry there are two bounds per component, so N = 3 gives [0, 1,
                // 0, 1, 0, 1].
                ranges = new double[getComponentsEntry().intValue() * 2];
                for (int i = 0; i < getComponentsEntry().intValue(); i++) {
                    ranges[i * 2] = 0;
                    ranges[i * 2 + 1] = 1;
                }
            }
        }
        return ranges;
    }

    public Array2 getStreamData() {
        return getDictionary().toStream();
    }

    @Override
    public void convert(double[] input, double[] output) {
        // Limits 1, 4 and 64 delegate directly to the alternate, limit 2 goes through the ICC
        // transform, and any other limit throws ArgumentOutOfRangeException2.
        switch (getColorSpace2().getLimit()) {
            case 1:
            case 4:
            case 64:
                getColorSpace2().convert(input, output);
                break;
            case 2:
                if (m_fastTransform == null) m_fastTransform = new DoubleArrayCache();
                if (m_iccProfile == null) {
                    synchronized (m_iccProfileSyncRoot) {
                        if (m_iccProfile == null) {
                            String file = "/com/belvovio/viewer/internal/c/a/pd/internal/engine/presentation/independentimpl/colorinitializerstrategies/IccProfile/";
                            String profileName = "sRGB_IEC61966-2-1_black_scaled.icc";
                            ColorTransform iccProfile = new ColorTransform();
                            try
                            {
                                // The embedded profile is loaded first and the bundled profile
                                // second. A RuntimeException from either is only logged, and the
                                // possibly partly loaded transform is still stored, so loading is
                                // attempted only once per instance.
                                iccProfile.Load(getSource().asStream().getStreamData().getStream());

                                iccProfile.Load(ByteStreamHelper.openStream(file, profileName));
                            }
                            catch (RuntimeException exc)
                            {
                                LOGGER.log(Level.INFO, "Exception occur on profile initialisation.", exc);
                            }
                            m_iccProfile = iccProfile;
                        }
                    }
                }
                // Results are looked up by input values; on a miss the transform fills output, and
                // that pair is stored so repeated colors skip the transform.
                if (!m_fastTransform.tryGet(input, output)) {
                    m_iccProfile.transform(input, output);
                    m_fastTransform.put(input, output);
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void convertToBytes(int[] input, byte[] output) {
        throw new PdfNotImplementedException();
    }

    @Override
    public int getTypeCode() {
        return 240;
    }

    @Override
    public int getLimit() {
        return 128;
    }

    @Override
    public int getComponentCount() {
        // The count comes from the alternate color space, not from N, while isInRange checks
        // against N.
        return getColorSpace2().getComponentCount();
    }

    @Override
    public Color2 createConverter() {
        // The new color starts with all components at 0, sized to the alternate's component count.
        return new IccBasedColor(new double[getComponentCount()], this);
    }

    @Override
    public PdfObject getSource() {
        return stream;
    }

    @Override
    protected boolean isInRange(double[] color) {
        if (!super.isInRange(color)) {
            return false;
        }
        // After the base class check, only the number of components is tested, not their values.
        return color.length == getComponentsEntry().intValue();
    }
}
