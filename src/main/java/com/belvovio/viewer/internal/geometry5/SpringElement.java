package com.belvovio.viewer.internal.geometry5;

/**
 Force element that works along the direction opposite to its anchor.
 */
public class SpringElement
    extends ForceElement
{
    /**
     Anchor vector; its negated, normalized form is used as the pull direction.
     */
    public Vector3 anchor = Vector3.negate(Vector3.forward()).copy();
    /**
     Creates a new instance of Spring Force Element object.

     @param anchor The anchor vector.
     */
    public SpringElement(Vector3 anchor)
    {
        // Overwrites the default anchor, which was the negated forward vector.
        anchor.copyTo(this.anchor);
    }

    /**
     Sums the three terms computed for an edge.

     @param spring An instance of Spring Force Element descriptor.
     @param edge An instance of Edge class.
     @param vertex0Position Position of the first vertex.
     @param vertex0Velocity Velocity of the first vertex.
     @param vertex1Position Position of the second vertex.
     @return The sum of the three terms.
     */
    public static Vector3 computeSpringForces(SpringElement spring, Edge edge, Vector3 vertex0Position, Vector3 vertex0Velocity, Vector3 vertex1Position)
    {
        // Pull is the normalised negated anchor, so the default anchor pulls along forward.
        Vector3 pull = Vector3.negate(spring.anchor).safeNormalized().copy();
        Vector3 springForce0 = new Vector3();
        Vector3 dampingForce0 = new Vector3();
        Vector3 dampingForce1 = new Vector3();
        // Pull fills the velocity slot, and the normalised difference vertex1Position minus
        // vertex0Velocity fills the second-position slot. The one-element arrays act as
        // out-parameters.
        computeForces(spring, edge, vertex0Position.copy(), pull.copy(), Vector3.subtract(vertex1Position, vertex0Velocity).safeNormalized().copy(), new Vector3[]{springForce0}, new Vector3[]{dampingForce0}, new Vector3[]{dampingForce1});
        springForce0.copyTo(springForce0);
        dampingForce0.copyTo(dampingForce0);
        dampingForce1.copyTo(dampingForce1);
        // The result is the plain sum of the three terms, with no extra weighting.
        return Vector3.add(Vector3.add(springForce0, dampingForce0), dampingForce1);
    }

    /**
     Sums the three terms computed for a given point.

     @param spring An instance of Spring Force Element descriptor.
     @param pointAt An instance of a specified point.
     @param vertex0Position Position of the first vertex.
     @param vertex0Velocity Velocity of the first vertex.
     @param vertex1Position Position of the second vertex.
     @return The sum of the three terms.
     */
    public static Vector3 computeSpringForcesAt(SpringElement spring, Vector3 pointAt, Vector3 vertex0Position, Vector3 vertex0Velocity, Vector3 vertex1Position)
    {
        // Same argument mapping as computeSpringForces, with pointAt in place of the edge.
        Vector3 pull = Vector3.negate(spring.anchor).safeNormalized().copy();
        Vector3 springForce0 = new Vector3();
        Vector3 dampingForce0 = new Vector3();
        Vector3 dampingForce1 = new Vector3();
        computeForcesAt(spring, pointAt.copy(), vertex0Position.copy(), pull.copy(), Vector3.subtract(vertex1Position, vertex0Velocity).safeNormalized().copy(), new Vector3[]{springForce0}, new Vector3[]{dampingForce0}, new Vector3[]{dampingForce1});
        springForce0.copyTo(springForce0);
        dampingForce0.copyTo(dampingForce0);
        dampingForce1.copyTo(dampingForce1);
        return Vector3.add(Vector3.add(springForce0, dampingForce0), dampingForce1);
    }
}
