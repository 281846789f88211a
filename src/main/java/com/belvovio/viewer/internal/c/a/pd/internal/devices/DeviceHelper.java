/*
 * Static bridge into package-private members of the devices package. It exposes an ImageDevice's
 * delegate and turns a ColorKind into its code. It also routes close and state-reset calls to a
 * DefaultBlock or an ImageDevice, depending on which one it is given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.devices;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics2.ApsDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;

public class DeviceHelper {
    private DeviceHelper() {
    }

    public static ApsDevice getDelegate(ImageDevice device) {
        return device.getDelegate();
    }

    public static int getKindCode(ColorKind kind) {
        return ColorKind.getCode(kind);
    }

    /**
     * Shuts the device down.
     *
     * @param device Graphics device
     */
    public static void closeDevice(GraphicsContext device) {
        if (device != null) {
            // A null device is ignored. Any non-null device that is not a DefaultBlock is cast to
            // ImageDevice, so any other GraphicsContext subtype fails with a ClassCastException.
            if (device instanceof DefaultBlock) {
                ((DefaultBlock) device).close();
            } else {
                ((ImageDevice) device).close();
            }
        }
    }

    public static void setDeviceFlag(GraphicsContext device, boolean flag) {
        if (device != null) {
            // Same dispatch as closeDevice, forwarding the flag to resetState on whichever type
            // matches.
            if (device instanceof DefaultBlock) {
                ((DefaultBlock) device).resetState(flag);
            } else {
                ((ImageDevice) device).resetState(flag);
            }
        }
    }
}
