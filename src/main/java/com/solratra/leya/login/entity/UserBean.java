/*
 * Holds the logged-in user's profile, token and flags, with three getters that fall back to an
 * empty string and a shallow clone. clone relies on Cloneable so that super.clone copies every
 * field. Since all fields are Strings or a boolean, the copy can be changed through its setters
 * without touching the original.
 */
package com.solratra.leya.login.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * The logged-in user. avatar, birthday and sex read as "" when unset.
 */
public class UserBean extends BaseModle implements Cloneable {
    private String  id;
    private String  phone;
    private String  token;
    private String  nickname;
    private String  avatar;
    private String  birthday;
    private String  province;
    private String  city;
    private String  sex; // 1男 2女
    private String  managerVo; // 经理人信息，null表示不是经理人
    private boolean bindWechat;

    @Override
    public UserBean clone() {
        try {
            return (UserBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSex() {
        // An unset sex reads as "", which matches neither of the codes in the field comment.
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getManagerVo() {
        return managerVo;
    }

    public void setManagerVo(String managerVo) {
        this.managerVo = managerVo;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }
}
