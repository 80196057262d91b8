package app.core.main.listeners;

import com.mobile.bnperks.models.standardModel.LocationModel;

/**
 * Receives the search location chosen on the zip/range screen.
 */
public interface ResultCallback {

    /**
     * Only the chosen location is passed; its radius travels inside it.
     */
    void onResult(LocationModel location);
}
