package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 Base descriptor holding three weighting vectors that are combined with an edge or a point.
 */
public abstract class ForceElement
{
    /**
     * The first two weights default to 0.8 per component. The third defaults to zero, so the third
     * term is zero until restC is set.
     */
    public Vector3 restA = new Vector3(0.8f);
    public Vector3 restB = new Vector3(0.8f);
    public Vector3 restC = new Vector3(0f);
    /**
     Selects how the third term is computed: 0 uses a reflected vector, 1 a normalized difference.
     */
    public int mode = 1;

    /**
     Computes the three weighted terms for an edge.

     @param spring The element supplying the weighting vectors.
     @param edge An instance of Edge class.
     @param vertex0Position Position of the first vertex.
     @param vertex0Velocity Velocity of the first vertex.
     @param vertex1Position Position of the second vertex.
     @param restA Receives the first term in its first element.
     @param restB Receives the second term in its first element.
     @param restC Receives the third term in its first element.
     */
    public static void computeForces(ForceElement spring, Edge edge, Vector3 vertex0Position, Vector3 vertex0Velocity, Vector3 vertex1Position, Vector3[] restA, Vector3[] restB, Vector3[] restC)
    {
        // The first term depends only on the weights and edge.pointA, never on the position
        // arguments.
        Vector3.multiplyComponents(spring.restA, edge.pointA).copyTo(restA[0]);
        // Negative dot products are clamped to 0, which removes the second term instead of
        // reversing it.
        Vector3.multiply(Vector3.multiplyComponents(spring.restB, edge.pointB), MathOps.max(Vector3.dot(vertex0Position.copy(), vertex0Velocity.copy()), 0)).copyTo(restB[0]);
        switch (spring.mode)
        {
            case 0:
                // Mode 0 reflects the negated velocity argument about the position argument.
                Vector3 reflection = Vector3.reflect(Vector3.negate(vertex0Velocity).copy(), vertex0Position.copy()).safeNormalized().copy();
                // The exponent is edge.weight; for example, a dot of 0.5 with weight 2 scales by
                // 0.25.
                Vector3.multiply(Vector3.multiplyComponents(spring.restC, edge.pointC), (float) MathOps.pow(MathOps.max(Vector3.dot(reflection.copy(), vertex1Position.copy()), 0), edge.weight)).copyTo(restC[0]);
                break;
            case 1:
                // Mode 1 uses the normalised difference of the velocity and second-position
                // arguments.
                Vector3 direction = Vector3.subtract(vertex0Velocity, vertex1Position).safeNormalized().copy();
                Vector3.multiply(Vector3.multiplyComponents(spring.restC, edge.pointC), (float) MathOps.pow(MathOps.max(Vector3.dot(vertex0Position.copy(), direction.copy()), 0), edge.weight)).copyTo(restC[0]);
                break;
            default:
                throw new NotImplementedException2();
        }
    }

    /**
     * Point variant of computeForces. pointAt replaces all three edge vectors, and the exponent is
     * fixed at 32.
     */
    public static void computeForcesAt(ForceElement spring, Vector3 pointAt, Vector3 vertex0Position, Vector3 vertex0Velocity, Vector3 vertex1Position, Vector3[] restA, Vector3[] restB, Vector3[] restC)
    {
        Vector3.multiplyComponents(spring.restA, pointAt).copyTo(restA[0]);
        Vector3.multiply(Vector3.multiplyComponents(spring.restB, pointAt), MathOps.max(Vector3.dot(vertex0Position.copy(), vertex0Velocity.copy()), 0)).copyTo(restB[0]);
        switch (spring.mode)
        {
            case 0:
                Vector3 reflection = Vector3.reflect(Vector3.negate(vertex0Velocity).copy(), vertex0Position.copy()).safeNormalized().copy();
                // With a fixed exponent, a dot of 0.9 scales by about 0.034.
                Vector3.multiply(Vector3.multiplyComponents(spring.restC, pointAt), (float) MathOps.pow(MathOps.max(Vector3.dot(reflection.copy(), vertex1Position.copy()), 0), 32.0)).copyTo(restC[0]);
                break;
            case 1:
                Vector3 direction = Vector3.subtract(vertex0Velocity, vertex1Position).safeNormalized().copy();
                Vector3.multiply(Vector3.multiplyComponents(spring.restC, pointAt), (float) MathOps.pow(MathOps.max(Vector3.dot(vertex0Position.copy(), direction.copy()), 0), 32.0)).copyTo(restC[0]);
                break;
            default:
                throw new NotImplementedException2();
        }
    }

    /**
     Sums the contributions of a collection of force elements.

     @param _elements A collection of force elements.
     @param _edge The edge passed to each element.
     @param _v0Position The position of the first vertex.
     @param _v0Velocity The velocity of the first vertex.
     @param _v1Position The position of the second vertex.
     @return The summed vector.
     */
    public static Vector3 sumForces(ItemList<ForceElement> _elements, Edge _edge, Vector3 _v0Position, Vector3 _v0Velocity, Vector3 _v1Position)
    {
        // An empty collection returns the zero vector.
        Vector3 result = Vector3.zero().copy();
        Iterator<ForceElement> force = _elements.iterator();
        try
        {
            while (force.hasNext())
            {
                ForceElement f = force.next();
                // Types are checked in the order Refiner, Projector, SpringElement. An element
                // matching none of them adds nothing.
                if (TypeHelper.isInstanceOf(f, Refiner.class))
                {
                    Vector3.add(result, Refiner.refine(((Refiner) f), _edge, _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
                else if (TypeHelper.isInstanceOf(f, Projector.class))
                {
                    // The edge variant uses interpolateTriangle, while the point variant uses
                    // interpolateQuad.
                    Vector3.add(result, Projector.interpolateTriangle(((Projector) f), _edge, _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
                else if (TypeHelper.isInstanceOf(f, SpringElement.class))
                {
                    Vector3.add(result, SpringElement.computeSpringForces(((SpringElement) f), _edge, _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
            }
        }
        finally
        {
            // The iterator is disposed even if an element throws, provided it is Disposable.
            if (TypeHelper.canCast(force, Disposable.class))
            {
                ((Disposable) force).dispose();
            }
        }

        return result;
    }

    /**
     * Point variant of sumForces, with the same dispatch order, applied at pointAt.
     */
    public static Vector3 sumForcesAt(ItemList<ForceElement> _elements, Vector3 pointAt, Vector3 _v0Position, Vector3 _v0Velocity, Vector3 _v1Position)
    {
        Vector3 result = Vector3.zero().copy();
        Iterator<ForceElement> force = _elements.iterator();
        try
        {
            while (force.hasNext())
            {
                ForceElement f = force.next();
                if (TypeHelper.isInstanceOf(f, Refiner.class))
                {
                    Vector3.add(result, Refiner.refineAt(((Refiner) f), pointAt.copy(), _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
                else if (TypeHelper.isInstanceOf(f, Projector.class))
                {
                    Vector3.add(result, Projector.interpolateQuad(((Projector) f), pointAt.copy(), _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
                else if (TypeHelper.isInstanceOf(f, SpringElement.class))
                {
                    Vector3.add(result, SpringElement.computeSpringForcesAt(((SpringElement) f), pointAt.copy(), _v0Position.copy(), _v0Velocity.copy(), _v1Position.copy())).copyTo(result);
                }
            }
        }
        finally
        {
            if (TypeHelper.canCast(force, Disposable.class))
            {
                ((Disposable) force).dispose();
            }
        }

        return result;
    }
}
