/*
 * Runs the startup tasks one at a time in a fixed order. runNextTask shows the share of tasks done
 * and starts the current task; each task's onFinish increments the index on the UI thread and
 * calls runNextTask again. Once the index reaches the task count, it opens GameEntryActivity and
 * finishes itself.
 */
package com.game.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.game.GameEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 启动界面：依次执行启动任务（激活检查、资源解压），全部完成后进入游戏。
 * 任一任务报错则流程停止，停留在本界面。
 */
public class SplashBaseActivity extends Activity implements ISplashActivity {

    private static final String TAG = "SplashBaseActivity";

    private final List<BaseStartTask> mTasks = new ArrayList<BaseStartTask>();
    /**
     * One map is shared by all tasks, so a task can leave values for later tasks.
     */
    private final HashMap<String, Object> mParams = new HashMap<String, Object>();
    private int mTaskIndex = 0;
    private int mProgress = 0;
    private String mTips = "";
    private TextView mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressView = new TextView(this);
        mProgressView.setGravity(Gravity.CENTER);
        setContentView(mProgressView);

        mTasks.add(new CheckActivation(this));
        mTasks.add(new UnZipGameRes(this));
        runWorkflow();
    }

    @Override
    public void runWorkflow() {
        // Resetting the index restarts the sequence from the first task.
        mTaskIndex = 0;
        runNextTask();
    }

    private void runNextTask() {
        // Progress is set before the end check so the final step shows 100: with 2 tasks the
        // display reads 0, 50, then 100 before the jump.
        setLoadingProgress(mTaskIndex * 100 / mTasks.size());
        if (mTaskIndex >= mTasks.size()) {
            jumpToLoginCenterActivity();
            return;
        }
        mTasks.get(mTaskIndex).runTask(mParams);
    }

    /**
     * BaseStartTask.onFinish: the next task runs on the UI thread.
     */
    void onTaskFinish(BaseStartTask task, Object result) {
        // A task may finish on a background thread, so the index update and the next start are
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mTaskIndex++;
                runNextTask();
            }
        });
    }

    /**
     * BaseStartTask.onError: nothing runs after this, the splash stays with the message.
     */
    void onTaskError(BaseStartTask task, int code, final String message, Object result) {
        Log.e(TAG, "启动流程中断 code=" + code + " " + message);
        runOnUiThread(new Runnable() {
            public void run() {
                updateProgressTips(message);
            }
        });
    }

    @Override
    public void setLoadingProgress(int progress) {
        mProgress = progress;
        showProgress();
    }

    @Override
    public int getLoadingProgress() {
        return mProgress;
    }

    @Override
    public void updateProgressTips(String msg) {
        mTips = msg;
        showProgress();
    }

    private void showProgress() {
        mProgressView.setText(mTips + "\n" + mProgress + "%");
    }

    @Override
    public void jumpToLoginCenterActivity() {
        startActivity(new Intent(this, GameEntryActivity.class));
        finish();
    }
}
