package app.perks.core.model.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product offered for a combo choice: its product id, name and image. Serializable, since the
 * choice list travels in a fragment's arguments.
 */
public class Offer implements Serializable {

    /**
     * Keep this number while the fields stay compatible. Changing it makes offers saved in
     * restored fragment arguments unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String imageUrl;

    /**
     * Reads "id", "name" and "imageUrl"; missing keys read as "".
     */
    public Offer(JSONObject json) {
        // Missing keys give "", so getters never return null for an absent key.
        id = json.optString("id", "");
        name = json.optString("name", "");
        imageUrl = json.optString("imageUrl", "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
