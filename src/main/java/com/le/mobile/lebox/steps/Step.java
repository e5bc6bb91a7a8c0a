package com.le.mobile.lebox.steps;

import android.os.Message;

import com.le.mobile.lebox.utils.LogUtils;

/**
 * 抽象步骤类
 */
public abstract class Step {

    protected StepQueue queue;

    protected int code;

    /**
     * Set only by StepQueue, which links steps through it and nulls it when the step leaves the
     * queue.
     */
    public Step next;

    /**
     * 执行步骤方法
     *
     * @param stepQueue 步骤所属的队列
     */
    public abstract void execute(StepQueue stepQueue);

    /**
     * 获取步骤结果
     *
     * @param stepQueue 步骤所属的队列
     * @param result    步骤是否成功
     * @param startNext 是否开启下个步骤  true 继续执行下个步骤, false 清空后续步骤
     */
    protected void finish(StepQueue stepQueue, boolean result, boolean startNext) {
        // Without a queue, the result is only logged and no later step runs.
        if (null != stepQueue) {
            stepQueue.complete(result, startNext);
        } else {
            LogUtils.error(this.getClass().getSimpleName(), "error !!! onResult  method   param stepsQueue is null");
        }
    }

    protected abstract void handleMessage(Message msg);

    public void setCode(int code) {
        this.code = code;
    }
}
