/*
 * Builds voxel shapes for three devices from box lists given in 0–16 pixel units, turned to face
 * the given direction.
 */
package hi.util;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class DeviceShapes {
    public static VoxelShape computer(Direction f) {
        return rotate(new double[][]{
                {9, 0, 0, 16, 16, 11}, {0, 0, 0, 7, 16, 11}, {7, 0, 2, 9, 14, 14},
                {9, 0, 11, 16, 8, 16}, {0, 0, 11, 7, 8, 16}, {9, 8, 11, 15, 15, 15},
                {1, 8, 11, 7, 15, 15}
        }, f);
    }

    public static VoxelShape monitor(Direction f) {
        return rotate(new double[][]{
                {0, 0, 0, 16, 16, 9}, {0, 0, 9, 16, 5, 16}, {1, 5, 9, 15, 15, 15}
        }, f);
    }

    /**
     * Several boxes reach beyond the 0–16 cell (z runs from −64 to 80), so this shape extends into
     * neighbouring blocks.
     */
    public static VoxelShape kh101(Direction f) {
        return rotate(new double[][]{
                {1, 1, -64, 15, 15, 55}, {3, 3, 55, 13, 13, 80},
                {7.95, 13, 55, 8.05, 28, 75},
                {-8.490667, -6.641814, 55, 3, 3, 75},
                {4, 0, 46, 12, 11, 66},
                {0.5, 2, -15.5, 10.5, 4, 38.5},
                {13, -6.641814, 55, 24.490667, 3, 75},
                {5.5, 2, -15.5, 15.5, 4, 38.5}
        }, f);
    }

    /**
     * North, up and down leave the boxes unrotated, while east, south and west apply one, two and
     * three quarter turns. Only x and z change; the y bounds are kept.
     */
    private static VoxelShape rotate(double[][] boxes, Direction f) {
        VoxelShape shape = Shapes.empty();
        int turns = switch (f) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        for (double[] b : boxes) {
            double x1 = b[0], z1 = b[2], x2 = b[3], z2 = b[5];
            // Quarter turn per step around the block's vertical axis
            for (int i = 0; i < turns; i++) {
                // Each turn maps x to 16 − z and z to x, taking new minima from the old maxima so
                // that x1 < x2 still holds. For example, a box at x 0–7, z 0–11 becomes x 5–16, z
                // 0–7.
                double nx1 = 16 - z2, nx2 = 16 - z1, nz1 = x1, nz2 = x2;
                x1 = nx1;
                x2 = nx2;
                z1 = nz1;
                z2 = nz2;
            }
            // Joins every turned box into one shape. Block.box takes pixel units and divides them
            // by 16.
            shape = Shapes.or(shape, Block.box(x1, b[1], z1, x2, b[4], z2));
        }
        return shape;
    }
}
