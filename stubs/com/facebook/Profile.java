// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// there is no profile until a test calls setCurrentProfile.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() { return current; }
    public static void setCurrentProfile(Profile profile) { current = profile; }
    public String getId() { return id; }
    public String getName() { return name; }
}
