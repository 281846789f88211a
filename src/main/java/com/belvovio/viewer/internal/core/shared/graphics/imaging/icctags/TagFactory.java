/*
 * Maps a tag type signature to a new, unread instance of the class that parses it, which callers
 * then fill through readFrom or setValues.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.color.icc.IccUtils;

final class TagFactory
{

    public static TagData createForType( int signature )
    {
        switch ( signature )
        {
            case 1482250784: // 'XYZ '
                return new XyzTag();
            case 1667785060: // 'chad'
            case 1936077618: // 'sf32'
                return new Matrix3x3Tag();
            case 1668641398: // 'curv'
                return new CurveTag();
            case 1832993312: // 'mAB '
                return new LutAtoBTag();
            case 1833058592: // 'mBA '
                return new LutBtoATag();
            case 1835430961: // 'mft1'
                return new Lut8Tag();
            case 1835430962: // 'mft2'
                return new Lut16Tag();
            case 1885434465: // 'para'
                return new ParametricCurveTag();
            case 1936287520: // 'sig '
                return new SignatureTag();
            default:
                // For a signature getTagTypeName does not know, that call throws first with its
                // own generic message, so this message appears only for named types without a
                // parser class.
                throw new NotSupportedException2( Strings.format( "Tag type {0} is not supported", new Object[]{ IccUtils.getTagTypeName( signature ) } ) );
        }
    }

}
