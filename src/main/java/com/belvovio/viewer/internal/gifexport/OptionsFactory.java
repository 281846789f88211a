/*
 * Builds a small settings object that holds one enabled flag taken from an image. createSettings
 * casts the image to Activatable and copies its isActive value when the cast yields non-null;
 * otherwise the flag stays false. Settings supports copying, cloning and equality based on that
 * flag.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.holders.Activatable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public final class OptionsFactory {

    public static OptionsFactory.Settings createSettings(RasterImage2 image) {
        OptionsFactory.Settings settings = new OptionsFactory.Settings();
        Activatable activatable = TypeHelper.cast(image, Activatable.class);
        // A null cast result leaves the flag at its default of false.
        if (activatable != null) {
            settings.setEnabled(activatable.isActive());
        }

        return settings;
    }

    static class Settings extends TypedBase {
        private boolean enabled;

        public boolean getEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Overwrites only the target's flag, so the target must not be null.
         */
        public void copyTo(OptionsFactory.Settings target) {
            target.enabled = this.enabled;
        }

        public OptionsFactory.Settings copyState() {
            OptionsFactory.Settings copy = new OptionsFactory.Settings();
            this.copyTo(copy);
            return copy;
        }

        private boolean isEnabledEqual(OptionsFactory.Settings other) {
            return other.enabled == this.enabled;
        }

        @Override
        public boolean equals(Object other) {
            // Null is never equal and the same reference always is; otherwise any Settings with
            // the same flag counts as equal.
            if (DelegateUtils.areSame(null, other)) {
                return false;
            } else if (DelegateUtils.areSame(this, other)) {
                return true;
            } else {
                return !(other instanceof OptionsFactory.Settings) ? false : this.isEnabledEqual((OptionsFactory.Settings) other);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            // Returns a new Settings carrying the same flag, so changes to the clone leave this
            // one unchanged.
            return this.copyState();
        }

        @Override
        public void CloneTo(Object other) {
            // The argument must be a Settings; any other type makes the cast throw
            // ClassCastException.
            this.copyTo((OptionsFactory.Settings) other);
        }
    }
}
