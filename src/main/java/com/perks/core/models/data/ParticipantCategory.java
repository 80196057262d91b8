package com.perks.core.models.data;

/**
 * A row of the local participants screen: a partner category with its icon (a drawable resource
 * id), how many offers it has and at how many locations.
 */
public class ParticipantCategory {

    private String name;
    /**
     * A drawable resource id, unlike iconIndex in LocalParticipantsModel, which is a position in
     * the icon list.
     */
    private int icon;
    private int offersCount;
    private int locationsCount;

    /**
     * No setters: the values are fixed when the row is made.
     */
    public ParticipantCategory(String name, int icon, int offersCount, int locationsCount) {
        this.name = name;
        this.icon = icon;
        this.offersCount = offersCount;
        this.locationsCount = locationsCount;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getOffersCount() {
        return offersCount;
    }

    public int getLocationsCount() {
        return locationsCount;
    }
}
