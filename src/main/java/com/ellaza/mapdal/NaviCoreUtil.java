/*
 * Static helpers that hand coordinates and values to native geo routines: distance and distance
 * formatting, point encryption, KCode conversion, night detection and base-data state. The Java
 * wrappers unpack android.graphics.Point into ints and normalize the native results. An empty
 * KCode string becomes null, and a point whose x and y are both Integer.MAX_VALUE, the invalid
 * marker set by invalidatePoint, becomes null.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public class NaviCoreUtil {

	
	/**
     * 表示任意角度的常量
     */
    public static final int JUST_ANY_ANGLE = 32767;
    
    /**
     * 单位常量
     */
    public class GisUnit {
        /**
         * Unit codes passed as ints to and from native code.
         */
        public static final int none   = 0;         //错误值
        public static final int m      = 1;         //米
        public static final int km     = 2;         //千米
        public static final int mi     = 3;         //英里
        public static final int ft     = 4;         //英尺
    }
    
    /**
     * 距离单位常量
     */
    public class DistanceUnit {
        /**
         * kindOfUnit values for distance2String.
         */
        public static final int none   = 0;         //错误值
        public static final int normal = 1;         //正常距离
        public static final int cvh    = 2;
        public static final int english= 3;         //英制单位
    }
    
    /**
     * 基础数据状态常量
     */
    public class BaseDataState {
        /**
         * Values returned by getBaseDataState.
         */
        public static final int none   = 0;         //没有基础数据
        public static final int inApk  = 1;         //基础数据在APK中
        public static final int inCard = 2;         //基础数据在SD卡
    }

    private static final String TAG = "[NaviCoreUtil]";

    /**
     * 计算两点之间的距离
     * @param x1 点1的x坐标
     * @param y1 点1的y坐标
     * @param x2 点2的x坐标
     * @param y2 点2的y坐标
     * @return 两点之间的距离
     */
    private static native int nativeDistance(int x1, int y1, int x2, int y2);

    /**
     * 计算两点之间的距离
     * @param p1 对象1
     * @param p2 对象2 
     * @return 两点之间的距离
     */
    public static int distance(Point p1, Point p2)
    {
        // Both points must be non-null; only their x and y are passed to native code.
        return nativeDistance(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * 将距离转换为字符串
     * @param distance 转换之前距离
     * @param kindOfUnit  距离单位
     * @param isAbbreviation 结果单位是否使用缩写
     * @return 转化后距离
     */
    public native static DistanceStringInfo distance2String(final int distance, int kindOfUnit, boolean isAbbreviation);

    
    /**
     * 将原始经纬度信息编码成加密的经纬度点
     * @param x
     * @param y
     * @return point
     */
    //jniImpl
    private native static Point nativeEncryptPoint(int x, int y);
  
    /**
     * 将原始经纬度信息编码成加密的经纬度点
     * @param scrPixel 原始点
     * @return 加密后的点
     */
    public static Point encryptPoint(Point scrPixel) {
    	// scrPixel must be non-null; native code builds and returns the resulting Point.
    	return nativeEncryptPoint(scrPixel.x, scrPixel.y);
    }
    
    /**
     * Marks p invalid by setting both coordinates to Integer.MAX_VALUE, the marker that
     * kcode2Point tests for.
     */
    public static void invalidatePoint(Point p) {
        p.x = Integer.MAX_VALUE;
        p.y = Integer.MAX_VALUE;
    }
    
    public static boolean isInvalidPoint(Point p) {
        // Both coordinates must equal the marker; a point with only x at Integer.MAX_VALUE counts
        // as valid.
        return p.x == Integer.MAX_VALUE && p.y == Integer.MAX_VALUE;
    }
	
	

	/**
	 * 经纬度点转取地点码
	 * @param x
	 * @param y
	 * @return String 地点码
	 */
	private native static String nativePoint2KCode(int x, int y);
	
    /**
     * 经纬度点转取地点码
     * @param point
     * @return String 地点码
     */
    public static String point2KCode(Point point) {
        String ret = null;
        ret = nativePoint2KCode(point.x, point.y);
        // Maps both null and "" from the native side to null, so callers test for null only.
        return TextUtils.isEmpty(ret) ? null : ret;
    }
	
	/**
     * 地点码转经纬度点
     * @param mapcode 地点码
     * @return point
     */
    private native static Point nativeKCode2Point(String mapcode);
    
    /**
     * 地点码转经纬度点
     * @param mapcode 地点码
     * @return point
     */
    public static Point kcode2Point(String mapcode) {
        Point pPoint = null;
        pPoint = nativeKCode2Point(mapcode);
        // isInvalidPoint reads pPoint's fields, so the native call must return a Point object. An
        // invalid code comes back as the MAX_VALUE marker and is turned into null here.
        if (isInvalidPoint(pPoint)) {
            pPoint = null;
        }
        return pPoint;
    }
    
    private native static boolean nativeIsNight(short hours, short minutes,
            short seconds, short year, short month, short day, int lon, int lat);
    
    public static boolean isNight(DateTime date, Point location) {
        // Missing input returns false without calling native code. location.x is passed as
        // longitude and location.y as latitude.
        if (null == date || null == location) {
            return false;
        }
        return nativeIsNight(date.hours, date.minutes, date.seconds, date.year, date.month, date.day, location.x, location.y);
    }
    
    /**
     * 获当前使用的基础数据的状态。
     * @return 返回状态
     * @see com.ellaza.mapdal.NaviCoreUtil.BaseDataState
     */
    public native static int getBaseDataState();

}
