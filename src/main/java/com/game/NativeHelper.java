/*
 * Bridges Lua and the Skynet SDK. Lua passes a JSON string and a function handle through
 * GameEntryActivity.jniCall, and excuteJNI dispatches on javaMethodId to a handler. The handlers
 * that answer do so with a LuaResult JSON through luaCall on the GL thread. Init and login store
 * their handles in static fields that the SDK listeners read when they fire, while startPay
 * captures its handle inside its charge callback.
 */
package com.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中通过此处调用底层java封框
 * jni 与渠道交互处理
 */
public class NativeHelper {
  
	private static final String TAG = "NativeHelper";
	
	//jni函数 此id 请于lua统一
	public static final int INIT_SDK		   = 1;
	public static final int REGISTER_USER	   = 2;
	public static final int LOGIN		       = 3;	
	public static final int USER_BINDING	   = 4;	
	public static final int CHANGE_USER_PASSWORD = 5; 
	public static final int HAND_REGISTER_USER   = 6; 
	public static final int START_PAY   	   = 7;
	public static final int BROWSER   	   	   = 8;
	public static final int EXIT_GAME          = 10;

	/**
	 * The Lua function the login listener answers; login sets it. initSDK keeps its own in
	 * initCallbackFunc, so a login called before init has answered does not take init's result.
	 */
	private static int luaCallbackFunc = 0;
	private static int initCallbackFunc = 0;
	private GameEntryActivity activity = null;
	
	public NativeHelper(GameEntryActivity activity){
		this.activity = activity;
	}
	
	/**
	 * jni call
	 * */
	public void excuteJNI(String jsonObject, int cIdx) {
		// A malformed string or a missing javaMethodId raises JSONException, which is only
		// printed; the same happens when a handler throws it, and then no Lua function is
		// answered.
		try {
			JSONObject json = new JSONObject(jsonObject);
			//根据java方法id执行sdk相应的封装方法
			int methodId = json.getInt("javaMethodId");
			System.out.println("执行方法:"+methodId);
			// Id 9 has no case, and any unmatched id leaves the switch without doing anything.
			switch(methodId){
				case INIT_SDK:
				    initSDK(json, cIdx);
					break;
				case REGISTER_USER:
					registerUser(json, cIdx);
					break;
				case LOGIN:
					login(json, cIdx);
					break;
				case USER_BINDING:
					userBinding(json, cIdx);
					break;	
				case CHANGE_USER_PASSWORD:
					changeUserPassword(json, cIdx);
					break;		
				case HAND_REGISTER_USER:
					handRegisterUser(json, cIdx);
					break;	
				case START_PAY:
					startPay(json, cIdx);
					break;	
				case EXIT_GAME:
					exitGame();
					break;	
				case BROWSER:
					browser(json, cIdx);
					break;	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Hands exit to the SDK. Both callbacks end in the same teardown: SDK onDestroy,
     * releaseSdkResource, then System.exit(0). onNoConfirmDialogExit first shows a dialog whose
     * single exit button runs that teardown.
     */
    private void exitGame(){
        Skynet.exit(activity, new Skynet.OnGameExitCallBack() {
			
			@Override
			public void onNoConfirmDialogExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("游戏自带退出界面");
				builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Skynet.onDestroy(activity);
				        Skynet.releaseSdkResource(activity);
						// System.exit comes last so that the SDK teardown calls run before the
						// process ends.
						System.exit(0);
					}	
				});
				builder.show();
			}
			
			@Override
			public void onGameExit() {
				Skynet.onDestroy(activity);
				Skynet.releaseSdkResource(activity);
				System.exit(0);
			}
		});
    }

	/**
	 * Opens the JSON's url with an ACTION_VIEW intent on the UI thread; a missing url key throws
	 * JSONException before anything is posted, and cIdx is never answered.
	 */
	public void browser(JSONObject json, final int cIdx) throws JSONException {
    	final String url = json.getString("url");
    	activity.runOnUiThread(new Runnable() {
			public void run() {
			    Uri uri = Uri.parse(url);
			    Intent it = new Intent(Intent.ACTION_VIEW, uri);         
			    activity.startActivity(it);
			}
		});
    }
    
    /**
	 * init
	 * */
    public void initSDK(JSONObject json, final int cIdx) {
	    // cIdx is stored before initialize starts, so that onSuccess answers this call whenever it
	    // fires.
	    initCallbackFunc = cIdx;
		Skynet.setInitListener(initListener);
        SkynetSettings settings = new SkynetSettings("YOUR_APP_KEY", "YOUR_APP_SECRET");
        Skynet.initialize(activity, settings);
    	// Passes the bundle that GameEntryActivity.onCreate saved, which is null on a fresh
    	// launch.
    	Skynet.onCreate(activity, activity.getMyBundle());
	}
    
    /**
     * On success it shows the float view, marks the activity as current and then, on the GL
     * thread, answers initCallbackFunc with ret 0 and the IMEI; on error it only logs, so Lua gets
     * no answer.
     */
    private Skynet.InitListener initListener = new Skynet.InitListener() {
		public void onSuccess() {
			Log.e(TAG, "初始化成功");
			try {
				Skynet.showFloatView(activity);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			Skynet.setCurrentActivity(activity);
			activity.runOnGLThread(new Runnable() {
				public void run() {
				    LuaResult result = new LuaResult();
			        result.addValue("ret", 0);
			        String imei = MobileFunction.getIMEI(activity);
			        result.addValue("imei", imei);
			        luaCall(initCallbackFunc, result);
				}
			});
		}
		public void onError(String message) {
			Log.e(TAG, "初始化失败");
		}
	};

    /**
     * Sends the JSON to the Lua function and then releases the handle, so each handle is answered
     * at most once and must not be passed here again.
     */
    public void luaCall(int cIdx, LuaResult result) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cIdx,result.getJson());
        Cocos2dxLuaJavaBridge.releaseLuaFunction(cIdx); 
    }
    
    /**
     * Only posts an empty runnable; cIdx is not answered.
     */
    public void registerUser(JSONObject json, final int cIdx) {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
    }
    
    /**
     * Shows a long toast on the UI thread, whichever thread calls it.
     */
    private void showToastView(final String str) {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
			}
		});
    }
    
    /**
     * On login it answers luaCallbackFunc with userId taken from open_id and sessionId taken from
     * session_id; the other bundle values are only logged or read, and none of them reach Lua.
     */
    private Skynet.LoginListener loginListener = new Skynet.LoginListener() {
		public void onUserLoggedIn(Bundle bundle) {
			Log.e(TAG, "onUserLoggedIn()");
			final String open_id    = bundle.getString("open_id");
			final String game_id    = bundle.getString("game_id");
			final String session_id = bundle.getString("session_id");
			final String extra_info = bundle.getString("extra_info");
			Log.e(TAG, "onUserLoggedIn(Bundle),open_id=" + open_id + ";game_id=" + game_id + ";extraInfo=" + extra_info);
			final int login_code = bundle.getInt("login_code");
			activity.runOnGLThread(new Runnable() {
				public void run() {
					LuaResult result = new LuaResult();
					result.addValue("userId", open_id);
					result.addValue("sessionId", session_id);
					luaCall(luaCallbackFunc, result);
				}
			});
		}
		// Error, cancel and logout each log and show a toast, any other code does nothing, and in
		// no case is Lua answered.
		public void onCallBack(int action_id) {	
			if (action_id == Skynet.LoginListener.USER_ERROR) {
				Log.e(TAG, "login code:" + action_id + "   用户登入失败");
				showToastView("用户登入失败");
			} else if (action_id == Skynet.LoginListener.USER_CANCEL) {
				Log.e(TAG, "login code:" + action_id + "   用户取消登陆");
				showToastView("用户取消登陆");
			} else if (action_id == Skynet.LoginListener.USER_LOGOUT) {
				Log.e(TAG, "login code:" + action_id + "   用户注销");
				showToastView("用户注销");
			}
		}
	};
	
	public void login(JSONObject json, final int cIdx) throws JSONException {
	    // The login result goes to this function.
	    luaCallbackFunc = cIdx;
		activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		
		// Registers the listener and then opens the SDK login view; the result comes back through
		// loginListener.
		Skynet.setLoginListener(loginListener);
		Skynet.showLoginView(activity, "login");
	}
	
	/**
	 * Reads userId, newUserName, oldPassword and newPassword, throwing JSONException if any of
	 * them is missing, then posts an empty runnable; cIdx is not answered.
	 */
	public void userBinding(JSONObject json, final int cIdx) throws JSONException {
		final Long userId = json.getLong("userId");
		final String newUserName = json.getString("newUserName");
		final String oldPassword = json.getString("oldPassword");
		final String newPassword = json.getString("newPassword");
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * Reads userId, oldPassword and newPassword, throwing JSONException if any of them is missing,
	 * then posts an empty runnable; cIdx is not answered.
	 */
	public void changeUserPassword(JSONObject json, final int cIdx) throws JSONException {
		final Long userId = json.getLong("userId");
		final String oldPassword = json.getString("oldPassword");
		final String newPassword = json.getString("newPassword");
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * Reads userName and password, throwing JSONException if either is missing, then posts an
	 * empty runnable; cIdx is not answered.
	 */
	public void handRegisterUser(JSONObject json, final int cIdx) throws JSONException {
		final String userName = json.getString("userName");
		final String password = json.getString("password");
		activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * Sets the SDK's charge-once flag, reads the order fields and opens the charge page. Lua is
	 * answered with orderStatu 1 only from onOrderCreated; onChargePageFinished does nothing, so a
	 * page closed without an order leaves cIdx unanswered.
	 */
	public void startPay(JSONObject json, final int cIdx) throws JSONException {
		Skynet.setCharegeOnce(true);
		final String privateInfo = json.getString("privateInfo");
		final String serverId = json.getString("serverId");
		final String productName = json.getString("productName");
		final int amount = json.getInt("amount");
		
		Skynet.showChargePage(privateInfo, serverId, amount, productName, new Skynet.ChargeCallback(){
			public void onOrderCreated(String extraInfo, String serverId, String orderId) {
				// An empty extraInfo or orderId drops the callback and leaves cIdx unanswered; a
				// null value does not equal "" and passes this check.
				if ("".equals(extraInfo) || "".equals(orderId)) return;
				activity.runOnGLThread(new Runnable() {
					public void run() {
						LuaResult result = new LuaResult();
						result.addValue("orderStatu", 1);
						// Answers the cIdx of this pay call, not luaCallbackFunc, on the GL
						// thread, where the Lua bridge runs.
						luaCall(cIdx, result);
					}
				});
			}
			public void onChargePageFinished() {
			}
		});
	}
	
	/**
	 * Builds the JSON answer for Lua: addValue puts keys, and getJson stamps status, which is 0
	 * unless setStatus changed it, and for ERROR also the error text.
	 */
	public class LuaResult{
		public static final int CANCEL = 2000;
		public static final int ERROR = 3000;
	    private int status = 0;
	    private String errorInfo = "system error";
	    private JSONObject jsonResult = null;
	    public LuaResult() {
	        jsonResult = new JSONObject();
	    }
	    public void addValue(String key, Object value){
	        try {
	            jsonResult.put(key, value);
	        } catch (JSONException e) {
	            try {
	                jsonResult.put("status", ERROR);
	            } catch (JSONException e1) {
	              e1.printStackTrace();
	            }
	            e.printStackTrace();
	        }
	    }   
	    public String getJson() {
	        try {
	            // status is written on every getJson call, after the added values, so a value
	            // added under the key status is replaced.
	            jsonResult.put("status", status);
	            // With status ERROR, the error key gets errorInfo, which defaults to "system
	            // error" unless setErrorInfo changed it.
	            if (status == ERROR) {
	                jsonResult.put("error", errorInfo);
	            }
	        } catch (JSONException e) {
	            // If stamping fails, the JSON is marked ERROR with a fixed parse-error message
	            // instead.
	            try {
	                jsonResult.put("status", ERROR);
	                jsonResult.put("error", "jni 解析错误 !");
	            } catch (JSONException e1) {
	              e1.printStackTrace();
	            }
	            e.printStackTrace();
	        }
	        
	        return jsonResult.toString();
	    }
	
	    public String getErrorInfo() {
	        return errorInfo;
	    }
	    public void setErrorInfo(String errorInfo) {
	        this.errorInfo = errorInfo;
	    }
	    public int getStatus() {
	        return status;
	    }
	    public void setStatus(int status) {
	        this.status = status;
	    }
	}
    
	public Activity getActivity(){
	    return activity;
	}
	
    /**
     * Downloads url into a path under the cache directory named by Md5.encode(url), then installs
     * the downloaded file through ResUpdateUtil; the download progress and error callbacks and the
     * install callbacks do nothing.
     */
    private void checkGameResToStartGame(String url, HashMap<String,Object> paramters) {
        String cacheDirPath = new File(activity.getCacheDir(),Md5.encode(url)).getAbsolutePath();
        NetRequest.download(activity, url, cacheDirPath, new NetRequest.DownloadCallback() {
            public void onProgress(long nowLen, long totalSize) {
                DecimalFormat df = new DecimalFormat("#.00");
            }
            
            public void onFinish(String downloadPath) {   
                File updateFile = new File(downloadPath);
                ResUpdateUtil.installUpdate(activity, updateFile, new ResUpdateUtil.OnResInstallProgress() {
                    
                    @Override
                    public void onProgress(int progress) {
                        
                    }
                    
                    @Override
                    public void onProgressMessage(String message) {
                        
                    }
                    
                    @Override
                    public void onFinish(Object result) {
                        
                    }
                    
                    @Override
                    public void onError(int code, String message) {
                        
                    }
                });
            }
            
            public void onError(int errorCode, String errorMessage, Exception e) {
            }
        });
    }
	}
