// Stand-in for the Qiniu upload SDK (served, but it uploads only to its maker's cloud).
package com.qiniu.android.storage;

/** Options of an upload; the stand-in has none. */
public class UploadOptions {
}
