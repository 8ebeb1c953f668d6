/*
 * Lazily created singleton that gives the quad corners of each cell in an 18-cell layout centred
 * near the origin. It also stores a scale taken from the display density.
 */
package ch.synolor.colorblindcheck.view.test;

/**
 * Singleton that computes the vertex positions of the grid cells.
 */
public class GridGeometry {
    private static GridGeometry instance;
    private float scale;

    private GridGeometry() {
    }

    public static GridGeometry getInstance() {
        if (instance == null) {
            instance = new GridGeometry();
        }
        return instance;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Cells sit on a pitch of 0.1, which is the 0.09375 size plus the 0.00625 gap. For x=0, y=0
     * this gives left -0.9 and bottom 0.8, and y grows downward.
     */
    public float[] cellVertices(int x, int y) {
        float[] vertexPositions = new float[12];

        float cellSize = 0.09375f;
        float cellGap = 0.00625f;

        // bottom left
        vertexPositions[0] = (-9 + x) * (cellSize + cellGap);
        vertexPositions[1] = (cellGap + cellSize) * (9 - (y + 1));
        vertexPositions[2] = 0.0f;

        // top left
        vertexPositions[3] = vertexPositions[0];
        vertexPositions[4] = vertexPositions[1] + cellSize;
        vertexPositions[5] = 0.0f;

        // top right
        vertexPositions[6] = vertexPositions[0] + cellSize;
        vertexPositions[7] = vertexPositions[1] + cellSize;
        vertexPositions[8] = 0.0f;

        // bottom right
        vertexPositions[9] = vertexPositions[0] + cellSize;
        vertexPositions[10] = vertexPositions[1];
        vertexPositions[11] = 0.0f;

        return vertexPositions;
    }

    public float getCellSize() {
        // This is twice the drawn cell size; TargetStage uses it as the half-width of the touch
        // hit box.
        return 0.1875f;
    }
}
