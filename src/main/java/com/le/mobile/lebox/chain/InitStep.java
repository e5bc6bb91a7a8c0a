/*
 * Base for chain steps: execute does the work, and onResult advances the chain on true or reruns
 * this step on false.
 */
package com.le.mobile.lebox.chain;

/**
 * 初始化连锁步骤
 *
 */
public abstract class InitStep {

    public InitStep next;

    public abstract void execute(final InitChain chain);

    protected void onResult(final InitChain chain, final boolean result) {

        if (result) {
            chain.advance();
        } else {
            chain.restart();
        }
    }

}
