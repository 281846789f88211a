/*
 * Reads the insert's X, Y and Z scale behind a one-byte flag that decides how many values follow,
 * and writes it back. readScale fills the scale from whichever flag it finds. writeScale picks
 * flag 3, 2 or 0 from the current values and never writes 1.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ScaledInsertEntity extends InsertObjectEntity {
    public ScaledInsertEntity(CadInsertObject insertObject, int index, DrawingHeader header) {
        super(insertObject, index, header);
    }

    // Scale flag: 3 = unit scale, 1 = X is 1.0, 2 = uniform scale, 0 = X stored with Y and Z defaulting to X
    @Override
    protected void readScale() {
        byte scale = this.readByte();
        // Each flag is tested separately on the byte masked to 0 to 255; a value outside 0 to 3
        // matches none and leaves the scale unchanged.
        if ((scale & 255) == 3) {
            this.getInsertObject().setScaleX(1.0D);
            this.getInsertObject().setScaleY(1.0D);
            this.getInsertObject().setScaleZ(1.0D);
        }

        if ((scale & 255) == 1) {
            this.getInsertObject().setScaleX(1.0D);
            this.getInsertObject().setScaleY(this.readBitDouble(1.0D));
            this.getInsertObject().setScaleZ(this.readBitDouble(1.0D));
        }

        if ((scale & 255) == 2) {
            this.getInsertObject().setScaleX(this.readRawDouble());
            this.getInsertObject().setScaleY(this.getInsertObject().getScaleX());
            this.getInsertObject().setScaleZ(this.getInsertObject().getScaleX());
        }

        if ((scale & 255) == 0) {
            this.getInsertObject().setScaleX(this.readRawDouble());
            // Y and Z take the X just read as their default, so an X of 2.5 is passed to
            // readBitDouble as the default for both.
            this.getInsertObject().setScaleY(this.readBitDouble(this.getInsertObject().getScaleX()));
            this.getInsertObject().setScaleZ(this.readBitDouble(this.getInsertObject().getScaleX()));
        }
    }

    @Override
    protected void writeScale() {
        // Checked in order: (1,1,1) gives flag 3 and no doubles, (2,2,2) gives flag 2 and one raw
        // double 2.0, and (1,2,3) gives flag 0 and three raw doubles.
        if (this.getInsertObject().getScaleX() == 1.0D && this.getInsertObject().getScaleY() == 1.0D && this.getInsertObject().getScaleZ() == 1.0D) {
            this.streamHelper.writeByte((short) 3);
        } else if (this.getInsertObject().getScaleY() == this.getInsertObject().getScaleX() && this.getInsertObject().getScaleZ() == this.getInsertObject().getScaleX()) {
            this.streamHelper.writeByte((short) 2);
            this.streamHelper.writeRawDouble(this.getInsertObject().getScaleX());
        } else {
            this.streamHelper.writeByte((short) 0);
            this.streamHelper.writeRawDouble(this.getInsertObject().getScaleX());
            this.streamHelper.writeRawDouble(this.getInsertObject().getScaleY());
            this.streamHelper.writeRawDouble(this.getInsertObject().getScaleZ());
        }

    }
}
