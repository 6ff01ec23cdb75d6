/*
 * Keeps one process-wide stack of weak references to activities, so screens can be found or
 * finished from anywhere without being kept alive. BaseParentActivity pushes itself in onCreate
 * and removes itself in onDestroy, and the finish methods drop an entry before finishing its
 * activity.
 */
package com.android.framewok;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    /**
     * Weak references let an activity be collected even if its entry was never removed; get() then
     * yields null for that entry.
     */
    private Stack<WeakReference<Activity>> activities = null;

    private ActivityStack() {
        activities = new Stack<WeakReference<Activity>>();
    }

    public synchronized static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加到Activity容器中
     *
     * @param activity
     */
    public void push(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * 移除某个Activity对象
     *
     * @param activity
     */
    public void remove(Activity activity) {
        // WeakReference没有重写equals,需按引用的对象查找
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            // Matches by identity, so remove(null) also drops every entry whose activity was
            // collected.
            if (iterator.next().get() == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取当前Activity
     *
     * @return
     */
    public Activity getTopActivity() {
        // Throws NoSuchElementException on an empty stack, and returns null if the newest entry's
        // activity was collected.
        return activities.lastElement().get();
    }

    /**
     * 结束当前Activity
     */
    public void finishTopActivity() {
        finishActivity(activities.lastElement().get());
    }

    /**
     * 结束指定的activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // Skipping a finishing activity keeps a second call from finishing it twice; the later
        // onDestroy in BaseParentActivity calls remove again, which then finds nothing.
        if (activity != null && !activity.isFinishing()) {
            remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有activity
     */
    public void finishAllActivities() {
        for (int i = 0, size = activities.size(); i < size; i++) {
            Activity activity = activities.get(i).get();
            // An activity that has already been collected is skipped.
            if (null != activity) {
                activity.finish();
            }
        }
        // Clearing after the loop also drops the collected entries the loop skipped.
        activities.clear();
    }

    /**
     * 查找指定的Activity实例
     *
     * @param cls
     * @return
     */
    public Activity findActivity(Class<?> cls) {
        if (activities != null && activities.size() > 0) {
            for (WeakReference<Activity> reference : activities) {
                Activity activity = reference.get();
                // Skips collected entries and returns the first match in push order, so with several
                // instances of one class the oldest wins.
                if (activity != null && activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Runs finishAllActivities and discards any exception it throws, so the caller carries on.
     */
    public void finishAllSafely() {
        try {
            finishAllActivities();
        } catch (Exception e) {
        }
    }
}
