package com.telmetec.trtc.widget.msg;

/**
 * One line of the live chat: a viewer's post (id and wx_user_id set) or a notice such as
 * "进入房间" (no id). Posts are equal when their ids are, so a post fetched twice is shown once.
 */
public class ChatEntity {

    private String senderName;
    private String content;
    private int type;
    private long wx_user_id;
    private Long id;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getWx_user_id() {
        return wx_user_id;
    }

    public void setWx_user_id(long wx_user_id) {
        this.wx_user_id = wx_user_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatEntity)) {
            return false;
        }
        return id != null && id.equals(((ChatEntity) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
