/*
 * Tracks open activities in a singleton linked list ordered by when they were added, and treats
 * the last element as the top of the stack. Callers push with addActivity and drop entries with
 * removeActivity. The pop methods finish activities from the top down, and exitSystem finishes all
 * of them before killing the process.
 */
package org.garvario.rdp.core.manager;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Activity 堆栈管理类
 */

public class RDActivityStackManager {

    private static RDActivityStackManager instance;

    private LinkedList<Activity> activityList = new LinkedList<>();

    public static synchronized RDActivityStackManager shareInstance() {
        if (instance == null) {
            instance = new RDActivityStackManager();
        }
        return instance;
    }

    /**
     * 添加进栈
     */
    public void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new LinkedList<>();
        }
        activityList.add(activity);
    }

    /**
     * 移除
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activityList != null) {
            activityList.remove(activity);
        }
    }

    /**
     * 退出系统
     */
    public void exitSystem(){
        for (Activity activity : activityList){
            if (activity != null){
                activity.finish();
            }
        }
        // Every tracked activity gets its finish call first, and System.exit runs only if
        // killProcess has not already ended the process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 出栈
     */
    public void pop() {
        if (activityList != null) {
            // peekLast returns null on an empty list, so popping an empty stack does nothing.
            Activity activity = activityList.peekLast();
            if (activity != null) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 出栈 只保留 指定的 activity
     */
    public void popToActivity(String activityClassName) {
        if (activityList != null) {
            // Counts down from the top, removing and finishing each activity until one whose
            // getLocalClassName equals the name, which stays along with everything below it. For
            // example, with [A, B, C] and the name of B, only C goes. A null name or no match
            // finishes every activity. Removing index i while counting down leaves the lower
            // indexes unchanged.
            for (int i = activityList.size() - 1; i >= 0; i--){
                Activity activity = activityList.get(i);
                if (activity != null) {
                    if (activityClassName != null && activity.getLocalClassName().equals(activityClassName)){
                        break;
                    } else {
                        activityList.remove(activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 清空堆栈
     */
    public void popAllActivity() {
        // Finishes every activity but leaves each one in the list until removeActivity is called
        // for it.
        for (Activity activity : activityList){
            if (activity != null){
                activity.finish();
            }
        }
    }



    /**
     * 获取当前 Activity（堆栈中最后一个压入的）
     * @return
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (activityList != null && activityList.size() != 0){
            activity = activityList.peekLast();
        }
        return activity;
    }

    /**
     * 获取首次打开的activity
     * @return
     */
    public Activity rootActivity() {
        Activity activity = null;
        if (activityList != null && activityList.size() != 0){
            activity = activityList.peekFirst();
        }
        return activity;
    }
}
