/*
 * Wraps android.util.Log and drops every message unless the shared config enables debug logging.
 * Each level method builds a tag from the caller object, prefixed with RDLog:. It then writes the
 * message in pieces, so no piece plus its tag goes over 2000 characters. The five level methods
 * differ only in which Log call they make.
 */
package org.garvario.rdp.core;

import android.util.Log;

public class RDLog {

    public final static String selfFlag = "RDLog:";
    /**
     * Limit shared by the tag and each chunk: a chunk gets whatever is left after the tag.
     */
    private static int LOG_MAXLENGTH = 2000;

    public static void i(Object obj, String msg) {
        if(!RDConfig.sharedInstance().enbaleDebugLog){
            return;
        }
        String tag = getTag(obj);

        // With the tag RDLog:Main (10 characters), chunks are 1990 characters long, so a
        // 4500-character message prints as 1990, then 1990, then 520. An empty message prints once
        // as an empty line.
        int maxLength = LOG_MAXLENGTH - tag.length();

        //剩下的文本还是大于规定长度则继续重复截取并输出
        while (msg.length() > maxLength) {
            Log.i(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //最后一段
        Log.i(tag, msg);
    }

    /**
     * Same chunking as i, written at error level.
     */
    public static void e(Object obj, String msg) {
        if(!RDConfig.sharedInstance().enbaleDebugLog){
            return;
        }

        String tag = getTag(obj);

        int maxLength = LOG_MAXLENGTH - tag.length();

        //剩下的文本还是大于规定长度则继续重复截取并输出
        while (msg.length() > maxLength) {
            Log.e(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //最后一段
        Log.e(tag, msg);
    }

    public static void v(Object obj, String msg) {
        if(!RDConfig.sharedInstance().enbaleDebugLog){
            return;
        }

        String tag = getTag(obj);

        int maxLength = LOG_MAXLENGTH - tag.length();

        //剩下的文本还是大于规定长度则继续重复截取并输出
        while (msg.length() > maxLength) {
            Log.v(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //最后一段
        Log.v(tag, msg);
    }

    public static void w(Object obj, String msg) {
        if(!RDConfig.sharedInstance().enbaleDebugLog){
            return;
        }

        String tag = getTag(obj);

        int maxLength = LOG_MAXLENGTH - tag.length();

        //剩下的文本还是大于规定长度则继续重复截取并输出
        while (msg.length() > maxLength) {
            Log.w(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //最后一段
        Log.w(tag, msg);
    }

    public static void d(Object obj, String msg) {
        if(!RDConfig.sharedInstance().enbaleDebugLog){
            return;
        }

        String tag = getTag(obj);

        int maxLength = LOG_MAXLENGTH - tag.length();

        //剩下的文本还是大于规定长度则继续重复截取并输出
        while (msg.length() > maxLength) {
            Log.d(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //最后一段
        Log.d(tag, msg);
    }

    /**
     * A null object gives the bare prefix, a String is appended unchanged, and a Class uses its
     * simple name. Any other object uses its class name after the last dot, cut at the first $, so
     * an instance of com.a.MainActivity$1 is tagged RDLog:MainActivity.
     */
    public static String getTag(Object obj){
        if (obj == null) {
            return selfFlag;
        } else if (obj instanceof String) {
            return selfFlag + (String) obj;
        } else if (obj instanceof Class) {
            return selfFlag + ((Class) obj).getSimpleName();
        } else {
            String[] value = obj.getClass().getName().split("\\.");
            String objName = value[value.length - 1];
            objName = objName.split("\\$")[0]; //去掉内部类的后缀
            return selfFlag + objName;
        }
    }
}
