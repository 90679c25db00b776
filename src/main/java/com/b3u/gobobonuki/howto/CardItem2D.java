/*
 * Holds one card image as a GL texture drawn on a quad. Use runs in three steps: loadBitmap
 * decodes a resource, pads it into a power-of-two bitmap and builds the quad's vertex and texcoord
 * buffers; uploadTexture then turns that bitmap into a texture and frees it; draw renders the quad
 * only once textureReady is set. setPosition must be called before loadBitmap, since the drawn
 * offset is worked out there from position.
 */
package com.b3u.gobobonuki.howto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.aldenex.assets.GameConstants;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class CardItem2D implements GameConstants {

    /**
     * Zero means no texture yet; a non-zero id is deleted before uploadTexture makes the next one.
     */
    public int textureId = 0;

    /**
     * Padded card image, set by loadBitmap and recycled and cleared by uploadTexture or release.
     */
    public Bitmap bitmap;

    private int width, height;

    private Paint paint = null;

    private int vertexBufferId;

    private int texCoordBufferId;

    public Vec2 position = new Vec2(0, 0);

    public Vec2 drawPosition = new Vec2(0, 0);

    /**
     * Set false by loadBitmap and true only after a successful upload; draw returns at once while
     * it is false.
     */
    public boolean textureReady = false;

    /**
     * Scales all four color channels in draw, so 0 hides the card and 0.5 gives half brightness
     * and half opacity.
     */
    public float alpha = 1.0f;

    public CardItem2D() {
        textureId = 0;
        paint = new Paint();
    }

    /**
     * Frees the CPU-side bitmap only; position becomes null, so setPosition and loadBitmap must
     * not be called afterward.
     */
    public final void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        paint = null;
        position = null;
    }

    // The y axis is flipped against a 480 pixel high screen.
    public final void setPosition(float x, float y) {
        position.xPos = x;
        // For example y = 100 is stored as 380.
        position.yPos = 480 - y;
    }

    /**
     * Needs the bitmap from a prior loadBitmap; on success it recycles that bitmap, so each upload
     * needs a fresh loadBitmap first.
     */
    public final void uploadTexture(GL10 gl) {

        try {
            if (textureId != 0) {
                gl.glDeleteTextures(1, new int[] {
                    textureId
                }, 0);
            }
        } catch (Exception e) {
            Log.v("CardItem2D", "[]genTexture Error. " + e.getMessage());
        }

        try {
            final int[] textures = new int[1];
            gl.glGenTextures(1, textures, 0);
            textureId = textures[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            // Uploads at mip level 0 in the bitmap's own ARGB_8888 format.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;

            // Reached only if every GL call above returned without throwing; on an exception the
            // flag stays false and draw keeps skipping.
            textureReady = true;
        } catch (Exception e) {
            Log.v("TextView2D", "[]glBindTexture:" + e.getMessage());
        }
    }

    /**
     * Clears textureReady so the previous texture is not drawn until uploadTexture runs again.
     * Only the vertex and texcoord buffers are made here, in place of the previous ones.
     */
    public final void loadBitmap(GL10 gl, int resId, Activity activity) {

        textureReady = false;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        final Bitmap source = BitmapFactory.decodeResource(activity.getResources(), resId,
                options);

        // Texture size is rounded up to a power of two.
        width = 2;
        // For a 300x200 source, width doubles up to 512 and height up to 256; a 1 pixel source
        // still gets 2.
        while (source.getWidth() > width) {
            width *= 2;
        }
        height = 2;
        while (source.getHeight() > height) {
            height *= 2;
        }

        // Quad centered on the origin, ordered bottom-left, bottom-right, top-left, top-right to
        // match texCoords for the triangle strip.
        final float vertices[] = {
                -width / 2, -height / 2, 0,
                width / 2, -height / 2, 0,
                -width / 2, height / 2, 0,
                width / 2, height / 2, 0
        };

        // The previous card's buffers are deleted before new ones are made.
        if (vertexBufferId != 0) {
            ((GL11) gl).glDeleteBuffers(2, new int[] { vertexBufferId, texCoordBufferId }, 0);
        }
        vertexBufferId = Frame.createBuffer((GL11) gl, vertices);

        // Coordinates span the whole padded texture, inset by 0.001 from each edge; the bottom
        // vertices take t near 1, the last bitmap row, so the image shows upright with y growing
        // upward.
        final float texCoords[] = {
                0.001f, 0.999f,
                0.999f, 0.999f,
                0.001f, 0.001f,
                0.999f, 0.001f
        };

        texCoordBufferId = Frame.createBuffer((GL11) gl, texCoords);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // The source sits in the top-left corner; the rest of the new ARGB_8888 bitmap stays
        // transparent.
        canvas.drawBitmap(source, 0, 0, paint);

        source.recycle();

        // Shifts the centered quad so its left edge is at position.xPos and top edge at
        // position.yPos: for 512x256 and position (10, 380) the center is (266, 252).
        drawPosition.xPos = position.xPos + width / 2;
        drawPosition.yPos = position.yPos - height / 2;
    }

    public final void draw(GL10 gl) {

        if (textureReady == false) {
            return;
        }

        // Colors are premultiplied by alpha to match the GL_ONE source blend factor set below.
        gl.glColor4f(1.0f * alpha, 1.0f * alpha, 1.0f * alpha, alpha);

        gl.glPushMatrix();

        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Filtering and clamping are set on every draw, while this card's texture is bound.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, 0.0f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glPopMatrix();

        final GL11 gl11 = (GL11) gl;
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
        gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);

        gl.glPushMatrix();

        // Only drawPosition places the quad, and it changes only in loadBitmap.
        gl.glTranslatef(drawPosition.xPos, drawPosition.yPos, 0.0f);

        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
        gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
}
