/*
 * Reports display resolution figures and converts the device resolution into pixels per
 * centimetre, millimetre, pica and point. Capability readings go through getResolutionOr, which
 * substitutes the caller's default for any reading of zero or less. DeviceCaps names the
 * capability codes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.engine.graphics.imaging.internal.devices.DeviceCapsReader;
import com.belvovio.viewer.internal.drawing5.DeviceContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

final class ScreenMetrics {
    private static final float DEFAULT_DPI = 96.0F;

    private ScreenMetrics() {
    }

    public static float getAspectRatio() {
        float fallback = 1.0F;
        float vertical = getResolutionOr(10, fallback);
        return getResolutionOr(117, fallback) / vertical;
    }

    public static float getHorizontalResolution() {
        return (float)getResolutionOr(8, TypeHelper.asFloat(1024.0F));
    }

    public static float getVerticalResolution() {
        return (float)getResolutionOr(10, TypeHelper.asFloat(768.0F));
    }

    public static float getDpiScale() {
        // Divides the logical vertical pixels per inch by 96, so 144 gives 1.5; with no usable
        // reading the result is 1.
        return getResolutionOr(90, 96.0F) / 96.0F;
    }

    public static float getDeviceResolution() {
        DeviceContext deviceContext = DeviceContext.create();

        // The context is closed even when reading the resolution throws.
        try {
            return deviceContext.getResolution();
        } finally {
            deviceContext.close();
        }
    }

    public static float getPixelsPerCentimeter() {
        // There are 2.54 cm per inch, so 96 gives about 37.8 pixels per centimetre.
        return getDeviceResolution() / 2.54F;
    }

    public static float getPixelsPerMillimeter() {
        return getPixelsPerCentimeter() / 10.0F;
    }

    public static float getPixelsPerPica() {
        // There are six picas and 72 points per inch, so 96 gives 16 per pica and about 1.333 per
        // point.
        return getDeviceResolution() / 6.0F;
    }

    public static float getPixelsPerPoint() {
        return getDeviceResolution() / 72.0F;
    }

    private static float getResolutionOr(int capability, float def) {
        float value = 0.0F;
        // Only codes 8, 10 and 90 are read; any other code keeps value 0 and so returns def.
        switch(capability) {
        case 8:
            value = DeviceCapsReader.getHorizontalResolution();
            break;
        case 10:
            value = DeviceCapsReader.getVerticalResolution();
            break;
        case 90:
            value = DeviceCapsReader.getLogPixelsY();
        }

        return value <= 0.0F ? def : value;
    }

    public static final class DeviceCaps extends EnumBase {
        public static final int HORZ_RES = 8;
        public static final int VERT_RES = 10;
        public static final int DESKTOP_VERT_RES = 117;
        public static final int LOG_PIXEL_SY = 90;

        private DeviceCaps() {
        }

        static {
            // Registers name and value pairs with EnumBase; the values equal the capability codes
            // that getResolutionOr handles.
            EnumBase.register(new DeviceCaps.DeviceCapsConstants());
        }

        private static final class DeviceCapsConstants extends EnumBase.PlainEnumInfo {
            DeviceCapsConstants() {
                super(DeviceCaps.class, Integer.class);
                this.addConstant("HorzRes", 8L);
                this.addConstant("VertRes", 10L);
                this.addConstant("DesktopVertRes", 117L);
                this.addConstant("LogPixelSy", 90L);
            }
        }
    }
}
