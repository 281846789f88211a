/*
 * Service holding the device's screen size, window size and horizontal and vertical resolutions,
 * each readable and replaceable through a getter and setter pair.
 */
package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;

public interface IDeviceInformationService extends IService {
    Size getScreenSize();

    void setScreenSize(Size value);

    Size getWindowSize();

    void setWindowSize(Size value);

    Resolution getHorizontalResolution();

    void setHorizontalResolution(Resolution value);

    Resolution getVerticalResolution();

    void setVerticalResolution(Resolution value);
}
