package ch.synolor.colorblindcheck.c.render;

import static android.opengl.GLES20.*;

/**
 * Builds the shader program used for drawing textured quads.
 */

public class ShaderProgram {

    /**
     * Handle from glCreateProgram. Per the GL spec, 0 means no program was created.
     */
    private int program;

    /**
     * Constructor that compiles and links the shader program.
     */
    public ShaderProgram () {
        // Initialize the shaders and program
        this.buildProgram();
    }

    /**
     * Constructor that compiles and links a program from other shader instructions.
     *
     * @param vertexShader Vertex shader instructions
     * @param fragmentShader Fragment shader instructions
     */
    public ShaderProgram (String vertexShader, String fragmentShader) {
        this.linkProgram(vertexShader, fragmentShader);
    }

    /**
     * Compiles the given shader string.
     *
     * @param type Shader type
     * @param source Shader instructions
     * @return Loaded shader location id
     */
    private int compileShader(int type, String source)
    {
        // GL calls need a current context on the calling thread, so this class must be built on
        // the render thread.
        int shader = glCreateShader(type);

        glShaderSource(shader, source);
        glCompileShader(shader);

        return shader;
    }

    /**
     * Defines the vertex and fragment shader instructions, compiles them and links
     * them into the program.
     */
    private void buildProgram()
    {
        // These names must match the lookups in Glyph and NotificationSprite: uMVPMatrix,
        // vPosition, a_texCoord, s_texture and f_opacity.
        final String vertexShader =
                "uniform mat4 uMVPMatrix;" +
                        "attribute vec4 vPosition;" +
                        "attribute vec2 a_texCoord;" +
                        "varying vec2 v_texCoord;" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "  v_texCoord = a_texCoord;" +
                        "}";

        // GLES fragment shaders have no default float precision, so the mediump line is required.
        // f_opacity scales only alpha, which fades the texture under GL_SRC_ALPHA blending.
        final String fragmentShader =
                "precision mediump float;" +
                        "uniform float f_opacity;" +
                        "varying vec2 v_texCoord;" +
                        "uniform sampler2D s_texture;" +
                        "void main() {" +
                        "  gl_FragColor = texture2D( s_texture, v_texCoord );" +
                        "  gl_FragColor.a *= f_opacity;" +
                        "}";

        this.linkProgram(vertexShader, fragmentShader);
    }

    /**
     * Compiles the vertex and fragment shader instructions and links them into the program.
     */
    private void linkProgram(String vertexShader, String fragmentShader)
    {
        // Both shaders are compiled and attached before linking.
        int vs = this.compileShader(GL_VERTEX_SHADER, vertexShader);
        int fs = this.compileShader(GL_FRAGMENT_SHADER, fragmentShader);

        this.program = glCreateProgram();
        glAttachShader(this.program, vs);
        glAttachShader(this.program, fs);
        glLinkProgram(this.program);
    }

    public int getProgram() {
        return this.program;
    }
}
