/*
 * Entry activity of the game. It creates the static NativeHelper that serves Lua's JNI calls and
 * keeps the saved-instance bundle for the SDK's onCreate. It forwards restart, start, resume,
 * pause, stop and destroy to Skynet after each superclass call, and shows or hides the SDK float
 * view on resume and pause. It also puts up a loading view that is hidden once a marker file
 * appears in the files directory.
 */
package com.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.game.common.BaseGameEntryActivity;
import com.game.common.LdsgPayBean;
import com.dornero.android.Skynet;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GameEntryActivity extends BaseGameEntryActivity {
	/**
	 * Static so that the static jniCall can reach it; it stays null until initSDKCallBack runs, so
	 * that callback must come before any jniCall.
	 */
	protected static NativeHelper nativeHelper = null; //jni辅助
	private static Bundle _myBundle = null;

	@Override
	public void initSDKCallBack() {
		nativeHelper = new NativeHelper(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Kept statically so NativeHelper.initSDK can pass it to Skynet.onCreate; it is null on a
    	// fresh launch, with no saved state.
    	_myBundle = savedInstanceState;
    }
    
    public Bundle getMyBundle(){
    	return _myBundle;
    }
	
	/**
	 * Static entry reached from Lua through the bridge, with a JSON request and a Lua function
	 * handle; it runs on the caller's thread.
	 */
	public static void jniCall(String jsonObject, int cIdx) {
		nativeHelper.excuteJNI(jsonObject, cIdx);
	}
	
	@Override
	public void pay(LdsgPayBean bean, ServerInfo info) {
	}
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Skynet.onRestart(this);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Skynet.onStart(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Skynet.onResume(this);
		// A float-view failure is printed and does not stop the rest of onResume.
		try {
			Skynet.showFloatView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		Skynet.onPause(this);
		try {
			Skynet.dismissFloatView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Skynet.onStop(this);
	}

    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Skynet.onDestroy(this);
    	// timer is null if loading was never shown or the marker file has already stopped it.
    	if (timer != null) {
    		timer.cancel();
    	}
    }
    
	private Timer timer;
	@Override
	protected void showLoading(final FrameLayout framelayout) {
	    final View loadingView = LayoutInflater.from(this).inflate(com.game.lszc.R.layout.game_login_pro_dlg, null);
	    // The view is added on the UI thread. After 2 s, and then every 300 ms, the UI thread
	    // checks for loadingTagFile. Once the file exists, the view is hidden, the file is deleted
	    // and the timer is stopped; onDestroy stops it too.
	    runOnUiThread(new Runnable() {
			public void run() {
				framelayout.addView(loadingView);
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								File file = new File(getFilesDir(), "loadingTagFile");
								if (file.exists()) {
									loadingView.setVisibility(View.INVISIBLE);
									file.delete();
									
									//cancel timer
									timer.cancel(); 
									timer.purge();
									// Cleared so that onDestroy's null check skips an already
									// stopped timer.
									timer = null;
								}
							}
						});
					}
				};
				timer = new Timer();
				timer.schedule(task, 2000, 300);
			}
		});
	}
}
