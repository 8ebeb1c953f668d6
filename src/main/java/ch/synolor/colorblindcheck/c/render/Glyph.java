package ch.synolor.colorblindcheck.c.render;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * Texture holding a rendered text glyph.
 */

public class Glyph {

    //###  Properties  ###########################################
    private int program;
    /**
     * A direct buffer in native byte order lets GL read the coordinates outside the Java heap.
     */
    private FloatBuffer texCoords;
    private int[] textureIds;
    private int textureSlot;
    /**
     * activeTexture is a GL_TEXTUREn enum, while textureSlot is the integer n given to the
     * sampler. They must name the same unit or the sampler reads another texture.
     */
    private int activeTexture;
    private RenderBuffers indices;

    private int mvpLocation;
    private int positionLocation;
    private int textureLocation;
    private int opacityLocation;
    private int texCoordLocation;

    //###  Methods  ##############################################

    /**
     * Constructor for helping to create a Glyph texture.
     * @param character Text drawn into the texture
     * @param textureSlot Texture slot passed to the sampler
     * @param activeTexture Texture unit activated for this texture
     * @param program Shader program handle
     */
    public Glyph(String character, int textureSlot, int activeTexture, int program) {

        this.program = program;
        this.textureSlot = textureSlot;
        this.activeTexture = activeTexture;

        // draw() takes its index count and index buffer from this object.
        this.indices = new RenderBuffers();

        // Tex Coords:  CCW beginning at the LB
        float coords[] = new float[] {
                0, 0,   // LB
                0, 1,    // LT
                1, 1,    // RT
                1, 0     // RB
        };

        // 4 bytes per float: the 8 coordinates need 32 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.texCoords = bb.asFloatBuffer();
        this.texCoords.put(coords);
        // Rewind so GL reads from the first coordinate.
        this.texCoords.position(0);

        // Generate a texture from a bitmap of letter
        this.textureIds = new int[1];
        glGenTextures(1, this.textureIds, 0);
        // Activate and bind before setting parameters and uploading, so both apply to this
        // texture.
        glActiveTexture(activeTexture);
        glBindTexture(GL_TEXTURE_2D, this.textureIds[0]);

        // Generate the bitmap
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        // Cleared to fully transparent so only the text pixels carry alpha.
        b.eraseColor(0x00000000);

        Paint paint = new Paint();
        paint.setTextSize(64);
        paint.setAntiAlias(true);
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        // A baseline at y = 56 in the 64-pixel bitmap leaves 8 pixels for descenders. Text starts
        // at x = 0, and anything past 64 pixels is cut off.
        c.drawText(character, 0, 56, paint);

        // Set some filtering
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // No mipmaps are built, so the min filter must stay a non-mipmap mode or the texture is
        // incomplete.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0);

        // GL keeps its own copy after texImage2D, so the bitmap can be freed.
        b.recycle();
    }

    /**
     * Draws the texture to screen.
     * @param mvpMatrix  Model view projection matrix
     * @param vertices  Vertices for the texture quad
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertices) {
        // Definitely enable and set up our mappings
        glEnable(GL_BLEND);
        // Blending lets the transparent parts of the bitmap show what lies behind.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // Enable texture mapping
        glActiveTexture(this.activeTexture);
        glBindTexture(GL_TEXTURE_2D, this.textureIds[0]);

        // Specify the opacity
        this.opacityLocation = glGetUniformLocation(this.program, "f_opacity");
        // Glyphs always draw fully opaque.
        glUniform1f(this.opacityLocation, 1.0f);

        // Add the vertex front location information
        this.positionLocation = glGetAttribLocation(this.program, "vPosition");
        glEnableVertexAttribArray(this.positionLocation);
        // The vertices must be packed xyz floats for the four corners, in the same order as
        // texCoords: LB, LT, RT, RB.
        glVertexAttribPointer(this.positionLocation, 3, GL_FLOAT, false, 0, vertices);

        // Add the texture coordinate information
        this.texCoordLocation = glGetAttribLocation(this.program, "a_texCoord");
        glEnableVertexAttribArray(this.texCoordLocation);
        glVertexAttribPointer(this.texCoordLocation, 2, GL_FLOAT, false, 0, this.texCoords);

        // Add the matrix information
        this.mvpLocation = glGetUniformLocation(this.program, "uMVPMatrix");
        glUniformMatrix4fv(this.mvpLocation, 1, false, mvpMatrix, 0);

        // Pass in the texture information
        this.textureLocation = glGetUniformLocation(this.program, "s_texture");
        glUniform1i(this.textureLocation, this.textureSlot);

        // Execute the draw with index pointer information
        glDrawElements(
                GL_TRIANGLES, this.indices.getIndexCount(),
                GL_UNSIGNED_SHORT, this.indices.getIndexBuffer());

        // Clean up after ourselves
        glDisableVertexAttribArray(this.positionLocation);
        // Disabling the arrays keeps later draws from reading these pointers.
        glDisableVertexAttribArray(this.texCoordLocation);

        // Disable alpha blending
        glDisable(GL_BLEND);
    }
}
