package com.xiaomi.game.plugin.stat.upload;

/**
 * Holds the stat config and uploads the init stats on a background thread.
 */
public class StatContext {
    final StatConfig config;

    public StatContext(StatConfig config) {
        this.config = config;
    }

    public void start() {
        new Thread(new StatUploadTask(this), "mistat-upload").start();
    }
}
