package ch.synolor.colorblindcheck.c.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices in normalised coordinates and the buffer GL reads them from once placed on a canvas.
 */

public class Shape {

    private float[] vertices;
    /**
     * Direct buffer in native order, so GL can read it outside the Java heap.
     */
    private FloatBuffer buffer;

    /**
     * Constructor for a square, corners CCW beginning at the LB: LB, LT, RT, RB.
     * @param x  Left edge
     * @param y  Bottom edge
     * @param size  Side length
     */
    public Shape(float x, float y, float size) {
        this(new float[] {
                x, y, 0,                // LB
                x, y + size, 0,         // LT
                x + size, y + size, 0,  // RT
                x + size, y, 0          // RB
        });
    }

    /**
     * Constructor for any shape given as packed xyz floats.
     * @param vertices  Vertices [x, y, z, ...]
     */
    public Shape(float[] vertices) {
        this.vertices = vertices;
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.buffer = bb.asFloatBuffer();
        this.buffer.put(vertices);
        this.buffer.position(0);
    }

    /**
     * Writes the vertices placed on the canvas into the buffer; z is kept.
     * @param canvas  Placement to apply
     */
    public void layout(Canvas canvas) {
        for (int i = 0; i < this.vertices.length; i += 3) {
            this.buffer.put(i, canvas.placeX(this.vertices[i]));
            this.buffer.put(i + 1, canvas.placeY(this.vertices[i + 1]));
            this.buffer.put(i + 2, this.vertices[i + 2]);
        }
        this.buffer.position(0);
    }

    public FloatBuffer getBuffer() {
        return this.buffer;
    }
}
