package ch.synolor.colorblindcheck.c.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * Textured sprite loaded from a drawable resource.
 */

public class NotificationSprite {

    //###  Properties  ###########################################
    private int program;
    private FloatBuffer texCoords;
    private int[] textureIds;
    private int textureSlot;
    private int activeTexture;
    private RenderBuffers indices;
    /**
     * Multiplies the texture alpha in the shader; it starts at 1.0.
     */
    private float opacity;

    private int mvpLocation;
    private int positionLocation;
    private int textureLocation;
    private int opacityLocation;
    private int texCoordLocation;

    //###  Accessors & Mutators  #################################

    public void setOpacity(float opacity) {
        // Takes effect on the next draw; the value is not clamped.
        this.opacity = opacity;
    }

    //###  Methods  ##############################################

    /**
     * Constructor that loads the named drawable into a texture.
     * @param sprite  Id name of the resource to utilize
     * @param textureSlot Texture storage slot number
     * @param activeTexture  Texture unit activated for this texture
     * @param program  Shader program handle
     */
    public NotificationSprite(String sprite, int textureSlot, int activeTexture, int program) {

        this.program = program;
        this.textureSlot = textureSlot;
        this.activeTexture = activeTexture;

        this.indices = new RenderBuffers();
        this.opacity = 1.0f;

        // Tex Coords:  CCW beginning at the LB
        float coords[] = new float[] {
                0, 0,   // LB
                0, 1,    // LT
                1, 1,    // RT
                1, 0     // RB
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.texCoords = bb.asFloatBuffer();
        this.texCoords.put(coords);
        this.texCoords.position(0);

        // Generate a texture from the drawable resource
        this.textureIds = new int[1];
        glGenTextures(1, this.textureIds, 0);
        Context c = ColorBlindCheckApp.getContext();
        // The name must match a drawable in the app package. getIdentifier returns 0 when none
        // exists.
        int resId = c.getResources().getIdentifier("drawable/" + sprite, null, c.getPackageName());
        Bitmap b = BitmapFactory.decodeResource(c.getResources(), resId);
        // The bitmap is decoded before the unit is activated and the texture bound, so parameters
        // and upload target this texture.
        glActiveTexture(activeTexture);
        glBindTexture(GL_TEXTURE_2D, this.textureIds[0]);

        // Set some filtering
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // No mipmaps are built, so GL_LINEAR keeps the texture complete.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0);

        // The upload has copied the pixels, so the bitmap can be freed here.
        b.recycle();
    }

    /**
     * Draws the texture to screen.
     * @param mvpMatrix  Model view projection matrix
     * @param shape  Shape graphic representation
     */
    public void draw(float[] mvpMatrix, Shape shape) {
        // Definitely enable and set up our mappings
        glEnable(GL_BLEND);
        // Blending lets the transparent parts of the sprite show the scene behind it.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // Enable texture mapping
        glActiveTexture(this.activeTexture);
        glBindTexture(GL_TEXTURE_2D, this.textureIds[0]);

        // Specify the opacity
        this.opacityLocation = glGetUniformLocation(this.program, "f_opacity");
        // Uses this sprite's own opacity, unlike Glyph, which always passes 1.0.
        glUniform1f(this.opacityLocation, this.opacity);

        // Add the vertex front location information
        this.positionLocation = glGetAttribLocation(this.program, "vPosition");
        glEnableVertexAttribArray(this.positionLocation);
        // The shape's buffer must hold the four corners as packed xyz floats in texCoords order.
        // PauseController places the shape against the canvas before calling this.
        glVertexAttribPointer(this.positionLocation, 3, GL_FLOAT, false, 0, shape.getBuffer());

        // Add the texture coordinate information
        this.texCoordLocation = glGetAttribLocation(this.program, "a_texCoord");
        glEnableVertexAttribArray(this.texCoordLocation);
        glVertexAttribPointer(this.texCoordLocation, 2, GL_FLOAT, false, 0, this.texCoords);

        // Add the matrix information
        this.mvpLocation = glGetUniformLocation(this.program, "uMVPMatrix");
        glUniformMatrix4fv(this.mvpLocation, 1, false, mvpMatrix, 0);

        // Pass in the texture information
        this.textureLocation = glGetUniformLocation(this.program, "s_texture");
        // PauseController passes slot 2 with GL_TEXTURE2, so the sampler reads the unit bound
        // above.
        glUniform1i(this.textureLocation, this.textureSlot);

        // Execute the draw with index pointer information
        glDrawElements(
                GL_TRIANGLES, this.indices.getIndexCount(),
                GL_UNSIGNED_SHORT, this.indices.getIndexBuffer());

        // Clean up after ourselves
        glDisableVertexAttribArray(this.positionLocation);
        // Disabling the arrays keeps later draws from reading these pointers; blending is switched
        // off again below.
        glDisableVertexAttribArray(this.texCoordLocation);

        // Disable alpha blending
        glDisable(GL_BLEND);
    }
}
