/*
 * setRenderer can be called again here, and each call posts the frame loop once more, whereas
 * Android's GLSurfaceView throws IllegalStateException on a second call.
 */
package gpu;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Host stand-in for the GPU (a device and a renderer, not rebuilt here). It keeps the renderer
 * that GLSurfaceView is given and starts no GL thread. As a device does, it calls
 * onSurfaceCreated and onSurfaceChanged with the view's size once the view is laid out, then
 * onDrawFrame about every 33 ms on the main looper while resumed; onPause loses the surface and
 * onResume creates it again. Its GL10 draws nothing and answers 0, false or null to every call.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLDevice extends ShadowGLSurfaceView
{
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					if (type == long.class) return 0L;
					return null;
				}
			});

	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The size the surface was last given; 0 while there is no surface.
	private int width = 0;
	private int height = 0;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				if (width == 0) {
					renderer.onSurfaceCreated(GL, null);
				}
				if (width != view.getWidth() || height != view.getHeight()) {
					width = view.getWidth();
					height = view.getHeight();
					renderer.onSurfaceChanged(GL, width, height);
				}
				renderer.onDrawFrame(GL);
			}
			handler.postDelayed(this, 33);
		}
	};

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		handler.post(frame);
	}

	@Implementation
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
		width = 0;
		height = 0;
	}

	@Implementation
	protected void onResume() {
		super.onResume();
		if (renderer != null) {
			handler.removeCallbacks(frame);
			handler.post(frame);
		}
	}
}
