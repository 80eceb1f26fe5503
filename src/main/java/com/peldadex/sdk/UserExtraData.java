/*
 * Holds one snapshot of role data for the game to submit. Fields are set through setters and read
 * only by toString, which PeldaDexPlatform.submitExtraData writes to the log.
 */
package com.peldadex.sdk;

/**
 * Role data the game submits (dataType 2 is a new role).
 */
public class UserExtraData {
    private int dataType;
    private int moneyNum;
    private String roleID;
    private String roleName;
    /**
     * A String here, while PayParams keeps its roleLevel as an int.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;
    private long roleCreateTime;
    private long roleLevelUpTime;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        // For dataType 2 and roleID "r1" with nothing else set, this gives
        // "UserExtraData{dataType=2, roleID=r1, roleName=null, ...}". Unset strings print as null
        // and unset numbers as 0. The printed order differs from the field order.
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName
                + ", moneyNum=" + moneyNum + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime + "}";
    }
}
