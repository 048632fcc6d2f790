/*
 * Plain holder for username, enname and userico. userico has a setter but no getter.
 */
package com.sytenia.models;

// 用户信息
public class User {
    private String username;
    private String enname;
    private String userico;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public void setUserico(String userico) {
        this.userico = userico;
    }
}
