package ch.synolor.colorblindcheck.c.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Index buffer drawing one quad (LB, LT, RT, RB) as two triangles.
 */

public class RenderBuffers {

    private static final short[] INDICES = {0, 1, 2, 0, 2, 3};

    private ShortBuffer indexBuffer;

    public RenderBuffers() {
        // 2 bytes per short.
        ByteBuffer bb = ByteBuffer.allocateDirect(INDICES.length * 2);
        bb.order(ByteOrder.nativeOrder());
        this.indexBuffer = bb.asShortBuffer();
        this.indexBuffer.put(INDICES);
        this.indexBuffer.position(0);
    }

    public int getIndexCount() {
        return INDICES.length;
    }

    public ShortBuffer getIndexBuffer() {
        return this.indexBuffer;
    }
}
