// Stand-in for the device's OpenGL ES 1.1 (GL10/GL11): hands out texture and buffer ids, knows the
// ids it handed out and not yet deleted, and draws nothing. Every other call returns 0, false or null.
package phone;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class StandInGL {
	private StandInGL() {
	}

	/** A new GL (also a GL11); ids start at 1. */
	public static GL11 create() {
		// One counter numbers both textures and buffers, and deleted ids are never handed out
		// again, so a texture and a buffer never share an id, unlike GL ES, which keeps separate
		// name spaces for them.
		final int[] next = { 1 };
		final Set<Integer> textures = new HashSet<Integer>(), buffers = new HashSet<Integer>();
		return (GL11) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (proxy, m, a) -> {
			String n = m.getName();
			if (n.equals("glGenTextures") || n.equals("glGenBuffers")) {
				Set<Integer> ids = n.equals("glGenTextures") ? textures : buffers;
				for (int i = 0; i < (Integer) a[0]; i++) {
					ids.add(next[0]);
					if (a[1] instanceof int[]) ((int[]) a[1])[(Integer) a[2] + i] = next[0]++;
					else ((IntBuffer) a[1]).put(next[0]++);
				}
				return null;
			}
			if (n.equals("glDeleteTextures") || n.equals("glDeleteBuffers")) {
				Set<Integer> ids = n.equals("glDeleteTextures") ? textures : buffers;
				for (int i = 0; i < (Integer) a[0]; i++)
					ids.remove(a[1] instanceof int[] ? ((int[]) a[1])[(Integer) a[2] + i] : ((IntBuffer) a[1]).get(i));
				return null;
			}
			if (n.equals("glIsTexture")) return textures.contains(a[0]);
			if (n.equals("glIsBuffer")) return buffers.contains(a[0]);
			if (n.equals("toString")) return "StandInGL";
			if (n.equals("hashCode")) return System.identityHashCode(proxy);
			if (n.equals("equals")) return proxy == a[0];
			Class<?> r = m.getReturnType();
			if (r == int.class) return 0;
			if (r == boolean.class) return false;
			if (r == float.class) return 0f;
			return null;
		});
	}
}
