// Stand-in for the fenlafen channel SDK's payment order (not available here).
package com.fenlafen.model;

public class PaymentInfo {

    private String cporderid;
    /** Amount in fen. */
    private String amount;
    private String balance;
    private String ordername;
    private String ext;
    private String gender;
    private String level;
    private String power;
    private String roleid;
    private String rolename;
    private String serverno;
    private String zoneName;
    private String viplevel;

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerno(String serverno) {
        this.serverno = serverno;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    @Override
    public String toString() {
        return "PaymentInfo{cporderid=" + cporderid + ", amount=" + amount + ", balance=" + balance
                + ", ordername=" + ordername + ", ext=" + ext + ", gender=" + gender + ", level=" + level
                + ", power=" + power + ", roleid=" + roleid + ", rolename=" + rolename
                + ", serverno=" + serverno + ", zoneName=" + zoneName + ", viplevel=" + viplevel + "}";
    }
}
