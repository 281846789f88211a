/*
 * Orders strings by length first, so ab always sorts before Abc. Equal lengths are then compared
 * after upper-casing, so abc and ABC reach that second comparison as the same string.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.CloneUtil;
import com.belvovio.viewer.internal.visio.runtime.system.IntFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

import java.util.Comparator;

class LengthThenNameComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        String firstName = CloneUtil.cast(first, String.class);
        String secondName = CloneUtil.cast(second, String.class);

        int result = IntFormatter.compare(firstName.length(), secondName.length());
        return result == 0 ? MessageFormatter.compare(firstName.toUpperCase(), secondName.toUpperCase()) : result;
    }
}
