/*
 * Hands pixel conversion to a caller-supplied block copier, behind a license check. initialize
 * runs from configure and rejects a missing copier. It also rejects use when converterState gives
 * a zero token and the current license type is not Licensed. convertLine then passes the whole
 * clipped area to the copier in one call.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.ported.graphics.imaging.system.raster2.LicenseType;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;

public class CustomPixelConverter extends PixelConverter
{
    @Override
    protected void initialize() {
        if (this.customColorConverter == null) {
            throw new ArgumentNullException2("customColorConverter");
        }
        // A null converterState leaves the token at 0, so the license type alone decides.
        int token = 0;
        if (this.converterState != null) {
            token = TokenUtil.readTokenInt(this.converterState);
        }
        if (token == 0 && LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) {
            throw new ArgumentNullException2("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
        }
    }
    
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        // Both pixel formats go to the copier, but outputLineSize does not, so the copier alone
        // decides how output rows are laid out.
        this.customColorConverter.copyBlock(this.srcPixelFormat, source, sourceOffset, startBit, width, height, this.destPixelFormat, output, outputOffset);
    }
}
