package cn.brivotro.core.domain;

/**
 * A chat user's profile as the chat rows show it, keyed by the chat (IM) id.
 */
public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;
    private String sex;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
