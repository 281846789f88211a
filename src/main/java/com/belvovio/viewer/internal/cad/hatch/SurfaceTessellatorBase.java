/*
 * Provides shared support for surface tessellators that implement CadConverter. The default array
 * conversion yields null unless a subclass overrides it, and a helper wraps a point array into a
 * single-polyline Subpath. The rest searches, by brute force, for the order of up to ten points
 * whose closed loop has the shortest perimeter. reorderTriangles and sortTriangles start from the
 * identity order and run a recursive swap-based permutation search. The search tracks the current
 * permutation, the best one and its length in single-element array holders, so every recursion
 * level updates the same arrays. Lists longer than ten points keep their identity order.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.entity.convert.CadConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;

abstract class SurfaceTessellatorBase implements CadConverter {
    /**
     * @return  Tolerance used when comparing perimeters
     */
    public static float epsilon()
    {
        // Acts as a strict-improvement margin in the searches. A candidate replaces the best order
        // only if it is shorter by more than 0.0001, so ties keep the order found first.
        return 0.0001f;
    }

    /**
     * Default conversion to arrays of points; produces no data.
     *
     * @param entity Entity to convert
     * @param acisEntities Entities table
     * @param scaleTransform Final transformation matrix
     * @param matrix The transform matrix
     * @param virtualLoop The loop
     * @param image The target render
     * @param quality Quality level
     * @return null
     */
    @Override
    public ItemList<Vector3[]> convertEntityArray(Entity2 entity, Dictionary2<Integer, Entity2> acisEntities, Matrix4x4 scaleTransform, Matrix4x4 matrix, Loop virtualLoop, CadSceneBuilder image, StyleWeightPair pair, QualityLevel quality) {
        // Any subclass that does not override this yields null for the array form.
        return null;
    }

    /**
     * Takes any number of points in order; the torus tessellator passes eight.
     */
    protected final Subpath wrapTriangles(Vector3[] triangle)
    {
        Subpath t = new Subpath();
        t.addPolyline(triangle);
        return t;
    }

    /**
     * Reorders array of points to make the perimeter minimal
     *
     * @param vertices Vertices
     * @param trimmings Trimming vertices
     * @param finalOrder Whether the best order is always searched for
     * @param order Receives the chosen order of vertices
     * @return Ordered points
     */
    protected static Vector3[] reorderTriangles(ItemList<Vector4> vertices, ItemList<Vector3> trimmings, boolean finalOrder, int[][] order)
    {
        // order is an out parameter: order[0] receives the permutation. It is computed from the
        // positions in vertices and applied to trimmings, so the two lists are expected to be
        // parallel, index for index.
        order[0] = computeOrder(vertices, finalOrder);
        Vector3[] triangles = new Vector3[vertices.size()];
        for (int i = 0; i < trimmings.size(); i++)
            triangles[i] = trimmings.get_Item(order[0][i]);

        return triangles;
    }

    /**
     * Reorders array of points to make the perimeter minimal
     *
     * @param points Points
     * @return Ordered points
     */
    protected static Vector3[] sortTriangles(ItemList<Vector3> points)
    {
        int[] order = computeShortestOrder(points);
        Vector3[] reorderedItems = new Vector3[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            reorderedItems[i] = points.get_Item(order[i]);
        }
        return reorderedItems;
    }

    /**
     * The first permutation the search visits is the identity, and the initial bound is
     * Float.MAX_VALUE. So when the search runs, the identity is recorded first and replaced only
     * by a strictly shorter loop.
     */
    private static int[] computeOrder(ItemList<Vector4> vertices, boolean useShortestBfsSearch)
    {
        int[] perm = new int[vertices.size()];
        int[] bestPerm = new int[vertices.size()];
        for (int i = 0; i < vertices.size(); i++)
        {
            perm[i] = i;
            bestPerm[i] = i;
        }

        //Search for the order with the shortest perimeter (up to 10 points)
        double minLengthOfPerimeter = Float.MAX_VALUE;
        // The search runs for at most 10 points, because 10! = 3,628,800 leaves and 11! is about
        // 39.9 million. It is skipped for 3 points unless useShortestBfsSearch is set; every order
        // of a triangle has the same perimeter anyway. It is also skipped for 6 points when the
        // flag is off and isCoplanar finds no coplanar edge pair. In either case the identity
        // order is returned.
        if (vertices.size() <= 10 && (useShortestBfsSearch || (vertices.size() != 3 && vertices.size() != 6) ||
                (vertices.size() == 6 && isCoplanar(vertices))))
        {
            // Single-element holders let the recursion write into the same arrays, so bpb[0] is
            // the bestPerm array itself, filled in place.
            int[][] bp = new int[][]
                    {
                            perm
                    },
                    bpb = new int[][]
                            {
                                    bestPerm
                            };
            double[] dist = new double[]
                    {
                            minLengthOfPerimeter
                    };
            searchOrders(0, bp, bpb, dist, vertices);
            perm = bp[0];

            bestPerm = bpb[0];
            minLengthOfPerimeter = dist[0];
        }
        return bestPerm;
    }

    private static int[] computeShortestOrder(ItemList<Vector3> points)
    {
        int[] perm = new int[points.size()];
        int[] bestPerm = new int[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            perm[i] = i;
            bestPerm[i] = i;
        }

        //Search for the order with the shortest perimeter (up to 10 points)
        double minLengthOfPerimeter = Float.MAX_VALUE;
        // Unlike computeOrder, only the size limit applies, so any list of up to ten points is
        // searched.
        if (points.size() <= 10)
        {
            int[][] bp = new int[][]
                    {
                            perm
                    },
                    bpb = new int[][]
                            {
                                    bestPerm
                            };
            double[] dist = new double[]
                    {
                            minLengthOfPerimeter
                    };
            searchOrdersByPerimeter(0, bp, bpb, dist, points);
            perm = bp[0];
            bestPerm = bpb[0];
            minLengthOfPerimeter = dist[0];
        }
        return bestPerm;
    }

    private static boolean isCoplanar(ItemList<Vector4> trimming)
    {
        // Each edge i runs from point i to the next point, wrapping from the last point to the
        // first.
        for (int i = 0; i < trimming.size(); i++)
        {
            Vector4 point1 = trimming.get_Item(i);
            Vector4 point2 = trimming.get_Item(i == trimming.size() - 1 ? 0 : i + 1);
            for (int j = 0; j < trimming.size(); j++)
            {
                // Skips the edge itself, its neighbours and the wrap-around neighbour (|j - i| = n
                // - 1), leaving only non-adjacent edge pairs.
                if ((MathOps.abs(j - i) > 1) && (MathOps.abs(j - i) != trimming.size() - 1))
                {
                    Vector4 point3 = trimming.get_Item(j);
                    Vector4 point4 = trimming.get_Item(j == trimming.size() - 1 ? 0 : j + 1);
                    Vector4 v1 = Vector4.subtract(point2, point1);
                    //Vector subtraction
                    Vector4 v2 = Vector4.subtract(point4, point3);

                    Vector4 v3 = Vector4.subtract(point3, point1);

                    // Computes the scalar triple product v1 · (v2 × v3). It is zero when the two
                    // edge directions and the offset between their starts lie in one plane. For
                    // six points all with z = 0, every term has a z factor, so a is 0 at the first
                    // pair (i = 0, j = 2).
                    double a = v1.getX() * v2.getY() * v3.getZ() - v1.getX() * v3.getY() * v2.getZ() - v2.getX() * v1.getY() * v3.getZ() +
                            v2.getX() * v3.getY() * v1.getZ() + v3.getX() * v1.getY() * v2.getZ() - v3.getX() * v2.getY() * v1.getZ();
                    // The comparison is exact, with no epsilon. The method returns true on the
                    // first non-adjacent pair giving 0, and false only if none does.
                    if (a == 0)
                        return true;

                }

            }
        }
        return false;
    }

    private static void searchOrders(int start, int[][] permutation, int[][] bestPermutation, double[] distance, ItemList<Vector4> vertices)
    {
        int n = vertices.size();
        // Each leaf is a complete permutation, n! in all. Rotations and reversals of a loop have
        // equal perimeters, so many leaves tie.
        if (start == n)
        {
            //A new order reached, so compute its perimeter
            double lengthOfPerimeter = perimeter(vertices, permutation[0]);
            if (lengthOfPerimeter - distance[0] < -epsilon())
            {
                //The candidate order is better so memorize it
                distance[0] = lengthOfPerimeter;
                System.arraycopy(permutation[0], 0, bestPermutation[0], 0, permutation[0].length);
            }
        }
        else
        {
            //Permute the order of the candidate's rest points and look for the "best" permutation
            for (int i = start; i < n; i++)
            {
                // Swap the candidate into position start, recurse on the rest, then swap back so
                // the array is restored before the next i. For 3 points the leaves come in the
                // order 012, 021, 102, 120, 210, 201.
                swap(permutation, start, i);
                searchOrders(start + 1, permutation, bestPermutation, distance, vertices);
                swap(permutation, start, i);
            }
        }
    }

    private static void searchOrdersByPerimeter(int start, int[][] permutation, int[][] bestPermutation, double[] distance, ItemList<Vector3> vertices)
    {
        int n = vertices.size();
        if (start == n)
        {
            //A new order reached, so compute its perimeter
            double lengthOfPerimeter = perimeterOfTriangles(vertices, permutation[0]);
            if (lengthOfPerimeter - distance[0] < -epsilon())
            {
                //The candidate order is better so memorize it
                distance[0] = lengthOfPerimeter;
                // Records the candidate in bestPermutation[0], with the same arguments as the
                // arraycopy in searchOrders.
                ArrayUtils2.copy(permutation[0], 0, bestPermutation[0], 0, permutation[0].length);
            }
        }
        else
        {
            //Permute the order of the candidate's rest points and look for the "best" permutation
            for (int i = start; i < n; i++)
            {
                swap(permutation, start, i);
                searchOrdersByPerimeter(start + 1, permutation, bestPermutation, distance, vertices);
                swap(permutation, start, i);
            }
        }
    }

    /**
     * Swaps two entries of the array held in the single-element holder, leaving the holder itself
     * unchanged.
     */
    private static void swap(int[][] permutation, int x, int y)
    {
        int temp = permutation[0][x];
        permutation[0][x] = permutation[0][y];
        permutation[0][y] = temp;
    }

    private static double perimeter(ItemList<Vector4> vertices, int[] orders)
    {
        double sum = 0;
        for (int i = 0; i < orders.length; i++)
        {
            // The last point connects back to the first, so the loop is closed. For a unit square
            // in order 0,1,2,3 the sum is 4; in order 0,2,1,3 it is 2 + 2√2, about 4.83. Only x, y
            // and z are used.
            int j = i == orders.length - 1 ? 0 : i + 1;
            double dx = vertices.get_Item(orders[i]).getX() - vertices.get_Item(orders[j]).getX();
            double dy = vertices.get_Item(orders[i]).getY() - vertices.get_Item(orders[j]).getY();
            double dz = vertices.get_Item(orders[i]).getZ() - vertices.get_Item(orders[j]).getZ();
            sum += MathOps.sqrt(dx * dx + dy * dy + dz * dz);

        }
        return sum;
    }

    private static double perimeterOfTriangles(ItemList<Vector3> vertices, int[] orders)
    {
        double sum = 0;
        for (int i = 0; i < orders.length; i++)
        {
            // Closes the loop the same way as perimeter, with a single point giving 0.
            int j = i == orders.length - 1 ? 0 : i + 1;
            double dx = vertices.get_Item(orders[i]).getX() - vertices.get_Item(orders[j]).getX();
            double dy = vertices.get_Item(orders[i]).getY() - vertices.get_Item(orders[j]).getY();
            double dz = vertices.get_Item(orders[i]).getZ() - vertices.get_Item(orders[j]).getZ();
            sum += MathOps.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return sum;
    }
}
