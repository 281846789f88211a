package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.shaded.email.mime.platform.types.TypeHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentException;

public final class SaveVersionOptions extends ContactSaveOptions {
    private int version;
    private boolean preserve = true;
    private Encoding2 host;

    /**
     * Initializes a new instance of the SaveVersionOptions class.
     */
    public SaveVersionOptions() {
        super(0);
    }

    /**
     * Initializes a new instance of the SaveVersionOptions class.
     *
     * @param architecturType  the version.
     * @param changeFileNumber the preserve flag.
     */
    public SaveVersionOptions(int architecturType, boolean changeFileNumber) {
        this();
        setVersion(architecturType);
        setPreserve(changeFileNumber);
    }

    /**
     * Gets the version.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Sets the version; the value must be defined in SmallIntegerEnumRegistry.
     */
    public final void setVersion(int value) {
        if (EnumDefinitions.isDefined(TypeHelper.typeOf(SmallIntegerEnumRegistry.class), value))
            version = value;
        else
            throw new ArgumentException(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
    }

    /**
     * Gets the preserve flag.
     */
    public final boolean isPreserve() {
        return preserve;
    }

    /**
     * Sets the preserve flag.
     */
    public final void setPreserve(boolean value) {
        preserve = value;
    }

    /**
     * Gets the host.
     */
    Encoding2 getHost() {
        return host;
    }

    public static SaveVersionOptions createDefault() {
        return new SaveVersionOptions(0, true);
    }
}
