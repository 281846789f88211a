/*
 * Holds the option values of one texture reference in a material. Each option setter carries a
 * Rank number that MaterialReader matches against its option table to find which option tag sets
 * it, so changing a rank changes which tag reaches that setter. The constructor gives every field
 * a default value, and the bump flag affects only the channel character.
 */
package com.belvovio.viewer.internal.c.a.cd.g.texturemap;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.Obj2Values;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.Obj3Values;
import com.belvovio.viewer.internal.cad.format.support.Rank;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents texture map.
 */
public class TextureMap {

    private String name;

    /**
     * Has no Rank annotation, so no option tag is bound to the name.
     */
    @MemberName(value = "setName")
    public final void setName(String value) {
        name = value;
    }

    private double sharpness;

    /**
     * Rank 0 is the key that MaterialReader binds to the -boost tag, so that option sets
     * sharpness.
     */
    @Rank(rank = 0)
    @MemberName(value = "setSharpness")
    public final void setSharpness(double value) {
        sharpness = value;
    }

    private Obj2Values brightnessContrast;

    @Rank(rank = 1)
    @MemberName(value = "setBrightnessContrast")
    public final void setBrightnessContrast(Obj2Values value) {
        brightnessContrast = value;
    }

    private Obj3Values originOffset;

    @Rank(rank = 2)
    @MemberName(value = "setOriginOffset")
    public final void setOriginOffset(Obj3Values value) {
        originOffset = value;
    }

    private Obj3Values scale;

    @Rank(rank = 3)
    @MemberName(value = "setScale")
    public final void setScale(Obj3Values value) {
        scale = value;
    }

    private Obj3Values turbulence;

    @Rank(rank = 4)
    @MemberName(value = "setTurbulence")
    public final void setTurbulence(Obj3Values value) {
        turbulence = value;
    }

    private boolean clamp;

    /**
     * Ranks 5 to 8 are bound to -clamp, -imfchan, -blendu and -blendv in MaterialReader's option
     * table.
     */
    @Rank(rank = 5)
    @MemberName(value = "setClamp")
    public final void setClamp(boolean value) {
        clamp = value;
    }

    private char imfchan;

    @Rank(rank = 6)
    @MemberName(value = "setImfchan")
    public final void setImfchan(char value) {
        imfchan = value;
    }

    private boolean blendU;

    @Rank(rank = 7)
    @MemberName(value = "setBlendU")
    public final void setBlendU(boolean value) {
        blendU = value;
    }

    private boolean blendV;

    @Rank(rank = 8)
    @MemberName(value = "setBlendV")
    public final void setBlendV(boolean value) {
        blendV = value;
    }

    private double bumpMultiplier;

    @Rank(rank = 9)
    @MemberName(value = "setBumpMultiplier")
    public final void setBumpMultiplier(double value) {
        bumpMultiplier = value;
    }

    public TextureMap(boolean bump) {
        setName("");
        // Bump maps default their channel to 'l' and other maps to 'm'; no other default depends
        // on the bump flag.
        setImfchan(bump ? 'l' : 'm');
        setBumpMultiplier(1.0);
        setClamp(false);
        setBlendU(true);
        setBlendV(true);
        setSharpness(1.0);
        // The default brightness/contrast pair is (0, 1), and the default scale is 1 on each axis.
        setBrightnessContrast(new Obj2Values(0.0, 1.0));
        setOriginOffset(new Obj3Values());
        setScale(new Obj3Values(1.0, 1.0, 1.0));
        setTurbulence(new Obj3Values());
    }
}
