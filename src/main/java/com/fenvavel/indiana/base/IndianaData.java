package com.fenvavel.indiana.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.utils.StrUtil;
import com.google.gson.Gson;

import java.util.Observable;

/**
 * The signed-in user, shared by every screen. It is stored as JSON in the shared preferences, and
 * each change is sent to the observers (the screens and fragments register themselves).
 */
public class IndianaData extends Observable {

    private static final String PREFS = "indiana_user";
    private static final String KEY_USER = "user_info";

    private static IndianaData instance;

    private Context context;
    private UserInfo userInfo = emptyUser();

    private IndianaData() {
    }

    public static synchronized IndianaData getInstance() {
        if (instance == null) {
            instance = new IndianaData();
        }
        return instance;
    }

    /**
     * Loads the stored user, or an empty (logged out) one when none is stored.
     */
    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        String json = prefs().getString(KEY_USER, null);
        UserInfo stored = null;
        if (json != null) {
            try {
                stored = new Gson().fromJson(json, UserInfo.class);
            } catch (RuntimeException e) {
                stored = null;
            }
        }
        if (stored == null) {
            stored = emptyUser();
        } else if (stored.getId() == null) {
            stored.setId("");
        }
        userInfo = stored;
    }

    public boolean hasLogin() {
        return StrUtil.isNotEmpty(userInfo.getId());
    }

    /**
     * Never null; the id is empty while nobody is logged in.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Takes the fields that the passed object carries (not null) into the stored user, keeps the
     * others, saves the result and tells the observers. An object with another user's id starts
     * a new user.
     */
    public void setUserInfo(UserInfo info) {
        if (info != null && info != userInfo) {
            UserInfo target = userInfo;
            if (StrUtil.isNotEmpty(info.getId()) && !info.getId().equals(userInfo.getId())) {
                target = emptyUser();
            }
            if (info.getId() != null) {
                target.setId(info.getId());
            }
            if (info.getPhoneNumber() != null) {
                target.setPhoneNumber(info.getPhoneNumber());
            }
            if (info.getUserName() != null) {
                target.setUserName(info.getUserName());
            }
            if (info.getImgUrl() != null) {
                target.setImgUrl(info.getImgUrl());
            }
            if (info.getBalance() != null) {
                target.setBalance(info.getBalance());
            }
            // An object with an id is a whole user record, so its pay password flag counts too.
            if (StrUtil.isNotEmpty(info.getId())) {
                target.setIsPayPassword(info.getIsPayPassword());
            }
            userInfo = target;
        }
        save();
        setChanged();
        notifyObservers(userInfo);
    }

    public void logout(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        userInfo = emptyUser();
        save();
        setChanged();
        notifyObservers(userInfo);
    }

    private void save() {
        if (context != null) {
            prefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).commit();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static UserInfo emptyUser() {
        UserInfo user = new UserInfo();
        user.setId("");
        return user;
    }
}
