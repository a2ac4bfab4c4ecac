/*
 * In-memory singleton for two call options, server recording and stream merging, both false until
 * set; CallActivity reads them when dialing, and nothing here saves them across process restarts.
 */
package com.ixsario.xwfw.easeui.utils;

//通话设置：服务器录制、合流
public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();
    private boolean recordOnServer;
    private boolean mergeStream;

    public static PreferenceManager getInstance() {
        return instance;
    }

    public boolean isRecordOnServer() {
        return recordOnServer;
    }

    public void setRecordOnServer(boolean recordOnServer) {
        this.recordOnServer = recordOnServer;
    }

    public boolean isMergeStream() {
        return mergeStream;
    }

    public void setMergeStream(boolean mergeStream) {
        this.mergeStream = mergeStream;
    }
}
