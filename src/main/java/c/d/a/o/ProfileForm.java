package c.d.a.o;

import model.ProfileData;

/**
 * The profile page of an e-mail request: the request controller fills it with the fetched profile,
 * checks it, and reads the edited profile back.
 */
public interface ProfileForm {

    Boolean validateProfile();

    ProfileData getProfile();

    /**
     * The controller fills the page with this before it checks and reads it back.
     */
    void setFormData(ProfileData profile);
}
