// Stand-in for the emoji SDK's "new emoji" tip: how many new emoji and since when.
package com.ixdetec.sop.api.models.open.modelinfos;

public class NewEmojiTip {

    private int newEmojiCount;
    private String newEmojiCountTimestamp;

    public void setNewEmojiCount(int newEmojiCount) {
        this.newEmojiCount = newEmojiCount;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp) {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
