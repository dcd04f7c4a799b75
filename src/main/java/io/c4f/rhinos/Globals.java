package io.c4f.rhinos;

/**
 * Process-wide state: the logged-in user and the hazard that the wizard is editing.
 */
public class Globals {
    private static Globals instance;

    private long userID;
    private String fullname = "";
    private HazardEntry data;

    public static synchronized Globals getInstance() {
        if (instance == null)
            instance = new Globals();
        return instance;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullName(String fullname) {
        this.fullname = fullname;
    }

    public HazardEntry getData() {
        return data;
    }

    public void setData(HazardEntry data) {
        this.data = data;
    }
}
