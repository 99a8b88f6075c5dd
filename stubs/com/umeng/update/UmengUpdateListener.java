// Stand-in for Umeng's update listener type (com.umeng.update.UmengUpdateListener), named by
// UmengUpdateAgent.setUpdateListener; no update check runs, so it is never called.
package com.umeng.update;

public interface UmengUpdateListener {
}
