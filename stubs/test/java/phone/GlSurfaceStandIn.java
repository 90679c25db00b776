// Stand-in for the device side of android.opengl.GLSurfaceView (a Robolectric shadow, registered in
// robolectric.properties): no GL thread and no EGL; it keeps the renderer and the queued GL events,
// which the phone stand-in (Phone) runs on its own frames.
package phone;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class GlSurfaceStandIn extends ShadowSurfaceView {
	public GLSurfaceView.Renderer renderer;
	public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	public boolean renderRequested;
	public final List<Runnable> events = new ArrayList<Runnable>();

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		renderRequested = true;
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	/** Runs the queued GL events, as the GL thread does before a frame. */
	public void runEvents() {
		while (!events.isEmpty()) events.remove(0).run();
	}
}
