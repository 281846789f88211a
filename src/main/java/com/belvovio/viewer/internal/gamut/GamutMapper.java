package com.belvovio.viewer.internal.gamut;

/// GamutMapper interface
public interface GamutMapper {
    /**
     * Maps Lab color to gamut
     *
     * @param lab     Lab color
     * @param checker Gamut checker
     */
    void MapToGamut(float[] lab, GamutChecker checker, GamutMappingContext gamutMappingContext);
}
