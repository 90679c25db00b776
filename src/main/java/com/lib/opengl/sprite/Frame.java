/*
 * create builds two static buffers per frame, one with the quad's corners around the origin and
 * one with the region's texture coordinates, and keeps the GL with them. Every draw method funnels
 * into render with a translation and a scale. render sets blending, binds the texture and both
 * buffers, draws a four-vertex triangle strip inside a pushed matrix, and then unbinds the
 * texture. Frames need a GL that is also a GL11, and an uploaded texture.
 */
package com.lib.opengl.sprite;

import com.lib.opengl.Vec2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * One image of a texture sheet, drawn as a quad centred on a point in the 720x480 y-up space.
 * The caller sets the colour first (premultiplied alpha), except for drawWithAlpha.
 */
public final class Frame {

	/** Drawn size in design units. */
	public float width, height;

	/** Half the height: a point lifted by it puts the frame's lower edge on the point. */
	public float yOffset;

	public GlTexture texture;

	private GL10 gl;

	private int vertexBuffer;

	private int texCoordBuffer;

	/**
	 * region comes from TextureAtlas.getFrame; one sheet pixel is one design unit. border leaves
	 * that many sheet pixels out at each edge, so scaled or rotated draws take no neighbour's
	 * texels.
	 */
	public static Frame create(GL10 gl, GlTexture[] textures, int[] region, int border) {
		Frame frame = new Frame();
		frame.gl = gl;
		// region[0] picks the sheet, region[1] and region[2] give its top-left pixel, and
		// region[3] and region[4] give its size.
		frame.texture = textures[region[0]];
		frame.width = region[3];
		frame.height = region[4];
		frame.yOffset = frame.height / 2.0F;
		float w = frame.width / 2.0F, h = frame.height / 2.0F;
		// The corners run bottom-left, bottom-right, top-left, top-right, the order a triangle
		// strip needs for two triangles covering the quad.
		frame.vertexBuffer = createBuffer((GL11) gl, new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 });
		// The sheet's top row is t = 0, so the quad's top vertices take the region's top edge.
		float s0 = (region[1] + border) / (float) frame.texture.width;
		float s1 = (region[1] + region[3] - border) / (float) frame.texture.width;
		float t0 = (region[2] + border) / (float) frame.texture.height;
		float t1 = (region[2] + region[4] - border) / (float) frame.texture.height;
		// Example: a 100x50 region at (64, 32) on a 256x256 sheet with border 0 gives s from 0.25
		// to 0.640625 and t from 0.125 to 0.3203125; the bottom vertices take t1 and the top ones
		// t0.
		frame.texCoordBuffer = createBuffer((GL11) gl, new float[] { s0, t1, s1, t1, s0, t0, s1, t0 });
		return frame;
	}

	/**
	 * Makes a static vertex buffer object holding the floats and returns its id.
	 */
	public static int createBuffer(GL11 gl, float[] values) {
		// glBufferData reads direct, native-order memory, at 4 bytes per float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// position(0) makes the upload read from the start.
		buffer.put(values).position(0);
		return createBuffer(gl, buffer, values.length * 4);
	}

	/**
	 * Makes a static vertex buffer object holding the bytes (RGBA colours) and returns its id.
	 */
	public static int createBuffer(GL11 gl, byte[] values) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(values.length).order(ByteOrder.nativeOrder());
		buffer.put(values).position(0);
		return createBuffer(gl, buffer, values.length);
	}

	private static int createBuffer(GL11 gl, Buffer buffer, int size) {
		int[] ids = new int[1];
		gl.glGenBuffers(1, ids, 0);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, ids[0]);
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, size, buffer, GL11.GL_STATIC_DRAW);
		// The binding is cleared so later pointer setup does not pick up this buffer.
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		return ids[0];
	}

	/** Draws centred on the current origin. */
	public final void draw() {
		render(0.0F, 0.0F, 1.0F, 1.0F);
	}

	public final void draw(float scale) {
		render(0.0F, 0.0F, scale, scale);
	}

	public final void draw(float scaleX, float scaleY) {
		render(0.0F, 0.0F, scaleX, scaleY);
	}

	/** Draws centred on pos. */
	public final void drawAt(Vec2 pos) {
		render(pos.xPos, pos.yPos, 1.0F, 1.0F);
	}

	public final void drawAt(Vec2 pos, float scale) {
		render(pos.xPos, pos.yPos, scale, scale);
	}

	public final void drawAt(Vec2 pos, float scaleX, float scaleY) {
		render(pos.xPos, pos.yPos, scaleX, scaleY);
	}

	/** Sets the premultiplied colour for alpha itself, then draws at the current origin. */
	public final void drawWithAlpha(float alpha) {
		gl.glColor4f(alpha, alpha, alpha, alpha);
		render(0.0F, 0.0F, 1.0F, 1.0F);
	}

	private void render(float x, float y, float scaleX, float scaleY) {
		GL11 gl11 = (GL11) gl;
		// Blending and depth state are set on every draw, so a frame draws the same whatever state
		// the caller left.
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBuffer);
		// With a buffer bound, the last argument is an offset into it, here the start.
		gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBuffer);
		gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Push and pop keep this translation and scale from reaching later draws.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0.0F);
		gl.glScalef(scaleX, scaleY, 1.0F);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// The vertex array stays enabled and the vertex buffer stays bound; GlRenderer.unbind
		// clears that binding each frame.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
