/*
 * Base for dialog-style activities. Each instance is registered with the shared ActivityStack on
 * create and handed back to it on destroy, and the subclass's init runs after registration. The
 * navigateTo overloads start another activity with optional extras and can finish this one.
 * activityStarted records that this activity has launched another or received a result from one.
 */
package com.dordarix.bycar.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.framewok.ActivityStack;

public abstract class BaseDialogActivity extends Activity {

	/**
	 * Activity启动标识.
	 */
	protected boolean activityStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed before init so the instance is already on the stack while the subclass sets
		// itself up.
		ActivityStack.getInstance().push(this);
		init();
	}

	/**
	 * 跳转到Activity.
	 * 
	 * @param dist
	 *            目标
	 * @param finish
	 *            是否结束当前
	 * @param datas
	 *            需要传递的参数
	 */
	public void navigateTo(Class<?> dist, boolean finish, Bundle datas) {
		Intent intent = new Intent(this, dist);
		// Null extras are skipped; finish() runs only after the new activity has been started.
		if (datas != null) {
			intent.putExtras(datas);
		}
		startActivity(intent);
		if (finish) {
			finish();
		}

	}

	/**
	 * 跳转到Activity.
	 * 
	 * @param dist
	 *            目标
	 * @param finish
	 *            是否结束当前
	 */
	public void navigateTo(Class<?> dist, boolean finish) {
		navigateTo(dist, finish, null);
	}

	/**
	 * 跳转到Activity.
	 * 
	 * @param dist
	 *            目标
	 */
	public void navigateTo(Class<?> dist) {
		navigateTo(dist, false, null);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The flag is only ever set to true, here and in onActivityResult.
		activityStarted = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityStarted = true;
	}

	protected abstract void init();

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// Unchecked cast: a wrong target type surfaces as ClassCastException at the caller's
		// assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().finishActivity(this);
	}

}
