/*
 * Holds one merchant user's data as the server sends it, and turns its coded fields into text and
 * icons for display. Positions and statuses are looked up by index in a code list, and that index
 * selects the entry in a parallel array of resource ids. A code that is null or not in its list
 * gives an empty string, or a null icon, and never throws. Labels and icons are read through
 * BaseApp's application instance.
 */
package com.welsalia.quicktransfer.model;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserManageInfo implements Serializable {

    // Positions as the user list shows them (UserManageAdapter), with their names and icons.
    private static final List<String> POSITIONS = Arrays.asList("administrator", "leader", "finance", "business");
    /**
     * Parallel to POSITIONS: entry i must belong to POSITIONS entry i, so reordering one list
     * without the other mislabels users.
     */
    private static final int[] POSITION_NAMES = {R.string.user_info_dba, R.string.user_info_director,
            R.string.user_info_financial, R.string.user_info_salesman};
    private static final int[] POSITION_ICONS = {R.drawable.admin_icon, R.drawable.director_icon,
            R.drawable.treasurer_icon, R.drawable.business_manager_icon};
    // Statuses as the profile shows them (PersonalInfoController).
    private static final List<String> STATUSES = Arrays.asList("0", "1", "2", "8", "9");
    /**
     * Parallel to STATUSES by index, for example status "8" is at index 3 and gets
     * user_info_delete.
     */
    private static final int[] STATUS_LABELS = {R.string.user_info_disable, R.string.user_info_normal,
            R.string.user_info_lock, R.string.user_info_delete, R.string.user_info_stop};

    /**
     * Read by isOnline as the online flag.
     */
    private String adminFlag;
    private Long createTime;
    private Long lastLoginDate;
    private String loginName;
    private String mobile;
    private String position;
    private String realName;
    private String status;

    public String getAdminFlag() {
        return adminFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Online, as the user list reads adminFlag.
    public boolean isOnline() {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(adminFlag);
    }

    public String formatDate(Long time, SimpleDateFormat format) {
        // A null time gives "", otherwise the epoch milliseconds are formatted with the caller's
        // pattern and the format's time zone.
        return time == null ? "" : format.format(new Date(time));
    }

    public String getPositionName() {
        // indexOf returns -1 for null or an unknown position, which becomes "" instead of an array
        // lookup.
        int i = POSITIONS.indexOf(position);
        return i < 0 ? "" : BaseApp.getInstance().getString(POSITION_NAMES[i]);
    }

    public Drawable getPositionIcon() {
        int i = POSITIONS.indexOf(position);
        // Callers must allow a null drawable for positions outside the list.
        return i < 0 ? null : ContextCompat.getDrawable(BaseApp.getInstance(), POSITION_ICONS[i]);
    }

    public String getStatusLabel() {
        // Status "2" is at index 2 and reads user_info_lock; "3" is absent and gives "".
        int i = STATUSES.indexOf(status);
        return i < 0 ? "" : BaseApp.getInstance().getString(STATUS_LABELS[i]);
    }
}
