/*
 * Plain data holder for the personal-center profile: 11 String fields, filled through the full
 * constructor or through setters after the no-argument constructor. Getters return exactly the
 * stored text, and toString prints every field.
 */
package com.sytenia.models;

public class PersonalCenterModel {
    /**
     * All values stay as text; birthday, for example, is not parsed into a date.
     */
    private String username, mobile, sexnew, email, birthday, cnname, enname,
            institutions, schooling, working, englishlevel;

    /**
     * The eleven arguments follow field order; since all are String, a misplaced argument compiles
     * and is stored in the wrong field.
     */
    public PersonalCenterModel(String username, String mobile, String sexnew,
                               String email, String birthday, String cnname, String enname,
                               String institutions, String schooling, String working,
                               String englishlevel) {
        super();
        this.username = username;
        this.mobile = mobile;
        this.sexnew = sexnew;
        this.email = email;
        this.birthday = birthday;
        this.cnname = cnname;
        this.enname = enname;
        this.institutions = institutions;
        this.schooling = schooling;
        this.working = working;
        this.englishlevel = englishlevel;
    }

    /**
     * Leaves every field null for setter-based filling.
     */
    public PersonalCenterModel() {
        super();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSexnew() {
        return sexnew;
    }

    public void setSexnew(String sexnew) {
        this.sexnew = sexnew;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getInstitutions() {
        return institutions;
    }

    public void setInstitutions(String institutions) {
        this.institutions = institutions;
    }

    public String getSchooling() {
        return schooling;
    }

    public void setSchooling(String schooling) {
        this.schooling = schooling;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    public String getEnglishlevel() {
        return englishlevel;
    }

    public void setEnglishlevel(String englishlevel) {
        this.englishlevel = englishlevel;
    }

    /**
     * Prints all fields in declaration order, so it includes the mobile number and email.
     */
    @Override
    public String toString() {
        return "PersonalCenterModel [username=" + username + ", mobile="
                + mobile + ", sexnew=" + sexnew + ", email=" + email
                + ", birthday=" + birthday + ", cnname=" + cnname + ", enname="
                + enname + ", institutions=" + institutions + ", schooling="
                + schooling + ", working=" + working + ", englishlevel="
                + englishlevel + "]";
    }

}
