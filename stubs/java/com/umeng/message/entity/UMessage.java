// Stand-in for the umeng push SDK's message: the fields the app reads.
package com.umeng.message.entity;

public class UMessage {

    /** Notification text. */
    public String text;
}
