// Stand-in for the game that loads PlatformUc; game.c stands in for its native code.
package host;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.obdero.platform.PlatformUc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity extends Activity implements GLSurfaceView.Renderer {

	static {
		System.loadLibrary("game");
	}

	public final PlatformUc mPlatform = new PlatformUc();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLSurfaceView glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		mPlatform.setGLView(glView);
		mPlatform.init(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mPlatform.onDestroy();
		super.onDestroy();
	}
}
