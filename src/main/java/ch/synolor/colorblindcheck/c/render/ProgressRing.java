package ch.synolor.colorblindcheck.c.render;

import static android.opengl.GLES20.*;

/**
 * Simplistic construct for drawing a progress ring graphic.
 */
public class ProgressRing {

    private int program;
    private float[] color;
    private Shape vertices;

    /**
     * Constructor for helping to create a progress ring as a triangle fan around
     * the center point.
     * @param center Center position [x, y]
     * @param radius Radius of the ring
     * @param color  Color to shade with [r, g, b, a]
     * @param program  Program id of the rendering type
     */
    public ProgressRing(float[] center, float radius, float[] color, int program) {
        // Store the program and color
        this.program = program;
        // The caller's array is kept by reference, so later changes to it alter the drawn color.
        this.color = color;

        // Center point followed by 121 points around the ring
        float[] vectors = new float[3 + 3 * 121];
        // The center comes first because GL_TRIANGLE_FAN uses vertex 0 as the hub.
        vectors[0] = center[0];
        vectors[1] = center[1];
        vectors[2] = 0;

        // For i = 0..120 in steps of π/60 (3°), this starts at the top and turns
        // counter-clockwise. Point 120 repeats point 0, which closes the ring.
        for(int i = 0; i <= 120; i++) {
            vectors[i * 3 + 3] = -radius * (float)Math.sin(Math.PI / 60 * i) + center[0];
            vectors[i * 3 + 4] = radius * (float)Math.cos(Math.PI / 60 * i) + center[1];
            vectors[i * 3 + 5] = 0;
        }

        // Create all the new information for this shape
        this.vertices = new Shape(vectors);
    }

    /**
     * Draw function draws the ring based on the given percentage
     * @param mvpMatrix Matrix containing position information
     * @param canvas  Screen viewport layout
     * @param value  Progress value to compute and display
     */
    public void draw(float[] mvpMatrix, Canvas canvas, float value) {
        // Don't even bother drawing if not above 0 or above 1
        if(value <= 0 || value > 1)
            return;

        // Prepare the Vertices position
        int positionHandle = glGetAttribLocation(this.program, "vPosition");
        // Values outside (0, 1] draw nothing. The draw below uses (int)(120 * value) + 2 vertices:
        // 0.5 gives 62, the center plus 61 ring points, which is 60 triangles or half a circle.
        // 1.0 gives all 122.
        glEnableVertexAttribArray(positionHandle);
        this.vertices.layout(canvas);
        // Stride 12 is three packed floats of 4 bytes each.
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 12, this.vertices.getBuffer());

        // Prepare the color
        int colorHandle = glGetUniformLocation(this.program, "vColor");
        // The program must declare vColor and uMVPMatrix. A missing uniform returns -1, which GL
        // ignores in glUniform calls.
        glUniform4fv(colorHandle, 1, this.color, 0);

        // Apply the projection and view transformation
        int mvpMatrixHandle = glGetUniformLocation(this.program, "uMVPMatrix");
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Draw the circle fan
        glDrawArrays(GL_TRIANGLE_FAN, 0, (int)(120 * value) + 2);

        // Clean up
        glDisableVertexAttribArray(positionHandle);
    }
}
