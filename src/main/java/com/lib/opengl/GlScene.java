package com.lib.opengl;

import android.app.Activity;
import android.opengl.GLES11;
import android.util.Log;

import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.AssetTable;
import com.aldenex.assets.Component;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Game virtual scene
 *
 */
public abstract class GlScene implements Component, AssetTable {

	// Texture info data
	public TextureAtlas         textureInfo;
	public GlTexture[]          textures;
	public int                  frameIndex;
	public String[]             texturePaths;
	
	// base figures
	public final static float[] quadVertices = {
		-720,-480,0, 720,-480,0, -720,480,0, 720,480,0 }; 
	/**
	 * Colours are RGBA bytes, 4 per vertex, for the 4 quad vertices. The quad spans twice the
	 * 720x480 design size in each axis.
	 */
	public final static byte[]  vertexColorsA = { 
		0,0,(byte)0x66,(byte)0xFF,0,0,(byte)0x66,(byte)0xFF, 
		0,0,(byte)0x66,(byte)0xFF,0,0,(byte)0x66,(byte)0xFF };
	public final static byte[]  vertexColorsB = { 
		0,0,0,(byte)0x66,0,0,0,(byte)0x66,
		0,0,0,(byte)0x66,0,0,0,(byte)0x66 };
	public final static byte[]  vertexColorsC = { 
		50,50,50,(byte)0xFF,50,50,50,(byte)0xFF,  
		50,50,50,(byte)0xFF,50,50,50,(byte)0xFF };
	public final static byte[]  vertexColorsD = { 
		0,0,0,(byte)0xFF,0,0,0,(byte)0xFF,
		0,0,0,(byte)0xFF,0,0,0,(byte)0xFF };
	
    /**
     * Buffer ids are 0 until initGl builds them with a GL context.
     */
    private int                 vertexBuffer;
    public int                  colorBufferA, colorBufferB;
    public int                  colorBufferC, colorBufferD;
	
	// position 
	public float                posX, posY;
	
	// opengl view
	public EAGLView             view;
	
	/**
	 * @param view
	 */
	public GlScene(EAGLView view) {
		this.view = view;
		this.frameIndex = 0;
	}
	
	/**
	 * Create the vertex/color buffers and load the textures
	 */
	public final void initGl() {
		// getGl returns null before the renderer exists, and then nothing is built.
		GL10 gl = view.getGl();
		if (gl != null) {
			// creates buffer for square 
			this.vertexBuffer = Frame.createBuffer((GL11)gl, quadVertices);
			this.colorBufferA = Frame.createBuffer((GL11)gl, vertexColorsA);
			this.colorBufferB = Frame.createBuffer((GL11)gl, vertexColorsB);
			this.colorBufferC = Frame.createBuffer((GL11)gl, vertexColorsC);
			this.colorBufferD = Frame.createBuffer((GL11)gl, vertexColorsD);
			
			// textures
			if (this.textures == null) {
				boolean isValid;
				Log.v("", "--- TEX_ATRAS init");
				// loadTextureInfo must run first, so that textureInfo and texturePaths cover count
				// entries.
				textures = new GlTexture[textureInfo.count];
				for (int i=0; i < textureInfo.count; i++) {
					isValid = true;
					if (isValid && textures[i] != null) {
						if (textures[i].textureId == 0) isValid = false;
						else {
							try {
								if (!GLES11.glIsTexture(textures[i].textureId)) 
									isValid = false;
							} catch (Exception e) {
								isValid = false;
							}
						}
					}
					// A slot whose id is 0, or no longer names a GL texture, is reloaded from its
					// path.
					if (!isValid) textures[i] = null;
					
					// for assets system
					if (textures[i] == null) {
						String fname = this.texturePaths[i]; 
						textures[i] = new GlTexture(fname);
						if (textures[i].load(view.getAppContext())) {
							if (view.renderer.addTexture(textures[i]))
								Log.v("GameMain", "Texture gen ok.0[" + fname + "]=" + textures[i].textureId);
							// recycle runs whether or not addTexture accepted the texture, and the
							// texture stays in the array.
							textures[i].recycle();
						} else {
							Log.v("GameMain", "Texture gen NG.0[" + fname + "]");
						}
					}
				}
			}
		}
	}
	
	/**
	 * load all texture files
	 */
	public final void loadTextureInfo(Activity activity, int resource) {
		textureInfo = TextureAtlas.load(activity, resource);
		texturePaths = textureInfo.paths;
	}
	
	
	/** Called before the first frame is drawn */
	public abstract void onFrameStart();

	/** Update the scene state */
	public abstract void update();

	/** Render the scene */
	public abstract void render();

	/** Touch down at design coordinates */
	public abstract void onPress(float fx, float fy);

	/** Touch move at design coordinates */
	public abstract void onDrag(float fx, float fy);

	/** Touch up at design coordinates */
	public abstract void onRelease(float fx, float fy);

	/** Called when the scene starts */
	public abstract void onStart();

	/** Release the scene */
	public abstract void onRelease();

	/**
	 * Draw full colored quad
	 * 
	 * @param gl
	 * @param colorBuffer - color buffer to use
	 */
	public final void drawColoredQuad(
			GL10 gl, int colorBuffer) {
		// push matrix
		gl.glPushMatrix();
		
	    // The quad uses vertex colours only, so texture coordinates are switched off.
	    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

	    // enable necessary client states for VBO rendering
		((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBuffer);
		((GL11)gl).glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		
		// choose buffer color
		((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, colorBuffer);
		((GL11)gl).glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, 0);
		gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
		
		// The 4 vertices drawn as a strip form two triangles covering the quad.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		// Only the colour array is disabled. The vertex array stays enabled and the colour buffer
		// stays bound.
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		
		gl.glPopMatrix();
	}
}
