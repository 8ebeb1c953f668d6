package ch.synolor.colorblindcheck.view.render;

import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.RenderBuffers;
import ch.synolor.colorblindcheck.c.render.Shape;

import static android.opengl.GLES20.*;

/**
 * Draws one grid cell as a quad in the colour program.
 */
public class CellDrawer {

    private Shape cell;
    private int program;
    private RenderBuffers buffers;

    /**
     * @param cellVertices  Corners LB, LT, RT, RB as packed xyz floats
     * @param program  Colour program handle (uMVPMatrix, vPosition, vColor)
     * @param buffers  Index buffer shared by all cells
     */
    public CellDrawer(float[] cellVertices, int program, RenderBuffers buffers) {
        this.cell = new Shape(cellVertices);
        this.program = program;
        this.buffers = buffers;
    }

    public void draw(float[] mvpMatrix, Canvas canvas, float[] rgba) {
        this.cell.layout(canvas);

        int positionHandle = glGetAttribLocation(this.program, "vPosition");
        glEnableVertexAttribArray(positionHandle);
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 12, this.cell.getBuffer());

        glUniform4fv(glGetUniformLocation(this.program, "vColor"), 1, rgba, 0);
        glUniformMatrix4fv(glGetUniformLocation(this.program, "uMVPMatrix"), 1, false, mvpMatrix, 0);

        glDrawElements(GL_TRIANGLES, this.buffers.getIndexCount(), GL_UNSIGNED_SHORT,
                this.buffers.getIndexBuffer());

        glDisableVertexAttribArray(positionHandle);
    }
}
