/*
 * Parses a text drawable from a WHIP stream and keeps its insertion point, string, optional
 * scoring blocks, optional bounds and a font slot. readOperation picks a record layout by record
 * kind and fills the fields. For kind 0 it then runs transformPosition, which passes the position
 * and any bounds points through stream.readPointDelta. The transform methods later map the
 * position and any bounds through a Matrix4. The bounding box is built lazily from the position
 * when it is first requested.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.viewer.internal.c.a.cd.core.drawing.TextDrawableState;
import com.belvovio.viewer.internal.c.a.cd.core.drawing.DrawableState;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.visitors.WhipObjectVisitor;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.core.opcodes.DefaultOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.text.CharConversions;

public class DwfWhipText extends DwfWhipDrawable {
    /**
     * File version from which the tagged layout carries a fourth scoring block after the bounds;
     * older files end after the bounds.
     */
    private static final int RESERVED_MIN_VERSION = 600;
    /**
     * Lowest file version for which a kind-0 record is parsed; it is also passed as the second
     * argument to stream.readPoints.
     */
    private static final int BINARY_MIN_VERSION = 32;
    private DwfWhipLogicalPoint position;
    private DwfString text;
    /**
     * Overscore, underscore, bounds and reserved stay null unless the tagged layout reads them, so
     * callers must check them for null.
     */
    private DwfWhipTextOptionScoring overscore;
    private DwfWhipTextOptionScoring underscore;
    private DwfWhipTextOptionBounds bounds;
    private DwfWhipTextOptionScoring reserved;
    /**
     * readOperation never assigns this; only setFont does.
     */
    private DwfWhipFont font;

    public DwfWhipLogicalPoint getPosition() {
        return this.position;
    }

    public void setPosition(DwfWhipLogicalPoint value) {
        this.position = value;
    }

    public DwfString getText() {
        return this.text;
    }

    public void setText(DwfString value) {
        this.text = value;
    }

    public DwfWhipTextOptionScoring getOverscore() {
        return this.overscore;
    }

    public void setOverscore(DwfWhipTextOptionScoring value) {
        this.overscore = value;
    }

    public DwfWhipTextOptionScoring getUnderscore() {
        return this.underscore;
    }

    public void setUnderscore(DwfWhipTextOptionScoring value) {
        this.underscore = value;
    }

    public DwfWhipTextOptionBounds getBounds() {
        return this.bounds;
    }

    public void setBounds(DwfWhipTextOptionBounds value) {
        this.bounds = value;
    }

    public DwfWhipTextOptionScoring getReserved() {
        return this.reserved;
    }

    public void setReserved(DwfWhipTextOptionScoring value) {
        this.reserved = value;
    }

    public DwfWhipFont getFont() {
        return this.font;
    }

    public void setFont(DwfWhipFont value) {
        this.font = value;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // Both minPoint and maxPoint are filled by one computeMinMaxPoints call, so a null in
        // either one recomputes both.
        if (minPoint == null) {
            computeMinMaxPoints();
        }
        return minPoint;
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        if (maxPoint == null) {
            computeMinMaxPoints();
        }
        return maxPoint;
    }

    @Override
    public DrawableState createDrawableState() {
        return new TextDrawableState();
    }

    @Override
    public void accept(WhipObjectVisitor v) {
        // A null visitor is ignored rather than dereferenced.
        if (v == null) {
            return;
        }
        v.visitText(this);
    }

    /**
     Reads common data and operation

     @param dwfReader W2D reader
     @param stream    Stream
     */
    @Override
    public void readOperation(WhipOpcode dwfReader, WhipStream stream) {
        // The base reader runs first, so the common data is consumed before the text fields.
        super.readOperation(dwfReader, stream);
        // Kind 0 chooses its layout from the format tag, and kind 1 reads one point and one
        // string. Any other kind throws InvalidFormatException.
        switch (dwfReader.getRecordKind()) {
            case 0:
                // Files older than BINARY_MIN_VERSION read nothing here, but transformPosition
                // below still runs.
                if (stream.getObjectContext().getFileVersion().getVersionNumber() >= BINARY_MIN_VERSION) {
                    // The first character of the format tag decides the layout. This fixed control
                    // character selects the full layout with scoring and bounds, 'x' selects the
                    // position and string only, and any other character throws.
                    char formatTag = CharConversions.intToChar((int) '\u0018');
                    if (dwfReader.getFormatTag().charAt(0) == formatTag) {
                        // The option blocks are read with this fresh DefaultOpcode instead of
                        // dwfReader. Their record-kind checks therefore see this opcode's kind,
                        // not the text record's kind.
                        DefaultOpcode lineType = new DefaultOpcode();
                        this.setPosition(stream.readPoints(1, BINARY_MIN_VERSION)[0]);
                        this.setText(new DwfString());
                        this.getText().read(stream);

                        this.setOverscore(new DwfWhipTextOptionScoring());
                        this.getOverscore().readOperation(lineType, stream);
                        this.setUnderscore(new DwfWhipTextOptionScoring());
                        this.getUnderscore().readOperation(lineType, stream);
                        this.setBounds(new DwfWhipTextOptionBounds());
                        this.getBounds().readOperation(lineType, stream);
                        // Example: a version 600 file reads four option blocks, while a version
                        // 599 file reads three and leaves reserved null.
                        if (stream.getObjectContext().getFileVersion().getVersionNumber() >= RESERVED_MIN_VERSION) {
                            this.setReserved(new DwfWhipTextOptionScoring());
                            this.getReserved().readOperation(lineType, stream);
                        }
                    } else if (dwfReader.getFormatTag().charAt(0) == 'x') {
                        this.setPosition(stream.readPoints(1, BINARY_MIN_VERSION)[0]);

                        this.setText(new DwfString());
                        this.getText().read(stream);
                    } else {
                        throw new InvalidFormatException("Operation code is not valid for this object");
                    }
                }

                // This runs for every kind-0 record after its branch has finished.
                transformPosition(stream);
                break;
            case 1:
                this.setPosition(stream.readPoint());
                this.setText(new DwfString());
                this.getText().read(stream);
                // Kind 1 reads no scoring or bounds blocks, so those fields keep their previous
                // values; the rest of the record is skipped here.
                dwfReader.skipPending(stream);
                break;
            default:
                throw new InvalidFormatException("Operation code is not valid for this object");
        }

        if (((DwfFileHeuristics) stream.getFileHeuristics().getValue()).shouldApplyTransform()) {

        }
        this.setDirty(true);
    }

    /**
     Transforms coordinates of given DWF section

     @param stream            Stream
     @param matrixTransform3D Transform matrix
     */
    @Override
    public void transformWithContext(WhipStream stream, Matrix4 matrixTransform3D) {
        // A null matrix leaves the position and bounds unchanged. Unlike transform, this method
        // does not call the base class method.
        if (matrixTransform3D == null) {
            return;
        }
        this.setPosition(matrixTransform3D.transformPoint(this.getPosition()));
        if (this.getBounds() != null) {
            this.getBounds().transformWithContext(stream, matrixTransform3D);
        }
    }

    /**
     Transforms coordinates of given DWF section

     @param matrixTransform3D Transform matrix
     */
    @Override
    public void transform(Matrix4 matrixTransform3D) {
        // The base transform runs before the null check, so it also receives a null matrix.
        super.transform(matrixTransform3D);
        if (matrixTransform3D == null) {
            return;
        }
        this.setPosition(matrixTransform3D.transformPoint(this.getPosition()));
        if (this.getBounds() != null) {
            this.getBounds().transform(matrixTransform3D);
        }
    }

    /**
     * The position is updated before the bounds points. Both go through readPointDelta on the same
     * stream, in the same order in which they were read.
     */
    private void transformPosition(WhipStream stream) {
        this.setPosition(stream.readPointDelta(this.getPosition()));
        if (this.getBounds() != null) {
            this.getBounds().transformPoints(stream);
        }
    }

    /**
     * Both corners sit at the insertion position with z set to 0, so the box is a single point.
     * For example, a position of (10, 4) gives a min and max of (10, 4, 0).
     */
    private void computeMinMaxPoints() {
        double x = getPosition().getX();
        // Minimum corner
        minPoint = new Cad3DPoint(x, getPosition().getY(), 0);

        // Maximum corner
        maxPoint = new Cad3DPoint(x, getPosition().getY(), 0);
    }
}
