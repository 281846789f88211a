/*
 * Holds public constants naming the product, its version strings and release metadata, plus one
 * shared static helper field; the class has no behaviour.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.common.ApiField;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ApiReference;
import com.belvovio.viewer.internal.c.a.pd.internal.common.PublicApi;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@PublicApi
@ApiReference(value = "T:Aspose.Html.AssemblyConstants")
public class Blend {

    /**
     * Two spellings of the product name that differ only in letter case; the second equals
     * PRODUCT.
     */
    public static final String[] NAMES = new String[] {
            "Aspose.Html",
            "Aspose.HTML"
    };
    /**
     * Three forms of the same release: FULL_VERSION begins with a space and ends with
     * SHORT_VERSION after a slash, so update the three together.
     */
    public static final String VERSION = "2022.09.20";
    public static final String SHORT_VERSION = "22.9";
    public static final String FULL_VERSION = " Aspose.HTML for Java/22.9";
    public static final String PLATFORM = "todo PLATFORM";
    @ApiField
    @PublicApi
    @ApiReference(value = "F:Aspose.Html.AssemblyConstants.Product")
    public static final String PRODUCT = "Aspose.HTML";
    public static final String FAMILY = "todo FAMILY";
    @ApiField
    @PublicApi
    @ApiReference(value = "F:Aspose.Html.AssemblyConstants.ReleaseDate")
    public static final String RELEASE_DATE = "todo RELEASE_DATE";

    /**
     * Public, static and not final, so any code can replace it; it starts as null.
     */
    public static StringHelper helper;
}
