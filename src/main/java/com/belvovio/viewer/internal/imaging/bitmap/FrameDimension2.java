/*
 * Identifies a frame dimension by a GUID held in a ByteSequence plus an optional display name.
 * Three shared instances, for page, resolution and time, are each created on first request.
 * Equality and hashing look only at the GUID, so two instances with the same GUID but different
 * names are equal. toString returns the name, or builds and caches a formatted fallback from the
 * GUID when the name is null.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class FrameDimension2 {
    private ByteSequence guid = new ByteSequence();
    private String name;

    static FrameDimension2 pageInstance;
    static FrameDimension2 resolutionInstance;
    static FrameDimension2 timeInstance;

    /**
     * Calls copyTo on the argument with this instance's own ByteSequence as its parameter, so the
     * caller's object is not stored as the field.
     */
    FrameDimension2(ByteSequence guid, String name) {
        guid.copyTo(this.guid);
        this.name = name;
    }

    public static FrameDimension2 getPage(){
        // Created on the first call and reused afterwards. These three getters take no lock,
        // unlike those in ImageFormat2.
        if (pageInstance == null){
            pageInstance = new FrameDimension2(new ByteSequence("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }
        return pageInstance;
    }

    public static FrameDimension2 getResolution(){
        if (resolutionInstance == null){
            resolutionInstance = new FrameDimension2(new ByteSequence("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }
        return resolutionInstance;
    }

    public static FrameDimension2 getTime(){
        if (timeInstance == null){
            timeInstance = new FrameDimension2(new ByteSequence("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }
        return timeInstance;
    }

    @Override
    public boolean equals(Object o) {
        FrameDimension2 other = o instanceof FrameDimension2 ? (FrameDimension2) o : null;
        if (other != null) {
            // A non-FrameDimension2 argument, including null, fails the instanceof test and yields
            // false.
            return ByteSequence.areEqual(this.guid, other.guid);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // The fallback text is stored in name, so the formatting runs at most once per instance.
        if (this.name == null) {
            this.name = StringHelper.format("[FrameDimension: {0}]", new Object[]{this.guid.toObject()});
        }

        return this.name;
    }

}
