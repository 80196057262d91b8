package app.shared.core.model.data;

/**
 * A user name with the password chosen for it, as entered on the password screens.
 */
public class Credentials {

    /**
     * Both values are final: set once at construction, never changed.
     */
    private final String username;
    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
