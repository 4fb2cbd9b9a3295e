/*
 * Receives OBD2 readings broadcast under a fixed action and forwards them to native code, with
 * speed and fuel consumption in 1/128 fixed point. NativeEnv.init calls init, which builds the
 * receiver and filter and initializes the native side. The receiver is registered only by open and
 * unregistered by close. cleanup closes it if it is still open, drops the context and releases the
 * native side last. All state is static, so every instance shares it.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * OBD2的数据管理。<br/>
 * 实时获取OBD2的数据。
 */
public final class OBDManager {

    private static final String TAG = "[OBDManager]";
    
    private static volatile boolean mInited = false;
    private static volatile boolean mIsOpened = false;
    
    private static OBDManager mInstance = null;
    
    private static Context mContext = null;
    
    private static OBD2BroadcastReceiver mOBD2BroadcastReceiver = null;
    private static IntentFilter mIntentFilter = null;
    private static final String OBD2_ACTION = "com.ellaza.obd.data.broadcast";
    
    /**
     * Each broadcast overwrites every field: a missing int extra becomes 0 and a missing float
     * becomes 0.0f, and the reading is always reported as valid.
     */
    private class OBD2BroadcastReceiver extends BroadcastReceiver {

        private int mCoolantTemperature     = 0;
        private int mEngineSpeed            = 0;
        private int mSpeed                  = 0;
        private int mThrottlePosition       = 0;
        private int mFuelConsumptionPerHour = 0;
        private boolean mValid              = true;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            mCoolantTemperature     = intent.getIntExtra("CoolantTemperature", 0);
            mEngineSpeed            = intent.getIntExtra("EngineSpeed", 0);
            mSpeed                  = intent.getIntExtra("Speed", 0);
            if (mSpeed != 0) {
                // Multiplies by 1280 and divides by 36, that is by 3.6 in 1/128 units, rounding to
                // nearest through the +18. Example: 36 gives (46080 + 18) / 36 = 1280, which is 10
                // × 128.
                mSpeed = ((mSpeed * FIXPT_FACTOR * 10)+18) / 36;
            }
            mThrottlePosition       = intent.getIntExtra("ThrottlePosition", 0);
            // Scaled by 128 and truncated toward zero: 1.5f gives 192, and 0.01f gives 1.
            mFuelConsumptionPerHour = (int) (intent.getFloatExtra("FuelConsumptionPerHour", 0.0f) * FIXPT_FACTOR);
            mValid                  = true;
            nativeCallback(mValid, mCoolantTemperature, mEngineSpeed, mSpeed, mThrottlePosition, mFuelConsumptionPerHour);
        }
    }

    private OBDManager() {}
    
    public static OBDManager getInstance() {
        if (mInstance == null) {
            mInstance = new OBDManager();
        }
        return mInstance;
    }
    
    /**
     * Scale for fixed-point values sent to native code: one unit equals 1/128.
     */
    private static final int FIXPT_FACTOR = 128;
    
    protected void init(Context context) {
        if (!mInited) {
            mContext = context;
            mOBD2BroadcastReceiver = new OBD2BroadcastReceiver();
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(OBD2_ACTION);
            nativeInit();
            mInited = true;
        }
    }
    
    /**
     * Registers the receiver at most once, and only after init.
     */
    private static void open() {
        if (mInited && !mIsOpened) {
            mContext.registerReceiver(mOBD2BroadcastReceiver, mIntentFilter);
            mIsOpened = true;
        }
    }
    
    private static void close() {
        if (mInited && mIsOpened) {
            // The flag is cleared before unregistering, so a second close or open sees the new
            // state.
            mIsOpened = false;
            mContext.unregisterReceiver(mOBD2BroadcastReceiver);
        }
    }
    
    /**
     * Unregisters the receiver while the context is still held, then drops the references and
     * releases the native side last; init may run again afterwards.
     */
    protected void cleanup() {
        if (mInited) {
            if (mIsOpened) {
                close();
            }
            mInited = false;
            mContext = null;
            mOBD2BroadcastReceiver = null;
            mIntentFilter = null;
            nativeCleanup();
        }
    }

    private native static void nativeInit();

    private native static void nativeCleanup();

    private native static void nativeCallback(boolean valid, int coolantTemperature, int engineSpeed, int speed, int throttlePosition, int fuelConsumptionPerHour);
}
