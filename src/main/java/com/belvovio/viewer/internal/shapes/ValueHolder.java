package com.belvovio.viewer.internal.shapes;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            Insets2, PropertySet

class ValueHolder
{

    /**
     * Plain holder; both fields start null and are set directly by package code.
     */
    Insets2 anchor;
    PropertySet source;

    ValueHolder()
    {
    }
}
