/*
 * Loads the mapbar_navicore native library and connects it to Android. init stores the context and
 * parameters and normalizes the root directory, then starts the native engine and hands it the
 * offset and length of each packaged asset inside the APK. It also starts a daemon thread that
 * posts a pump message about every 20 ms. Timer pumps, calls marshalled to the main thread,
 * device-auth reloads and auth results all pass through one Handler created in init, and engine
 * calls on it run while holding SyncObject. cleanup stops the timer, drops queued pumps and shuts
 * down the native side last; init must come before any call that reads mParams.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.android.sdk.identify.AndroidMACTask;
import com.ellaza.android.sdk.identify.AndroidUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MapDal的核心类。
 * <p>应用程序在使用MapDal时首先要调用NativeEnv.init()。
  * <br>结束时应该调用NativeEnv.cleanup()以清理资源。
 */
public class NativeEnv {
	/**
	 * NativeEnv 专用日志标签
	 */
    private static final String TAG = "[NativeEnv]";
    
    /**
     * Lock held by the Handler around every engine call, both the periodic run() pump and
     * main-thread function calls. Being public, other code can hold it to keep its own engine
     * calls from interleaving with a pump.
     */
    public static final Object SyncObject = new Object();
    
    static {
        // Runs once, when the class is first initialized and before any native method here can be
        // called; if the library cannot be loaded the class is unusable.
        System.loadLibrary("mapbar_navicore");
    }
    
    /**
     * 网络状态常量描述
     */
    public class NetworkStatus {
        /**
         * Values returned by availableNetwork; unknown is returned only while no
         * ConnectivityManager has been stored, that is before init.
         */
        public static final int unknown = 0;
        public static final int unavailable = 1;
        public static final int wifi = 2;
        public static final int mobile = 3;
    }

    /**
     * MapDal授权回调接口
     */
    public interface AuthCallback {
        /**
         * SDK授权完成回调函数。
		 * @param result SDK授权结果
         */
        void onSdkAuthComplete(int result);

        /**
         * 数据授权完成回调函数。
		 * @param result 数据授权结果
         */
        void onDataAuthComplete(int result);
    }

    /**
     * MapDal本地运行异常回调接口
     */
    public interface NativeRuntimeException {
        void onException(String message);
    }

    
    /**
     * Guards init and cleanup so that repeated calls to either are ignored.
     */
    private static boolean mInited = false;
    private static Handler mHandler = null;
    private static Thread mTimerThread = null;
    /**
     * volatile because cleanup writes it on the caller's thread while the timer thread reads it in
     * its loop.
     */
    private static volatile boolean	mNeedStop = false;
    
  	private static Context mContext = null;
    private static NativeEnvParams mParams = null;
  	
  	private static final int MEMORY_DUMPER_INTERVAL = 2000;
  	private static boolean mStopMemoryDumperThread = false;
  	private static Thread mMemoryDumperThread = null;
  	private static int[] mPids = null;
  	private static ActivityManager mActivityManager = null;
  	
    private static final String ASSETS_NAVICORE = "navicore";

    /**
     * Id of the thread that called init; runFunctionInMainThread treats that thread as the main
     * thread. It is 0 until init.
     */
    private static long mMainThreadId = 0;

    /**
     * Walks the navicore asset tree depth first, using dirs as a stack, and records each file's
     * path relative to navicore together with its start offset and length inside the APK at
     * sourceDir. The native side gets the APK path and this table in one call. If the package
     * lookup fails, apkFile is null. An IOException stops the walk and is only printed, so the
     * array may be null or may hold null entries after the failing file.
     */
    private static void updateResFiles(Context context) {
        String apkFile = null;
        try {
            apkFile = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AssetManager am = context.getAssets();
        MapResFile[] mapResFiles = null;
        try {
            List<String> dirs = new ArrayList<String>();
            List<String> files = new ArrayList<String>();
            dirs.add(ASSETS_NAVICORE);
            // Example: if navicore lists "a.dat" and "res", then "navicore/a.dat" goes to files
            // and "navicore/res" is pushed and listed on the next pass.
            while (!dirs.isEmpty()) {
                int lastIndex = dirs.size() - 1;
                String parentPath = dirs.get(lastIndex);
                dirs.remove(lastIndex);
                String[] paths = am.list(parentPath);
                for (String path : paths) {
                    String curPath = parentPath + "/" + path;
                    // Entries are classified by name alone: a name containing '.' is taken as a
                    // file, and any other name is listed as a directory.
                    if (path.indexOf(".") >= 0) {
                        files.add(curPath);
                    }
                    else {
                        dirs.add(curPath);
                    }
                }
            }
            int idx = 0;
            mapResFiles = new MapResFile[files.size()];
            for (String path : files) {
                // openFd needs the asset to be stored uncompressed in the APK, because the offset
                // and length only describe a directly readable byte range.
                AssetFileDescriptor fd = am.openFd(path);
                mapResFiles[idx] = new MapResFile();
                // Example: "navicore/res/a.dat" becomes "res/a.dat".
                mapResFiles[idx].fileName = path.replace(ASSETS_NAVICORE + "/", "");
                mapResFiles[idx].offset = fd.getStartOffset();
                mapResFiles[idx].length = fd.getLength();
                fd.close();
                idx++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        nativeUpdateResFiles(apkFile, mapResFiles);
    }
    
    /**
     * Passed to nativeInit. It turns a native fatal error message into a broadcast with action
     * com.ellaza.navicore.FatalException and a "message" extra, sent through the context stored by
     * init.
     */
    private static NativeRuntimeException mExceptionHandler = new NativeRuntimeException() {

        @Override
        public void onException(String message) {
            Intent intent = new Intent();
            intent.setAction("com.ellaza.navicore.FatalException");
            intent.putExtra("message", message);
            mContext.sendBroadcast(intent);
        }
    };
    
    private native static String getImagePostfix();
	
	

    /**
     * Prints the current Java stack trace to the log, so that the Java call chain appears next to
     * the native trace.
     */
    private static void onNativeCrashed() {
        RuntimeException ex = new RuntimeException("Crashed here (Native trace should follow after the Java trace)");
        ex.printStackTrace();
    }

    private static native void nativeInit(String AppPath, String AppName, int dpi,  NativeRuntimeException exceptionHandler);

    private static native void nativeCleanup();
    
    private static native void nativeStartLogging(String filename);
    
    private static native String nativeUnique(byte[] flag);
    
    private static native void run();
    
    private static native void nativeUpdateResFiles(String apkFile, MapResFile[] mapResFiles);

    private static native int nativeRunFunctionInMainThread(long[] params);
    /**
     * 调用MapDal内部的回调接口。
     *  
     * @param action MapDal中的接口类型。
     * @param ptr MapDal各个类中类具柄。
     * @param args 调用该接口类型所需的参数列表。
     * @param retval 存放返回数据的缓冲区。
     * @param size 缓冲区大小。
     * @return boolean 返回调用结果。
     */
    public native static boolean invokeCallback(int action, long ptr, String args, byte[] retval, long size);
    
    
    /**
     * Asks the native side for a file name derived from flag and looks for that file under the
     * root directory. If the file is missing it returns null. Otherwise it reads all lines, joined
     * without separators, and parses the text as JSON. When the "engine" field matches the fixed
     * value, it starts native logging. It returns the raw text even when the JSON parse fails, and
     * null if reading fails. It needs init to have run, because getRootDirectory reads mParams.
     */
    public static String checkLogFlag(byte[] flag) {
        String unique = null;
        unique = nativeUnique(flag);
        File file = new File(NativeEnv.getRootDirectory() + "/" + unique);
        if (!file.exists()) {
            return null;
        }
        
        BufferedReader reader = null;
        String uniqueJsonStr = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            uniqueJsonStr = sb.toString();
            JSONObject jobj = new JSONObject(uniqueJsonStr);
            String engine = jobj.getString("engine");
            
            // The log directory is created before logging starts, and the log path passed below is
            // relative, under "log/".
            File dir = new File(NativeEnv.getRootDirectory() + "/log");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The comparison ignores case, and logging starts only on this exact value.
            if (engine.equalsIgnoreCase("golenigne")) {
                nativeStartLogging("log/" + unique + ".log");
            }
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        } catch (JSONException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return uniqueJsonStr;
    }
    
    /**
     * 初始化MapDal。
     * @param context 时Android程序的上下文场景。
     * @param AppPath MapDal本地资源存放的根路径。
     * @param AppName 用户指定的应用名称。
     * @param dpi 屏幕分辨率。
     */
    public static void init(Context context, String AppPath, String AppName, int dpi)
    {
        // Convenience form with no key and no AuthCallback, so auth results are dropped and
        // device-auth loading uses a null key.
        init(context, new NativeEnvParams(AppPath, AppName, dpi, null, null));
    }
    
    /**
     * 带KEY、KeyId和Callback的初始化MapDal。
     * @param context 时Android程序的上下文场景。
     * @param params Init参数列表，具体定义请参阅NativeEnvParams
     */
    public static void init(Context context, NativeEnvParams params) {
        // Only the first call takes effect until cleanup; the context and parameters of later
        // calls are discarded.
        if (!mInited) {
            
            mContext = context;
            mParams = params;
            
            // 去掉字符串末尾的'/'且目录没有则会被创建
            if (mParams.appPath.endsWith("/")) {
                // Example: "/sdcard/app/" becomes "/sdcard/app", and then "/sdcard/app/cn" is
                // created if it is missing.
                mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
            }
            File dir = new File(mParams.appPath + "/cn");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            
            File sdcard = new File(mParams.appPath);
            // If the root still does not exist or cannot be written, the engine gets an empty path
            // instead. getRootDirectory then returns "".
            if (!sdcard.exists() || !sdcard.canWrite()) {
                mParams.appPath = "";
            }
            
            // 如果用户提供了模块名称，就使用用户提供的
            if (mParams.appName != null) {
                mParams.appName = mParams.appName;
            }
            
            // Stored for availableNetwork.
            mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            // mContext is already set at this point, which mExceptionHandler needs if the engine
            // reports an error during setup.
            nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mExceptionHandler);
            updateResFiles(context);
            GLFontImp.setContext(context);
            MapURLDownloader.init(context);
            MapURLDownloader.enableNaviCoreNet(false);
            
            // A Handler built with no arguments binds to the Looper of the thread running init.
            // init must therefore run on a thread that has a Looper, and every case below runs on
            // that thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case NATIVE_TIMER_PUMP:
                        synchronized (SyncObject) {
                            run();
                        }
                        break;
                    case NATIVE_MAIN_THREAD_PUMP:
                        synchronized (NativeEnv.SyncObject) {
                            // obj[0] holds the native parameters and obj[1] holds the
                            // RunFunctionInMainThread object that is waiting. The return value is
                            // stored before the notify. notified is set while holding param's
                            // monitor, so a woken thread sees both the value and the flag.
                            Object[] obj = (Object[])msg.obj;
                            RunFunctionInMainThread param = (RunFunctionInMainThread)obj[1];
                            param.setReturnValue(nativeRunFunctionInMainThread((long[])obj[0]));
                            synchronized (param) {
                                param.notify();
                                param.notified = true;
                            }
                        }
                        break;
                    case NATIVE_DEVICE_ID:
                    case NATIVE_DEVICE_ID_MAC:
                    case NATIVE_DEVICE_ID_MAC_CHANGED:
                        // All three device-id events are handled alike: the counter is raised and
                        // device auth is reloaded with the current key, which setSerialNumber may
                        // have changed, and the device model.
                        ++mDeviceIdNumber;
                        nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, Build.MODEL);
                        break;
                    case NATIVE_SDK_AUTH_CALLBACK:
                        // Results are delivered on the handler thread. Without a user callback
                        // they are dropped.
                        if (mParams.callback != null) {
                            mParams.callback.onSdkAuthComplete(msg.arg1);
                        }
                        break;
                    case NATIVE_DATA_AUTH_CALLBACK:
                        if (mParams.callback != null) {
                            mParams.callback.onDataAuthComplete(msg.arg1);
                        }
                        break;
                        default:
                            // Only the message codes defined here may reach mHandler; any other
                            // what value throws on the handler thread.
                            throw new RuntimeException("Cannot reach here!");
                    }
                }
            };
        
            mNeedStop = false;
            // Posts one pump about every 20 ms. mNeedStop is checked again after the sleep, so
            // once cleanup asks for a stop the thread usually posts no further pump. Interrupts
            // are swallowed, so only mNeedStop ends the loop.
            mTimerThread = new Thread() {
                @Override
                public void run() {
                    while (!mNeedStop) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                        if (!mNeedStop) {
                            mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
                        }
                    }
                }
            };
            // As a daemon, this thread does not keep the process alive on its own.
            mTimerThread.setDaemon(true);
            mTimerThread.start();
            
            // The OBD and battery watchers start after the handler and timer exist, and cleanup
            // shuts them down first.
            OBDManager.getInstance().init(mContext);
            BatteryStatusWatcher.getInstance().init(mContext);

            AndroidUtil.setAppContext(mContext);
            // Both MAC listeners post a device-id message to the handler: a successful change
            // posts MAC_CHANGED, and every other result posts MAC. The handler treats both the
            // same way.
            AndroidUtil.setMacInitedListener(new AndroidMACTask.MACInitedListener() {
                
                @Override
                public void onMacInited(boolean isSuccess, String errorMessage) {
                    mHandler.sendEmptyMessage(NATIVE_DEVICE_ID_MAC);
                }
            });
            AndroidMACTask.setMACChangeListener(new AndroidMACTask.MACChangeListener() {
                
                @Override
                public void onMACChanged(boolean isSuccess, String errorMessage) {
                    mHandler.sendEmptyMessage(isSuccess ? NATIVE_DEVICE_ID_MAC_CHANGED : NATIVE_DEVICE_ID_MAC);
                }
            });
            AndroidMACTask.checkDeviceMac(AndroidUtil.initMACInMainThread(), mContext);
            // Device-id messages are handled later on this same thread, so the counter can only be
            // non-zero here if messages were handled in an earlier init. Because it is never
            // reset, a re-init after cleanup loads auth info at once.
            if (mDeviceIdNumber != 0) {
                nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, Build.MODEL);
            }
            
            mMainThreadId = Thread.currentThread().getId();
            
            // Set last, so isInited and the guarded getters report initialization only after all
            // setup has finished.
            mInited = true;
        }
    }

    /**
     * 内部授权回调，把授权结果转发到主线程处理。
     */
    private static AuthCallback mAuthCallback = new AuthCallback() {
        
        @Override
        public void onSdkAuthComplete(int result) {
            // Auth results from the native side are turned into handler messages, so that the
            // user's AuthCallback runs on the handler thread whichever thread reports them.
            Message msg = mHandler.obtainMessage();
            msg.what = NATIVE_SDK_AUTH_CALLBACK;
            msg.arg1 = result;
            msg.sendToTarget();
        }
        
        @Override
        public void onDataAuthComplete(int result) {
            Message msg = mHandler.obtainMessage();
            msg.what = NATIVE_DATA_AUTH_CALLBACK;
            msg.arg1 = result;
            msg.sendToTarget();
        }
    };
    
    /**
     * MapDal反初始化。
     */
    public static void cleanup()
    {
        // The flag is cleared first so the getters report "not initialized" during teardown. The
        // timer thread is joined before queued pumps are removed, so no new pump can be posted
        // afterwards. nativeCleanup comes last, after the Java-side modules are released. If the
        // join is interrupted, the stack trace is printed and teardown continues.
        if (mInited) {
            mInited = false;
            BatteryStatusWatcher.getInstance().cleanup();
            OBDManager.getInstance().cleanup();
            mNeedStop = true;
            try {
            	mTimerThread.join();
            } catch( InterruptedException e ) {
                e.printStackTrace();
            }
            // Timer pumps still queued would run the engine after nativeCleanup.
            mHandler.removeMessages(NATIVE_TIMER_PUMP);
            mHandler = null;
            MapURLDownloader.cleanup();
            if (WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().cleanup();
            }
            nativeCleanup();
        }
    }
    
    /**
     * 是否已完成初始化。
     * @return boolean 如果已完成初始化，则返回true，否则返回false。
     */
    public static boolean isInited()
    {
        return mInited;
    }
    
    /**
     * 获取初始化MapDal的上下文。
     * @return Context 返回初始化时传入的上下文。
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取授权序列号。
     * @return String 返回可用序列号，null表示没有授权码。
     */
    public static String getKey()
    {
        // Returns null before init and when no key was given.
        return ((mInited && mParams.key != null) ? mParams.key : null);
    }
    
    /**
     * 获取授权序列号。
     * @return String 返回本序列号。
     */
    public static String getSerialNumber()
    {
        return getKey();
    }
    
    /**
     * 设置授权序列号。
     * 
     * @param key 待设置的授权序列号。
     */
    public static void setSerialNumber(String key)
    {
        if (mInited) {
            // Ignored before init. The new key is used by later device-auth reloads in the
            // handler.
            mParams.key = key;
        }
    }
    
    
    /**
     * 是否使能NativeEnv的调试内存信息打印功能，仅在调试模式下有效。
     * @param enable 内存打印功能的使能标志，true表示使能，false表示非使能。
     */
    public static void enableDumpMemoryUsage(boolean enable)
    {
        Log.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");
    }

    /**
     * 是否使能NativeEnv的网络位置功能。
     *@param enable 网络位置功能的使能标志，true表示使能，false表示非使能。
     */
    public static void enableNetworkLocation(boolean enable)
    {
        GPSManager.enableNetworkLocation(enable);
    }
    
    private static ConnectivityManager mCM = null;
    public static void useNaviCoreNet(boolean enable) {
    }
    
    /**
     * 设置IAS服务器的基地址。
     * <p>用户使用本功能必须先获取IAS服务器支持。
     * </p>
     * 
     * @param url IAS服务器的基地址。
     */
    public static void setSdkAuthServerUrlBase(String url) {
        SdkAuth.getInstance().setServerUrlBase(url);
    }
    
    /**
     * 设置IAS时间服务器的基地址。
     * <p>用户使用本功能必须先获取IAS服务器支持。
     * </p>
     * 
     * @param url IAS时间服务器的基地址。
     */
    public static void setSdkAuthTimeServerUrlBase(String url) {
        SdkAuth.getInstance().setTimeServerUrlBase(url);
    }
    
    /**
     * 是否使能SDK校验。
     * 
     * @param b 是否使能SDK校验，true表示使能，false表示非使能。
     */
    public static void enableSdkAuth(boolean b) {
        SdkAuth.getInstance().enable(b);
    }
    
    /**
     * 是否SDK校验已使能。
     * @return 是否SDK校验已使能，true表示使能，false表示非使能。
     */
    public static boolean isSdkAuthEnabled() {
        return SdkAuth.getInstance().isEnable();
    }
    
    /**
     * 获取文件存放的根路径。
     * @return  返回初始化时设置的文件存放的根路径。
     */
    public static String getRootDirectory() {
        // Requires init, because mParams is null before it. Returns "" when the root was missing
        // or not writable at init.
        return mParams.appPath;
    }
    
    /**
     * 获取初始化NativeEnv的appName。
     * @return 返回初始化NativeEnv时传入的appName字符串，
     * 对于没有调用NativeEnv.init()的调用则返回null。
     */
    public static String getAppName() {
        return mInited ? mParams.appName : null;
    }
    
    /**
     * 获取初始化NativeEnv的dpi。
     * @return 返回初始化NativeEnv的dpi，
     * 对于没有调用NativeEnv.init()的调用则返回0。
     */
    public static int getDpi() {
        return mInited ? mParams.dpi : 0;
    }
    
    /**
     * Counts device-id messages handled. volatile because other threads read it, and it is never
     * reset by cleanup.
     */
    private static volatile int mDeviceIdNumber = 0;
    /**
     * Message codes for mHandler.what; each maps to one case in handleMessage.
     */
    private static final int NATIVE_TIMER_PUMP = 1;
    private static final int NATIVE_MAIN_THREAD_PUMP = 2;
    private static final int NATIVE_DEVICE_ID = 3;
    private static final int NATIVE_DEVICE_ID_MAC = 4;
    private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
    private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
    private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
    private native static void nativeLoadDeviceAuthInfo(AuthCallback listener, String key, String device);
    
    /**
     * Wifi wins when it is connected, even if mobile is connected too. Returns unavailable when
     * neither is connected, and unknown before init.
     */
    private static int availableNetwork() {
        int ret = NetworkStatus.unknown;
        if (mCM != null) {
            
            NetworkInfo wifiInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                ret = NetworkStatus.wifi; // Wifi
            } else if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                ret = NetworkStatus.mobile; // Mobile
            } else {
                ret = NetworkStatus.unavailable;
            }
        }
        return ret;
    }
    
    /**
     * On the init thread the native function runs directly, because a message posted to that
     * thread's own handler could not be handled while this caller is still running. Other threads
     * pass the parameters to RunFunctionInMainThread, whose object the handler notifies after a
     * NATIVE_MAIN_THREAD_PUMP.
     */
    private static int runFunctionInMainThread(long[] params) {
        long threadId = Thread.currentThread().getId();
        if (threadId == mMainThreadId) {
            return nativeRunFunctionInMainThread(params);
        } else {
            return new RunFunctionInMainThread().sendToMainThread(params);
        }
    }

    /**
     * Overwrites what so that the message reaches the main-thread case. msg.obj must be an
     * Object[] holding the long[] parameters and the RunFunctionInMainThread object, which the
     * handler casts.
     */
    protected static void sendRunInMainThreadMessage(Message msg) {
        msg.what = NATIVE_MAIN_THREAD_PUMP;
        mHandler.sendMessage(msg);
    }
}
