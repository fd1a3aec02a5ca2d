/*
 * Carries one report about a game role as mutable fields. The game sets them, and readers can get
 * back the event type, server, role identity and level, remaining coin count and creation time. No
 * field is checked or computed here, so ints and longs start at 0 and strings start at null until
 * set.
 */
package fusion.lm.means.proxy;

/**
 * Role data the game reports through FusionCommonSdk.FusionSubmitData. dataType says which event it
 * is: 2, 3 and 4 are the role events the channel passes on.
 */
public class FusionUserExtraData {
    /**
     * Any int is accepted; this class gives no meaning of its own to a value.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int professionId;
    private String profession;
    private int power;
    /**
     * vip is an int here, while FusionPayParams keeps its vip as a String, so mapping between the
     * two needs a conversion.
     */
    private int vip;
    private String roleGender;
    private int payTotal;
    /**
     * remainCoinNum is one of the few counts with a getter, so it is what a reader can pass on;
     * payTotal and power can only be set.
     */
    private int remainCoinNum;
    private int partyId;
    private String partyName;
    private int partyRoleId;
    private String partyRoleName;
    /**
     * roleCreateTime and roleLevelUpTime are longs stored as given, with no unit applied in this
     * class.
     */
    private long roleCreateTime;
    /**
     * banlance and friendShip are free strings with setters only, so this class never reads them
     * back.
     */
    private String banlance;
    private String friendShip;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
